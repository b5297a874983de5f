/*
 * Callbacks for a settings screen, each given its SettingPrefType when the screen opens, closes,
 * or finishes with a local error.
 */
package com.epson.pulsenseview.controller;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.view.setting.SettingPrefType;

// 設定画面の開閉と設定の完了を受け取る
public interface ISettingController {
    void onCompleteSettingPref(SettingPrefType prefType, LocalError localError);

    void onCloseSettingPref(SettingPrefType prefType);

    void onOpenSettingPref(SettingPrefType prefType);
}
