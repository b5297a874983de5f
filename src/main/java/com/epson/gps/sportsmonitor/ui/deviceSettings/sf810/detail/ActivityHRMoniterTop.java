/*
 * Heart-rate monitor top screen that hosts an HrMoniterTopFragment over the shared settings.
 * resumed3 lets the first onStart after creation pass, and on each later start every preview is
 * refreshed through the fragment. showMessageToast shows a settings notice as a toast.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.List;

public final class ActivityHRMoniterTop
        extends DialogHost
{

	SyncData lapData;

	List<CustomPreference> previews;
	private HrMoniterTopFragment adapter;

	private boolean resumed3;

	@Override
	public final CharSequence getTitleText()
	{
		return new ResourceText(R.string.STR_12_14_00);
	}
	

	@Override
	public final int getLayoutResId()
	{
		return R.layout.activity_setting;
	}

	@Override
	public final void onCreateCompleted(Bundle savedInstanceState)
	{
		super.onCreateCompleted(savedInstanceState);

		this.lapData = AppGlobals.settings;

		// Set before the fragment is added, so only starts that follow a stop refresh the
		// previews.
		resumed3 = true;

		this.adapter = new HrMoniterTopFragment(this);

		this.getFragmentManager().beginTransaction()
		        .replace(R.id.preferences_container, this.adapter).commit();
	}

	@Override
	public final void onStart()
	{
		super.onStart();

		if (!resumed3)
		{

			// previews must be non-null here, because it is walked without a check.
			for (CustomPreference preview : this.previews)
			{
				HrMoniterTopFragment.refreshPreference(this.adapter, preview);
			}
		}
	}

	@Override
	public final void onStop()
	{
		resumed3 = false;
		super.onStop();
	}

	static void showMessageToast()
	{
		ApplicationMain.showToast(R.string.MSG_NML_NOTIFY_SETTING_02, 0);
	}
}
