/*
 * Keeps debug-only error tallies as integer entries in PermanentPreferencesUtils. Each key is the
 * prefix debug_error_count_pref_ plus an error or counter name, and the increment methods, getters
 * and clear all use that same key scheme. Every increment path returns at once unless
 * Global.isDefiniteDebug() is true. Each write is a getInt followed by setInt, so increments run
 * under LOCK, and the measure-duration counter and its check date are also guarded by a second
 * monitor. initDate and clear set the start time that getCountStartDate reports, and checkToday
 * restarts the mismatch tally when the day changes.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ErrorCountHelper {
    /**
     * Monitor shared by every increment method and by clear, so that a getInt followed by setInt
     * on the same key is not interleaved with another update.
     */
    private static final Object LOCK = new Object();

    /**
     * Name suffixes for counters that have no LocalError value of their own;
     * MISMATCH_MEASURE_DURATION is also the monitor taken in checkToday and in the record loop.
     */
    private static final String MISMATCH_MEASURE_DURATION = "MISMATCH_MEASURE_DURATION"; // ミスマッチ計測時間
    /**
     * Suffix of the key holding the last date checkToday saw, stored as a string rather than a
     * count.
     */
    private static final String MISMATCH_MEASURE_DURATION_CHECK_DATE = "MISMATCH_MEASURE_DURATION_CHECK_DATE";
    private static final String OTHER400 = "OTHER400"; // その他400系エラー
    private static final String REFRESH_ACCESS_TOKEN_INTERNAL_FAILED = "REFRESH_ACCESS_TOKEN_INTERNAL_FAILED";
    private static final String REFRESH_ACCESS_TOKEN_NETWORK_FAILED = "REFRESH_ACCESS_TOKEN_NETWORK_FAILED";
    private static final String REFRESH_ACCESS_TOKEN_SERVER_FAILED = "REFRESH_ACCESS_TOKEN_SERVER_FAILED";


    /**
     * Counts one failed web response: nine LocalError values each get their own counter, and any
     * other error is counted under OTHER400 only when the response reports isBadRequestrError.
     */
    public static void increment(WebResponseEntity webResponseEntity) {

        synchronized (LOCK) {
            if (!Global.isDefiniteDebug()) {
                return;
            }

            // A null response is treated as a communication failure, which falls to the default
            // branch and, with no response to ask, counts nothing.
            LocalError err = LocalError.WEB_COMMUNICATION_FAIL;
            if (webResponseEntity != null) {
                err = webResponseEntity.getLocalError();
            }
            switch (err) {
                case WEB_VALIDATION_ERROR:
                case WEB_PARSE_ERROR:
                case WEB_INVALID_DATE:
                case WEB_INVALID_START_DATE:
                case WEB_INVALID_END_DATE:
                case WEB_INTERNAL_SERVER_ERROR:
                case WEB_ARRIVE_AFTER_DEPART_DAYTIME:
                case WEB_DATA_ALREADY_EXISTS:
                case WEB_RESOURCE_DUPLICATED:
                {
                    // 上記、個別対応。

                    String key = "debug_error_count_pref_" + err.name();
                    int n = PermanentPreferencesUtils.getInt(key, 0);
                    PermanentPreferencesUtils.setInt(key, n + 1);

                    break;
                }
                default: {

                    // The null check matters here because a null response also lands in this
                    // branch.
                    if(webResponseEntity != null && webResponseEntity.isBadRequestrError()){
                        // その他400系エラー
                        String key = "debug_error_count_pref_" + OTHER400;
                        int n = PermanentPreferencesUtils.getInt(key, 0);
                        PermanentPreferencesUtils.setInt(key, n + 1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Counts pulse records whose stored measure duration differs by ten minutes or more from the
     * duration implied by their pulse list, and logs each such record.
     */
    public static void increment(List<WorkPulsesRecordEntity> workPulsesRecords) {
        synchronized (LOCK) {
            if (!Global.isDefiniteDebug()) {
                return;
            }
            if (workPulsesRecords == null) {
                return;
            }

            // Runs before counting, so a count left from an earlier day is removed first and
            // today's mismatches start from zero.
            checkToday();  // 日付確認

            for (WorkPulsesRecordEntity workPulsesRecordEntity : workPulsesRecords) {

                int measureDuration = 0;
                if (workPulsesRecordEntity.getMeasureDuration() != null) {
                    measureDuration = workPulsesRecordEntity.getMeasureDuration().intValue();
                }

                String pulse = "";
                if (workPulsesRecordEntity.getPulse() != null) {
                    pulse = workPulsesRecordEntity.getPulse();
                }

                // An empty or null pulse string gives zero values, so the implied duration is zero
                // and any stored duration of 600 or more counts as a mismatch.
                String[] pulseValue = new String[0];
                if (!StringUtils.isEmpty(workPulsesRecordEntity.getPulse())) {
                    pulseValue = workPulsesRecordEntity.getPulse().split(",");
                }
                // Each comma-separated pulse value stands for 4 seconds: 150 values give 600
                // seconds, and a stored duration of 1500 then differs by 900, which reaches the
                // 600 threshold and is counted.
                int measureDurationBySec = pulseValue.length * 4;

                int threshold = 600; // 10分
                int difMeasureDuration = Math.abs(measureDuration - measureDurationBySec);
                // Records whose measure mode is the string 0 are never counted, whatever their
                // durations.
                if (workPulsesRecordEntity.getMeasureMode() != null && "0".equals(workPulsesRecordEntity.getMeasureMode())) {
                    continue;
                }

                // A difference below 600 seconds is tolerated; a difference of exactly 600 is
                // counted.
                if (difMeasureDuration < threshold) {
                    continue;
                }

                String content =
                        "MISMATCH MEASURE DURATION"
                                + " startDate=" + workPulsesRecordEntity.getStartDate()
                                + " " + workPulsesRecordEntity.getStartTime()
                                + " endDate=" + workPulsesRecordEntity.getEndDate()
                                + " " + workPulsesRecordEntity.getEndTime()
                                + ", measureDuration=" + measureDuration
                                + ", measureMode=" + workPulsesRecordEntity.getMeasureMode()
                                + ", pulseCount=" + pulseValue.length
                                + ", pulse=[" + pulse + "]";
                LogUtils.d(content, 3, -1);

                // Takes the same monitor as checkToday, which runs without LOCK, so the daily
                // reset and this increment do not interleave.
                synchronized (MISMATCH_MEASURE_DURATION) {
                    String key = "debug_error_count_pref_" + MISMATCH_MEASURE_DURATION;
                    int n = PermanentPreferencesUtils.getInt(key, 0);
                    PermanentPreferencesUtils.setInt(key, n + 1);
                }

            }
        }
    }

    /**
     * Each of the three token-refresh methods adds one to its own counter and logs the new total;
     * the pre-increment makes the logged value equal the stored one.
     */
    public static void incrementRefreshAccessTokenInternalFailed() {
        synchronized (LOCK) {
            if (!Global.isDefiniteDebug()) {
                return;
            }
            String key = "debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_INTERNAL_FAILED;
            int n = PermanentPreferencesUtils.getInt(key, 0);
            PermanentPreferencesUtils.setInt(key, ++n);
            LogUtils.d("[USER INVALID] incrementRefreshAccessTokenInternalFailed [INTERNAL] count = " + n);
        }
    }

    public static void incrementRefreshAccessTokenNetworkFailed() {
        synchronized (LOCK) {
            if (!Global.isDefiniteDebug()) {
                return;
            }
            String key = "debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_NETWORK_FAILED;
            int n = PermanentPreferencesUtils.getInt(key, 0);
            PermanentPreferencesUtils.setInt(key, ++n);
            LogUtils.d("[USER INVALID] incrementRefreshAccessTokenNetworkFailed [NETWORK] count = " + n);
        }
    }

    public static void incrementRefreshAccessTokenServerFailed() {
        synchronized (LOCK) {
            if (!Global.isDefiniteDebug()) {
                return;
            }
            String key = "debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_SERVER_FAILED;
            int n = PermanentPreferencesUtils.getInt(key, 0);
            PermanentPreferencesUtils.setInt(key, ++n);
            LogUtils.d("[USER INVALID] incrementRefreshAccessTokenServerFailed [SERVER] count = " + n);
        }
    }


    /**
     * Compares today's date string with the one saved under the check-date key. When the saved
     * value is missing or different it removes the mismatch count, then saves today so the reset
     * happens once per day. It takes only the mismatch monitor, not LOCK.
     */
    public static void checkToday() {
        if (!Global.isDefiniteDebug()) {
            return;
        }
        String today = DateTimeConvertHelper.getDbDateString(new Date());
        synchronized (MISMATCH_MEASURE_DURATION) {
            String key = "debug_error_count_pref_" + MISMATCH_MEASURE_DURATION_CHECK_DATE;
            String check_date = PermanentPreferencesUtils.getString(key);
            if (check_date == null || !check_date.equals(today)) {
                clearCountMismatchMeasureDuration();
                check_date = today;
                LogUtils.d("clearCountMismatchMeasureDuration");
            }
            PermanentPreferencesUtils.setString(key, check_date);
        }
    }

    /**
     * Returns the stored count for an error, or 0 for null or for a value never counted; within
     * this class only the nine cases listed in increment are written.
     */
    public static int getCount(LocalError err) {
        if (err == null) {
            return 0;
        }
        String key = "debug_error_count_pref_" + err.name();
        int n = PermanentPreferencesUtils.getInt(key, 0);
        return n;
    }

    /**
     * These getters read without any lock and return 0 when the key is absent.
     */
    public static int getCountOtherBadRequestrError() {
        String key = "debug_error_count_pref_" + OTHER400;
        return PermanentPreferencesUtils.getInt(key, 0);
    }

    public static int getCountMismatchMeasureDuration() {
        String key = "debug_error_count_pref_" + MISMATCH_MEASURE_DURATION;
        return PermanentPreferencesUtils.getInt(key, 0);
    }

    public static int getCountRefreshAccessTokenInternalFailed() {
        String key = "debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_INTERNAL_FAILED;
        return PermanentPreferencesUtils.getInt(key, 0);
    }

    public static int getCountRefreshAccessTokenNetworkFailed() {
        String key = "debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_NETWORK_FAILED;
        return PermanentPreferencesUtils.getInt(key, 0);
    }

    public static int getCountRefreshAccessTokenServerailed() {
        String key = "debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_SERVER_FAILED;
        return PermanentPreferencesUtils.getInt(key, 0);
    }

    /**
     * Reports the time counting began, as set by initDate or clear, or an empty string when none
     * is stored.
     */
    public static String getCountStartDate() {
        String key = "debug_error_count_start_time";
        if (PermanentPreferencesUtils.contains(key)) {
            return PermanentPreferencesUtils.getString(key);
        }
        return "";
    }

    /**
     * Removes every counter, including one per LocalError value, then restarts the start time in
     * debug mode or deletes it otherwise. It also drops the unsent-data and compare-cache entries,
     * three of them from PreferencesUtils rather than the permanent store.
     */
    public static void clear() {
        synchronized (LOCK) {
            for (LocalError err : LocalError.values()) {
                clear(err);
            }
            PermanentPreferencesUtils.remove("debug_error_count_pref_" + OTHER400);
            PermanentPreferencesUtils.remove("debug_error_count_pref_" + MISMATCH_MEASURE_DURATION);
            PermanentPreferencesUtils.remove("debug_error_count_pref_" + MISMATCH_MEASURE_DURATION_CHECK_DATE);
            PermanentPreferencesUtils.remove("debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_INTERNAL_FAILED);
            PermanentPreferencesUtils.remove("debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_NETWORK_FAILED);
            PermanentPreferencesUtils.remove("debug_error_count_pref_" + REFRESH_ACCESS_TOKEN_SERVER_FAILED);
            if (Global.isDefiniteDebug()) {
                PermanentPreferencesUtils.setString("debug_error_count_start_time", DateTimeConvertHelper.getDbDateTimeString(new Date()));
            } else {
                PermanentPreferencesUtils.remove("debug_error_count_start_time");
            }

            PreferencesUtils.remove("debug_error_count_ucount_nsent_data_count_date");
            PreferencesUtils.remove("debug_error_count_unsent_device_data_count");
            PreferencesUtils.remove("debug_error_count_unsent_db_data_count");
            PermanentPreferencesUtils.remove("debug_error_count_compare_cache_date");
            PermanentPreferencesUtils.remove("debug_error_count_compare_cache");
        }
    }

    /**
     * Records the start time only if none exists, so repeated calls keep the first one; outside
     * debug mode the start time is deleted instead.
     */
    public static void initDate() {
        if (!Global.isDefiniteDebug()) {
            PermanentPreferencesUtils.remove("debug_error_count_start_time");
            return;
        }

        String key = "debug_error_count_start_time";
        if (PermanentPreferencesUtils.contains(key)) {
            return;
        }
        PermanentPreferencesUtils.setString(key, DateTimeConvertHelper.getDbDateTimeString(new Date()));
    }

    /**
     * Helper for clear that builds the same per-error key used by increment and getCount.
     */
    private static void clear(LocalError err) {
        if (err == null) {
            return;
        }
        String key = "debug_error_count_pref_" + err.name();
        PermanentPreferencesUtils.remove(key);
    }

    private static void clearCountMismatchMeasureDuration() {
        String key = "debug_error_count_pref_" + MISMATCH_MEASURE_DURATION;
        PermanentPreferencesUtils.remove(key);
    }
}
