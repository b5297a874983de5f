package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebBodyFatRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * The body fat records of the wellness platform: list, add, change, delete.
 */
public class WebPFFatRecords extends BaseAppModel {

    public WebPFFatRecords(Context context) {
        super(context);
    }

    /**
     * Records of the period (from/to may be null), limit/offset/order paging.
     */
    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_FAT);
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    public void storeData(String date, String value) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_FAT);
        WebBodyFatRecordEntity body = new WebBodyFatRecordEntity();
        body.setDate(date);
        body.setValue(value);
        webRequest.setJsonBody(new Gson().toJson(body));
        send(true, webRequest);
    }

    public void updateData(String id, String date, String value) {
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_FAT);
        webRequest.setUrlParams(new String[] { id });
        WebBodyFatRecordEntity body = new WebBodyFatRecordEntity();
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
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.DEL_FAT);
        webRequest.setUrlParams(new String[] { id });
        send(true, webRequest);
    }
}
