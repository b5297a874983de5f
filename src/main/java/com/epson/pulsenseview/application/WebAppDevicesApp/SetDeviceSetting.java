/*
 * Sends the PUT request that changes the current user's measurement settings and applies the
 * server's reply locally. It uses the same URL and Bearer header as GetDeviceSetting, with the PUT
 * method and a content type that names its charset. responseProcessing throws unless the response
 * carries SET_DEVICE_SETTING. It then parses the UTF-8 body with Gson, deletes every
 * WorkDeviceSettingRecordModel row, and passes the parsed entity to storeResult inherited from
 * BaseDeviceSetting.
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
 * 計測設定変更の通信
 */
public class SetDeviceSetting extends BaseDeviceSetting implements EpsonWebRequestSpec {

    public SetDeviceSetting() {
    }

    @Override
    public String getUrl() {
        // A URL cannot be built without a user id, so this throws. With user id 42 the path ends
        // in "users/42/device_setting".
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException("UserDefault.getUserId() is null");
        }
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/device_setting";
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
        // Names the charset because this request sends a JSON body.
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        // Checking the code first stops a response meant for another request from being parsed or
        // stored.
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_DEVICE_SETTING) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }
        Gson gson = new Gson();
        WebDeviceSettingEntity webDeviceSetting = null;
        try {
            // Decoding or syntax errors are printed and not rethrown, and processing then carries
            // on to the database steps.
            webDeviceSetting = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), WebDeviceSettingEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //計測設定を全削除してから、全登録
        final Database db = Database.open(true);
        // The table is emptied before storeResult writes, so rows from the previous settings do
        // not remain.
        WorkDeviceSettingRecordModel.deleteAll(db);
        this.storeResult(db, webDeviceSetting);
    }
}
