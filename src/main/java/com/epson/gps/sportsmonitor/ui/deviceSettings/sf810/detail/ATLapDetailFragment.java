/*
 * Binds the lap detail preference screen to the shared ActivityATLapDetailSetting object: the
 * fragment loads the screen, hands each attached preference to that object and points its
 * listeners at it. onPreferenceAttached stores the type and range preferences, resets
 * preferenceStatus to INITIAL and then refreshes each one. onCreate installs listeners on those
 * stored fields, so they must already be set when it reaches them, or it fails on null. A
 * configuration change rebuilds the formatters and the summary, and a preference switched on shows
 * a warning.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

public final class ATLapDetailFragment
        extends BasePreferenceFragment {

    /**
     * The same object is passed to every listener, so they all read and write one shared state.
     */
    final ActivityATLapDetailSetting setting;

    public ATLapDetailFragment(@NonNull
                                               ActivityATLapDetailSetting settingIn) {
        super();

        this.setting = settingIn;
    }

    @Override
    public final void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ラップの詳細設定の項目を読み込む。
        setPreferencesFromResource(R.xml.sf810_atlap_detail);

        // CustomListDialogPreferenceの値が変更された場合の処理を実装
        setting.typePreference.changeListener =
                new TypePreferenceListener(setting);
        // CustomNumberRangePickerDialogPreferenceの値が変更された場合の処理を実装
        setting.rangePreference.positiveClickListener =
                new RangeConfirmListener(setting);
        setting.rangePreference.changeListener =
                new RangeChangeListener(setting);
    }

    @Override
    public final void onPreferenceAttached(
            @NonNull
                    CustomPreference preference) {
        super.onPreferenceAttached(preference);

        // Keys other than these two are ignored, leaving the setting untouched.
        switch (preference.keyResId) {
            case R.string.key_dev_atlap_detail_menu_separate_way:
                setting.typePreference =
                        (CustomListDialogPreference) preference;
                setting.preferenceStatus =
                        PreferenceStatus.INITIAL;
                ActivityATLapDetailSetting.refreshTypePreference(setting);
                break;

            case R.string.key_dev_atlap_detail_menu_separate_value:
                setting.rangePreference =
                        (CustomNumberRangePickerDialogPreference) preference;
                setting.preferenceStatus =
                        PreferenceStatus.INITIAL;
                setting.refreshRangePicker();
                break;
        }
    }

    @Override
    public final void onPreferenceConfigurationChanged(
            @NonNull
                    CustomPreference preference,
            @NonNull
                    Configuration configuration) {
        super.onPreferenceConfigurationChanged(preference,
                                configuration);

        // Formatters are rebuilt before the summary is refreshed under the new configuration.
        setting.initFormatters();
        setting.refreshSummary();
    }

    @Override
    public final boolean onPreferenceCheckedChanged(
            @NonNull
                    CustomPreference preference,
            boolean checkedState) {
        // Switching on shows the warning and returns true without calling super; switching off
        // goes to the default handling.
        if (checkedState) {
            showWarning(preference);
            return true;
        }

        return super.onPreferenceCheckedChanged(
                preference, checkedState);
    }
}
