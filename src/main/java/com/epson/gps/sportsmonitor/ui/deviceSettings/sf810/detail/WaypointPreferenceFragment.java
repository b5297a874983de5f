/*
 * Builds the waypoint preference screen from XML, hooks a shared PreferenceChangeHandler onto each
 * leaf preference and collects those leaves in top.preferences4. Each activity preference is
 * filled in two ways. With type 0, on attach, it sets the default value and summary; with type 1,
 * after a change or refreshPreference, it sets the list value instead. updatePreference reads a
 * workout option slot to show the assigned waypoint or an unset message, and saveSelection writes
 * the chosen list entry back into that slot. The two must therefore agree on how list indexes map
 * to waypoint keys.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.QuaternaryMode;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;

/**
 * <p>ウェイポイント設定のPreference表示クラスです。
 *
 * @see BasePreferenceFragment
 * @see ActivityWaypointTop
 */
public final class WaypointPreferenceFragment extends BasePreferenceFragment {

    /** ウェイポイント設定画面 */
    final ActivityWaypointTop top;

    /**
     * Preferenceの変更リスナ
     * @see PreferenceChangeHandler
     */
    private PreferenceChangeHandler changeListener;


    /**
     * インスタンスを生成します。
     * @param inst ウェイポイント設定のactivityのインスタンス
     */
    public WaypointPreferenceFragment(final ActivityWaypointTop inst) {
        super();

        this.top = inst;

        // Created here so it exists before onCreate hands it to each preference.
        this.changeListener = new PreferenceChangeHandler(this);
    }

    /** Preferenceの表示を更新します */
    static void refreshPreference(final WaypointPreferenceFragment fragment, final CustomPreference preference) {
        // Type 1 sets the list value rather than the default, as after a user change.
        fragment.applyPreference(1, preference);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初期化
        this.top.preferences4 = new ArrayList<>();
        this.setPreferencesFromResource(R.xml.preference_waypoint);

        // Preference毎の初期化処理
        for (int i = 0; i < this.preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            final CustomPreference p = this.preferenceManager.preferenceScreen.getPreference(i);
            this.registerPreferences(p);
        }
    }


    /** Preferenceにリスナを設定し、判定対象に追加 */
    private void registerPreferences(final CustomPreference pref) {
        // Categories get no listener and are not collected; only their leaf preferences are.
        if (pref instanceof CustomPreferenceCategory) {
            final CustomPreferenceCategory category = (CustomPreferenceCategory) pref;
            for (int i = 0; i < category.getPreferenceCount(); ++i) {
                final CustomPreference inner = category.getPreference(i);
                this.registerPreferences(inner);
            }
        } else {
            pref.changeListener = this.changeListener;

            // 判定対象に追加
            this.top.preferences4.add(pref);
        }
    }

    /**
     * 選択状態がtrueの場合のトースト通知処理
     */
    @Override
    public boolean onPreferenceCheckedChanged(final CustomPreference preference, final boolean newValue) {
        // A checked preference shows the wait-for-selection toast when supported, or the state's
        // code when not, and accepts the change without asking the base class.
        if (newValue) {

            // 選択状態
            showStatusToast(preference, R.string.common_message_wait_for_selection);
            return true;

        } else {
            // 非選択状態
            return super.onPreferenceCheckedChanged(preference, newValue);
        }
    }

    @Override
    public void onPreferenceAttached(final CustomPreference preference) {
        super.onPreferenceAttached(preference);
        this.applyPreference(0, preference);
    }

    /** Preferenceの項目初期化 */
    private void applyPreference(final int type, final CustomPreference p) {
        // Maps each key to its option slot: bike 2, run 0, walk 1. Other keys are left
        // untouched.
        switch (p.keyResId) {
            case R.string.key_dev_waypoint_activity_bike:
                this.updatePreference(type, p, 2);
                break;
            case R.string.key_dev_waypoint_activity_run:
                this.updatePreference(type, p, 0);
                break;
            case R.string.key_dev_waypoint_activity_walk:
                this.updatePreference(type, p, 1);
                break;
        }
    }

    /** Preferenceの項目表示設定 */
    final void updatePreference(final int myType, final CustomPreference preference, final int optionId) {

        // Unavailable preferences are left untouched here; resolveState may already have removed
        // or dimmed them.
        if (isAvailable(preference)) {

            if (this.top.deviceSettings.waypoints.hasValues()) {

                preference.setTextColorMode(0);
                final OptionSetting option = this.top.deviceSettings.workoutData.get(optionId);
                final int quaternaryMode = option.quaternaryMode;
                // The cast assumes every key reaching this branch belongs to a list preference.
                final CustomListDialogPreference listPreference = (CustomListDialogPreference) preference;
                listPreference.setEntries(this.top.entries);

                // 初期表示値
                if (quaternaryMode == QuaternaryMode.VALUE_1) {
                    final int value = option.fourthValue;
                    final Waypoint point = this.top.deviceSettings.waypoints.get(value);

                    if (!StringUtils2.isBlank(point.name)) {
                        // ウェイポイント名
                        preference.setSummaryText(point.name);
                    } else {
                        // 座標
                        preference.setSummaryText(ActivityWaypointList.formatWaypointName(point));
                    }

                    // The key is turned into a list position: with waypointKeys [5, 9] and
                    // fourthValue 9, index is 1.
                    final int index = ArrayUtils.lastIndexOfValue(this.top.waypointKeys, value);

                    if (myType == 0) {
                        preference.defaultValue = index;
                    } else {
                        listPreference.setValue(index);
                    }
                } else {
                    preference.setSummary(R.string.common_message_unset);

                    if (myType == 0) {
                        preference.defaultValue = ActivityWaypointTop.getAddEntryIndex(this.top);
                    } else {
                        listPreference.setValue(ActivityWaypointTop.getAddEntryIndex(this.top));
                    }
                }

            } else {
                // With no waypoints the preference is dimmed, and the unset summary is written
                // only on the attach fill.
                if (myType == 0) {
                    preference.setSummary(R.string.common_message_unset);
                }

                preference.setTextColorMode(1);
            }
        }
    }

    final void saveSelection(final CustomPreference preference, final int optionID) {
        final CustomListDialogPreference lsp = (CustomListDialogPreference) preference;
        // Reads the list value, so it must be an Integer.
        final int index = (Integer) lsp.getValue();

        // 保存
        final OptionSetting option = this.top.deviceSettings.workoutData.get(optionID);
        // Choosing the add entry clears the slot to VALUE_0. Any other index stores its key, so
        // with waypointKeys [5, 9], index 1 saves 9 under VALUE_1.
        if (ActivityWaypointTop.getAddEntryIndex(this.top) == index) {
            option.quaternaryMode = QuaternaryMode.VALUE_0;
        } else {
            final int value = this.top.waypointKeys.get(index);
            option.quaternaryMode = QuaternaryMode.VALUE_1;
            option.setFourthValue(value);
        }
    }
}
