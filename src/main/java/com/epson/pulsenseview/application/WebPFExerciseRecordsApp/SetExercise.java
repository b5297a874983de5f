/*
 * Updates one exercise record by PUT and mirrors the record that comes back into the local work
 * exercise table. The URL ends in an unfilled %s placeholder. responseProcessing checks the
 * request code and parses the single record with Gson. If a record results, it clears the table
 * and stores it through the inherited storeResult.
 */
package com.epson.pulsenseview.application.WebPFExerciseRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebExerciseRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkExerciseRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 運動記録内のあるレコードIDのデータ更新
 */
public class SetExercise extends BaseExercise implements EpsonWebRequestSpec {

    /**
     * 接続先のURIを取得する
     *
     * @return String
     */
    @Override
    public String getUrl() {
        // The trailing %s is left unformatted, and the user id is read at each call.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId()
                + "/exercises/%s";
    }

    /**
     * HTTPのメソッドを取得する
     *
     * @return HttpMethod
     */
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    /**
     * 認証情報を取得する
     *
     * @return String
     */
    @Override
    public String getAuthorization() {
        // The stored access token is read at each call and sent as a bearer credential.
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

        // Any request code other than SET_EXERCISE throws before anything is parsed.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_EXERCISE) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        Gson gson = new Gson();
        WebExerciseRecordEntity web = null;
        try {
            // Malformed JSON is only printed. Both it and an empty body, for which Gson returns
            // null, leave web null.
            web = gson.fromJson(new String(entity.getBody(), "UTF-8"), WebExerciseRecordEntity.class);
        } catch (JsonSyntaxException e) {
            // JSON形式でなかった場合
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reply status is not checked, so only a null parse skips the table.
        if (web == null) {
            return;
        }

        // Clearing first means the table then holds only what storeResult writes from this reply.
        Database db = Database.open(true);

        // テーブル内の項目を削除
        WorkExerciseRecordsModel.deleteAll(db);

        // 取得データ格納処理
        storeResult(db, web);

    }

}
