/*
 * Describes a PUT request that updates one existing meal record of the current user; its URL ends
 * in a %s placeholder for the record's path segment. As in AddMeal, responseProcessing does the
 * storing. It checks for the SET_MEAL code, decodes the UTF-8 body into a WebMealRecordEntity,
 * clears the local work meal table and passes the entity to BaseMeal.storeResult. Parse failures
 * are printed and leave the table as it was.
 */
package com.epson.pulsenseview.application.WebPFMealRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebMealRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkMealRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 食事
 */
public class SetMeal extends BaseMeal implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // With user 42 and segment 9, the formatted URL ends in /1/wellness/users/42/meals/9.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/"+UserDefault.getUserId()+"/meals/"+"%s";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    /**
     * アクセストークン
     * @return アクセストークン
     */
    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    /**
     * 受け付けるコンテンツタイプ
     *
     * @return 受け付けるコンテンツタイプ
     *
     */
    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_MEAL) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebMealRecordEntity webMealRecordEntity = null;
        Gson gson = new Gson();

        try {
            // The body bytes are decoded as UTF-8 before Gson parses them; the
            // UnsupportedEncodingException catch is required by the String constructor's
            // signature, although every Java platform supports UTF-8.
            webMealRecordEntity = gson.fromJson(new String(webResponseEntity.getBody(),"UTF-8"), WebMealRecordEntity.class);
        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returning before the database is opened means an unusable reply leaves the earlier work
        // rows in place.
        if (webMealRecordEntity == null) {
            return;
        }

        // Same order as AddMeal: the work table is cleared first, then storeResult runs.
        Database database = Database.open(true);
        WorkMealRecordsModel.deleteAll(database);

        storeResult(database, webMealRecordEntity);

    }
}
