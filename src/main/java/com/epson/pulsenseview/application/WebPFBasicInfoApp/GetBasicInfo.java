/*
 * Describes the request for the current user's height and activity level. When the request asked
 * for it, the response replaces the local work table. parseEntity turns the JSON body into work
 * entities, and because it is public and static, other code can parse a response without an
 * instance.
 */
package com.epson.pulsenseview.application.WebPFBasicInfoApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.webresponse.BasicInfoEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBasicInfoRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Height and activity level; the work table holds the last response.
 */
public class GetBasicInfo extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/basic_info/";
    }

    @Override
    public String getContentType() {
        // Declares a JSON body, unlike the user requests, which keep the inherited content type.
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // A response carrying another request's code throws BadLogicException before any database
        // work starts.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_BASIC_INFO) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // Only requests built with resultDbWrite true touch the database; otherwise the response
        // is only checked.
        if (entity.isResultDbWrite()) {
            Database db = Database.open(true);
            // The table is cleared before parsing. An unparsable body therefore still empties the
            // table, because parseEntity then returns an empty list and nothing is inserted.
            WorkBasicInfoRecordModel.deleteAll(db);
            for (WorkBasicInfoRecordEntity record : parseEntity(entity)) {
                WorkBasicInfoRecordModel.insertOne(db, record);
            }
        }
    }

    /**
     * The basic info of the response as a list of one work entity; empty when the body does not parse.
     */
    public static List<WorkBasicInfoRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkBasicInfoRecordEntity> records = new ArrayList<>();
        // At most one record comes out, because the body is a single object rather than a list.
        BasicInfoEntity entity = GsonHelper.fromJson(response, BasicInfoEntity.class);
        if (entity != null) {
            WorkBasicInfoRecordEntity workEntity = new WorkBasicInfoRecordEntity();
            workEntity.setHeight(entity.getHeight());
            workEntity.setPhysicalActivityLevel(entity.getPhysical_activity_level());
            records.add(workEntity);
        }
        return records;
    }
}
