/*
 * Keeps the save button enabled only while both account fields are non-empty, as judged by
 * LabelUtil.bothNonEmpty.
 */
package com.epson.gps.sportsmonitor.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.epson.gps.sportsmonitor.support.LabelUtil;

final class AccountTextWatcher implements TextWatcher {
	final AccountEditFragment owner;

	AccountTextWatcher(AccountEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Both fields are re-read instead of using s, so one watcher attached to both fields gives
		// the same answer whichever one changed.
		final String username = owner.usernameField.getText().toString();
		final String password = owner.passwordField.getText().toString();
		
		if (LabelUtil.bothNonEmpty(username, password)) {
			owner.saveButton.setEnabled(true);
		} else {
			owner.saveButton.setEnabled(false);
		}
	}
}
