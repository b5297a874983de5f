/*
 * Gives defaults that a request spec overrides per request kind: no URL (null), GET, JSON content
 * and accept types, and a bearer header. The body and response hooks do nothing.
 */
package com.epson.pulsenseview.application;

import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Defaults of the specs: a JSON GET with the user's bearer token, nothing done with the bodies.
 */
public class EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAuthorization() {
        // The token is read on each call, so the current stored token is used.
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void requestBodyProcessing(WebRequestEntity webRequestEntity) {
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
    }
}
