/*
 * Describes the web request that posts one location for the signed-in user, sent as a JSON POST to
 * the user's locations path with a bearer token. The URL and the token are read from UserDefault
 * on each call, so they follow the current login.
 */
package com.epson.pulsenseview.helper.application.WebAppLocations;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;

public class AddLocation extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec  {

    @Override
    public String getUrl() {
        // A missing user id is only logged and not rejected, so string concatenation then puts the
        // text "null" into the user path segment.
        if (UserDefault.getUserId() == null)
        { LogUtils.e("UserDefault.getUserId() is null"); }
        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        url = url + "/" + UserDefault.getUserId() + "/locations";
        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    public void dataProcessing() {

    }
}
