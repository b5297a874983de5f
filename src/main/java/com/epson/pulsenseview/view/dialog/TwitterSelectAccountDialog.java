/*
 * Lists the stored Twitter accounts as rows, each with a checkbox and a delete button, inside the
 * dialog's custom view. Checking a row makes it the only selected account and passes it to
 * TwitterLogicFacade. Delete asks for confirmation and then rebuilds the rows from a fresh load.
 * The positive button opens the login page to add an account, and the negative button reports
 * onSucsess to the listener so the caller can refresh.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.entity.sqlite.TwitterRecordEntity;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.sns.TwitterLogicFacade;
import com.epson.pulsenseview.sns.twitter.TwitterUtil;

import java.util.ArrayList;

public class TwitterSelectAccountDialog extends DialogFragment implements android.view.View.OnClickListener {

	private static final String BUNDLE_MESSAGE = "dialog_message";

	IResultListener listener;

	private View view;
	private LinearLayout linearLayout = null;
	private ArrayList<CheckBox> checkBoxes = null;

	ArrayList<TwitterRecordEntity> array = null;

	public interface DeleteDialogListener {
		void onNegativeButtonClick();

		void onPositiveButtonClick();
	}

	public void setListener(IResultListener _listener) {
		listener = _listener;
	}

	public static TwitterSelectAccountDialog newInstance() {
		TwitterSelectAccountDialog f = new TwitterSelectAccountDialog();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	/**
	 * ダイアログを生成して返す
	 *
	 * @param savedInstanceState
	 * @return ダイアログ
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		/**
		 * ビルダーの初期化
		 */
		String message = getArguments().getString(BUNDLE_MESSAGE);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.twitter_choice_layout, null);


		linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
		// 件名を設定する。
		builder.setMessage(message);
		builder.setTitle(R.string.twitter_dialog_title_choice_account);
		// OKが押された時のイベント
		builder.setPositiveButton(R.string.twitter_twitter_account_add, new DialogInterface.OnClickListener() {
			// アカウント追加のためログインページへ接続する
			public void onClick(DialogInterface dialog, int whichButton) {
				// Adding is refused only when more than five accounts are loaded: with 6 the
				// button just closes the dialog, while with 5 the login page still opens.
				if (array.size() > 5) {
					return;
				}

				TwitterLogicFacade.connectLoginPage();
			}
		});

		// キャンセル
		builder.setNegativeButton(R.string.sns_twitter_account_select_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (listener != null)
					listener.onSucsess();
			}
		});

		// Must run after linearLayout is looked up, since the rows are added to it.
		loadData();
		builder.setView(view);

		return builder.create();
	}

	@SuppressWarnings("unchecked")
	final void loadData() {
		array = (ArrayList<TwitterRecordEntity>) TwitterUtil.getTwitterAccounts();
		notificationDataSetChanged();
	}

	private void notificationDataSetChanged() {
		LinearLayout _linearLayout;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Rebuilds every row from array; checkBoxes is replaced so that it matches the rows
		// currently shown.
		linearLayout.removeAllViews();
		checkBoxes = new ArrayList<CheckBox>();

		for (TwitterRecordEntity tmp : array) {
			_linearLayout = (LinearLayout) inflater.inflate(R.layout.twitter_choice_layout_listrow, null);
			CheckBox cb = (CheckBox) _linearLayout.findViewById(R.id.checkBox);
			// Each checkbox and delete button is tagged with its entity, which onClick uses to
			// tell rows apart.
			cb.setChecked((tmp.getSelected() == 1) ? true : false);
			checkBoxes.add(cb);
			cb.setTag(tmp);
			cb.setOnClickListener(this);

			// アカウントの表示名
			TextView txt = (TextView) _linearLayout.findViewById(R.id.TextView01);
			txt.setText("@" + tmp.getAccountName());

			Button btn = (Button) _linearLayout.findViewById(R.id.buttonDelete);
			btn.setTag(tmp);
			btn.setOnClickListener(this);

			linearLayout.addView(_linearLayout);
		}
	}

	public void onClick(View v) {
		if (v instanceof CheckBox) {
			// Acts like a radio group: only the clicked box stays checked, and the entity that
			// matches the tag by identity gets selected 1 while all others get 0.
			for (CheckBox tmpCb : checkBoxes) {
				tmpCb.setChecked((tmpCb == v) ? true : false);
			}
			for (TwitterRecordEntity tmp : array) {
				tmp.setSelected((tmp == v.getTag()) ? 1L : 0L);
			}
			TwitterLogicFacade.setCurrentAccount((TwitterRecordEntity) v.getTag());
		} else if (v instanceof Button) {

			TwitterLogicFacade.openConfirmDialog(new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void onPositiveButtonClick(String arg) {
					for (TwitterRecordEntity twitterRecordEntity : array) {

						// Deletes the first account whose name equals the confirmed name, then
						// reloads; the break ends the loop so that at most one account is removed
						// per confirmation.
						if (twitterRecordEntity.getAccountName().equals(arg)) {
							TwitterLogicFacade.deleteAccount(twitterRecordEntity);

							loadData();
							break;
						}
					}
				}

				@Override
				public void onClose(DialogFragment dialog, int choice) {

				}
			}, ((TwitterRecordEntity) v.getTag()).getAccountName());
		}
	}

}
