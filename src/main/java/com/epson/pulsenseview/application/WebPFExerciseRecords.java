/*
 * Builds exercise record requests for the wellness platform and hands them to the inherited send.
 * List, add and change always pass isAsync true and return nothing, and delete also returns
 * nothing. The device upload lets the caller choose isAsync and returns the response. Add and
 * change share the private body helper, so both send the same six fields.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebExerciseRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * The exercise records of the wellness platform: list, add, change, delete, upload of the wristband data.
 */
public class WebPFExerciseRecords extends BaseAppModel {

    public WebPFExerciseRecords(Context context) {
        super(context);
    }

    /**
     * limit, offset and order go as URL parameters in that order, and the period built from from
     * and to goes as query parameters, as in WebPFBodyRecords.
     */
    public void loadData(String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_EXERCISE);
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        // No resultDbWrite is set and nothing is returned.
        send(true, webRequest);
    }

    public void storeData(String startDate, String startTime, String endDate, String endTime, String intensity, Long calorieOut) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_EXERCISE);
        webRequest.setJsonBody(new Gson().toJson(body(startDate, startTime, endDate, endTime, intensity, calorieOut)));
        send(true, webRequest);
    }

    public void updateData(String id, String startDate, String startTime, String endDate, String endTime, String intensity, Long calorieOut) {
        // A null or empty id throws InvalidArgumentException before a request is built, because
        // the id names the record in the URL.
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_EXERCISE);
        webRequest.setUrlParams(new String[] { id });
        webRequest.setJsonBody(new Gson().toJson(body(startDate, startTime, endDate, endTime, intensity, calorieOut)));
        send(true, webRequest);
    }

    public void removeData(String id) {
        // Delegates to the inherited removeData under DEL_EXERCISE, so the id is handled there.
        removeData(EpsonWebRequestCode.DEL_EXERCISE, id);
    }

    /**
     * Uploads the exercise data read from the wristband: the device as JSON part "device", the bytes as part "data".
     */
    public WebResponseEntity uploadDeviceData(boolean isAsync, String name, String model, String destination, String baseLanguage, String serviceType,
            String serial, String fwVersion, String version, String os, byte[] data) {
        // Delegates to the inherited uploadDeviceData with ADD_DEVICE_EXERCISE. The arguments pass
        // through in the same order, so swapping two string arguments here would put their values
        // in each other's fields.
        return uploadDeviceData(EpsonWebRequestCode.ADD_DEVICE_EXERCISE, isAsync, name, model, destination, baseLanguage, serviceType, serial, fwVersion,
                version, os, data);
    }

    /**
     * calorieOut is a Long and can be null. The date and time strings are copied unchanged, with
     * no check that the end comes after the start.
     */
    private static WebExerciseRecordEntity body(String startDate, String startTime, String endDate, String endTime, String intensity, Long calorieOut) {
        WebExerciseRecordEntity body = new WebExerciseRecordEntity();
        body.setStart_date(startDate);
        body.setStart_time(startTime);
        body.setEnd_date(endDate);
        body.setEnd_time(endTime);
        body.setIntensity(intensity);
        body.setCalorie_out(calorieOut);
        return body;
    }
}
