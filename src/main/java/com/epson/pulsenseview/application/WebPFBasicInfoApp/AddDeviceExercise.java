/*
 * Uploads device exercise data for the signed-in user as a multipart POST to the wellness
 * devicedata/exercises path, and nothing from the reply is stored. responseProcessing only
 * confirms that the reply belongs to this request. The token and user id come from UserDefault
 * when the request is built.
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

public class AddDeviceExercise extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {
    public AddDeviceExercise() {
    }

    @Override
    public String getUrl() {
        // For user 42, the path after the platform host is
        // /1/wellness/users/42/devicedata/exercises/.
        return AppConfig.getWebPfHostName() + "/1/wellness/users" + "/" + UserDefault.getUserId() + "/devicedata/exercises/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    // アクセストークンのセット。
    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        // 正常受信。dataからbodyを取得。
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_DEVICE_EXERCISE) {
            // Any other request code means the reply was dispatched to the wrong handler, so an
            // exception is thrown.
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        if(webResponseEntity.isOk()){
            return;
        }
    }

    @Override
    public String getContentType() {
        // The multipart body has to use this same boundary string between parts.
        return "multipart/form-data; boundary=_multipart_boundary_line_";
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

}
