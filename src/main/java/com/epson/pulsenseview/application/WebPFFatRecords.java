/*
 * Body-fat variant of WebPFBodyRecords. It supplies the four request codes and builds the
 * date/value request body, and the superclass does the sending.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebBodyFatRecordEntity;

/**
 * The body fat records of the wellness platform: list, add, change, delete.
 */
public class WebPFFatRecords extends WebPFBodyRecords {

    public WebPFFatRecords(Context context) {
        // The codes are passed in the order get, add, set, delete.
        super(context, EpsonWebRequestCode.GET_FAT, EpsonWebRequestCode.ADD_FAT, EpsonWebRequestCode.SET_FAT,
                EpsonWebRequestCode.DEL_FAT);
    }

    @Override
    Object body(String date, String value) {
        // Both strings go into the body unchanged, with no parsing or checks.
        WebBodyFatRecordEntity body = new WebBodyFatRecordEntity();
        body.setDate(date);
        body.setValue(value);
        return body;
    }

    /**
     * This shortcut fixes the first argument of the superclass's storeData to true.
     */
    public void storeData(String date, String value) {
        storeData(true, date, value);
    }
}
