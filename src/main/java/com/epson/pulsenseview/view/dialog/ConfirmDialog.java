/*
 * Shows a confirmation fragment with a title and message in a custom layout, carrying a string p
 * that is handed back when the user presses OK. Title, message and p travel in the fragment
 * arguments, so they survive re-creation by the framework. The listener is a plain field and must
 * be set again after that. OK calls onPositiveButtonClick(p) and then onClose with the button
 * code. The Cancel button does nothing itself, and every close, including one after OK, reaches
 * onDismiss, which calls onClose with 0.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;

/********************************************************************************************************
 * ConfirmDialog
 * 確認
 */
public class ConfirmDialog extends DialogFragment {

    private static final String BUNDLE_TITLE = "dialog_title";
    private static final String BUNDLE_MESSAGE = "dialog_message";
    private static final String BUNDLE_PARAM_STRING = "dialog_param_string";

    public interface ConfirmDialogListener {
        void onPositiveButtonClick(String p);
        void onClose(DialogFragment dialog, int which);
    }

    ConfirmDialogListener listener;
    public void setListener(ConfirmDialogListener listener) { this.listener = listener; }

    /**
     * onCreateDialog reads these three values with getArguments, so the fragment needs to be
     * created through this factory for that lookup to find them.
     */
    public static ConfirmDialog newInstance(String title, String msg, String p) {
        ConfirmDialog frag = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_MESSAGE, msg);
        args.putString(BUNDLE_PARAM_STRING, p);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        String title = getArguments().getString(BUNDLE_TITLE);
        String msg = getArguments().getString(BUNDLE_MESSAGE);
        // Final so that the OK click handler below can capture it.
        final String p = getArguments().getString(BUNDLE_PARAM_STRING);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies the container; the layout
        // must contain title_area and message_area for the AQuery calls below.
        View dialogReal = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogReal);
        AQuery aq = new AQuery(dialogReal);
        aq.id(R.id.title_area).text(title);
        aq.id(R.id.message_area).text(msg);


        // Closing the dialog is all that happens here, so the listener learns of a cancel only
        // through onDismiss.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    listener.onPositiveButtonClick(p);
                    listener.onClose(ConfirmDialog.this, which);
                }
            }
        });
        return  builder.create();

    }

    /**
     * Runs on every close, so after an OK press the listener gets onClose with 0 following the
     * earlier onClose with BUTTON_POSITIVE.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if(listener != null) {
            listener.onClose(ConfirmDialog.this, 0);
        }
        super.onDismiss(dialog);
    }

}
