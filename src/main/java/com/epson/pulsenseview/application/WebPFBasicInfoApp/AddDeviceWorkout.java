/*
 * Describes the POST that uploads workout data read from the wristband to the wellness platform
 * for the current user.
 */
package com.epson.pulsenseview.application.WebPFBasicInfoApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Uploads the workout data read from the wristband as a multipart body.
 */
public class AddDeviceWorkout extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/devicedata/workouts/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getContentType() {
        // The boundary named here must match the separator lines written into the request body, or
        // the server cannot split the parts.
        return "multipart/form-data; boundary=_multipart_boundary_line_";
    }

    /**
     * Only checks that the response carries ADD_DEVICE_WORKOUT; nothing is stored locally.
     */
    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_DEVICE_WORKOUT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }
}
