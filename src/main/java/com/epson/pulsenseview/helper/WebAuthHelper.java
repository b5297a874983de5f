/*
 * Keeps the stored OAuth2 access token usable. isUpdateAccessToken decides from UserDefault
 * whether a refresh is due. doUpdateAccessToken posts the stored refresh token through
 * WebRequestAgent.sendRequestThread, blocking until the reply comes back. It parses a successful
 * body into an Oauth2AuthToken, saves the new token in UserDefault and records a login history
 * entry. Each kind of failure increments its own ErrorCountHelper counter.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;

import com.epson.pulsenseview.application.WebAppLoginHistoryRecords;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Pulsense WebService認証Helperクラス.<br>
 * <p>
 * アクセストークンの期限判定および、リフレッシュトークンによるアクセストークンの更新
 * アクセストークン取得のWeb処理はWebレスポンスの為、処理結果はWebResponseEntityにて返す
 * UserDefaultを用い、認証情報の保存を実施。
 *
 */
public class WebAuthHelper {

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public WebAuthHelper(Context context) {
        this.context = context;
    }

    /**
     * アクセストークン更新判定(WebServiceAPI)処理.</br>
     * アクセストークンの更新が必要か判定を実施。</br>
     *
     * @return ture:更新あり </br>false:更新なし
     */
    public boolean isUpdateAccessToken() {
        boolean isResult = false;
        // True exactly when UserDefault.isAccessTokenExpiresIn() reports false.
        isResult = !UserDefault.isAccessTokenExpiresIn();

        return isResult;
    }

    /**
     * アクセストークン更新（WebAPI)処理.
     * レスポンス処理に伴う結果の取得。
     *
     * @return WEBレスポンスデータ。失敗の場合は{@code null}
     */
    public WebResponseEntity doUpdateAccessToken() {
        WebResponseEntity webResponseEntity = refreshAccessToken(UserDefault.getRefreshToken());

        int debugCode = 0;

        // Only an OK response is parsed, but the entity is returned to the caller in every case,
        // including when parsing fails and nothing is stored.
        if (webResponseEntity != null && webResponseEntity.isOk()) {

            Gson json = new Gson();
            Oauth2AuthToken authToken = null;

            try {
                // The body bytes are decoded as UTF-8 before Gson maps the JSON onto
                // Oauth2AuthToken.
                authToken = json.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), Oauth2AuthToken.class);
                LogUtils.d(LogUtils.m() + ":アクセストークンの取得");
            } catch (JsonSyntaxException e) {
                ErrorCountHelper.incrementRefreshAccessTokenInternalFailed();
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                ErrorCountHelper.incrementRefreshAccessTokenInternalFailed();
                e.printStackTrace();
            }
            // 解析に失敗した場合はトークンを保存しない
            if (authToken != null) {
                // The current time and the server's expires_in are stored together with the new
                // token.
                UserDefault.setAccessToken(authToken.getAccess_token(), Calendar.getInstance(), authToken.getExpires_in());
                // A token refresh is logged through addLoginHistory with false.
                new WebAppLoginHistoryRecords(context).addLoginHistory(false);
            }

        } else {
            if (webResponseEntity != null) {
                debugCode = webResponseEntity.getStatusCode();
            }
            LogUtils.d(LogUtils.m() + ":アクセストークンの取得に失敗:" + debugCode);

            // A null entity means no response reached the app and counts as a network failure; a
            // non-null entity that is not OK counts as a server failure.
            if (webResponseEntity == null) {
                ErrorCountHelper.incrementRefreshAccessTokenNetworkFailed();
            } else {
                ErrorCountHelper.incrementRefreshAccessTokenServerFailed();
            }
        }

        return webResponseEntity;
    }

    /**
     * アクセストークン取得処理.<br>
     * UserDefaultからアクセストークンを取得する。<br>
     *
     * @return アクセストークン
     */
    public String getAccessToken() {
        return UserDefault.getAccessToken();
    }

    /**
     * リフレッシュトークンによるアクセストークン更新（WebAPI)処理.<br>
     * リフレッシュトークンによるアクセストークンの再取得処理.<br>
     * レスポンス処理に伴う結果の取得.<br>
     * 失敗の場合は{@link WebRequestAgent#sendRequestThread(Context, WebRequestEntity, boolean)}が{@code null}を返す。.
     *
     * @param refreshToken リフレッシュトークン
     * @return WEBレスポンスデータ。失敗の場合は{@code null}
     */
    private WebResponseEntity refreshAccessToken(String refreshToken) {
        LogUtils.d(LogUtils.m());

        WebRequestEntity webRequestEntity = new WebRequestEntity();
        webRequestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.GET_ACCESS_TOKEN);

        Map<String, String> params = new HashMap<String, String>();
        // OAuth2 refresh grant: grant_type=refresh_token plus the stored refresh token, sent as
        // POST parameters.
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        webRequestEntity.setPostParams(params);

        ///トークン更新 設定項目
        boolean chkToken = false;

        // checkToken is false, so the nested WebRequestThread skips its own refresh check; with
        // true, it could call doUpdateAccessToken again from inside this refresh.
        WebResponseEntity webResponseEntity = WebRequestAgent.sendRequestThread(context, webRequestEntity, chkToken);

        return webResponseEntity;
    }

    /**
     * Context passed on to WebRequestAgent and WebAppLoginHistoryRecords.
     */
    private Context context;

}
