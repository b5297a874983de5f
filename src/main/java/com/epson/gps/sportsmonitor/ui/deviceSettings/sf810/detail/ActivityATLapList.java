/*
 * Shows the shared auto lap records from the app settings in a list, with a row adapter and an
 * item click listener that both get this activity. The hint text is set once at creation.
 * refreshView shows the hint only when the records hold no values and then tells the adapter to
 * redraw. It runs after creation and again on every resume, so changes made to the shared records
 * while this screen was hidden show on return.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;

/**
 * Lists the lap settings stored in AppGlobals.settings.autoLapRecords. A hint is shown while there are
 * none.
 */
public final class ActivityATLapList
        extends DialogHost
{

	/**
	 * This holds the same object as AppGlobals.settings.autoLapRecords, so the adapter and
	 * refreshView always see the current shared records.
	 */
	SparseList<Record> lapData;
	int lapMode;

	ListView listView;

	private LapListAdapter adapter;
	private CustomTextView hintView;

	

	@Override
	public final CharSequence getTitleText()
	{
		return new ResourceText(R.string.STR_14_01_00);
	}
	
	@Override
	public final int getLayoutResId()
	{
		return R.layout.activity_atlap_list;
	}

	@Override
	public final void onCreateCompleted(Bundle savedInstanceState)
	{
		super.onCreateCompleted(savedInstanceState);

		this.lapData = AppGlobals.settings.autoLapRecords;
		this.listView = (ListView) this.findViewById(R.id.list);
		this.hintView = (CustomTextView) this.findViewById(R.id.hint);
		this.lapMode = ModelLimits.maxChannels(AppGlobals.manager);

		this.adapter = new LapListAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new LapItemClickListener(this));

		this.hintView.setTextId(R.string.STR_14_01_01);
		// The first refresh must come after the adapter is created, because refreshView calls
		// notifyDataSetChanged on it.
		this.refreshView();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		this.refreshView();
	}

	private void refreshView()
	{
		if (this.lapData.hasValues())
		{
			this.hintView.setVisibility(View.GONE);
		}
		else
		{
			this.hintView.setVisibility(View.VISIBLE);
		}

		this.adapter.notifyDataSetChanged();
	}

}
