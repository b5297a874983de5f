/*
 * Request specification for goal calculation, sent as a POST to calculate_goal. When a database
 * write was requested and the body parses, the work table is cleared and exactly one row is
 * inserted. That row holds the response code and status codes, plus the zone duration, the
 * calorie-out goals and the calorie-in low/mid/high taken from the first goal_data entry.
 */
package com.epson.pulsenseview.application.WebPFGoalApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkCalculateGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.GraphDataEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.webresponse.goal_data;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkCalculateGoalRecordModel;

import java.util.Arrays;

/**
 * Calculates the daily goals from the body data in the JSON body; the first result is kept in the work table.
 */
public class GetCalculateGoal extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/calculate_goal/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_CALCULATE_GOAL) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // A body that does not parse gives null. The table is then neither cleared nor written.
        GraphDataEntity result = GsonHelper.fromJson(entity, GraphDataEntity.class);
        if (entity.isResultDbWrite() && result != null) {
            Database db = Database.open(true);
            // Clearing before the insert keeps the table at one row per successful write.
            WorkCalculateGoalRecordModel.deleteAll(db);
            WorkCalculateGoalRecordEntity workEntity = new WorkCalculateGoalRecordEntity();
            workEntity.setCode((long) result.getCode());
            // Arrays.toString stores the status codes as text, for example "[1, 2]". A null array
            // is stored as "null".
            workEntity.setStatusCode(Arrays.toString(result.getStatus_code()));
            // Only the first goal_data element is used. With a null or empty array, the row is
            // still inserted with only the code and the status codes.
            if (result.getGoal_data() != null && result.getGoal_data().length > 0) {
                goal_data goal = result.getGoal_data()[0];
                workEntity.setZoneDuration(goal.getZone_duration());
                workEntity.setGoalTotalCalorieOut(goal.getGoal_total_calorie_out());
                workEntity.setGoalExerciseCalorieOut(goal.getGoal_exercise_calorie_out());
                // If goal_calorie_in is missing, the three calorie-in columns are left unset.
                if (goal.getGoal_calorie_in() != null) {
                    workEntity.setGoalCalorieInLow(goal.getGoal_calorie_in().getGoal_calorie_in_low());
                    workEntity.setGoalCalorieInMid(goal.getGoal_calorie_in().getGoal_calorie_in_mid());
                    workEntity.setGoalCalorieInHigh(goal.getGoal_calorie_in().getGoal_calorie_in_high());
                }
            }
            WorkCalculateGoalRecordModel.insertOne(db, workEntity);
        }
    }
}
