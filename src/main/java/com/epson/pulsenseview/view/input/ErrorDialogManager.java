package com.epson.pulsenseview.view.input;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.dialog.ErrorDialog;
import com.epson.pulsenseview.view.dialog.ErrorDialog$ErrorDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows error dialogs for one fragment and skips a new one while a dialog with the same error id
 * and message is still open.
 */
public class ErrorDialogManager implements ErrorDialog$ErrorDialogListener {

	private Fragment fragment;
	private List<ErrorDialogManager$ErrorEntity> list;

	public ErrorDialogManager(Fragment fragment) {
		this.fragment = fragment;
		list = new ArrayList<ErrorDialogManager$ErrorEntity>();
	}

	public void showDialog(LocalError localError) {

			String errorId = localError.getErrorCoodeString();
			String message = Global.getContext().getString(localError.getStringId());

			// The entry is recorded before showing, so the same error raised again while displayed
			// is not shown twice.
			if(!hasValues(errorId, message)){
				list.add(new ErrorDialogManager$ErrorEntity(this, errorId, message));
				ErrorDialog dialog = ErrorDialog.newInstance(errorId, message);
				dialog.setListener(this);
				dialog.show(this.fragment.getActivity().getSupportFragmentManager(),	ErrorDialog.class.getSimpleName());
			}

	}

	private boolean hasValues(String errorId, String message) {
		boolean has = false;
		for (ErrorDialogManager$ErrorEntity entity : list) {
			if (entity.getErrorId().equals(errorId) && entity.getMessage().equals(message)) {
				has = true;
				break;
			}
		}
		return has;
	}

	@Override
	public void onClose(DialogFragment dialog, int which) {
		ErrorDialog errDialog = (ErrorDialog)dialog;
		String errId = errDialog.getErrorid();
		String msg   = errDialog.getMessage();

		// Only the first matching entry is removed. Breaking right after the removal keeps the
		// loop from iterating a modified list.
		for (ErrorDialogManager$ErrorEntity entity : list) {

			if (entity.getErrorId().equals(errId) && entity.getMessage().equals(msg)) {
				list.remove(entity);
				break;
			}
		}

		// タップロックを解除
		OnClickStopper.unlock();

		// 初回接続でエラーが発生しているか
		InputFragment inputFragment = (InputFragment)fragment;
		// Assumes the managed fragment is an InputFragment. An error closed during the first
		// connection leads back via onFirstConnectionError.
		if (inputFragment.isFirstConnect()) {
			// エラーダイアログ出力後にsettleへ戻る場合に通信中の画面が表示されないようにする
			if (inputFragment.isConnecting()) {
				// With requests still running, marking close stops later closes from reopening
				// anything. The progress dialog is closed once per outstanding request.
				inputFragment.setCloseSettle(true);
				for (int i = 0; i < inputFragment.getConnectCount(); i++) {
					DialogHelper.closeNetworkProgress();
				}
				inputFragment.getInputFragmentEventListener().onFirstConnectionError();
			} else {
				inputFragment.getInputFragmentEventListener().onFirstConnectionError();
			}
		}
		// Cleared on every close, so only errors from the first connection lead back.
		inputFragment.setFirstConnect(false);
	}
}
