/*
 * Shows the app settings screen by placing a new SettingsFragment in its layout's container. This
 * happens on creation and again after every configuration change, so the settings UI is always
 * rebuilt from scratch.
 */
package com.epson.gps.sportsmonitor.ui.appSettings;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;

//SettingsFragmentの表示を行う
public final class ActivitySetting extends DialogHost {

    /*
     * アクティビティのタイトルテキストを取得します。
     */
    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.STR_01_08_00);
    }

    /*
     * 画面のレイアウトのリソースIDを取得します。
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_setting;
    }

    /*
     * 設定フラグメントを配置します。
     */
    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // Unlike ActivityAGPS, the fragment is replaced even when saved state exists, so any
        // restored instance is swapped for a fresh one.
        final Fragment fragment = new SettingsFragment();
        getFragmentManager().beginTransaction()
            .replace(R.id.container, fragment)
            .commit();

    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 設定フラグメントを再生成する
        final Fragment fragment = new SettingsFragment();
        // commitAllowingStateLoss lets the replacement go ahead even if the activity's state has
        // already been saved. The cost is that this transaction can be lost if that saved state is
        // later restored.
        getFragmentManager().beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss();
    }

}
