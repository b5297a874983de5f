/*
 * Fetches the user's body fat records by GET and replaces the local work body fat table with them.
 * getUrl returns a template whose three %s placeholders, for limit, offset and order, are still
 * unfilled. responseProcessing verifies the request code and parses the list with Gson. Only for
 * an OK reply that parsed does it clear the table and insert one row per item through
 * BaseBodyFat.storeResult.
 */
package com.epson.pulsenseview.application.WebPFFatRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebBodyFatRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebBodyFatRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GetBodyFat extends BaseBodyFat implements EpsonWebRequestSpec {

    /**
     * 接続先のURIを取得する
     *
     * @return String
     */
    @Override
    public String getUrl() {
        String userId = UserDefault.getUserId();
        // A missing user id throws BadLogicException rather than yielding a URL for no user.
        if (userId == null) {
            throw new BadLogicException();
        }
        String template = AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() +
                "/body_fats/?limit=%s&offset=%s&order=%s";

        // Returned unformatted, with all three %s placeholders still in it.
        return template;
    }

    /**
     * HTTPのメソッドを取得する
     *
     * @return HttpMethod
     */
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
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
     * @return String GETのため指定しない
     */
    @Override
    public String getContentType() {
        // A GET sends no body, so no content type is set.
        return null;
    }

    /**
     * レスポンス応答後の処理
     *
     * @param entity レスポンス情報
     */
    @Override
    public void responseProcessing(WebResponseEntity entity) {

        // Any request code other than GET_FAT throws before the body is read.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_FAT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        Gson gson = new Gson();
        WebBodyFatRecordsEntity web = null;
        try {
            // Parse failures are printed and leave web null, and so does an empty body, for which
            // Gson returns null.
            web = gson.fromJson(new String(entity.getBody(), "UTF-8"), WebBodyFatRecordsEntity.class);
        } catch (JsonSyntaxException e) {
            // JSON形式でなかった場合
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Only an OK response with a parsed body replaces the work table. Otherwise the existing rows are kept.
        if (entity.isOk() && web != null) {
            Database db = Database.open(true);

            // テーブル内の項目は削除
            WorkBodyFatRecordsModel.deleteAll(db);

            // Each item becomes one inserted row with its id, date and value. For example, three
            // items leave three rows, and an empty list leaves the table empty.
            for (WebBodyFatRecordEntity one : web.getItems()) {
                // 取得データ格納処理
                // 配列の場合は、一件ずつ取り出して渡す
                storeResult(db, one);

            }
        }

    }

}
