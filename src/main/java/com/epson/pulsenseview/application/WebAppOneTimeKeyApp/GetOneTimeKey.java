/*
 * Describes an authenticated GET that asks the server to issue a one-time key for the current
 * user. The getters build the onetime_key_issue URL from the user id in UserDefault and attach a
 * bearer token. responseProcessing verifies that the reply belongs to GET_ONE_TIME_KEY and decodes
 * the body as WebOneTimeKeyEntity. It catches and prints syntax or encoding errors instead of
 * rethrowing them, and it stores nothing.
 */
package com.epson.pulsenseview.application.WebAppOneTimeKeyApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebOneTimeKeyEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GetOneTimeKey extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {


    @Override
    public String getUrl() {
        if (UserDefault.getUserId() == null) {
            // The message names the missing value, unlike the bare BadLogicException thrown by the
            // event-marker and login-history requests.
            throw new BadLogicException("UserDefault.getUserId() is null");
        }

        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        url += "/" + UserDefault.getUserId() + "/onetime_key_issue/";

        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponse) {
        Gson gson = new Gson();

        // The Gson instance is made before this check, but a mismatched code still throws before
        // any parsing takes place.
        if (webResponse.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_ONE_TIME_KEY) {
            throw new BadLogicException("期待してないコード:" + webResponse.getEpsonWebRequestCode());
        }

        try {
            // Parse only to check the response format; the result is not used
            gson.fromJson(new String(webResponse.getBody(), "UTF-8"), WebOneTimeKeyEntity.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAccept() {
        // Accept is left null, and Content-Type is plain application/json with no charset, unlike
        // the UTF-8 JSON values of the POST and PUT requests.
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
