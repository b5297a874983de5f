/*
 * Starts the activation web service from an activity and returns its outcome through one callback.
 * getWebData stores the caller's callback in a static field, then either launches the service with
 * a new, empty request entity or, with no activity, reports UNKNOWN_ERROR at once.
 * onCompleteActivationPref later forwards a result to whichever callback is stored, so getWebData
 * must run first.
 */
package com.epson.pulsenseview.application.activation;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.ActivationWebService;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IActivationPrefController;
import com.epson.pulsenseview.entity.activation.ActivationServiceRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

public class ActivationPrefApp implements IActivationPrefController {
    public static Callback getCallback() {
        return callback;
    }

    /**
     * Static, so it is shared by every instance, and each getWebData call replaces the previous
     * caller's callback.
     */
    private static Callback callback;
    private Activity activity = null;

    public interface Callback {
        void onReadComplete (LocalError le,
                             WebResponseEntity responseEntity);
    }

    public ActivationPrefApp(Activity activity){
        this.activity = activity;
    }

    public void getWebData(Callback getWebDataCallBack) {
        LogUtils.d(LogUtils.m());

        // Stored even when activity is null, so a later onCompleteActivationPref would still reach
        // this callback.
        this.callback = getWebDataCallBack;
        if(this.activity != null ) {
            Intent intent = new Intent(this.activity, ActivationWebService.class);
            intent.putExtra("request", new ActivationServiceRequestEntity());
            LogUtils.d(LogUtils.m() + ":ActivationWebService(1)");
            activity.startService(intent);
            LogUtils.d(LogUtils.m() + ":ActivationWebService(2)");
        }else {
            if (getWebDataCallBack != null) {
                LogUtils.d(LogUtils.m());
                // Reported synchronously with a null entity, and no service is started.
                getWebDataCallBack.onReadComplete(LocalError.UNKNOWN_ERROR, null);
            }
        }
    }


    /***
     * 処理完了時に呼び出され、結果をコールバックに返す。
     *
     * @param result
     * @param responseEntity
     */
    @Override
    public void onCompleteActivationPref(LocalError result,
                                         WebResponseEntity responseEntity) {

        LogUtils.d(LogUtils.m());

        // Null when getWebData has not run or was given null, and the result is then dropped.
        if(callback != null) {
            LogUtils.d(LogUtils.m());
            callback.onReadComplete(result, responseEntity);
        }
    }
}
