package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Preferenceの内部的な変化を受け取るリスナです。
 */
interface CustomPreference$OnPreferenceChangeInternalListener {
    /** 自身の状態が変化したときに呼ばれます。 */
    void onInternalChange();
    /** 依存関係に変化があったときに呼ばれます。 */
    void onInternalDependencyChange();
}
