/*
 * Describes the PUT request that changes one workout of the stored user. The URL is built from the
 * platform host and UserDefault's user id, ending in a %s placeholder for the workout.
 * responseProcessing only checks that the response carries the SET_WORKOUT code, and parseEntity
 * turns the JSON body into a work entity.
 */
package com.epson.pulsenseview.application.WebPFWorkoutRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.web.WebWorkoutRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * Updates one workout (name, memo ...); the callers read the result through parseEntity.
 */
public class SetWorkout extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The trailing %s is not filled here, so the returned string is a format pattern:
        // formatted with id 42 it ends in /workouts/42.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/workouts/%s";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any other request code raises BadLogicException; nothing else in the response is checked
        // here.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_WORKOUT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }

    /**
     * The workout of the response as a work entity; null when the body does not parse.
     */
    public static WorkWorkoutRecordEntity parseEntity(WebResponseEntity response) {
        WebWorkoutRecordEntity web = GsonHelper.fromJson(response, WebWorkoutRecordEntity.class);
        // Conversion goes through GetWorkout.toWorkEntity, so a set response maps to the same work
        // entity shape as a get response.
        return web != null ? GetWorkout.toWorkEntity(web) : null;
    }
}
