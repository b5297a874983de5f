/*
 * Click handler shared by the guide's next and skip buttons, dispatching on view id. Next moves
 * the pager one page forward. Skip passes the initial-complete key to PreferenceHelper, opens
 * ActivityHome and finishes the guide.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

final class GuideButtonListener extends BlockUIViewClickListener {

	final ActivityInitialGuide guide;

	public GuideButtonListener(ActivityInitialGuide guide) {
		super(guide);
		this.guide = guide;
	}

	@Override
	public final void onClicked(View v) {
		switch(v.getId()) {
			case R.id.buttonNext:
				ViewPager pager = guide.pager;

				int index = pager.getCurrentItem();
				// ViewPager clamps an index past the last page, so on the last page this has no
				// effect.
				pager.setCurrentItem(index + 1);

				return;
			case R.id.buttonSkip:
				PreferenceHelper.putBooleanPreference(R.string.prefkey_initial_complete);
				guide.startActivity(new Intent(guide, ActivityHome.class));
				guide.finish();

				return;
		}
	}
}
