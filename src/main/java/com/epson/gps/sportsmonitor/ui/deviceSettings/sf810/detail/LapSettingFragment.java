/*
 * Builds and maintains the preference list of the AT lap setting screen. onCreate loads the XML,
 * stores the lap group on the activity, wires the programmable toggle and picks the toolbar mode.
 * It then adds one ValuePreference per entry of AppGlobals.logger.entries, or only the first entry
 * unless the feature is supported and the logger rate is MODE_B. onActivityCreated refreshes the
 * lap count and toolbar, and a configuration change rebinds every item to its entry. Checking an
 * item only shows a warning, and the toggle's default value follows the same support and rate test
 * as onCreate.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.epson.gps.setting.Parameter;
import com.epson.gps.core.data.setting.SettingMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.ValuePreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.util.List;

/**
 * ATラップ設定画面のフラグメント
 */
public final class LapSettingFragment
        extends BasePreferenceFragment {

    final ActivityATLapSetting setting;

    public LapSettingFragment(
            @NonNull
                    ActivityATLapSetting settingIn) {
        super();

        this.setting = settingIn;
    }

    @Override
    public final void onCreate(@Nullable
                                       Bundle savedInstanceState) {
        super.enableSingleChoice();
        super.onCreate(savedInstanceState);

        // 設定項目を読み込む。
        setPreferencesFromResource(R.xml.sf810_lap_setting);

        // The group is stored on the activity so that LapEditActions and other helpers reach it
        // through setting.lapGroup.
        setting.lapGroup = (CustomPreferenceGroup) findPreferenceByResId(
                R.string.key_dev_atlap_detail_menu_group);

        CustomPreference preference =
                findPreferenceByResId(
                        R.string.key_dev_atlap_detail_prgrammable);

        final boolean flgSupport = AppGlobals.deviceState.isSupported(
                R.string.key_dev_atlap_detail_prgrammable);

        // One item is shown by default, and only a supported device in MODE_B lists every entry.
        // For example, five entries in MODE_B give five items, and otherwise only the first.
        // Either way entries must hold at least one element.
        int itemCount = 1;

        if (flgSupport) {

            // 機能切り替えの際のイベントリスナを設定
            preference.changeListener =
                    new LapToggleListener(setting);

            if (AppGlobals.logger.rate == SettingMode.MODE_B) {
                itemCount = AppGlobals.logger.entries.size();
                // The mode chosen here is drawn later, when onActivityCreated calls updateToolbar.
                setting.toolbar.mode = ToolbarState.STATE_B;
            } else {
                setting.toolbar.mode = ToolbarState.STATE_A;
            }
        } else {
            // 機能非対応の場合
            preference.setTextColorMode(1);
            setting.toolbar.mode = ToolbarState.STATE_A;
        }

        for (int key = 0; key < itemCount; key++) {

            // Display numbers are one-based: key 0 is shown as 1.
            int display = key + 1;

            Parameter entry = AppGlobals.logger.entries.get(key);

            ValuePreference lapItem =
                    setting.createLapItem(entry, display);

            addPreferenceToGroup(lapItem, setting.lapGroup);
        }
    }

    @Override
    public final void onActivityCreated(
            @Nullable
                    Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreate has added the items, so the count and toolbar reflect them.
        setting.updateLapCount();
        setting.toolbar.updateToolbar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPreferenceConfigurationChanged(
            @NonNull
                    CustomPreference preference,
            @NonNull
                    Configuration config) {
        super.onPreferenceConfigurationChanged(preference, config);

        // Formats are reinitialised first, then the preference at each index is rebound to the
        // entry at the same index with display number key + 1. This relies on the group's order
        // matching the entry list and on the entry list being at least as long as the group.
        setting.initFormat();

        int count = setting.lapGroup.getPreferenceCount();

        for (int key = 0; key < count; key++) {
            Parameter entry =
                    AppGlobals.logger.entries.get(key);

            ValuePreference lapItem =
                    (ValuePreference) setting.lapGroup.getPreference(key);

            setting.bindLapItem(entry, lapItem, key + 1);
        }
    }

    @Override
    public final int addPreferenceToGroup(
            @NonNull
                    CustomPreference preference,
            @NonNull
                    CustomPreferenceGroup group) {
        return super.addPreferenceToGroup(preference, group);
    }

    @Override
    public final void scrollToPreference(
            @NonNull
                    final CustomPreference preference) {
        super.scrollToPreference(preference);
    }

    public final void clearCheckedPreferences() {
        // LapEditActions.onSave calls this to drop the selection before switching the toolbar to
        // STATE_B.
        super.setCheckedPreferences(null);
    }

    @Override
    public final List<CustomPreference> getCheckedPreferences() {
        return super.getCheckedPreferences();
    }

    @Nullable
    @Override
    public final CustomPreference getCheckedPreference() {
        return super.getCheckedPreference();
    }

    @Override
    public final boolean onPreferenceCheckedChanged(
            @NonNull
                    CustomPreference preference,
            boolean checkedState) {
        // A newly checked item gets a warning, and true is returned without calling the base
        // method. Unchecking goes to the base.
        if (checkedState) {
            showWarning(preference);
            return true;
        }

        return super.onPreferenceCheckedChanged(
                preference, checkedState);
    }

    @Override
    public final void onPreferenceAttached(
            @NonNull
                    CustomPreference preference) {
        super.onPreferenceAttached(preference);

        if (preference.hasKeyResId(
                R.string.key_dev_atlap_detail_prgrammable)) {

            final boolean flgSupport = AppGlobals.deviceState.isSupported(
                    R.string.key_dev_atlap_detail_prgrammable);

            // The toggle is on only when the feature is supported and the rate is MODE_B, the same
            // test onCreate uses to list every entry.
            boolean checkState = false;

            if (flgSupport) {
                switch (AppGlobals.logger.rate) {
                    case SettingMode.MODE_B:
                        checkState = true;
                        break;

                    default:
                        break;
                }
            }
            preference.defaultValue = checkState;
        }
    }
}
