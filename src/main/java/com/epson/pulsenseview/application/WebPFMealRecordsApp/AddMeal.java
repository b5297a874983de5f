/*
 * Describes a POST request that adds a meal record for the current user on the web platform host.
 * Unlike the heart-rate specs, it stores the reply itself inside responseProcessing. After
 * checking for the ADD_MEAL code, it decodes the body as UTF-8 JSON into a WebMealRecordEntity,
 * empties the local work meal table and passes the entity to BaseMeal.storeResult. If the body is
 * not valid JSON, the error is printed and the method returns with the work table untouched.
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
public class AddMeal extends BaseMeal implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The URL is built from getWebPfHostName with a fixed /1/wellness path, not from
        // getWebApiHostName and WEBAPI_DIR as the heart-rate requests are.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/meals/";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * アクセストークン
     *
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
     */
    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_MEAL) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebMealRecordEntity webMealRecordEntity = null;
        Gson gson = new Gson();
        try {
            // Gson parses from a String, so the raw body bytes are decoded as UTF-8 first; an
            // empty body makes Gson return null.
            webMealRecordEntity = gson.fromJson(new String(webResponseEntity.getBody(),"UTF-8"), WebMealRecordEntity.class);
        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A null entity means nothing usable came back, and returning here keeps the existing work
        // rows.
        if (webMealRecordEntity == null) {
            return;
        }

        // The work table is cleared before storing, so afterwards it holds only what storeResult
        // writes from this response.
        Database database = Database.open(true);
        WorkMealRecordsModel.deleteAll(database);

        storeResult(database, webMealRecordEntity);

    }
}
