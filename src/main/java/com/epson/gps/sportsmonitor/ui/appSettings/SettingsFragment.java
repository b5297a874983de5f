/*
 * Preference screen whose entries all come from the preferences_app_settings XML resource, loaded
 * once in onCreate. The PreferenceFragment base handles showing and storing the values.
 */
package com.epson.gps.sportsmonitor.ui.appSettings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import com.epson.gps.sportsmonitor.R;

/**
 * 設定画面のフラグメントです。
 */
public final class SettingsFragment extends PreferenceFragment
{

    @Override
    public final void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.addPreferencesFromResource( R.xml.preferences_app_settings );
    }

}
