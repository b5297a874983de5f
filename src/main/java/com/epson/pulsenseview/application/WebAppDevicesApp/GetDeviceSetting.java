/*
 * Sends the GET request that fetches the current user's measurement settings and writes them to
 * the local work table. The URL and Authorization header are built on each call from UserDefault,
 * using the user id and the access token. responseProcessing throws unless the response carries
 * GET_DEVICE_SETTING. It then decodes the UTF-8 body with Gson into a WebDeviceSettingEntity,
 * deletes every WorkDeviceSettingRecordModel row, and passes the entity to storeResult inherited
 * from BaseDeviceSetting.
 */
package com.epson.pulsenseview.application.WebAppDevicesApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebDeviceSettingEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkDeviceSettingRecordModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 計測設定取得の通信
 */
public class GetDeviceSetting extends BaseDeviceSetting implements EpsonWebRequestSpec {

    public GetDeviceSetting() {
    }

    @Override
    public String getUrl() {
        // A missing user id throws BadLogicException. With user id 42 the path ends in
        // "users/42/device_setting".
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException("UserDefault.getUserId() is null");
        }
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/device_setting";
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
        // The stored access token is read on each call and sent as a Bearer credential.
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        Gson gson = new Gson();

        // The code check runs before parsing, so a mismatched response throws without touching the
        // database.
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_DEVICE_SETTING) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebDeviceSettingEntity webDeviceSetting = null;
        try {
            // The body bytes are decoded as UTF-8 before Gson maps them. Syntax and encoding
            // errors are printed rather than thrown.
            webDeviceSetting = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), WebDeviceSettingEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //計測設定を全削除してから、全登録
        final Database db = Database.open(true);
        // Deleting before storeResult means rows from earlier syncs are gone before the new
        // settings are written.
        WorkDeviceSettingRecordModel.deleteAll(db);
        this.storeResult(db, webDeviceSetting);
    }
}
