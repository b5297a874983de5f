/*
 * Hosts the main screen and acts as the hub between background services and the fragment shown
 * inside it. In onCreate it builds the root fragment, creates the helper apps and registers one
 * broadcast receiver with this activity as every listener; each callback then fans results out to
 * those helpers, to the root fragment, or to static callbacks. Results from child activities are
 * stored in onActivityResult and delivered to one-shot listener lists in onResume. onStart, onStop
 * and onDestroy start, unbind and stop the background services. The sequence controller is told
 * about resume, response, state saving and destruction.
 */
package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.epson.pulsenseview.ActivationWebService;
import com.epson.pulsenseview.Common;
import com.epson.pulsenseview.DebugMenuActivity;
import com.epson.pulsenseview.DeviceDataManagerService;
import com.epson.pulsenseview.DeviceInfoWebService;
import com.epson.pulsenseview.EventMarkerWebService;
import com.epson.pulsenseview.HRTrendWebService;
import com.epson.pulsenseview.InputWebService;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.SettingPrefService;
import com.epson.pulsenseview.WebApiService;
import com.epson.pulsenseview.WebBroadcastReceiver;
import com.epson.pulsenseview.WebPFService;
import com.epson.pulsenseview.WorkoutPulseWebService;
import com.epson.pulsenseview.WorkoutWebService;
import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.application.activation.ActivationPrefApp;
import com.epson.pulsenseview.application.activation.IActivationDataGetListener;
import com.epson.pulsenseview.application.deviceInfo.DeviceInfoApp;
import com.epson.pulsenseview.application.deviceInfo.IDeviceInfoListener;
import com.epson.pulsenseview.application.eventmarker.IEventMarkerListener;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.hrtrend.IHRTrendListener;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.input.InputMealApp;
import com.epson.pulsenseview.application.input.InputSleepApp;
import com.epson.pulsenseview.application.input.InputWeightApp;
import com.epson.pulsenseview.application.meter.IMeterDataGetListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateGraphListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateMeterListener;
import com.epson.pulsenseview.application.setting.ISettingPrefDataGetListener;
import com.epson.pulsenseview.application.setting.SettingPrefApp;
import com.epson.pulsenseview.application.workout.IWorkoutListener;
import com.epson.pulsenseview.application.workoutpulse.IWorkoutPulseListener;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.constant.ChangeAppState;
import com.epson.pulsenseview.constant.EventMarkerAction;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.appmessage.LoginMessage;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceResponseEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.Global.SnsContainer;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.MessageLoggingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.OneTimeKeyHelper;
import com.epson.pulsenseview.service.debug.SystemStatusService;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.log.LogService;
import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.service.sync.MeterGraphWebService1;
import com.epson.pulsenseview.service.sync.MeterGraphWebService2;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.ClassUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.LogcatService;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.ServiceUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.mainapp.MainFragmentContext;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceControllerImpl;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingPrefType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of the broadcast receiver and the controller interfaces
 * handed to child screens. Most callbacks only forward to settingBase, a helper app or a static
 * callback. Any fragment-bound callback checks settingBase for null or for the interface it needs
 * before forwarding, so nothing is delivered before createView runs.
 */
