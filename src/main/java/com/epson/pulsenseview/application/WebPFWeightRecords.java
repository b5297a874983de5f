/*
 * Body-weight records: the list, add, change and delete requests come from WebPFBodyRecords, which
 * is given the four weight request codes here. body supplies the JSON object of one record.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebBodyWeightRecordEntity;

/**
 * The body weight records of the wellness platform: list, add, change, delete.
 */
public class WebPFWeightRecords extends WebPFBodyRecords {

    public WebPFWeightRecords(Context context) {
        // The codes are passed in the order GET, ADD, SET, DEL.
        super(context, EpsonWebRequestCode.GET_WEIGHT, EpsonWebRequestCode.ADD_WEIGHT, EpsonWebRequestCode.SET_WEIGHT,
                EpsonWebRequestCode.DEL_WEIGHT);
    }

    @Override
    Object body(String date, String value) {
        // Date and value go into the weight entity unchanged; value stays a string as given.
        WebBodyWeightRecordEntity body = new WebBodyWeightRecordEntity();
        body.setDate(date);
        body.setValue(value);
        return body;
    }
}
