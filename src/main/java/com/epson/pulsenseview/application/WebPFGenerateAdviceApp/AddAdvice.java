/*
 * Request specification for advice generation. It POSTs to the user's advice endpoint with the
 * language in the query string, and its response processing only verifies the request code. No
 * local table is written, because the response body is not read here.
 */
package com.epson.pulsenseview.application.WebPFGenerateAdviceApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Asks the platform to generate advice, in the language of the url parameter, for the items in the JSON body.
 */
public class AddAdvice extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The %s is filled from the one url parameter that WebPFGenerateAdvice.storeData sets. The
        // user id is read on every call.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/advice/?language=%s";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any code other than ADD_ADVICE throws BadLogicException carrying the received code.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_ADVICE) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }
}
