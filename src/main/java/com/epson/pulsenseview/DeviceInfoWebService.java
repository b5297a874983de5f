/*
 * Runs device registration requests on the IntentService worker thread. An intent carrying an
 * "addRequest" extra is sent to the web platform through WebPFDeviceInfoRecords. The result goes
 * into a response entity tagged DEVICE_INFO_ADD, which is broadcast under W310_COMMON_ACTION with
 * the key "DEVICE_INFO". An intent without that extra is only logged, and nothing is broadcast for
 * it.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.application.WebPFDeviceInfoRecords;
import com.epson.pulsenseview.constant.DeviceInfoAction;
import com.epson.pulsenseview.entity.deviceInfo.DeviceInfoServiceAddRequestEntity;
import com.epson.pulsenseview.entity.deviceInfo.DeviceInfoServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

public class DeviceInfoWebService extends IntentService {

    /**
     * コンストラクタ
     */
    public DeviceInfoWebService() {
        // IntentService needs a worker thread name; this one comes from LogUtils.m().
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));

        // The cast expects a DeviceInfoServiceAddRequestEntity under "addRequest"; any other
        // Serializable stored there would throw ClassCastException.
        DeviceInfoServiceAddRequestEntity deviceInfoServiceAddRequestEntity = (DeviceInfoServiceAddRequestEntity) intent.getSerializableExtra("addRequest");
        if (deviceInfoServiceAddRequestEntity != null) {
            DeviceInfoServiceResponseEntity deviceInfoServiceResponseEntity = new DeviceInfoServiceResponseEntity();
            deviceInfoServiceResponseEntity.setDeviceInfoAction(DeviceInfoAction.DEVICE_INFO_ADD);
            // addProcess fills the response object passed in, so its return value is not needed
            // here.
            addProcess(deviceInfoServiceAddRequestEntity, deviceInfoServiceResponseEntity);

            this.sendBroadcast(deviceInfoServiceResponseEntity);
        }
    }


    /**
     * 端末登録処理
     *
     * @param deviceInfoServiceAddRequestEntity 端末登録リクエスト
     * @return 端末登録結果
     */
    private DeviceInfoServiceResponseEntity addProcess(DeviceInfoServiceAddRequestEntity deviceInfoServiceAddRequestEntity, DeviceInfoServiceResponseEntity deviceInfoServiceResponseEntity) {

        // addData returns the web result directly; storing it on the response lets the broadcast
        // below carry it to receivers.
        WebResponseEntity webResponseEntity = new WebPFDeviceInfoRecords(this).addData(false, deviceInfoServiceAddRequestEntity);
        deviceInfoServiceResponseEntity.setWebResponseEntity(webResponseEntity);

        return deviceInfoServiceResponseEntity;
    }

    /**
     * ブロードキャスト送信
     */
    private void sendBroadcast(DeviceInfoServiceResponseEntity deviceInfoServiceResponseEntity) {
        Intent intent = new Intent();
        intent.putExtra("DEVICE_INFO", deviceInfoServiceResponseEntity);
        // The other services in this package broadcast under this same action, so the
        // "DEVICE_INFO" key is what tells receivers which service answered.
        intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast(intent);
    }

}
