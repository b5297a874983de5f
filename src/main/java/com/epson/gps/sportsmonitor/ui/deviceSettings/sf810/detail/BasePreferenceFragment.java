/*
 * Once a preference screen is bound, flattens every preference on it into one list, depth first
 * with each category placed before its children, and then looks each one up by its key in
 * AppGlobals.deviceState. Through PreferenceTypeMap, the SettingState found decides whether the
 * preference is removed, dimmed or left as is. Subclasses call isAvailable and showStatusToast,
 * which read the device state again on each call, so they see the current setting rather than a
 * cached one.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.support.SettingState;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceScreen;

import java.util.ArrayList;

/**
 * <p>端末のPreference表示クラスです。
 *
 * @see CustomPreferenceFragment
 * @see CustomPreferenceScreen
 */
public class BasePreferenceFragment extends CustomPreferenceFragment {

    @Override
    public void onPreferenceScreenBound(final CustomPreferenceScreen screen) {
        super.onPreferenceScreenBound(screen);

        // Preference毎の初期化処理
        final ArrayList<CustomPreference> preferences = new ArrayList<>();
        addAllPreferences(screen, preferences);

        for (final CustomPreference p : preferences) {
            resolveState(p);
        }
    }

    /** Preferenceを列挙する */
    private void addAllPreferences(final CustomPreferenceScreen screen,
                                   final ArrayList<CustomPreference> preferences) {

        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            final CustomPreference p = screen.getPreference(i);
            addPreferenceRecursive(p, preferences);
        }
    }

    /** Preferenceを再帰的に階層構造を列挙 */
    private void addPreferenceRecursive(final CustomPreference pref, final ArrayList<CustomPreference> preferences) {
        preferences.add(pref);

        // Only categories are descended into, and a category's own entry is added above, so it is
        // resolved and can be removed like any other preference.
        if (pref instanceof CustomPreferenceCategory) {
            final CustomPreferenceCategory category = (CustomPreferenceCategory) pref;
            for (int i = 0; i < category.getPreferenceCount(); ++i) {
                final CustomPreference inner = category.getPreference(i);
                addPreferenceRecursive(inner, preferences);
            }
        }
    }

    /** Preferenceの状態判定 */
    private SettingState resolveState(final CustomPreference pref) {
        final SettingState value = AppGlobals.deviceState.getSetting(pref.keyResId);

        // colorRes is shifted to a zero-based index, so it must lie from 1 to SettingColor.INVALID
        // or the array lookup throws; a color whose slot was never set maps to 0 and reaches
        // default.
        switch (PreferenceTypeMap.ordinalMap[value.colorRes - 1]) {
            // ColorType.WARNING
            case 1:
                removePreferenceByResId(pref.keyResId);
                break;
            // ColorType.DIMMED
            case 2:
                // Mode 1 is the dimmed text; WaypointPreferenceFragment sets 0 for normal text.
                pref.setTextColorMode(1);
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * 設定可否判定
     *
     * @param pref 対象のPreference
     * @return Preferenceが設定可能な場合true
     */
    protected final boolean isAvailable(final CustomPreference pref) {
        // This runs resolveState again, so a call can also remove or dim the preference as a side
        // effect.
        return resolveState(pref).isSupported();
    }

    /**
     * ステータスToast (メッセージ指定なし)
     *
     * @param pref 対象のPreference
     */
    protected static void showWarning(final CustomPreference pref) {
        showStatusToast(pref, -1);
    }

    /**
     * ステータスToast
     *
     * @param pref 対象のPreference
     * @param resid サポート済みの場合に表示するメッセージ (-1の場合は表示しない)
     */
    protected static void showStatusToast(final CustomPreference pref, final int resid) {
        final SettingState value = AppGlobals.deviceState.getSetting(pref.keyResId);

        // サポート済み
        if (value.isSupported()) {
            // 選択状態
            if (resid != -1) {
                ApplicationMain.showToast(resid);
            }
        } else {
            // 非サポート状態
            if (value.hasCode()) {
                ApplicationMain.showToast(value.code);
            }
        }
    }
}
