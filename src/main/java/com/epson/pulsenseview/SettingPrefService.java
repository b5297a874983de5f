/*
 * Runs a background worker that syncs user settings between the app's preferences and the web
 * service, and optionally the paired BLE device, then broadcasts the outcome. onHandleIntent reads
 * the request entity from the intent and calls getProcess or setProcess, which dispatch on the
 * setting type. Get paths load each resource from the web in a fixed order, read the rows that the
 * loaders stored in the work database, and copy them into PreferencesUtils keys; later steps read
 * keys that earlier steps wrote. Set paths push preference values to the web, then, if a device is
 * paired and BLE is on, read the device model, patch it and write it back. During the BLE step the
 * worker thread sleeps in a loop until callbacks clear a volatile flag.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.epson.pulsenseview.application.WebAppPhysicalFitness;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFCalculateGoal;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleReader.BioInformationCallback;
import com.epson.pulsenseview.ble.controller.BleReader.TargetCallback;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceRequestEntity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkCalculateGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.CalorieHelper;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.GoalHelper;
import com.epson.pulsenseview.helper.StepHelper;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkCalculateGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkPhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkPulsesRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.SettingPrefType;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * As an IntentService, it handles one queued request at a time on a single worker thread. The ble
 * and workDatabase fields are reassigned by init for every request. The finish flags and
 * localError are shared between that worker thread and the BLE callbacks.
 */
public class SettingPrefService extends IntentService {

    /**
     * Passed as the sort argument to the pulse, weight and fat record loaders. After each of those
     * loads, the code reads only the first row that the loader stored.
     */
    private static final String ORDER_DESC = "desc";
    /**
     * Taken from Global in init. The setters use it to check whether BLE is enabled and a device
     * is paired before they start any device read or write.
     */
    private BleBinder ble;
    /**
     * Opened again by init for each request. Every selectAll and select call in this class reads
     * from it, right after the matching web loader has run.
     */
    private Database workDatabase;

    // BLE処理完了フラグ
    volatile boolean setProcessProfileFinished = true;
    /**
     * Each flag is set to false just before a BLE read starts and back to true by a callback,
     * either when the read fails or when the write reports completion. The worker polls the flag,
     * so volatile is needed for the worker thread to see writes made on other threads.
     */
    volatile boolean setProcessTargetFinished = true;
    /**
     * Holds the error that the setters return. It is written first from the last web response and
     * then overwritten by the BLE read and write callbacks, so after a device exchange the BLE
     * status replaces the web status.
     */
    LocalError localError;

