package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.system;

import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsBaseActivity;

public class ActivitySystemSetting extends DeviceSettingsBaseActivity
{
    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_full_screen_fragment;
    }

    @Override
    public CharSequence getTitleText()
    {
        return new ResourceText(R.string.im_device_setting_detail_system);
    }

    @Override
    public void onCreateCompleted(Bundle savedInstanceState)
    {
        super.onCreateCompleted(savedInstanceState);

        // The base content setup runs before the transaction. On first creation, a new
        // SystemSettingFragment replaces whatever occupies the stub; after recreation the
        // restored fragment is kept.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                .replace(
                        R.id.fragment_container,
                        new SystemSettingFragment())
                .commit();
        }
    }
}
