/*
 * Manages account state on the device: it clears user data, validates login input and handles
 * login-related preferences. clear resets session preferences and deletes the pending save tables,
 * the profile picture, saved state and BLE pairing; when the call is not a logout, it keeps the
 * paired-device keys. splashDataShift moves login-related keys from PreferencesUtils into
 * PermanentPreferencesUtils, and deleteCacheLogin removes those permanent keys and empties the
 * cache tables. validatePassword builds on checkStringVariation, which in turn calls
 * checkIncludeCharacter.
 */
package com.epson.pulsenseview.model.helper;

import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutPulseRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveExerciseSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveLocationRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveSleepSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.TwitterRecordsModel;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAccountManager {
    public static void clear() {
        // The no-argument form counts as a logout, so the paired-device values are not kept.
        clear(true);
    }

    /**
     * Any value that must outlast resetAll is read before it runs. The activation step and the
     * tutorial flag are always read; the device name, uuid, serial number and last summary date
     * are read only when isLogout is false.
     */
    public static void clear(boolean isLogout) {
        String deviceName = null;
        String deviceAddress = null;
        String deviceSerialNo = null;
        String lastActivityUpdate = null;
        int activation_step = PreferencesUtils.getInt("activation_step");
        boolean tutorialOpened = PreferencesUtils.getBoolean("tutorial_opened");

        if (isLogout == false) {
            deviceName = PreferencesUtils.getString("pairing_device_name");
            deviceAddress = PreferencesUtils.getString("pairing_device_uuid");
            deviceSerialNo = PreferencesUtils.getString("device_serial_no");
            lastActivityUpdate = PreferencesUtils.getString("BleManager.last_summary_ready_date");
        }

        // The current userId is copied to the permanent store as last_userId before resetAll wipes
        // it from session preferences.
        PermanentPreferencesUtils.setString("last_userId", PreferencesUtils.getString("userId"));
        PreferencesUtils.resetAll();
        // アクティベーションステップが進んでいた場合は1に戻す
        if (activation_step > 0) {
            PreferencesUtils.setInt("activation_step", 1);
        }
        // after_activation_step_2 is written as an explicit false instead of being left absent
        // after the reset.
        PreferencesUtils.setBoolean("after_activation_step_2", false);
        // Restores the tutorial flag read before the reset, so a user who has seen the tutorial
        // keeps that state.
        PreferencesUtils.setBoolean("tutorial_opened", tutorialOpened);

        // Only the Save tables are cleared here. The Cache tables are emptied separately in
        // deleteCacheLogin.
        Database db = Database.open(false);
        SaveMeasureDataRecordsModel.deleteAll(db);
        SaveExerciseSummaryRecordsModel.deleteAll(db);
        SaveSleepSummaryRecordsModel.deleteAll(db);
        SaveEventMarkerRecordsModel.deleteAll(db);
        SaveWorkoutRecordsModel.deleteAll(db);
        if (FileStorage.exists("profile-pic")) {
            FileStorage.delete("profile-pic");
        }
        Global.getSaveState().clearAll();
        Global.getBle().releasePairingInfo();

        // These values are written back after releasePairingInfo, so the keys hold the saved
        // values whatever that call did to them.
        if (isLogout == false) {
            PreferencesUtils.setString("pairing_device_name", deviceName);
            PreferencesUtils.setString("pairing_device_uuid", deviceAddress);
            PreferencesUtils.setString("device_serial_no", deviceSerialNo);
            PreferencesUtils.setString("BleManager.last_summary_ready_date", lastActivityUpdate);
        }
        FirmwareUpdateApp.deleteNewIconCheckFactor();
        MeterGraphApp.setCacheDeleteFlag();
    }


    /**
     * Length is checked first: 0 or more than 180 characters returns LOGIN_ID_INPUT before the
     * pattern runs. A null argument throws NullPointerException.
     */
    public static LocalError validateLoginID(String mailaddress) {
        if (mailaddress.length() <= 0 || mailaddress.length() > 180) {
            return LocalError.LOGIN_ID_INPUT;
        }
        // The pattern needs a local part of the listed characters, in which each dot must sit
        // between runs of allowed characters. This is followed by @, one or more labels that each
        // end in a dot, and a final run of 2 to 6 letters.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}");

        Matcher matcher = pattern.matcher(mailaddress);
        if (matcher.find() == true) {
            return LocalError.ERROR_NONE;
        }

        return LocalError.LOGIN_FORM;
    }

    /**
     * Three checks run in order: a length of 8 to 32, else LOGIN_PW_INPUT; then every character
     * inside the allowed class; then at least two character kinds. Failing either of the last two
     * returns PASSWORD_FORM. A null argument throws NullPointerException.
     */
    public static LocalError validatePassword(String password) {
        if (password.length() < 8 || password.length() > 32) {
            return LocalError.LOGIN_PW_INPUT;
        }
        /*
        パスワードに使用する文字のパターン。
        [A-Za-z0-9!#$%&*+-=?@_]
         */
        Pattern pattern = Pattern.compile("[A-Za-z0-9!#$%&*+-=?@_]*");

        // matches() tests the whole string against the class, unlike the find() used for the login
        // id.
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches() == true) {
            /*
            ２つ以上の種の文字を必要とする。
            [A-Z], [a-z], [0-9], [!#$%&*+-=?@_]
             */
            if(checkStringVariation(password)){
                return LocalError.ERROR_NONE;
            }

        }

        return LocalError.PASSWORD_FORM;
    }

    /**
     * Counts how many of four groups appear at least once: upper case, lower case, digits and the
     * listed symbols. It returns true when the count reaches two.
     */
    static boolean checkStringVariation(String password){
        boolean ret = false;
        int checkCount = 0;

        if(checkIncludeCharacter(password, "ABCDEFGHIJKLMNOPQRSTUVWXYZ")){
            checkCount++;
        }
        if(checkIncludeCharacter(password, "abcdefghijklmnopqrstuvwxyz")){
            checkCount++;
        }
        if(checkIncludeCharacter(password, "0123456789")){
            checkCount++;
        }
        if(checkIncludeCharacter(password, "!#$%&*+-=?@_")){
            checkCount++;
        }
        if(checkCount >= 2){
            ret = true;
        }

        return ret;
    }

    /**
     * Returns true as soon as any character of password also occurs in comparison. It returns
     * false when either argument is null or when password is empty.
     */
    static boolean checkIncludeCharacter(String password, String comparison){
        boolean ret = false;
        boolean loopBreak = false;

        if(password == null || comparison == null){
            return ret;
        }

        for(int i=0; i<password.length(); i++){
            for(int j=0; j<comparison.length(); j++){
                if(password.charAt(i) == comparison.charAt(j)){
                    ret = true;
                    // loopBreak carries the inner break out to the outer loop, so the scan stops
                    // at the first hit.
                    loopBreak = true;
                    break;
                }
            }
            if(loopBreak){
                break;
            }
        }

        return ret;
    }

    /**
     * For each key, a value found in session preferences is copied to PermanentPreferencesUtils
     * and then removed from the session store. After one run, later runs find nothing left to
     * move. The keys are the last update time plus three informational keys for each LanguageType,
     * built from the row value of that type.
     */
    public static void splashDataShift(){
        // ログイン情報
        if(PreferencesUtils.getString("last_update") != null) {
            PermanentPreferencesUtils.setString("last_update", PreferencesUtils.getString("last_update"));
            PreferencesUtils.remove("last_update");
        }
        EnvironmentPreferenceHelper.LanguageType[] languageTypes = EnvironmentPreferenceHelper.LanguageType.values();
        for( EnvironmentPreferenceHelper.LanguageType type : languageTypes ){
            // The browsed key holds a boolean, so it is tested with contains. The string keys are
            // tested with a null check instead.
            if (PreferencesUtils.contains("http_modified_infomation_browsed_"
                    + EnvironmentPreferenceHelper.getRowValue(type)) == true) {
                Boolean value = PreferencesUtils.getBoolean("http_modified_infomation_browsed_" + EnvironmentPreferenceHelper.getRowValue(type));
                PermanentPreferencesUtils.setBoolean("http_modified_infomation_browsed_" + EnvironmentPreferenceHelper.getRowValue(type), value);
                PreferencesUtils.remove("http_modified_infomation_browsed_" + EnvironmentPreferenceHelper.getRowValue(type));

            }
            if (PreferencesUtils.getString("http_modified_infomation_date_confirmed_" + EnvironmentPreferenceHelper.getRowValue(type)) != null) {
                String value = PreferencesUtils.getString("http_modified_infomation_date_confirmed_" + EnvironmentPreferenceHelper.getRowValue(type));
                PermanentPreferencesUtils.setString("http_modified_infomation_date_confirmed_" + EnvironmentPreferenceHelper.getRowValue(type), value);
                PreferencesUtils.remove("http_modified_infomation_date_confirmed_" + EnvironmentPreferenceHelper.getRowValue(type));
            }
            if (PreferencesUtils.getString("http_modified_infomation_lastupdate_" + EnvironmentPreferenceHelper.getRowValue(type)) != null) {
                String value = PreferencesUtils.getString("http_modified_infomation_lastupdate_" + EnvironmentPreferenceHelper.getRowValue(type));
                PermanentPreferencesUtils.setString("http_modified_infomation_lastupdate_" + EnvironmentPreferenceHelper.getRowValue(type), value);
                PreferencesUtils.remove("http_modified_infomation_lastupdate_" + EnvironmentPreferenceHelper.getRowValue(type));
            }
        }
    }

    /**
     * Removes the permanent keys that splashDataShift writes, along with the target-reach and
     * sleep-edit keys. It then empties every Cache table, the Twitter table and the saved-location
     * table, and resets the error counts.
     */
    public static  void deleteCacheLogin(){
        PermanentPreferencesUtils.remove("last_update");

        EnvironmentPreferenceHelper.LanguageType[] languageTypes = EnvironmentPreferenceHelper.LanguageType.values();
        for( EnvironmentPreferenceHelper.LanguageType type : languageTypes ){

            PermanentPreferencesUtils.remove("http_modified_infomation_browsed_"
                                                + EnvironmentPreferenceHelper.getRowValue(type));

            PermanentPreferencesUtils.remove("http_modified_infomation_date_confirmed_"
                    + EnvironmentPreferenceHelper.getRowValue(type));

            PermanentPreferencesUtils.remove("http_modified_infomation_lastupdate_"
                    + EnvironmentPreferenceHelper.getRowValue(type));
        }

        PermanentPreferencesUtils.remove("calorie_last_target_reach");
        PermanentPreferencesUtils.remove("exercise_last_target_reach");
        PermanentPreferencesUtils.remove("step_last_target_reach");
        PermanentPreferencesUtils.remove("today_sleep_edit_date");

        // The table deletions run on the handle opened with false, the same argument clear passes
        // when it deletes the Save tables.
        Database db = Database.open(false);
        CachePulsesSummaryRecordsModel.deleteAll(db);
        CachePulsesRecordsModel.deleteAll(db);
        CacheBasicInfoRecordModel.deleteAll(db);
        CacheGoalRecordModel.deleteAll(db);
        CachePhysicalFitnessRecordModel.deleteAll(db);
        CacheSleepRecordsModel.deleteAll(db);
        CacheSleepsSummaryRecordsModel.deleteAll(db);
        CacheMealRecordsModel.deleteAll(db);
        CacheAccountRecordModel.deleteAll(db);
        CacheBodyWeightRecordsModel.deleteAll(db);
        CacheMealsSummaryRecordsModel.deleteAll(db);
        CacheEventMarkerRecordsModel.deleteAll(db);
        CacheSimpleSummaryRecordModel.deleteAll(db);
        CacheWorkoutRecordsModel.deleteAll(db);
        CacheWorkoutPulseRecordsModel.deleteAll(db);
        CacheHRTrendModel.deleteAll(db);
        TwitterRecordsModel.deleteAll(db);
        SaveLocationRecordsModel.deleteAll(db);

        ErrorCountHelper.clear();
    }


}
