/*
 * Describes the request that changes the current user's password: the URL under the wellness
 * platform host, the PUT method, and a check on the response code.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Changes the password; the JSON body holds the old and the new password.
 */
public class SetPassword extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The user id is read from UserDefault each time the URL is built, so the URL always
        // follows the user stored at that moment.
        return AppConfig.getWebPfHostName() + "/1/users/" + UserDefault.getUserId() + "/password/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    /**
     * The response body is not read. A response with any code other than SET_PASSWORD throws
     * BadLogicException, so this spec cannot silently accept another request's response.
     */
    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_PASSWORD) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }
}
