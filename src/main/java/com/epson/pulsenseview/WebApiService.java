/*
 * Handles each intent on the IntentService worker thread, one at a time. It reads the request
 * entity, runs a WebRequestThread on that thread and broadcasts the response on the common action.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.entity.webrequest.WebApiServiceEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebRequestThread;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Sends the request WebRequestAgent.sendRequest hands over (extra "request") and reports the
 * response as the "HTTP" broadcast; WebBroadcastReceiver processes it (status 0 = no response).
 */
public class WebApiService extends IntentService {

    public WebApiService() {
        super(LogUtils.m());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WebApiServiceEntity entity = (WebApiServiceEntity) intent.getSerializableExtra("request");
        // An intent without a "request" extra does nothing and sends no broadcast.
        if (entity == null) {
            return;
        }
        WebRequestThread conn = new WebRequestThread(this, entity.getRequest().getWebRequestEntity(), entity.isCheckAccessToken());
        // The request runs here only when the thread object has no response yet.
        if (conn.getWebResponseEntity() == null) {
            conn.run();
        }
        WebResponseEntity response = conn.getWebResponseEntity();
        if (response == null) {
            // With no response, a status-0 entity is built so the listener still hears back.
            response = new WebResponseEntity(entity.getEpsonWebRequestCode(), 0, null, null);
        }
        // The request's DB-write flag travels with the response to the receiver.
        response.setResultDbWrite(entity.getRequest().getWebRequestEntity().isResultDbWrite());
        // This action equals Common.ACTION_COMMON, so receivers registered through Common get the
        // broadcast.
        Intent broadcast = new Intent("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        broadcast.putExtra("HTTP", response);
        sendBroadcast(broadcast);
    }
}
