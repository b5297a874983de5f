/*
 * Callback for the end of a settings info request, receiving the local error and the web response.
 */
package com.epson.pulsenseview.controller;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

// 設定情報の取得完了を受け取る
public interface ISettingPrefController {
    void onCompleteSettingPref(LocalError localError, WebResponseEntity entity);
}
