/*
 * Sends an asynchronous request that adds a login-history record for the stored user, through
 * WebRequestAgent, and passes the outcome to the caller's WebResponseListener.
 */
package com.epson.pulsenseview.application.loginHistory;

import android.app.Activity;

import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.helper.WebResponseListener;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * ログイン履歴用 Application Model
 */
public class LoginHistoryApp extends BaseAppModel {
    /**
     * コンストラクタ
     * @param activity 呼び出し元Activity
     */
    public LoginHistoryApp(final Activity activity) {
        super(activity);
    }

    /**
     * 登録要求
     * @param listener コールバック
     */
    public void addData(WebResponseListener listener) {
        // 引数を設定
        WebRequestEntity webRequest = new WebRequestEntity();
        // The request code picks the add-login-history call, and the user id is its only URL
        // parameter.
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_LOGIN_HISTORY);
        webRequest.setUrlParams(new String[]{UserDefault.getUserId()});
        // The user id and access token are read from UserDefault each time addData runs, so the
        // request always uses the values stored at that moment.
        webRequest.setAccessToken(UserDefault.getAccessToken());

        // WebRequest（非同期）実行
        WebRequestAgent.sendRequestTask(getContext(), webRequest, listener, false);
    }

    // ------------------------------------------------------------------------

    /**
     * 読込時のコールバック
     */
    public interface Callback {
        /**
         * データ取得完了（通信完了）時
         */
        void onReadComplete(LocalError result, WebResponseEntity webResponse);
    }
}
