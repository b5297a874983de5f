/*
 * Hosts the activity-settings screen. Once base creation completes, it places a new
 * ActSettingFragment into fragment_container. The toolbar home item is passed to handleBackPress
 * and reported as consumed. getTitleText returns null; the fragment sets the activity title
 * itself.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsBaseActivity;

public class ActivityActSetting extends DeviceSettingsBaseActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_act_setting_sf850;
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // A fresh fragment is created on each call, and replace removes whatever the container
        // held.
        ActSettingFragment fragment = new ActSettingFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final boolean handleOptionsItem(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
            {
                handleBackPress();
                return true;
            }
            default:
                return super.handleOptionsItem(item);
        }
    }

    @Override
    public final CharSequence getTitleText() {
        return null;
    }
}
