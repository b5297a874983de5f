/*
 * Builds and maintains the target pace setting screen from the shared session store in AppGlobals:
 * the list display toggle, the pace range switch, the target time picker and the list of target
 * pace items. onCreate wires listeners and fills the pace group. onPreferenceAttached sets each
 * preference's starting value from sessionStore.state and sessionStore.count.
 * onPreferenceViewCreated keeps the time TextView in the activity's unitLabel so that
 * onPreferenceConfigurationChanged can rewrite it later. It reads and writes several fields of the
 * owning ActivityTargetPaceSetting, including preferenceGroup, toolbarListEdit, unitLabel and
 * targetEnabled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.TextPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 目標ペース設定画面のプリファレンス
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class TargetPaceSettingFragment extends BasePreferenceFragment {
    final ActivityTargetPaceSetting setting;

    /**
     * 設定画面のコンストラクタ
     *
     * @param setting 設定画面のアクティビティ
     */
    public TargetPaceSettingFragment(ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * アクティビティが生成される時に呼ばれる
     *
     * @param savedInstanceState 状態保存の Bundle オブジェクト
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.enableSingleChoice();
        super.onCreate(savedInstanceState);
        setPreferencesFromResource(R.xml.settings_target_pace);
        // preferenceGroup must be assigned before any createItem or addPreferenceToGroup call
        // below, and before the list edit callbacks use it.
        setting.preferenceGroup = (CustomPreferenceGroup) findPreferenceByResId(R.string.key_target_pace_custom_group);
        CustomPreference preference = findPreferenceByResId(R.string.key_dev_targetpace_detail_programmable);
        // 表示モード切替えの初期化
        int offset = 1;
        // offset is the number of entries shown. It is 1 unless the device supports the
        // programmable list and the state is State.ONE, in which case every entry is shown and the
        // edit toolbar appears. For example, 4 entries in state ONE give 4 preferences.
        if (AppGlobals.deviceState.isSupported(R.string.key_dev_targetpace_detail_programmable)) {
            preference.changeListener = new ToggleChangeListener(setting);
            if (AppGlobals.sessionStore.state == State.ONE) {
                offset = AppGlobals.sessionStore.entries.size();
                setting.toolbarListEdit.mode = ToolbarState.NORMAL;
            } else {
                setting.toolbarListEdit.mode = ToolbarState.HIDDEN;
            }
        } else {
            // Unsupported devices get the toggle in text colour mode 1 and have the state forced
            // to ZERO, so later reads of sessionStore.state see the single-item mode.
            preference.setTextColorMode(1);
            setting.toolbarListEdit.mode = ToolbarState.HIDDEN;
            AppGlobals.sessionStore.state = State.ZERO;
        }
        // The toolbar is redrawn only after every branch above has chosen its mode.
        setting.toolbarListEdit.updateToolbar();

        // pref_target_pace_unit の初期化
        preference = findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range);
        preference.changeListener = new PreferenceValueListener(setting);

        // ペース目標時間の初期化
        CustomNumberRangePickerDialogPreference rangePreference = (CustomNumberRangePickerDialogPreference) findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range_value);
        rangePreference.changeListener = new PreferenceValueListener(setting);
        // The positive button listener checks the picked time before the dialog may close.
        rangePreference.positiveClickListener = new RangePickerButtonListener(setting, rangePreference);

        // 目標ペース一覧の初期化
        CustomPreferenceGroup targetPaceGroup = setting.preferenceGroup;
        ArrayList<DeviceSetting> items = AppGlobals.sessionStore.entries;
        // The entry list must hold at least offset entries, since index 0 is read even in
        // single-item mode. Each preference is numbered index + 1, so the first is 1.
        for (int index = 0; index < offset; index++) {
            DeviceSetting item = items.get(index);
            TextPreference textPreference = setting.createItem(item, index + 1);
            super.addPreferenceToGroup(textPreference, targetPaceGroup);
        }
    }

    /**
     * アクティビィが生成されて画面設定が復元されたとき呼ばれる
     *
     * @param savedInstanceState 状態保存の Bundle オブジェクト
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Item count and toolbar are refreshed once more here, after onCreate has filled the
        // group.
        setting.updateItemCount();
        setting.toolbarListEdit.updateToolbar();
    }

    /**
     * プリファレンスの View が生成された時に呼ばれる
     *
     * @param preference View が生成された CustomPreference
     * @param view       生成された CustomPreference の View
     */
    @Override
    public final void onPreferenceViewCreated(CustomPreference preference, View view) {
        super.onPreferenceViewCreated(preference, view);
        if (preference.hasKeyResId(R.string.key_dev_targetpace_detail_menu_range_value)) {// ペース目標時間の表示設定
            TextView timeView = (TextView) view.findViewById(R.id.pref_settings_digit_multi_text);
            // A zero total is replaced with OffsetResolver.resolveOffset(false), so the label
            // below is built from that value instead of 0.
            if (AppGlobals.sessionStore.count == 0) {
                // 時間が 0 のときもう一回設定をし直す
                AppGlobals.sessionStore.setCount(OffsetResolver.resolveOffset(false));
            }
            if (timeView != null) {// 表示用の TextView を保持
                // unitLabel is stored for onPreferenceConfigurationChanged, which writes to it
                // without a null check.
                setting.unitLabel = timeView;
                // The total is split with / 60 and % 60: a count of 125 gives 2 through
                // minuteFormat and 5 through secondFormat.
                int hours = AppGlobals.sessionStore.count / 60;
                int minutes = AppGlobals.sessionStore.count % 60;
                timeView.setText(String.format(setting.minuteFormat, hours) + String.format(setting.secondFormat, minutes));
                if (setting.targetEnabled) {// 時間が有効なら通常色、無効ならグレー
                    timeView.setTextColor(ColorResources.getColor(R.color.black));
                } else {
                    timeView.setTextColor(ColorResources.getColor(R.color.grey));
                }
            }
        }
    }

    /**
     * 選択中のプリファレンスを解除するメソッド
     */
    public final void clearCheckedPreferences() {
        // Passing null clears the base class's checked selection.
        super.setCheckedPreferences(null);
    }

    /**
     * チェックボックスの変更が通知された
     * チェックされた場合は親クラスの処理に送らない。
     *
     * @param preference リスナを呼び出す CustomPreference
     * @param checked    チェックボックスの選択値
     * @return チェックされた場合は true
     */
    @Override
    public final boolean onPreferenceCheckedChanged(CustomPreference preference,
                                                    boolean checked) {
        if (checked) {
            showWarning(preference);
            return true;
        } else {
            return super.onPreferenceCheckedChanged(preference, checked);
        }
    }

    /**
     * CustomPreference がアタッチされた時に呼ばれる
     *
     * @param preference アタッチされた CustomPreference
     */
    @Override
    public final void onPreferenceAttached(CustomPreference preference) {
        super.onPreferenceAttached(preference);
        boolean select = false;// トグルボタンの初期値を表すためのフラグ
        int keyResId = preference.keyResId;
        switch (keyResId) {
            case R.string.key_dev_targetpace_detail_programmable:// 目標ペース一覧の表示モード切替え
                // On devices without the programmable list, select stays false, so the toggle
                // starts off.
                if (AppGlobals.deviceState.isSupported(R.string.key_dev_targetpace_detail_programmable)) {
                    // state - 1 indexes displayModeMap, where 2 stands for State.ONE and 1 for
                    // State.ZERO; an unmapped slot holds 0, reaches default and starts off.
                    switch (PreferenceSwitchMaps.displayModeMap[AppGlobals.sessionStore.state - 1]) {
                        case 2:// 設定がオンの場合
                            select = true;
                            break;
                        case 1:// 設定がオフの場合
                        default:
                            select = false;
                    }
                }
                preference.defaultValue = select;
                break;
            case R.string.key_dev_targetpace_detail_menu_range_value:// ペース目標時間
                // A zero total keeps the getDefaultTargetTime defaults, greys the text and disables
                // the target; otherwise slot 0 gets hours and slot 1 the remaining minutes.
                int[] initialValues = ActivityTargetPaceSetting.getDefaultTargetTime();
                if (AppGlobals.sessionStore.count == 0) {
                    preference.setTextColorMode(1);
                    preference.defaultValue = initialValues;
                    setting.targetEnabled = false;
                } else {
                    preference.setTextColorMode(0);
                    // A count of 125 gives initialValues {2, 5}.
                    initialValues[0] = AppGlobals.sessionStore.count / 60;
                    initialValues[1] = AppGlobals.sessionStore.count % 60;
                    preference.defaultValue = initialValues;
                    setting.targetEnabled = true;
                }
                break;
            case R.string.key_dev_targetpace_detail_menu_range:// 時間が設定されていればオン
                // The range switch starts on exactly when a non-zero total is stored, matching
                // targetEnabled in the case above.
                if (AppGlobals.sessionStore.count == 0) {
                    preference.defaultValue = Boolean.FALSE;
                } else {
                    preference.defaultValue = Boolean.TRUE;
                }
                break;
        }
    }

    /**
     * 設定変更時に時間表示と目標ペース一覧を再表示する
     *
     * @param preference       コンフィグレーションが変更された CustomPreference
     * @param newConfiguration 新しい Configuration オブジェクト
     */
    @Override
    public final void onPreferenceConfigurationChanged(CustomPreference preference, Configuration newConfiguration) {
        super.onPreferenceConfigurationChanged(preference, newConfiguration);
        // initFormats runs first so that the rebuilt text uses the formats for the new
        // configuration.
        setting.initFormats();
        int hours = AppGlobals.sessionStore.count / 60;
        int minutes = AppGlobals.sessionStore.count % 60;
        // unitLabel is expected to have been set by onPreferenceViewCreated before any
        // configuration change arrives.
        TextView textView = setting.unitLabel;
        textView.setText(String.format(setting.minuteFormat, hours) + String.format(setting.secondFormat, minutes));

        // 目標ペース一覧の再描画する
        int targetPaceSize = setting.preferenceGroup.getPreferenceCount();
        // Each preference is rebound to the entry at the same index with number index + 1, so the
        // entry list must be at least as long as the group.
        for (int index = 0; index < targetPaceSize; index++) {
            DeviceSetting item = AppGlobals.sessionStore.entries.get(index);
            TextPreference preferenceAt = (TextPreference) setting.preferenceGroup.getPreference(index);
            setting.bindItem(item, preferenceAt, index + 1);
        }
    }

    /**
     * 親クラスの処理を呼び出す
     *
     * @param targetPreference 追加されたプリファレンス
     * @param targetGroup      プリファレンスが追加されていくグループ
     * @return 親クラスの戻り値
     */
    @Override
    public final int addPreferenceToGroup(CustomPreference targetPreference, CustomPreferenceGroup targetGroup) {
        // This method, scrollToPreference, getCheckedPreferences and getCheckedPreference only
        // delegate to the base class, giving the activity and list callbacks a way to call them.
        return super.addPreferenceToGroup(targetPreference, targetGroup);
    }

    /**
     * 指定されたプリファレンスまでスクロールして表示します。
     *
     * @param preference スクロールされるプリファレンス
     */
    @Override
    public final void scrollToPreference(CustomPreference preference) {
        super.scrollToPreference(preference);
    }

    /**
     * チェックされたプリファレンスの一覧を取得するメソッド
     */
    @Override
    public final List<CustomPreference> getCheckedPreferences() {
        return super.getCheckedPreferences();
    }

    /**
     * チェックされたプリファレンスを取得するメソッド
     */
    @Override
    public final CustomPreference getCheckedPreference() {
        return super.getCheckedPreference();
    }
}
