/*
 * Shows error dialogs for the input screen without stacking duplicates. The id and message of each
 * shown error are recorded, and a new error with the same pair is skipped until the first one
 * closes. As the dialogs' listener, onClose removes the record and releases the tap lock. If the
 * error arrived during the first connection, onClose also tells the input screen's listener
 * through onFirstConnectionError. The fragment passed in must be an InputFragment, since onClose
 * casts it.
 */
package com.epson.pulsenseview.view.input;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.dialog.ErrorDialog;
import com.epson.pulsenseview.view.dialog.ErrorDialog.ErrorDialogListener;

import java.util.ArrayList;
import java.util.List;

public class ErrorDialogManager implements ErrorDialog.ErrorDialogListener {

	private Fragment fragment;
	/**
	 * Records the dialogs currently on screen; showDialog adds entries and onClose removes them.
	 */
	private List<ErrorDialogManager.ErrorEntity> list;

	public ErrorDialogManager(Fragment fragment) {
		this.fragment = fragment;
		list = new ArrayList<ErrorDialogManager.ErrorEntity>();
	}

	public void showDialog(LocalError localError) {

			String errorId = localError.getErrorCoodeString();
			String message = Global.getContext().getString(localError.getStringId());

			// Matching needs both id and message, so the same code with a different message still
			// opens a second dialog.
			if(!hasValues(errorId, message)){
				list.add(new ErrorDialogManager.ErrorEntity(this, errorId, message));
				ErrorDialog dialog = ErrorDialog.newInstance(errorId, message);
				dialog.setListener(this);
				dialog.show(this.fragment.getActivity().getSupportFragmentManager(),	ErrorDialog.class.getSimpleName());
			}

	}

	private boolean hasValues(String errorId, String message) {
		boolean has = false;
		for (ErrorDialogManager.ErrorEntity entity : list) {
			if (entity.getErrorId().equals(errorId) && entity.getMessage().equals(message)) {
				has = true;
				break;
			}
		}
		return has;
	}

	@Override
	public void onClose(DialogFragment dialog, int which) {
		// The cast relies on the dialog being an ErrorDialog; showDialog registers this listener
		// on ErrorDialog instances.
		ErrorDialog errDialog = (ErrorDialog)dialog;
		String errId = errDialog.getErrorid();
		String msg   = errDialog.getMessage();

		for (ErrorDialogManager.ErrorEntity entity : list) {

			if (entity.getErrorId().equals(errId) && entity.getMessage().equals(msg)) {
				// Only the first match is removed, and the loop exits at once, so the list is not
				// iterated after it has been changed.
				list.remove(entity);
				break;
			}
		}

		// タップロックを解除
		OnClickStopper.unlock();

		// 初回接続でエラーが発生しているか
		InputFragment inputFragment = (InputFragment)fragment;
		if (inputFragment.isFirstConnect()) {
			// エラーダイアログ出力後にsettleへ戻る場合に通信中の画面が表示されないようにする
			if (inputFragment.isConnecting()) {
				// With requests still pending, close-settle is set, so later error dialogs are
				// suppressed and the last closeProgressDialog closes the screen. The progress
				// dialog is closed once per outstanding request.
				inputFragment.setCloseSettle(true);
				for (int i = 0; i < inputFragment.getConnectCount(); i++) {
					DialogHelper.closeNetworkProgress();
				}
				inputFragment.getInputFragmentEventListener().onFirstConnectionError();
			} else {
				inputFragment.getInputFragmentEventListener().onFirstConnectionError();
			}
		}
		// The flag is reset on every close, so only errors that close before it is cleared trigger
		// onFirstConnectionError.
		inputFragment.setFirstConnect(false);
	}

	public static class ErrorEntity {
		final ErrorDialogManager manager;
		private String errorId;
		private String message;

		public ErrorEntity(ErrorDialogManager manager, String errorId, String message) {
			this.manager = manager;
			this.errorId = errorId;
			this.message = message;
		}

		public String getErrorId() {
			return errorId;
		}

		public void setErrorId(String errorId) {
			this.errorId = errorId;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public boolean canEqual(Object other) {
			return other instanceof ErrorEntity;
		}

		@Override
		public boolean equals(Object other) {
			if (other == this) {
				return true;
			}
			if (!(other instanceof ErrorEntity)) {
				return false;
			}
			ErrorEntity entity = (ErrorEntity) other;
			if (!entity.canEqual(this)) {
				return false;
			}
			String thisErrorId = getErrorId();
			String otherErrorId = entity.getErrorId();
			// Equality covers errorId and message only; the manager reference is ignored.
			if (thisErrorId == null ? otherErrorId != null : !thisErrorId.equals(otherErrorId)) {
				return false;
			}
			String thisMessage = getMessage();
			String otherMessage = entity.getMessage();
			if (thisMessage == null ? otherMessage != null : !thisMessage.equals(otherMessage)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// The result equals 31 * (31 + idHash) + messageHash, with a null field counting as
			// zero.
			int result = 1;
			String thisErrorId = getErrorId();
			result = result * 31 + (thisErrorId == null ? 0 : thisErrorId.hashCode());
			String thisMessage = getMessage();
			result = result * 31 + (thisMessage == null ? 0 : thisMessage.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "ErrorDialogManager.ErrorEntity(errorId=" + getErrorId() + ", message=" + getMessage() + ")";
		}
	}
}
