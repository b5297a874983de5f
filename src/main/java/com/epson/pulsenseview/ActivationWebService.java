/*
 * Refreshes the user's account, profile, goal, weight, device, alarm, sleep and fitness settings
 * from the web service in a fixed order, copying each result from the local work database into
 * preferences. onHandleIntent opens the database, runs process, and broadcasts the response.
 * process nests each web call inside the success branch of the one before. The first call that
 * returns null or a non-OK result is stored in the response, and the remaining calls are skipped.
 * When every call succeeds, the response carries the physical fitness result.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.epson.pulsenseview.application.WebAppAlarm;
import com.epson.pulsenseview.application.WebAppDevices;
import com.epson.pulsenseview.application.WebAppPhysicalFitness;
import com.epson.pulsenseview.application.WebAppSleepSetting;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.entity.activation.ActivationServiceRequestEntity;
import com.epson.pulsenseview.entity.activation.ActivationServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDeviceSettingRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepSettingRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.GoalHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkDeviceSettingRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkPhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkSleepSettingRecordModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.List;

/**
 * As an IntentService, onHandleIntent runs on one worker thread, and queued intents are handled
 * one after another. process therefore never overlaps itself within one service instance.
 */
public class ActivationWebService extends IntentService {

    // model
    private Database workDatabase;

    // consts
    private static final String ORDER_DESC = "desc";

