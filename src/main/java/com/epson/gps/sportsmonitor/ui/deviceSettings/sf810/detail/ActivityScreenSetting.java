/*
 * Shows the activity-screen settings as a list of five entries, each pairing a preference key
 * resource with its label, followed by a CarouselView footer that previews pages built from the
 * global device settings. Item clicks go to ScreenSettingItemClickListener. Whenever an activity
 * launched from here returns, the footer pages are rebuilt so the preview follows whatever was
 * changed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.widget.CarouselView;

import java.util.ArrayList;
import java.util.List;

public final class ActivityScreenSetting extends DialogHost
{
    private ListView settingList;
    private ScreenSettingListAdapter adapter;
    private CarouselView footerView;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_screen_setting;
    }

    @Override
    public final CharSequence getTitleText()
    {
        return new ResourceText(R.string.activity_screen_setting);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState)
    {
        super.onCreateCompleted(savedInstanceState);

        // List order here is display order; each item keeps the key resource that names the stored
        // setting and the label resource shown in its row.
        ArrayList<ScreenSettingItem> itemList = new ArrayList<ScreenSettingItem>();
        itemList.add(new ScreenSettingItem(R.string.pref_key_screen_quick_view, R.string.activity_screen_setting_quick_view));
        itemList.add(new ScreenSettingItem(R.string.pref_key_screen_quick_view_type, R.string.activity_screen_setting_quick_view_type));
        itemList.add(new ScreenSettingItem(R.string.pref_key_screen_map, R.string.activity_screen_setting_map));
        itemList.add(new ScreenSettingItem(R.string.pref_key_screen_time, R.string.activity_screen_setting_time));
        itemList.add(new ScreenSettingItem(R.string.pref_key_screen_heartrate, R.string.activity_screen_setting_heartrate));

        adapter = new ScreenSettingListAdapter(this, this, itemList);

        footerView = new CarouselView(this);
        footerView.setDeviceSettings(AppGlobals.settings);

        settingList = (ListView) findViewById(R.id.screen_setting_list);
        // The footer is added before setAdapter, the order ListView requires on older Android
        // releases for header and footer views.
        settingList.addFooterView(footerView);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(new ScreenSettingItemClickListener(this));

        // Builds the first preview only after the footer is bound to the settings and attached to
        // the list.
        this.footerView.rebuildPages();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs for every request and result code, cancellations included, so the preview is
        // redrawn from the current settings each time.
        this.footerView.rebuildPages();
    }
}
