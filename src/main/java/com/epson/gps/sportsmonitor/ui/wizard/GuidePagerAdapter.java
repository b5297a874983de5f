package com.epson.gps.sportsmonitor.ui.wizard;

import android.app.Fragment;
import android.app.FragmentManager;

import com.epson.gps.common.support.SparseList;

/**
 * This adapter manages the fragments that are displayed via the {@link
 * android.support.v4.view.ViewPager} in {@link ActivityInitialGuide}
 */
public final class GuidePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

	final ActivityInitialGuide guide;
	/**
	 * Pages keyed by pager position.
	 */
	private SparseList<Fragment> pages = new SparseList<Fragment>();

	public GuidePagerAdapter(ActivityInitialGuide guide, FragmentManager m) {
		super(m);
		this.guide = guide;
	}

	/**
	 * The page count is the number of stored pages.
	 */
	public final void addPage(int index, Fragment page) {
		pages.put(index, page);
	}

	/** {@inheritDoc}
	 */
	@Override
	public final Fragment getItem(int position) {
		// Returns the page added at this position. ActivityInitialGuide casts it to GuideStep.
		return pages.get(position);
	}

	/** {@inheritDoc}
	 */
	@Override
	public final int getCount() {
		return pages.size();
	}
}
