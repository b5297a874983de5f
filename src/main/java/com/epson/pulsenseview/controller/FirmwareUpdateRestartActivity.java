/*
 * Hosts the firmware update restart screens: a FirmwareUpdateRestartFragment and a
 * PairingDeviceSearchFragmentEx. openSearchFragment and openFirmwareUpdateRestartFragment swap
 * them within one container. start() launches this activity for a result, finishes the caller and
 * passes whether the flow came from splash. That flag is kept in fragment arguments and in saved
 * state so it survives recreation. Web responses for activation data and device info arrive here
 * and are forwarded to the static callbacks of ActivationPrefApp and DeviceInfoApp.
 */
package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.activation.ActivationPrefApp;
import com.epson.pulsenseview.application.activation.IActivationDataGetListener;
import com.epson.pulsenseview.application.deviceInfo.DeviceInfoApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.FirmwareUpdateRestartFragment;
import com.epson.pulsenseview.view.pairing.PairingDeviceSearchFragmentEx;

public class FirmwareUpdateRestartActivity extends BaseBCRActivity
        implements IActivationDataGetListener {
    /**
     * Same contract as in the completion screen: the launching activity takes the listener and
     * supplies the request code.
     */
    public interface IFirmwareUpdateRestartActivityResultReceiver {
        void addFirmwareUpdateRestartActivityListener(IFirmwareUpdateRestartActivityListener listener);
        int getFirmwareUpdateRestartRequestCode();
    }
    public interface IFirmwareUpdateRestartActivityListener {
        void onResult();
    }

    private FirmwareUpdateRestartFragment firmwareUpdateRestartFragment = null;
    private PairingDeviceSearchFragmentEx searchFragment = null;

    public static final String KEY_FROM_SPLASH = "fromSplash";
    /**
     * Read from the intent's "FROM_SPLASH" extra on first creation, and from saved state under
     * KEY_FROM_SPLASH after recreation.
     */
    private boolean fromSplash = false;

    void openFragment(BaseFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_firmware_update_complete, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    /**
     * Replaces whatever the container holds. open=true uses the opening transition and false the
     * closing one, so stepping back can animate in reverse.
     */
    protected void replaceFragment(BaseFragment fragment, boolean open) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_firmware_update_complete, fragment)
                .setTransition(open ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":");
        super.onCreate(savedInstanceState);

        // 保存状態をここでクリアする
        Global.getSaveState().clearAll();
        LogUtils.d(LogUtils.m() + ":Global.SaveState:clearAll");

        setContentView(R.layout.activity_container);

        // Fresh start: the flag is copied into the new fragment's arguments. Recreation: the flag
        // comes back from onSaveInstanceState and is pushed into a restored restart fragment with
        // setFromSplash, while a restored search fragment is only re-referenced.
        if (savedInstanceState == null) {
            fromSplash = getIntent().getExtras()
                    .getBoolean("FROM_SPLASH");
            firmwareUpdateRestartFragment = new FirmwareUpdateRestartFragment();
            Bundle args = new Bundle();
            args.putBoolean(KEY_FROM_SPLASH, fromSplash);
            firmwareUpdateRestartFragment.setArguments(args);
            openFragment(firmwareUpdateRestartFragment);
        } else {
            fromSplash = savedInstanceState.getBoolean(KEY_FROM_SPLASH);
            LogUtils.d("Load " + KEY_FROM_SPLASH + ":" + fromSplash);

            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_firmware_update_complete);
            if (fragment instanceof PairingDeviceSearchFragmentEx) {
                searchFragment = (PairingDeviceSearchFragmentEx) fragment;
            }
            else if (fragment instanceof FirmwareUpdateRestartFragment) {
                firmwareUpdateRestartFragment = (FirmwareUpdateRestartFragment) fragment;
                firmwareUpdateRestartFragment.setFromSplash(fromSplash);
            }
        }
        AgainSplashHelper.startActivity(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("Save " + KEY_FROM_SPLASH + ":" + fromSplash);

        // Pairs with the restore branch in onCreate; without it the flag would come back as false
        // after recreation.
        outState.putBoolean(KEY_FROM_SPLASH, fromSplash);
    }

    /**
     * A new search fragment is created on each call. Its arguments mark it as opened from this
     * activity and from the restart fragment.
     */
    public void openSearchFragment(boolean open) {
        searchFragment = new PairingDeviceSearchFragmentEx();
        Bundle args = new Bundle();
        args.putBoolean("FROM_FIRMWARE_UPDATE_RESTART_ACTIVITY", true);
        args.putBoolean("FROM_FIRMWARE_UPDATE_RESTART_FRAGMENT", true);
        searchFragment.setArguments(args);
        replaceFragment(searchFragment, open);
    }
    /**
     * Reuses the existing restart fragment when there is one, and sets its arguments to show
     * PageState.Page2 with the splash flag.
     */
    public void openFirmwareUpdateRestartFragment(boolean open) {
        if (firmwareUpdateRestartFragment == null) {
            firmwareUpdateRestartFragment = new FirmwareUpdateRestartFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_SPLASH, fromSplash);
        bundle.putString("PageState", FirmwareUpdateRestartFragment.PageState.Page2.name());
        firmwareUpdateRestartFragment.setArguments(bundle);
        replaceFragment(firmwareUpdateRestartFragment, open);
    }

    /**
     * The receiver check throws BadLogicException before anything is launched. aheadLogin travels
     * as the "FROM_SPLASH" extra, and the parent is finished right after launching.
     */
    public static void start(Activity parent, IFirmwareUpdateRestartActivityListener listener, boolean aheadLogin) {
        Intent intent = new Intent(parent, FirmwareUpdateRestartActivity.class);
        if (!(parent instanceof IFirmwareUpdateRestartActivityResultReceiver)) {
            throw new BadLogicException(parent.getClass().getSimpleName() + " is not implementation " + IFirmwareUpdateRestartActivityListener.class.getSimpleName());
        }
        IFirmwareUpdateRestartActivityResultReceiver activityResultReceiver = (IFirmwareUpdateRestartActivityResultReceiver) parent;
        activityResultReceiver.addFirmwareUpdateRestartActivityListener(listener);
        intent.putExtra("FROM_SPLASH", aheadLogin);
        int requestCode = activityResultReceiver.getFirmwareUpdateRestartRequestCode();
        parent.startActivityForResult(intent, requestCode);
        parent.overridePendingTransition(R.anim.anim_default_activity_open_push_from_bottom, R.anim.anim_default_activity_close_push_to_top);
        parent.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the device back key never leaves this screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Forwards to the callback registered in ActivationPrefApp, if any. A null response is
     * reported as WEB_COMMUNICATION_FAIL together with the null entity.
     */
    @Override
    public void onGetActivationData(WebResponseEntity webResponseEntity) {
        LogUtils.d(LogUtils.m() + ":" + (webResponseEntity!=null?webResponseEntity.getStatusCode():"null"));
        if (ActivationPrefApp.getCallback()!=null) {
            ActivationPrefApp.getCallback().onReadComplete(webResponseEntity!=null? webResponseEntity.getLocalError(): LocalError.WEB_COMMUNICATION_FAIL, webResponseEntity);
        }
    }
    /**
     * Same forwarding for device info, to DeviceInfoApp's callback, with the same
     * WEB_COMMUNICATION_FAIL substitution for a null response.
     */
    @Override
    public void onResponseDeviceInfo(WebResponseEntity webResponseEntity) {
        LogUtils.d(LogUtils.m() + ":" + (webResponseEntity!=null?webResponseEntity.getStatusCode():"null"));
        if (DeviceInfoApp.getCallback()!=null) {
            DeviceInfoApp.getCallback().onReadComplete(webResponseEntity!=null? webResponseEntity.getLocalError(): LocalError.WEB_COMMUNICATION_FAIL, webResponseEntity);
        }
    }
}
