/*
 * Dispatches the status screen's two buttons. Pairing clears cached data and asks listeners to
 * refresh; unpairing opens a confirmation dialog whose positive answer PairingStatusFragment
 * handles.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

/**
 * ペアリング/解除ボタンのクリックを処理する
 */
final class PairingButtonClickListener extends BlockUIViewClickListener {

	public PairingButtonClickListener(PairingStatusFragment _fragment) {
		super(_fragment);
		fragment = _fragment;
	}

	final PairingStatusFragment fragment;

	@Override
	public final void onClicked(View _view) {
		switch(_view.getId()) {
		case R.id.pairButton:
			PairingStatusFragment.deleteCachedData();
			// 親Fragment、Activityのどちらにも通知する
			PairingStatusListener listener;
			Fragment xFragment = fragment.getParentFragment();
			// The parent fragment and the activity are checked separately, so both are notified
			// when both implement the listener.
			if(xFragment != null && xFragment instanceof PairingStatusListener) {
				listener = (PairingStatusListener) xFragment;
				listener.refreshState();
			}
			Activity xActivity = fragment.getActivity();
			if(xActivity instanceof PairingStatusListener) {
				listener = (PairingStatusListener) xActivity;
				listener.refreshState();
			}
			break;
		case R.id.unpairButton:
			// This tag must match the one PairingStatusFragment.onPositiveClick compares against,
			// or the confirmation falls through to the default handling.
			fragment.createPlainFragment(
				"CONFIRM_UNREGISTER_PAIRING"
				, R.string.sf_761_pairing_reset_confirm
			);
			break;
		}
	}
}
