/*
 * Describes the POST that registers the paired wristband for the current user and checks the
 * response code.
 */
package com.epson.pulsenseview.application.WebPFDeviceInfoApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Registers the paired wristband (name, model, serial, firmware, app version, OS).
 */
public class AddDeviceInfo extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // Unlike the wellness platform requests, this URL is built from the web API host and
        // WEBAPI_DIR, so it depends on a different configured server.
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users/" + UserDefault.getUserId() + "/device_info/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * A response whose code is not ADD_DEVICE_INFO throws BadLogicException. The body is not read
     * and nothing is stored.
     */
    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_DEVICE_INFO) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }
}
