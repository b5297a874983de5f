/*
 * Asks the user to confirm a deletion under a fixed title, with a caller-supplied message and
 * Delete as the positive button. The message lives in the fragment arguments, so the fragment is
 * meant to be created with newInstance. Pressing Delete calls onPositiveButtonClick. Pressing
 * Cancel, or cancelling the dialog with back or a touch outside, calls onNegativeButtonClick, so
 * callers see a single negative outcome for both paths. Each callback is skipped when no listener
 * is set.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.utility.LogUtils;

/********************************************************************************************************
 * DeleteDialog
 * 削除
 */
public class DeleteDialog extends DialogFragment {

    private static final String BUNDLE_MESSAGE = "dialog_message";

    public interface DeleteDialogListener {
		void onNegativeButtonClick();
        void onPositiveButtonClick();
    }

    DeleteDialogListener listener;
    public void setListener(DeleteDialogListener listener) { this.listener = listener; }


    public static DeleteDialog newInstance(String msg) {
        DeleteDialog frag = new DeleteDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_MESSAGE, msg);

        frag.setArguments(args);


        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        // Use the Builder class for convenient dialog construction
        String msg = getArguments().getString(BUNDLE_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setTitle(R.string.please_check);
        builder.setNegativeButton( R.string.cancel,
        		new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
                LogUtils.d("DeleteDialog#setNegativeButton#onClick");
                if(listener != null) {
                    listener.onNegativeButtonClick();
                }
        	}
        });
        
        builder.setPositiveButton( R.string.delete,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogUtils.d("DeleteDialog#setPositiveButton#onClick");
                if(listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });

        return  builder.create();
    }

    /**
     * Runs for a cancel but not for a button press, so a click on Cancel reports the negative
     * callback only once, through the button handler.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.d("DeleteDialog#onCancel");
        if(listener != null) {
            listener.onNegativeButtonClick();
        }
    }
}
