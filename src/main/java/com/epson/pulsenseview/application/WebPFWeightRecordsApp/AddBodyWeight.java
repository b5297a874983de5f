/*
 * Sends a POST that creates one body-weight entry and copies the server's reply into the local
 * work table. The getters supply the URL, method, JSON headers and bearer token.
 * responseProcessing checks for the ADD_WEIGHT code and parses the body as a single record. Any
 * parsed record replaces the whole work table through BaseBodyWeight.storeResult.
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

public class AddBodyWeight extends BaseBodyWeight implements EpsonWebRequestSpec {

    public AddBodyWeight() {
        super();
    }

    @Override
    public String getUrl() {
        // The user id comes from UserDefault each time the URL is built.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/body_weights/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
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

        // A mismatched code means a response was handed to the wrong handler, and the method
        // throws instead of parsing.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_WEIGHT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }


        Gson gson = new Gson();
        WebBodyWeightRecordEntity record = null;
        try {
            // Malformed JSON is only printed, so record stays null and the early return below
            // applies.
            record = gson.fromJson(new String(entity.getBody(), "UTF-8"),
                    WebBodyWeightRecordEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Nothing is written when parsing fails, so the earlier work rows survive.
        if (record == null) {
            return;
        }

        // There is no isResultDbWrite check here. Once a record is parsed, the table is emptied
        // and then left holding just that record.
        Database db = Database.open(true);
        WorkBodyWeightRecordsModel.deleteAll(db);
        storeResult(db, record);

    }


}
