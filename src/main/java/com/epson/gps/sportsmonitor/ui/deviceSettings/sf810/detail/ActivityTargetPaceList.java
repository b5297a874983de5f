/*
 * Lists the target pace entries from the global settings, shows an empty-state text when there are
 * none, and sends item clicks to TargetPaceItemClickListener. The empty text and the adapter are
 * refreshed on creation and again on every resume, so entries changed on another screen show up
 * when the user returns.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;

/**
 * 目標ペースリスト設定画面
 */
public final class ActivityTargetPaceList extends DialogHost
{
    ListView paceListView;
    SparseList<DeviceProfile> paceItems;
    private CustomTextView emptyText;

    //===========================================================
    // Model
    //===========================================================
    int selectedIndex;

    //===========================================================
    // Adapter
    //===========================================================
    TargetPaceListAdapter adapter;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_target_pace_list;
    }

    @Override
    public final CharSequence getTitleText()
    {
        return new ResourceText(R.string.activity_target_pace_list);
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState)
    {
        super.onCreateCompleted(savedInstanceState);

        // The field refers to the list held by AppGlobals.settings, so changes made to that list
        // elsewhere show on the next refreshList.
        paceItems = AppGlobals.settings.targetPaces;

        paceListView = (ListView) findViewById(R.id.target_pace_listview);
        emptyText = (CustomTextView) findViewById(R.id.target_pace_empty_text);

        // selectedIndex starts at the value ModelLimits.maxLevels gives for AppGlobals.manager,
        // not at a list position.
        selectedIndex = ModelLimits.maxLevels(AppGlobals.manager);
        adapter = new TargetPaceListAdapter(this);
        paceListView.setAdapter(adapter);
        paceListView.setOnItemClickListener(new TargetPaceItemClickListener(this));

        emptyText.setTextId(R.string.target_pace_list_empty);

        refreshList();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Re-syncs the list each time this screen returns to the foreground.
        refreshList();
    }

    /**
     * Listの再設定を行う。<br>
     * 以下の状況で呼ばれる<br>
     * <ul>
     * <li> onInitialize
     * <li> onResume
     * </ul>
     */
    private void refreshList()
    {
        // Only the empty text is toggled; the ListView stays in place either way, and
        // notifyDataSetChanged redraws its rows from paceItems.
        if (paceItems.hasValues()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
