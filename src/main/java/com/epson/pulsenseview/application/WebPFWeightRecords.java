package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * The body weight records of the wellness platform: list, add, change, delete.
 */
public class WebPFWeightRecords extends BaseAppModel {

    public WebPFWeightRecords(Context context) {
        super(context);
    }

    /**
     * Records of the period (from/to may be null), limit/offset/order paging.
     */
    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_WEIGHT);
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    public WebResponseEntity storeData(boolean isAsync, String date, String value) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_WEIGHT);
        WebBodyWeightRecordEntity body = new WebBodyWeightRecordEntity();
        body.setDate(date);
        body.setValue(value);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }

    public void updateData(String id, String date, String value) {
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_WEIGHT);
        webRequest.setUrlParams(new String[] { id });
        WebBodyWeightRecordEntity body = new WebBodyWeightRecordEntity();
        body.setDate(date);
        body.setValue(value);
        webRequest.setJsonBody(new Gson().toJson(body));
        send(true, webRequest);
    }

    public void removeData(String id) {
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.DEL_WEIGHT);
        webRequest.setUrlParams(new String[] { id });
        send(true, webRequest);
    }
}
