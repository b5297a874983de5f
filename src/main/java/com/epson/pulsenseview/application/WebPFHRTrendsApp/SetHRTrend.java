/*
 * Describes a PUT request that updates one existing heart-rate trend record of the current user
 * and converts the server's reply into a work entity. Its URL ends in a single %s placeholder for
 * the record's path segment, which must be substituted before sending. Apart from the URL and the
 * PUT method it mirrors AddHRTrend. responseProcessing checks only for SET_HR_TREND, and the
 * static parseEntity repeats that check, parses one WebHRTrendEntity and passes it to
 * BaseHRTrend.toWorkEntity.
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

/**
 * PUTについて
 */
public class SetHRTrend extends BaseHRTrend implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // With user 42 and segment 7, the formatted URL ends in users/42/physical_conditions/7.
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/physical_conditions/" + "%s";
    }


    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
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
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_HR_TREND) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

    }


    /**
     * PUTの結果所得
     *
     * @param webResponseEntity HTTPのステータスコードとボディが入った物
     * @return WorkHRTrendsEntity
     */
    public static WorkHRTrendsEntity parseEntity(WebResponseEntity webResponseEntity) {
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_HR_TREND) {
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        // This has the same contract as AddHRTrend.parseEntity: it returns null when nothing is
        // parsed and throws BadLogicException for any code other than SET_HR_TREND.
        WebHRTrendEntity webHRTrendEntity = GsonHelper.fromJson(webResponseEntity, WebHRTrendEntity.class);
        if (webHRTrendEntity != null) {
            return toWorkEntity(webHRTrendEntity);
        }
        return null;

    }

}
