/*
 * Request specification for reading the goal: a fixed goal URL with a JSON content type. When a
 * database write is requested, the response step replaces the work table with the goal that
 * parseEntity returns. SetGoal reuses parseEntity for its own response, and WebPFGoal builds its
 * request body from the nested Goal class.
 */
package com.epson.pulsenseview.application.WebPFGoalApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webrequest.activity_goal;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkGoalRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The goal (period, weight, fat, activity goal); the work table holds the last response.
 */
public class GetGoal extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/goal/";
    }

    /**
     * Only the content type is overridden here. The HTTP method comes from
     * EpsonWebRequestSpecImpl.
     */
    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_GOAL) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // The table is cleared before the body is parsed. A body that does not parse therefore
        // leaves the table empty rather than keeping the old goal.
        if (entity.isResultDbWrite()) {
            Database db = Database.open(true);
            WorkGoalRecordModel.deleteAll(db);
            for (WorkGoalRecordEntity record : parseEntity(entity)) {
                WorkGoalRecordModel.insertOne(db, record);
            }
        }
    }

    /**
     * The goal of the response as a list of one work entity; empty when the body does not parse.
     */
    public static List<WorkGoalRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkGoalRecordEntity> records = new ArrayList<>();
        // A null result from GsonHelper means the body did not parse, and the list stays empty.
        Goal goal = GsonHelper.fromJson(response, Goal.class);
        if (goal != null) {
            WorkGoalRecordEntity workEntity = new WorkGoalRecordEntity();
            // name, base_weight and base_fat are not stored. updated_at goes into the updated-at
            // time column.
            workEntity.setStartDate(goal.start_date);
            workEntity.setEndDate(goal.end_date);
            workEntity.setWeight(goal.weight);
            workEntity.setFat(goal.fat);
            workEntity.setUpdatedAtTime(goal.updated_at);
            // Only four activity values are copied, and sleep_duration is not among them. With no
            // activity_goal, those columns stay unset.
            if (goal.activity_goal != null) {
                workEntity.setCalorieIn(goal.activity_goal.getCalorie_in());
                workEntity.setCalorieOut(goal.activity_goal.getCalorie_out());
                workEntity.setStep(goal.activity_goal.getStep());
                workEntity.setZoneDuration(goal.activity_goal.getZone_duration());
            }
            records.add(workEntity);
        }
        return records;
    }

    /** JSON of the goal. */
    public static class Goal {
        /**
         * Gson maps JSON keys to fields by name, so these names must match the keys exactly. Every
         * value here is a string except the nested activity goal.
         */
        public String name;
        public String start_date;
        public String end_date;
        public String weight;
        public String fat;
        public String base_weight;
        public String base_fat;
        public activity_goal activity_goal;
        /**
         * Only responses fill this field. WebPFGoal never sets it when building a request.
         */
        public String updated_at;
    }
}
