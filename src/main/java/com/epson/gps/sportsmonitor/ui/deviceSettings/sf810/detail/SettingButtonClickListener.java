/*
 * When the confirm button is clicked, saves the target pace settings and closes the screen through
 * setting.saveAndFinish. The click arrives through a BlockUIViewClickListener base built with the
 * host activity.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

/**
 * 確定ボタン選択時のリスナ処理
 */
final class SettingButtonClickListener extends BlockUIViewClickListener {
    final ActivityTargetPaceSetting setting;

    public SettingButtonClickListener(final ActivityTargetPaceSetting setting) {
        super(setting.host);
        this.setting = setting;
    }

    /**
     * 確定ボタン押下時の処理
     *
     * @param view ボタン押下のビュー
     */
    @Override
    public final void onClicked(View view) {
        // Clicks from views with any other id are ignored.
        if (view.getId() == R.id.button_confirm) {
            setting.saveAndFinish();
        }
    }
}
