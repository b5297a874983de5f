/*
 * Callback for the end of an activation info request, receiving the local error and the web
 * response.
 */
package com.epson.pulsenseview.controller;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

// アクティベーション情報の取得完了を受け取る
public interface IActivationPrefController {
    void onCompleteActivationPref(LocalError localError, WebResponseEntity entity);
}
