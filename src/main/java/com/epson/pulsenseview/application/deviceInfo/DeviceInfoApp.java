/*
 * Sends a device-info add request to a background service started from the activity. addData keeps
 * the caller's callback in a static field, which getCallback reads, and puts the request entity
 * into the intent. Without an activity it reports UNKNOWN_ERROR to the callback at once instead.
 */
package com.epson.pulsenseview.application.deviceInfo;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.DeviceInfoWebService;
import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.deviceInfo.DeviceInfoServiceAddRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

public class DeviceInfoApp extends BaseAppModel {
    public static Callback getCallback() {
        return callback;
    }

    /**
     * Shared by all instances, so a second addData call made before the first completes replaces
     * the first callback.
     */
    private static Callback callback;
    private Activity activity = null;

    public interface Callback {
        /*** 非同期処理終了時に呼び出される
         * @param errorCode
         * @param responseEntity
         */
        void onReadComplete (LocalError errorCode,
                             WebResponseEntity responseEntity);
    }

    public DeviceInfoApp(Activity activity){
        super(activity);
        this.activity = activity;
    }

    /***
     * 非同期処理を開始する
     *
     * @param getRequest
     * @param addDataCallback
     */
    public void addData(DeviceInfoServiceAddRequestEntity getRequest, Callback addDataCallback) {
        this.callback = addDataCallback;
        if (this.activity != null)
        {
            Intent intent = new Intent(this.activity, DeviceInfoWebService.class);

            // Placed under the "addRequest" extra key as given, with no null check on the entity.
            intent.putExtra("addRequest", getRequest);
            activity.startService(intent);
        } else {
            if (addDataCallback != null) {
                LogUtils.d(LogUtils.m());
                // Synchronous failure path with a null entity, and nothing is sent to the service.
                addDataCallback.onReadComplete(LocalError.UNKNOWN_ERROR, null);
            }
        }
    }


}
