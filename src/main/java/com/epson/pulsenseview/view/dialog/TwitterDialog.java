/*
 * Tweet composer dialog that edits the message held in Global.SnsContainer, shows the stored
 * screenshot and the selected account, and offers a location spinner that is filled on demand from
 * TwitterUtil. onCreateDialog and onConfigurationChanged both inflate facebook_layout and then
 * call setInputParam, which rebinds the view fields from the shared container. Text typed before a
 * rotation survives because onConfigurationChanged copies it back to the container first. Place
 * lookup runs on a worker thread that stores its results in places and posts the spinner update
 * through handler. The share button later matches the chosen name against places to find the place
 * id passed to TwitterLogicFacade.tweet.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.entity.sqlite.TwitterRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.sns.TwitterLogicFacade;
import com.epson.pulsenseview.sns.twitter.TwitterUtil;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;

import twitter4j.Place;
import twitter4j.ResponseList;

public class TwitterDialog extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, TextWatcher, View.OnClickListener {

	private static final String BUNDLE_ERRORID = "dialog_errorid";
	private static final String BUNDLE_MESSAGE = "dialog_message";
	String errorid;
	String message;
	private IResultListener listener;

	/**
	 * Root of the inflated layout, kept across rotations and refilled in place, so the view fields
	 * below must be looked up again after each re-inflation.
	 */
	private View view = null;
	private EditText editText = null;
	private ImageView imageView = null;
	private TextView textViewCount = null;
	private LinearLayout linearLayoutAccount = null;
	TextView textViewAccount = null;
	Spinner spinnerLocation = null;

	private AQuery aq = null;
	Handler handler = null;
	/**
	 * Written by the setLocation worker thread and read by the share button handler; it is null
	 * until the first lookup finishes, or when TwitterUtil.getLocation returns null.
	 */
	ResponseList<Place> places = null;

	public void setListener(IResultListener _listener) {
		listener = _listener;
	}

	public String getErrorid() {
		return errorid;
	}

	public String getMessage() {
		return message;
	}

	public static TwitterDialog newInstance(String errorid_, String message_) {
		TwitterDialog f = new TwitterDialog();
		Bundle args = new Bundle();
		args.putString(BUNDLE_ERRORID, errorid_);
		args.putString(BUNDLE_MESSAGE, message_);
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
		LogUtils.d("TwitterDialog onCreateDialog");

		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		// Created on the thread running onCreateDialog so that setLocation's worker can post the
		// spinner update back to it.
		handler = new Handler();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.facebook_layout, null);

		builder.setTitle("Twitter");
		builder.setPositiveButton(getActivity().getString(R.string.btn_share), this);
		builder.setNegativeButton(getActivity().getString(R.string.cancel), this);

		aq = new AQuery(getActivity(), view);
		spinnerLocation = (Spinner) view.findViewById(R.id.spinnerLocation);

		// The spinner starts with only the no-select placeholder, and a count of 1 is later read
		// as "places not fetched yet".
		ArrayList<String> r = new ArrayList<String>();
		r.add(getString(R.string.no_select));

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item, r);
		spinnerLocation.setAdapter(adapter);
		spinnerLocation.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// If another click already holds the lock, returning false lets the spinner
					// handle the touch itself.
					if (OnClickStopper.lock(v)) {

					} else {
						return false;
					}

					// 候補が未取得の場合のみ位置情報を取得する
					@SuppressWarnings("unchecked")
					ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerLocation.getAdapter();

					// With only the placeholder present, start the lookup and return true so the
					// spinner does not open its near-empty list; otherwise release the lock and
					// let the spinner open with the fetched places.
					if (adapter.getCount() <= 1) {
						setLocation();
						return true;

					} else {
						OnClickStopper.unlock();
						return false;
					}
				}

				return false;
			}
		});

		setInputParam();

		builder.setView(view);
		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d("TwitterDialog onResume");
		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		// change textcount
		this.drawTextCount(editText.getText().toString());

		// Rereads the selected account on each resume so the label follows the stored selection.
		textViewAccount = (TextView) view.findViewById(R.id.textViewAccount);

		TwitterRecordEntity account = TwitterUtil.getTwitterSelectedAccounts();
		if (account != null) {
			textViewAccount.setText("@" + account.getAccountName());
		} else {
			textViewAccount.setText(R.string.no_select);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		DisplayMetrics display = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);

		// Image bounds in pixels are 96 dp in portrait and 48 dp in landscape, truncated by the
		// cast; for example, density 1.5 gives 144 and 72.
		int textEditTextSize = (int) (96 * display.density);
		int textEditTextSize_land = (int) (48 * display.density);

		// Saves the typed text before the views are replaced, because setInputParam reloads the
		// editor from this container.
		Global.SnsContainer.setTweetMessage(editText.getText().toString());

		// アダプタ
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerLocation.getAdapter();
		// Adapter and selection are taken from the old spinner so that the fetched places and the
		// chosen one carry over to the new spinner.
		int position = spinnerLocation.getSelectedItemPosition();

		( (ViewGroup) view).removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Re-inflates into the same root that was handed to builder.setView, so the existing
		// dialog shows the new children.
		inflater.inflate(R.layout.facebook_layout, (ViewGroup) view);

		EditText et = (EditText) view.findViewById(R.id.editText);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			et.setLines(5);
			et.setMaxLines(5);

			// サイズを復元
			iv.setMaxWidth(textEditTextSize);
			iv.setMaxHeight(textEditTextSize);
			iv.setMinimumWidth(textEditTextSize);
			iv.setMinimumHeight(textEditTextSize);
		} else {
			et.setLines(3);
			et.setMaxLines(3);

			// サイズを復元
			iv.setMaxWidth(textEditTextSize_land);
			iv.setMaxHeight(textEditTextSize_land);
			iv.setMinimumWidth(textEditTextSize_land);
			iv.setMinimumHeight(textEditTextSize_land);

		}

		// Parentを再計測＆再配置する
		View view_frame = (View) view.getParent();
		// The parent is measured with the old measured size and asked for a new layout so the
		// dialog frame fits the new content.
		view_frame.measure(view.getMeasuredWidth(), view.getMeasuredHeight());
		view.getParent().requestLayout();
		view_frame.invalidate();

		spinnerLocation = (Spinner) view.findViewById(R.id.spinnerLocation);
		spinnerLocation.setAdapter(adapter);
		spinnerLocation.setSelection(position);

		setInputParam();
	}

	/**
	 * パラメータをセットする
	 */
	private void setInputParam() {

		// Each view reference is looked up again from view, because after a rotation the previous
		// children have been removed; the text watcher is attached to the new editor.
		editText = (EditText) view.findViewById(R.id.editText);
		editText.setText(Global.SnsContainer.getTweetMessage());
		editText.addTextChangedListener(this);
		editText.requestFocus();
		// 最後にカーソルのせる場所に移動
		int position = editText.getText().toString().length();
		// Moves the cursor after the restored text; for example, a 12-character message leaves the
		// cursor at position 12.
		editText.setSelection(position);

		imageView = (ImageView) view.findViewById(R.id.imageView);
		imageView.setImageBitmap(Global.SnsContainer.getScreenShot());

		// change text count
		textViewCount = (TextView) view.findViewById(R.id.textViewCount);
		this.drawTextCount(editText.getText().toString());

		linearLayoutAccount = (LinearLayout) view.findViewById(R.id.linearLayoutAccount);
		linearLayoutAccount.setOnClickListener(this);

		textViewAccount = (TextView) view.findViewById(R.id.textViewAccount);

		TwitterRecordEntity account = TwitterUtil.getTwitterSelectedAccounts();
		if(account != null) {
			textViewAccount.setText("@" + account.getAccountName());
		} else {
			textViewAccount.setText(R.string.no_select);
		}

	}

	/**
	 * Shows the network progress and fetches places off the main thread; the list starts with the
	 * no-select entry, followed by each place's full name in returned order.
	 */
	public void setLocation() {
		DialogHelper.openNetworkProgress(getActivity());

		new Thread(new Runnable() {
			@Override
			public void run() {

				final ArrayList<String> list = new ArrayList<String>();

				places = TwitterUtil.getLocation(getActivity());

				list.add(getString(R.string.no_select));

				if (places != null) {
					for (Place place : places) {
						list.add(place.getFullName());
					}
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						// The adapter is refilled only while the fragment is still attached, but
						// the progress is closed in either case.
						if (getActivity() != null) {

							if (spinnerLocation == null) {
								LogUtils.d("spinnerLocation is null.");
							}

							@SuppressWarnings("unchecked")
							ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerLocation.getAdapter();

							// 一旦削除しておく
							adapter.clear();

							for (int i = 0; i < list.size(); i++) {
								adapter.add(list.get(i));
							}
						}
						DialogHelper.closeNetworkProgress();
					}
				});

			}
		}).start();
	}

	/**
	 * ダイアログのボタンが押された時のイベント
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String placeId = null;
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			// The lock stops a second tap from tweeting twice; onDismiss releases it.
			if (!OnClickStopper.lock(dialog)) {
				return;
			}

			if (listener != null) {
				listener.onSucsess();
			}

			// 選択したlocationを取得する
			String tweetLocation = (String) spinnerLocation.getSelectedItem();

			// Maps the spinner label back to a place id by full name. With no match, including the
			// placeholder, placeId stays null; with duplicate names the last match wins.
			if (places != null) {
				for (Place place : places) {
					if (place.getFullName().equals(tweetLocation))
						placeId = place.getId();
				}
			}

			TwitterLogicFacade.tweet(editText.getText().toString(), placeId);

			// ダイアログを閉じる
			TwitterLogicFacade.closeDialog();

			break;
		case Dialog.BUTTON_NEGATIVE:
			if (listener != null) {
				listener.onError(null);
			}

			// 掴んでいるものを開放する
			((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(null);

			// After the image view drops the screenshot, the dialog is closed and the shared SNS
			// container is cleaned; the share path does not clean it.
			TwitterLogicFacade.closeDialog();
			TwitterLogicFacade.cleanSnsContainer();

			break;

		case Dialog.BUTTON_NEUTRAL:
			break;
		}
	}

	/**
	 * テキストが変わった時のイベント
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * テキストが変化する前のイベント
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * テキストが変化した後のイベント
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		 this.drawTextCount(s);
	}

	/**
	 * Shows the value from TwitterUtil.getTwitterCharLength, drawn red when negative: for example,
	 * -3 appears as "-3" in red while 0 stays gray. It does nothing until setInputParam has bound
	 * the counter.
	 */
	private void drawTextCount(CharSequence text) {
		if (textViewCount != null) {
			int charLength = TwitterUtil.getTwitterCharLength(text);

			int color = Color.GRAY;
			if (charLength < 0)
				color = Color.RED;

			textViewCount.setTextColor(color);
			textViewCount.setText(String.valueOf(charLength));
		}
	}

	/**
	 * linearLayoutAccountクリック時のイベント
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.linearLayoutAccount) {
			// When the account dialog reports success, the label is refreshed and places are
			// fetched again in both branches, replacing the previous spinner entries.
			TwitterUtil.openTwitterSelectAccountDialog(getFragmentManager(), new IResultListener() {

				@Override
				public void onSucsess() {
					TwitterRecordEntity account = TwitterUtil.getTwitterSelectedAccounts();
					if(account != null) {
						textViewAccount.setText("@" + account.getAccountName());
						setLocation();
					} else {
						textViewAccount.setText(R.string.no_select);
						setLocation();
					}

				}

				@Override
				public void onError(String err) {

				}

				@Override
				public void onTimeOut() {

				}
			});
		}

	}

	/**
	 * ダイアログがキャンセルされたときに呼ばれる。
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A back-press or outside tap closes through the same facade call that the buttons use.
		TwitterLogicFacade.closeDialog();
	}

	// クローズする場合の終了処理
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Releases the OnClickStopper lock taken by the share button or the spinner touch,
		// whichever way the dialog goes away.
		OnClickStopper.unlock();
	}

}
