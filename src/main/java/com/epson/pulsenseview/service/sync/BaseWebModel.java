/*
 * Runs one server fetch in the background and keeps its parsed result. Each request* method calls
 * start with a request code and a lambda that loads the data with the Global context, checks the
 * response, and parses it into a list; the worker thread stores that list in records and flags
 * success. All get* methods return that same records field, so the caller picks the getter
 * matching its request and reads it once isAlive is false. cancel marks the model so a late result
 * is discarded.
 */
package com.epson.pulsenseview.service.sync;

import android.content.Context;

import com.epson.pulsenseview.application.WebAppEventMarkers;
import com.epson.pulsenseview.application.WebAppEventMarkersApp.GetEventMarker;
import com.epson.pulsenseview.application.WebAppPhysicalFitness;
import com.epson.pulsenseview.application.WebAppPhysicalFitnessApp.GetPhysicalFitness;
import com.epson.pulsenseview.application.WebAppUsersApp.GetUserAccount;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetPulseSummary;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.application.WebPFMealRecords;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.GetMeal;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.GetMealSummary;
import com.epson.pulsenseview.application.WebPFMealsDailySummary;
import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.application.WebPFPulsesApp.GetPulse;
import com.epson.pulsenseview.application.WebPFPulsesDailySummary;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleep;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleepSummary;
import com.epson.pulsenseview.application.WebPFSleepsDailySummary;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.GetBodyWeight;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * One server request of MeterGraphWebService. request* starts it on its own thread (isAlive while
 * it runs); the parsed records are read back through the matching get*.
 */
class BaseWebModel {

    // 応答のレコード
    static class Records {
        /**
         * Parsed list of the last successful request, or the empty list set at construction; the
         * element type is not kept.
         */
        private final List<?> records;

        Records(List<?> records) {
            this.records = records;
        }

        /**
         * The cast is unchecked, so a wrong type argument surfaces as a ClassCastException only
         * when an element is used.
         */
        @SuppressWarnings("unchecked")
        <T> List<T> getRecords(Class<T> type) {
            return (List<T>) records;
        }
    }

    /**
     * Body of a fetch run on the worker thread; returning null means the response failed and
     * leaves records and success as they were.
     */
    private interface Request {
        List<?> load(Context context);
    }

    /**
     * Taken once when the model is built and handed to every request's load.
     */
    private final Context context = Global.getContext();
    /**
     * Built by start with only the request code set, so a caller can tell which request this model
     * ran.
     */
    private WebRequestEntity webRequest;
    private Thread thread;
    private volatile boolean canceled;
    /**
     * Starts as an empty list so get* never returns null before a result arrives.
     */
    private volatile Records records = new Records(new ArrayList<>());
    private volatile boolean success;