    /**
     * コンストラクタ
     */
    public SettingPrefService() {
        // IntentService uses this string as the name of its worker thread. LogUtils.m() supplies
        // the value.
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    /**
     * 初期化
     */
    public void init() {
        // Must run before any get or set process, because those methods read workDatabase and ble.
        // onHandleIntent calls it only after a non-null request has been found.
        workDatabase = Database.open(true);
        ble = Global.getBle();
    }

    /**
     * onHandleIntent
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // The request is read from the "request" extra twice: once for the log line and once for
        // the cast below.
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));

        // リクエストエンティティの取得
        SettingPrefServiceRequestEntity request = (SettingPrefServiceRequestEntity) intent.getSerializableExtra("request");

        // A missing or null request is ignored completely. No processing happens and no broadcast
        // is sent, so a listener waiting for a reply gets nothing.
        if (request != null) {

            // 初期化
            init();

            // レスポンスエンティティ作成
            SettingPrefServiceResponseEntity result = new SettingPrefServiceResponseEntity();

            // 取得または設定
            if (request.isGet()) {
                // The get and set dispatchers each return either the same empty entity or an
                // entity with a LocalError set. That entity is then broadcast as it is.
                result = getProcess(request.getPrefType(), result);
            } else {
                result = setProcess(request.getPrefType(), result);
            }

            // ブロードキャスト送信
            sendBroadcast(result);

        }

    }

    /**
     * プロフィール取得プロセス
     *
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity getProcessProfile(SettingPrefServiceResponseEntity result) {

        WebResponseEntity responseEntity;

        // 基本情報取得
        responseEntity = new WebPFBasicInfo(this).loadData(false, true);
        // Every web step uses the same two checks. A null response is reported as
        // WEB_COMMUNICATION_FAIL, and a response that is not OK passes along its own error; either
        // way the method returns at once and later steps never run.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }
        // The loader call above stores the fetched rows in the work database; only the first
        // stored row is used. With no rows, "height" and "activity_level" keep their old values,
        // and activity_level is also left alone when the row's level is null.
        List<WorkBasicInfoRecordEntity> basicList = WorkBasicInfoRecordModel.selectAll(workDatabase);
        if (basicList.size() > 0) {
            PreferencesUtils.setString("height", basicList.get(0).getHeight());
            if (basicList.get(0).getPhysicalActivityLevel() != null) {
                PreferencesUtils.setLong("activity_level", basicList.get(0).getPhysicalActivityLevel());
            }
        }
        LogUtils.d(LogUtils.m() + ":"+PreferencesUtils.getString("height")+":"+basicList.size());

        // ユーザー情報取得
        responseEntity = new WebPfUsers(this).loadData(false, true);
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }
        // Copies the account row into preferences. If the table is empty, all of these keys keep
        // whatever an earlier run stored.
        List<WorkAccountRecordEntity> pfUsersList = WorkAccountRecordModel.selectAll(workDatabase);
        if (pfUsersList.size() > 0) {

            PreferencesUtils.setString("login_id", pfUsersList.get(0).getEmailAddress());
            PreferencesUtils.setString("birth_day", pfUsersList.get(0).getDateOfBirth());
            // Two-letter codes get a region suffix, for example "en" becomes "en-US". Any other
            // value, such as "de" or an already suffixed "ja-JP", is stored unchanged.
            String preferenceLanguage = pfUsersList.get(0).getLanguage();

            // 言語コードを地域付きの形式に変換
            if(preferenceLanguage.equals("ja")) {
                LogUtils.d("language check : change ja -> ja-JP");
                preferenceLanguage = "ja-JP";
            }else if(preferenceLanguage.equals("en")) {
                preferenceLanguage = "en-US";
            }else if(preferenceLanguage.equals("fr")) {
                preferenceLanguage = "fr-FR";
            }
            PreferencesUtils.setString("language", preferenceLanguage );

            // The raw country value from the account is stored here. setProcessProfile does not
            // send this key back; it takes the country from EnvironmentPreferenceHelper instead.
            PreferencesUtils.setString("country", pfUsersList.get(0).getCountry());
            PreferencesUtils.setString("time_zone", pfUsersList.get(0).getTimeZone());
            PreferencesUtils.setString("date_time_format", pfUsersList.get(0).getDateTimeFormat());
            PreferencesUtils.setString("gender", pfUsersList.get(0).getSex());
            PreferencesUtils.setString("unit_system", pfUsersList.get(0).getUnitSystem());
            PreferencesUtils.setString("time_style", pfUsersList.get(0).getTimeStyle());
        }

        // アプリユーザー情報取得
        responseEntity = new WebAppUsers(this).loadData(false);
        // The app-user load is still checked for errors, but this method copies none of its rows
        // into preferences.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }

        // 身体活動指標取得
        responseEntity = new WebAppPhysicalFitness(this).loadData(false);
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }
        // Stores the heart-rate base and maximum from the first physical-fitness row. If there is
        // no row, the old values stay.
        List<WorkPhysicalFitnessRecordEntity> pfList = WorkPhysicalFitnessRecordModel.selectAll(workDatabase);
        if (pfList.size() > 0) {
            PreferencesUtils.setLong("hr_base", pfList.get(0).getHrBase());
            PreferencesUtils.setLong("hr_max", pfList.get(0).getHrMax());
        }

        // 心拍ゾーン取得
        responseEntity = new WebPFPulses(this).loadData(false, null, null, 1, 0, ORDER_DESC);
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }
        List<WorkPulsesRecordEntity> recordsList = WorkPulsesRecordsModel.select(workDatabase, null);
        if (recordsList.size() > 0) {
            PreferencesUtils.setLong("upper_zone_limit", recordsList.get(0).getUpperZoneLimit());
            PreferencesUtils.setLong("lower_zone_limit", recordsList.get(0).getLowerZoneLimit());
        }

        // Reaching this point means the pulse response was OK, so its own LocalError becomes the
        // result.
        result.setLocalError(responseEntity.getLocalError());

        return result;

    }

    /**
     * Clears the nine advice values: zone_duration, daily_carorie_out and daily_carorie_in, each
     * with its _min and _max variants. Every failed or empty step in the target and calculate-goal
     * flows calls it, so no partial mix of old and new values is left behind.
     */
    private void adviceRemove(){
        PreferencesUtils.remove("zone_duration");
        PreferencesUtils.remove("daily_carorie_out");
        PreferencesUtils.remove("daily_carorie_in");
        PreferencesUtils.remove("zone_duration_min");
        PreferencesUtils.remove("daily_carorie_out_min");
        PreferencesUtils.remove("daily_carorie_in_min");
        PreferencesUtils.remove("zone_duration_max");
        PreferencesUtils.remove("daily_carorie_out_max");
        PreferencesUtils.remove("daily_carorie_in_max");
    }
    /**
     * 目標情報取得プロセス
     *
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity getProcessTarget(SettingPrefServiceResponseEntity result) {
        // Refreshes basic info, goal, the calculated-goal ranges, latest weight and fat, and the
        // user accounts, in that order. Failed web calls clear the advice values and return early.
        // An empty table clears them too, but processing continues (fat only stores null).
        LogUtils.d("getProcessTarget()");
        WebResponseEntity responseEntity;
        // 基本情報取得
        responseEntity = new WebPFBasicInfo(this).loadData(false, true);
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 10");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 11");
            adviceRemove();
            return result;
        }
        // An empty basic-info table clears the advice values but does not stop the method. The
        // goal fetch still runs.
        List<WorkBasicInfoRecordEntity> basicList = WorkBasicInfoRecordModel.selectAll(workDatabase);
        if (basicList.size() > 0) {
            PreferencesUtils.setString("height", basicList.get(0).getHeight());
            if (basicList.get(0).getPhysicalActivityLevel() != null) {
                PreferencesUtils.setLong("activity_level", basicList.get(0).getPhysicalActivityLevel());
            }
        } else {
            LogUtils.d("adviceRemove : 12");
            adviceRemove();
        }

        // 目標情報取得
        responseEntity = new WebPFGoal(this).loadData(false, true);
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 13");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 14");
            adviceRemove();
            return result;
        }
        // The first goal row supplies weight, fat, period, step, zone and calorie targets. Each
        // nullable numeric field is either stored or has its key removed, so a null on the server
        // clears the local value instead of keeping a stale one.
        List<WorkGoalRecordEntity> pfGoalList = WorkGoalRecordModel.selectAll(workDatabase);
        if (pfGoalList.size() > 0) {

            PreferencesUtils.setString("goal_weight", pfGoalList.get(0).getWeight());
            PreferencesUtils.setString("goal_fat", pfGoalList.get(0).getFat());
            LogUtils.d(LogUtils.m()+":goal_weight:"+PreferencesUtils.getString("goal_weight"));

            // Defaults to 0 when either date is missing. Otherwise GoalHelper maps the parsed
            // start and end dates to a term code, which the calculate-goal calls below read back
            // from "target_term".
            long targetTerm = 0L;
            if (pfGoalList.get(0).getStartDate() != null && pfGoalList.get(0).getEndDate() != null) {

                // 開始日と終了日から目標期間の区分を算出
                targetTerm = GoalHelper.getTargetTerm(
                        DateTimeConvertHelper.getDateFromOriginalFormat(pfGoalList.get(0).getStartDate()),
                        DateTimeConvertHelper.getDateFromOriginalFormat(pfGoalList.get(0).getEndDate())
                );

            }
            PreferencesUtils.setLong("target_term", targetTerm);

            // The distance is derived only when both the stored height and the goal step count
            // exist. StepHelper's result is stored as a decimal string. If either one is missing,
            // the old "distance" value stays.
            if ( PreferencesUtils.getString("height") != null && pfGoalList.get(0).getStep() != null) {
                PreferencesUtils.setString("distance", Double.toString( StepHelper.getDistance(PreferencesUtils.getString("height"), pfGoalList.get(0).getStep()).doubleValue()));
            }

            PreferencesUtils.setString("goal_period_start", pfGoalList.get(0).getStartDate());
            PreferencesUtils.setString("goal_period_end", pfGoalList.get(0).getEndDate());

            // The goal row's own zone and calorie values are written to the plain keys here. The
            // _min and _max keys come only from the calculate-goal responses further down.
            if ( pfGoalList.get(0).getStep() != null) {
                PreferencesUtils.setLong("daily_step", pfGoalList.get(0).getStep());
            }else{
                PreferencesUtils.remove("daily_step");
            }

            if ( pfGoalList.get(0).getZoneDuration() != null) {
                PreferencesUtils.setLong("zone_duration", pfGoalList.get(0).getZoneDuration());
                LogUtils.d(LogUtils.m()+":zone_duration:"+PreferencesUtils.getLong("zone_duration"));
            }else{
                PreferencesUtils.remove("zone_duration");
            }

            if ( pfGoalList.get(0).getCalorieOut() != null) {
                PreferencesUtils.setLong("daily_carorie_out", pfGoalList.get(0).getCalorieOut());
                LogUtils.d(LogUtils.m()+":daily_carorie_out:"+PreferencesUtils.getLong("daily_carorie_out"));
            }else{
                PreferencesUtils.remove("daily_carorie_out");
            }

            if ( pfGoalList.get(0).getCalorieIn() != null) {
                PreferencesUtils.setLong("daily_carorie_in", pfGoalList.get(0).getCalorieIn());
                LogUtils.d(LogUtils.m()+":daily_carorie_in:"+PreferencesUtils.getLong("daily_carorie_in"));
            }else{
                PreferencesUtils.remove("daily_carorie_in");
            }

            // The update timestamp is kept as the string received, or the key is removed when the
            // server sends none.
            if ( pfGoalList.get(0).getUpdatedAtTime() != null) {
                PreferencesUtils.setString("setting_target_update_at", pfGoalList.get(0).getUpdatedAtTime());
                LogUtils.d(LogUtils.m()+":setting_target_update_at:"+PreferencesUtils.getString("setting_target_update_at"));
            }else{
                PreferencesUtils.remove("setting_target_update_at");
            }
        }else{
            LogUtils.d("adviceRemove : 15");
            adviceRemove();
        }

        // 目標情報自動設定取得
        int targetTerm = (int) PreferencesUtils.getLong("target_term");
        // Maps the stored term code to the span passed to the calculator: 0 gives 93, 1 gives 372
        // and 2 gives 186. Any other code keeps the initial 93.
        long diffDate = 93;
        switch (targetTerm) {
            case 0:
                diffDate = 93;
                break;
            case 1:
                diffDate = 372;
                break;
            case 2:
                diffDate = 186;
                break;
        }
        // The last argument selects the calculation. Here, mode 2 results fill the _min keys. The
        // inputs are read from preferences: birth_day, time_zone and gender come from an earlier
        // run, and current_weight is refreshed only later in this method. Gender must hold a
        // numeric string for Long.parseLong.
        responseEntity = new WebPFCalculateGoal(this).loadData(
                false,
                PreferencesUtils.getString("current_weight"),
                PreferencesUtils.getString("goal_weight"),
                diffDate,
                PreferencesUtils.getString("birth_day"),
                PreferencesUtils.getString("time_zone"),
                PreferencesUtils.getLong("activity_level"),
                PreferencesUtils.getString("height"),
                Long.parseLong(PreferencesUtils.getString("gender")),
                2
        );
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 16");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 17");
            adviceRemove();
            return result;
        }
        // The calculated zone duration arrives as a string and is parsed to a long. The two
        // calorie values are stored as they are, and a null field removes its key.
        List<WorkCalculateGoalRecordEntity> calculateGoalList = WorkCalculateGoalRecordModel.selectAll(workDatabase);
        if (calculateGoalList.size() > 0) {
            if ( calculateGoalList.get(0).getZoneDuration() != null) {
                PreferencesUtils.setLong("zone_duration_min", Long.parseLong(calculateGoalList.get(0).getZoneDuration()));
                LogUtils.d(LogUtils.m()+":zone_duration_min:"+PreferencesUtils.getLong("zone_duration_min"));
            }else{
                PreferencesUtils.remove("zone_duration_min");
            }
            if ( calculateGoalList.get(0).getGoalTotalCalorieOut() != null) {
                PreferencesUtils.setLong("daily_carorie_out_min", calculateGoalList.get(0).getGoalTotalCalorieOut());
                LogUtils.d(LogUtils.m()+":daily_carorie_out_min:"+PreferencesUtils.getLong("daily_carorie_out_min"));
            }else{
                PreferencesUtils.remove("daily_carorie_out_min");
            }
            if ( calculateGoalList.get(0).getGoalCalorieInMid() != null) {
                PreferencesUtils.setLong("daily_carorie_in_min", calculateGoalList.get(0).getGoalCalorieInMid());
                LogUtils.d(LogUtils.m()+":daily_carorie_in_min:"+PreferencesUtils.getLong("daily_carorie_in_min"));
            }else{
                PreferencesUtils.remove("daily_carorie_in_min");
            }
        }else{
            LogUtils.d("adviceRemove : 18");
            adviceRemove();
        }

        // ----------->最大値

        // 目標情報自動設定取得
        responseEntity = new WebPFCalculateGoal(this).loadData(
                false,
                PreferencesUtils.getString("current_weight"),
                PreferencesUtils.getString("goal_weight"),
                diffDate,
                PreferencesUtils.getString("birth_day"),
                PreferencesUtils.getString("time_zone"),
                PreferencesUtils.getLong("activity_level"),
                PreferencesUtils.getString("height"),
                Long.parseLong(PreferencesUtils.getString("gender")),
                0
        );
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 19");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 20");
            adviceRemove();
            return result;
        }
        // Mode 0 is run next for the _max keys. isReCalculate records whether its zone duration
        // went over the limit, which needs a mode 1 retry.
        boolean isReCalculate = false;
        calculateGoalList = WorkCalculateGoalRecordModel.selectAll(workDatabase);
        if (calculateGoalList.size() > 0) {
            if ( calculateGoalList.get(0).getZoneDuration() != null) {
                // 7200秒 = 120分
                Long dur = Long.parseLong(calculateGoalList.get(0).getZoneDuration());
                // For example, a mode 0 duration of 9000 sets isReCalculate. Then none of the
                // three _max keys is written in this pass, and the retry below fills them. A value
                // of 7200 itself is accepted and stored.
                if (dur > 7200) {
                    isReCalculate = true;
                    LogUtils.d(LogUtils.m()+":zone_duration_max:retry");
                }else{
                    PreferencesUtils.setLong("zone_duration_max", dur);
                    LogUtils.d(LogUtils.m()+":zone_duration_max:"+PreferencesUtils.getLong("zone_duration_max"));
                }
            }else{
                PreferencesUtils.remove("zone_duration_max");
            }
            // The mode 0 calorie maximums are skipped during a retry, because the mode 1 response
            // below replaces all three _max values together.
            if (!isReCalculate) {
                if ( calculateGoalList.get(0).getGoalTotalCalorieOut() != null) {
                    PreferencesUtils.setLong("daily_carorie_out_max", calculateGoalList.get(0).getGoalTotalCalorieOut());
                    LogUtils.d(LogUtils.m()+":daily_carorie_out_max:"+PreferencesUtils.getLong("daily_carorie_out_max"));
                }else{
                    PreferencesUtils.remove("daily_carorie_out_max");
                }
                if ( calculateGoalList.get(0).getGoalCalorieInMid() != null) {
                    PreferencesUtils.setLong("daily_carorie_in_max", calculateGoalList.get(0).getGoalCalorieInMid());
                    LogUtils.d(LogUtils.m()+":daily_carorie_in_max:"+PreferencesUtils.getLong("daily_carorie_in_max"));
                }else{
                    PreferencesUtils.remove("daily_carorie_in_max");
                }
            }
        }else{
            LogUtils.d("adviceRemove : 21");
            adviceRemove();
        }

        // Runs only when the mode 0 zone duration was over 7200. The mode 1 result is stored in
        // the _max keys without any threshold check, whatever it is.
        if (isReCalculate) {
            // 目標情報自動設定取得
            responseEntity = new WebPFCalculateGoal(this).loadData(
                    false,
                    PreferencesUtils.getString("current_weight"),
                    PreferencesUtils.getString("goal_weight"),
                    diffDate,
                    PreferencesUtils.getString("birth_day"),
                    PreferencesUtils.getString("time_zone"),
                    PreferencesUtils.getLong("activity_level"),
                    PreferencesUtils.getString("height"),
                    Long.parseLong(PreferencesUtils.getString("gender")),
                    1
            );
            if (responseEntity == null) {
                result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
                LogUtils.d("adviceRemove : 22");
                adviceRemove();
                return result;
            }
            if (!responseEntity.isOk()) {
                result.setLocalError(responseEntity.getLocalError());
                LogUtils.d("adviceRemove : 23");
                adviceRemove();
                return result;
            }
            calculateGoalList = WorkCalculateGoalRecordModel.selectAll(workDatabase);
            if (calculateGoalList.size() > 0) {
                if ( calculateGoalList.get(0).getZoneDuration() != null) {
                    PreferencesUtils.setLong("zone_duration_max", Long.parseLong(calculateGoalList.get(0).getZoneDuration()));
                    LogUtils.d(LogUtils.m()+":zone_duration_max:"+PreferencesUtils.getLong("zone_duration_max"));
                }else{
                    PreferencesUtils.remove("zone_duration_max");
                }
                if ( calculateGoalList.get(0).getGoalTotalCalorieOut() != null) {
                    PreferencesUtils.setLong("daily_carorie_out_max", calculateGoalList.get(0).getGoalTotalCalorieOut());
                    LogUtils.d(LogUtils.m()+":daily_carorie_out_max:"+PreferencesUtils.getLong("daily_carorie_out_max"));
                }else{
                    PreferencesUtils.remove("daily_carorie_out_max");
                }
                if ( calculateGoalList.get(0).getGoalCalorieInMid() != null) {
                    PreferencesUtils.setLong("daily_carorie_in_max", calculateGoalList.get(0).getGoalCalorieInMid());
                    LogUtils.d(LogUtils.m()+":daily_carorie_in_max:"+PreferencesUtils.getLong("daily_carorie_in_max"));
                }else{
                    PreferencesUtils.remove("daily_carorie_in_max");
                }
            }else{
                LogUtils.d("adviceRemove : 24");
                adviceRemove();
            }
        }



        // 体重情報取得
        responseEntity = new WebPFWeightRecords(this).loadData(false, null, null, 1, 0, ORDER_DESC);
        // Fetches the latest weight record. The first stored row becomes "current_weight", which
        // later calculate-goal requests will use.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 25");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 26");
            adviceRemove();
            return result;
        }
        List<WorkBodyWeightRecordEntity> pfWeightList = WorkBodyWeightRecordsModel.selectAll(workDatabase);
        if (pfWeightList.size() > 0) {
            PreferencesUtils.setString("current_weight", pfWeightList.get(0).getValue());
        }else{
            LogUtils.d("adviceRemove : 27");
            adviceRemove();
        }

        // 体脂肪情報
        responseEntity = new WebPFFatRecords(this).loadData(false, null, null, 1, 0, ORDER_DESC);
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 28");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 29");
            adviceRemove();
            return result;
        }
        List<WorkBodyFatRecordEntity> pfFatList = WorkBodyFatRecordsModel.selectAll(workDatabase);
        // Unlike the other steps, an empty fat table stores null in "current_fat" and does not
        // clear the advice values.
        if (pfFatList.size() > 0) {
            PreferencesUtils.setString("current_fat", pfFatList.get(0).getValue());
        } else {
            PreferencesUtils.setString("current_fat", null);
        }

        // ユーザー情報取得
        responseEntity = new WebPfUsers(this).loadData(false, true);
        // The account fetch repeats the profile flow's copy, including the language suffix
        // mapping. An empty table here also clears the advice values.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 30");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 31");
            adviceRemove();
            return result;
        }
        List<WorkAccountRecordEntity> pfUsersList = WorkAccountRecordModel.selectAll(workDatabase);
        if (pfUsersList.size() > 0) {

            PreferencesUtils.setString("login_id", pfUsersList.get(0).getEmailAddress());
            PreferencesUtils.setString("birth_day", pfUsersList.get(0).getDateOfBirth());
            String preferenceLanguage = pfUsersList.get(0).getLanguage();

            // 言語コードを地域付きの形式に変換
            if(preferenceLanguage.equals("ja")) {
                LogUtils.d("language check : change ja -> ja-JP");
                preferenceLanguage = "ja-JP";
            }else if(preferenceLanguage.equals("en")) {
                preferenceLanguage = "en-US";
            }else if(preferenceLanguage.equals("fr")) {
                preferenceLanguage = "fr-FR";
            }
            PreferencesUtils.setString("language", preferenceLanguage );

            PreferencesUtils.setString("country", pfUsersList.get(0).getCountry());
            PreferencesUtils.setString("time_zone", pfUsersList.get(0).getTimeZone());
            PreferencesUtils.setString("date_time_format", pfUsersList.get(0).getDateTimeFormat());
            PreferencesUtils.setString("gender", pfUsersList.get(0).getSex());
            PreferencesUtils.setString("unit_system", pfUsersList.get(0).getUnitSystem());
            PreferencesUtils.setString("time_style", pfUsersList.get(0).getTimeStyle());
        }else{
            LogUtils.d("adviceRemove : 32");
            adviceRemove();
        }

        // アプリユーザー情報取得
        responseEntity = new WebAppUsers(this).loadData(false);
        // The final app-user load only decides success. None of its rows are read here.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 33");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 34");
            adviceRemove();
            return result;
        }

        // The last response was OK, so its LocalError is returned. This value does not show
        // whether earlier steps found empty tables.
        result.setLocalError(responseEntity.getLocalError());

        return result;

    }

    /**
     * 目標情報自動設定取得プロセス
     *
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity getProcessCalculateGoal(SettingPrefServiceResponseEntity result) {

        // Recomputes goal suggestions from stored preferences. Mode 0 fills the plain keys and the
        // _max keys; if its zone duration is over 7200, mode 1 replaces both sets; mode 2 then
        // fills the _min keys. A failed web call clears the advice values and returns.
        boolean isReCalculate = false;

        WebResponseEntity responseEntity;

        // 目標情報自動設定取得
        int targetTerm = (int) PreferencesUtils.getLong("target_term");
        // Uses the same term-to-span mapping as the target flow, with 93 for unknown codes.
        long diffDate = 93;
        switch (targetTerm) {
            case 0:
                diffDate = 93;
                break;
            case 1:
                diffDate = 372;
                break;
            case 2:
                diffDate = 186;
                break;
        }
        // All inputs come from preferences written by earlier profile and target loads. This flow
        // fetches nothing else first, so it depends on those keys already being set.
        responseEntity = new WebPFCalculateGoal(this).loadData(
                false,
                PreferencesUtils.getString("current_weight"),
                PreferencesUtils.getString("goal_weight"),
                diffDate,
                PreferencesUtils.getString("birth_day"),
                PreferencesUtils.getString("time_zone"),
                PreferencesUtils.getLong("activity_level"),
                PreferencesUtils.getString("height"),
                Long.parseLong(PreferencesUtils.getString("gender")),
                0
        );
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 1");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 2");
            adviceRemove();
            return result;
        }

        List<WorkCalculateGoalRecordEntity> calculateGoalList = WorkCalculateGoalRecordModel.selectAll(workDatabase);
        // An empty result table clears all nine advice keys. The mode 2 call still runs after
        // that.
        if (calculateGoalList.size() > 0) {
            // ZONE 設定
            if ( calculateGoalList.get(0).getZoneDuration() != null) {

                // 7200秒 = 120分
                Long dur = Long.parseLong(calculateGoalList.get(0).getZoneDuration());
                // The over-limit duration is still written to "zone_duration" below, and it is
                // replaced only if the mode 1 retry returns a value.
                if (dur > 7200) {
                    isReCalculate = true;
                    LogUtils.d(LogUtils.m()+":zone_duration_max:retry");
                }
                PreferencesUtils.setLong("zone_duration", dur);
                LogUtils.d(LogUtils.m()+":zone_duration:"+PreferencesUtils.getLong("zone_duration"));
                // The plain keys are always written from mode 0, but the _max keys only when no
                // retry is pending, because the retry writes both sets.
                if (!isReCalculate) {
                    PreferencesUtils.setLong("zone_duration_max", dur);
                    LogUtils.d(LogUtils.m()+":zone_duration_max:"+PreferencesUtils.getLong("zone_duration_max"));
                }
            }else{
                PreferencesUtils.remove("zone_duration");
                PreferencesUtils.remove("zone_duration_max");
            }
            // GOAL_TOTAL_CALORIE_OUT 設定
            if ( calculateGoalList.get(0).getGoalTotalCalorieOut() != null) {
                PreferencesUtils.setLong("daily_carorie_out", calculateGoalList.get(0).getGoalTotalCalorieOut());
                LogUtils.d(LogUtils.m()+":daily_carorie_out:"+PreferencesUtils.getLong("daily_carorie_out"));
                if (!isReCalculate) {
                    PreferencesUtils.setLong("daily_carorie_out_max", calculateGoalList.get(0).getGoalTotalCalorieOut());
                    LogUtils.d(LogUtils.m()+":daily_carorie_out_max:"+PreferencesUtils.getLong("daily_carorie_out_max"));
                }
            }else{
                PreferencesUtils.remove("daily_carorie_out");
                PreferencesUtils.remove("daily_carorie_out_max");
            }
            // GOAL_CALORIE_IN_MID 設定
            if ( calculateGoalList.get(0).getGoalCalorieInMid() != null) {
                PreferencesUtils.setLong("daily_carorie_in", calculateGoalList.get(0).getGoalCalorieInMid());
                LogUtils.d(LogUtils.m()+":daily_carorie_in:"+PreferencesUtils.getLong("daily_carorie_in"));
                if (!isReCalculate) {
                    PreferencesUtils.setLong("daily_carorie_in_max", calculateGoalList.get(0).getGoalCalorieInMid());
                    LogUtils.d(LogUtils.m()+":daily_carorie_in_max:"+PreferencesUtils.getLong("daily_carorie_in_max"));
                }
            }else{
                PreferencesUtils.remove("daily_carorie_in");
                PreferencesUtils.remove("daily_carorie_in_max");
            }

        }else{
            LogUtils.d("adviceRemove : 3");
            adviceRemove();
        }

        // Example: mode 0 returns 9000. zone_duration is 9000 and no _max keys are written. Mode 1
        // then overwrites zone_duration and zone_duration_max with its own value, for instance
        // 7000, and does the same for both calorie pairs.
        if (isReCalculate) {
            // 目標情報自動設定取得
            responseEntity = new WebPFCalculateGoal(this).loadData(
                    false,
                    PreferencesUtils.getString("current_weight"),
                    PreferencesUtils.getString("goal_weight"),
                    diffDate,
                    PreferencesUtils.getString("birth_day"),
                    PreferencesUtils.getString("time_zone"),
                    PreferencesUtils.getLong("activity_level"),
                    PreferencesUtils.getString("height"),
                    Long.parseLong(PreferencesUtils.getString("gender")),
                    1
            );
            if (responseEntity == null) {
                result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
                LogUtils.d("adviceRemove : 4");
                adviceRemove();
                return result;
            }
            if (!responseEntity.isOk()) {
                result.setLocalError(responseEntity.getLocalError());
                LogUtils.d("adviceRemove : 5");
                adviceRemove();
                return result;
            }
            // If the mode 1 table is empty, all nine keys are cleared, including the _min ones,
            // although mode 2 fills those again right after.
            calculateGoalList = WorkCalculateGoalRecordModel.selectAll(workDatabase);
            if (calculateGoalList.size() > 0) {
                // ZONE 設定
                if ( calculateGoalList.get(0).getZoneDuration() != null) {
                    PreferencesUtils.setLong("zone_duration", Long.parseLong(calculateGoalList.get(0).getZoneDuration()));
                    LogUtils.d(LogUtils.m()+":zone_duration:"+PreferencesUtils.getLong("zone_duration"));
                    PreferencesUtils.setLong("zone_duration_max", Long.parseLong(calculateGoalList.get(0).getZoneDuration()));
                    LogUtils.d(LogUtils.m()+":zone_duration_max:"+PreferencesUtils.getLong("zone_duration_max"));
                }else{
                    PreferencesUtils.remove("zone_duration");
                    PreferencesUtils.remove("zone_duration_max");
                }
                // GOAL_TOTAL_CALORIE_OUT 設定
                if ( calculateGoalList.get(0).getGoalTotalCalorieOut() != null) {
                    PreferencesUtils.setLong("daily_carorie_out", calculateGoalList.get(0).getGoalTotalCalorieOut());
                    LogUtils.d(LogUtils.m()+":daily_carorie_out:"+PreferencesUtils.getLong("daily_carorie_out"));
                    PreferencesUtils.setLong("daily_carorie_out_max", calculateGoalList.get(0).getGoalTotalCalorieOut());
                    LogUtils.d(LogUtils.m()+":daily_carorie_out_max:"+PreferencesUtils.getLong("daily_carorie_out_max"));
                } else {
                    PreferencesUtils.remove("daily_carorie_out");
                    PreferencesUtils.remove("daily_carorie_out_max");
                }
                // GOAL_CALORIE_IN_MID 設定
                if ( calculateGoalList.get(0).getGoalCalorieInMid() != null) {
                    PreferencesUtils.setLong("daily_carorie_in", calculateGoalList.get(0).getGoalCalorieInMid());
                    LogUtils.d(LogUtils.m()+":daily_carorie_in:"+PreferencesUtils.getLong("daily_carorie_in"));
                    PreferencesUtils.setLong("daily_carorie_in_max", calculateGoalList.get(0).getGoalCalorieInMid());
                    LogUtils.d(LogUtils.m()+":daily_carorie_in_max:"+PreferencesUtils.getLong("daily_carorie_in_max"));

                } else {
                    PreferencesUtils.remove("daily_carorie_in");
                    PreferencesUtils.remove("daily_carorie_in_max");
                }

            }else{
                LogUtils.d("adviceRemove : 6");
                adviceRemove();
            }
        }

        // ----------->最小値

        // 目標情報自動設定取得
        responseEntity = new WebPFCalculateGoal(this).loadData(
                false,
                PreferencesUtils.getString("current_weight"),
                PreferencesUtils.getString("goal_weight"),
                diffDate,
                PreferencesUtils.getString("birth_day"),
                PreferencesUtils.getString("time_zone"),
                PreferencesUtils.getLong("activity_level"),
                PreferencesUtils.getString("height"),
                Long.parseLong(PreferencesUtils.getString("gender")),
                2
        );
        // The mode 2 call runs whether or not a retry happened. Its failures also clear all nine
        // keys, throwing away the maximums stored just before.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            LogUtils.d("adviceRemove : 7");
            adviceRemove();
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            LogUtils.d("adviceRemove : 8");
            adviceRemove();
            return result;
        }
        // Mode 2 values fill only the _min keys. The plain and _max keys set above are not
        // touched.
        calculateGoalList = WorkCalculateGoalRecordModel.selectAll(workDatabase);
        if (calculateGoalList.size() > 0) {
            // ZONE 設定
            if ( calculateGoalList.get(0).getZoneDuration() != null) {
                PreferencesUtils.setLong("zone_duration_min", Long.parseLong(calculateGoalList.get(0).getZoneDuration()));
                LogUtils.d(LogUtils.m()+":zone_duration_min:"+PreferencesUtils.getLong("zone_duration_min"));
            } else {
                PreferencesUtils.remove("zone_duration_min");
            }
            // GOAL_TOTAL_CALORIE_OUT 設定
            if ( calculateGoalList.get(0).getGoalTotalCalorieOut() != null) {
                PreferencesUtils.setLong("daily_carorie_out_min", calculateGoalList.get(0).getGoalTotalCalorieOut());
                LogUtils.d(LogUtils.m()+":daily_carorie_out_min:"+PreferencesUtils.getLong("daily_carorie_out_min"));
            } else {
                PreferencesUtils.remove("daily_carorie_out_min");
            }
            // GOAL_CALORIE_IN_MID 設定
            if ( calculateGoalList.get(0).getGoalCalorieInMid() != null) {
                PreferencesUtils.setLong("daily_carorie_in_min", calculateGoalList.get(0).getGoalCalorieInMid());
                LogUtils.d(LogUtils.m()+":daily_carorie_in_min:"+PreferencesUtils.getLong("daily_carorie_in_min"));
            } else {
                PreferencesUtils.remove("daily_carorie_in_min");
            }

        }else{
            LogUtils.d("adviceRemove : 9");
            adviceRemove();
        }

        // Returns the mode 2 response's error, which is OK when this line is reached.
        result.setLocalError(responseEntity.getLocalError());

        return result;

    }

    /**
     * プロセス呼び出し（取得）
     * @param prefType
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity getProcess(SettingPrefType prefType, SettingPrefServiceResponseEntity result) {

        // CALCULATE_GOAL is handled only in the get direction. Any other type falls to default and
        // returns the entity unchanged, with no error set.
        switch (prefType) {
            case PROFILE:
                // プロフィール
                result = getProcessProfile(result);
                break;

            case TARGET:
                // 目標
                result = getProcessTarget(result);
                break;

            case CALCULATE_GOAL:
                // 目標情報自動取得（基準値など）
                result = getProcessCalculateGoal(result);
                break;

            default:
                break;
        }

        return result;

    }

    /**
     * プロフィール設定プロセス
     *
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity setProcessProfile(SettingPrefServiceResponseEntity result) {

        // Pushes app-user data, the profile and basic info to the web in that order, stopping at
        // the first failure. After that, if a paired device is reachable, it writes body
        // information to it.
        WebResponseEntity responseEntity;

        // アプリユーザー情報更新
        responseEntity = new WebAppUsers(this).updateData(
                false,
                PreferencesUtils.getString("nickname"),
                PreferencesUtils.getString("diet_advice_flag"),
                PreferencesUtils.getString("mail_receipt_flag"),
                PreferencesUtils.getString("mail_receipt_timestamp"),
                (FileStorage.exists("profile-pic") ? FileStorage.readBytes("profile-pic") : null)
        );
        // The profile picture is sent only when the "profile-pic" file exists; otherwise null is
        // passed for it.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }

        // プロフィール情報更新
        String country = EnvironmentPreferenceHelper.getRowValue(EnvironmentPreferenceHelper.getCountry());
        responseEntity = new WebPfUsers(this).updateData(
                false,
                true,
                PreferencesUtils.getString("language"),
                PreferencesUtils.getString("time_zone"),
                PreferencesUtils.getString("date_time_format"),
                country,
                PreferencesUtils.getString("gender"),
                PreferencesUtils.getString("birth_day"),
                PreferencesUtils.getString("unit_system"),
                PreferencesUtils.getString("time_style")
        );
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }

        // 基本情報更新
        responseEntity = new WebPFBasicInfo(this).updateData(
                false,
                true,
                PreferencesUtils.getString("height"),
                PreferencesUtils.getLong("activity_level")
        );
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }

        // localError is seeded with the basic-info status. If no BLE exchange runs, this is the
        // value returned.
        localError = responseEntity.getLocalError();

        // ペアリング済で電源ONの場合、生体情報を送信する。
        if ( Global.getBle().getBleService() != null && ble.isBleEnabled() && ble.isPairing() ){
            // サービスをリモートから呼び出し、データを取得する。
            setProcessProfileFinished = false;

            // The flag is cleared just before the asynchronous read starts, so the wait loop below
            // will block until a callback sets it again.
            LogUtils.f(LogUtils.m() + ":生体情報取得開始");
            BleReader reader = new BleReader();
            // The read returns the device's current body-information model, which is patched and
            // written back. Any field not patched keeps the device's value.
            reader.read(new BioInformationCallback() {
                @Override
                public void onReadComplete(LocalError lErr, DataClassId dcId, BioInformationModel data) {
                    LogUtils.f(LogUtils.m() + ":" + lErr);
                    // A failed read is recorded in localError and ends the wait without any write.
                    localError = lErr;

                    if (localError.isSuccess()) {
                        // Only the string "1" maps to 1. Any other value, including null, maps to
                        // 0.
                        data.setSex( "1".equals(PreferencesUtils.getString("gender")) ? 1 : 0 );
                        if (PreferencesUtils.getString("height") != null) {
                            // The height string is scaled by 100 and truncated. For example,
                            // "170.5" gives 17050, which is in the 10000 to 24000 range and gets
                            // written, while "250" gives 25000 and leaves the device's height
                            // unchanged.
                            int height = (int) (Double.parseDouble(PreferencesUtils.getString("height")) * 100);
                            if( 10000 <= height && height <= 24000){
                                data.setHeight(height);
                            }
                            // A birth_day that SimpleDate rejects with IllegalArgumentException is
                            // logged and skipped, and the write goes on without a new birthday.
                            // Birthday and activity level are patched only when a height is
                            // stored.
                            try {
                                data.setBirthday(new SimpleDate(PreferencesUtils.getString("birth_day")));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            // The stored activity-level code is converted by CalorieHelper to the
                            // integer factor that the device model holds.
                            data.setPhysicalAcitivityLevel( CalorieHelper.toActivityLevelFactorInIntMultipliedBy100((int)PreferencesUtils.getLong("activity_level")));
                        }

                        // BLEライター作成
                        LogUtils.f(LogUtils.m() + ":生体情報設定開始");
                        // Writes the patched model. Progress callbacks may arrive many times, but
                        // only the call with isComplete set ends the wait.
                        new BleWriter().write(data, new BleWriteProgressCallback() {
                            @Override
                            public void onProgress(LocalError lErr, DataClassId dcId, int progress, boolean isComplete) {
                                LogUtils.f(LogUtils.m() + ":" + dcId + ":" + progress + ":" + isComplete + ":" + lErr.isSuccess());
                                // 書き込み完了なら
                                if (isComplete) {
                                    // The final write status replaces the read status, so the
                                    // broadcast reports the write result.
                                    localError = lErr;
                                    // リモート完了フラグをONにする。
                                    setProcessProfileFinished = true;
                                }
                            }
                        });
                    } else {
                        // リモート完了フラグをONにする。
                        setProcessProfileFinished = true;
                    }
                }
            });
            // 完了するまで待つ
            while (!setProcessProfileFinished) {
                // 0.1秒待機
                try {
                    // The worker thread sleeps in 100 ms steps until a callback sets the flag
                    // again. There is no timeout, and an interrupt is only logged before the loop
                    // continues.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Contains either the basic-info status, or the BLE read or write status when a device
        // exchange ran.
        result.setLocalError(localError);

        return result;

    }

    /**
     * 目標情報設定プロセス
     *
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity setProcessTarget(SettingPrefServiceResponseEntity result) {

        // Sends the goal to the web with a period starting today, then app-user data. If a paired
        // device is reachable, it writes the goal values returned by the server to the device.
        WebResponseEntity responseEntity;

        // 開始日を今日とする
        Date today = new Date();

        // Start and end dates are formatted with the same database date format. GoalHelper
        // computes the end date from today and the stored term code.
        String startDate = DateTimeConvertHelper.getDbDateString(today);

        // 終了日を算出
        String end_date = DateTimeConvertHelper.getDbDateString(
                GoalHelper.getGoalEndDate(today, PreferencesUtils.getLong("target_term"))
        );

        // 目標情報更新
        responseEntity = new WebPFGoal(this).updateData(
                false,
                null,
                startDate,
                end_date,
                PreferencesUtils.getString("goal_weight"),
                PreferencesUtils.getString("goal_fat"),
                null,
                null,
                PreferencesUtils.getLong("daily_carorie_in"),
                PreferencesUtils.getLong("daily_carorie_out"),
                PreferencesUtils.getLong("daily_step"),
                PreferencesUtils.getLong("zone_duration"),
                null
        );
        // Any failure in the goal update returns before the app-user update and the device write.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        } else if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }

        // 更新結果の目標情報を取得
        final List<WorkGoalRecordEntity> goalRecords = GetGoal.parseEntity(responseEntity);

        // アプリユーザー情報更新
        responseEntity = new WebAppUsers(this).updateData(
                false,
                PreferencesUtils.getString("nickname"),
                PreferencesUtils.getString("diet_advice_flag"),
                PreferencesUtils.getString("mail_receipt_flag"),
                PreferencesUtils.getString("mail_receipt_timestamp"),
                (FileStorage.exists("profile-pic") ? FileStorage.readBytes("profile-pic") : null)
        );
        // The app-user update repeats the profile flow's call, including the optional profile
        // picture bytes.
        if (responseEntity == null) {
            result.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return result;
        }
        if (!responseEntity.isOk()) {
            result.setLocalError(responseEntity.getLocalError());
            return result;
        }
        // The app-user status is the return value unless a BLE exchange below replaces it.
        localError = responseEntity.getLocalError();

        // ペアリング済で電源ONの場合、目標情報を送信する。
        if ( Global.getBle().getBleService() != null && ble.isBleEnabled() && ble.isPairing() ){
            // サービスをリモートから呼び出し、データを取得する。
            setProcessTargetFinished = false;

            // The flag is cleared before the read, so the polling loop waits for the callback to
            // finish.
            LogUtils.f(LogUtils.m() + ":目標情報取得開始");
            BleReader reader = new BleReader();
            reader.read(new TargetCallback() {
                @Override
                public void onReadComplete(LocalError lErr, DataClassId dcId, TargetModel data) {
                    LogUtils.f(LogUtils.m() + ":" + lErr);
                    localError = lErr;
                    // Only ERROR_NONE goes on to the write. Any other read status ends the wait
                    // and becomes the result.
                    if (localError == LocalError.ERROR_NONE) {

                        // The device fields are patched only from the first goal record parsed
                        // from the update response. With no records, the device's read values are
                        // written back unchanged.
                        if(goalRecords != null && goalRecords.size() > 0) {
                            if (goalRecords.get(0).getCalorieOut() != null) {
                                // The calorie goal is multiplied by 10 for the device, so 2000
                                // becomes 20000. A missing goal writes 0.
                                data.setCalorie(goalRecords.get(0).getCalorieOut().intValue() * 10);
                            } else {
                                data.setCalorie(0);
                            }

                            if (goalRecords.get(0).getStep() != null) {
                                data.setStep(goalRecords.get(0).getStep().intValue());
                            } else {
                                data.setStep(0);
                            }

                            if (goalRecords.get(0).getZoneDuration() != null) {
                                // Converts seconds to a Date whose local wall-clock time in the
                                // default zone equals the duration. For example, 5400 s with a +9
                                // h raw offset gives 5,400,000 − 32,400,000 ms, which is 01:30:00
                                // local time.
                                Date date = new Date(goalRecords.get(0).getZoneDuration() * 1000L - TimeZone.getDefault().getRawOffset());
                                LogUtils.d(LogUtils.m() + ":" + date.toGMTString());
                                data.setDuration(new SimpleTime(new Date(goalRecords.get(0).getZoneDuration() * 1000L - TimeZone.getDefault().getRawOffset())));
                            } else {
                                data.setDuration(new SimpleTime(0, 0, 0));
                            }

                            if (goalRecords.get(0).getWeight() != null) {
                                Log.d("Debug", "weight" + goalRecords.get(0).getWeight());
                                // The weight string is parsed with Float.valueOf, so a non-numeric
                                // weight throws inside the callback.
                                data.setTargetWeight(Float.valueOf(goalRecords.get(0).getWeight()));
                            } else {
                                data.setTargetWeight(0f);
                            }

                            // The period dates are written only when both are present. Otherwise
                            // the device keeps its stored period.
                            if (goalRecords.get(0).getStartDate() != null && goalRecords.get(0).getEndDate() != null) {
                                data.setTargetStartDate(new SimpleDate(goalRecords.get(0).getStartDate()));
                                data.setTargetEndDate(new SimpleDate(goalRecords.get(0).getEndDate()));
                            }
                        }

                        LogUtils.f(LogUtils.m() + ":目標情報設定開始");
                        // As in the profile flow, only the progress call with isComplete set
                        // stores the final status and releases the waiting worker.
                        new BleWriter().write(data, new BleWriteProgressCallback() {
                            @Override
                            public void onProgress(LocalError lErr, DataClassId dcId, int progress, boolean isComplete) {
                                LogUtils.f(LogUtils.m() + ":" + dcId + ":" + progress + ":" + isComplete + ":" + lErr);
                                // 書き込み完了なら
                                if (isComplete) {
                                    localError = lErr;
                                    // リモート完了フラグをONにする。
                                    setProcessTargetFinished = true;
                                }
                            }
                        });
                    } else {
                        // リモート完了フラグをONにする。
                        setProcessTargetFinished = true;
                    }
                }

            });
            // 完了するまで待つ
            while (!setProcessTargetFinished) {
                // 0.1秒待機
                try {
                    // Same 100 ms poll as the profile flow, with no timeout and with interrupts
                    // only logged.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        result.setLocalError(localError);

        return result;

    }

    /**
     * プロセス呼び出し（設定）
     * @param prefType
     * @param result
     * @return
     */
    private SettingPrefServiceResponseEntity setProcess(SettingPrefType prefType, SettingPrefServiceResponseEntity result) {

        // Only PROFILE and TARGET can be set. CALCULATE_GOAL and any other type return the entity
        // with no error set.
        switch (prefType) {
            case PROFILE:
                result = setProcessProfile(result);
                break;

            case TARGET:
                result = setProcessTarget(result);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * ブロードキャスト送信
     * @param result
     */
    private void sendBroadcast(SettingPrefServiceResponseEntity result) {

        // ブロードキャスト設定
        Intent broadcastIntent = new Intent();
        // The response entity is attached under "SETTING". If the result is null, the intent is
        // still broadcast, but without that extra.
        if (result != null) {
            broadcastIntent.putExtra("SETTING", result);
        }
        // Listeners register for this fixed action string. Changing it would stop them from
        // receiving results.
        broadcastIntent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast(broadcastIntent);

    }

    // [ancestor methods]
    @Override
    public IBinder onBind(Intent intent) {
        // The call is logged and then delegated to the superclass, which returns whatever
        // IntentService returns for binding.
        LogUtils.d("onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        // Only logs, then runs IntentService's normal setup.
        LogUtils.d("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Logs, then lets IntentService stop its worker thread.
        LogUtils.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logs the optional "function" extra. The superclass then queues the intent, which later
        // reaches onHandleIntent on the worker thread.
        LogUtils.d("onStartCommand:function:" + intent.getStringExtra("function"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        // Only logs, then passes the redelivery setting to IntentService.
        LogUtils.d("setIntentRedelivery");
        super.setIntentRedelivery(enabled);
    }

}
