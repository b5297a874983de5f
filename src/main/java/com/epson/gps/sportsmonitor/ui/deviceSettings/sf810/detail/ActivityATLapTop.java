/*
 * Top screen for auto lap settings. It builds an array of display names and hosts a
 * DetailPreferenceHandler fragment. When the model's channel limit is at most one the array holds
 * a single fixed label; otherwise it holds the name of each non-null stored record in key order. A
 * final add entry is always appended, which indexOfAddItem relies on. resumed2 lets the first
 * onStart after creation pass; each later start reloads the names and refreshes every preview.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.util.SparseArray;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.ArrayList;
import java.util.List;

public final class ActivityATLapTop
        extends DialogHost
{

	SyncData lapData;


	/**
	 * onStart walks this list on every restart without a null check, so it must be set by then.
	 */
	List<CustomPreference> previews;
	CharSequence[] lapNames;
	private DetailPreferenceHandler adapter;

	boolean singleLap;
	

	private boolean resumed2;

	@Override
	public final CharSequence getTitleText()
	{
		return new ResourceText(R.string.STR_14_02_00);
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
		this.singleLap = ModelLimits.maxChannels(AppGlobals.manager) <= 1;

		// Set before the fragment is added, so the onStart right after creation does not reload
		// the names loaded just below.
		resumed2 = true;


		this.loadLapNames();

		this.adapter = new DetailPreferenceHandler(this);

		this.getFragmentManager().beginTransaction()
		        .replace(R.id.preferences_container, this.adapter).commit();
	}

	@Override
	public final void onStart()
	{
		super.onStart();

		if (!resumed2)
		{
			this.loadLapNames();

			for (CustomPreference preview : this.previews)
			{
				DetailPreferenceHandler.refreshPreference(this.adapter, preview);
			}
		}
	}

	@Override
	public final void onStop()
	{
		// Cleared on stop, so the next onStart reloads names and refreshes the previews.
		resumed2 = false;
		super.onStop();
	}

	private void loadLapNames()
	{
		ArrayList<CharSequence> names = new ArrayList<CharSequence>();

		if (this.singleLap)
		{
			names.add(new ResourceText(R.string.STR_00_02_03_01));
		}
		else
		{
			SparseArray<Record> records = this.lapData.autoLapRecords;
			if (records != null)
			{
				for (int i = 0, size = records.size(); i < size; i++)
				{
					Record record = records.get(records.keyAt(i));
					if (record != null)
					{
						names.add(record.name);
					}
				}
			}
		}

		// For example, with two stored records the array is [name1, name2, add label], and
		// indexOfAddItem returns 2.
		names.add(new ResourceText(R.string.STR_00_02_03_00));

		this.lapNames = ArrayUtils.toCharSequenceArray(names);
	}

	// The last entry of the names is the one for adding a lap.
	static int indexOfAddItem(ActivityATLapTop top)
	{
		return top.lapNames.length - 1;
	}

	static int indexOfFirstItem()
	{
		return 0;
	}

}
