/*
 * Sends the GET request that fetches the current user's alarm settings and applies the result
 * locally. The URL and Authorization header are built on each call from UserDefault, using the
 * user id and the access token. responseProcessing first checks that the response belongs to this
 * request. It then decodes the body as UTF-8 JSON with Gson. When the response is OK and the body
 * parsed, it replaces every local alarm row by calling deleteAll and then the inherited
 * storeResult.
 */
package com.epson.pulsenseview.application.WebAppAlarmApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebAlarmSettingEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 警報設定取得の通信
 */
public class GetAlarmSetting extends BaseAlarmSetting implements EpsonWebRequestSpec {

    public GetAlarmSetting() {
    }

    @Override
    public String getUrl() {
        // Without a user id no URL can be formed, so this throws instead of building a path with
        // "null" in it. With user id 42 the URL is host + WEBAPI_DIR + "users/42/alarm_setting".
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException("UserDefault.getUserId() is null");
        }
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/alarm_setting";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getAuthorization() {
        // The token is read each time, so a refreshed token is used on the next request.
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        Gson gson = new Gson();

        // A response tagged with any other request code means it was routed to the wrong handler,
        // so this throws before parsing anything.
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_ALARM_SETTING) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebAlarmSettingEntity webAlarmSetting = null;
        // Syntax and encoding errors are printed and swallowed, which leaves webAlarmSetting null.
        // Gson also returns null for an empty body.
        try {
            webAlarmSetting = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), WebAlarmSettingEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Local alarm rows are replaced only on an OK response whose body was parsed. Otherwise the stored settings are
        // left as they were.
        if (webResponseEntity.isOk() && webAlarmSetting != null) {
            //警報設定を全削除してから、全登録
            Database db = Database.open(true);
            // Deleting first keeps the five new slot rows from sitting beside the old ones.
            WorkAlarmSettingRecordsModel.deleteAll(db);
            this.storeResult(db, webAlarmSetting);
        }
    }
}
