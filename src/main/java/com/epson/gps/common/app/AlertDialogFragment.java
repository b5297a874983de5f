/*
 * Shows an AlertDialog whose title, message, button labels, cancelability and optional custom view
 * come from an AlertParams object that survives recreation. The setters fill params before the
 * dialog exists. onCreateDialog builds a FragmentAlertDialog once and hands it to
 * AlertDialogHelper.applyParams, which copies params into the dialog and may fill contentView from
 * a parent provider. params is saved to and restored from the state bundle under one key. refresh
 * re-applies the text fields to the live dialog, for example after a configuration change.
 */
package com.epson.gps.common.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.app.widget.Refreshable;
import com.epson.gps.common.text.ResourceText;

public class AlertDialogFragment extends BlockableDialogFragment implements Refreshable {

    /**
     * Dialog settings. onCreate replaces the whole object with the saved copy, so values set
     * before recreation are kept.
     */
    protected AlertParams params;

    /**
     * Set by AlertDialogHelper.applyParams when customView is on. It stays null otherwise, or when
     * no provider returns a view.
     */
    protected View contentView;

    public AlertDialogFragment() {
        params = new AlertParams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Only a non-null saved copy replaces the constructor's defaults. The key must match
            // the one written in onSaveInstanceState.
            AlertParams params = savedInstanceState.getParcelable("DialogFragmentBase:ALERT_DIALOG_PARAMS");
            if(params != null) {
                this.params = params;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DialogFragmentBase:ALERT_DIALOG_PARAMS", params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If getDialog already returns a dialog, that dialog is returned unchanged and params are
        // not applied again.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            dialog = new FragmentAlertDialog(this, getActivity());
            AlertDialogHelper.applyParams(dialog, this);
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refresh();
    }

    @Override
    public final void refresh() {
        // Must be called only while a dialog exists, since getDialog's result is used without a
        // null check. Button labels change only where getButton returns a button.
        AlertDialog dialog = ((AlertDialog)getDialog());
        if(params.title != null) {
            dialog.setTitle(params.title.toString());
        }

        if(params.message != null) {
            dialog.setMessage(params.message.toString());
        }

        if(params.positiveText != null) {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if(button != null) {
                button.setText(params.positiveText.toString());
            }
        }

        if(params.negativeText != null) {
            Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if(button != null) {
                button.setText(params.negativeText.toString());
            }
        }
        if(params.neutralText != null) {
            Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if(button != null) {
                button.setText(params.neutralText.toString());
            }
        }

        // カスタムビューも更新する
        if(contentView != null) {
            // Lets the custom view update its own content, since the steps above cover only the
            // title, message and buttons.
            WidgetUtils.refreshView(contentView);
        }

        getParentFragment();
        getActivity();
    }

    public final void setTitleResource(int titleResId) {
        params.title = new ResourceText(titleResId);
    }

    public final void setMessageResource(int messageResId) {
        // Goes through setMessage, so a dialog that already exists is updated at once;
        // setTitleResource only changes params.
        setMessage(new ResourceText(messageResId));
    }

    public final void setMessage(CharSequence message) {
        params.message = message;
        AlertDialog dialog = (AlertDialog)getDialog();
        if(dialog != null) {
            // Only a dialog that already exists is updated here. Otherwise the message is applied
            // when onCreateDialog builds the dialog.
            dialog.setMessage(message.toString());
        }
    }

    public final void setPositiveButton() {
        // Sets only the label. Click handling is attached by AlertDialogHelper once the dialog is
        // shown.
        params.positiveText = new ResourceText(2131559275);
    }

    public final void setNegativeButton() {
        params.negativeText = new ResourceText(2131559278);
    }

    /**
     * Changes only the fragment's flag and not params. The value is therefore not saved, and
     * applyParams overwrites it with params.cancelable; makeCancelable sets both.
     */
    @Deprecated
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public final void makeCancelable() {
        super.setCancelable(true);
        // Also stored in params, so applyParams sets the dialog's cancel and touch-outside
        // behaviour and the value survives recreation.
        params.cancelable = true;
    }

    public final void enableCustomView() {
        // Makes applyParams ask a parent fragment or activity that implements DialogViewProvider
        // for the dialog's view.
        params.customView = true;
    }

    public final View getContentView() {
        return contentView;
    }
}
