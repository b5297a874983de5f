package com.epson.pulsenseview.application;

import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * One web request kind: how WebRequestHelper builds it and how its response is stored.
 */
public interface EpsonWebRequestSpec {
    String getUrl();

    HttpMethod getMethod();

    String getContentType();

    String getAccept();

    String getAuthorization();

    void requestBodyProcessing(WebRequestEntity webRequestEntity);

    void responseProcessing(WebResponseEntity webResponseEntity);
}
