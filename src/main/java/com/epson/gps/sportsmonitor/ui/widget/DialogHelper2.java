package com.epson.gps.sportsmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * <p>A utility class consists of various {@link AlertDialog}-related static methods.
 */
public final class DialogHelper2 {

    /**
     * <p>Applies content &amp; button parameters to AlertDialog.
     * <p>The dialog should call a {@link #applyButtonListeners} method in its {@code show()} method.
     * @param dialog an dialog on that the parameters applied
     * @param params parameter container
     */
    public static void applyParams(AlertDialog dialog, DialogParams params) {
        if (params.title != null) {
            dialog.setTitle(params.title);
        }
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.positiveText != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        if (params.view != null) {
            dialog.setView(params.view);
        }
        // One flag drives both settings, so back-key cancel and outside-touch cancel are always on
        // or off together.
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.cancelable);
    }

    /**
     * Re-bind the button click listeners to the dialog.
     * @param dialog an dialog on that the listeners applied
     * @param params parameter container
     */
    public static void applyButtonListeners(AlertDialog dialog, DialogParams params) {
        // Buttons are rebound only when their text is set, matching the buttons applyParams
        // created.
        if (params.positiveText != null) {
            bindButton(dialog, params.positiveListener, AlertDialog.BUTTON_POSITIVE );
        }
        if (params.negativeText != null) {
            bindButton(dialog, params.negativeListener, AlertDialog.BUTTON_NEGATIVE );
        }
    }

    /**
     * Refresh the content of the dialog by the current non-null parameters.
     * @param dialog an dialog to be refreshed
     * @param params parameter container
     */
    public static void refreshContent(AlertDialog dialog, DialogParams params) {
        // Call only after show(): the buttons are read here and used without a null check.
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (params.title != null) {
            dialog.setTitle(params.title);
        }
        if (params.message != null) {
            // The message is passed as a String, so any styling spans in a CharSequence are
            // dropped.
            dialog.setMessage(params.message.toString());
        }
        if (params.positiveText != null) {
            btnPositive.setText(params.positiveText);
            btnPositive.invalidate();
        }
        if (params.negativeText != null) {
            btnNegative.setText(params.negativeText);
            btnNegative.invalidate();
        }
        if (params.updatable!=null) {
            // The extra Refreshable runs last, after the dialog's own texts are updated.
            params.updatable.refresh();
        }
    }

    /**
     * A null listener leaves the button's default handler in place.
     */
    private static void bindButton(AlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            // Replacing the button's View listener bypasses AlertDialog's own handler, so a click
            // no longer dismisses the dialog by itself.
            dialog.getButton(which).setOnClickListener(new DialogButtonClickListener(listener, dialog, which));
        }
    }
}
