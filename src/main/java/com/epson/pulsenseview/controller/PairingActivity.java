/*
 * Hosts the pairing screen, which is entered with the saved login ID and password cleared and
 * starts on the device search fragment. It also restores the previous splash image. The back key
 * is swallowed, so the user cannot leave by it. As the listener for activation-data and
 * device-info web responses, it forwards each result to the callback currently registered in
 * ActivationPrefApp or DeviceInfoApp, turning a null response into WEB_COMMUNICATION_FAIL. A
 * reboot confirmation dialog can be shown at most once per activity instance.
 */
package com.epson.pulsenseview.controller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.activation.ActivationPrefApp;
import com.epson.pulsenseview.application.activation.IActivationDataGetListener;
import com.epson.pulsenseview.application.deviceInfo.DeviceInfoApp;
import com.epson.pulsenseview.application.deviceInfo.IDeviceInfoListener;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.pairing.PairingDeviceSearchFragmentEx;

/**
 * ペアリング画面のActivityクラス.<br/>
 */
public class PairingActivity extends BaseBCRActivity implements IActivationDataGetListener, IDeviceInfoListener {
    PairingDeviceSearchFragmentEx search;
    /**
     * Becomes true once the reboot dialog has been opened, making checkAndShowRebootAlert
     * one-shot; it is reset only by a new activity instance.
     */
    boolean isAlertClosed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m());
        super.onCreate(savedInstanceState);

        // Clears the credentials that SchemeActivity reads back for its saved-password fallback
        // and for result 2, so those paths find nothing after pairing has started.
        PreferencesUtils.remove("loginId");
        PreferencesUtils.remove("password");

        // 次の初期画面
        setContentView(R.layout.pairing_main);
        search = new PairingDeviceSearchFragmentEx();
        Bundle args = new Bundle();
        args.putBoolean("isSetting", false);
        search.setArguments(args);
        // replace() swaps whatever fragment is in the container rather than stacking it, and
        // commit() applies the change asynchronously.
        this.openFragment(search);

        // 前回のスプラッシュ画像があれば再表示する
        AgainSplashHelper.startActivity(this, savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    /**
     * デバイスのセキュリティ設定が切り替わっていた場合、再起動確認ダイアログを一度だけ表示する.<br/>
     */
    public void checkAndShowRebootAlert() {
        if (isAlertClosed) {
            LogUtils.d(LogUtils.m() + "from Security to Non-Security. already closed alert.");
            return;
        }

        // The dialog is shown whether or not the reboot check passes; the rebooted state only
        // changes the log level.
        if (RebootConfirmHelper.isSecurityChanged()) {

            if (RebootConfirmHelper.isRebooted()) {
                LogUtils.d("from Security to Non-Security. State is rebooted ...ok.");
            } else {
                LogUtils.w("from Security to Non-Security. State is rebooted ...ng.");
            }

            // アラートを表示する.
            if (!isAlertClosed) {
                DialogHelper.openRebootConfirmDialog(PairingActivity.this);
                isAlertClosed = true;
            }

        }
    }

    /* (非 Javadoc)
         * @see android.app.Activity#onDestroy()
         */
    @Override
    public void onDestroy() {
        AgainSplashHelper.onDestroy(this);
        // Closes any network progress dialog before the activity is torn down.
        DialogHelper.closeNetworkProgress();
        super.onDestroy();
    }

    void openFragment(BaseFragment frg) {
        getSupportFragmentManager().beginTransaction().replace(R.id.containar, frg).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The returned ID is not used; every item is handled by the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only the back key's ACTION_DOWN is consumed by returning true; the back key's up event
        // and all other keys go to the superclass.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onGetActivationData(WebResponseEntity webResponseEntity) {
        LogUtils.d(LogUtils.m() + ":" + (webResponseEntity != null ? webResponseEntity.getStatusCode() : "null"));

        // With no registered callback the response is dropped. A null entity is reported as
        // WEB_COMMUNICATION_FAIL and passed on as null.
        if (ActivationPrefApp.getCallback() != null) {
            LocalError status = webResponseEntity != null ? webResponseEntity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL;
            ActivationPrefApp.getCallback().onReadComplete(status, webResponseEntity);
        }
    }

    @Override
    public void onResponseDeviceInfo(WebResponseEntity webResponseEntity) {
        LogUtils.d(LogUtils.m() + ":" + (webResponseEntity != null ? webResponseEntity.getStatusCode() : "null"));

        // Same forwarding rule as onGetActivationData, but to the device-info callback.
        if (DeviceInfoApp.getCallback() != null) {
            LocalError status = webResponseEntity != null ? webResponseEntity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL;
            DeviceInfoApp.getCallback().onReadComplete(status, webResponseEntity);
        }
    }
}
