/*
 * Shows an error code and message with a single OK button and tells the listener when the dialog
 * closes. The id and text come from the fragment arguments and are copied into fields in
 * onCreateDialog, so getErrorid and getMessage return null until the dialog has been built. OK and
 * a cancel each report onClose once and then clear the listener, so the dismissal that follows
 * does not report again. A dismissal with the listener still set reports onClose with 0, and every
 * dismissal calls OnClickStopper.unlock.
 */
package com.epson.pulsenseview.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;

/********************************************************************************************************
 * ErrorDialog
 * エラーダイアログ
 */
public class ErrorDialog extends DialogFragment {

    private static final String BUNDLE_ERRORID = "dialog_errorid";
    private static final String BUNDLE_MESSAGE = "dialog_message";

    public interface ErrorDialogListener {
        void onClose(DialogFragment dialog, int which);
    }

    ErrorDialogListener listener;
    public void setListener(ErrorDialogListener listener) { this.listener = listener; }

    String errorid;
    public String getErrorid() {
        return errorid;
    }

    String message;
    public String getMessage() {
        return message;
    }

    public static ErrorDialog newInstance(String errorid, String msg) {
        ErrorDialog frag = new ErrorDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_ERRORID, errorid);
        args.putString(BUNDLE_MESSAGE, msg);

        frag.setArguments(args);

        return frag;
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        errorid = getArguments().getString(BUNDLE_ERRORID);
        message = getArguments().getString(BUNDLE_MESSAGE);

        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With errorid "E12" and message "Timeout", the text is the error_code string followed by
        // E12, a line break and Timeout.
        builder.setMessage(getActivity().getString(R.string.error_code) + errorid + "\n" + message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    LogUtils.d("ErrorDialog onClick");
                    listener.onClose(ErrorDialog.this, which);
                    // Cleared so that onDismiss, which runs as the button closes the dialog, skips
                    // a second onClose.
                    listener = null;
                }
            }
        });
        
        builder.setOnCancelListener(this);
        builder.setOnDismissListener(this);

        return  builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(listener != null) {
            LogUtils.d("ErrorDialog onCancel");
            // A cancel is reported as BUTTON_NEGATIVE, which the listener can tell apart from OK
            // (BUTTON_POSITIVE) and from a bare dismissal (0).
            listener.onClose(this, DialogInterface.BUTTON_NEGATIVE);
            listener = null;
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null) {
            LogUtils.d("ErrorDialog onDismiss");
            listener.onClose(this, 0);
        }
        // Runs on every dismissal, whether or not a listener was set.
        OnClickStopper.unlock();
        super.onDismiss(dialog);
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show throws IllegalStateException when the fragment manager has already saved its
        // state. Such a call is only logged, and the dialog is not shown.
        try
        {
            super.show(manager, tag);
        }
        catch (IllegalStateException e)
        {
            LogUtils.d("show: exception = " + e.toString());
        }
    }
}
