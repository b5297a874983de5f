package com.epson.gps.sportsmonitor.ui.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.epson.gps.common.app.widget.PageIndicator;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;
import com.epson.gps.sportsmonitor.ui.account.AccountResultListener;

/**
 * This activity displays the pages of the initial guide.
 */
public class ActivityInitialGuide extends BaseActivity2 implements AccountResultListener {

	@Override
	public final CharSequence getTitleText() {
		return "";
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_initial_guide;
	}

	private GuidePagerAdapter adapter;
	ViewPager pager;
	PageIndicator indicator;
	Button nextButton;
	Button skipButton;

	/** {@inheritDoc}
	 */
	@Override
	public final void onCreateCompleted(Bundle savedInstanceState) {
		super.onCreateCompleted(savedInstanceState);

		adapter = new GuidePagerAdapter(this, getFragmentManager());
		// Each page is stored at its WizardGuidePages constant minus one, which is the pager
		// position it is shown at.
		adapter.addPage(WizardGuidePages.BRANDING - 1, new InfoFragmentOne().setDisplayCode("0102"));
		adapter.addPage(WizardGuidePages.TRACKING - 1, new InfoFragmentTwo().setDisplayCode("0103"));
		adapter.addPage(WizardGuidePages.SYNC_ACCOUNT - 1, new AccountSwitchFragment().setDisplayCode("0104"));
		adapter.addPage(WizardGuidePages.SENSOR - 1, new RegionSwitchFragment().setDisplayCode("0105"));
		adapter.addPage(WizardGuidePages.STATUS - 1, new PermissionStatusFragment().setDisplayCode("0106"));

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		// Keeps the other pages alive while off screen. refreshPage calls showFragment, which
		// reads getView, on pages that are not current.
		pager.setOffscreenPageLimit(WizardGuidePages.PAGE_COUNT - 1);
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
		pager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		indicator = (PageIndicator) findViewById(R.id.pager_indicator);
		indicator.setIndicatorDrawable(R.drawable.bubble_selector);
		indicator.setCount(WizardGuidePages.PAGE_COUNT - 1);

		nextButton = (Button) findViewById(R.id.buttonNext);
		skipButton = (Button) findViewById(R.id.buttonSkip);
		GuideButtonListener listener = new GuideButtonListener(this);
		nextButton.setOnClickListener(listener);
		skipButton.setOnClickListener(listener);

		// The page-change listener sets up buttons only after a scroll settles, so the first page
		// is set up here directly.
		setupPage(WizardGuidePages.BRANDING - 1);
	}

	/** {@inheritDoc}
	 * Steps back one page, or moves the task to the back when on the first page.
	 */
	@Override
	public final void handleBackPress() {
		int currentIndex = pager.getCurrentItem();
		if (currentIndex == 0) {
			moveTaskToBack(true);
		}
		else {
			pager.setCurrentItem(currentIndex - 1);
		}
	}

	/** {@inheritDoc}
	 * Moves past the account page and refreshes the account and status pages.
	 */
	@Override
	public final void onAccountUpdated() {
		// Constant minus one is the account page index, and the + 1 moves to the page after it.
		int target = WizardGuidePages.SYNC_ACCOUNT - 1 + 1;
		pager.setCurrentItem(target);
		// Both the account page and the status page depend on label state, so both are refreshed.
		refreshPage(WizardGuidePages.SYNC_ACCOUNT - 1);
		refreshPage(WizardGuidePages.STATUS - 1);
	}

	/**
	 * Every page must implement GuideStep, or this cast throws ClassCastException.
	 */
	private void refreshPage(int position) {
		GuideStep step = (GuideStep) adapter.getItem(position);
		step.showFragment();
	}

	/**
	 * Runs on create and whenever scrolling settles. The current page sets the button texts and
	 * visibility.
	 */
	void setupPage(int pageNumber) {
		GuideStep f = (GuideStep) adapter.getItem(pageNumber);
		f.updateButtons(this);
	}

	/** Moves past the sensor page and refreshes it when the pairing request has completed.
	 * @param requestCode The request code, 1 for pairing
	 * @param resultCode The result code set by the started activity
	 * @param data The returned data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one PairingLauncher passes to startActivityForResult on this
		// activity.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Pairing completed
			int target = WizardGuidePages.SENSOR - 1 + 1;
			pager.setCurrentItem(target);
			refreshPage(WizardGuidePages.SENSOR - 1);
			refreshPage(WizardGuidePages.STATUS - 1);
		}
	}
}
