/*
 * Describes a GET request that pages through the current user's heart-rate trend records and
 * converts one returned page into a list of work entities. The URL carries limit, offset and order
 * as unfilled %s placeholders, so it must be formatted before use. Building it throws
 * BadLogicException if no user id is stored. responseProcessing only validates the GET_HR_TREND
 * code, and the static parseEntity does the conversion by mapping each item through
 * BaseHRTrend.toWorkEntity.
 */
package com.epson.pulsenseview.application.WebPFHRTrendsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.entity.web.WebHRTrendEntity;
import com.epson.pulsenseview.entity.web.WebHRTrendsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

import java.util.ArrayList;
import java.util.List;

public class GetHRTrend extends BaseHRTrend implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {

        // Fails early when no user is known, because string concatenation would otherwise put
        // "users/null/" into the path.
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException();
        }

        // There are three %s placeholders, in the order limit, offset, order; formatting with 20
        // and 0 for the first two gives "?limit=20&offset=0&order=" followed by the order value.
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/physical_conditions/" + "?limit=%s&offset=%s&order=%s";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }


    @Override
    public String getContentType() {
        // There is no content type, unlike the POST and PUT specs, which fits a request that sends
        // no JSON body.
        return null;
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }


    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }


    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_HR_TREND) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

    }


    /**
     * 所得
     *
     * @param webResponseEntity HTTPのステータスコードとボディが入った物
     * @return コンテンツがWebHRTrendsEntityだったものをList<WorkHRTrendsEntity>に変換して返す
     */
    public static List<WorkHRTrendsEntity> parseEntity(WebResponseEntity webResponseEntity) {
        // The list is created first, so a null parse result gives an empty list rather than null;
        // a wrong request code still throws.
        List<WorkHRTrendsEntity> list = new ArrayList<>();
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_HR_TREND) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebHRTrendsEntity webHRTrendsEntity = GsonHelper.fromJson(webResponseEntity, WebHRTrendsEntity.class);
        if (webHRTrendsEntity != null) {
            // Items keep the order in which the server listed them, producing one work entity per
            // item.
            for (WebHRTrendEntity webHRTrendEntity : webHRTrendsEntity.getItems()) {
                list.add(toWorkEntity(webHRTrendEntity));
            }
        }
        return list;

    }

}
