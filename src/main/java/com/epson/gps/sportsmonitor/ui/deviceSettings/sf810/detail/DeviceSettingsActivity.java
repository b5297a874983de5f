/*
 * Base activity for device-settings detail screens. onCreateCompleted reads LaunchParameters from
 * the DEVICE_SETTINGS_LAUNCH_PARAMETERS extra and takes the shared settings. It replaces
 * AppGlobals.deviceState with a new DeviceSettingTable built from the manager and session key,
 * then installs a DetailPreferenceFragment. reloadPending skips the first onStart, and each later
 * start refreshes every entry in preferences2. filterSupported relies on AppGlobals.deviceState
 * being set, as onCreateCompleted does.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.ProgressActivityBase;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.List;

/**
 * デバイス設定画面のテンプレートとなるActivity
 */
public abstract class DeviceSettingsActivity extends ProgressActivityBase {
    
    /** Preferenceの Fragment */
    private DetailPreferenceFragment settingsFragment;
    
    /**
     * 呼び出し元から渡された起動パラメータ
     */
    public LaunchParameters launchParameters;

    int[] primaryFieldIds;

    int[] secondaryFieldIds;


    /** Preference再読み込みが必要か */
    private boolean reloadPending;
    
    /** リスト加工前の定義済み設定項目 */
    List<CustomPreference> preferences2;
    
    /** 現在の設定保持 */
    SyncData deviceModel;
    
    /**
     * タイトル設定・PreferenceFragment設定
     */
    @Override
    public void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        
        // 呼び出し元から渡されたデータ
        this.launchParameters = (LaunchParameters) getIntent().getParcelableExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS");
        deviceModel = AppGlobals.settings;
        AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, AppGlobals.sessionKey);
        
        // titleの指定がない場合はタイトルを変更しない
        if (launchParameters.titleResId != 0) {
            setTitle(launchParameters.titleResId);
        }

        // Preference生成
        reloadPending = true;
        settingsFragment = new DetailPreferenceFragment(this);
        getFragmentManager().beginTransaction().replace(R.id.preferenceCustomLayout, settingsFragment).commit();
    }
    
    /**
     * 画面表示時にPreference値を初期化する
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!reloadPending) {
            for (CustomPreference pref : this.preferences2) {
                DetailPreferenceFragment.refreshPreference(settingsFragment, pref);
            }
        }
    }
    
    /**
     * 画面が表示されなくなった時の処理
     */
    @Override
    public void onStop() {
        // Cleared before super.onStop, so the next onStart refreshes.
        reloadPending = false;
        super.onStop();
    }

    /**
     * 先頭3件のうち端末が対応している設定の値だけを抽出する
     * 
     * @param table 設定IDと値の組の配列
     * @return 対応している設定の値
     */
    static int[] filterSupported(int[][] table) {
        IntegerHeadList values = new IntegerHeadList();
        // Reads exactly the first three rows, so the table needs at least three rows of two
        // columns: column 0 is a setting ID, column 1 its value. For example,
        // {{10,1},{11,2},{12,3}} with only 10 and 12 supported gives {1,3}.
        for (int i = 0; i < 3; i++) {
            if (AppGlobals.deviceState.isSupported(table[i][0])) {
                values.add(Integer.valueOf(table[i][1]));
            }
        }
        return ArrayUtils.toIntArray(values);
    }

}
