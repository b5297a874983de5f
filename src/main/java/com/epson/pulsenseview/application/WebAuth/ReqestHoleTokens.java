/*
 * Describes a POST to the OAuth2 token endpoint with the query subject=user, authenticated with
 * HTTP Basic client credentials. It sends a form-encoded body and expects JSON back, and response
 * handling is inherited from the base class.
 */
package com.epson.pulsenseview.application.WebAuth;

import android.util.Base64;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.HttpMethod;

public class ReqestHoleTokens extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    public ReqestHoleTokens() {
    }

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/oauth2/auth" + "/token?subject=user";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    // クライアント認証情報のセット。
    @Override
    public String getAuthorization() {
        // Client id and secret are joined with a colon and Base64-encoded without line breaks, so
        // they form a single Basic header value.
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
