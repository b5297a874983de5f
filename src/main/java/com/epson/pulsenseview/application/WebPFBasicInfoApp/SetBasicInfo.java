/*
 * Sends the user's basic info with an authenticated JSON PUT and mirrors the values the server
 * returns into a local work table. responseProcessing checks the request code and parses the UTF-8
 * body into a BasicInfoEntity. It replaces the table contents only when parsing succeeds and the
 * reply asks for a database write.
 */
package com.epson.pulsenseview.application.WebPFBasicInfoApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.webresponse.BasicInfoEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBasicInfoRecordModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.ParseException;

public class SetBasicInfo extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {
    public SetBasicInfo() {
    }

    @Override
    public String getUrl() {
        // For user 42, the path is /1/wellness/users/42/basic_info/ on the platform host.
        return AppConfig.getWebPfHostName() + "/1/wellness/users" + "/" + UserDefault.getUserId() + "/basic_info/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    // アクセストークンのセット。
    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        Gson gson = new Gson();
        // 正常受信。dataからbodyを取得。
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_BASIC_INFO) {
            // A reply carrying another request code is rejected before parsing, so a misrouted
            // response cannot overwrite the stored basic info.
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        BasicInfoEntity basicInfoEntity = null;
        try {
            // JSON syntax errors, ParseException and IOException (which covers an unsupported
            // encoding) are printed and leave basicInfoEntity null. An empty body also gives null,
            // and in each case the stored record is kept as it was.
            basicInfoEntity = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), BasicInfoEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (basicInfoEntity != null && webResponseEntity.isResultDbWrite()) {
            Database db = Database.open(true);

            // Clearing first and then inserting a single record leaves the table holding just this
            // reply's values.
            WorkBasicInfoRecordModel.deleteAll(db);

            WorkBasicInfoRecordEntity workBasicInfoRecord = new WorkBasicInfoRecordEntity();
            // 各レコードに設定
            workBasicInfoRecord.setHeight(basicInfoEntity.getHeight());
            // Only height and the physical activity level are copied into the stored record.
            workBasicInfoRecord.setPhysicalActivityLevel(basicInfoEntity.getPhysical_activity_level());
            WorkBasicInfoRecordModel.insertOne(db, workBasicInfoRecord);

        }
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

}
