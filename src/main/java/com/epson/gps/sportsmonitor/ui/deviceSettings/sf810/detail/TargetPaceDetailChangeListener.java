package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * CustomPreference を変更した時のリスナ
 */
final class TargetPaceDetailChangeListener implements CustomPreference.OnPreferenceChangeListener {
    /**
     * Activity whose picker state decides whether a value change is accepted, and which is
     * refreshed after a change.
     */
    final ActivityTargetPaceDetailSetting detailSetting;

    /**
     * 変更リスナのコンストラクタ
     *
     * @param detailSetting 設定画面のアクティビティ
     */
    TargetPaceDetailChangeListener(final ActivityTargetPaceDetailSetting detailSetting) {
        this.detailSetting = detailSetting;
    }

    /**
     * CustomPreference が変更された時に呼び出されるリスナ処理
     *
     * @param preference 変更されたCustomPreference
     */
    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // The state is set before onPaceTypeSelected and refreshPaceTypeValue run, so both see the title and
        // summary update state.
        detailSetting.pickerState = PaceDetailState.CHANGING_TITLE_SUMMARY;
        ActivityTargetPaceDetailSetting.onPaceTypeSelected(detailSetting);
        ActivityTargetPaceDetailSetting.refreshPaceTypeValue(detailSetting);
    }

    /**
     * CustomPreference が変更される時に呼び出されるリスナ処理
     *
     * @param preference 変更されるCustomPreference
     * @param newValue   プリファレンスの新しい値
     * @return ピッカーの範囲変更中でなければ true
     */
    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference,
                                                 Object newValue) {
        // Rejects the new value only while the picker range is being changed; a null state does
        // not match, so the value is accepted.
        return !PaceDetailState.CHANGING_NUMBER_PICKER_RANGE.equals(detailSetting.pickerState);
    }
}
