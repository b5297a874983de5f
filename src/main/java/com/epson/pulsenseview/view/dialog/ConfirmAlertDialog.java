/*
 * Wraps a plain AlertDialog, not a fragment, in an object that itself implements DialogInterface.
 * Callers build it with newInstance, attach a ConfirmDialogListener and call show, cancel or
 * dismiss, each of which is passed on to the inner dialog. The OK button reports
 * onPositiveButtonClick. The Cancel button and a cancel of the dialog (back key, or a call to
 * cancel) both report onCancel.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;

/********************************************************************************************************
 * ConfirmAlertDialog
 * 確認
 */
public class ConfirmAlertDialog implements DialogInterface {

    /**
     * Set only by newInstance; show, cancel and dismiss call it without a null check, so they rely
     * on the instance having come from that factory.
     */
    private AlertDialog dialog = null;

    public interface ConfirmDialogListener {
        void onPositiveButtonClick();
        void onCancel();
    }

    ConfirmDialogListener listener;
    public void setListener(ConfirmDialogListener listener) { this.listener = listener; }


    private DialogInterface.OnClickListener okButtonClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(listener != null)
                listener.onPositiveButtonClick();
        }
    };

    private DialogInterface.OnClickListener cancelButtonClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(listener != null)
                listener.onCancel();
        }
    };
    /**
     * Runs when the dialog is cancelled rather than closed by a button, so calling cancel() on
     * this wrapper also ends in listener.onCancel.
     */
    private DialogInterface.OnCancelListener cancel = new  DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if(listener != null)
                listener.onCancel();
        }
    };


    public static ConfirmAlertDialog newInstance(Activity context, String msg) {
        AndroidUiHelper.forceDefaultConfiguration(context);
        ConfirmAlertDialog frag = new ConfirmAlertDialog();

        // The three handler fields are initialised as part of construction, so they already exist
        // when the builder receives them here.
        frag.dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, frag.cancelButtonClick)
                .setPositiveButton(R.string.ok, frag.okButtonClick)
                .setOnCancelListener(frag.cancel)
                .create();
        return frag;
    }

    /**
     * Resolves the resource id to text through the activity and hands it to the String overload.
     */
    public static ConfirmAlertDialog newInstance(Activity context, int msgId) {
        String msg = context.getString(msgId);
        return newInstance(context, msg);
    }
    public void show() {
        dialog.show();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }


}
