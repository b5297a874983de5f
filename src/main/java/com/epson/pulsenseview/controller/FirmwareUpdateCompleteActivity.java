/*
 * Runs the post-update check screen. A parent starts it for a result, passing the firmware version
 * from before the update and the one offered by the server. It shows
 * FirmwareUpdateCompleteFragment and asks FirmwareUpdateApp for the version now on the device. A
 * successful report is compared with the two passed-in versions to pick a completion, unchanged or
 * unexpected dialog, while a failed check gets a skip-or-retry dialog. The dialogs end in
 * execFinish, which returns the reported version to the parent. Checks and finishes go through
 * OnClickStopper.lock, and execFinish calls OnClickStopper.unlock before closing.
 */
package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.FirmwareUpdateCompleteFragment;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;
import com.epson.pulsenseview.view.login.LoginSignupFragment;
import com.epson.pulsenseview.view.login.LoginSignupWebFragment;

public class FirmwareUpdateCompleteActivity extends BaseActivity
        implements  FirmwareUpdateCompleteFragment.IOButtonCheckCompleteListener,
                    FirmwareUpdateCompleteFragment.IOnButtonOkListener,
                    BleEnablingDialog.IBleEnablingListener{

    /**
     * Contract the launching activity must meet: start() hands it the result listener and asks it
     * for the request code passed to startActivityForResult.
     */
    public interface IFirmwareUpdateCompleteActivityResultReceiver {
        void addFirmwareUpdateCompleteActivityListener(IFirmwareUpdateCompleteActivityListener listener);
        int getFirmwareUpdateCompleteRequestCode();
    }
    /**
     * Receives the device-reported firmware version that execFinish places in the result under
     * "firmVersion".
     */
    public interface IFirmwareUpdateCompleteActivityListener {
        void onResult(String firmVersion);
    }

    /**
     * Set either when created in onCreate or when found again in the container after recreation;
     * startCheck returns at once while it is null.
     */
    FirmwareUpdateCompleteFragment firmwareUpdateCompleteFragment = null;
    /**
     * Versions taken from the launching intent; a successful check compares the device's reported
     * version against these two.
     */
    String currentVersion;
    String serverVersion;
    /**
     * Version reported by the last successful check; it stays null if no check has succeeded, and
     * it is what execFinish returns.
     */
    String firmVersion;

    /**
     * Outer-instance reference used inside the anonymous callbacks, where this would mean the
     * callback object.
     */
    BaseActivity activity = this;

    /**
     * Throws BadLogicException before anything is registered or launched when parent does not
     * implement IFirmwareUpdateCompleteActivityResultReceiver. Otherwise the listener is
     * registered on the parent and the parent's own request code is used, so the result is
     * delivered back to that parent.
     */
    public static void start(Activity parent, IFirmwareUpdateCompleteActivityListener listener, String currentVersion, String serverVersion) {
        Intent intent = new Intent(parent, FirmwareUpdateCompleteActivity.class);
        intent.putExtra("currentVersion", currentVersion);
        intent.putExtra("serverVersion", serverVersion);
        if (!(parent instanceof IFirmwareUpdateCompleteActivityResultReceiver)) {
            throw new BadLogicException(parent.getClass().getSimpleName() + " is not implementation " + IFirmwareUpdateCompleteActivityListener.class.getSimpleName());
        }
        IFirmwareUpdateCompleteActivityResultReceiver firmwareUpdateCompleteActivityResultReceiver = (IFirmwareUpdateCompleteActivityResultReceiver) parent;
        firmwareUpdateCompleteActivityResultReceiver.addFirmwareUpdateCompleteActivityListener(listener);
        int requestCode = firmwareUpdateCompleteActivityResultReceiver.getFirmwareUpdateCompleteRequestCode();
        parent.startActivityForResult(intent, requestCode);
        parent.overridePendingTransition(R.anim.anim_default_activity_open_push_from_bottom, R.anim.anim_default_activity_close_push_to_top);
    }

    /**
     * Adds rather than replaces, into the same container id that onCreate searches after
     * recreation.
     */
    void openFragment(BaseFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_firmware_update_complete, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    void closeFragment(BaseFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // The versions are read on every creation, including recreation, because they come from
        // the intent rather than from saved state.
        Intent intent = getIntent();
        if (intent != null) {
            currentVersion = intent.getStringExtra("currentVersion");
            serverVersion = intent.getStringExtra("serverVersion");
        }
        // Only a fresh start creates the fragment; after recreation the fragment manager has
        // restored it, so it is looked up by container id instead.
        if (savedInstanceState == null) {
            firmwareUpdateCompleteFragment = new FirmwareUpdateCompleteFragment();
            openFragment(firmwareUpdateCompleteFragment);
        } else {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_firmware_update_complete);
            if (fragment instanceof FirmwareUpdateCompleteFragment) {
                firmwareUpdateCompleteFragment = (FirmwareUpdateCompleteFragment) fragment;
            } else if (fragment instanceof LoginSignupWebFragment) {
                firmwareUpdateCompleteFragment = (FirmwareUpdateCompleteFragment) fragment;
            }
        }
        // The check starts as soon as the screen opens, but only when OnClickStopper.lock returns
        // true.
        if (OnClickStopper.lock(this)) {
            startCheck();
        }
        AgainSplashHelper.startActivity(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        AgainSplashHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    /**
     * OK button from the fragment: finishes with the current firmVersion, behind the same lock as
     * the check.
     */
    @Override
    public void onButtonClicked() {
        LogUtils.d("version check : onButtonClicked");
        LogUtils.d(LogUtils.m() + ":");
        if (OnClickStopper.lock(this)) {
            execFinish();
        }
    }

    /**
     * Releases the lock and returns RESULT_OK with firmVersion (possibly null) under
     * "firmVersion". The close animation is set right after finish so it replaces the default exit
     * transition.
     */
    final void execFinish() {
        LogUtils.d("version check : execFinish");
        OnClickStopper.unlock();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("firmVersion", firmVersion);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.anim_default_activity_close_push_to_bottom);
    }

    /**
     * Disables the fragment's cancel button and shows network progress before the asynchronous
     * check; the callback closes the progress and picks the dialog.
     */
    final void startCheck() {
        if (firmwareUpdateCompleteFragment == null) {
            return;
        }
        firmwareUpdateCompleteFragment.setCanselButtonDisabled();
        DialogHelper.openNetworkProgress(activity);
        FirmwareUpdateApp app = new FirmwareUpdateApp(this);
        app.checkComplete(new FirmwareUpdateApp.IFirmwareUpdateCompleteCallback() {
            @Override
            public void onFirmwareUpdateComplete(final String version, final LocalError error) {
                LogUtils.d(LogUtils.m() + " version = " + version + " error = " + error);
                LogUtils.d("version check : version = " + version);
                LogUtils.d("version check : error = " + error);
                DialogHelper.closeNetworkProgress();
                // On success the reported version is classified. serverVersion is tested first, so
                // when the current and server versions are equal a matching report counts as
                // completion. Example: with current "1.0" and server "1.1", a report of "1.1"
                // gives COMPLETION, "1.0" gives UNCHANGED and "0.9" gives UNEXPECTED.
                if (error == LocalError.ERROR_NONE) {
                    LogUtils.d("version check : currentVersion = " + currentVersion);
                    LogUtils.d("version check : serverVersion = " + serverVersion);
                    firmVersion = version;
                    final LocalError e;
                    if (version.equals(serverVersion)) {
                        e = LocalError.FIRMUPDATE_CHECK_RESULT_COMPLETION;
                        // The completion message is formatted with the name of the device
                        // connected over BLE.
                        e.setFormatArgs(Global.getBle().getConnectingDeviceName());
                    } else if (version.equals(currentVersion)) {
                        e = LocalError.FIRMUPDATE_CHECK_RESULT_UNCHANGED;
                    }  else {
                        e = LocalError.FIRMUPDATE_CHECK_RESULT_UNEXPECTED;
                    }
                    // The dialog is posted through runOnUiThread. If the activity is already
                    // finishing or destroyed, no dialog is shown and the cancel button is
                    // re-enabled instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                                firmwareUpdateCompleteFragment.setCanselButtonEnabled();
                                return;
                            }
                            // Both cancelling this dialog and pressing any of its buttons finish
                            // with the reported version.
                            DialogHelper.openCommonDialog(activity, e, new CommonDialogListener() {
                                @Override
                                public void onCancel() {
                                    LogUtils.d("version check : onCancel");
                                    execFinish();
                                }

                                @Override
                                public void onButtonClick(CommonDialog dialog, int which) {
                                    execFinish();
                                }

                                @Override
                                public void onDetailButtonClick(LocalError error) {}
                            });
                        }
                    });
                    // Keeps the success path from also opening the error dialog below.
                    return;
                }
                // Error path: firmVersion is left as it was, so a finish from here returns
                // whatever an earlier successful check stored, or null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            firmwareUpdateCompleteFragment.setCanselButtonEnabled();
                            return;
                        }
                        String title = getString(R.string.FIRMUPDATE_MESSAGE_RESTART_TITLE);
                        // Cancel and the OK button finish the screen. The detail button acts as
                        // retry and reruns startCheck when the lock is obtained. Any other button
                        // does nothing here.
                        DialogHelper.openCommonDialogForSkipAndRetry(activity, error, title, new CommonDialogListener() {
                            @Override
                            public void onCancel() {
                                execFinish();
                            }

                            @Override
                            public void onButtonClick(CommonDialog dialog, int which) {
                                if (which == dialog.getOkButtonId()) {
                                    execFinish();
                                }
                            }

                            @Override
                            public void onDetailButtonClick(LocalError detailError) {
                                if (OnClickStopper.lock(this)) {
                                    startCheck();
                                }
                            }
                        }, true);
                    }
                });
            }
        });
    }

    @Override
    public void onCheckCompleteButtonClicked() {
        LogUtils.d(LogUtils.m() + ":");
        if (OnClickStopper.lock(this)) {
            startCheck();
        }
    }

    /**
     * Bluetoothの有効要求応答のコールバック
     */
    @Override
    public void onBleEnabling(String deviceName) {
        // Reruns the check once Bluetooth has been enabled; deviceName is not used.
        startCheck();
    }

    /**
     * Bluetoothの有効要求キャンセル
     */
    @Override
    public void onBleEnablingCancel(String deviceName) {
        // No check is run; the OnClickStopper lock is released instead.
        OnClickStopper.unlock();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so leaving this screen goes through the dialogs or the OK
        // button, which all end in execFinish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

}
