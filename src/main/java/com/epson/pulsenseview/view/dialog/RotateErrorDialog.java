/*
 * Shows the error held by a LocalError passed in the arguments: a title, the error code and the
 * error's message, with one OK button. Both OK and back-press cancel report the same LocalError to
 * the parent fragment, tagged BUTTON_POSITIVE or BUTTON_NEGATIVE. This happens only when that
 * parent implements RotateErrorDialogListener.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.utility.LogUtils;

public class RotateErrorDialog extends DialogFragment {
	private static final String KEY_SAVE_LOCAL_ERROR = "WorkoutErrorDialog.KEY_SAVE_LOCAL_ERROR";
	
	public interface RotateErrorDialogListener {
		void onErrorDialogClose(LocalError localError, int which);
	}
	
	/**
	 * 新しいダイアログインスタンスを生成して返す。
	 */
	public static RotateErrorDialog newInstance(LocalError localError) {
		RotateErrorDialog frag = new RotateErrorDialog();
		Bundle args = new Bundle();
		// The LocalError is stored as a Serializable argument, so it stays with the fragment
		// across recreation and is read again in onCreateDialog and onCancel.
		args.putSerializable(KEY_SAVE_LOCAL_ERROR, localError);
		frag.setArguments(args);
		
		return frag;
	}

	public void showDialog(FragmentManager fm) {
        // Uses the class's simple name as the fragment tag.
        super.show(fm, RotateErrorDialog.class.getSimpleName());
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		String message = null;
        final LocalError localError = (LocalError)getArguments().getSerializable(KEY_SAVE_LOCAL_ERROR);
        
        String errorCode = null;
        // The message text comes from the string resource the error names, and the code text comes
        // from the error itself.
        if (localError != null) {
        	message = getString(localError.getStringId());
        	errorCode = localError.getErrorCoodeString();
        }
		
		//強制的にデフォルト設定のみにする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());
		
		// ビルダー生成
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// ダイアログにメッセージを付ける
		builder.setMessage(getActivity().getString(R.string.workout_base_error_title) + errorCode + "\n" + message);
		
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtils.d("WorkoutErrorDialog : onClick");
				RotateErrorDialogListener listener = null;
				// If the parent does not implement the listener, the cast throws and the click is
				// ignored.
				try {
					listener = (RotateErrorDialogListener) getParentFragment();
				} catch (ClassCastException e) {
					return;
				}
				listener.onErrorDialogClose(localError, DialogInterface.BUTTON_POSITIVE);
			}
		});
		
		builder.setOnCancelListener(this);
		builder.setOnDismissListener(this);
		
		return builder.create();
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtils.d("WorkoutErrorDialog : onCancel");
		// バックボタンで消された場合
		final LocalError localError = (LocalError)getArguments().getSerializable(KEY_SAVE_LOCAL_ERROR);
		RotateErrorDialogListener listener = null;
		try {
			listener = (RotateErrorDialogListener) getParentFragment();
		} catch (ClassCastException e) {
			return;
		}
		// Cancel reports BUTTON_NEGATIVE even though the dialog has no negative button, so a
		// listener can tell a back press from OK.
		listener.onErrorDialogClose(localError, DialogInterface.BUTTON_NEGATIVE);
		super.onCancel(dialog);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		LogUtils.d("WorkoutErrorDialog : onDismiss");
		super.onDismiss(dialog);
	}
	
	
}
