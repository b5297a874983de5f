/*
 * Copies an AlertDialogFragment's AlertParams onto an AlertDialog in two phases. applyParams runs
 * before showing and sets the texts, the buttons, the optional custom view and the cancel flags.
 * applyButtonListeners runs after show: for each button that is present it replaces the click
 * listener and sets the enabled state. The split exists because getButton returns the buttons only
 * once the dialog has built its views, which is why AlertDialogWithButtons.show calls the second
 * phase.
 */
package com.epson.gps.common.supportlib.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class AlertDialogHelper {

    @SuppressWarnings("deprecation")
    public static void applyParams(AlertDialog dialog, AlertDialogFragment owner) {
        if (owner.params.title != null) {
            dialog.setTitle(owner.params.title.toString());
        }

        if (owner.params.message != null) {
            dialog.setMessage(owner.params.message.toString());
        }

        // A button is added only when its caption is set; a null caption leaves that button out,
        // and applyButtonListeners relies on that.
        if (owner.params.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, owner.params.positiveText.toString(), owner.positiveClickListener);
        }

        if (owner.params.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, owner.params.negativeText.toString(), owner.positiveClickListener);
        }

        if (owner.params.neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, owner.params.neutralText.toString(), owner.positiveClickListener);
        }

        // createCustomView is consulted only when the flag is set, and its result, even null, goes
        // to setView.
        if (owner.params.useCustomView) {
            owner.customView = AlertDialogFragment.createCustomView(owner);
            dialog.setView(owner.customView);
        }

        // One flag drives back-key cancel, outside-touch cancel and the fragment's own cancelable
        // setting, so all three agree.
        dialog.setCancelable(owner.params.cancelable);
        dialog.setCanceledOnTouchOutside(owner.params.cancelable);

        owner.setCancelable(owner.params.cancelable);
    }

    @SuppressWarnings("deprecation")
    public static void applyButtonListeners(AlertDialog dialog, AlertDialogFragment owner) {
        // Uses the same caption checks as applyParams, so getButton is asked only for buttons that
        // were added. Setting the button's own click listener bypasses the dialog's default
        // handler, so a click does not close the dialog by itself, and setAllCaps(false) keeps the
        // caption's own case.
        if (owner.params.positiveText != null) {
            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setOnClickListener(owner.positiveClickListener);
            btn.setEnabled(owner.params.enablePositive);
            btn.setAllCaps(false);
        }

        if (owner.params.negativeText != null) {
            Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btn.setOnClickListener(owner.negativeClickListener);
            btn.setEnabled(owner.params.enableNegative);
            btn.setAllCaps(false);
        }

        if (owner.params.neutralText != null) {
            Button btn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            btn.setOnClickListener(owner.neutralClickListener);
            btn.setEnabled(owner.params.enableNeutral);
            btn.setAllCaps(false);
        }
    }
}
