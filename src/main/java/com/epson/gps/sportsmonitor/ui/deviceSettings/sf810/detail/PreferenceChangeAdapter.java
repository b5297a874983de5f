/*
 * Forwards each preference change to DetailPreferenceHandler.applyPreferenceChange for its owner.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * プリファレンス値変更に伴う後続処理を行う
 */
final class PreferenceChangeAdapter implements CustomPreference.OnPreferenceChangeListener {

    /** 変更通知先 */
    final DetailPreferenceHandler owner;

    PreferenceChangeAdapter(DetailPreferenceHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        DetailPreferenceHandler.applyPreferenceChange(owner, preference);
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object value) {
        // Returning true accepts every proposed value; nothing is checked here.
        return true;
    }
}
