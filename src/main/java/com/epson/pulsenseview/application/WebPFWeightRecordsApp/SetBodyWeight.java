/*
 * Sends a PUT that updates one body-weight entry and copies the returned entry into the local work
 * table. The URL ends in an unfilled %s slot, and the headers are JSON with a bearer token.
 * responseProcessing accepts only SET_WEIGHT responses and parses a single record. It returns
 * early if parsing fails, and otherwise stores the record through BaseBodyWeight.storeResult after
 * clearing the table.
 */
package com.epson.pulsenseview.application.WebPFWeightRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class SetBodyWeight extends BaseBodyWeight implements EpsonWebRequestSpec {

    public SetBodyWeight() {
        super();
    }

    @Override
    public String getUrl() {
        // The trailing %s must be filled before sending, and the user id is read from UserDefault
        // when this is called.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/body_weights/%s";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAuthorization() {
        return ("Bearer " + UserDefault.getAccessToken());
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any code other than SET_WEIGHT is treated as a logic error and thrown before the body is
        // read.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_WEIGHT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        Gson gson = new Gson();
        WebBodyWeightRecordEntity record = null;
        try {
            // The charset name "UTF-8" is always available in Java. A JSON syntax error is printed
            // and leaves record null.
            record = gson.fromJson(new String(entity.getBody(), "UTF-8"),
                    WebBodyWeightRecordEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returning here keeps the existing work rows when nothing could be parsed.
        if (record == null) {
            return;
        }

        // There is no isResultDbWrite check. Once a record is parsed, the work table is cleared and
        // then left with the returned record alone.
        Database db = Database.open(true);
        // The table is cleared first, so storeResult's upsert leaves this record as its only row.
        WorkBodyWeightRecordsModel.deleteAll(db);
        storeResult(db, record);

    }

}
