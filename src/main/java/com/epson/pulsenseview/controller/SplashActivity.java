/*
 * Shows the launch screen, waits for SplashAsyncTask's background cleanup, then decides which
 * screen follows. The choice rests on the stored refresh token, the activation_step preference,
 * location settings and BLE pairing state. With a token, the user's web data is reloaded and onGet
 * follows a chain of responses (profile, weight, fat, account) before routing. Without one,
 * routing uses local preferences, partly through nextStep. Most launches go through
 * startActivity(Class), which waits on a worker thread for the BLE service and, under lock, either
 * launches at once or parks the target in nextActivityclass for onResume while the activity is
 * paused.
 */
package com.epson.pulsenseview.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.WebAppOneTimeKey;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.application.meter.RtHeartrateApp;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.appmessage.RtHeartrateNotRestoredMessage;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.model.helper.OsSetting;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.RtHeartrateFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.CalorieDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.ExerciseDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.ExerciseDetailDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.SleepDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.StepDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.StressDetailDataFragment;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.setting.EnvironmentSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;

import java.util.List;

public class SplashActivity extends BaseBCRActivity
{
    /**
     * Lets the anonymous dialog listeners and Runnables below refer to the activity, since inside
     * them this means the listener or Runnable.
     */
    SplashActivity selfActivity = this;

    /**
     * True between onPause and onResume. Those callbacks write it under lock, and the transition
     * thread reads it under lock, so no launch is started while paused; it is deferred through
     * nextActivityclass instead. startNextActivity also reads it to skip the location dialog while
     * paused.
     */
    boolean postponeTransition = false;

    /**
     * Monitor shared by onPause, onResume and the transition thread, making the paused check and
     * the parking of nextActivityclass atomic with respect to pause and resume.
     */
    Object lock = new Object();

    /**
     * Starts true on every instance, so the first startNextActivity call always takes the branch
     * that clears saved fragment state.
     */
    private boolean firstBootOfProcessRun = true;

    /**
     * Makes the firmware-restart launch happen at most once per instance, even if several routing
     * paths reach it.
     */
    private boolean isCalledActivity = false;

    /**
     * Set to null by SplashAsyncTask.onCancelled.
     */
    SplashAsyncTask asyncTask = null;

    /**
     * Target parked by the transition thread when it finds the activity paused; onResume launches
     * it and finishes the splash.
     */
    Class<?> nextActivityclass = null;

    /**
     * Unlike startActivity(Class), this launches directly on the calling thread, with no BLE wait
     * or pause check. It passes FROM_SPLASH as true and finishes the splash.
     */
    protected void startFirmwareUpdateRestartActivity()
    {
        LogUtils.d(LogUtils.m() + ":");

        if (isCalledActivity)
        {
            return;
        }

        isCalledActivity = true;

        Intent intent = new Intent(this, FirmwareUpdateRestartActivity.class);

        intent.putExtra("FROM_SPLASH", true);

        this.startActivity(intent);

        this.finish();
    }

