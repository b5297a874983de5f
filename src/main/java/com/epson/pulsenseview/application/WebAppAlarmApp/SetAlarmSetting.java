/*
 * Sends the PUT request that updates the current user's alarm settings and applies the server's
 * reply locally. It shares its URL, Accept value and Bearer header with GetAlarmSetting and
 * differs in method and content type. responseProcessing checks the request code and decodes the
 * UTF-8 body with Gson. Any parsed body replaces the local alarm rows through deleteAll and the
 * inherited storeResult. Unlike the GET handler, it does not check isOk first.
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
 * 警報設定更新の通信
 */
public class SetAlarmSetting extends BaseAlarmSetting implements EpsonWebRequestSpec {

    public SetAlarmSetting() {
    }

    @Override
    public String getUrl() {
        // This is the same path as the GET request. The HTTP method is what decides update versus
        // fetch.
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException("UserDefault.getUserId() is null");
        }
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/alarm_setting";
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
        // The content type names its charset here because this request carries a JSON body.
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        // The request code is checked before parsing, so a response routed to the wrong handler
        // throws rather than altering stored settings.
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_ALARM_SETTING) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }
        Gson gson = new Gson();
        WebAlarmSettingEntity webAlarmSetting = null;
        try {
            webAlarmSetting = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), WebAlarmSettingEntity.class);
        } catch (JsonSyntaxException e) {
            // Parse errors are printed only and leave webAlarmSetting null for the check below.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When nothing parsed, the handler returns early and the stored alarm rows stay exactly as
        // they were.
        if (webAlarmSetting == null) {
            return;
        }
        //警報設定を全削除してから、全登録
        final Database db = Database.open(true);
        // Clears the alarm rows before the five slots from the reply are inserted.
        WorkAlarmSettingRecordsModel.deleteAll(db);
        this.storeResult(db, webAlarmSetting);
    }
}
