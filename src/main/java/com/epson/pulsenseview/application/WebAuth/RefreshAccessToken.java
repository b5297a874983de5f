/*
 * Describes a POST to the OAuth2 token endpoint, authenticated with HTTP Basic client credentials,
 * with a form-encoded body and a JSON reply expected. Response handling is inherited from the base
 * class.
 */
package com.epson.pulsenseview.application.WebAuth;

import android.util.Base64;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.HttpMethod;

// Refresh
public class RefreshAccessToken extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {
    public RefreshAccessToken() {

    }

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/oauth2/auth" + "/token";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    // クライアント認証情報のセット。
    @Override
    public String getAuthorization() {
        // The client id and secret are joined with a colon and Base64-encoded, and NO_WRAP keeps
        // the result on one header line. For example, id a and secret b give "Basic YTpi".
        return "Basic " + String.valueOf(Base64.encodeToString(
                (AppConfig.getAuthClicneID() + ":" + AppConfig.getAuthClicneSecret()).getBytes(), Base64.NO_WRAP));
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

}
