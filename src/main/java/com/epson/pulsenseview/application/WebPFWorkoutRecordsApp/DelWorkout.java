/*
 * Defines the DELETE request for one workout of the user held in UserDefault. The workout id fills
 * the single %s of the URL, and the reply is only checked for its request code. Unlike the sleep
 * and weight deletes, it extends EpsonWebRequestSpecImpl directly.
 */
package com.epson.pulsenseview.application.WebPFWorkoutRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Deletes one record of workouts by its id (url parameter).
 */
public class DelWorkout extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The trailing %s takes the id that deleteData in WebPFWorkoutRecords passes as its only
        // URL parameter.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/workouts/%s";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any code but DEL_WORKOUT is treated as a logic error; nothing is written for a delete
        // reply.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.DEL_WORKOUT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }
}
