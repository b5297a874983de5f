/*
 * Shows a list dialog for choosing the target term, saves the choice as a long under the
 * "target_term" preference and notifies the target fragment. The target fragment must be a
 * TargetSettingFragment, or the cast in the click handler throws. The OnClickStopper lock is
 * released by the cancel item or by a back-press cancel, not by the three term choices.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.TargetSettingFragment;

/**
 * 目標期間を選択するダイアログ
 *
 */
public class TermDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_target_term);
		builder.setItems(
			(new CharSequence[]{
				this.getActivity().getString(R.string.soon),
				this.getActivity().getString(R.string.normally),
				this.getActivity().getString(R.string.decently),
				this.getActivity().getString(R.string.cancel),
				}),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					TargetSettingFragment targetTermFragment = (TargetSettingFragment)TermDialog.this.getTargetFragment();

					// Item order maps to stored values in reverse: index 0 stores 3, index 1
					// stores 2 and index 2 stores 1, and each of these returns before the unlock
					// below.
					switch (which) {
					case 0:
						LogUtils.d("いそいで");
						PreferencesUtils.setLong("target_term", 3L);
						targetTermFragment.onTermDialogClosed();
						return;

					case 1:
						LogUtils.d("普通に");
						PreferencesUtils.setLong("target_term", 2L);
						targetTermFragment.onTermDialogClosed();
						return;

					case 2:
						LogUtils.d("じっくり");
						PreferencesUtils.setLong("target_term", 1L);
						targetTermFragment.onTermDialogClosed();
						return;

					case 3:
						LogUtils.d("キャンセル");
						break;
					}

					// Only the cancel item reaches this, since the three term items return early.
					OnClickStopper.unlock();
				}
			}
		);
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		OnClickStopper.unlock();
	}

}