    /**
     * コンストラクタ
     */
    public ActivationWebService() {
        // IntentService uses the name given here for its worker thread, so the value from
        // LogUtils.m() becomes that thread's name.
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    /**
     * サービス初期化
     */
    public void init() {
        // Reopened for every handled request, because onHandleIntent calls init just before
        // process.
        workDatabase = Database.open(true);
    }

    /**
     * サービス実行処理
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));
        // Only whether the "request" extra is present matters here; none of its fields are read.
        // An intent without it does nothing, and no broadcast is sent.
        ActivationServiceRequestEntity request = (ActivationServiceRequestEntity) intent
                .getSerializableExtra("request");
        if (request != null) {
            init();
            ActivationServiceResponseEntity response = new ActivationServiceResponseEntity();
            // process fills the response object in place. Its return value is the same object, so
            // ignoring it loses nothing.
            process(response);
            // Sent whether the chain succeeded or stopped early. Receivers tell the outcome from
            // the web response stored inside.
            sendBroadcast(response);
        }
    }

    /**
     * 処理
     *
     * @param pResponse サービスレスポンス
     * @return ActivationServiceResponse 入力値＋処理結果
     */
    private ActivationServiceResponseEntity process(ActivationServiceResponseEntity pResponse) {

        //
        // user情報
        //

        // WebApiコール
        WebPfUsers loadPfUsers = new WebPfUsers(this);
        // First link of the chain. Every later web call sits inside this success branch, so a
        // failure here skips everything and is reported at the outermost else.
        WebResponseEntity webPfUsersResponse = loadPfUsers.loadData(false, true);
        if (webPfUsersResponse != null && webPfUsersResponse.isOk()) {

            // Only the first account row is used. An empty table leaves all the earlier account
            // preferences as they were, while the chain still goes on.
            List<WorkAccountRecordEntity> workAccountList = WorkAccountRecordModel
                    .selectAll(workDatabase);
            if (workAccountList.size() > 0) {
                PreferencesUtils.setString("login_id",
                        workAccountList.get(0).getEmailAddress());
                PreferencesUtils.setString("birth_day",
                        workAccountList.get(0).getDateOfBirth());
                // Three short language codes are widened to locale tags before saving. For
                // example, "en" becomes "en-US". Any other code, such as "de", is stored
                // unchanged.
                String reqLanguage = workAccountList.get(0).getLanguage();
                if (reqLanguage.equals("ja")) {
                    LogUtils.d("language check : change ja -> ja-JP");
                    reqLanguage = "ja-JP";
                } else if (reqLanguage.equals("en")) {
                    reqLanguage = "en-US";
                } else if (reqLanguage.equals("fr")) {
                    reqLanguage = "fr-FR";
                }
                PreferencesUtils.setString(
                        "language", reqLanguage);
                PreferencesUtils.setString("country",
                        workAccountList.get(0).getCountry());
                PreferencesUtils.setString("time_zone",
                        workAccountList.get(0).getTimeZone());
                PreferencesUtils.setString("date_time_format",
                        workAccountList.get(0).getDateTimeFormat());
                PreferencesUtils.setString("gender",
                        workAccountList.get(0).getSex());
                PreferencesUtils.setString("unit_system",
                        workAccountList.get(0).getUnitSystem());
                PreferencesUtils.setString("time_style",
                        workAccountList.get(0).getTimeStyle());
            }

            //
            // PF Basic情報
            //

            // WebApiコール
            WebPFBasicInfo loadPfBasicInfo = new WebPFBasicInfo(this);
            // Runs only after the users call succeeded.
            WebResponseEntity webPFBasicInfoResponse = loadPfBasicInfo.loadData(false, true);
            if (webPFBasicInfoResponse != null && webPFBasicInfoResponse.isOk()) {

                List<WorkBasicInfoRecordEntity> workPfBasicList = WorkBasicInfoRecordModel
                        .selectAll(workDatabase);
                if (workPfBasicList.size() > 0) {
                    // Height is written even when it is null. The activity level below is written
                    // only when it is non-null, so a null keeps the earlier "activity_level".
                    PreferencesUtils.setString("height",
                            workPfBasicList.get(0).getHeight());
                    if (workPfBasicList.get(0).getPhysicalActivityLevel() != null) {
                        PreferencesUtils.setLong("activity_level",
                                workPfBasicList.get(0).getPhysicalActivityLevel());
                    }
                }

                //
                // PFG Goal設定
                //

                // WebApiコール
                WebPFGoal loadPfGoalInfo = new WebPFGoal(this);
                // Runs only after the users and basic-info calls both succeeded.
                WebResponseEntity webPFGoalResponse = loadPfGoalInfo.loadData(false, true);
                if (webPFGoalResponse != null && webPFGoalResponse.isOk()) {
                    List<WorkGoalRecordEntity> workPfGoalList = WorkGoalRecordModel
                            .selectAll(workDatabase);
                    if (workPfGoalList.size() > 0) {
                        // The fat goal and period dates are written as read, nulls included. The
                        // optional goal fields below instead remove their key when null, so a
                        // cleared goal does not leave a stale value behind.
                        PreferencesUtils.setString("goal_fat",
                                workPfGoalList.get(0).getFat());
                        PreferencesUtils.setString("goal_period_start",
                                workPfGoalList.get(0).getStartDate());
                        PreferencesUtils.setString("goal_period_end",
                                workPfGoalList.get(0).getEndDate());
                        if (workPfGoalList.get(0).getStep() != null) {
                            PreferencesUtils.setLong("daily_step",
                                    workPfGoalList.get(0).getStep());
                        } else {
                            PreferencesUtils.remove("daily_step");
                        }
                        if (workPfGoalList.get(0).getZoneDuration() != null) {
                            PreferencesUtils.setLong("zone_duration",
                                    workPfGoalList.get(0).getZoneDuration());
                        } else {
                            PreferencesUtils.remove("zone_duration");
                        }
                        if (workPfGoalList.get(0).getCalorieOut() != null) {
                            PreferencesUtils.setLong("daily_carorie_out",
                                    workPfGoalList.get(0).getCalorieOut());
                        } else {
                            PreferencesUtils.remove("daily_carorie_out");
                        }
                        if (workPfGoalList.get(0).getCalorieIn() != null) {
                            PreferencesUtils.setLong("daily_carorie_in",
                                    workPfGoalList.get(0).getCalorieIn());
                        } else {
                            PreferencesUtils.remove("daily_carorie_in");
                        }
                        if (workPfGoalList.get(0).getUpdatedAtTime() != null) {
                            PreferencesUtils.setString("setting_target_update_at",
                                    workPfGoalList.get(0).getUpdatedAtTime());
                        } else {
                            PreferencesUtils.remove("setting_target_update_at");
                        }
                        if (workPfGoalList.get(0).getWeight() != null) {
                            PreferencesUtils.setString("goal_weight", workPfGoalList.get(0).getWeight());
                        } else {
                            PreferencesUtils.remove("goal_weight");
                        }

                        // Starts at 0 and is always written. Missing start or end dates therefore
                        // reset "target_term" to 0 rather than keeping the old term.
                        long targetTerm = 0;
                        if (workPfGoalList.get(0).getStartDate() != null
                                && workPfGoalList.get(0).getEndDate() != null)
                        {
                            // The term comes from GoalHelper, working on the start and end date
                            // strings after DateTimeConvertHelper parses them.
                            targetTerm = GoalHelper.getTargetTerm(
                                    DateTimeConvertHelper
                                            .getDateFromOriginalFormat(workPfGoalList
                                                    .get(0).getStartDate()),
                                    DateTimeConvertHelper
                                            .getDateFromOriginalFormat(workPfGoalList
                                                    .get(0).getEndDate()));
                        }
                        PreferencesUtils.setLong("target_term",
                                targetTerm);
                    }

                    //
                    // PF Weight Records
                    //

                    // WebApiコール
                    WebPFWeightRecords loadPFWeight = new WebPFWeightRecords(this);
                    // Runs only after users, basic info and goals succeeded. The list read back is
                    // sorted only as the loader and the model leave it.
                    WebResponseEntity webPFWeightRecordsResponse = loadPFWeight
                            .loadData(false, null, null, 1, 0, ORDER_DESC);
                    if (webPFWeightRecordsResponse != null && webPFWeightRecordsResponse.isOk()) {
                        List<WorkBodyWeightRecordEntity> workWeightList = WorkBodyWeightRecordsModel
                                .selectAll(workDatabase);
                        // The first weight row's value becomes "current_weight". An empty table
                        // keeps the earlier value.
                        if (workWeightList.size() > 0) {
                            PreferencesUtils.setString("current_weight",
                                    workWeightList.get(0).getValue());
                        }


                        //
                        // Device設定
                        //

                        // WebApiコール
                        WebAppDevices loadAppDevices = new WebAppDevices(this);
                        // The first call whose failure is reported from a non-nested else. From
                        // here on, each failure returns at once instead of falling through the
                        // outer branches.
                        WebResponseEntity webAPPDevicesResponse =
                                loadAppDevices.loadData(false);

                        if (webAPPDevicesResponse != null && webAPPDevicesResponse.isOk()) {
                            List<WorkDeviceSettingRecordEntity> workDeviceSettingList = WorkDeviceSettingRecordModel
                                    .selectAll(workDatabase);
                            if (workDeviceSettingList.size() > 0) {
                                // The LED and vibration flags are copied as strings from the first
                                // device-setting row.
                                PreferencesUtils.setString(
                                        "device_led",
                                        workDeviceSettingList.get(0)
                                                .getLedFlag());
                                PreferencesUtils.setString(
                                        "device_vibration",
                                        workDeviceSettingList.get(0)
                                                .getVibrationFlag());
                                // The information zone is stored as a long. A missing value or one
                                // that is not a decimal number leaves any earlier "information_zone"
                                // value in place.
                                try {
                                    PreferencesUtils.setLong(
                                            "information_zone", Long
                                                    .parseLong(workDeviceSettingList
                                                            .get(0)
                                                            .getInformationZone()));
                                } catch (NumberFormatException e) {
                                    // the earlier value stays
                                }
                            }
                        } else {
                            // WebAPIエラー
                            pResponse.setWebResponseEntity(webAPPDevicesResponse);
                            // Returning here skips the alarm, sleep and fitness calls. The
                            // broadcast then reports the device-settings response.
                            return pResponse;
                        }





                        //
                        // アラーム設定
                        //

                        // WebApiコール
                        WebAppAlarm loadAppAlarm = new WebAppAlarm(this);
                        // The alarm call only gates the chain. On success, nothing is copied to
                        // preferences.
                        WebResponseEntity webAppAlarmResponse =
                                loadAppAlarm.loadData(false);
                        if (webAppAlarmResponse != null && webAppAlarmResponse.isOk()) {
                            // 件数は参照のみ
                            WorkAlarmSettingRecordsModel.selectAll(workDatabase).size();
                        } else {
                            // WebAPIエラー
                            pResponse.setWebResponseEntity(webAppAlarmResponse);
                            return pResponse;
                        }

                        //
                        // Sleep設定
                        //

                        // WebApiコール
                        WebAppSleepSetting loadAppSleepSetting = new WebAppSleepSetting(this);
                        // Reached only when every earlier call succeeded. Its success branch holds
                        // the final fitness call.
                        WebResponseEntity webAppSleepSettingResponse =
                                loadAppSleepSetting.loadData(false);
                        if (webAppSleepSettingResponse != null && webAppSleepSettingResponse.isOk()) {
                            List<WorkSleepSettingRecordEntity> workSleepSettingRecordList =
                                    WorkSleepSettingRecordModel.selectAll(workDatabase);
                            // The enable flag and the start and end times are copied from the
                            // first sleep-setting row. An empty table keeps the earlier values.
                            if (workSleepSettingRecordList.size() > 0) {
                                PreferencesUtils.setString(
                                        "sleep_setting_enable",
                                        workSleepSettingRecordList.get(0).getEnableFlag());
                                PreferencesUtils.setString(
                                        "sleep_start_time",
                                        workSleepSettingRecordList.get(0).getStartTime());
                                PreferencesUtils.setString(
                                        "sleep_end_time",
                                        workSleepSettingRecordList.get(0).getEndTime());
                            }

                            //
                            // 体力設定
                            //
                            WebAppPhysicalFitness loadAppPhysicalFitness = new WebAppPhysicalFitness(this);
                            // Last web call of the chain.
                            WebResponseEntity webAppPFResponse = loadAppPhysicalFitness.loadData(false);
                            if (webAppPFResponse != null && webAppPFResponse.isOk()) {
                                List<WorkPhysicalFitnessRecordEntity> pfList = WorkPhysicalFitnessRecordModel.selectAll(workDatabase);
                                if (pfList.size() > 0) {
                                    // Both heart-rate values come from the first fitness row and
                                    // are stored as longs.
                                    PreferencesUtils.setLong("hr_base", pfList.get(0).getHrBase());
                                    PreferencesUtils.setLong("hr_max", pfList.get(0).getHrMax());
                                }

                                // Storing the OK fitness response is the only thing that tells the
                                // broadcast receiver the whole chain succeeded.
                                pResponse.setWebResponseEntity(webAppPFResponse);
                                // 結果は参照のみ
                                PreferencesUtils.getString("goal_weight");
                                return pResponse;

                            } else {
                                // WebAPIエラー
                                pResponse.setWebResponseEntity(webAppPFResponse);
                                // A failed fitness call is reported the same way as the others. By
                                // this point, the preferences from all earlier steps have already
                                // been written.
                                return pResponse;
                            }


                        } else {
                            // WebAPIエラー
                            pResponse.setWebResponseEntity(webAppSleepSettingResponse);
                            return pResponse;
                        }

                    } else {
                        // WebAPIエラー
                        pResponse.setWebResponseEntity(webPFWeightRecordsResponse);
                        return pResponse;
                    }
                } else {
                    // WebAPIエラー
                    pResponse.setWebResponseEntity(webPFGoalResponse);
                    return pResponse;
                }
            } else {
                // WebAPIエラー
                pResponse.setWebResponseEntity(webPFBasicInfoResponse);
                return pResponse;
            }
        } else {
            // WebAPIエラー
            pResponse.setWebResponseEntity(webPfUsersResponse);
            // Outermost failure: the users call returned null or a non-OK result, and no
            // preferences were touched.
            return pResponse;
        }
    }

    /**
     * ORIGINALブロードキャスト送信
     *
     * @param pResponse サービスイベントまたはステータス
     */
    private void sendBroadcast(ActivationServiceResponseEntity pResponse) {
        // The intent names no component. Any receiver registered for the action below gets it.
        Intent oIntent = new Intent();
        // The extra is added only for a non-null response. onHandleIntent always passes one, so
        // from there "ACTIVATION" is always present.
        if (pResponse != null) {
            oIntent.putExtra(
                    "ACTIVATION", pResponse);
        }
        // Receivers must filter on exactly this action string to get the result.
        oIntent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast(oIntent);
    }

    // サービスライフサイクルイベント

    @Override
    public IBinder onBind(Intent intent) {
        // IntentService's default onBind returns null, so the service can be started but not
        // bound.
        LogUtils.d("onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        LogUtils.d("onCreate");
        super.onCreate();
    }

    /**
     * サービス破棄
     */
    @Override
    public void onDestroy() {
        LogUtils.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logs the "function" extra and then delegates. The superclass queues the intent for
        // onHandleIntent, so removing the super call would stop all processing.
        LogUtils.d("onStartCommand:function:" + intent.getStringExtra("function"));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * サービス消滅時の再実行
     *
     * @see android.app.IntentService#setIntentRedelivery(boolean)
     */
    @Override
    public void setIntentRedelivery(boolean enabled) {
        // Only logs before delegating. Whether a killed service gets its intent back depends on
        // the value passed by the caller.
        LogUtils.d("setIntentRedelivery");
        super.setIntentRedelivery(enabled);
    }

}
