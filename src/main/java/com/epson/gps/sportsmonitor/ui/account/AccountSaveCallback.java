/*
 * Receives the AuthTask result for an AccountSaveRequest started from AccountEditFragment. On
 * success it stores both form values encrypted in the default SharedPreferences and raises the
 * success dialog. On failure it raises a login error dialog. Each outcome ends with clearFragments
 * on the owner.
 */
package com.epson.gps.sportsmonitor.ui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.info.SecretBytes;

final class AccountSaveCallback implements UploadListener {
	final AccountEditFragment owner;
	
	AccountSaveCallback(AccountEditFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onStart() {
		// do nothing
	}
	
	@Override
	public final void onSuccess(AuthResult result) {
		// Values are read from the fields now, when the reply arrives, not taken from the request.
		final String username = owner.usernameField.getText().toString();
		final String password = owner.passwordField.getText().toString();
		
		final int[] keyIds = new int[] { R.string.pref_account_username_key, R.string.pref_account_password_key };
		final String[] values = new String[] { username, password };
		
		byte[] secretBytes = SecretBytes.keyBytes;
		
		final Context context = AppContext.getApplication();
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		final Resources res = context.getResources();
		
		// keyIds and values are parallel arrays: index 0 is the username and index 1 the password,
		// each encrypted to Base64 under its resource key.
		for (int i = 0; i < keyIds.length; i++) {
			PreferenceHelper.putStringPreferenceTo(keyIds[i], AesUtils.encryptToBase64(secretBytes, values[i]), editor, res);
		}
		
		// commit writes synchronously, so the credentials are stored before the dialog appears.
		editor.commit();
		
		AccountEditFragment.showSuccessDialog(owner, "NOTIFY_SUCCESS_ACCOUNT");
		owner.clearFragments();
	}
	
	@Override
	public final void onFailure(WebException error) {
		owner.createFragmentWithMessageArgs("ERROR_LOGIN", //
				ErrorResourceLookup.getErrorResourceId(error), //
				ErrorCodeFormatter.errorCodeFor(owner, error), //
				"Common:WEB_FAILED", //
				error);
		
		// The password is cleared on every failure except when the error reports an unfinished
		// account.
		if (!error.isAccountNotFinished()) {
			owner.passwordField.getText().clear();
		}
		owner.clearFragments();
	}
}
