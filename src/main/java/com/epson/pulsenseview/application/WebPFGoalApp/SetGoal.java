/*
 * Request specification for replacing the goal with a PUT to the same URL as GetGoal. On a
 * requested database write, the work table is cleared and refilled from the response through
 * GetGoal.parseEntity, so a read and a replace leave the table in the same form.
 */
package com.epson.pulsenseview.application.WebPFGoalApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkGoalRecordModel;

/**
 * Replaces the goal; the returned goal is kept in the work table.
 */
public class SetGoal extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/goal/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_GOAL) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // As in GetGoal, the table is cleared before parsing. A body that does not parse leaves it
        // empty.
        if (entity.isResultDbWrite()) {
            Database db = Database.open(true);
            WorkGoalRecordModel.deleteAll(db);
            for (WorkGoalRecordEntity record : GetGoal.parseEntity(entity)) {
                WorkGoalRecordModel.insertOne(db, record);
            }
        }
    }
}
