/*
 * Loads and saves the values behind each settings screen, routing each one through web requests, a
 * background service and Bluetooth reads and writes to the wristband, and keeping the results in
 * preferences. Opening a screen runs doRequestForOpen and closing it runs doRequestForClose; both
 * branch on the static prefType, which must be set first. Web results come back through onGet. It
 * copies rows from the local database into preferences, starts follow-up requests (goal, then
 * weight, then fat, then users; device settings, then alarms, then sleep settings), and finally
 * calls the main activity's onCompleteSettingPref. Service results instead reach the most recent
 * Callback given to getData or setData, through onCompleteSettingPref(LocalError,
 * WebResponseEntity). Settings read from the device are compared with preferences to decide which
 * side wins and whether the device needs a write-back.
 */
package com.epson.pulsenseview.application.setting;

import android.content.Intent;

import com.epson.pulsenseview.SettingPrefService;
import com.epson.pulsenseview.application.WebAppAlarm;
import com.epson.pulsenseview.application.WebAppDevices;
import com.epson.pulsenseview.application.WebAppSleepSetting;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFChangePassword;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFRequestChangeEmailAddress;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.callback.BleReadBatteryLevelCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.LED;
import com.epson.pulsenseview.ble.constant.Language;
import com.epson.pulsenseview.ble.constant.Notification;
import com.epson.pulsenseview.ble.constant.Unit;
import com.epson.pulsenseview.ble.constant.Vibration;
import com.epson.pulsenseview.ble.constant.ZoneAlarm;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.Alarm;
import com.epson.pulsenseview.ble.model.AlarmSettingModel;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.ble.model.ManualSleepSettingModel;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.controller.ISettingPrefController;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceRequestEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkCalculateGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDeviceSettingRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepSettingRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.GoalHelper;
import com.epson.pulsenseview.helper.StepHelper;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkCalculateGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkDeviceSettingRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkSleepSettingRecordModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.SettingPrefType;

import java.util.EnumSet;
import java.util.List;

/**
 * Acts both as the handler for screen open and close events and as the receiver of service
 * results. It forwards every outcome to MainActivity.onCompleteSettingPref. It does not handle
 * completion itself, so its own onCompleteSettingPref(SettingPrefType, LocalError) stays empty.
 */
public class SettingPrefApp implements ISettingController, ISettingPrefController {
    /**
     * System settings read from the device during the DEVICE open flow. Only compareWebToDevise
     * reads them, during the GET_SLEEP_SETTING step for PS-600, and that step sets them back to
     * null so a later result cannot reuse an old reading.
     */
    SystemSettingModel mSystemModel;
    /**
     * The screen whose load or save is in progress. It is static, so every instance shares it and
     * a later onOpenSettingPref or onCloseSettingPref replaces it while results of an earlier
     * request may still be arriving. onGet does nothing while it is null, and the switch
     * statements throw NullPointerException if it is null.
     */
    static SettingPrefType prefType = null;

    /**
     * Changes the current screen without starting any request, unlike onOpenSettingPref and
     * onCloseSettingPref.
     */
    public static void setPrefType(SettingPrefType type){
        SettingPrefApp.prefType = type;
    }

    /**
     * Receives the outcome of one service request started by getData or setData. The entity is
     * null when the request could not be started.
     */
    public interface Callback {
        void onReadComplete(LocalError localError, WebResponseEntity entity);
    }

    /**
     * Only the latest getData or setData callback is kept here. If a second request starts before
     * the first answers, the first result is delivered to the second caller's callback.
     */
    private static Callback callback = null;
    public static Callback getCallback(){
        return callback;
    }

    /**
     * Serves as the Context for intents and for every web request helper, and receives every
     * completion. Only getData and setData check it for null; all the other paths call it
     * directly.
     */
    MainActivity mainActivity;

