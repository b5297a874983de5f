/*
 * Receives the app's result broadcasts and hands each result to whichever screen listener is
 * registered for it. Services put results into the intent extras under fixed keys such as "HTTP",
 * "WORKOUT" or "WORKOUT_PULSE". onReceive checks every key in turn, so one intent can reach
 * several listeners, and a result with no registered listener is dropped. Listeners are plain
 * fields that the setters overwrite, so a screen must register before the broadcast arrives, and
 * only the latest listener of each kind is called. For "HTTP" results the receiver also runs the
 * matching request spec's response processing and works out a LocalError before it notifies the
 * main listener.
 */
package com.epson.pulsenseview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.application.activation.IActivationDataGetListener;
import com.epson.pulsenseview.application.deviceInfo.IDeviceInfoListener;
import com.epson.pulsenseview.application.eventmarker.IEventMarkerListener;
import com.epson.pulsenseview.application.hrtrend.IHRTrendListener;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.meter.IMeterDataGetListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateGraphListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateMeterListener;
import com.epson.pulsenseview.application.setting.ISettingPrefDataGetListener;
import com.epson.pulsenseview.application.workout.IWorkoutListener;
import com.epson.pulsenseview.application.workoutpulse.IWorkoutPulseListener;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.activation.ActivationServiceResponseEntity;
import com.epson.pulsenseview.entity.deviceInfo.DeviceInfoServiceResponseEntity;
import com.epson.pulsenseview.entity.eventmarker.EventMarkerServiceResponseEntity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceResponseEntity;
import com.epson.pulsenseview.entity.input.InputServiceResponseEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.meter.UploadResponseEntity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;
import com.epson.pulsenseview.helper.WebRequestHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * WebServiceからのBroadcastを受け取るクラス
 */
public class WebBroadcastReceiver extends BroadcastReceiver {

    /**
     * Every listener field starts null, and a null field means results of that kind are ignored. A
     * setter replaces any earlier listener rather than adding to it, so two screens cannot both
     * listen for the same kind.
     */
    private IWebDataGetListener webDataMainListener = null;
    private IWebDataGetListener webDataMeterGraphListener = null;
    private IWebDataGetListener webDataInputMealListener = null;
    private IRtHeartrateGraphListener rtHeartrateGraphListener = null;
    private IRtHeartrateMeterListener rtHeartrateMeterListener = null;
    private IMeterDataGetListener meterListener = null;
    private AuthApp.IAuthListener authListener;
    private IActivationDataGetListener activationListener = null;
    private ISettingPrefDataGetListener settingPrefListener = null;
    private IEventMarkerListener eventMarkerListener = null;
    private IInputDataListener inputDataListener = null;
    private IWorkoutListener workoutListener = null;
    private IWorkoutPulseListener workoutPulseListener = null;
    private IHRTrendListener hrTrendListener = null;
    private IDeviceInfoListener deviceInfoListener = null;

    public WebBroadcastReceiver(Activity activity) {
    }

    /**
     * Passing null unregisters the main listener. onReceive then skips only the HTTP notification
     * and still runs the spec's response processing.
     */
    public void setWebDataMainListener(IWebDataGetListener listener) {
        this.webDataMainListener = listener;
    }

    public void setWebDataMeterGraphListener(IWebDataGetListener listener) {
        this.webDataMeterGraphListener = listener;
    }

    public void setWebDataInputMealListener(IWebDataGetListener listener) {
        this.webDataInputMealListener = listener;
    }

    public void setRtHeartrateGraphListener(IRtHeartrateGraphListener listener) {
        this.rtHeartrateGraphListener = listener;
    }

    public void setRtHeartrateMeterListener(IRtHeartrateMeterListener listener) {
        this.rtHeartrateMeterListener = listener;
    }

    public void setMeterListener(IMeterDataGetListener listener) {
        this.meterListener = listener;
    }

    public void setActivationListener(IActivationDataGetListener listener) {
        this.activationListener = listener;
    }

    public void setSettingPrefListener(ISettingPrefDataGetListener listener) {
        this.settingPrefListener = listener;
    }

    public void setEventMarkerListener(IEventMarkerListener listener) {
        this.eventMarkerListener = listener;
    }

    public void setInputDataListener(IInputDataListener listener) {
        this.inputDataListener = listener;
    }

    public void setWorkoutListener(IWorkoutListener listener) {
        this.workoutListener = listener;
    }

