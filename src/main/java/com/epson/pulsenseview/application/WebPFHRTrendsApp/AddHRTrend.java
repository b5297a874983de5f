/*
 * Describes a POST request that adds one heart-rate trend record under the current user's
 * physical_conditions collection, and turns the server's reply into a local work entity. The
 * EpsonWebRequestSpec getters supply the URL, method, headers and content types, and they read the
 * user id and access token from UserDefault each time they are called. responseProcessing only
 * checks that the response carries the ADD_HR_TREND code. The reply is parsed separately by the
 * static parseEntity, which repeats that check and passes the parsed entity to toWorkEntity from
 * BaseHRTrend.
 */
package com.epson.pulsenseview.application.WebPFHRTrendsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.entity.web.WebHRTrendEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

public class AddHRTrend extends BaseHRTrend implements EpsonWebRequestSpec {

    @Override

    public String getUrl() {
        // The user id is read when this is called; with id 42 the result is host + WEBAPI_DIR +
        // "users/42/physical_conditions/", with no placeholders left to fill.
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/physical_conditions/";
    }


    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }


    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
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
        // A response tagged with any other request code is rejected here; nothing is parsed or
        // stored by this method.
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_HR_TREND) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

    }


    /**
     * POSTの結果所得
     *
     * @param webResponseEntity HTTPのステータスコードとボディが入った物
     * @return コンテンツがWebHRTrendEntityだったものをWorkHRTrendsEntityに変換して返す
     */
    public static WorkHRTrendsEntity parseEntity(WebResponseEntity webResponseEntity) {
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_HR_TREND) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        WebHRTrendEntity webHRTrendEntity = GsonHelper.fromJson(webResponseEntity, WebHRTrendEntity.class);
        // Callers must handle a null result when GsonHelper yields no entity, as well as the
        // BadLogicException thrown for a wrong code.
        if (webHRTrendEntity != null) {
            return toWorkEntity(webHRTrendEntity);
        }
        return null;

    }

}
