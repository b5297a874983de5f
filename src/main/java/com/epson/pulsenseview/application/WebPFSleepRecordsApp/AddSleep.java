/*
 * Sends a POST that creates one sleep record for the signed-in user and copies the server's reply
 * into the local work table. The getters supply the URL, method, JSON headers and bearer token.
 * responseProcessing first checks the request code. It then parses the body as a single record
 * and, when database writing is requested, empties the work table before storing that record
 * through the inherited storeResult.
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

public class AddSleep extends BaseSleep implements EpsonWebRequestSpec {

    public AddSleep() {
        super();
    }

    @Override
    public String getUrl() {
        // The user id is read each time this is called, so the URL follows whichever user is
        // stored when the request is built.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/sleeps/";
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

        // A response with any code other than ADD_SLEEP was routed to the wrong handler, and this
        // is treated as a logic error rather than a network failure.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_SLEEP) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }


        Gson gson = new Gson();
        WebSleepRecordEntity record = null;
        // Parse failures are only printed. record stays null, and the write below is then skipped,
        // so the table is never cleared without a replacement.
        try {
            record = gson.fromJson(new String(entity.getBody(), "UTF-8"),
                    WebSleepRecordEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With writing disabled or nothing parsed, the work table is left as it was. Otherwise it
        // is emptied first, so only the returned record is stored after it.
        if (entity.isResultDbWrite() && record != null) {  // DB保存?
            Database db = Database.open(true);
            WorkSleepRecordsModel.deleteAll(db);
            storeResult(db, record);
        }

    }

}