    public void setWorkoutPulseListener(IWorkoutPulseListener listener) {
        this.workoutPulseListener = listener;
    }

    public void setHrTrendListener(IHRTrendListener listener) {
        this.hrTrendListener = listener;
    }

    public void setDeviceInfoListener(IDeviceInfoListener listener) {
        this.deviceInfoListener = listener;
    }

    public void setAuthListener(AuthApp.IAuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Each extra is read by key and cast to its entity type, and an absent key yields null, so
     * that section is skipped. The spec's response processing and every listener callback run
     * inside this method, so the elapsed time is measured and logged when it grows too long.
     */
    @Override
    public void onReceive(Context c, Intent i) {

        // 処理時間が長い場合は警告する
        long t = System.currentTimeMillis();

        // getExtras gives null when the intent carries no extras at all; that case is only logged
        // and no listener is called.
        Bundle bundle = i.getExtras();
        if (bundle != null) {

            // メーター表示
            RtHeartrateMeterEntity rtHeartrateMeterEntity = (RtHeartrateMeterEntity) bundle.getSerializable("RT_METER");
            // Real-time meter and graph values are passed through unchanged, and when both keys
            // are present the meter is delivered before the graph.
            if (rtHeartrateMeterEntity != null) {
                if (rtHeartrateMeterListener != null) {
                    rtHeartrateMeterListener.onUpdateMeter(rtHeartrateMeterEntity);
                }
            }

            // グラフ表示
            RtHeartrateGraphEntity rtHeartrateGraphEntity = (RtHeartrateGraphEntity) bundle.getSerializable("RT_GRAPH");
            if (rtHeartrateGraphEntity != null) {
                if (rtHeartrateGraphListener != null) {
                    rtHeartrateGraphListener.onUpdateGraph(rtHeartrateGraphEntity);
                }
            }

            // main画面のデータ取得
            WebResponseEntity httpResponse = (WebResponseEntity) bundle.getSerializable("HTTP");
            if (httpResponse != null) {
                WebRequestHelper helper = new WebRequestHelper();
                // The helper's spec map is keyed by request code, so the code stored in the
                // response selects which spec post-processes it.
                EpsonWebRequestSpec spec = helper.getSpecMap().get(httpResponse.getEpsonWebRequestCode());
                // Response processing runs only for a successful response that has a body. Failed
                // or empty responses go straight to error classification, and the main listener is
                // still notified in both cases.
                if (null != httpResponse.getBody()
                        && httpResponse.isOk()) {
                    spec.responseProcessing(httpResponse);
                }

                // エラーコードの取得
                LocalError localError = LocalError.ERROR_NONE;
                if (null != httpResponse
                        && httpResponse.isApiError()) {
                    localError = httpResponse.getLocalError();
                }
                // StatusCodeが0の場合 = 通信エラーが発生した場合
                if ((0 == httpResponse.getStatusCode())) {
                    // Status code 0 overrides any API error. For example, an API-error response
                    // with status 0 reaches the listener as WEB_COMMUNICATION_FAIL.
                    localError = LocalError.WEB_COMMUNICATION_FAIL;
                }

                LogUtils.d(LogUtils.m() + ":" + localError + ":" + httpResponse.getEpsonWebRequestCode());
                // 状態に応じた表示更新
                if (this.webDataMainListener != null) {
                    // The listener gets both the classified error and the raw response, on failure
                    // as well as success.
                    this.webDataMainListener.onGet(localError, httpResponse);
                }
            }

            // 計測メータ画面のグラフを非同期で読み込む
            MeterGraphServiceResponseEntity meterGraphEntity = (MeterGraphServiceResponseEntity) bundle.getSerializable("METER_GRAPH");
            // The meter graph and upload entities pass no data to the listener; either one only
            // triggers onGetMeterData, so the listener has to reload its data itself.
            if (meterGraphEntity != null) {
                if (this.meterListener != null) {
                    this.meterListener.onGetMeterData();
                }
            }
            // アップロード結果を受けてメーターデータ取得を通知する
            UploadResponseEntity uploadResponseEntity = (UploadResponseEntity) bundle.getSerializable("UPLOAD");
            if (uploadResponseEntity != null) {
                if (this.meterListener != null) {
                    this.meterListener.onGetMeterData();
                }
            }

            // Activation画面のデータ取得
            ActivationServiceResponseEntity activationEntity = (ActivationServiceResponseEntity) bundle.getSerializable("ACTIVATION");
            if (activationEntity != null) {
                if (this.activationListener != null) {
                    // Only the wrapped web response is forwarded, not the activation entity
                    // itself.
                    this.activationListener.onGetActivationData(activationEntity.getWebResponseEntity());
                }
            }

            // 設定画面のデータ取得
            SettingPrefServiceResponseEntity settingPrefEntity = (SettingPrefServiceResponseEntity) bundle.getSerializable("SETTING");
            if (settingPrefEntity != null) {
                if (this.settingPrefListener != null) {
                    // The settings listener gets only the entity's LocalError.
                    this.settingPrefListener.onGetSettingPrefData(settingPrefEntity.getLocalError());
                }
            }

            // イベントマーカー画面のデータ取得
            EventMarkerServiceResponseEntity eventMarkerServiceResponse = (EventMarkerServiceResponseEntity) bundle.getSerializable("EVENT_MARKER");
            if (eventMarkerServiceResponse != null) {
                if (eventMarkerListener != null) {
                    // When the service entity has no web response, the error falls back to
                    // WEB_COMMUNICATION_FAIL, and the null response is still passed along with the
                    // action.
                    LocalError localError = LocalError.WEB_COMMUNICATION_FAIL;
                    if (eventMarkerServiceResponse.getWebResponseEntity() != null) {
                        localError = eventMarkerServiceResponse.getWebResponseEntity().getLocalError();
                    }
                    eventMarkerListener.onComplete(eventMarkerServiceResponse.getEventMarkerAction(), localError, eventMarkerServiceResponse.getWebResponseEntity());
                }
            }

            // インプットデータ更新
            InputServiceResponseEntity inputServiceResponse = (InputServiceResponseEntity) bundle.getSerializable("INPUT");
            if (inputServiceResponse != null) {
                if (inputDataListener != null) {
                    // This uses the same fallback as event markers: a missing web response is
                    // reported as WEB_COMMUNICATION_FAIL.
                    LocalError localError = LocalError.WEB_COMMUNICATION_FAIL;
                    if (inputServiceResponse.getWebResponseEntity() != null) {
                        localError = inputServiceResponse.getWebResponseEntity().getLocalError();
                    }
                    inputDataListener.onComplete(inputServiceResponse.getInputAction(), localError, inputServiceResponse.getWebResponseEntity());
                }
            }

            // ワークアウトデータ取得
            WorkoutServiceResponseEntity workoutResponse = (WorkoutServiceResponseEntity) bundle.getSerializable("WORKOUT");
            if (workoutResponse != null) {
                if (workoutListener != null) {
                    // The workout, workout pulse and HR trend listeners get the whole service
                    // entity and read the action and web response from it themselves. The workout
                    // and pulse entities arrive under these keys from WorkoutWebService and
                    // WorkoutPulseWebService.
                    workoutListener.onResponseWorkout(workoutResponse);
                }
            }

            // ワークアウトパルスデータ取得
            WorkoutPulseServiceResponseEntity workoutPulseResponse = (WorkoutPulseServiceResponseEntity) bundle.getSerializable("WORKOUT_PULSE");
            if (workoutPulseResponse != null) {
                if (workoutPulseListener != null) {
                    workoutPulseListener.onResponseWorkoutPulse(workoutPulseResponse);
                }
            }

            // HRTrend
            HRTrendServiceResponseEntity hrTrendResponse = (HRTrendServiceResponseEntity) bundle.getSerializable("HR_TREND");
            if (hrTrendResponse != null) {
                if (hrTrendListener != null) {
                    hrTrendListener.onResponseHRTrend(hrTrendResponse);
                }
            }

            // DeviceInfo
            DeviceInfoServiceResponseEntity devInfoResponse = (DeviceInfoServiceResponseEntity) bundle.getSerializable("DEVICE_INFO");
            if (devInfoResponse != null) {
                if (deviceInfoListener != null) {
                    // Device info forwards only the wrapped web response.
                    deviceInfoListener.onResponseDeviceInfo(devInfoResponse.getWebResponseEntity());
                }
            }
        } else {
            LogUtils.e("bundle is null");
        }

        // The elapsed time covers the whole dispatch. Above 10000 ms an error is logged, but
        // nothing is stopped or undone.
        long endTime = System.currentTimeMillis() - t;
        if(endTime > 10000) {
            LogUtils.e("BroadcastReceiver waist " + endTime + "milli seconds");
        }
    }

}
