/*
 * Carries out the edit toolbar's commands on the lap list of an ActivityATLapSetting: add, delete,
 * move up, move down and save, plus a check on whether another lap may be added. Adding creates a
 * Parameter, appends it to AppGlobals.logger.entries and adds a ValuePreference for it to
 * lapGroup, so the shared entry list and the preference group grow together. Deletes and moves are
 * handed to static helpers on ActivityATLapSetting. After each change the lap count and toolbar
 * are refreshed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.setting.Parameter;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.ValuePreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class LapEditActions
        implements ListEditActions {

    /**
     * Screen whose lap group, fragment and toolbar every action reads and updates.
     */
    final ActivityATLapSetting setting;

    LapEditActions(ActivityATLapSetting settingIn) {
        this.setting = settingIn;
    }

    @Override
    public final void onAdd() {

        // The new lap's display number is one past the current count from getPreferenceCount. For example,
        // it is 4 when three laps exist.
        int value = setting.lapGroup.getPreferenceCount() + 1;

        Parameter parameter =
                IntervalFactory.createLapItem(
                        AppGlobals.manager, setting.lapMode);

        // The new entry goes to the end of the shared entry list, and the preference built below
        // carries the display number computed above.
        AppGlobals.logger.entries.add(parameter);

        LapSettingFragment fragment = setting.getLapFragment();

        ValuePreference preference =
                setting.createLapItem(parameter, value);

        fragment.addPreferenceToGroup(preference,
                setting.lapGroup);

        // 追加されたラップ項目を表示する。
        fragment.scrollToPreference(preference);

        // 編集情報を更新
        setting.updateLapCount();

        // ツールバーの状態を更新
        setting.toolbar.updateToolbar();
    }

    @Override
    public final void onDelete() {
        ActivityATLapSetting.deleteCheckedItems(setting);
    }

    @Override
    public final void onMoveUp() {

        CustomPreference preference =
                setting.getLapFragment().getCheckedPreference();

        // The checked item's position in the group is the source index for the move.
        int from = setting.lapGroup.indexOfPreference(preference);

        // 最上位のラップかどうかをチェック
        if (from <= 0) {
            return;  // 何もしない
        }

        int to = from - 1;

        ActivityATLapSetting.moveItem(setting, preference, from, to);
    }

    @Override
    public final void onMoveDown() {

        CustomPreference preference =
                setting.getLapFragment().getCheckedPreference();

        int from = setting.lapGroup.indexOfPreference(preference);

        // 最下位のラップかどうかをチェック
        if (from == setting.lapGroup.getPreferenceCount() - 1) {
            return;  // 何もしない
        }

        int to = from + 1;

        ActivityATLapSetting.moveItem(setting, preference, from, to);
    }

    @Override
    public final void onSave() {

        // チェック状態を解除する。
        setting.getLapFragment().clearCheckedPreferences();

        // ツールバーの状態を更新
        setting.toolbar.mode = ToolbarState.STATE_B;
        setting.toolbar.updateToolbar();
    }

    @Override
    public final boolean isEditable() {
        // 登録できるラップ数は200件まで
        if (setting.lapGroup.getPreferenceCount() >= 200) {
            return false;
        }
        return true;
    }
}
