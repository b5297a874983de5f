/*
 * Describes an authenticated PUT that records a login for the current user on the server's
 * login_history path. The getters supply the URL, JSON Accept and Content-Type values, and a
 * bearer token from UserDefault.
 */
package com.epson.pulsenseview.application.WebAppLoginHistory;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Login 履歴登録
 */
public class AddLoginHistory extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // A null user id is treated as a logic error and throws BadLogicException before the URL
        // is assembled.
        if (UserDefault.getUserId() == null) {
            // 通常あり得ないので実装ロジックの不具合
            throw new BadLogicException();
        }

        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        url += "/" + UserDefault.getUserId() + "/login_history/";

        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    /**
     * The reply is ignored: no request-code check, parsing or local storage happens here, so only
     * sending the request has an effect.
     */
    @Override
    public void responseProcessing(WebResponseEntity webResponse) {

    }
}
