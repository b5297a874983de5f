/*
 * Opens ActivityATLapDetailSetting for a single lap item when its view is clicked. The item's
 * one-based value is turned into a zero-based index into AppGlobals.logger.entries and sent as an
 * intent extra. Clicks whose index falls outside the entry list do nothing.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.ValuePreference;

/**
 * ユーザー項目設定画面ナビゲーションリスナ
 * <br>
 * ユーザの登録項目の設定を参照する画面へ遷移する。
 */
final class LapItemOpenListener
        implements View.OnClickListener {

    /**
     * ATラップ設定画面
     */
    final ActivityATLapSetting setting;

    /**
     * 操作対象のラップユーザ項目
     */
    private final ValuePreference valuePreference;

    /**
     * コンストラクタ
     *
     * @param settingIn アクティビティ
     * @param valuePreferenceIn 操作対象のラップユーザ項目
     */
    public LapItemOpenListener(
            @NonNull
            ActivityATLapSetting settingIn,
            @NonNull
            ValuePreference valuePreferenceIn) {

        this.setting = settingIn;

        this.valuePreference = valuePreferenceIn;
    }

    @Override
    public final void onClick(View view) {

        // value is treated as one-based, so a value of 1 gives index 0.
        int index = valuePreference.value - 1;

        // For example, with three entries, values 1 to 3 send indexes 0 to 2, while a value of 0
        // or 4 returns without navigating.
        if (index < 0 || index >= AppGlobals.logger.entries.size()) {
            return;
        }

        // 所定のアクティビティへナビゲーション
        Intent intent = new Intent(setting.host,
                ActivityATLapDetailSetting.class);

        intent.putExtra("INTENT_KEY_AT_LAP_ITEM_INDEX", index);

        // ナビゲーション
        setting.host.startActivity(intent);
    }
}
