/*
 * Carries out the list edit actions of the target pace setting screen: add, delete, move, finish
 * editing, and the add limit. Each action works on the shared entry list in
 * AppGlobals.sessionStore and on the preference group shown by the fragment. Other code reads the
 * entry at the same index as each preference, so the two must stay aligned.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.TextPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * 一覧のリスナ処理のクラス
 */
final class TargetPaceSettingCallbacks implements ListEditActions {
    final ActivityTargetPaceSetting setting;

    /**
     * 一覧のリスナ処理のコンストラクタ
     *
     * @param setting 目標ペース設定の画面
     */
    TargetPaceSettingCallbacks(ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * 編集：追加処理
     */
    @Override
    public final void onAdd() {
        // The item is added to the shared session list before its preference, which gets the
        // number getPreferenceCount() + 1; for example, 3 gives 4.
        DeviceSetting item = IntervalFactory.createWorkoutItem(AppGlobals.manager, setting.unitSystem);
        AppGlobals.sessionStore.entries.add(item);
        TargetPaceSettingFragment listFragment = setting.getListFragment();
        TextPreference preference = setting.createItem(item, setting.preferenceGroup.getPreferenceCount() + 1);
        listFragment.addPreferenceToGroup(preference, setting.preferenceGroup);
        listFragment.scrollToPreference(preference);
        // Item count and toolbar are refreshed only after the new preference is in the group, so
        // both see the new count.
        setting.updateItemCount();
        setting.toolbarListEdit.updateToolbar();
    }

    /**
     * 編集：削除処理
     */
    @Override
    public final void onDelete() {
        setting.deleteCheckedItems();
    }

    /**
     * 編集：現在選択している項目を一つ前に移動
     */
    @Override
    public final void onMoveDown() {
        CustomPreference targetPreference = setting.getListFragment().getCheckedPreference();
        int start = setting.preferenceGroup.indexOfPreference(targetPreference);
        // This moves the checked item to the lower index start - 1. At index 0 there is nowhere to
        // go, and any negative index also returns.
        if (start <= 0) {
            return;
        }
        // For example, the checked item at index 2 moves to index 1.
        int end = start - 1;
        setting.moveItem(targetPreference, start, end);
    }

    /**
     * 編集：現在選択している項目を一つ後ろに移動
     */
    @Override
    public final void onMoveUp() {
        CustomPreference targetPreference = setting.getListFragment().getCheckedPreference();
        int start = setting.preferenceGroup.indexOfPreference(targetPreference);
        // The last index, getPreferenceCount() - 1, does not move; for example, with 5 items index 4 stays
        // put.
        if (start == setting.preferenceGroup.getPreferenceCount() - 1) {
            return;
        }
        // For example, with 5 items the checked item at index 2 moves to index 3.
        int end = start + 1;
        setting.moveItem(targetPreference, start, end);
    }

    /**
     * 編集終了：選択を解除してツールバーを戻す
     */
    @Override
    public final void onSave() {
        setting.getListFragment().clearCheckedPreferences();
        // The mode is set to NORMAL before updateToolbar so that the redrawn toolbar leaves edit
        // mode.
        setting.toolbarListEdit.mode = ToolbarState.NORMAL;
        setting.toolbarListEdit.updateToolbar();
    }

    /**
     * 項目を追加できるかどうかを返す
     * 項目数が 200 未満のときだけ追加できる
     *
     * @return true：追加が可能  false:追加が出来ない
     */
    @Override
    public final boolean isEditable() {
        // With 199 preferences one more can be added; at 200 this returns false.
        return setting.preferenceGroup.getPreferenceCount() < 200;
    }
}
