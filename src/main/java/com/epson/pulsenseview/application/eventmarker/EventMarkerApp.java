/*
 * Asks a background service, started from the activity, for event-marker data around a date, and
 * updates one marker's memo and feeling. Both getData and setMemo store the caller's callback in a
 * static field that getCallback reads, build a request entity, and put it into the intent under
 * its own extra key. With no activity they report UNKNOWN_ERROR to the callback immediately. The
 * constructor also opens a database, exposed through getWorkDatabase.
 */
package com.epson.pulsenseview.application.eventmarker;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.EventMarkerWebService;
import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.eventmarker.EventMarkerServiceGetRequestEntity;
import com.epson.pulsenseview.entity.eventmarker.EventMarkerServiceUpdateRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class EventMarkerApp extends  BaseAppModel{


    public Database getWorkDatabase() {
        return workDatabase;
    }

    /**
     * Assigned in the constructor from Database.open(true), so it holds that result once the
     * object exists.
     */
    private Database workDatabase = null;

    public static Callback getCallback() {
        return callback;
    }

    /**
     * Static fields are shared across instances, so the latest getData or setMemo call decides
     * which callback and date remain.
     */
    private static Callback callback;
    private static String date;
    private Activity activity = null;

    public interface Callback {
        /*** 非同期処理終了時に呼び出される
         * @param errorCode
         * @param responseEntity
         */
        void onReadComplete (LocalError errorCode,
                            WebResponseEntity responseEntity);
    }

    public EventMarkerApp(Activity activity){
        super(activity);
        this.activity = activity;

        this.workDatabase = Database.open(true);
    }

    /***
     * 非同期処理を開始する
     *
     * @param resultDbWrite
     * @param targetDate
     * @param direction
     * @param getDataCallBack
     */
    public void getData(boolean resultDbWrite,
                        Date targetDate,
                        String direction,
                        Callback getDataCallBack) {
        LogUtils.d(LogUtils.m());

        // Stored in the static date field as a UTC database date string, while the request below
        // instead gets targetDate passed through UTC2Local.
        this.date = DateTimeConvertHelper.getDbDateString(targetDate, AppTimeZone.UTC);
        this.callback = getDataCallBack;
        if (this.activity != null)
        {
            Intent intent = new Intent(this.activity, EventMarkerWebService.class);

            EventMarkerServiceGetRequestEntity getRequest = new EventMarkerServiceGetRequestEntity();
            getRequest.setResultDbWrite(resultDbWrite);
            getRequest.setTargetDate(DateTimeConvertHelper.UTC2Local(targetDate));
            getRequest.setDirection(direction);

            intent.putExtra("getRequest", getRequest);
            activity.startService(intent);
        } else {
            if (getDataCallBack != null) {
                LogUtils.d(LogUtils.m());
                getDataCallBack.onReadComplete(LocalError.UNKNOWN_ERROR, null);
            }
        }
    }

    /***
     * 非同期処理を開始する
     *
     * @param id
     * @param memo
     * @param feeling
     * @param eventMarkerMemoCallback
     */

    public void setMemo(String id,
                      String memo,
                        String feeling,
                        Callback eventMarkerMemoCallback) {

        // isEmpty is true for both null and "", so either one throws before the callback is
        // replaced or a service is started.
        if (StringUtils.isEmpty(id)){
            throw new InvalidArgumentException();
        }

        this.callback = eventMarkerMemoCallback;
        if (this.activity != null)
        {
            Intent intent = new Intent(this.activity, EventMarkerWebService.class);

            EventMarkerServiceUpdateRequestEntity getRequest = new EventMarkerServiceUpdateRequestEntity();
            getRequest.setId(id);
            getRequest.setMemo(memo);
            // Memo and feeling are not checked and may be null or empty.
            getRequest.setFeeling(feeling);

            intent.putExtra("updateRequest", getRequest);
            activity.startService(intent);
        } else {
            if (eventMarkerMemoCallback != null) {
                LogUtils.d(LogUtils.m());
                // Reported synchronously with a null entity, and no update request is sent.
                eventMarkerMemoCallback.onReadComplete(LocalError.UNKNOWN_ERROR, null);
            }
        }
    }

}
