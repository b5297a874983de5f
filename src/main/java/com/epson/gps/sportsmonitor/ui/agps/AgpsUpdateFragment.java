/*
 * Runs the AGPS update as a chain of asynchronous steps. A retry tap blocks the UI and calls
 * requestBluetoothEnable. If that succeeds, the device information is loaded. A supported device
 * then goes through authentication, a download that reuses the auth result, and a write of the
 * downloaded block to the device. The listener classes in this package call back into the
 * package-private methods at each step. The auth result and payload are kept in fields between
 * steps and cleared on error or success. Errors end in a dialog tagged ERROR_AGPS, and success
 * ends in one tagged NOTIFY_SUCCESS_AGPS.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.data.Packet;
import com.epson.gps.block.BlockMessage;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.device.ProgressListener;
import com.epson.gps.common.download.AuthListener;
import com.epson.gps.common.download.AuthRequest;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.common.download.DownloadResult;
import com.epson.gps.common.download.DownloadTask;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.common.download.WebRequest;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.ui.DeviceDataCallback;
import com.epson.gps.sportsmonitor.ui.DeviceLoadCallback;
import com.epson.gps.sportsmonitor.ui.DeviceLoader;

import java.util.ArrayList;
import java.util.List;

//AGPSアップデートの画面操作と処理
public final class AgpsUpdateFragment extends DeviceLoader
{

    private View retryButton;
    /**
     * Set by AgpsTaskCallback on success. startDownload reads its cookie and body, so it must be
     * set before that call runs.
     */
    AuthResult request;
    /**
     * Set by AgpsConnectionCallback on success. sendPayload reads its data array, so it must be
     * set before that call runs.
     */
    DownloadResult payload;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_agps_update, container, false);
        return view;
    }

    @Override
    public final void onReady(Bundle savedInstanceState)
    {
        super.onReady(savedInstanceState);
        final View root=getView();
        retryButton=root.findViewById(R.id.retry_button);
        final AgpsClickListener listener=new AgpsClickListener(this);
        retryButton.setOnClickListener(listener);
    }

    /**
     * Maps a device-side result to a message resource and a formatted code, and shows both as an
     * AGPS error. It is used for every listener result and for a lost connection.
     */
    void showAgpsData(BleCallbacks result)
    {
        final int messageId=ErrorResourceLookup.getCodeResourceId(result);
        final String formatted=ErrorCodeFormatter.errorCodeFor(this, result);
        showError(messageId, formatted);
    }


    void showError(int messageId, String displayCode)
    {
        showErrorDialog(messageId, displayCode, null, null);
    }


    void showErrorDialog(int messageId,String displayCode,String userData,Parcelable payload)
    {
        //保持中のデータを破棄する
        this.request=null;
        this.payload=null;
        // The dialog is tagged ERROR_AGPS, and onPositiveClick uses that tag to just dismiss it.
        // userData and payload are passed on unchanged; both are null when the call comes from
        // showError.
        createFragmentWithMessageArgs("ERROR_AGPS", messageId, displayCode, userData, payload);
        clearFragments();
    }

    //AGPSのアップデートの失敗を表示
    void showAgpsFailure(WebException error)
    {
        final int messageId=ErrorResourceLookup.getErrorResourceId(error);
        final String displayCode=ErrorCodeFormatter.errorCodeFor(this, error);
        // Web failures add the "Common:WEB_FAILED" user data and pass the exception itself as the
        // dialog's payload.
        showErrorDialog(messageId, displayCode, "Common:WEB_FAILED", error);
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog)
    {
        final String tag=dialog.getTag();
        // ERROR_AGPS only closes the dialog, which leaves the screen ready for another retry.
        // NOTIFY_SUCCESS_AGPS ends the flow through notifyFinished. Any other tag is ignored.
        switch (tag)
        {
            case "ERROR_AGPS":
                dialog.dismiss();
                break;
            case "NOTIFY_SUCCESS_AGPS":
                notifyFinished();
                break;
        }
    }

    //要求が許可された場合はデバイス情報の読み込みから更新を開始する
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 65535 is handled here. The UI block taken in retryDownload is released
        // whether or not the request was granted, and a refusal starts nothing.
        if(requestCode==65535){
            if(resultCode==Activity.RESULT_OK){
                // The progress dialog must exist before load runs, because startAuth and
                // sendPayload later find it by the tag PROGRESS_AGPS_UPDATE to change its message.
                createNamedProgressFragment("PROGRESS_AGPS_UPDATE");
                final DeviceLoadCallback progressCallback=new AgpsProgressCallback(this);
                final PositionListener packetCallback=new AgpsDataListener(this);
                load(progressCallback, packetCallback);
            }
            blockUiStatus.unblock(1);
        }
    }

    void retryDownload()
    {
        // block(1) here is matched by unblock(1) in onActivityResult, so the UI stays blocked
        // until that result arrives.
        blockUiStatus.block(1);
        requestBluetoothEnable();
    }

    void startAuth()
    {
        findChildFragment("PROGRESS_AGPS_UPDATE").setMessageResource(R.string.MSG_NML_DEVICE_04);
        final UploadListener listener=new AgpsTaskCallback(this);
        final AuthTask task=new AuthTask(listener, Looper.myLooper());
        final AuthRequest keySource=new DefaultKeySource();
        task.execute(keySource);
    }

    void startDownload()
    {
        final AuthListener callback=new AgpsConnectionCallback(this);
        final DownloadTask task=new DownloadTask(callback, Looper.myLooper());
        final WebRequest request = new WebRequest();
        request.baseUrl= ServiceUrls.getAgpsUrl();
        // The cookie and body of the auth result become the cookie and auth token of the download
        // request. The model and serial ids come from the device status and config loaded in the
        // earlier step.
        request.cookie=this.request.cookie;
        request.authToken=this.request.body;
        request.modelId= deviceStatus.productNumber;
        request.serialId= deviceConfig.serialNumber;
        task.execute(request);
    }

    void sendPayload()
    {
        findChildFragment("PROGRESS_AGPS_UPDATE").setMessageResource(R.string.MSG_NML_DEVICE_05);

        // If the device is no longer connected, the DISCONNECT_PERIPHERAL code is shown through
        // the same error path as device results, and nothing is written.
        if(this.appState.isDeviceConnected())
        {
            final int length=this.payload.data.length;
            // 受信データが書き込み用ブロックのサイズと一致する場合のみ書き込む
            if(length==2294)
            {
                // The whole payload is parsed into one Packet, which becomes the single item in
                // the write list.
                final BlockMessage message=new BlockMessage();
                final Packet packet=(Packet)message.parse(this.payload.data);
                final List<DcWriteData> list=new ArrayList<DcWriteData>();
                final DcWriteData data=new DcWriteData(packet);
                list.add(data);

                final ProgressListener progressCallback=new AgpsCompareListener(this);
                final PositionListener packetCallback=new AgpsRetryListener(this);
                final Looper thread=Looper.myLooper();
                // Write progress goes to AgpsCompareListener, which calls finishUpdate once
                // completed equals total. Any result goes to AgpsRetryListener and is shown as an
                // error.
                this.appState.postProgressRequest(progressCallback, packetCallback, thread, list, false, false);

            }else{
                // Any other length, for example 2293 bytes, is reported as a network error rather
                // than being written.
                final WebException error=WebException.ofNetworkError();
                showAgpsFailure(error);
            }
        }else{
            this.showAgpsData(com.epson.gps.ble.ErrorCode2.DISCONNECT_PERIPHERAL);

        }
    }

    /**
     * On success, both stored step results are cleared and the NOTIFY_SUCCESS_AGPS dialog is
     * shown; its positive button calls notifyFinished.
     */
    void finishUpdate(){
        this.request=null;
        this.payload=null;
        createFragment("NOTIFY_SUCCESS_AGPS", R.string.MSG_NML_DEVICE_01);
        clearFragments();
    }
}