    /**
     * Runs on the UI thread once SplashAsyncTask completes. A non-empty refresh token means a
     * stored login: web data is reloaded and routing continues in onGet. Otherwise routing uses
     * activation_step and the location settings, possibly through nextStep. Afterwards it closes
     * the progress dialog or clears saved fragment state. If an Intent was chosen directly, it is
     * launched without the BLE wait.
     */
    final void startNextActivity()
    {
        LogUtils.d("SplashActivity#startNextActivity");

        String refreshToken = UserDefault.getRefreshToken();
        Intent intentActivity = null;

        // An empty token is treated like null, as no login.
        if (refreshToken != null && 0 < refreshToken.length()) {
            // Outside USA and Canada, with both GPS and Wi-Fi off, the user is warned about
            // location. The user load still follows when the dialog is closed with the negative
            // button or cancelled.
            if (EnvironmentPreferenceHelper.getCountry() != EnvironmentPreferenceHelper.CountryType.USA &&
                    EnvironmentPreferenceHelper.getCountry() != EnvironmentPreferenceHelper.CountryType.CANADA &&
                    !OsSetting.isGpsEnabled(this) && !OsSetting.isWifiEnabled(this)) {
                // While paused, no dialog is opened and the load starts at once.
                if (postponeTransition == false) {
                    DialogHelper.openCommonDialog(this, LocalError.LOCATION, new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onDetailButtonClick(LocalError errorCode) {
                            // Request code 1 brings the result back to onActivityResult, which
                            // resumes the load or falls back to login.
                            ErrorDetailWebActivity.start(selfActivity, HelpUrl.getHelpLocalErrorURL(errorCode), 1);
                        }

                        @Override
                        public void onButtonClick(com.epson.pulsenseview.view.dialog.CommonDialog dialog, int which) {
                            LogUtils.d(LogUtils.m() + ":which:" + which);

                            // Only the negative button proceeds to loading; any other button just
                            // logs.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                new WebAppUsers(selfActivity).loadData(true);
                            }
                        }

                        public void onCancel() {
                            new WebAppUsers(selfActivity).loadData(true);
                        }
                    });
                } else {
                    new WebAppUsers(this).loadData(true);
                }
            } else {
                new WebAppUsers(this).loadData(true);
            }
        } else if (PreferencesUtils.getInt("activation_step") == 0) {
            intentActivity = new Intent(selfActivity, LicenseActivity.class);
        } else if (EnvironmentPreferenceHelper.getCountry() == EnvironmentPreferenceHelper.CountryType.USA ||
                OsSetting.isGpsEnabled(this) || OsSetting.isWifiEnabled(this)) {
            intentActivity = new Intent(selfActivity, LoginSignupActivity.class);
        } else if (postponeTransition == true) {
            // While paused no dialog is shown; go straight to login
            intentActivity = new Intent(selfActivity, LoginSignupActivity.class);
        } else {
            // No location source is on and the activity is not paused. Closing the dialog with the
            // negative button, or cancelling it, hands routing to nextStep. intentActivity stays
            // null, so nothing is launched at the end.
            DialogHelper.openCommonDialog(this, LocalError.LOCATION, new CommonDialog.CommonDialogListener() {
                @Override
                public void onDetailButtonClick(LocalError errorCode) {
                    ErrorDetailWebActivity.start(selfActivity, HelpUrl.getHelpLocalErrorURL(errorCode), 1);
                }

                @Override
                public void onButtonClick(com.epson.pulsenseview.view.dialog.CommonDialog dialog, int which) {
                    LogUtils.d(LogUtils.m() + ":which:" + which);

                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        nextStep();
                    }
                }

                public void onCancel() {
                    nextStep();
                }
            });
        }
        // On a later call that is not a repeated splash, the progress dialog is closed here.
        // Otherwise it stays open until one of the launch overrides closes it.
        if (!AgainSplashHelper.isAgainSplash(this) && !firstBootOfProcessRun) {
            DialogHelper.closeNetworkProgressForSplash();
        } else {
            // First run or repeated splash: saved state of the graph, detail and setting fragments
            // is dropped so those screens start fresh.
            Global.getSaveState().clear(MeterGraphFragment.class.getName());
            Global.getSaveState().clear(CalorieDetailDataFragment.class.getName());
            Global.getSaveState().clear(ExerciseDetailDataFragment.class.getName());
            Global.getSaveState().clear(ExerciseDetailDetailDataFragment.class.getName());
            Global.getSaveState().clear(SleepDetailDataFragment.class.getName());
            Global.getSaveState().clear(StepDetailDataFragment.class.getName());
            Global.getSaveState().clear(StressDetailDataFragment.class.getName());
            Global.getSaveState().clear(EnvironmentSettingFragment.class.getName());
            Global.getSaveState().clear(SettingBaseFragment.class.getName());

            RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this);

            // With no stored heart-rate measurements, the heart-rate fragment's state is dropped
            // too, and a RtHeartrateNotRestoredMessage is queued on the global message queue.
            if (rtHeartrateApp.getMeasureCount() == 0)
            {
                Global.getSaveState().clear(RtHeartrateFragment.class.getName());
                Global.getMessageQueue().offer(new RtHeartrateNotRestoredMessage());
            }
        }
        firstBootOfProcessRun = false;

        // Only the not-logged-in branches set intentActivity. It is launched straight away, even
        // while paused.
        if (intentActivity != null) {
            selfActivity.startActivity(intentActivity);
            selfActivity.finish();
        }
    }

    /**
     * Reached only when no login exists and the location dialog was dismissed. Without a stored
     * birth_day the user goes to login. Otherwise activation_step 1 is first rewritten to 2 before
     * routing. In both pairing branches, a pending firmware restart takes precedence.
     */
    final void nextStep()
    {
        if(PreferencesUtils.getString("birth_day") != null)
        {
            LogUtils.d(LogUtils.m() + ":" + PreferencesUtils.getInt("activation_step"));

            if(PreferencesUtils.getInt("activation_step") == 1)
            {
                PreferencesUtils.setInt("activation_step", 2);
            }
            if(PreferencesUtils.getInt("activation_step") != 1)
            {
                // Example: birth_day set, step 2, isPairing false. needsFirmwareUpdateRestart
                // alone picks between the restart screen and PairingActivity. With step 3 or
                // pairing true, needsPairing is also checked before MainActivity.
                if(Global.getBle().isPairing() == false && PreferencesUtils.getInt("activation_step") != 3)
                {
                    if (RebootConfirmHelper.needsFirmwareUpdateRestart())
                    {
                        startFirmwareUpdateRestartActivity();
                    }
                    else
                    {
                        startActivity(PairingActivity.class);
                    }
                }
                else
                {
                    if (RebootConfirmHelper.needsFirmwareUpdateRestart())
                    {
                        startFirmwareUpdateRestartActivity();
                    }
                    else if (RebootConfirmHelper.needsPairing())
                    {
                        startActivity(PairingActivity.class);
                    }
                    else
                    {
                        startActivity(MainActivity.class);
                    }
                }
            }
            else
            {
                startActivity(LoginSignupActivity.class);
            }
        }
        else
        {
            startActivity(LoginSignupActivity.class);
        }
    }

    /**
     * Only request code 1 is handled, the code used when the help page is opened from an error
     * dialog. Returning from help resumes routing: the login screen if no refresh token is stored,
     * otherwise the user reload that leads back to onGet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtils.d(LogUtils.m() + ":" + requestCode);
        switch (requestCode)
        {
            case 1:
                if (UserDefault.getRefreshToken() == null) {
                    startActivity(LoginSignupActivity.class);
                } else {
                    new WebAppUsers(selfActivity).loadData(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.d(LogUtils.m() + ":Global:Uptime" + Global.getStartUptimeMillis());
        LogUtils.d(LogUtils.m() + ":Splash.onCreate:Uptime" + SystemClock.uptimeMillis());
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The task gets an empty params array and ignores it. Its completion calls
        // startNextActivity.
        asyncTask = new SplashAsyncTask(this);
        asyncTask.execute(new SplashParams[0]);
        // Stays open until startNextActivity or one of the launch overrides closes it.
        DialogHelper.openNetworkProgressForSplash(this);
        MeterImageManager.get().loadImages(Global.getContext());
    }

    @Override
    public void onStart()
    {
        LogUtils.d(LogUtils.m());
        super.onStart();
    }

    @Override
    public void onPause()
    {
        // Synchronized with the transition thread started by startActivity(Class)
        synchronized (lock) {
            // The flag is set under lock, so a transition thread either decided before the pause
            // or will see the flag and park its target.
            LogUtils.d(LogUtils.m());
            postponeTransition = true;

            super.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        LogUtils.d(LogUtils.m());
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    @Override
    public void onResume() {
        // Synchronized with the transition thread; runs a transition postponed while paused
        synchronized (lock) {
            super.onResume();
            LogUtils.d(LogUtils.m());

            // A target parked while paused is launched now. Holding lock keeps the transition
            // thread from deciding between this launch and the flag reset.
            if (nextActivityclass != null) {
                startActivity(new Intent(this, nextActivityclass));
                finish();
            }
            postponeTransition = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        LogUtils.d(LogUtils.m() + ":");

        // Keep the saved state from being empty
        if (outState.isEmpty()) {
           // Only the key's presence matters; nothing in this class reads it back.
           outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Swallows back key-down events so the splash cannot be left while routing runs; key-up
        // and other keys go to the base class.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Receives the results of the web requests started here. A local error falls back to routing
     * from stored preferences, as nextStep does. Invalid-grant or missing-profile API errors clear
     * the account. Successful responses continue a chain of requests keyed by request code.
     * ErrorCountHelper.initDate runs at the end of every call except the early return.
     */
    @Override
    public void onGet(LocalError localError, WebResponseEntity response)
    {
        LogUtils.d(LogUtils.m() + ":localError=" + localError +":" + response.getEpsonWebRequestCode());

        if (localError != LocalError.ERROR_NONE) {
            if(PreferencesUtils.getString("birth_day") != null)
            {
                LogUtils.d(LogUtils.m() + ":" + PreferencesUtils.getInt("activation_step"));

                // Step 1 is rewritten to 2 first, so a stored step 1 then takes the pairing or
                // main branches rather than login.
                if(PreferencesUtils.getInt("activation_step") == 1)
                {
                    PreferencesUtils.setInt("activation_step", 2);
                }
                if(PreferencesUtils.getInt("activation_step") == 1)
                {
                    startActivity(LoginSignupActivity.class);
                }
                else if(Global.getBle().isPairing()== false && PreferencesUtils.getInt("activation_step") != 3)
                {
                    if (RebootConfirmHelper.needsFirmwareUpdateRestart())
                    {
                        startFirmwareUpdateRestartActivity();
                    }
                    else
                    {
                        startActivity(PairingActivity.class);
                    }
                }
                else
                {
                    if (RebootConfirmHelper.needsFirmwareUpdateRestart())
                    {
                        startFirmwareUpdateRestartActivity();
                    }
                    else if (RebootConfirmHelper.needsPairing())
                    {
                        startActivity(PairingActivity.class);
                    }
                    else
                    {
                        startActivity(MainActivity.class);
                    }
                }
            }
            else
            {
                startActivity(LoginSignupActivity.class);
            }
        } else {
            if (response.isApiError()) {
                // The stored account is cleared and the user must log in again. Returning early
                // skips the error-count reset at the end.
                if (response.getLocalError() == LocalError.WEB_INVALID_GRANT_1 || response.getLocalError() == LocalError.WEB_PROFILE_NOT_FOUND) {
                    UserAccountManager.clear();
                    startActivity(LoginSignupActivity.class);
                    return;
                }
                // Other API errors only show a dialog, and its buttons just log. The detail button
                // opens help with request code 1, so onActivityResult restarts the user load.
                DialogHelper.openCommonDialog(this, response.getLocalError(), new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDetailButtonClick(LocalError localError) {
                        ErrorDetailWebActivity.start(SplashActivity.this, HelpUrl.getHelpLocalErrorURL(localError), 1);
                    }

                    @Override
                    public void onButtonClick(com.epson.pulsenseview.view.dialog.CommonDialog dialog, int which) {
                        LogUtils.d(LogUtils.m() + ":");
                    }

                    public void onCancel() {
                        LogUtils.d(LogUtils.m() + ":");
                    }
                });
            } else if (localError == LocalError.ERROR_NONE) {
                // Chain: GET_PROFILE requests weight records; GET_WEIGHT stores current_weight and
                // requests fat records; GET_FAT stores current_fat and loads WebPfUsers;
                // GET_ACCOUNT routes. Each step runs when its response reaches onGet.
                if (response.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PROFILE) {
                    WebPFWeightRecords webWeight = new WebPFWeightRecords(this);
                    webWeight.loadData(true, null, null, 1, 0, "desc");

                } else if (response.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_WEIGHT) {
                    // The first row's value becomes current_weight, and an empty table stores
                    // null. Which row comes first depends on selectAll's ordering.
                    List<WorkBodyWeightRecordEntity> workBodyWeightRecordEntityList = WorkBodyWeightRecordsModel.selectAll(Database.open(true));
                    if (workBodyWeightRecordEntityList.size() > 0)
                    {
                        PreferencesUtils.setString("current_weight", workBodyWeightRecordEntityList.get(0).getValue());
                    }
                    else
                    {
                        PreferencesUtils.setString("current_weight", null);
                    }
                    LogUtils.d(LogUtils.m() + ":" + PreferencesUtils.getString("current_weight"));
                    WebPFFatRecords fat = new WebPFFatRecords(this);
                    fat.loadData(true, null, null, 1, 0, "desc");

                } else if (response.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_FAT) {
                    // Same as the weight step: the first row becomes current_fat, and an empty
                    // table gives null.
                    List<WorkBodyFatRecordEntity> workBodyFatRecordEntityList = WorkBodyFatRecordsModel.selectAll(Database.open(true));
                    if (workBodyFatRecordEntityList.size() > 0)
                    {
                        PreferencesUtils.setString("current_fat", workBodyFatRecordEntityList.get(0).getValue());
                    }
                    else
                    {
                        PreferencesUtils.setString("current_fat", null);
                    }
                    WebPfUsers user = new WebPfUsers(this);
                    user.loadData(true, true);

                } else if (response.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ACCOUNT) {
                    // An account row with a date of birth routes like nextStep. Without a date of
                    // birth a one-time key is requested instead. With no row at all,
                    // BadLogicException is thrown.
                    List<WorkAccountRecordEntity> workAccountRecordEntityList = WorkAccountRecordModel.selectAll(Database.open(true));
                    if (workAccountRecordEntityList.size() > 0) {
                        if (workAccountRecordEntityList.get(0).getDateOfBirth() != null) {
                            LogUtils.d(LogUtils.m() + ":" + PreferencesUtils.getInt("activation_step"));

                            if (PreferencesUtils.getInt("activation_step") == 1) {
                                PreferencesUtils.setInt("activation_step", 2);
                            }

                            if (PreferencesUtils.getInt("activation_step") == 1)
                            {
                                startActivity(LoginSignupActivity.class);
                            } else if (Global.getBle().isPairing() == false && PreferencesUtils.getInt("activation_step") != 3) {
                                if (RebootConfirmHelper.needsFirmwareUpdateRestart())
                                {
                                    startFirmwareUpdateRestartActivity();
                                }
                                else
                                {
                                    startActivity(PairingActivity.class);
                                }
                            } else {
                                if (RebootConfirmHelper.needsFirmwareUpdateRestart())
                                {
                                    startFirmwareUpdateRestartActivity();
                                }
                                else if (RebootConfirmHelper.needsPairing())
                                {
                                    startActivity(PairingActivity.class);
                                }
                                else
                                {
                                    // MainActivity needs step 3, or all four of the pairing uuid,
                                    // pairing name, serial number and last summary date
                                    // preferences. If neither holds, no transition starts and the
                                    // splash stays up.
                                    if (PreferencesUtils.getInt("activation_step") == 3)
                                    {
                                        startActivity(MainActivity.class);
                                    }
                                    else if (PreferencesUtils.getString("pairing_device_uuid") != null && PreferencesUtils.getString("pairing_device_name") != null
                                            && PreferencesUtils.getString("device_serial_no") != null && PreferencesUtils.getString("BleManager.last_summary_ready_date") != null)
                                    {
                                        startActivity(MainActivity.class);
                                    }
                                }
                            }

                        } else {
                            WebAppOneTimeKey oneTimeKey = new WebAppOneTimeKey(this);
                            oneTimeKey.loadData(true);
                        }

                    } else {
                        throw new BadLogicException("アカウント情報のレコードがない");
                    }
                }
            }
        }

        // エラーカウントを初期化
        ErrorCountHelper.initDate();
    }

    /**
     * Launches activityClass from a worker thread after the BLE service is available, so the UI
     * thread never blocks on the wait. The launch then happens on the UI thread, or is parked for
     * onResume if the activity is paused.
     */
    private void startActivity(final Class<?> activityClass)
    {
        LogUtils.d("SplashActivity#startActivity");

        new Thread(new Runnable(){
            @Override
            public void run() {
                boolean timeout = false;
                BleBinder ble = Global.getBle();
                int serviceCount = 0;

                // The binder is read once before the loop. The loop checks that same reference and
                // its service again after each one-second sleep.
                while (ble == null || ble.getBleService() == null) {
                    LogUtils.d(LogUtils.m()+ ":" + serviceCount);
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt only logs; the round still counts toward the timeout.
                        e.printStackTrace();
                    }

                    // serviceCount reaches 11 after eleven sleeps, so the > 10 test gives up after
                    // about eleven seconds. It then shows BLE_MANAGER_UNBIND, and every dialog
                    // path finishes the activity without launching activityClass.
                    serviceCount++;

                    // BleServiceが取れないくらいありえないが、とりあえずタイムアウトする
                    if(serviceCount > 10)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.openCommonDialog(selfActivity, LocalError.BLE_MANAGER_UNBIND, new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onDetailButtonClick(LocalError localError) {
                                        finish();
                                    }

                                    @Override
                                    public void onButtonClick(com.epson.pulsenseview.view.dialog.CommonDialog dialog, int which) {
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }
                                });
                            }
                        });

                        timeout = true;
                        break;
                    }
                }

                // A timed-out wait launches nothing and parks nothing.
                if (!timeout) {
                    synchronized (lock)
                    {
                        // Not paused: launch now on the UI thread. Paused: store the class for
                        // onResume.
                        if (postponeTransition == false)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Intent intent = new Intent(
                                            selfActivity, activityClass);
                                    // Resolves to this class's startActivity(Intent) override,
                                    // which closes the splash progress dialog first.
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                        else
                        {
                            nextActivityclass = activityClass;
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * Every Intent launch from the splash goes through here, so the splash progress dialog never
     * outlives the transition.
     */
    @Override
    public void startActivity(Intent intent) {
        LogUtils.d("SplashActivity#startActivity");

        DialogHelper.closeNetworkProgressForSplash();
        super.startActivity(intent);
    }

    /**
     * Also covers launches that expect a result, such as help pages that report back to
     * onActivityResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtils.d("SplashActivity#startActivityForResult");

        DialogHelper.closeNetworkProgressForSplash();
        super.startActivityForResult(intent, requestCode);
    }

}
