/*
 * Handles the save button of the AT lap setting screen: a click on btn_save_pace calls
 * ActivityATLapSetting.saveAndFinish, and any other view id is ignored. Clicks arrive through
 * onClicked of BlockUIViewClickListener, which is built from the screen's host.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.support.annotation.NonNull;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

/**
 * ATラップ設定操作の保存ボタン選択リスナ。
 */
final class SaveClickListener
        extends BlockUIViewClickListener {

    final ActivityATLapSetting setting;

    public SaveClickListener(
            @NonNull
                    ActivityATLapSetting settingIn) {
        super(settingIn.host);
        this.setting = settingIn;
    }

    @Override
    public final void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save_pace:
                ActivityATLapSetting.saveAndFinish(setting);
                break;

            default:
                break;
        }
    }
}