    /**
     * start does not reset records or success, so they keep any earlier result until the new
     * request succeeds.
     */
    private void start(EpsonWebRequestCode code, final Request request) {
        webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(code);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<?> list = request.load(context);
                // A cancel during load drops the result even if it parsed, and a null list keeps
                // the earlier state.
                if (!canceled && list != null) {
                    // records is written before success; both are volatile, so a thread that sees
                    // success true also sees the new records.
                    records = new Records(list);
                    success = true;
                }
            }
        });
        // Started last, after webRequest and thread are set, so getWebRequest and cancel see them.
        thread.start();
    }

    /**
     * A null response, or one that is not ok, makes the lambda return null, so the request counts
     * as failed.
     */
    private static boolean ok(WebResponseEntity response) {
        return response != null && response.isOk();
    }

    void requestActivitySummary(final String from, final String to, final int limit, final int offset, final String order) {
        // c is the context passed by start; the parsed daily summaries become records.
        start(EpsonWebRequestCode.GET_PULSE_SUMMARY, c -> {
            WebResponseEntity r = new WebPFPulsesDailySummary(c).loadData(false, from, to, limit, offset, order);
            return ok(r) ? GetPulseSummary.parseEntity(r) : null;
        });
    }

    void requestPulses(final String from, final String to, final int limit, final int offset, final String order) {
        start(EpsonWebRequestCode.GET_PULSE, c -> {
            WebResponseEntity r = new WebPFPulses(c).loadData(false, from, to, limit, offset, order);
            return ok(r) ? GetPulse.parseEntity(r) : null;
        });
    }

    void requestBasicInfo(int limit, int offset, String order) {
        start(EpsonWebRequestCode.GET_BASIC_INFO, c -> {
            WebResponseEntity r = new WebPFBasicInfo(c).loadData(false, false);
            return ok(r) ? GetBasicInfo.parseEntity(r) : null;
        });
    }

    void requestGoal(String from, String to, int limit, int offset, String order) {
        start(EpsonWebRequestCode.GET_GOAL, c -> {
            WebResponseEntity r = new WebPFGoal(c).loadData(false, false);
            return ok(r) ? GetGoal.parseEntity(r) : null;
        });
    }

    void requestPhysicalFitness(String from, String to, int limit, int offset, String order) {
        start(EpsonWebRequestCode.GET_PHYSICAL_FITNESS, c -> {
            WebResponseEntity r = new WebAppPhysicalFitness(c).loadData(false);
            return ok(r) ? GetPhysicalFitness.parseEntity(r) : null;
        });
    }

    void requestSleep(final String from, final String to, final int limit, final int offset, final String order) {
        start(EpsonWebRequestCode.GET_SLEEP, c -> {
            // Passes "end_date" ahead of the range and paging values, unlike the other ranged
            // requests.
            WebResponseEntity r = new WebPFSleepRecords(c).loadData(false, false, "end_date", from, to, limit, offset, order);
            return ok(r) ? GetSleep.parseEntity(r) : null;
        });
    }

    void requestSleepsSummary(final String from, final String to, final int limit, final int offset, final String order) {
        start(EpsonWebRequestCode.GET_SLEEP_SUMMARY, c -> {
            WebResponseEntity r = new WebPFSleepsDailySummary(c).loadData(false, from, to, limit, offset, order);
            return ok(r) ? GetSleepSummary.parseEntity(r) : null;
        });
    }

    void requestMeal(final String from, final String to, final int limit, final int offset, final String order) {
        start(EpsonWebRequestCode.GET_MEAL, c -> {
            WebResponseEntity r = new WebPFMealRecords(c).loadData(false, from, to, limit, offset, order);
            return ok(r) ? GetMeal.parseEntity(r) : null;
        });
    }

    void requestMealsSummary(final String from, final String to, final int limit, final int offset, final String order) {
        start(EpsonWebRequestCode.GET_MEAL_SUMMARY, c -> {
            WebResponseEntity r = new WebPFMealsDailySummary(c).loadData(false, from, to, limit, offset, order);
            return ok(r) ? GetMealSummary.parseEntity(r) : null;
        });
    }

    void requestAccount(String from, String to, int limit, int offset, String order) {
        start(EpsonWebRequestCode.GET_ACCOUNT, c -> {
            WebResponseEntity r = new WebPfUsers(c).loadData(false, true);
            return ok(r) ? GetUserAccount.parseEntity(r) : null;
        });
    }

    void requestBodyWeight(final String from, final String to, final int limit, final int offset, final String order) {
        start(EpsonWebRequestCode.GET_WEIGHT, c -> {
            WebResponseEntity r = new WebPFWeightRecords(c).loadData(false, from, to, limit, offset, order);
            return ok(r) ? GetBodyWeight.parseEntity(r) : null;
        });
    }

    void requestEventMarker(final String from, String to, int limit, int offset, String order) {
        start(EpsonWebRequestCode.GET_EVENT_MARKER, c -> {
            // Sends from together with the fixed value "current"; the parsed markers become
            // records.
            WebResponseEntity r = new WebAppEventMarkers(c).loadData(false, true, from, "current");
            return ok(r) ? GetEventMarker.parseEntity(r) : null;
        });
    }

    /**
     * Each getter returns the same field; the name only documents which request's list to expect,
     * and getRecords must be given that type.
     */
    Records getActivitySummary() { return records; }
    Records getPulses() { return records; }
    Records getBasicInfo() { return records; }
    Records getGoal() { return records; }
    Records getPhysicalFitness() { return records; }
    Records getSleep() { return records; }
    Records getSleepsSummary() { return records; }
    Records getMeal() { return records; }
    Records getMealsSummary() { return records; }
    Records getAccount() { return records; }
    Records getBodyWeight() { return records; }
    Records getEventMarkers() { return records; }

    WebRequestEntity getWebRequest() {
        return webRequest;
    }

    // 応答を待たずに打ち切る
    void cancel() {
        // Set before interrupt, so a load that finishes after this point is discarded by the
        // worker.
        canceled = true;
        if (thread != null) {
            // The interrupt only asks; whether loadData stops early depends on it.
            thread.interrupt();
        }
    }

    boolean isAlive() {
        // False before any request, after cancel even if the worker still runs, and once the
        // thread ends.
        return !canceled && thread != null && thread.isAlive();
    }

    // 応答を受け取れたか (失敗・取消では false)
    boolean isSuccess() {
        // Stays true once set; a later cancel does not clear it.
        return success;
    }
}
