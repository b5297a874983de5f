/*
 * Holds the four request codes a subclass passes in and uses them to build list, add, change and
 * delete requests, so a subclass supplies only its codes and its JSON body. The abstract body
 * method provides the body for both add and change. All requests go out through the inherited
 * send. Change and delete return nothing, and change always passes isAsync true.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * What WebPFFatRecords and WebPFWeightRecords share: list, add, change, delete, under the request codes each gives.
 */
abstract class WebPFBodyRecords extends BaseAppModel {

    /**
     * These codes are final and set once in the constructor, so each instance stays bound to the
     * codes of one record type.
     */
    private final EpsonWebRequestCode getCode;
    private final EpsonWebRequestCode addCode;
    private final EpsonWebRequestCode setCode;
    private final EpsonWebRequestCode delCode;

    WebPFBodyRecords(Context context, EpsonWebRequestCode getCode, EpsonWebRequestCode addCode,
            EpsonWebRequestCode setCode, EpsonWebRequestCode delCode) {
        super(context);
        this.getCode = getCode;
        this.addCode = addCode;
        this.setCode = setCode;
        this.delCode = delCode;
    }

    /** The record entity sent as the JSON body. */
    abstract Object body(String date, String value);

    /**
     * Records of the period (from/to may be null), limit/offset/order paging.
     */
    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(getCode);
        // limit, offset and order become URL parameters in that order. The period is sent
        // separately as query parameters, built by period from from and to.
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    public WebResponseEntity storeData(boolean isAsync, String date, String value) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(addCode);
        webRequest.setJsonBody(new Gson().toJson(body(date, value)));
        return send(isAsync, webRequest);
    }

    public void updateData(String id, String date, String value) {
        // A null or empty id throws InvalidArgumentException before any request is built, because
        // the id names the record in the URL.
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(setCode);
        webRequest.setUrlParams(new String[] { id });
        webRequest.setJsonBody(new Gson().toJson(body(date, value)));
        // This is the only send here that is always passed isAsync true, and the response is not
        // returned, unlike storeData.
        send(true, webRequest);
    }

    public void removeData(String id) {
        // Delegates to the inherited removeData with the delete code this instance was given.
        removeData(delCode, id);
    }
}
