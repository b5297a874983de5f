/*
 * Routes clicks from the account screen's buttons and links to the static actions on
 * AccountEditFragment, chosen by view id.
 */
package com.epson.gps.sportsmonitor.ui.account;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class AccountClickListener extends BlockUIViewClickListener {
	final AccountEditFragment owner;

	public AccountClickListener(AccountEditFragment owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void onClicked(View view) {
		// The terms-link id opens the new-account page and the privacy-link id opens the password
		// inquiry page; any other id is ignored.
		switch (view.getId()) {
			case R.id.fragment_account_account_management_save_button: {
				AccountEditFragment.startLogin(owner);
				break;
			}
			case R.id.fragment_account_account_management_delete_button: {
				AccountEditFragment.confirmRelease(owner);
				break;
			}
			case R.id.fragment_account_account_management_terms_link: {
				AccountEditFragment.openNewAccount(owner);
				break;
			}
			case R.id.fragment_account_account_management_privacy_link: {
				AccountEditFragment.openPasswordInquiry(owner);
				break;
			}
			default: break;
		}
	}
}
