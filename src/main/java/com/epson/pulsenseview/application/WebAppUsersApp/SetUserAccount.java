/*
 * Sends the user's account data with a PUT to the platform host and, on reply, replaces the
 * locally stored account record with the one returned. responseProcessing checks the request code
 * and parses the UTF-8 body as JSON. It writes to the database only when parsing produced an
 * object and the response asks for a database write.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebAccountEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class SetUserAccount extends BaseUserAccount implements EpsonWebRequestSpec {
    public SetUserAccount() {
    }

    @Override
    public String getUrl() {
        // This targets the platform host with a fixed "/1/" segment, so user 42 gives
        // /1/users/42/.
        return AppConfig.getWebPfHostName() + "/1/" + "users" + "/" + UserDefault.getUserId() + "/";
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
        // 正常受信。dataからbodyを取得。
        Gson gson = new Gson();
        // 正常時処理
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_ACCOUNT) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebAccountEntity webAccount = null;
        try {
            // If the body is not valid JSON or cannot be decoded, the exception is printed and
            // webAccount stays null. Gson also returns null for an empty body, and in each of
            // these cases the stored account is left untouched.
            webAccount = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), WebAccountEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(webAccount != null && webResponseEntity.isResultDbWrite()){
            Database db = Database.open(true);

            // Clearing the table first means storeResult, inherited from BaseUserAccount, leaves
            // only this response's account in it.
            WorkAccountRecordModel.deleteAll(db);

            storeResult(db, webAccount);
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
