/*
 * Describes a GET request that pages through the current user's meal records on the web platform
 * host and converts one page into work meal entities. As in GetHRTrend, the URL holds limit,
 * offset and order as unfilled %s placeholders, and building it throws BadLogicException when no
 * user id is stored. responseProcessing only validates the GET_MEAL code. The static parseEntity
 * decodes the body with GsonHelper and maps each item through BaseMeal.toWorkEntity, storing
 * nothing itself.
 */
package com.epson.pulsenseview.application.WebPFMealRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.web.WebMealRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebMealRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * 食事
 */
public class GetMeal extends BaseMeal implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {

        // Stops before a path containing "users/null/" could be built.
        if(UserDefault.getUserId()==null){
            throw new BadLogicException();
        }

        // The placeholders must be formatted in the order limit, offset, order; for example, 20
        // and 40 for the first two request the third page of 20 records.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/"+UserDefault.getUserId()+"/meals/" + "?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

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
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_MEAL) {
            throw new BadLogicException("期待してないコード:"+webResponseEntity.getEpsonWebRequestCode());
        }

    }


    /**
     * 所得
     *
     * @param webResponseEntity HTTPのステータスコードとボディが入った物
     * @return コンテンツがWebMealRecordsEntityだったものをList<WorkMealRecordEntity>に変換して返す
     */
    public static List<WorkMealRecordEntity> parseEntity(WebResponseEntity webResponseEntity) {

        // Because the list starts empty, a failed status or a missing body gives an empty result,
        // never null.
        List<WorkMealRecordEntity> list = new ArrayList<>();

        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_MEAL) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebMealRecordsEntity webMealRecordsEntity = GsonHelper.fromJson(webResponseEntity, WebMealRecordsEntity.class);
        // Unlike the heart-rate parser, this also checks the HTTP status, so a non-OK response
        // yields an empty list even when its body parses.
        if (webResponseEntity.isOk() && webMealRecordsEntity != null) {
            for (WebMealRecordEntity webMealRecordEntity : webMealRecordsEntity.getItems()) {
                list.add(toWorkEntity(webMealRecordEntity));
            }
        }
        return list;
    }
}
