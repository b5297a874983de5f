/*
 * Hosts the alarm settings screen. Once base creation completes, it places a new
 * AlarmSettingFragment into the fragment container, routes one menu item to back handling and
 * leaves the title empty.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsBaseActivity;

public class ActivityAlarmSetting extends DeviceSettingsBaseActivity
{

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState)
    {
        super.onCreateCompleted(savedInstanceState);
        AlarmSettingFragment fragment = new AlarmSettingFragment();
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public final boolean handleOptionsItem(MenuItem item)
    {
        switch (item.getItemId())
        {
        // This menu item id runs the back handling and is reported as handled; every other id goes
        // to the base class.
        case 16908332:
            handleBackPress();
            return true;
        }
        return super.handleOptionsItem(item);
    }

    @Override
    public final int getLayoutResId()
    {
        // Layout that supplies the fragment_container the fragment is placed into.
        return R.layout.activity_detail_setting;
    }

    @Override
    public final CharSequence getTitleText()
    {
        return null;
    }
}
