/*
 * Account screen that either collects a username and password and logs in, or shows the stored
 * account and lets the user release it. onReady binds the views, one click listener and one text
 * watcher, then updateFormState picks the layout from the encrypted credentials in SportsPrefs.
 * Save runs startLogin, which sends an AccountSaveRequest through an AuthTask whose
 * AccountSaveCallback stores the credentials and raises a dialog. Each confirmed dialog returns to
 * onPositiveClick, which acts by tag. The static helpers read fields set in onReady, so they need
 * it to have run first.
 */
package com.epson.gps.sportsmonitor.ui.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.gps.sportsmonitor.support.LabelUtil;
import com.epson.gps.sportsmonitor.support.SportsPrefs;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.constant.PreferencesKey;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutPulseRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveExerciseSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveLocationRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveSleepSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.TwitterRecordsModel;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.lang.reflect.Field;

public final class AccountEditFragment extends BaseFragment2 {
	private View contentGroup;
	private View warningView;
	private View deleteButton;
	private View privacyLink;
	private View infoView;
	private View termsLink;
	
	/**
	 * Package-private so the listener, watcher and callback classes can read and change these
	 * views directly.
	 */
	EditText usernameField;
	EditText passwordField;
	View saveButton;

	/**
	 * Uses the tag given by the caller, "NOTIFY_SUCCESS_ACCOUNT" from AccountSaveCallback, which
	 * onPositiveClick later matches.
	 */
	static AlertDialogFragment showSuccessDialog(AccountEditFragment fragment, String tag) {
		return fragment.createFragment(tag, R.string.dialog_login_success_message);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_account_management, container, false);
	}

	@Override
	public final void onReady(Bundle savedInstanceState) {
		super.onReady(savedInstanceState);

		final View view = getView();
		this.contentGroup = view.findViewById(R.id.fragment_account_account_management_content_group);
		this.usernameField = (EditText) view.findViewById(R.id.fragment_account_account_management_username);
		this.warningView = view.findViewById(R.id.fragment_account_account_management_account_warning);
		this.passwordField = (EditText) view.findViewById(R.id.fragment_account_account_management_password);
		this.saveButton = view.findViewById(R.id.fragment_account_account_management_save_button);
		this.deleteButton = view.findViewById(R.id.fragment_account_account_management_delete_button);
		this.privacyLink = view.findViewById(R.id.fragment_account_account_management_privacy_link);
		this.infoView = view.findViewById(R.id.fragment_account_account_management_account_info);
		this.termsLink = view.findViewById(R.id.fragment_account_account_management_terms_link);
		
		// One listener and one watcher serve all views, since each reads the view id or both
		// fields itself.
		AccountClickListener clickListener = new AccountClickListener(this);
		this.saveButton.setOnClickListener(clickListener);
		this.deleteButton.setOnClickListener(clickListener);
		this.termsLink.setOnClickListener(clickListener);
		this.privacyLink.setOnClickListener(clickListener);
		
		AccountTextWatcher accountTextWatcher = new AccountTextWatcher(this);
		this.usernameField.addTextChangedListener(accountTextWatcher);
		this.passwordField.addTextChangedListener(accountTextWatcher);
		
		// Called last, after the watcher is attached, so its setText calls also run the watcher.
		updateFormState();
	}
	
	// 저장된 계정 정보의 유무에 따라 화면 구성을 전환한다
	private void updateFormState() {
		// Both values are read through getEncryptedPreference with the SecretBytes key; after a
		// release both keys are removed, so the login form is shown.
		final String username = SportsPrefs.getEncryptedPreference(R.string.pref_account_username_key, SecretBytes.keyBytes);
		final String password = SportsPrefs.getEncryptedPreference(R.string.pref_account_password_key, SecretBytes.keyBytes);
		
		// Setting text fires the watcher, which may enable saveButton; the visibility calls below
		// run afterwards, and the else branch disables it explicitly.
		this.usernameField.setText(username);
		this.passwordField.setText(password);
		
		// For a stored account, only the content group, the username and the delete button stay
		// visible, and both fields go to ViewUtils.disableFirstTwo.
		if (LabelUtil.bothNonEmpty(username, password)) {
			ViewUtils.setVisibilityAndEnabled(View.VISIBLE, contentGroup, usernameField, deleteButton);
			ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, warningView, passwordField, saveButton, privacyLink, infoView, termsLink);
			ViewUtils.disableFirstTwo(usernameField, passwordField);
		} else {
			// With no complete stored account, the login form and links are shown and delete is
			// hidden; save stays disabled until the watcher sees both fields filled.
			ViewUtils.setVisibilityAndEnabled(View.VISIBLE, contentGroup, usernameField, warningView, passwordField, saveButton, privacyLink, infoView, termsLink);
			ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, deleteButton);
			
			saveButton.setEnabled(false);
		}
	}

	@Override
	public final void onPositiveClick(DialogFragment fragment) {
		final String fragmentTag = fragment.getTag();
		
		// Once the release is confirmed, this wipes the credentials, preferences, cached and saved
		// database records, the profile picture, saved state and pairing, then redraws the form.
		if ("CONFIRM_RELEASE_ACCOUNT".equals(fragmentTag)) {
			final int[] keyIds = new int[] { R.string.pref_account_username_key, R.string.pref_account_password_key };
			SportsPrefs.removePreferences(keyIds);
			
			PermanentPreferencesUtils.resetAll();

			// Collects the value of every public field of PreferencesKey by reflection; get(null)
			// reads static values, and a field that is not a static String throws and is recorded
			// as an empty key.
			Field[] fields = PreferencesKey.class.getFields();
			String[] keys = new String[fields.length];
			for (int i = 0; i < keys.length; i++) {
				try {
					String value = (String) fields[i].get(null);
					keys[i] = value;
				} catch (Exception e) {
					keys[i] = "";
				}
			}

			// The blank check skips empty keys from failed reads, so only string constants are
			// removed.
			for (String key : keys) {
				if (!StringUtils2.isBlank(key)) {
					PreferencesUtils.remove(key);
				}
			}
			
			// Each model's deleteAll runs on the same Database handle, first the Cache models,
			// then the Save models.
			Database db = Database.open(false);
			CachePulsesSummaryRecordsModel.deleteAll(db);
			CachePulsesRecordsModel.deleteAll(db);
			CacheBasicInfoRecordModel.deleteAll(db);
			CacheGoalRecordModel.deleteAll(db);
			CachePhysicalFitnessRecordModel.deleteAll(db);
			CacheSleepRecordsModel.deleteAll(db);
			CacheSleepsSummaryRecordsModel.deleteAll(db);
			CacheMealRecordsModel.deleteAll(db);
			CacheAccountRecordModel.deleteAll(db);
			CacheBodyWeightRecordsModel.deleteAll(db);
			CacheMealsSummaryRecordsModel.deleteAll(db);
			CacheEventMarkerRecordsModel.deleteAll(db);
			CacheSimpleSummaryRecordModel.deleteAll(db);
			CacheWorkoutRecordsModel.deleteAll(db);
			CacheWorkoutPulseRecordsModel.deleteAll(db);
			CacheHRTrendModel.deleteAll(db);
			TwitterRecordsModel.deleteAll(db);

			SaveLocationRecordsModel.deleteAll(db);
			SaveMeasureDataRecordsModel.deleteAll(db);
			SaveExerciseSummaryRecordsModel.deleteAll(db);
			SaveSleepSummaryRecordsModel.deleteAll(db);
			SaveEventMarkerRecordsModel.deleteAll(db);
			SaveWorkoutRecordsModel.deleteAll(db);

			if (FileStorage.exists("profile-pic")) {
				FileStorage.delete("profile-pic");
			}
			Global.getSaveState().clearAll();
			Global.getBle().releasePairingInfo();

			FirmwareUpdateApp.deleteNewIconCheckFactor();
			MeterGraphApp.setCacheDeleteFlag();

			// With the credentials removed, this switches the screen back to the empty login form.
			updateFormState();
		} else if ("NOTIFY_SUCCESS_ACCOUNT".equals(fragmentTag)) {
			// Both a listening parent fragment and a listening activity are notified, so one
			// success can reach two listeners.
			Fragment parent = getParentFragment();
			if (parent != null && parent instanceof AccountResultListener) {
				((AccountResultListener) parent).onAccountUpdated();
			}
			
			Activity activity = getActivity();
			if (activity instanceof AccountResultListener) {
				((AccountResultListener) activity).onAccountUpdated();
			}
		} else if ("ERROR_LOGIN".equals(fragmentTag)) {
			handleWebFailure(fragment);
		}
	}

	// 키보드를 닫고 입력된 계정으로 로그인을 시작한다
	static void startLogin(AccountEditFragment fragment) {
		Activity activity = fragment.getActivity();
		// The keyboard is hidden using the window token of whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// A progress dialog is shown before the request; both callback paths end with
		// clearFragments.
		fragment.createDefaultProgressFragment(R.string.login_progress_message);
		
		final String username = fragment.usernameField.getText().toString();
		final String password = fragment.passwordField.getText().toString();

		// Looper.myLooper() hands the task the looper of the calling thread, which is the UI
		// thread when this is reached from a click.
		AuthTask task = new AuthTask(new AccountSaveCallback(fragment), Looper.myLooper());
		// The callback re-reads the fields on success instead of reusing these values.
		task.execute(new AccountSaveRequest(fragment, username, password));
	}

	static void confirmRelease(AccountEditFragment fragment) {
		// Only shows the dialog; the release itself happens in onPositiveClick once it is
		// confirmed.
		fragment.createPlainFragment("CONFIRM_RELEASE_ACCOUNT", R.string.dialog_account_release_message);
	}

	static void openPasswordInquiry(AccountEditFragment fragment) {
		fragment.openUrl(ServiceUrls.getPasswordInquiryUrl());
	}

	static void openNewAccount(AccountEditFragment fragment) {
		fragment.openUrl(ServiceUrls.getNewAccountUrl());
	}
}
