/*
 * Sends a new body fat record by POST and mirrors the record that comes back into the local work
 * body fat table. The getters describe the request, and responseProcessing checks the request code
 * and parses the body with Gson. If a record results, it clears the table and inserts that one
 * record through BaseBodyFat.storeResult, which copies its id, date and value.
 */
package com.epson.pulsenseview.application.WebPFFatRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebBodyFatRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class AddBodyFat extends BaseBodyFat implements EpsonWebRequestSpec {

    /**
     * 接続先のURIを取得する
     *
     * @return String
     */
    @Override
    public String getUrl() {
        // No %s placeholder is added here, unlike the update URL, and the user id is read at each
        // call.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId()
                + "/body_fats/";
    }

    /**
     * HTTPのメソッドを取得する
     *
     * @return HttpMethod
     */
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * 認証情報を取得する
     *
     * @return String
     */
    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    /**
     * Header ACCEPTを取得する
     *
     * @return String
     */
    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    /**
     * Header CONTENT_TYPEを取得する
     *
     * @return String
     */
    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    /**
     * レスポンス応答後の処理
     *
     * @param entity レスポンス情報
     */
    @Override
    public void responseProcessing(WebResponseEntity entity) {

        // Any request code other than ADD_FAT throws BadLogicException before the body is read.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_FAT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        Gson gson = new Gson();
        WebBodyFatRecordEntity web = null;
        try {
            // The body is decoded as UTF-8. Malformed JSON is only printed, and both it and an
            // empty body leave web null.
            web = gson.fromJson(new String(entity.getBody(), "UTF-8"), WebBodyFatRecordEntity.class);
        } catch (JsonSyntaxException e) {
            // JSON形式でなかった場合
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reply status is not checked, so only a null parse leaves the table untouched.
        if (web == null) {
            return;
        }

        // After clearing, the table holds exactly one row: the record from this reply.
        Database db = Database.open(true);

        // テーブル内の項目を削除
        WorkBodyFatRecordsModel.deleteAll(db);

        // 取得データ格納処理
        storeResult(db, web);

    }

}