public class MainActivity extends BaseActivity implements IWebDataGetListener,
        IActivationDataGetListener, IDeviceInfoListener, IEventMarkerListener, IHRTrendListener,
        IInputDataListener, IMeterDataGetListener, IRtHeartrateGraphListener, IRtHeartrateMeterListener,
        ISettingPrefDataGetListener, IWorkoutListener, IWorkoutPulseListener,
        ErrorDetailWebActivity.IErrorDetailWebActivityResultReceiver,
        FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityResultReceiver,
        FirmwareUpdateRestartActivity.IFirmwareUpdateRestartActivityResultReceiver, IActivationPrefController,
        ISettingController, ISettingPrefController {

    /**
     * Menu.FIRST is 1, so this id is 2; onOptionsItemSelected matches it to open the debug menu.
     */
    private static final int MENU_ID_MENU1 = Menu.FIRST + 1;

    /**
     * Each request code is also returned by a getter below, so child screens start their activity
     * with the code that onActivityResult maps back to the right result field.
     */
    public static final int REQUEST_ERROR_DETAIL_WEB_ACTIVITY = 0;
    public static final int REQUEST_FIRMWARE_UPDATE_COMPLETE_ACTIVITY = 1;
    public static final int REQUEST_FIRMWARE_UPDATE_RESTART_ACTIVITY = 2;

    /**
     * Receives event-marker completions from onComplete(EventMarkerAction, ...); while it is null
     * those responses are only logged and then dropped.
     */
    IEventMarkerListener eventMarkerListener;

    IInputDataListener inputDataListener;

    /**
     * Root fragment in main_container. It is replaced on every createView call, and the touch, key
     * and callback routing all target whichever instance was set last.
     */
    SettingBaseFragment settingBase;// ここにメイン要素のフラグメントを入れる。現状はナビゲーションのフラグメント
    /**
     * Created before createView in onCreate, because createView calls restoreInstanceState on it
     * when a saved state exists.
     */
    private SequenceControllerImpl sequenceController;

    // BroadcastReceiver
    private final WebBroadcastReceiver receiver = new WebBroadcastReceiver(this);

    private SettingPrefApp settingPref;
    private InputWeightApp inputWeight;
    private InputSleepApp inputSleep;
    private InputMealApp inputMeal;

    // メニュー Swipe
    private GestureDetector menuSwipeGestureDetector;

    /**
     * Set first thing in onDestroy so a late recreateView call does not start a fragment
     * transaction on a destroyed activity.
     */
    private boolean isDestroy = false;

    // インターフェース 画面復帰
    private List<IOnRestartListener> restartListener = new ArrayList<IOnRestartListener>();

    // DetailWebActivityの結果
    private boolean resultDetailWebActivity = false;
    // DetailWebActivityの結果を通知するインターフェース
    private List<ErrorDetailWebActivity.IErrorDetailWebActivityListener> errorDetailWebActivityListeners = new ArrayList<ErrorDetailWebActivity.IErrorDetailWebActivityListener>();

    // FirmwareUpdateCompleteActivityの結果
    private boolean resultFirmwareUpdateCompleteActivity = false;
    private Intent resultFirmwareUpdateCompleteActivityIntent;
    // FirmwareUpdateCompleteActivityの結果を通知するインターフェース
    private List<FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityListener> firmwareUpdateCompleteActivityListeners = new ArrayList<FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityListener>();

    // FirmwareUpdateRestartActivityの結果
    private Intent resultFirmwareUpdateRestartActivityIntent;
    // FirmwareUpdateRestartActivityの結果を通知するインターフェース
    private List<FirmwareUpdateRestartActivity.IFirmwareUpdateRestartActivityListener> firmwareUpdateRestartActivityListeners = new ArrayList<FirmwareUpdateRestartActivity.IFirmwareUpdateRestartActivityListener>();

    /**
     * One instance for the life of the activity; recreating the view does not replace it.
     */
    private MainFragmentContext mainFragmentContext = new MainFragmentContext();

    public IEventMarkerListener getEventMarkerListener() {
        return eventMarkerListener;
    }

    public void setEventMarkerListener(
            IEventMarkerListener eventMarkerListener) {
        this.eventMarkerListener = eventMarkerListener;
    }

    public void setInputDataListener(IInputDataListener inputDataListener) {
        this.inputDataListener = inputDataListener;
    }

    public MainFragmentContext getMainFragmentContext() {
        return mainFragmentContext;
    }

    // 子フラグメントの追加
    private void openFragment(BaseFragment fragment) {
        // replace drops whatever fragment is in main_container. commit is asynchronous, so
        // getFragment may not see the new fragment right after this call.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container,
                        fragment)
                .commit();
    }

    // 子フラグメント取得
    private BaseFragment getFragment() {
        // Returns null when the container is empty; the cast requires any fragment placed there to
        // extend BaseFragment.
        return (BaseFragment) getSupportFragmentManager()
                .findFragmentById(
                        R.id.main_container);
    }

    public SequenceController getSequenceController() {
        return sequenceController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.f("MainActivity#onCreate:@" + ClassUtils.toHashCodeHexString(this));

        // This JVM property turns off persistent connections for HttpURLConnection across the
        // whole process, not only for this screen.
        System.setProperty("http.keepAlive", "false");

        if (Global.isDefiniteDebug()) {
            MessageLoggingHelper.loggingMessageDuration(1000L);
        }

        // Must exist before createView, which may restore its state, and before any receiver
        // callback, which may reach onGetMeterData.
        sequenceController = new SequenceControllerImpl(this);

        // View作成
        createView(savedInstanceState, null);

        // The four helper apps are created after the view but before the receiver is registered,
        // because onGet calls all of them on any web response.
        settingPref = new SettingPrefApp(this);
        inputSleep = new InputSleepApp(this);
        inputMeal = new InputMealApp(this);
        inputWeight = new InputWeightApp(this);

        // ブロードキャストレシーバー登録
        receiver.setWebDataInputMealListener(this);
        // Each setter points one receiver channel back at this activity, so every broadcast type
        // ends in one of the callbacks below.
        receiver.setWebDataMainListener(this);
        receiver.setRtHeartrateMeterListener(this);
        receiver.setRtHeartrateGraphListener(this);
        receiver.setWebDataMeterGraphListener(this);
        receiver.setMeterListener(this);
        receiver.setEventMarkerListener(this);
        receiver.setActivationListener(this);
        receiver.setSettingPrefListener(this);
        receiver.setInputDataListener(this);
        receiver.setWorkoutListener(this);
        receiver.setWorkoutPulseListener(this);
        receiver.setHrTrendListener(this);
        receiver.setDeviceInfoListener(this);
        Common.registerReceiver(this, receiver);

        // 位置情報サービス開始
        LogUtils.d(LogUtils.m() + ":activation_step:"
                + PreferencesUtils.getInt("activation_step"));
        // The value returned by ServiceUtils.start for the location service is stored globally.
        Global.setLocationServiceIntent(
                ServiceUtils.start(this, com.epson.pulsenseview.service.gps.LocationService.class));

        // Clears any click lock left by a previous screen so taps work at once on the new one.
        OnClickStopper.unlock();

        AgainSplashHelper.startActivity(this, savedInstanceState);

        // メニュー Swipe
        menuSwipeGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Closes the open menu on a fast leftward fling. Example: a swipe from x=500 to x=350
            // with a vertical drift of 20 gives diffX=-150; the move is mainly horizontal and
            // below -100, and at velocityX=-1500 the speed 1500 exceeds 1000, so the menu closes
            // and true is returned.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                boolean result = false;

                // Either event can be null when the gesture began outside what the detector saw;
                // treating that as no fling avoids a NullPointerException.
                if (e1 == null || e2 == null) return false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (diffX < -100.0f && Math.abs(velocityX) > 1000) {
                        result = true;
                        settingBase.closeMenu();
                    }
                }
                return result;
            }
        });

        isLogout = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        // The detector sees touch events only while the menu is open. When it consumes one, the
        // event is not passed to the views, so a closing fling does not also hit the content under
        // the menu.
        if (settingBase.isMenuOpened()
                && menuSwipeGestureDetector.onTouchEvent(event)) {
            result = true;
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result is stored here. The listeners are notified in onResume, which the
        // platform calls after this method, so they run once the activity is in the foreground.
        // resultCode is not checked, so any return from the error-detail screen counts as a
        // result.
        switch (requestCode) {
            case REQUEST_ERROR_DETAIL_WEB_ACTIVITY:
                resultDetailWebActivity = true;
                break;
            case REQUEST_FIRMWARE_UPDATE_COMPLETE_ACTIVITY:
                // A null data Intent leaves the field null, and onResume then notifies no
                // firmware-update-complete listener.
                resultFirmwareUpdateCompleteActivityIntent = data;
                break;
            case REQUEST_FIRMWARE_UPDATE_RESTART_ACTIVITY:
                resultFirmwareUpdateRestartActivityIntent = data;
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isLogout;

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.f("MainActivity#onResume:@" + ClassUtils.toHashCodeHexString(this));

        // Each listener list is cleared after it is notified, so a registration serves one result;
        // a screen must register again before it starts the next child activity.
        if (resultDetailWebActivity) {
            resultDetailWebActivity = false;
            for (ErrorDetailWebActivity.IErrorDetailWebActivityListener listener : errorDetailWebActivityListeners) {
                listener.onResult();
            }
            errorDetailWebActivityListeners.clear();
        }
        if (resultFirmwareUpdateCompleteActivityIntent != null) {
            // Reads the firmware version put in the "firmVersion" extra by the completion screen
            // and hands the same value to each registered listener.
            String version = resultFirmwareUpdateCompleteActivityIntent.getExtras().getString("firmVersion");
            for (FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityListener listener : firmwareUpdateCompleteActivityListeners) {
                listener.onResult(version);
            }
            resultFirmwareUpdateCompleteActivityIntent = null;
            firmwareUpdateCompleteActivityListeners.clear();
        }
        if (resultFirmwareUpdateRestartActivityIntent != null) {
            for (FirmwareUpdateRestartActivity.IFirmwareUpdateRestartActivityListener listener : firmwareUpdateRestartActivityListeners) {
                listener.onResult();
            }
            resultFirmwareUpdateRestartActivityIntent = null;
            firmwareUpdateRestartActivityListeners.clear();
        }

        // On API level 20 and above, any LoginMessage found in the global queue means the account
        // changed, so the fragment tree is rebuilt with the "change.user.account" state.
        if (Build.VERSION.SDK_INT >= 20) {
            List<LoginMessage> list = Global.getMessageQueue().pollAll(
                    LoginMessage.class);
            if (list.size() > 0) {
                recreateView("change.user.account");
            }
        }

        // Runs after the pending results are delivered and after any rebuild, so the controller
        // resumes against the current fragment.
        sequenceController.onResume();
    }

    // View作成
    private void createView(Bundle savedInstanceState, Bundle arguments) {
        // Sets the layout again on every call, so recreateView gets a fresh main_container before
        // the new fragment goes into it.
        setContentView(R.layout.activity_main);

        // ナビゲーションのセット
        if (savedInstanceState == null) {
            // A new fragment is made only without saved state. recreateView always passes null
            // here, so it always builds a new fragment, carrying its change-state argument.
            settingBase = new SettingBaseFragment();
            settingBase.setArguments(arguments);
            openFragment(settingBase);
        } else {
            // After a process or configuration restore, the FragmentManager has already put the
            // old fragment back, so it is reused rather than replaced, and the controller reloads
            // its saved state to match.
            settingBase = (SettingBaseFragment) getFragment();
            sequenceController.restoreInstanceState();
        }
    }

    // View再作成
    public void recreateView(String changeAppState) {
        if (isDestroy) {
            return;
        }

        if (settingBase != null) {
            // The old fragment stores its state globally before it is replaced, so the new
            // fragment can pick it up.
            settingBase.saveGlobalInstanceState();
        }

        Bundle arguments = new Bundle();
        // The new fragment reads ChangeAppState.KEY_CHANGE_APP_STATE from its arguments to learn
        // why the view was rebuilt.
        arguments.putString(ChangeAppState.KEY_CHANGE_APP_STATE, changeAppState);
        createView(null, arguments);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false makes the platform show no options menu, so only builds where
        // Global.isDefiniteDebug() holds get the debug entry.
        boolean result = false;

        if (Global.isDefiniteDebug()) {
            menu.add(0, MENU_ID_MENU1, 0, "デバッグ用メニュー");

            super.onCreateOptionsMenu(menu);
            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case MENU_ID_MENU1:
                startActivity(new Intent(this, DebugMenuActivity.class));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtils.f("MainActivity#onRestart:@" + ClassUtils.toHashCodeHexString(this));

        // 復帰したのでBLEのHeartRate受信を再開する
        BleBinder ble = Global.getBle();
        // Heart-rate reception resumes only when the BLE service is bound, a device is paired and
        // Bluetooth is on; if any check fails, nothing is resumed.
        if (ble != null && ble.getBleService() != null) {
            if (ble.isPairing()) {
                if (ble.isBleEnabled()) {
                    ble.enableHeartRate();
                }
            }
        }

        // ファームアップチェック
        FirmwareUpdateApp firmwareUpdateApp = new FirmwareUpdateApp(this);
        firmwareUpdateApp.firmwareUpdateCheck();

        // The list is iterated directly, so a listener must not add or remove restart listeners
        // inside onRestart, or a ConcurrentModificationException is thrown.
        for (IOnRestartListener listener : restartListener) {
            listener.onRestart();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // 戻るキーを考慮した処理を行う。
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (settingBase != null) {
                settingBase.onBackKeyPressed();
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtils.f("MainActivity#onStart:@" + ClassUtils.toHashCodeHexString(this));

        // Services are started on every onStart; onStop unbinds DeviceDataManagerService but does
        // not stop it, so it can keep running while the screen is hidden.
        DeviceDataManagerService.srart(this);
        UploadService.srart(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.f("MainActivity#onPause:@" + ClassUtils.toHashCodeHexString(this));
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtils.f("MainActivity#onStop:@" + ClassUtils.toHashCodeHexString(this));

        DeviceDataManagerService.unbind(this);
    }

    private void stopPulsensServices() {
        // Stops each service in the list; stopService on a service that is not running just
        // returns false. The only caller is onDestroy.
        Intent rawEventService = new Intent(this, DeviceDataManagerService.class);
        stopService(rawEventService);
        stopService(new Intent(this, BleService.class));
        stopService(new Intent(this, WebPFService.class));
        stopService(new Intent(this, WebApiService.class));
        stopService(new Intent(this, ActivationWebService.class));
        stopService(new Intent(this, MeterGraphWebService1.class));
        stopService(new Intent(this, MeterGraphWebService2.class));
        stopService(new Intent(this, LocationService.class));
        stopService(new Intent(this, LogcatService.class));
        stopService(new Intent(this, UploadService.class));
        stopService(new Intent(this, LogService.class));
        stopService(new Intent(this, SettingPrefService.class));
        stopService(new Intent(this, EventMarkerWebService.class));
        stopService(new Intent(this, InputWebService.class));
        stopService(new Intent(this, WorkoutWebService.class));
        stopService(new Intent(this, WorkoutPulseWebService.class));
        stopService(new Intent(this, HRTrendWebService.class));
        stopService(new Intent(this, DeviceInfoWebService.class));
        stopService(new Intent(this, AlertNotificationService.class));
        stopService(new Intent(this, NotificationListenerService.class));
        stopService(new Intent(this, SystemStatusService.class));
    }

    @Override
    public void onDestroy() {

        LogUtils.f("MainActivity#onDestroy:@" + ClassUtils.toHashCodeHexString(this));

        // Set before the other teardown steps so that callbacks still arriving do not rebuild the
        // view.
        isDestroy = true;

        sequenceController.onDestroy();

        // Twitter用
        OneTimeKeyHelper.setKey("TWITTER_CALLBACK_ONETIMEKEY");

        // SNSアクティビティーの破棄（画面回転時以外）
        if ((this.getChangingConfigurations() & 128) == 0) {
            List<BaseActivity> activities = SnsContainer.getSnsActivities();
            // The head element is removed in finally even when finish throws, so the loop always
            // shrinks the list and ends. Clearing the slot to null before removing it drops the
            // reference right away.
            while (!activities.isEmpty()) {
                try {
                    activities.get(0).finish();
                } catch (Exception e) {
                    LogUtils.d("SnsActivityFinishException " + e.getMessage());
                } finally {
                    activities.set(0, null);
                    activities.remove(0);
                }
            }
        }

        AgainSplashHelper.onDestroy(this);

        // ネットワーク通信中のダイアログを閉じる
        DialogHelper.closeNetworkProgress();

        Global.getDeviceDataManagerServiceIntent();

        // ブロードキャストレシーバー解除
        unregisterReceiver(receiver);

        // Runs before super.onDestroy so every background service is stopped along with the main
        // screen.
        stopPulsensServices();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with restoreInstanceState in createView, so the controller's state survives
        // recreation of the activity.
        sequenceController.saveInstanceState();
    }

    @Override
    public int getRequestCode() {
        // Child screens use this code to open the error-detail activity; onActivityResult maps it
        // to resultDetailWebActivity.
        return REQUEST_ERROR_DETAIL_WEB_ACTIVITY;
    }

    @Override
    public void onCloseSettingPref(final SettingPrefType prefType) {
        settingPref.onCloseSettingPref(prefType);
    }

    @Override
    public void onOpenSettingPref(SettingPrefType prefType) {
        settingPref.onOpenSettingPref(prefType);
    }

    /**
     * Listeners registered here run on every onRestart until removeOnRestartListener is called;
     * the same listener added twice runs twice.
     */
    public void addOnRestartListener(IOnRestartListener listener) {
        restartListener.add(listener);
    }

    public void removeOnRestartListener(IOnRestartListener listener) {
        restartListener.remove(listener);
    }

    @Override
    public void onCompleteSettingPref(final SettingPrefType prefType,
                                      final LocalError localError) {
        // The result is posted to the main thread's looper so the fragment is updated on the UI
        // thread, whatever thread calls this. settingBase is read when the Runnable runs, not when
        // it is posted, so a fragment replaced in between gets the result.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(LogUtils.m() + ":prefType:" + prefType
                        + ":localError:" + localError);
                if (settingBase != null)
                    settingBase.onCompleteSettingPref(prefType, localError);
            }
        });
    }

    @Override
    public void onGet(LocalError localError, final WebResponseEntity entity) {
        // entity is dereferenced here before anything else, so callers must pass a non-null
        // response.
        LogUtils.d(LogUtils.m() + ":localError:" + localError + ":"
                + entity.getEpsonWebRequestCode());
        // Every web response goes to all five receivers in this order; each one decides by itself
        // whether the response concerns it.
        settingPref.onGet(localError, entity);

        if (settingBase != null) {
            settingBase.onHttpComplete(localError, entity);
        }

        inputSleep.onGet(localError, entity);
        inputMeal.onGet(localError, entity);
        inputWeight.onGet(localError, entity);
    }

    @Override
    public void onComplete(InputAction inputAction, LocalError localError, WebResponseEntity entity) {
        LogUtils.d(LogUtils.m() + ":" + inputAction + ":localError:"
                + localError);

        if (settingBase != null) {
            settingBase.onComplete(inputAction, localError, entity);
        }
    }

    @Override
    public void onUpdateGraph(RtHeartrateGraphEntity service) {
        if (settingBase != null) {
            settingBase.onUpdateGraph(service);
        }
    }

    @Override
    public void onUpdateMeter(final RtHeartrateMeterEntity service) {
        if (settingBase != null) {
            settingBase.onUpdateMeter(service);
        }
    }

    @Override
    public void onGetMeterData() {
        // The sequence controller hears about the response first, then the fragment is told if it
        // implements the meter listener.
        sequenceController.onResponse();

        if (settingBase instanceof IMeterDataGetListener) {
            ((IMeterDataGetListener) settingBase).onGetMeterData();
        }
    }

    @Override
    public void onComplete(EventMarkerAction action, LocalError localError, WebResponseEntity entity) {

        LogUtils.d(LogUtils.m() + ":" + action + ":" + localError);

        // The listener is whatever fragment last called setEventMarkerListener; a fragment that
        // leaves without clearing it keeps receiving completions.
        if (eventMarkerListener != null) {
            LogUtils.d("Found EventMarkerFragment, call onComplete");
            eventMarkerListener.onComplete(action, localError, entity);
        } else {
            LogUtils.d("Not found EventMarkerFragment");
        }

    }

    @Override
    public void onCompleteActivationPref(LocalError localError, WebResponseEntity entity) {
        // Only logged; activation results are delivered through onGetActivationData instead.
        LogUtils.d(LogUtils.m() + ":" + localError);
    }

    @Override
    public void onGetActivationData(WebResponseEntity entity) {
        LogUtils.d(LogUtils.m() + ":" + (entity != null ? entity.getStatusCode() : "null"));

        if (ActivationPrefApp.getCallback() != null) {
            // A null response is reported as LocalError.WEB_COMMUNICATION_FAIL, so the callback
            // always gets an error value; when no callback is registered the result is dropped.
            ActivationPrefApp.getCallback().onReadComplete(
                    entity != null ? entity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL, entity);
        }
    }

    @Override
    public void onGetSettingPrefData(LocalError localError) {
        LogUtils.d(LogUtils.m() + ":" + localError);

        if (SettingPrefApp.getCallback() != null) {
            // Only the error code reaches the callback; the entity is always null.
            SettingPrefApp.getCallback().onReadComplete(localError, null);
        }
    }

    @Override
    public void onCompleteSettingPref(LocalError localError, WebResponseEntity entity) {
        // Only logged; the completion the UI waits for goes through the two-argument
        // onCompleteSettingPref with a SettingPrefType.
        LogUtils.d(LogUtils.m() + ":" + localError);
    }

    @Override
    public void addErrorDetailWebActivityListener(ErrorDetailWebActivity.IErrorDetailWebActivityListener listener) {
        errorDetailWebActivityListeners.add(listener);
    }

    @Override
    public int getFirmwareUpdateCompleteRequestCode() {
        return REQUEST_FIRMWARE_UPDATE_COMPLETE_ACTIVITY;
    }

    @Override
    public void addFirmwareUpdateCompleteActivityListener(FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityListener listener) {
        firmwareUpdateCompleteActivityListeners.add(listener);
    }

    @Override
    public int getFirmwareUpdateRestartRequestCode() {
        return REQUEST_FIRMWARE_UPDATE_RESTART_ACTIVITY;
    }

    @Override
    public void addFirmwareUpdateRestartActivityListener(FirmwareUpdateRestartActivity.IFirmwareUpdateRestartActivityListener listener) {
        firmwareUpdateRestartActivityListeners.add(listener);
    }

    @Override
    public void onResponseHRTrend(HRTrendServiceResponseEntity service) {
        // These response callbacks reach the fragment only if it implements the matching listener
        // interface; otherwise the response is dropped without a log.
        if (settingBase instanceof IHRTrendListener) {
            ((IHRTrendListener) settingBase).onResponseHRTrend(service);
        }
    }

    @Override
    public void onResponseWorkout(WorkoutServiceResponseEntity service) {
        if (settingBase instanceof IWorkoutListener) {
            ((IWorkoutListener) settingBase).onResponseWorkout(service);
        }
    }

    @Override
    public void onResponseWorkoutPulse(WorkoutPulseServiceResponseEntity service) {
        if (settingBase instanceof IWorkoutPulseListener) {
            ((IWorkoutPulseListener) settingBase).onResponseWorkoutPulse(service);
        }
    }

    @Override
    public void onResponseDeviceInfo(WebResponseEntity entity) {
        LogUtils.d(LogUtils.m() + ":" + (entity != null ? entity.getStatusCode() : "null"));

        if (DeviceInfoApp.getCallback() != null) {
            // Same mapping as onGetActivationData: a null response becomes
            // LocalError.WEB_COMMUNICATION_FAIL, and with no registered callback the result is
            // dropped.
            DeviceInfoApp.getCallback().onReadComplete(
                    entity != null ? entity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL, entity);
        }
    }
}
