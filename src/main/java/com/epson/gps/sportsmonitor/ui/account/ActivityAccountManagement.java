/*
 * Activity hosting AccountEditFragment; it returns RESULT_OK and closes once the account is
 * updated, and returns RESULT_CANCELED otherwise. The up button is handled like back, and back is
 * ignored while the fragment reports that dismissal is blocked.
 */
package com.epson.gps.sportsmonitor.ui.account;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

public final class ActivityAccountManagement extends BaseActivity2 implements AccountResultListener {
	@Override
	public final void onPreCreate(Bundle savedInstanceState) {
		super.onPreCreate(savedInstanceState);
		// Canceled is the default result; only onAccountUpdated replaces it with OK.
		setResult(RESULT_CANCELED);
	}
	
	@Override
	public final int getLayoutResId() {
		return R.layout.activity_single;
	}
	
	@Override
	public final CharSequence getTitleText() {
		return new ResourceText(R.string.account_management);
	}
	
	@Override
	public final void onCreateCompleted(Bundle savedInstanceState) {
		super.onCreateCompleted(savedInstanceState);
		
		// The fragment is added only when there is no saved state, and it receives this activity's
		// display code.
		if (savedInstanceState == null) {
			final FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(R.id.activity_single_container, new AccountEditFragment().setDisplayCode(getCode())).commit();
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public final boolean handleOptionsItem(MenuItem item) {
		if (!(item.getItemId() == android.R.id.home)) {
			return super.handleOptionsItem(item);
		} else {
			handleBackPress();
			return true;
		}
	}

	@Override
	public final void handleBackPress() {
		BaseFragment2 fragment = (BaseFragment2) getFragmentManager().findFragmentById(R.id.activity_single_container);
		// The fragment in the single container decides; while it blocks dismissal, back and up do
		// nothing.
		if (!fragment.isDismissBlocked()) {
			super.handleBackPress();
		}
	}

	@Override
	public final void finish2() {
		finish();
	}

	@Override
	public final void onAccountUpdated() {
		setResult(RESULT_OK);
		// finish() goes through BaseActivity2, so it is postponed if this happens while paused.
		finish();
	}
}
