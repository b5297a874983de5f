package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Preferenceの変更を受け取るリスナです。
 */
public interface CustomPreference$OnPreferenceChangeListener {

    /**
     * 新しい値への変更を問い合わせます。
     *
     * @param preference The changed preference.
     * @param newValue The new value of the preference.
     * @return True to update the state of the preference with the new value.
     */
    boolean onPreferenceValueChange(CustomPreference preference, Object newValue);

    /**
     * 明示的にnotifyChangedが呼ばれた場合に呼ばれる。
     * @param preference The changed preference.
     */
    void onPreferenceChanged(CustomPreference preference);
}
