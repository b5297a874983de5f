/*
 * Click listener that bindResetPreference installs on the sensor reset item. A click pushes a new
 * ActivitySettingFragment into slide_fragment for a result and returns true to mark the click as
 * handled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * PreferenceClickのリスナー
 */
final class PreferenceClickHandler
        implements CustomPreference.OnPreferenceClickListener {

    final ActSettingFragment activity;

    public PreferenceClickHandler(ActSettingFragment activity){
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick() {
        //アクティビティの画面（Fragment）へ遷移させる
        activity.pushFragmentForResult(new ActivitySettingFragment(), R.id.slide_fragment);
        return true;
    }
}
