/*
 * Builds the workout requests of the wellness platform and hands them to send of BaseAppModel.
 * They cover listing a period, changing the name, memo, type and event of one workout, deleting
 * one, and uploading raw wristband data as a multipart body. Each method fills a fresh
 * WebRequestEntity with its request code, URL slots and body, and returns the reply of send.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebWorkoutRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBinaryBodyRecordsModel;
import com.google.gson.Gson;

/**
 * The workouts of the wellness platform: list, change, delete, upload of the wristband data.
 */
public class WebPFWorkoutRecords extends BaseAppModel {

    public WebPFWorkoutRecords(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_WORKOUT);
        webRequest.setResultDbWrite(resultDbWrite);
        // Limit, offset and order fill the URL slots of GetWorkout in this order; from and to go
        // as query parameters.
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    public WebResponseEntity updateData(boolean isAsync, String id, String name, String memo, String type, String event) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_WORKOUT);
        // The id fills the workouts/%s slot, and only the four edited fields form the JSON body.
        webRequest.setUrlParams(new String[] { id });
        WebWorkoutRecordEntity body = new WebWorkoutRecordEntity();
        body.setName(name);
        body.setMemo(memo);
        body.setType(type);
        body.setEvent(event);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }

    public WebResponseEntity deleteData(String id) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.DEL_WORKOUT);
        webRequest.setUrlParams(new String[] { id });
        // Always sent synchronously; a delete offers no isAsync choice.
        return send(false, webRequest);
    }

    public WebResponseEntity uploadDeviceData(boolean isAsync, byte[] data) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_DEVICE_WORKOUT);
        webRequest.setMultipart(true);
        // The bytes are written to the binary body work table first, tagged with the text of
        // ADD_DEVICE_WORKOUT. The request then carries only the row id that insertOne returns.
        webRequest.setBinaryBodyId(WorkBinaryBodyRecordsModel.insertOne(Database.open(true), EpsonWebRequestCode.ADD_DEVICE_WORKOUT.toString(), data));
        // "data" is the name of the multipart part that carries the stored bytes.
        webRequest.setBinaryBodyName("data");
        return send(isAsync, webRequest);
    }
}
