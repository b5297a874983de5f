/*
 * Decides whether the range dialog may close by reading the start and end picker values and
 * passing them to ActivityATLapDetailSetting.isRangeValid, whose result is returned unchanged.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

/**
 * CustomNumberRangePickerのサポートクラス
 * 範囲確定時のイベントリスナ
 */
final class RangeConfirmListener
        implements CustomDialogPreference.DialogButtonOnClickListener {

    final ActivityATLapDetailSetting setting;

    RangeConfirmListener(
            ActivityATLapDetailSetting settingIn) {
        this.setting = settingIn;
    }

    @Override
    public final boolean shouldDismiss() {
        int startValue = setting.rangePreference.startPicker.getValue();
        int endValue = setting.rangePreference.endPicker.getValue();

        return ActivityATLapDetailSetting.isRangeValid(setting, startValue, endValue);
    }
}