    public SettingPrefApp(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    /**
     * Asks SettingPrefService to fetch the values for the given screen, with get set to true. The
     * answer arrives asynchronously through onCompleteSettingPref(LocalError, WebResponseEntity).
     * Without an activity no service can be started, so the callback is told UNKNOWN_ERROR at
     * once, with a null entity.
     */
    public void getData(SettingPrefType type, Callback callback){
        LogUtils.debug(LogUtils.emptyLogHead());
        // Stored before the service starts, so a quick answer from the service finds the callback
        // already in place.
        SettingPrefApp.callback = callback;
        if(this.mainActivity!=null){
            Intent intent = new Intent(this.mainActivity, SettingPrefService.class);
            SettingPrefServiceRequestEntity entity = new SettingPrefServiceRequestEntity();
            entity.setPrefType(type);
            entity.setGet(true);
            intent.putExtra("request", entity);
            this.mainActivity.startService(intent);
        }else{
            if(SettingPrefApp.callback!=null) {
                LogUtils.debug(LogUtils.emptyLogHead());
                SettingPrefApp.callback.onReadComplete(LocalError.UNKNOWN_ERROR, null);
            }
        }
    }

    /**
     * Same as getData except that get is false, asking the service to store the screen's values
     * instead of fetching them. Failure without an activity is also reported through
     * onReadComplete with UNKNOWN_ERROR.
     */
    public void setData(SettingPrefType type, Callback callback){
        LogUtils.debug(LogUtils.emptyLogHead());
        SettingPrefApp.callback = callback;
        if(this.mainActivity!=null){
            Intent intent = new Intent(this.mainActivity, SettingPrefService.class);
            SettingPrefServiceRequestEntity entity = new SettingPrefServiceRequestEntity();
            entity.setPrefType(type);
            entity.setGet(false);
            intent.putExtra("request", entity);
            this.mainActivity.startService(intent);
        }else{
            if(SettingPrefApp.callback!=null) {
                LogUtils.debug(LogUtils.emptyLogHead());
                SettingPrefApp.callback.onReadComplete(LocalError.UNKNOWN_ERROR, null);
            }
        }
    }


    /**
     * Dispatches a web result on its request code. Branches that end in return are intermediate
     * steps: they start the next request, or they leave completion to a later result. Branches
     * that fall through reach the single onCompleteSettingPref(prefType, localError) at the end.
     * entity must not be null, because the log line reads its request code before any check.
     */
    public void onGet(final LocalError localError, final WebResponseEntity entity){

        LogUtils.debug(LogUtils.emptyLogHead()+":localError:"+localError+":"+entity.getEpsonWebRequestCode());

        // With no current screen there is nobody to notify, so results that arrive after prefType
        // is cleared are dropped.
        if(prefType==null){
            return;
        }

        // A communication failure ends the flow at once. Calculate-goal results are reported as
        // CALCULATE_GOAL even while prefType is still TARGET, because the TARGET open flow asks
        // for a recalculation without changing prefType.
        if( localError == LocalError.WEB_COMMUNICATION_FAIL){
            if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_CALCULATE_GOAL) {
                mainActivity.onCompleteSettingPref(SettingPrefType.CALCULATE_GOAL, localError);
                return;
            }
            mainActivity.onCompleteSettingPref(prefType, localError);
            return;
        } else if (entity.isOk()) {

            // For every screen except SEND_MAIL, a profile result leads to reloading the users
            // through WebPfUsers, and this call does not complete. SEND_MAIL drops out of the
            // chain and falls through to completion.
            if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_PROFILE) {

                if(prefType != SettingPrefType.SEND_MAIL){
                    new WebPfUsers(mainActivity).loadData(true,true);
                    return;
                }

            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_ACCOUNT) {
                // Copies the first account row into preferences. Only MAIL_ADDRESS, ENVVIRONMENT
                // and TARGET complete here. Other screens return and wait for another result. With
                // no rows nothing is copied and no screen completes.
                List<WorkAccountRecordEntity> list = WorkAccountRecordModel.selectAll(Database.open(true));
                if(list.size()>0){
                    //ログインID
                    PreferencesUtils.setString("login_id", list.get(0).getEmailAddress());
                    //生年月日
                    PreferencesUtils.setString("birth_day", list.get(0).getDateOfBirth());
                    //言語
                    String lang = list.get(0).getLanguage();

                    // Two-letter codes are widened to language-region tags, for example "en"
                    // becomes "en-US". Any other value, such as "de" or an already full "ja-JP",
                    // is stored unchanged.
                    if(lang.equals("ja")) {
                        LogUtils.debug("language check : change ja -> ja-JP");
                        PreferencesUtils.setString("language", "ja-JP");
                    }
                    else if(lang.equals("en")) {
                        PreferencesUtils.setString("language", "en-US");
                    }
                    else if(lang.equals("fr")) {
                        PreferencesUtils.setString("language", "fr-FR");
                    }
                    else {
                        PreferencesUtils.setString("language", lang);
                    }

                    //地域
                    PreferencesUtils.setString("country", list.get(0).getCountry());
                    //タイムゾーン
                    PreferencesUtils.setString("time_zone", list.get(0).getTimeZone());
                    //日時形式
                    PreferencesUtils.setString("date_time_format", list.get(0).getDateTimeFormat());
                    //性別
                    PreferencesUtils.setString("gender", list.get(0).getSex());
                    //単位系
                    PreferencesUtils.setString("unit_system", list.get(0).getUnitSystem());
                    //時計表示設定
                    PreferencesUtils.setString("time_style", list.get(0).getTimeStyle());
                    // Only these three screens treat the account fetch as their final step.
                    if (prefType == SettingPrefType.MAIL_ADDRESS || prefType == SettingPrefType.ENVVIRONMENT) {
                        mainActivity.onCompleteSettingPref(prefType, localError);
                    }else if(prefType==SettingPrefType.TARGET){

                        PreferencesUtils.getString("goal_weight");
                        mainActivity.onCompleteSettingPref(prefType, localError);
                    }

                }
                return;

            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_BASIC_INFO) {
                // Basic info results never finish a screen on their own.
                return;
            } else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.SET_PROFILE) {

                // After a successful profile save, the account fields are pushed with
                // WebPfUsers.updateData and completion is left to a later result. Country comes
                // from EnvironmentPreferenceHelper rather than from the "country" preference
                // written in the GET_ACCOUNT branch. SEND_MAIL skips this push and completes
                // immediately.
                if(prefType != SettingPrefType.SEND_MAIL) {
                    new WebPfUsers(mainActivity).updateData(true,true,PreferencesUtils.getString("language"),
                            PreferencesUtils.getString("time_zone"),
                            PreferencesUtils.getString("date_time_format"),
                            EnvironmentPreferenceHelper.getRowValue(EnvironmentPreferenceHelper.getCountry()),
                            PreferencesUtils.getString("gender"),
                            PreferencesUtils.getString("birth_day"),
                            PreferencesUtils.getString("unit_system"),
                            PreferencesUtils.getString("time_style")
                    );
                    return;
                }

            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_ACCOUNT) {

                // ENVVIRONMENT finishes when the account save succeeds. PROFILE goes on to save
                // height and activity level as basic info. Its completion then comes from the
                // SET_BASIC_INFO branch below, which falls through only for PROFILE.
                if (prefType==SettingPrefType.ENVVIRONMENT) {
                    mainActivity.onCompleteSettingPref(prefType, localError);
                }

                if (prefType==SettingPrefType.PROFILE) {
                    new WebPFBasicInfo(mainActivity).updateData(true,true,PreferencesUtils.getString("height"),
                            PreferencesUtils.getLong("activity_level")
                    );
                }
                return;

            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_BASIC_INFO) {
                // Lets only the PROFILE save complete on a basic info result; every other screen
                // ignores it.
                if (prefType!=SettingPrefType.PROFILE) {
                    return;
                }

            } else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_GOAL) {
                // Copies the first goal row into preferences and then always starts the
                // weight-record request, even with no rows. The GET_WEIGHT branch below handles
                // the weight records, which then lead on to fat records and a user reload.
                List<WorkGoalRecordEntity> list = WorkGoalRecordModel.selectAll(Database.open(true));
                if(list.size()>0){
                    //目標体重
                    PreferencesUtils.setString("goal_weight", list.get(0).getWeight());
                    //目標体脂肪率
                    PreferencesUtils.setString("goal_fat", list.get(0).getFat());

                    //目標達成期間
                    Long targetTerm = 0l;
                    if(list.get(0).getStartDate()!=null&&list.get(0).getEndDate()!=null) {
                        targetTerm = GoalHelper.getTargetTerm(
                                DateTimeConvertHelper.getDateFromOriginalFormat(list.get(0).getStartDate()), DateTimeConvertHelper.getDateFromOriginalFormat(list.get(0).getEndDate()));
                    }
                    PreferencesUtils.setLong("target_term", targetTerm);

                    //距離換算
                    if(PreferencesUtils.getString("height")!=null) {
                        double distance = StepHelper.getDistance(PreferencesUtils.getString("height"), list.get(0).getStep()).doubleValue();
                        PreferencesUtils.setString("distance", Double.toString(distance));
                    }
                    //目標達成期間(開始)
                    PreferencesUtils.setString("goal_period_start", list.get(0).getStartDate());
                    //目標達成期間(終了)
                    PreferencesUtils.setString("goal_period_end", list.get(0).getEndDate());
                    //1日あたりの歩数
                    PreferencesUtils.setLong("daily_step", list.get(0).getStep());
                    //エクササイズ
                    if(list.get(0).getZoneDuration()!=null){
                        PreferencesUtils.setLong("zone_duration", list.get(0).getZoneDuration());
                    }
                    //消費カロリー
                    if(list.get(0).getCalorieOut()!=null){
                        PreferencesUtils.setLong("daily_carorie_out", list.get(0).getCalorieOut());
                    }
                    //摂取カロリー
                    if(list.get(0).getCalorieIn()!=null){
                        PreferencesUtils.setLong("daily_carorie_in", list.get(0).getCalorieIn());
                    }

                    if(list.get(0).getUpdatedAtTime()!=null){
                        PreferencesUtils.setString("setting_target_update_at", list.get(0).getUpdatedAtTime());
                    }
                }

                new WebPFWeightRecords(mainActivity).loadData(true,null,null,1,0,"desc");
                return;
            }else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_WEIGHT) {
                // current_weight is set to null when no weight record exists, so an old weight
                // never outlives a server that has none. The fat records are fetched next.
                List<WorkBodyWeightRecordEntity> list = WorkBodyWeightRecordsModel.selectAll(Database.open(true));
                if(list.size()>0){
                    //現在の体重
                    PreferencesUtils.setString("current_weight", list.get(0).getValue());
                }else{
                    PreferencesUtils.setString("current_weight", null);
                }

                new WebPFFatRecords(mainActivity).loadData(true,null,null,1,0,"desc");
                return;
            }else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_FAT) {
                // Same handling for body fat. The users are then reloaded through WebPfUsers.
                List<WorkBodyFatRecordEntity> list = WorkBodyFatRecordsModel.selectAll(Database.open(true));
                if(list.size()>0){
                    //現在の体脂肪
                    PreferencesUtils.setString("current_fat", list.get(0).getValue());
                }else{
                    PreferencesUtils.setString("current_fat", null);
                }

                new WebPfUsers(mainActivity).loadData(true,true);
                return;
            }else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_CALCULATE_GOAL) {
                // Stores server-calculated goals. This is always reported as CALCULATE_GOAL,
                // whatever prefType holds, and it always completes, even with no rows.
                List<WorkCalculateGoalRecordEntity> list = WorkCalculateGoalRecordModel.selectAll(Database.open(true));

                if(list.size()>0){
                    //目標エクササイズ(zone_duration)
                    if(list.get(0).getZoneDuration()!=null) {
                        // The parsed duration is capped at 7200. For example "9000" is stored as
                        // 7200 and "3600" as 3600.
                        Long zoneDuration = Long.parseLong(list.get(0).getZoneDuration());
                        PreferencesUtils.setLong("zone_duration", (zoneDuration > 7200) ? 7200 : zoneDuration);
                    }else{
                        // A missing calculated value removes the key, so no earlier goal lingers
                        // next to the new calculation.
                        PreferencesUtils.remove("zone_duration");
                    }

                    //目標消費カロリー
                    if(list.get(0).getGoalTotalCalorieOut()!=null) {
                        PreferencesUtils.setLong("daily_carorie_out", list.get(0).getGoalTotalCalorieOut());
                    }else{
                        PreferencesUtils.remove("daily_carorie_out");
                    }

                    //目標摂取カロリー
                    if(list.get(0).getGoalCalorieInMid()!=null) {
                        PreferencesUtils.setLong("daily_carorie_in", list.get(0).getGoalCalorieInMid());
                    }else{
                        PreferencesUtils.remove("daily_carorie_in");
                    }
                }

                mainActivity.onCompleteSettingPref(SettingPrefType.CALCULATE_GOAL, localError);
                return;

            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_DEVICE_SETTING) {
                // Copies LED, vibration and information-zone settings from the first
                // device-setting row, then starts the alarm load. The GET_ALARM_SETTING branch
                // continues the chain.
                java.util.List<WorkDeviceSettingRecordEntity> list = WorkDeviceSettingRecordModel.selectAll(Database.open(true));
                if(list.size()>0){
                    //LED設定
                    PreferencesUtils.setString("device_led", list.get(0).getLedFlag());
                    //バイブレーション設定
                    PreferencesUtils.setString("device_vibration", list.get(0).getVibrationFlag());

                    //情報ゾーン設定 (a missing or non-numeric zone leaves the earlier value)
                    try {
                        PreferencesUtils.setLong("information_zone", Long.parseLong(list.get(0).getInformationZone()));
                    } catch (NumberFormatException e) {
                        // the earlier value stays
                    }
                }

                new WebAppAlarm(mainActivity).loadData(true);
                return;

            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_ALARM_SETTING) {
                WorkAlarmSettingRecordsModel.selectAll(Database.open(true)).size();

                // For ALARM the alarm load is the last step and falls through to completion. For
                // DEVICE the chain goes on to sleep settings. For every other screen the result is
                // ignored.
                if(prefType!=SettingPrefType.ALARM){
                    if(prefType==SettingPrefType.DEVICE){
                        new WebAppSleepSetting(mainActivity).loadData(true);
                    }
                    return;
                }
            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_DEVICE_SETTING) {
                // Each of these save results completes only the screen that issued it: device
                // settings for DEVICE, email for MAIL_ADDRESS, alarms for ALARM.
                if(prefType != SettingPrefType.DEVICE){
                    return;
                }
            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_EMAIL) {
                if(prefType != SettingPrefType.MAIL_ADDRESS){
                    return;
                }
            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_ALARM_SETTING) {
                if(prefType != SettingPrefType.ALARM){
                    return;
                }
            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_GOAL) {

            }else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_SLEEP_SETTING) {
                // Copies the first sleep-setting row into preferences and always completes the
                // current screen. When it is reached through the DEVICE chain, this is the final
                // step.
                java.util.List<WorkSleepSettingRecordEntity> list = WorkSleepSettingRecordModel.selectAll(Database.open(true));
                if(list.size()>0){
                    //睡眠設定
                    PreferencesUtils.setString("sleep_setting_enable", list.get(0).getEnableFlag());
                    PreferencesUtils.setString("sleep_start_time", list.get(0).getStartTime());
                    PreferencesUtils.setString("sleep_end_time", list.get(0).getEndTime());
                }

                // Only a connected PS-600 gets the device-versus-web comparison. mSystemModel is
                // cleared afterwards, so the comparison uses each device reading at most once.
                if("PS-600".equals(Global.getBle().getConnectingDeviceName())){

                    compareWebToDevise();
                    mSystemModel = null;
                }
                mainActivity.onCompleteSettingPref(prefType, localError);
                return;
            }else if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_SLEEP_SETTING) {

            } else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.SET_PASSWORD) {

            } else {
                // other requests do not complete the setting
                return;
            }

        } else if( entity.isApiError() ) {

            // Among API errors, only a calculate-goal failure is reported, as CALCULATE_GOAL.
            // Every other API error falls through and completes the current screen with
            // localError.
            if (entity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_CALCULATE_GOAL) {
                mainActivity.onCompleteSettingPref(SettingPrefType.CALCULATE_GOAL, localError);
                return;
            }
        } else {
            // A result that is neither OK nor an API error completes nothing.
            return;
        }

        // The shared completion for every branch above that did not return.
        mainActivity.onCompleteSettingPref(prefType, localError);
    }


    /**
     * Decides whether the device's system settings are newer than the stored ones and, if so,
     * copies them into preferences. It takes the later of the device's vibration and zone-alarm
     * update times and passes it, with the stored setting_devise_updated_at string, to
     * DateTimeConvertHelper.isServerUpdateAtLatest. When that check says the server is latest,
     * preferences stay as they are. It does nothing when no system model has been read.
     */
    private void compareWebToDevise() {

        if (mSystemModel == null){
            return;
        }

        long webUpDate;

        // バイブレーション設定は2項目なので新しい方を選択する
        LogUtils.debug("(compareWebToDevise)SettingUpdate = " + mSystemModel.getVibrationSettingUpdateAt());
        long vibrationUpDate = mSystemModel.getVibrationSettingUpdateAt();
        LogUtils.debug("(compareWebToDevise)zoneAlarmUpdate = " + mSystemModel.getZoneAlarmUpdateAt());
        long zoneAlarmUpdate = mSystemModel.getZoneAlarmUpdateAt();


        // For example, a vibration time of 100 and a zone-alarm time of 200 give 200. On a tie the
        // zone-alarm time is used, which is the same value.
        if (vibrationUpDate > zoneAlarmUpdate){
            LogUtils.debug("(compareWebToDevise)vibrationSettingUpdate");
            webUpDate = vibrationUpDate;
        } else{
            LogUtils.debug("(compareWebToDevise)zoneAlarmUpdate");
            webUpDate = zoneAlarmUpdate;
        }

        String deviceUpdateDateStr = PreferencesUtils.getString("setting_devise_updated_at");


        if (DateTimeConvertHelper.isServerUpdateAtLatest(webUpDate, deviceUpdateDateStr)){
            LogUtils.debug("(compareWebToDevise)webUpDate.after(deviceUpDate)");
            return;
        }

        LogUtils.debug("(compareWebToDevise)deviceUpDate.after(webUpDate)");
        // From here on the device's values overwrite preferences: LED, the vibration on/off flag
        // as "1" or "0", the detailed PS-600 vibration bits, and the zone alarm.
        PreferencesUtils.setString("device_led", LED.getString(mSystemModel.getLED()));

        if(mSystemModel.getVibration()) {
            PreferencesUtils.setString("device_vibration", "1");
        }
        if(mSystemModel.getVibration() == false) {
            PreferencesUtils.setString("device_vibration", "0");
        }

        PreferencesUtils.setLong("vibration_flag_detail", Vibration.makeBitFlags(mSystemModel.getVibrationForPS600()));

        // The zone alarm is stored as its enum ordinal. isNeedDeviceWrite reads this number back
        // through ZoneAlarm.getZoneAlarm.
        PreferencesUtils.setLong("information_zone", mSystemModel.getZoneAlarm().ordinal());

    }

    /**
     * Merges the preference values into the device's system model, changing the model passed in,
     * and reports whether the model should be written back. It returns false without touching the
     * model when LED or vibration preferences are unset. For a connected PS-600 it always reports
     * true once past that check. Otherwise it reports true only if some field actually differed.
     */
    public static boolean isNeedDeviceWrite(SystemSettingModel model){
        LogUtils.debug(LogUtils.emptyLogHead()+":device_led:"+PreferencesUtils.getString("device_led"));
        LogUtils.debug(LogUtils.emptyLogHead()+":device_vibration:"+PreferencesUtils.getString("device_vibration"));

        LogUtils.debug(LogUtils.emptyLogHead()+":information_zone:"+PreferencesUtils.getLong("information_zone"));
        LogUtils.debug(LogUtils.emptyLogHead()+":device_phone:"+PreferencesUtils.getBoolean("device_phone"));
        LogUtils.debug(LogUtils.emptyLogHead()+":device_mail:"+PreferencesUtils.getBoolean("device_mail"));
        LogUtils.debug(LogUtils.emptyLogHead()+":device_schedule:"+PreferencesUtils.getBoolean("device_schedule"));
        LogUtils.debug(LogUtils.emptyLogHead()+":device_app:"+PreferencesUtils.getBoolean("device_app"));

        boolean result = false;
        if(PreferencesUtils.getString("device_led") == null || PreferencesUtils.getString("device_vibration") == null){
            return false;
        }

        if("PS-600".equals(Global.getBle().getConnectingDeviceName())) {
            result = true;
        }

        if(model.getLED() != LED.getLED(PreferencesUtils.getString("device_led"))) {
            model.setLED(LED.getLED(PreferencesUtils.getString("device_led")));
            result = true;
        }

        if(model.getVibration() != PreferencesUtils.getString("device_vibration").equals("1")) {
            model.setVibration(PreferencesUtils.getString("device_vibration").equals("1"));
            result = true;
        }

        // The detailed vibration bits are copied whenever stored but never set result themselves.
        // On a PS-600 result is already true, so they still get written.
        Long stubPar = PreferencesUtils.getLong("vibration_flag_detail");
        if (stubPar != null){
            LogUtils.debug("VIBRATION_FLAG_DETAIL = " + stubPar);
            model.setVibrationForPS600(Vibration.makeEnumSet(stubPar));
        }

        if(model.getZoneAlarm() != ZoneAlarm.getZoneAlarm(PreferencesUtils.getLong("information_zone"))) {
            model.setZoneAlarm(ZoneAlarm.getZoneAlarm(PreferencesUtils.getLong("information_zone")));
            result = true;
        }

        // Notification flags as bits: 0x1 phone, 0x2 mail, 0x4 schedule, 0x8 app. A preference
        // counts only if its key exists, and a mismatch sets or clears its bit. For example,
        // device bits 0b0101 (phone and schedule) with device_mail true and device_schedule false
        // become 0b0011, and result is true.
        int writeBit = Notification.makeBitFlags(model.getNotification());
        LogUtils.debug(LogUtils.emptyLogHead()+":writeBit:"+writeBit);
        if(PreferencesUtils.contains("device_phone") && ((writeBit & 0x0001) == 0x0001) != PreferencesUtils.getBoolean("device_phone")) {
            if(PreferencesUtils.getBoolean("device_phone")){
                writeBit |= 0x0001;
                result = true;
            }else{
                writeBit &= ~0x0001;
                result = true;
            }
        }

        if(PreferencesUtils.contains("device_mail") && ((writeBit & 0x0002) == 0x0002) != PreferencesUtils.getBoolean("device_mail")) {
            if(PreferencesUtils.getBoolean("device_mail")){
                writeBit |= 0x0002;
                result = true;
            }else{
                writeBit &= ~0x0002;
                result = true;
            }
        }

        if(PreferencesUtils.contains("device_schedule") && ((writeBit & 0x0004) == 0x0004) != PreferencesUtils.getBoolean("device_schedule")) {
            if(PreferencesUtils.getBoolean("device_schedule")){
                writeBit |= 0x0004;
                result = true;
            }else{
                writeBit &= ~0x0004;
                result = true;
            }
        }

        if(PreferencesUtils.contains("device_app") && ((writeBit & 0x0008) == 0x0008) != PreferencesUtils.getBoolean("device_app")) {
            if(PreferencesUtils.getBoolean("device_app")){
                writeBit |= 0x0008;
            }else{
                writeBit &= ~0x0008;
            }
            result = true;
        }

        LogUtils.debug(LogUtils.emptyLogHead()+":writeBit:"+writeBit);
        // The notification set is rebuilt from writeBit every time, even when no bit changed.
        model.setNotification(Notification.makeEnumSet(writeBit));


        return result;
    }

    /**
     * Intentionally empty: screen completions go straight to MainActivity.onCompleteSettingPref
     * rather than through this object.
     */
    @Override
    public void onCompleteSettingPref(SettingPrefType prefType, LocalError localError) {

    }

    /**
     * Records which screen is closing before saving, because doRequestForClose and any later onGet
     * results read the static prefType.
     */
    @Override
    public void onCloseSettingPref(SettingPrefType prefType) {

        LogUtils.debug("uploadSettingPref:prefType:" + prefType);
        SettingPrefApp.prefType = prefType;
        this.doRequestForClose();
    }

    /**
     * Records which screen is opening before loading; doRequestForOpen and onGet both depend on
     * it.
     */
    @Override
    public void onOpenSettingPref(SettingPrefType prefType) {

        LogUtils.debug(LogUtils.emptyLogHead()+":prefType:"+prefType);
        SettingPrefApp.prefType = prefType;
        this.doRequestForOpen();
    }

    /**
     * Reruns the open flow for the screen last recorded in prefType. A prior onOpenSettingPref or
     * setPrefType is required, because a null prefType makes the switch throw.
     */
    public void retryForOpen() {
        this.doRequestForOpen();
    }

    /**
     * Starts loading the current screen. Web-only screens just start a request whose result
     * arrives in onGet. Service-backed screens register a Callback that forwards to the activity.
     * DEVICE, TARGET and FIRMUPDATE add Bluetooth reads. PASSWORD and PAIRING start nothing and
     * never complete.
     */
    private void doRequestForOpen() {
        final BleBinder ble = Global.getBle();
        switch (prefType) {
            case MAIL_ADDRESS:{
                new WebPfUsers(mainActivity).loadData(true,true);
                break;
            }
            case PASSWORD:{
                break;
            }
            case PROFILE:{
                // The profile is loaded through the service; the service result is forwarded as
                // the screen's completion.
                getData(prefType, new Callback() {
                    @Override
                    public void onReadComplete(LocalError localError, WebResponseEntity entity) {
                        mainActivity.onCompleteSettingPref(prefType, localError);
                    }
                });
                break;
            }
            case PROFILE_PIC:{
                new WebAppUsers(mainActivity).loadData(true);
                break;
            }
            case TARGET:{
                // Loads the targets through the service. For a connected PS-600 with no error, it
                // then reads the target stored on the device. The device's values replace
                // preferences unless the server copy is judged newer. If the goal weight or target
                // term changed, a goal recalculation runs before the screen completes.
                getData(prefType, new Callback() {
                    @Override
                    public void onReadComplete(LocalError localError, WebResponseEntity entity) {
                        if("PS-600".equals(ble.getConnectingDeviceName()) && localError== LocalError.ERROR_NONE){
                            BleReader reader = new BleReader();
                            reader.read(new BleReader.TargetCallback() {
                                @Override
                                public void onReadComplete(final LocalError localError, DataClassId id, TargetModel target) {
                                    boolean isCalculate = false;
                                    if(localError== LocalError.ERROR_NONE) {
                                        // Device targets win only when isServerUpdateAtLatest says
                                        // the server's setting_target_update_at is not newer than
                                        // the device's update date.
                                        if(!DateTimeConvertHelper.isServerUpdateAtLatest(target.getTargetUpdateDate(), PreferencesUtils.getString("setting_target_update_at"))){
                                            //目標体重
                                            String goalWeight = PreferencesUtils.getString("goal_weight");
                                            // A change in goal weight forces a recalculation. For
                                            // example a stored "60.0" against a device value of
                                            // 62.5 triggers one, while 60.0 against 60.0 does not.
                                            // With no stored goal weight there is nothing to
                                            // compare and no recalculation.
                                            if(goalWeight!=null&&Float.parseFloat(goalWeight)!=target.getTargetWeight()){
                                                isCalculate = true;
                                            }
                                            PreferencesUtils.setString("goal_weight", String.valueOf(target.getTargetWeight()));
                                            LogUtils.debug("goalWeight :" + target.getTargetWeight());

                                            //1日あたりの歩数
                                            PreferencesUtils.setLong("daily_step", target.getStep());
                                            LogUtils.debug("dailystep :" + target.getStep());
                                            //消費カロリー
                                            PreferencesUtils.setLong("daily_carorie_out", target.getCalorie()/10L);
                                            LogUtils.debug("CalorieOut :" + target.getCalorie());
                                            //目標エクササイズ
                                            PreferencesUtils.setLong("zone_duration", target.getDuration().getSecondTime());
                                            LogUtils.debug("ZoneDuration :" + target.getDuration().getSecondTime());

                                            //目標達成期間
                                            LogUtils.debug("start : " + target.getTargetStartDate());
                                            LogUtils.debug("end : " + target.getTargetEndDate());
                                            long targetTerm = GoalHelper.getTargetTerm(
                                                    DateTimeConvertHelper.getDateFromOriginalFormat(target.getTargetStartDate().toString()),
                                                    DateTimeConvertHelper.getDateFromOriginalFormat(target.getTargetEndDate().toString()));
                                            // A term that differs from the stored one, for example
                                            // 90 stored and 120 from the device, also forces a
                                            // recalculation.
                                            if(PreferencesUtils.getLong("target_term")!=targetTerm){
                                                isCalculate = true;
                                            }
                                            PreferencesUtils.setLong("target_term", targetTerm);
                                            LogUtils.debug("targetTerm : " + String.valueOf(targetTerm));

                                        }
                                    }

                                    if(isCalculate){//目標が変わっていた場合は再計算を行う
                                        // The screen completes only after the recalculation
                                        // answers. It then reports the recalculation's error, not
                                        // the device read's.
                                        getData(SettingPrefType.CALCULATE_GOAL, new Callback() {
                                            @Override
                                            public void onReadComplete(LocalError localError, WebResponseEntity entity) {
                                                mainActivity.onCompleteSettingPref(prefType, localError);
                                            }
                                        });
                                    }else {
                                        // Reports the device target read's own error. A failed
                                        // read therefore completes the screen with that error, and
                                        // no preference changes are made.
                                        mainActivity.onCompleteSettingPref(prefType, localError);
                                    }
                                }
                            });
                        }else{
                            mainActivity.onCompleteSettingPref(prefType, localError);
                        }

                    }
                });

                break;
            }
            case CALCULATE_GOAL:{
                // Asks the service for recalculated goals and forwards its answer as the screen's
                // completion.
                getData(prefType, new Callback() {
                    @Override
                    public void onReadComplete(LocalError localError, WebResponseEntity entity) {
                        mainActivity.onCompleteSettingPref(prefType, localError);
                    }
                });
                break;
            }
            case DEVICE:{

                //真っ新
                PreferencesUtils.setInt("battery_level", -1);

                // The DEVICE screen needs a BLE binder; without one it throws BadLogicException
                // rather than falling back to the web.
                if(ble==null) throw new BadLogicException();
                // With the service present, Bluetooth on and a paired device, the reads chain one
                // after another: battery, system settings, firmware, hardware. A successful chain
                // ends with the web device load. Any failed step completes the screen with that
                // step's error. If the device is paired but Bluetooth is off, the screen gets
                // BLE_UNAVAILALE. In every other case only the web device load runs.
                if(Global.getBle().getBleService()!=null && ble.isBleEnabled()&&ble.isPairing()) {

                    LogUtils.fatal(LogUtils.emptyLogHead()+":バッテリー残量取得開始");
                    ble.requestGetBatteryLevel(new BleReadBatteryLevelCallback() {
                        @Override
                        public void onRead(LocalError localError, int level) {
                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError.isSuccess());
                            if (localError.isSuccess()) {
                                LogUtils.debug(LogUtils.emptyLogHead()+":"+level);
                                PreferencesUtils.setInt("battery_level", level);

                                LogUtils.fatal(LogUtils.emptyLogHead()+":システム設定取得開始");
                                BleReader reader = new BleReader();
                                reader.read(new BleReader.SystemSettingCallback() {
                                    @Override
                                    public void onReadComplete(LocalError localError, DataClassId id, SystemSettingModel model) {
                                        LogUtils.debug(LogUtils.emptyLogHead()+":"+localError+":");
                                        if(localError==LocalError.ERROR_NONE) {

                                            // Kept for compareWebToDevise, which runs when the
                                            // GET_SLEEP_SETTING result later arrives in onGet.
                                            mSystemModel=model;

                                            EnumSet<Notification> notification = model.getNotification();
                                            // Every flag is visited, so each key is set to whether
                                            // the device reports that flag. APP is never stored
                                            // here.
                                            for(Notification one  : EnumSet.allOf(Notification.class)) {
                                                switch (one) {
                                                    case MAIL:
                                                        PreferencesUtils.setBoolean("device_mail", notification.contains(one));
                                                        break;

                                                    case PHONE:
                                                        PreferencesUtils.setBoolean("device_phone", notification.contains(one));
                                                        break;

                                                    case SCHEDULE:
                                                        PreferencesUtils.setBoolean("device_schedule", notification.contains(one));
                                                        break;
                                                }
                                            }



                                            LogUtils.fatal(LogUtils.emptyLogHead()+":ファームウェア情報取得開始");
                                            BleReader reader = new BleReader();
                                            reader.read(new BleReader.FirmwareInformationCallback() {
                                                @Override
                                                public void onReadComplete(LocalError localError, DataClassId id, FirmwareInformationModel model) {
                                                    LogUtils.debug(LogUtils.emptyLogHead()+":"+localError+":");
                                                    if(localError==LocalError.ERROR_NONE) {
                                                        PreferencesUtils.setString("device_firmware_version", model.getVersion());
                                                        LogUtils.fatal(LogUtils.emptyLogHead()+":ハードウェア情報取得開始");
                                                        BleReader reader = new BleReader();
                                                        reader.read(new BleReader.HardwareInformationCallback() {
                                                            @Override
                                                            public void onReadComplete(LocalError localError, DataClassId id, HardwareInformationModel model) {
                                                                LogUtils.debug(LogUtils.emptyLogHead()+":"+localError+":");
                                                                if(localError==LocalError.ERROR_NONE) {
                                                                    PreferencesUtils.setString("device_serial_no", model.getSerialNumber());
                                                                    // Once the serial number is stored, the web device
                                                                    // load continues the chain through onGet: device
                                                                    // settings, then alarms, then sleep settings.
                                                                    new WebAppDevices(mainActivity).loadData(true);
                                                                }else{
                                                                    mainActivity.onCompleteSettingPref(prefType, localError);
                                                                }
                                                            }
                                                        });

                                                    }else{
                                                        mainActivity.onCompleteSettingPref(prefType, localError);
                                                    }

                                                }
                                            });
                                        }else{
                                            LogUtils.fatal(LogUtils.emptyLogHead()+":システム設定取得失敗");
                                            mainActivity.onCompleteSettingPref(prefType, localError);
                                        }

                                    }
                                });
                            }else{
                                LogUtils.fatal(LogUtils.emptyLogHead()+":バッテリー残量取得失敗");
                                mainActivity.onCompleteSettingPref(prefType, localError);
                            }
                        }
                    });
                }else if(Global.getBle().getBleService()!=null && !ble.isBleEnabled()&&ble.isPairing()) {
                    mainActivity.onCompleteSettingPref(prefType, LocalError.BLE_UNAVAILALE);
                }else {
                    new WebAppDevices(mainActivity).loadData(true);
                }
                break;
            }
            case ALARM:{
                // Alarm, sleep, mail and environment screens only start a web load; onGet decides
                // when each of them completes.
                new WebAppAlarm(mainActivity).loadData(true);
                break;
            }
            case SLEEP:{
                new WebAppSleepSetting(mainActivity).loadData(true);
                break;
            }
            case PAIRING:{
                break;
            }
            case SEND_MAIL:{
                new WebAppUsers(mainActivity).loadData(true);
                break;
            }
            case ENVVIRONMENT:{
                new WebPfUsers(mainActivity).loadData(true,true);
                break;
            }
            case FIRMUPDATE:{
                // Needs a BLE binder just like DEVICE. A connected device has its firmware version
                // read, and the screen completes with the read's error whether or not the read
                // succeeded. Without a connection the screen completes with
                // BLE_PERIPHERAL_NOT_CONNECTED.
                if(ble==null) throw new BadLogicException();
                if(Global.getBle().getBleService()!=null && ble.isBleEnabled()&&ble.isPairing()) {

                    LogUtils.fatal(LogUtils.emptyLogHead()+":ファームウェア情報取得開始");
                    BleReader reader = new BleReader();
                    reader.read(new BleReader.FirmwareInformationCallback() {
                        @Override
                        public void onReadComplete(LocalError localError, DataClassId id, FirmwareInformationModel model) {
                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError+":");
                            if(localError==LocalError.ERROR_NONE) {
                                PreferencesUtils.setString("device_firmware_version", model.getVersion());
                            }
                            mainActivity.onCompleteSettingPref(prefType, localError);
                        }
                    });


                }else{
                    mainActivity.onCompleteSettingPref(prefType, LocalError.BLE_PERIPHERAL_NOT_CONNECTED);
                }
                break;
            }
        }
    }

    /**
     * Saves the current screen. Bluetooth-backed screens first update the device and push to the
     * web only after the write succeeds, so a failed device write leaves the server unchanged.
     * Web-only screens send their update directly. PAIRING and FIRMUPDATE save nothing and never
     * complete.
     */
    private void doRequestForClose() {
        LogUtils.debug("doRequestForClose");

        final BleBinder ble = Global.getBle();
        switch (prefType) {
            case PROFILE_PIC:{
                // The profile picture bytes are sent only when the "profile-pic" file exists;
                // otherwise null goes in its place.
                new WebAppUsers(mainActivity).updateData(true,
                        PreferencesUtils.getString("nickname"),
                        PreferencesUtils.getString("diet_advice_flag"),
                        PreferencesUtils.getString("mail_receipt_flag"),
                        PreferencesUtils.getString("mail_receipt_timestamp"),

                        (FileStorage.exists("profile-pic") ? FileStorage.readBytes("profile-pic") : null) );

                break;
            }
            case MAIL_ADDRESS:{
                // Requests the email change using the login_id preference as the new address.
                new WebPFRequestChangeEmailAddress(mainActivity).storeData(true,PreferencesUtils.getString("login_id"));
                break;
            }
            case PASSWORD:{
                new WebPFChangePassword(mainActivity).storeData(PreferencesUtils.getString("old_password"),PreferencesUtils.getString("password"));
                break;
            }
            case PROFILE:{

                // PROFILE and TARGET saves go through the service with get set to false, and its
                // answer becomes the screen's completion.
                setData(prefType, new Callback() {
                    @Override
                    public void onReadComplete(LocalError localError, WebResponseEntity entity) {
                        mainActivity.onCompleteSettingPref(prefType, localError);
                    }
                });

                break;
            }
            case TARGET:{

                setData(prefType, new Callback() {
                    @Override
                    public void onReadComplete(LocalError localError, WebResponseEntity entity) {
                            mainActivity.onCompleteSettingPref(prefType, localError);
                    }
                });

                break;
            }
            case DEVICE:{
                // With a connected device, it reads the system settings and merges preferences
                // into them with isNeedDeviceWrite. It writes to the device only when that returns
                // true, and only after a successful write, or when no write is needed, does it
                // push the device settings to the web. A failed read or write completes the screen
                // with that error. Without a connection only the web push runs.
                if(Global.getBle().getBleService()!=null && ble.isBleEnabled()&&ble.isPairing()) {
                    LogUtils.fatal(LogUtils.emptyLogHead()+":システム設定取得開始");
                    BleReader reader = new BleReader();
                    reader.read(new BleReader.SystemSettingCallback() {
                        @Override
                        public void onReadComplete(LocalError localError, DataClassId id, SystemSettingModel model) {
                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError);
                            if (localError == LocalError.ERROR_NONE) {

                                if(isNeedDeviceWrite(model)) {
                                    LogUtils.debug("onReadComplete:機器への書き戻し");
                                    BleWriter writer = new BleWriter();
                                    writer.write(model, new BleWriteProgressCallback() {
                                        @Override
                                        public void onProgress(final LocalError localError, DataClassId id, int progress, boolean isDone) {
                                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError.isSuccess()+":"+isDone);
                                            // The write reports progress several times. Only the
                                            // final call, where isDone is true, decides between
                                            // the web push and an error completion.
                                            if(isDone) {

                                                if(localError.isSuccess()) {
                                                    updataWebAppDevices();
                                                }else {
                                                    mainActivity.onCompleteSettingPref(prefType, localError);
                                                }
                                            }
                                        }
                                    });
                                }else{
                                    LogUtils.debug("onReadComplete:機器への書き戻しは必要ない");
                                    updataWebAppDevices();
                                }

                            } else{
                                mainActivity.onCompleteSettingPref(prefType, localError);
                            }
                        }
                    });

                }else{
                    updataWebAppDevices();
                }
                break;
            }
            case ALARM:{

                final java.util.List<WorkAlarmSettingRecordEntity> list;

                // The alarm rows are read from the database up front, so the device write and the
                // later web update use the same list.
                list = WorkAlarmSettingRecordsModel.selectAll(Database.open(true));
                if(ble.isBleEnabled()&&ble.isPairing()) {
                    LogUtils.fatal(LogUtils.emptyLogHead()+":アラーム設定取得開始");
                    BleReader reader = new BleReader();
                    reader.read(new BleReader.AlarmSettingCallback() {


                        @Override
                        public void onReadComplete(LocalError localError, DataClassId id, AlarmSettingModel model) {
                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError);
                            if (localError == LocalError.ERROR_NONE) {

                                    // Holds five slots. Each record goes into slot alarmNo minus
                                    // 1, so alarm numbers must run from 1 to 5. Slots with no
                                    // record keep what the device model already had.
                                    Alarm[] alarms = new Alarm[5];
                                    for (WorkAlarmSettingRecordEntity record : list) {
                                        int index = (int) (record.getAlarmNo() - 1);
                                        LogUtils.debug(LogUtils.emptyLogHead()+":"
                                                +record.getEnableFlag()+":"
                                                +record.getDeleteFlag()+":"
                                                +record.getAlarmTime()+":"
                                                +record.getMoveDay());

                                        alarms[index] = new Alarm();
                                        // An alarm is enabled only when its enable flag is "1" and
                                        // its delete flag is "0"; a null for either flag disables
                                        // it.
                                        alarms[index].setEnabled((record.getEnableFlag() != null && record.getEnableFlag().equals("1")) && (record.getDeleteFlag() != null && record.getDeleteFlag().equals("0")));
                                        alarms[index].setWindow(Integer.parseInt(record.getCheckWindow()));
                                        String moveDay = record.getMoveDay();
                                        int weeks = 0;
                                        LogUtils.debug("Alarm Check :doRequestForClose() moveDay = " + moveDay);
                                        // Turns the first seven characters of moveDay into a bit
                                        // mask, where a '1' at position i sets bit i. For example
                                        // "1000001" gives bits 0 and 6, which is 65. moveDay must
                                        // be at least seven characters long.
                                        for(int i=0;i<7;i++)
                                        { // 配列の走査
                                            Character c = moveDay.charAt(i);
                                            if( c == '1')
                                                weeks |= (1<<i);
                                        }
                                        LogUtils.debug("Alarm Check :doRequestForClose() weeks = " + weeks);

                                        alarms[index].setWeeks(weeks);
                                        // The alarm time is read by position: characters 0-1 give
                                        // the hour and 3-4 the minute. For example "07:45" gives
                                        // hour 7 and minute 45.
                                        alarms[index].setHour(Integer.parseInt(record.getAlarmTime().substring(0, 2)));
                                        alarms[index].setMinute(Integer.parseInt(record.getAlarmTime().substring(3, 5)));
                                        model.setAlarm(index, alarms[index]);
                                    }

                                    LogUtils.fatal("onReadComplete:アラーム設定開始");
                                    BleWriter writer = new BleWriter();
                                    writer.write(model, new BleWriteProgressCallback() {
                                        @Override
                                        public void onProgress(LocalError localError, DataClassId id, int progress, boolean isDone) {
                                            LogUtils.debug("onProgress:アラーム設定終了:"+isDone+":"+localError.isSuccess());
                                            if(isDone) {
                                                if(localError.isSuccess()) {
                                                    // Only after the device accepts the alarms is the
                                                    // same record list sent to the web.
                                                    new WebAppAlarm(mainActivity).updateData(true, list);
                                                }else {

                                                    mainActivity.onCompleteSettingPref(prefType, localError);
                                                }
                                            }
                                        }
                                    });

                            } else {
                                mainActivity.onCompleteSettingPref(prefType, localError);
                            }
                        }
                    });
                }else{
                    // Without Bluetooth, the alarm rows go straight to the web.
                    new WebAppAlarm(mainActivity).updateData(true, list);
                }
                break;
            }
            case SLEEP:{
                // With a connected device, it reads the manual sleep setting, overwrites its start
                // and end times from preferences and writes it back. The preferences are sent to
                // the web only after that write succeeds. Without Bluetooth the web update runs
                // alone.
                if(ble.isBleEnabled()&&ble.isPairing()) {
                    LogUtils.fatal(LogUtils.emptyLogHead()+":睡眠設定取得開始");
                    BleReader reader = new BleReader();
                    reader.read(new BleReader.ManualSleepSettingCallback() {
                        @Override
                        public void onReadComplete(LocalError localError, DataClassId id, ManualSleepSettingModel model) {
                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError);
                            if (localError == LocalError.ERROR_NONE) {

                                String start = PreferencesUtils.getString("sleep_start_time");
                                String end = PreferencesUtils.getString("sleep_end_time");
                                // The device write is skipped when either time is unset; the web
                                // update then runs with whatever preferences hold.
                                if( start!= null && end != null){
                                    SimpleTime time = new SimpleTime();
                                    time.setHour(Integer.parseInt(start.substring(0, 2)));
                                    time.setMinute(Integer.parseInt(start.substring(3, 5)));
                                    time.setSecond(0);
                                    model.setStartTime(time);

                                    time = new SimpleTime();
                                    // When sleep is disabled, the end time copies the start time.
                                    // For example start "23:00", end "06:30" and enable "0" write
                                    // 23:00 as both start and end.
                                    if(PreferencesUtils.getString("sleep_setting_enable").equals("1")) {
                                        time.setHour(Integer.parseInt(end.substring(0, 2)));
                                        time.setMinute(Integer.parseInt(end.substring(3, 5)));
                                    }else{//sleep_setting_enable = 0 の時はstart_timeと同じ時刻にする
                                        time.setHour(Integer.parseInt(start.substring(0, 2)));
                                        time.setMinute(Integer.parseInt(start.substring(3, 5)));
                                    }
                                    time.setSecond(0);
                                    model.setEndTime(time);

                                    BleWriter writer = new BleWriter();
                                    writer.write(model, new BleWriteProgressCallback() {
                                        @Override
                                        public void onProgress(LocalError localError, DataClassId id, int progress, boolean isDone) {
                                            LogUtils.debug(LogUtils.emptyLogHead()+":"+isDone+":"+localError.isSuccess());
                                            if(isDone) {
                                                if(localError.isSuccess()) {
                                                    new WebAppSleepSetting(mainActivity).updateData(true,
                                                            PreferencesUtils.getString("sleep_setting_enable"),
                                                            PreferencesUtils.getString("sleep_start_time"),
                                                            PreferencesUtils.getString("sleep_end_time"
                                                    ));
                                                }else {
                                                    mainActivity.onCompleteSettingPref(prefType, localError);

                                                }
                                            }
                                        }
                                    });
                                }else{
                                    new WebAppSleepSetting(mainActivity).updateData(true,
                                            PreferencesUtils.getString("sleep_setting_enable"),
                                            PreferencesUtils.getString("sleep_start_time"),
                                            PreferencesUtils.getString("sleep_end_time"));
                                }

                            } else{
                                mainActivity.onCompleteSettingPref(prefType, localError);
                            }
                        }
                    });
                }else{
                    new WebAppSleepSetting(mainActivity).updateData(true,
                            PreferencesUtils.getString("sleep_setting_enable"),
                            PreferencesUtils.getString("sleep_start_time"),
                            PreferencesUtils.getString("sleep_end_time"
                    ));
                }
                break;
            }
            case PAIRING:{
                break;
            }
            case SEND_MAIL:{
                // Only the diet-advice and mail-receipt flags are sent. Nickname, receipt
                // timestamp and picture go as null.
                new WebAppUsers(mainActivity).updateData(true,
                        null,
                        PreferencesUtils.getString("diet_advice_flag"),
                        PreferencesUtils.getString("mail_receipt_flag"),
                        null, null
                );
                break;
            }
            case ENVVIRONMENT:{
                // Nothing happens without a BLE binder, and the screen then never completes.
                if (ble != null) {
                    if(ble.isBleEnabled()&&ble.isPairing()) {
                        LogUtils.fatal(LogUtils.emptyLogHead()+":システム設定取得開始");
                        BleReader reader = new BleReader();
                        reader.read(new BleReader.SystemSettingCallback() {
                            @Override
                            public void onReadComplete(LocalError localError, DataClassId id, SystemSettingModel model) {
                                LogUtils.debug(LogUtils.emptyLogHead()+":"+localError+":");
                                if(localError==LocalError.ERROR_NONE) {
                                    String setUnitSystem = PreferencesUtils.getString("unit_system");
                                    // Unit preferences map "metric_system" to METER and
                                    // "imperial_units" to YARD. Any other value leaves the
                                    // device's unit unchanged.
                                    if(setUnitSystem.equals("metric_system")) {
                                        model.setUnit(Unit.METER);
                                    }else if(setUnitSystem.equals("imperial_units")) {
                                        model.setUnit(Unit.YARD);
                                    }
                                    model.setLanguage(Language.fromString(PreferencesUtils.getString("language")));

                                    String time_style = PreferencesUtils.getString("time_style");
                                    // time_style "12" turns setClock off and "24" turns it on. Any
                                    // other value leaves the device's clock mode as read.
                                    if(time_style.equals("12")) {
                                        model.setClock(false);
                                    }else if(time_style.equals("24")) {
                                        model.setClock(true);
                                    }

                                    BleWriter writer = new BleWriter();
                                    writer.write(model, new BleWriteProgressCallback() {
                                        @Override
                                        public void onProgress(LocalError localError, DataClassId id, int progress, boolean isDone) {
                                            LogUtils.debug(LogUtils.emptyLogHead()+":"+localError.isSuccess());
                                            if (isDone) {
                                                if(localError.isSuccess()){
                                                    // After the device write succeeds, only language,
                                                    // country, unit system and time style go to the web.
                                                    // Time zone, date format, gender and birth date are
                                                    // sent as null.
                                                    new WebPfUsers(mainActivity).updateData(true,true, PreferencesUtils.getString("language"),
                                                            null,
                                                            null,
                                                            EnvironmentPreferenceHelper.getRowValue(EnvironmentPreferenceHelper.getCountry()),
                                                            null,
                                                            null,
                                                            PreferencesUtils.getString("unit_system"),
                                                            PreferencesUtils.getString("time_style")
                                                    );
                                                }else{
                                                    // Any failed device write is reported as
                                                    // UNKNOWN_ERROR, not as the writer's own error.
                                                    mainActivity.onCompleteSettingPref(prefType, LocalError.UNKNOWN_ERROR);
                                                }
                                            }
                                        }
                                    });
                                }else{
                                    mainActivity.onCompleteSettingPref(prefType, localError);
                                }
                            }
                        });
                    }else{
                        // When Bluetooth is off or the device is not paired, the environment goes
                        // straight to the web.
                        new WebPfUsers(mainActivity).updateData(true,true, PreferencesUtils.getString("language"),
                                null,
                                null,
                                EnvironmentPreferenceHelper.getRowValue(EnvironmentPreferenceHelper.getCountry()),
                                null,
                                null,
                                PreferencesUtils.getString("unit_system"),
                                PreferencesUtils.getString("time_style")
                        );
                    }
                }
                break;
            }
            case FIRMUPDATE:{
                break;
            }
        }
    }
    /**
     * Pushes the device settings in the preferences to the web. For a connected PS-600 it also
     * sends the detailed vibration bits as a string of '0' and '1' characters, lowest bit first.
     * For example 5 becomes "101", is padded to "00000101" and is then reversed to "10100000".
     * Values over eight bits give a longer string. For other devices the detail is null.
     */
    public void updataWebAppDevices(){
        String detail = null;
        if( "PS-600".equals(Global.getBle().getConnectingDeviceName()) ) {
            String binaryStr = String.format("%8s", Long.toBinaryString(PreferencesUtils.getLong("vibration_flag_detail"))).replaceAll(" ","0");

            StringBuffer tmp = new StringBuffer(binaryStr);
            tmp.reverse();
            detail = tmp.toString() ;
        }
        new WebAppDevices(mainActivity).updateData(true,
                PreferencesUtils.getString("device_led"),
                PreferencesUtils.getString("device_vibration"),
                detail,
                Long.toString(PreferencesUtils.getLong("information_zone"))
        );
    }

    /**
     * Service results arrive here and go to the callback registered by the latest getData or
     * setData. When no callback is set, the result is dropped.
     */
    @Override
    public void onCompleteSettingPref(LocalError localError, WebResponseEntity entity) {
        LogUtils.debug(LogUtils.emptyLogHead());
        if(SettingPrefApp.callback!=null) {
            LogUtils.debug(LogUtils.emptyLogHead());
            SettingPrefApp.callback.onReadComplete(localError, entity);
        }
    }
}
