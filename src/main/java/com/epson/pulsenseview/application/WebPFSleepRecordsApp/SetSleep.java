/*
 * Sends a PUT that updates one sleep record and copies the returned record into the local work
 * table. The URL ends in a %s slot that has to be filled before sending, and the headers are JSON
 * with a bearer token. responseProcessing accepts only SET_SLEEP responses and parses the body as
 * one record. When writing is requested, it empties the work table and stores that record through
 * the inherited storeResult.
 */
package com.epson.pulsenseview.application.WebPFSleepRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class SetSleep extends BaseSleep implements EpsonWebRequestSpec{

    public SetSleep(){
        super();
    }

    @Override
    public String getUrl() {
        // The trailing %s is left unfilled here, and the user id is read from UserDefault when
        // this is called.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/sleeps/%s";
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
        // Any other request code means the response reached the wrong handler, and it throws
        // before any parsing.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_SLEEP) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        Gson gson = new Gson();
        WebSleepRecordEntity record = null;
        // The charset name "UTF-8" is always supported in Java, so the encoding catch is not
        // expected to run. Malformed JSON only prints a trace and leaves record null.
        try {
            record = gson.fromJson(new String(entity.getBody(), "UTF-8"),
                    WebSleepRecordEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If both conditions hold, the work table is cleared and then holds only the updated
        // record. If either fails, the table keeps its earlier rows.
        if (entity.isResultDbWrite() && record != null) {  // DB保存?
            Database db = Database.open(true);
            WorkSleepRecordsModel.deleteAll(db);
            storeResult(db, record);
        }

    }

}
