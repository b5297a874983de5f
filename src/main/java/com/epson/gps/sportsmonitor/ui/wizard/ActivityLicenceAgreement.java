package com.epson.gps.sportsmonitor.ui.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

/**
 * This activity is displayed when the user needs to agree to the licence for the app.
 */
public class ActivityLicenceAgreement extends BaseActivity2 implements LicenceListener {

	@Override
	public final String getCode() {
		return "0101";
	}

	/** {@inheritDoc}
	 * The default behavior is overridden here to provide no title in this screen.
	 */
	@Override
	public final CharSequence getTitleText() {
		return "";
	}

	/** {@inheritDoc}
	 */
	@Override
	public final int getLayoutResId() {
		return R.layout.activity_licence_agreement;
	}

	@Override
	public final void onCreateCompleted(Bundle savedInstanceState) {
		super.onCreateCompleted(savedInstanceState);
		// After recreation the restored fragment is kept instead of being replaced by a new copy.
		if (savedInstanceState == null) {
			Fragment f = new LicenceFragment().setDisplayCode("0101");
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction()
					.replace(R.id.container, f)
					.commit();
		}
	}

	/** {@inheritDoc}
	 * This method starts the initial guide and then calls {@link #finish()}.
	 */
	@Override
	public final void onAccountUpdated() {
		// Reached from LicenceClickListener after acceptance is stored. finish keeps Back from
		// returning to this screen.
		startActivity(new Intent(this, ActivityInitialGuide.class));
		finish();
	}

	/** {@inheritDoc}
	 * Moves the task to the back.
	 */
	@Override
	public final void handleBackPress() {
		moveTaskToBack(true);
	}
}
