/*
 * Shows a fixed forgotten-password title and message with a single OK button, and reports the OK
 * press to an optional listener.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;

public class MailDialog extends DialogFragment {
	
	public interface MailDialogListener {
		void onPositiveButtonClick();
	}
	
	/**
	 * The arguments are an empty Bundle, and nothing is read back from it.
	 */
	public static MailDialog newInstance() {
        MailDialog frag = new MailDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
	
	/**
	 * Set only through setListener and kept in this field, not in the arguments; when it is null,
	 * OK just closes the dialog.
	 */
	MailDialogListener listener;
	
	public void setListener(MailDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//強制的にデフォルト設定のみにする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());
		
		// ビルダー生成
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// ダイアログにタイトルを付ける
		builder.setTitle(getActivity().getString(R.string.forgotten_password_dialog_title));
		// 本文
		builder.setMessage(getActivity().getString(R.string.forgotten_password_dialog_message));
		
		// 右側のボタン
		builder.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listener != null) {
							listener.onPositiveButtonClick();
						}
					}
				});
		
		// Passes the fragment itself, which as a DialogFragment is already a dismiss listener.
		builder.setOnDismissListener(this);
		
		return builder.create(); 
		
	}


}
