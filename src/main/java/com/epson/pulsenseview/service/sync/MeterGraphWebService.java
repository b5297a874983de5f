package com.epson.pulsenseview.service.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.constant.ActivityTrend;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.constant.TimetableType;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.meter.CalorieEntity;
import com.epson.pulsenseview.entity.meter.ExerciseDurationEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceRequestEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.meter.PlotPulseEntity;
import com.epson.pulsenseview.entity.meter.SleepDurationEntity;
import com.epson.pulsenseview.entity.meter.StepEntity;
import com.epson.pulsenseview.entity.meter.StressDurationEntity;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccumulateDailyEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDailyCalorieEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDailyExerciseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDailySleepEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDailyStepEntity;
import com.epson.pulsenseview.entity.sqlite.WorkDailyStressEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealsSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.CalorieHelper;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkAccumulateDailyModel;
import com.epson.pulsenseview.service.upload.CallbackForwarderFactory;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import com.epson.pulsenseview.ble.model.AccumulateDailyActivityModel;
import com.epson.pulsenseview.ble.model.AccumulateDailyExerciseModel;
import com.epson.pulsenseview.ble.model.AccumulateDailyZoneModel;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.model.WorkoutModel;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkoutRecoredsModel;
import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.entity.sqlite.SaveEventMarkerRecordEntity;
import com.epson.pulsenseview.helper.EventMarkerDateParseHelper;
import com.epson.pulsenseview.model.sqlite.EventMarkerRecordsModel;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.helper.SleepDateParseHelper;
import com.epson.pulsenseview.model.sqlite.SleepRecordsModel;
import com.epson.pulsenseview.ble.model.SimpleSummary;
import com.epson.pulsenseview.ble.model.SimpleSummaryModel;
import com.epson.pulsenseview.ble.utility.BinUtils;
import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;

/**
 * 活動量計と通信し、データを取得するサービス
 * 動作終了時はブロードキャストメッセージを送出
 */
public abstract class MeterGraphWebService extends IntentService {
    /**
     * toDate, toDateString and toTimeString parse and format every date string in this class in
     * this zone. Conversion to local time happens only when an entity's start date is set, through
     * DateTimeConvertHelper.UTC2Local, so all grouping, slot arithmetic and day comparisons work
     * on UTC wall-clock values.
     */
    static final TimeZone TIME_ZONE_UTC = AppTimeZone.UTC;
    private static final long ONE_DAY_L = 24L;
    private static final float ONE_DAY_F = 24.0F;
    private static final int ONE_DAY_I = 24;

    /**
     * Paging values sent with every web request. onHandleIntent resets limit, offset and order to
     * LIMIT_MAX, 0 and ORDER_ASC for each intent, so a single call asks for at most 100 records
     * per category, in ascending order.
     */
    private static final String ORDER_ASC = "asc";
    private static final String ORDER_DESC = "desc";
    private static final int LIMIT_MAX = 100;
    /**
     * Inclusive bounds of a usable heart rate. isValidPulse and the zone checks treat any pulse
     * outside 28..240 as not measured, and a zone limit outside the same range turns off the zone
     * classification for that comparison.
     */
    private static final int PULSE_LIMIT_MAX = 240;
    private static final int PULSE_LIMIT_MIN = 28;

    private static final int PROGRESS_SIMPLE_SUMMARY = 30;
    private static final String SIMPLE_SUMMARY_SUPPORT_VERSION = "01.14";
    /**
     * init opens this with true, and only processDailySummary writes to it. Every other read and
     * write in this class goes to cacheDatabase, which init opens with false.
     */
    private Database workDatabase;

    /**
     * UTC day strings set in onHandleIntent before any process method runs. For a start day D and
     * numberOfDays 7, from is D, to is D+6 and dayBefore is D-1. The process and build methods
     * read these fields instead of taking parameters, so the fields describe only the intent now
     * being handled.
     */
    String from = null;
    String to = null;
    String dayBefore = null;
    /**
     * Midnight (UTC) of the request's "today" value, or null when the request carries none.
     * onHandleIntent uses it to choose between the device-merge path and the plain web path for
     * one day, and processDaysMergedData uses it to decide whether the range contains today.
     */
    private Date today = null; // 今日

    int limit = LIMIT_MAX;
    int offset = 0;
    String order = ORDER_ASC;
    boolean isUseCache = false;
    Database cacheDatabase;

    /**
     * Completion flags for the BLE requests. Each flag is cleared before its request, then set
     * true either by the request's callback or directly when BLE is unusable. A sleep loop on the
     * worker thread polls the flag, so a flag that is never set keeps that loop waiting.
     */
    boolean isAccumulateDailyCallback = false; // BLE Accumulate Daily Callback
    boolean isSimpleSummarySizeCallback = false;
    boolean isSimpleSummaryCallback = false;
    private CallbackForwarderFactory callbackForwarder = new CallbackForwarderFactory();

    boolean isSleepSummaryIndexCallback = false;
    /**
     * Block ids from the sleep-summary index table callback, or null when the table is empty.
     * processSimpleSummary reads one sleep record per id, and the id count is added to totalCount
     * so each block moves progress by one step.
     */
    List<Integer> sleepSummaryIndexes = null;
    boolean isSleepSummaryCallback = false;

    boolean isEventMarkerIndexCallback = false;
    /**
     * Block ids from the event-marker index table, or null when there are none. Each id is read
     * once with BleReader.readEventMarker and adds one step to the progress count.
     */
    List<Integer> eventMarkerIndexes = null;
    boolean isEventMarkerCallback = false;

    boolean isWorkoutIndexCallback = false;
    /**
     * Workout block ids from the index table. Unlike the other index callbacks, processWorkout
     * sets totalCount to their count instead of adding to it.
     */
    List<Integer> workoutIndexes = null;
    boolean isWorkoutCallback = false;
    /**
     * Ids of workout blocks whose start and end already match a cached workout. After every block
     * has been read, processWorkout sends the set-upload-flag request for exactly these ids, one
     * at a time.
     */
    ArrayList<Integer> mSameWorkoutIndexes;
    boolean isSetWorkoutUploadFlagCallback;

    /**
     * One-day results written by buildOneDay and raised to device totals in
     * processDailySummaryMergedData. sendBroadcast attaches them when numberOfDays is 1. init
     * replaces them, so an intent never reports the previous intent's values.
     */
    private WEDataDailyStressEntity dailyStressEntity = new WEDataDailyStressEntity();
    private WEDataDailyStepEntity dailyStepEntity = new WEDataDailyStepEntity();
    private WEDataDailyExerciseEntity dailyExerciseEntity = new WEDataDailyExerciseEntity();
    private WEDataDailyCalorieEntity dailyCalorieEntity = new WEDataDailyCalorieEntity();
    private WEDataDailySleepEntity dailySleepEntity = new WEDataDailySleepEntity();

    /**
     * Multi-day results from buildDays and processDaysMergedData. sendBroadcast attaches them for
     * any numberOfDays other than 1, and init recreates them for each intent.
     */
    private WEDataStressEntity stressEntity = new WEDataStressEntity();
    private WEDataStepEntity stepEntity = new WEDataStepEntity();
    private WEDataExerciseEntity exerciseEntity = new WEDataExerciseEntity();
    private WEDataCalorieEntity calorieEntity = new WEDataCalorieEntity();
    private WEDataSleepEntity sleepEntity = new WEDataSleepEntity();

    /**
     * Per-date cache of the expanded per-cycle pulse list built by getDailyPulses. The graph
     * builders receive clones, so the timetable types each builder sets do not leak into another
     * graph built from the same date. init clears the cache for each intent.
     */
    private Map<String, List<MeasureCyclePulse>> cacheMeasureCyclePulseList = new HashMap<>();
    /**
     * Memo of parsed dates, keyed by the date string alone or by date and time joined. init does
     * not clear it, so entries stay for the lifetime of the service instance and repeated strings
     * skip parsing.
     */
    private Map<String, Date> cacheDate = new HashMap<>();
    /**
     * No shown code assigns this, so it stays false and the build methods publish the merged
     * web-plus-summary values rather than the summary-only ones.
     */
    private boolean isShowSimpleOnly = false;

    /**
     * Progress counters kept as floats so that nowCount / totalCount is a fraction. For example, a
     * successful size request adds 30, and five sleep blocks plus three event markers add 8,
     * giving 38. Once the simple summary sets nowCount to 30, the percent is floor(30 / 38 * 80) +
     * 20 = 83.
     */
    float totalCount = 0;
    float nowCount = 0;

    // コンストラクタ
    public MeterGraphWebService() {
        // IntentService uses this name for its single worker thread, which handles intents one
        // after another. Instance fields are therefore only ever shared between one request and
        // the BLE callbacks it starts.
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    /**
     * Supplies the subclass's list of cancelled request ids. isCancelRequest and processCancel
     * hold the list's monitor while they read or change it, so other code that touches the list
     * should lock the same object.
     */
    protected abstract List<String> getCancelRequestList();

    /**
     * 自分が要求したリクエストかどうかを判定
     */
    protected boolean isCancelRequest(String requestId) {

        // Matches by prefix: a request is cancelled when its id starts with any listed entry, so
        // an entry "graph" also cancels "graph-7". An empty list always gives false. When
        // processCancel calls this while already holding the monitor, the lock is simply
        // re-entered, which Java allows.
        List<String> cancelRequestList = getCancelRequestList();
        synchronized (cancelRequestList) {
            if (!cancelRequestList.isEmpty()){
                for(String str : cancelRequestList){
                    if (requestId.startsWith(str)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * リクエストメッセージがCANCELの場合の専用処理
     * @param request
     * @return true : 以降の処理を実行しない, false : メッセージ処理を進める
     */
    protected boolean processCancel(MeterGraphServiceRequestEntity request){
        // Acts only while the list has entries. A CANCEL message removes the first exact match of
        // its own id and is consumed. Any other message is dropped when its id has a cancelled
        // prefix. With an empty list this returns false for every message.
        List<String> cancelRequestList = getCancelRequestList();
        synchronized (cancelRequestList) {
            if (!cancelRequestList.isEmpty()) {
                if (request.getMeterData() == MeterData.CANCEL) {
                    // CANCELの場合
                    int idx = cancelRequestList.indexOf(request.getRequestId());
                    if (idx >= 0) {
                        //同じリクエストがあったら削除
                        cancelRequestList.remove(idx);
                    }
                    return  true;
                } else if (isCancelRequest(request.getRequestId())) {
                    //同じインテントが来たらキャンセル
                    return  true;
                }
            }
            return  false;
        }
    }

    public void init() {
        // Both databases are reopened for every intent, and the flags, result entities, pulse
        // cache and progress counters are reset, so nothing from a previous request shows through.
        // onHandleIntent calls this before the cancel check.
        workDatabase = Database.open(true);
        cacheDatabase = Database.open(false);

        isAccumulateDailyCallback = false;
        isSimpleSummarySizeCallback = false;
        isSimpleSummaryCallback = false;
        isSleepSummaryIndexCallback = false;
        isEventMarkerIndexCallback = false;
        isSleepSummaryCallback = false;
        isEventMarkerCallback = false;
        isWorkoutIndexCallback = false;
        dailyStressEntity = new WEDataDailyStressEntity();
        dailyStepEntity = new WEDataDailyStepEntity();
        dailyExerciseEntity = new WEDataDailyExerciseEntity();
        dailyCalorieEntity = new WEDataDailyCalorieEntity();
        dailySleepEntity = new WEDataDailySleepEntity();

        stressEntity = new WEDataStressEntity();
        stepEntity = new WEDataStepEntity();
        exerciseEntity = new WEDataExerciseEntity();
        calorieEntity = new WEDataCalorieEntity();
        sleepEntity = new WEDataSleepEntity();

        cacheMeasureCyclePulseList = new HashMap<>();
        isUseCache = false;
        totalCount = 0;
        nowCount = 0;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MeterGraphServiceRequestEntity request;
        MeterGraphServiceResponseEntity response;

        // Marks the start of the total timing; processDailySummaryMergedData records the matching
        // end lap.
        TimeMeasurementHelper.lap("meter.sync.total", LogUtils.m() + ":start");
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));

        // The request arrives as a serializable extra named "request". When it is missing, nothing
        // is processed and no broadcast is sent.
        request = (MeterGraphServiceRequestEntity) intent.getSerializableExtra("request");

        if (request != null) {
            // init runs before the cancel check, so even a request that is then dropped reopens
            // the databases and clears the previous results.
            init();

            if (processCancel(request)) {
                return ;
            }

            // The response starts as SUCCESS with ERROR_NONE. Each process method downgrades the
            // status and error when one of its steps fails.
            response = new MeterGraphServiceResponseEntity();
            response.setMeterStatus(MeterStatus.SUCCESS);
            response.setLocalError(LocalError.ERROR_NONE);

            // The request's start time is in local milliseconds. local2UTC keeps the same
            // wall-clock day, and endDate adds numberOfDays - 1 days so the range is inclusive: a
            // one-day request has to equal from.
            Date startDate = DateTimeConvertHelper.local2UTC(new Date(request.getStartDate()));
            Date endDate = UTCCalendarUtils.addDate(startDate, request.getNumberOfDays().intValue() - 1);
            from = toDateString(startDate);
            to = toDateString(endDate);
            dayBefore = toDateString(UTCCalendarUtils.addDate(startDate, -1));

            // 当日判定
            if (request.getToday() != null) {
                // Today is truncated to midnight so that equalDays here and the millisecond range
                // test in processDaysMergedData compare whole days.
                today = DateTimeConvertHelper.local2UTC(new Date(request.getToday()));
                today = UTCCalendarUtils.setMidnight(today);
            } else {
                today = null;
            }

            // Reset here because the paging values are instance state read by every web request.
            limit = LIMIT_MAX;
            offset = 0;
            order = ORDER_ASC;
            response.setRequestEntity(request);
            MeterGraphServiceResponseEntity response2;

            // WEB fetches from the server and refreshes part of the cache. CACHE only reads the
            // cache. SIMPLE_SUMMARY and WORKOUT read the device over BLE. DAILY_SUMMARY stores the
            // device's running totals. DAILY_SUMMARY_MERGED combines server data with those
            // totals. Single-day requests go to the one-day builders and all others to the
            // multi-day ones.
            switch (request.getMeterData()) { // リクエスト種別によって動作を振り分け
                case WEB:
                    if (request.getNumberOfDays() == 1) {
                        response2 = processOneDay(response);
                    } else {
                        response2 = processDays(response);
                    }
                    break;

                case CACHE:
                    if (request.getNumberOfDays() == 1) {
                        response2 = processCacheOneDay(response);
                    } else {
                        response2 = processCacheDays(response);
                    }
                    break;

                case SIMPLE_SUMMARY:
                    response2 = processSimpleSummary(response);
                    break;

                // 日次集計処理
                case DAILY_SUMMARY:
                    response2 = processDailySummary(response);
                    break;

                case WORKOUT:
                    response2 = processWorkout(response);
                    break;

                case DAILY_SUMMARY_MERGED:
                    if (request.getNumberOfDays() == 1) {
                        // For one day, device totals are merged only when the day is today,
                        // because the accumulators read in processDailySummaryMergedData are the
                        // device's running totals for the current day. A past day is served from
                        // the web path alone.
                        if (today != null && UTCCalendarUtils.equalDays(startDate, today)) {
                            response2 = processDailySummaryMergedData(response); // This is today.
                        } else {
                            response2 = processOneDay(response); // This is not today. Call processOneDay.
                        }
                    } else {
                        response2 = processDaysMergedData(response);
                    }
                    break;

                default:
                    // Any MeterData value without a case here ends with BadLogicException, and no
                    // broadcast is sent.
                    throw new BadLogicException();
            }
            // Passing null keeps the request's own MeterData in the message, unlike the progress
            // broadcasts, which pass UPLOADING.
            sendBroadcast(response2, null);
        }
    }

    /*******************************************************************************************************************
     * 画面表示要求が来たら、以下にて処理振り分け
     *******************************************************************************************************************/

    private MeterGraphServiceResponseEntity processOneDay(MeterGraphServiceResponseEntity response) {
        // Fetches every category for one day from the server, refreshes the cached event markers
        // and sleep records from the reply, then builds the one-day entities with buildOneDay. A
        // failed fetch returns FAILED with WEB_COMMUNICATION_FAIL before anything is cached or
        // built.
        TimeMeasurementHelper.lap("meter.sync", "processOneDay start");
        // 各種アクティビティデータを取得
        SrcRecords srcRecords = new SrcRecords();
        // Each WebRequestThread constructor sends its request, blocks until that single model
        // stops, and then copies the records into srcRecords. The categories below are therefore
        // fetched one after another, and the later waitResponse over this list mainly confirms
        // that every one succeeded.
        final List<WebRequestThread> requests = new ArrayList<>();

        // 各カテゴリーでサーバーにデータ取得依頼
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // ActivitySummaryWebRequest
                model.requestActivitySummary(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // ActivitySummaryWebResponse
                srcRecords.setPulsesSummary(model.getActivitySummary().getRecords(WorkPulsesSummaryRecordEntity.class));
            }
        });
        // Pulses are requested from dayBefore to from because the sleep plot in buildOneDay spans
        // the previous evening as well as this day.
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // PulsesWebRequest
                model.requestPulses(dayBefore, from, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // PulsesWebResponse
                srcRecords.setPulses(model.getPulses().getRecords(WorkPulsesRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // BasicInfoWebRequest
                model.requestBasicInfo(limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // BasicInfoWebResponse
                srcRecords.setBasicInfo(model.getBasicInfo().getRecords(WorkBasicInfoRecordEntity.class));
            }
        });
        // Goal, physical fitness and body weight are requested for the single day from..from.
        // Sleep and sleep summary use to..to, which equals from when numberOfDays is 1.
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // GoalWebRequest
                model.requestGoal(from, from, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // GoalWebResponse
                srcRecords.setGoal(model.getGoal().getRecords(WorkGoalRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {

                // PhysicalFitnessWebRequest
                model.requestPhysicalFitness(from, from, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // PhysicalFitnessWebResponse
                srcRecords.setPhysicalFitness(model.getPhysicalFitness().getRecords(WorkPhysicalFitnessRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // SleepWebRequest
                model.requestSleep(to, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // SleepWebResponse
                srcRecords.setSleep(model.getSleep().getRecords(WorkSleepRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // SleepsSummaryWebRequest
                model.requestSleepsSummary(to, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // SleepsSummaryWebResponse
                srcRecords.setSleepSummary(model.getSleepsSummary().getRecords(WorkSleepsSummaryRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // MealWebRequest
                model.requestMeal(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // MealWebResponse
                srcRecords.setMeal(model.getMeal().getRecords(WorkMealRecordEntity.class));
            }
        });
        // Account has no date range. buildOneDay uses its first record for sex and birth date in
        // the resting-calorie formulas.
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // AccountWebRequest
                model.requestAccount(null, null, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // AccountWebResponse
                srcRecords.setAccount(model.getAccount().getRecords(WorkAccountRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // BodyWeightWebRequest
                model.requestBodyWeight(from, from, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // BodyWeightWebResponse
                srcRecords.setWeight(model.getBodyWeight().getRecords(WorkBodyWeightRecordEntity.class));
            }
        });

        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // EventMarkerWebRequest
                model.requestEventMarker(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // EventMarkerWebResponse
                srcRecords.setEventMarker(model.getEventMarkers().getRecords(WorkEventMarkerRecordEntity.class));
            }
        });

        // サーバー応答待ち
        if (!waitResponse(requests, response.getRequestEntity().getRequestId())) {
            // When any category fails, nothing is cached or built. sendBroadcast then sends the
            // message without entities, because it attaches them only on SUCCESS.
            response.setMeterStatus(MeterStatus.FAILED);
            response.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return response;
        }

        // カレンダーイベントマーカー上書き保存
        CacheEventMarkerRecordsModel.replaceAll(cacheDatabase, srcRecords.getEventMarker());
        // カレンダーイベントマーカー取得
        srcRecords.setEventMarker(CacheEventMarkerRecordsModel.select(cacheDatabase, from));
        // 睡眠データ上書き保存
        try {
            // As with the event markers just above, where the server list replaces the cache and
            // is then reread for from, the server's sleep rows for the range are deleted, replaced
            // and read back inside one transaction. The list passed on therefore holds whatever
            // select returns after the refresh. If any step throws, endTransaction in finally runs
            // without setTransactionSuccessful and the changes roll back.
            cacheDatabase.beginTransaction();
            CacheSleepRecordsModel.deleteWeb(cacheDatabase, from, to);
            CacheSleepRecordsModel.replaceAll(cacheDatabase, srcRecords.getSleep());
            // 睡眠データ取得
            srcRecords.setSleep(CacheSleepRecordsModel.select(cacheDatabase, from, to));
            cacheDatabase.setTransactionSuccessful();
        } finally {
            cacheDatabase.endTransaction();
        }

        // サーバー応答を元に、バックエンドでの処理を開始
        final List<WorkPulsesRecordEntity> srcPulses = new ArrayList<>(srcRecords.getPulses());
        // This second-form WebRequestThread runs request and response at construction without
        // waiting. It receives a copy of the pulse list taken before buildOneDay normalises and
        // splits srcRecords' own pulses.
        requests.add(new WebRequestThread(srcRecords, srcPulses) {
            @Override
            protected void request() {
                // DailyExerciseWebRequest
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // DailyExerciseWebResponse
            }
        });
        // 収集済みのデータでローカルに集計する
        if(srcRecords.getWeight().isEmpty()) {
            // When the server has no weight for the day, the last cached weight is used. The
            // resting-calorie formulas need account, basic info and weight all present, so they
            // still get a value.
            srcRecords.setWeight(CacheBodyWeightRecordsModel.selectLast(cacheDatabase));
        }
        // Device simple summaries are loaded for dayBefore..to because buildOneDay reads both
        // today's and yesterday's summary when filling the sleep plot.
        buildOneDay(response, srcRecords, new SimpleSummaryMap(CacheSimpleSummaryRecordModel.select(cacheDatabase, dayBefore, to)));

        // 1つでもリクエストを出していたら待つ
        waitResponse(requests, response.getRequestEntity().getRequestId());
        TimeMeasurementHelper.lap("meter.sync", "processOneDay end");
        return response;
    }

    private MeterGraphServiceResponseEntity processDays(MeterGraphServiceResponseEntity response) {
        // Follows the processOneDay pattern over the whole range. It asks for meal and sleep
        // summaries instead of individual meals and sleep records, skips event markers, and leaves
        // the cache untouched before buildDays aggregates per day.
        TimeMeasurementHelper.lap("meter.sync", "processDays start");
        // 各種アクティビティデータを取得
        SrcRecords srcRecords = new SrcRecords();
        final List<WebRequestThread> requests = new ArrayList<>();

        TimeMeasurementHelper.lap("meter.sync", "WebRequest start");
        // 各カテゴリーでサーバーにデータ取得依頼
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // ActivitySummaryWebRequest
                model.requestActivitySummary(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // ActivitySummaryWebResponse
                srcRecords.setPulsesSummary(model.getActivitySummary().getRecords(WorkPulsesSummaryRecordEntity.class));
            }
        });
        // Pulses cover only from..to here, because the multi-day build has no sleep plot and does
        // not need the previous day.
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // PulsesWebRequest
                model.requestPulses(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // PulsesWebResponse
                srcRecords.setPulses(model.getPulses().getRecords(WorkPulsesRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // BasicInfoWebRequest
                model.requestBasicInfo(limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // BasicInfoWebResponse
                srcRecords.setBasicInfo(model.getBasicInfo().getRecords(WorkBasicInfoRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // GoalWebRequest
                model.requestGoal(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // GoalWebResponse
                srcRecords.setGoal(model.getGoal().getRecords(WorkGoalRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // PhysicalFitnessWebRequest
                model.requestPhysicalFitness(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // PhysicalFitnessWebResponse
                srcRecords.setPhysicalFitness(model.getPhysicalFitness().getRecords(WorkPhysicalFitnessRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // AccountWebRequest
                model.requestAccount(null, null, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // AccountWebResponse
                srcRecords.setAccount(model.getAccount().getRecords(WorkAccountRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // BodyWeightWebRequest
                model.requestBodyWeight(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // BodyWeightWebResponse
                srcRecords.setWeight(model.getBodyWeight().getRecords(WorkBodyWeightRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // MealsSummaryWebRequest
                model.requestMealsSummary(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // MealsSummaryWebResponse
                srcRecords.setMealSummary(model.getMealsSummary().getRecords(WorkMealsSummaryRecordEntity.class));
            }
        });
        requests.add(new WebRequestThread(response, srcRecords) {
            @Override
            protected void request() {
                // SleepsSummaryWebRequest
                model.requestSleepsSummary(from, to, limit, offset, order);
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // SleepsSummaryWebResponse
                srcRecords.setSleepSummary(model.getSleepsSummary().getRecords(WorkSleepsSummaryRecordEntity.class));
            }
        });

        // サーバー応答待ち
        if (!waitResponse(requests, response.getRequestEntity().getRequestId())) {
            response.setMeterStatus(MeterStatus.FAILED);
            response.setLocalError(LocalError.WEB_COMMUNICATION_FAIL);
            return response;
        }

        // Logs how many pulse records the server returned before normalisation and splitting
        // change the count.
        LogUtils.d("pulses list size =  webpf " + srcRecords.getPulses().size() );

        TimeMeasurementHelper.lap("meter.sync", "web response end");

        final List<WorkPulsesRecordEntity> srcPulses = new ArrayList<>(srcRecords.getPulses());
        requests.add(new WebRequestThread(srcRecords, srcPulses) {
            @Override
            protected void request() {
                // DailyExerciseWebRequest
            }

            @Override
            protected void response(SrcRecords srcRecords) {
                // DailyExerciseWebResponse
            }
        });
        // Same weight fallback as the one-day path, so resting calories can still be computed when
        // the range has no weight entry.
        if (srcRecords.getWeight().isEmpty()) {
            srcRecords.setWeight(CacheBodyWeightRecordsModel.selectLast(cacheDatabase));
        }
        // 収集済みのデータでローカルに集計する
        buildDays(response, srcRecords, new SimpleSummaryMap(CacheSimpleSummaryRecordModel.select(cacheDatabase, from, to)));

        // 1つでもリクエストを出していたら待つ
        waitResponse(requests, response.getRequestEntity().getRequestId());
        // Closes the timing for this path; the response is returned even though the final
        // waitResponse result is not checked.
        TimeMeasurementHelper.lap("meter.sync", "processDays end");
        return response;
    }

    private MeterGraphServiceResponseEntity processCacheOneDay(MeterGraphServiceResponseEntity response) {
        // Builds the one-day view from cached rows only, with no network traffic. There is no
        // failure branch, so the response keeps SUCCESS whatever the cache holds.
        TimeMeasurementHelper.lap("meter.sync", LogUtils.m() + ":start");
        // キャッシュされている各種アクティビティデータを取得
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":start");

        SrcRecords srcRecords = new SrcRecords();
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":new srcRecords");
        srcRecords.setPulsesSummary(CachePulsesSummaryRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":pulsessummary");
        // As on the web path, pulses start at dayBefore so the sleep plot can reach into the
        // previous evening.
        srcRecords.setPulses(CachePulsesRecordsModel.select(cacheDatabase, dayBefore, to));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":pulse");
        srcRecords.setBasicInfo(CacheBasicInfoRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":basicInfo");
        srcRecords.setGoal(CacheGoalRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":goal");
        srcRecords.setPhysicalFitness(CachePhysicalFitnessRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":physicalfitness");
        // Sleep records and summaries are read for from..to; for one day that is the single
        // requested date.
        srcRecords.setSleep(CacheSleepRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":sleep");
        srcRecords.setSleepSummary(CacheSleepsSummaryRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":sleepsummary");
        srcRecords.setMeal(CacheMealRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":meal");
        srcRecords.setAccount(CacheAccountRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":account");
        // Only the most recent weight is read, whatever its date, for use in the resting-calorie
        // formulas.
        srcRecords.setWeight(CacheBodyWeightRecordsModel.selectLast(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadonecath", LogUtils.m() + ":weight");
        // Event markers are selected by the start day only.
        srcRecords.setEventMarker(CacheEventMarkerRecordsModel.select(cacheDatabase, from));

        buildOneDay(response, srcRecords, new SimpleSummaryMap(CacheSimpleSummaryRecordModel.select(cacheDatabase, dayBefore, to)));
        TimeMeasurementHelper.lap("meter.sync", LogUtils.m() + ":end");
        return response;
    }

    private MeterGraphServiceResponseEntity processCacheDays(MeterGraphServiceResponseEntity response) {
        // Multi-day counterpart reading the cached summaries for the range; like the one-day cache
        // path, it has no failure branch.
        TimeMeasurementHelper.lap("meter.sync", "processCacheDays start");
        // キャッシュされている各種アクティビティデータを取得
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":start");
        SrcRecords srcRecords = new SrcRecords();
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":new srcRecords");
        srcRecords.setPulsesSummary(CachePulsesSummaryRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":pulsessummary");
        srcRecords.setBasicInfo(CacheBasicInfoRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":basicInfo");
        srcRecords.setGoal(CacheGoalRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":goal");
        srcRecords.setPhysicalFitness(CachePhysicalFitnessRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":physicalfitness");
        srcRecords.setAccount(CacheAccountRecordModel.selectAll(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":account");
        srcRecords.setWeight(CacheBodyWeightRecordsModel.selectLast(cacheDatabase));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":weight");
        srcRecords.setMealSummary(CacheMealsSummaryRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":mealsummary");
        srcRecords.setSleepSummary(CacheSleepsSummaryRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":sleepsummary");
        // Pulses are read for from..to only, matching what processDays fetches, since buildDays
        // has no sleep plot.
        srcRecords.setPulses(CachePulsesRecordsModel.select(cacheDatabase, from, to));
        TimeMeasurementHelper.lap("meter.sync.loadcath", LogUtils.m() +  ":pulse");

        buildDays(response, srcRecords, new SimpleSummaryMap(CacheSimpleSummaryRecordModel.select(cacheDatabase, from, to)));
        TimeMeasurementHelper.lap("meter.sync", "processCacheDays end");
        return response;
    }

    // サーバー応答待ち
    // メインスレッドの実行をブロック、サーバー側でレスポンス同期処理を呼ばないとデッドロックの可能性
    private boolean waitResponse(List<WebRequestThread> requests, String requestId) {
        // Busy-waits, checking every 1 ms, until no model in the list reports alive. It then
        // succeeds only if every entry succeeded, and an empty list returns true at once.
        boolean allAlive;
        do {
            allAlive = false;
            for (WebRequestThread r : requests) {
                // While requestId matches the cancel list, every pass cancels any entry whose web
                // request is GET_PULSE, so only the pulse download is interrupted; the other
                // categories run to completion.
                if (isCancelRequest(requestId)
                        && r.getModel() != null
                        && r.getModel().getWebRequest() != null
                        && r.getModel().getWebRequest().getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PULSE) {
                    r.modelCancel();
                }
                allAlive |= r.isAlive();
            }
            if (!allAlive) {
                break;
            }
            try {
                // An InterruptedException is printed and the loop continues, so interrupting the
                // worker does not end the wait.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        // Success is checked only after everything has stopped, so one failed category makes the
        // whole wait fail even when the others returned data.
        for (WebRequestThread r : requests) {
            if (!r.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    /*******************************************************************************************************************
     * 1日表示の時の集計処理
     *******************************************************************************************************************/
    private void buildOneDay(MeterGraphServiceResponseEntity response, SrcRecords srcRecords, SimpleSummaryMap simpleSummaryMap) {
        // Turns srcRecords for the day `from` into the five daily* entities: stress, steps,
        // exercise, calories and sleep, each with totals and a 144-slot plot of 10-minute pulse
        // averages. Once the web-based values are set, each block that has today's device simple
        // summary rebuilds the same figures from it. For each slot or field it then keeps the web
        // value when valid, and otherwise the summary value or the larger of the two. It writes
        // only this instance's daily* entities.
        TimeMeasurementHelper.lap("meter.sync", "buildOneDay start");
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":start");

        List<PlotPulseEntity> stressPlotPulses;
        WorkDailyStressEntity dailyDataStress;
        List<StepEntity> hourlySteps;
        List<PlotPulseEntity> stepPlotPulses;
        WorkDailyExerciseEntity dailyDataExercise;
        DayByDayPulsesRecords records;
        WorkDailyCalorieEntity dailyCalorieEntity;
        List<CalorieEntity>  hourlyCalories;
        WorkDailySleepEntity dailySleepEntity;
        List<PlotPulseEntity> mergedPlotPulses;
        List<PlotPulseEntity> simplePlotPulses;
        Date date;

        // Order matters here. Normalising first aligns record times to a 4-second grid and trims
        // the comma lists to one length. Splitting then cuts records at hour boundaries. Finally
        // the halves are grouped by their own start date, so a record crossing midnight lands
        // partly on each day.
        srcRecords.setPulses(normalizeHourPulsesRecord(srcRecords.getPulses()));
        srcRecords.setPulses(splitHourPulsesRecord(srcRecords.getPulses()));
        records =  divideDayByDayPulsesRecord(srcRecords.getPulses());

        // ストレスの集計
        dailyDataStress = new WorkDailyStressEntity();
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":normalize");
        // Sums the mental stress durations over today's records. records.get(from) returns an
        // empty list when there are none, which gives totals of 0.
        Long elevatedDuration = 0L;
        Long relaxedDuration = 0L;
        for (WorkPulsesRecordEntity record : records.get(from)) {
            elevatedDuration += record.getMentalHighStressDuration();
            relaxedDuration += record.getMentalLowStressDuration();
        }

        dailyDataStress.setElevatedDuration(elevatedDuration);
        dailyDataStress.setRelaxedDuration(relaxedDuration);
        // Entity start dates are the local-time milliseconds of the UTC midnight of from.
        date = DateTimeConvertHelper.UTC2Local(toDate(from));
        dailyDataStress.setStartDate(date.getTime());
        dailyStressEntity.setDailyDataStress(dailyDataStress);
        // エクササイズ
        getDailyExercise(srcRecords.getPulsesSummary(), records.get(from), srcRecords.getGoal());
        stressPlotPulses = new ArrayList<>();
        // Replaces the empty list from the previous line with a 144-entry plot classified by
        // stress trend.
        stressPlotPulses = getDailyStressPlotPulses(from, records.get(from));
        dailyStressEntity.setPlotPulses(stressPlotPulses);
        // The marker list is reversed in place before being attached, so srcRecords now holds the
        // reversed order too.
        List<WorkEventMarkerRecordEntity> eventMarkers = srcRecords.getEventMarker();
        Collections.reverse(eventMarkers);
        dailyStressEntity.setEventMarkers(eventMarkers);
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":stress");

        // ステップ数
        hourlySteps = new ArrayList<>();
        // Builds 24 hourly step totals, one per UTC hour of the records' start times.
        hourlySteps = getHourlySteps(records.get(from));
        dailyStepEntity.setHourlySteps(hourlySteps);
        stepPlotPulses = new ArrayList<>();
        stepPlotPulses = getDailyStepPlotPulses(from, records.get(from));
        dailyStepEntity.setPlotPulses(stepPlotPulses);
        WorkDailyStepEntity workDailyStepEntity = new WorkDailyStepEntity();
        // Targets come from the first goal record only; a null value leaves the entity's default.
        if (!srcRecords.getGoal().isEmpty() &&
                srcRecords.getGoal().get(0).getStep() != null) {
            workDailyStepEntity.setTargetStep(srcRecords.getGoal().get(0).getStep());
        }
        // Daily distance and step sum come from the first activity summary record, not from adding
        // up the hourly records.
        if (!srcRecords.getPulsesSummary().isEmpty() &&
                srcRecords.getPulsesSummary().get(0).getDistance() != null) {
            workDailyStepEntity.setDistance(srcRecords.getPulsesSummary().get(0).getDistance());
        }
        if (!srcRecords.getPulsesSummary().isEmpty() &&
                srcRecords.getPulsesSummary().get(0).getStep() != null) {
            workDailyStepEntity.setStepSum(srcRecords.getPulsesSummary().get(0).getStep());
        }
        date = DateTimeConvertHelper.UTC2Local(toDate(from));
        workDailyStepEntity.setStartDate(date.getTime());
        dailyStepEntity.setDailyStepEntity(workDailyStepEntity);
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":step");

        // エクササイズ
        dailyDataExercise = new WorkDailyExerciseEntity();
        // Copies zone durations from the last summary record into the shared exercise entity,
        // which then becomes dailyDataExercise for the merge below.
        setDailyExerciseEntity(srcRecords.getPulsesSummary());
        dailyDataExercise = dailyExerciseEntity.getDailyExerciseEntity();
        List<PlotPulseEntity> dailyExercisePlotPulses = new ArrayList<>();
        List<WorkPulsesRecordEntity> originalPulses = records.get(from);
        // getDailyPulses returns clones, so the exercise classification below does not change the
        // cached slots that the stress, step and sleep plots also use.
        List<MeasureCyclePulse> allPulses = getDailyPulses(from, originalPulses);
        // The day's highest and lowest per-cycle pulses are passed as the upper and lower limits
        // when classifying exercise slots in the plot, and they are compared again with the
        // summary's limits further down.
        final Long maxPulse = CollectionAggregateHelper.maxLongValue(allPulses, ((infoRecord) -> infoRecord.getPulse()));
        final Long minPulse = CollectionAggregateHelper.minLongValue(allPulses, ((infoRecord) -> infoRecord.getPulse()));
        dailyExercisePlotPulses = getDailyExercisePlotPulses(from, allPulses, maxPulse, minPulse, originalPulses);
        dailyExerciseEntity.setPlotPulses(dailyExercisePlotPulses);

        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":exercise");
        // カロリー
        dailyCalorieEntity = new WorkDailyCalorieEntity();

        // Burn and intake targets come from the first goal record, and active calories from the
        // first summary record; nulls leave the defaults.
        if (!srcRecords.getGoal().isEmpty() &&
                srcRecords.getGoal().get(0).getCalorieOut() != null) {
            dailyCalorieEntity.setTargetBurnCalorie(srcRecords.getGoal().get(0).getCalorieOut());
        }
        if (!srcRecords.getPulsesSummary().isEmpty() &&
                srcRecords.getPulsesSummary().get(0).getExerciseCalorieOut() != null) {
            dailyCalorieEntity.setActiveCalorieSum(srcRecords.getPulsesSummary().get(0).getExerciseCalorieOut());
        }
        if (!srcRecords.getGoal().isEmpty() &&
                srcRecords.getGoal().get(0).getCalorieIn() != null) {
            dailyCalorieEntity.setTargetTakenCalorie(srcRecords.getGoal().get(0).getCalorieIn());
        }
        date = DateTimeConvertHelper.UTC2Local(toDate(from));
        dailyCalorieEntity.setStartDate(date.getTime());

        this.dailyCalorieEntity.setDailyCalorieEntity(dailyCalorieEntity);
        hourlyCalories = new ArrayList<>();
        // Each hourly entry carries resting, active and taken calories for one UTC hour of the
        // day.
        hourlyCalories = getHourlyCalories(srcRecords, records.get(from));
        this.dailyCalorieEntity.setHourlyCalories(hourlyCalories);
        // The resting sum uses isNew true. In that mode, measured time caps each pulse record at
        // one hour, and a past day is guaranteed at least one full day's resting value.
        dailyCalorieEntity.setRestingCalorieSum(getDailyCalories(srcRecords, toDate(from),
                (!srcRecords.getPulsesSummary().isEmpty()) ? srcRecords.getPulsesSummary().get(0) : null, records.get(from), true));
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":carorie");

        // 睡眠
        dailySleepEntity = getDailyDataSleep(
                srcRecords.getSleep(),
                srcRecords.getSleepSummary(),
                srcRecords.getPhysicalFitness());
        // Sleep takes the same local start date as the other entities, although its records can
        // begin on the previous day.
        date = DateTimeConvertHelper.UTC2Local(toDate(from));
        dailySleepEntity.setStartDate(date.getTime());
        this.dailySleepEntity.setDailyDataSleep(dailySleepEntity);
        // The sleep plot covers only first sleep to last wakeup, in 10-minute slots, and is empty
        // when either end is unknown.
        this.dailySleepEntity.setPlotPulses(getDailySleepPlotPulses(records, srcRecords.getSleep(), dailySleepEntity));
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":sleep");

        // 空腹時心拍数を設定
        if (!srcRecords.getPhysicalFitness().isEmpty() &&
                srcRecords.getPhysicalFitness().get(0).getHrRest() != null) {
            // The resting heart rate from the first physical fitness record is copied to the
            // stress, exercise and sleep entities when present.
            this.dailyStressEntity.getDailyDataStress().setHrRest(srcRecords.getPhysicalFitness().get(0).getHrRest());
            this.dailyExerciseEntity.getDailyExerciseEntity().setHrRest(srcRecords.getPhysicalFitness().get(0).getHrRest());
            this.dailySleepEntity.getDailyDataSleep().setHrRest(srcRecords.getPhysicalFitness().get(0).getHrRest());
        }

        TimeMeasurementHelper.lap("meter.sync", "buildOneDay end");
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":common");
        TimeMeasurementHelper.lap("meter.sync.calc.one", LogUtils.m() + ":end");
        // Device simple summaries keyed by date string; either may be null. Every merge block
        // below is skipped when today's summary is missing.
        SimpleSummaryParseRecordEntity todaySimpleSummary = simpleSummaryMap.get(from);
        SimpleSummaryParseRecordEntity yesterdaySimpleSummary = simpleSummaryMap.get(dayBefore);
        // Stress
        if (todaySimpleSummary != null) {
            // The summary's pulse grid has one row per hour and one column per 10-minute slot.
            // Walking rows then columns flattens it into the same order as the 144-slot web plot.
            // A slot with an invalid pulse becomes an empty entity with no pulse and no type.
            Long highDuration = 0L;
            Long lowDuration = 0L;

            highDuration = todaySimpleSummary.getMentalHighStressDuration();
            lowDuration = todaySimpleSummary.getMentalLowStressDuration();
            WorkDailyStressEntity summarystressEntity = new WorkDailyStressEntity();

            summarystressEntity.setElevatedDuration(highDuration);
            summarystressEntity.setRelaxedDuration(lowDuration);
            date = DateTimeConvertHelper.UTC2Local(toDate(from));
            summarystressEntity.setStartDate(date.getTime());
            Long[][] pulses = todaySimpleSummary.getPulses();
            String[][] trends = todaySimpleSummary.getActivityTrends();
            simplePlotPulses = new ArrayList<>();
            for (int i = 0; i < pulses.length; i++) {
                for (int ii = 0; ii < pulses[i].length; ii++) {
                    PlotPulseEntity plotPulseEntity = new PlotPulseEntity();
                    Long pulse = pulses[i][ii];
                    String trend = trends[i][ii];
                    if (isValidPulse(pulse)) {
                        plotPulseEntity.setPulse(pulse);

                        if (!StringUtils.isEmpty(trend)) {
                            // A relaxing trend maps to RelaxingTime and a mental stress trend to
                            // MentalStressTime. Any other non-empty trend gives MeasuredTime, and
                            // an empty trend leaves the type unset.
                            plotPulseEntity.setTimetableType(TimetableType.NotSpecificTime.name());
                            if (trend.equals(ActivityTrend.RELAXING.getValue())) {
                                plotPulseEntity.setTimetableType(TimetableType.RelaxingTime.name());
                            } else if (trend.equals(ActivityTrend.MENTAL_STRESS.getValue())) {
                                plotPulseEntity.setTimetableType(TimetableType.MentalStressTime.name());
                            } else {
                                plotPulseEntity.setTimetableType(TimetableType.MeasuredTime.name());
                            }
                        }
                    }
                    simplePlotPulses.add(plotPulseEntity);
                }
            }

            // For each slot, the web plot entry is kept when its pulse is valid; otherwise the
            // summary entry is used. Both lists hold 144 entries, one per 10-minute slot.
            mergedPlotPulses = new ArrayList<>();
            for (int i = 0; i < stressPlotPulses.size(); i++) {
                PlotPulseEntity plot = stressPlotPulses.get(i);
                if (stressPlotPulses.get(i) != null) {
                    if (stressPlotPulses.get(i) != null && simplePlotPulses.get(i) != null) {
                        if (isValidPulse(stressPlotPulses.get(i).getPulse())) {
                            plot = stressPlotPulses.get(i);
                        } else {
                            plot = simplePlotPulses.get(i);
                        }
                    }
                } else {
                    plot = simplePlotPulses.get(i);
                }
                mergedPlotPulses.add(plot);

            }

            // Daily durations take the larger of the web sum and the summary value. For example,
            // 1200 s of elevated time from the web against 1500 s from the summary gives 1500.
            if (summarystressEntity.getElevatedDuration() > dailyDataStress.getElevatedDuration()) {
                dailyDataStress.setElevatedDuration(summarystressEntity.getElevatedDuration());
            }
            if (summarystressEntity.getRelaxedDuration() > dailyDataStress.getRelaxedDuration()) {
                dailyDataStress.setRelaxedDuration(summarystressEntity.getRelaxedDuration());
            }
            // The flag chooses whether the published stress view is summary-only or the merged
            // one; as shown it is always the merged one.
            if (isShowSimpleOnly) {
                dailyStressEntity.setPlotPulses(simplePlotPulses);
                dailyStressEntity.setDailyDataStress(summarystressEntity);
            } else {
                dailyStressEntity.setPlotPulses(mergedPlotPulses);
                dailyStressEntity.setDailyDataStress(dailyDataStress);
            }
        }

        // Step
        if (todaySimpleSummary != null) {

            List<StepEntity> summarystepEntity = new ArrayList<>();
            // Summary steps become hourly StepEntity items numbered by array position, matching
            // the order of the web hourly list.
            Long[] steps = todaySimpleSummary.getSteps();
            for (int i = 0; i < steps.length; i++) {
                StepEntity stepEntity = new StepEntity();
                stepEntity.setOrderNo((long) i);
                stepEntity.setStep(steps[i]);
                summarystepEntity.add(stepEntity);
            }

            Long[][] pulses = todaySimpleSummary.getPulses();
            String[][] trends = todaySimpleSummary.getActivityTrends();
            simplePlotPulses = new ArrayList<>();
            for (int i = 0; i < pulses.length; i++) {
                for (int ii = 0; ii < pulses[i].length; ii++) {
                    PlotPulseEntity plotPulseEntity = new PlotPulseEntity();
                    Long pulse = pulses[i][ii];
                    String trend = trends[i][ii];
                    if (isValidPulse(pulse)) {
                        plotPulseEntity.setPulse(pulse);
                        if (!StringUtils.isEmpty(trend)) {
                            // In the step plot, any non-empty trend marks a slot as MeasuredTime;
                            // there is no finer split here.
                            plotPulseEntity.setTimetableType(TimetableType.MeasuredTime.name());
                        }
                    }
                    simplePlotPulses.add(plotPulseEntity);
                }
            }

            // Daily totals as the device reports them, to be compared field by field with the web
            // totals below.
            WorkDailyStepEntity sEntity = new WorkDailyStepEntity();
            sEntity.setStepSum(todaySimpleSummary.getTotalStep());
            sEntity.setDistance(todaySimpleSummary.getDistance());
            date = DateTimeConvertHelper.UTC2Local(toDate(from));
            sEntity.setStartDate(date.getTime());

            mergedPlotPulses = new ArrayList<>();
            // Uses the same slot rule as the stress merge: a valid web pulse wins, otherwise the
            // summary slot is used.
            for (int i = 0; i < stressPlotPulses.size(); i++) {
                PlotPulseEntity plot = stepPlotPulses.get(i);
                if (stepPlotPulses.get(i) != null) {
                    if (stepPlotPulses.get(i) != null && simplePlotPulses.get(i) != null) {
                        if (isValidPulse(stepPlotPulses.get(i).getPulse())) {
                            plot = stepPlotPulses.get(i);
                        } else {
                            plot = simplePlotPulses.get(i);
                        }
                    }
                } else {
                    plot = simplePlotPulses.get(i);
                }
                mergedPlotPulses.add(plot);
            }

            // For each hour, the web StepEntity is updated in place with the larger step count and
            // the larger distance; for example, 300 web steps against 450 from the summary gives
            // 450. An hour missing from the web list takes the summary entry.
            List<StepEntity> mergedStep = new ArrayList<>();
            for (int i = 0; i < hourlySteps.size(); i++) {
                StepEntity step = hourlySteps.get(i);
                if (hourlySteps.get(i) == null) {
                    step = summarystepEntity.get(i);
                } else {
                    if (hourlySteps.get(i) != null && summarystepEntity.get(i) != null) {
                        if (summarystepEntity.get(i).getStep() > hourlySteps.get(i).getStep()) {
                            step.setStep(summarystepEntity.get(i).getStep());
                        } else {
                            step.setStep(hourlySteps.get(i).getStep());
                        }
                        if (summarystepEntity.get(i).getDistance() > hourlySteps.get(i).getDistance()) {
                            step.setDistance(summarystepEntity.get(i).getDistance());
                        } else {
                            step.setDistance(hourlySteps.get(i).getDistance());
                        }
                    }
                }
                mergedStep.add(step);
            }

            // Daily step sum and distance are each raised to the summary value only when that
            // value is larger.
            if (sEntity.getStepSum() > workDailyStepEntity.getStepSum()) {
                workDailyStepEntity.setStepSum(sEntity.getStepSum());
            }
            if (sEntity.getDistance() > workDailyStepEntity.getDistance()) {
                workDailyStepEntity.setDistance(sEntity.getDistance());
            }
            if (isShowSimpleOnly) {
                dailyStepEntity.setHourlySteps(summarystepEntity);
                dailyStepEntity.setPlotPulses(simplePlotPulses);
                dailyStepEntity.setDailyStepEntity(sEntity);
            } else {
                dailyStepEntity.setHourlySteps(mergedStep);
                dailyStepEntity.setPlotPulses(mergedPlotPulses);
                dailyStepEntity.setDailyStepEntity(workDailyStepEntity);
            }
        }

        // Exercise
        if (todaySimpleSummary != null) {
            // Zone durations are taken straight from today's summary.
            Long belowDuration = 0L;
            Long zoneDuration = 0L;
            Long aerobicDuration = 0L;
            Long anaerobicDuration = 0L;
            Long maximumDuration = 0L;
            Long aboveDuration = 0L;
            Long hearRateUpperValue = 0L;
            Long hearRateLowerValue = 0L;

            belowDuration = todaySimpleSummary.getBelowZoneDuration();
            zoneDuration = todaySimpleSummary.getFatBurnZoneDuration();
            aerobicDuration = todaySimpleSummary.getAerobicZoneDuration();
            anaerobicDuration = todaySimpleSummary.getAnaaerobicZoneDuration();
            maximumDuration = todaySimpleSummary.getMaximumZoneDuration();

            // Above-zone time is maximum + anaerobic + aerobic; for example, 120 + 300 + 600 =
            // 1020 seconds.
            aboveDuration = maximumDuration + anaerobicDuration + aerobicDuration;
            // Zone limits from the device summary. They classify the summary's own plot slots
            // first and are then adjusted against the web extremes.
            hearRateUpperValue = todaySimpleSummary.getUpperZoneLimit();
            hearRateLowerValue = todaySimpleSummary.getLowerZoneLimit();

            WorkDailyExerciseEntity exerciseEntity = new WorkDailyExerciseEntity();
            exerciseEntity.setBelowDuration(belowDuration);
            exerciseEntity.setZoneDuration(zoneDuration);
            exerciseEntity.setAerobicDuration(aerobicDuration);
            exerciseEntity.setAnaerobicDuration(anaerobicDuration);
            exerciseEntity.setMaximumDuration(maximumDuration);
            exerciseEntity.setAboveDuration(aboveDuration);

            date = DateTimeConvertHelper.UTC2Local(toDate(from));
            exerciseEntity.setStartDate(date.getTime());

            Long[][] pulses = todaySimpleSummary.getPulses();
            String[][] trends = todaySimpleSummary.getActivityTrends();
            simplePlotPulses = new ArrayList<>();
            for (int i = 0; i < pulses.length; i++) {
                for (int ii = 0; ii < pulses[i].length; ii++) {
                    PlotPulseEntity plotPulseEntity = new PlotPulseEntity();
                    Long pulse = pulses[i][ii];
                    String trend = trends[i][ii];
                    if (isValidPulse(pulse)) {
                        plotPulseEntity.setPulse(pulse);
                        plotPulseEntity.setTrend(trend);
                        if (!StringUtils.isEmpty(trend)) {
                            // Only activity or physical-stress slots get an exercise type, checked
                            // in this order. A pulse above the upper limit is max fat burn, one
                            // between the lower and upper limits inclusive is fat burn, and one
                            // below the lower limit is non-fat-burn. Anything else, such as limits
                            // outside 28..240, is MeasuredTime. With limits 100 and 130, pulses of
                            // 140, 115 and 90 give the three types in turn.
                            if (trend.equals(ActivityTrend.ACT_PLUS.getValue()) || trend.equals(ActivityTrend.PHYSICAL_STRESS.getValue())) {
                                plotPulseEntity.setTimetableType(TimetableType.NotSpecificTime.name());
                                if (isExerciseTImeMaxFatBurn(plotPulseEntity, hearRateUpperValue, hearRateLowerValue)) {
                                    plotPulseEntity.setTimetableType(TimetableType.ExerciseTIme_MaxFatBurn.name());
                                } else if (isExerciseTimeFatBurn(plotPulseEntity, hearRateUpperValue, hearRateLowerValue)) {
                                    plotPulseEntity.setTimetableType(TimetableType.ExerciseTime_FatBurn.name());
                                } else if (isExerciseTimeNonFatBurn(plotPulseEntity, hearRateUpperValue, hearRateLowerValue)) {
                                    plotPulseEntity.setTimetableType(TimetableType.ExerciseTime_NonFatBurn.name());
                                } else {
                                    plotPulseEntity.setTimetableType(TimetableType.MeasuredTime.name());
                                }
                            }
                        }
                    }
                    simplePlotPulses.add(plotPulseEntity);
                }
            }

            mergedPlotPulses = new ArrayList<>();
            // The summary limits are replaced by the day's web extremes unless they lie further
            // out. The upper limit stays only when it is valid and above maxPulse, and the lower
            // only when it is valid and below minPulse. With maxPulse 160, an upper limit of 150
            // becomes 160 while 170 stays. When maxPulse is null, a valid limit stays and an
            // invalid one becomes null.
            if (maxPulse == null ? !isValidPulse(hearRateUpperValue) : maxPulse == null || hearRateUpperValue ==
                    null || hearRateUpperValue <= maxPulse || !isValidPulse(hearRateUpperValue)) {
                hearRateUpperValue = maxPulse;
            }
            if (minPulse == null ? !isValidPulse(hearRateLowerValue) : minPulse == null || hearRateLowerValue ==
                    null || hearRateLowerValue >= minPulse || !isValidPulse(hearRateLowerValue)) {
                hearRateLowerValue = minPulse;
            }
            // Merges slot by slot like the other plots, then reclassifies activity slots with the
            // adjusted limits, whichever source supplied the slot.
            for (int i = 0; i < dailyExercisePlotPulses.size(); i++) {
                PlotPulseEntity plot = dailyExercisePlotPulses.get(i);
                if (dailyExercisePlotPulses.get(i) == null) {
                    plot = simplePlotPulses.get(i);
                } else {
                    if (dailyExercisePlotPulses.get(i) != null && simplePlotPulses.get(i) != null) {
                        if (isValidPulse(dailyExercisePlotPulses.get(i).getPulse())) {
                            plot = dailyExercisePlotPulses.get(i);
                        } else {
                            plot = simplePlotPulses.get(i);
                        }
                        String trend = plot.getTrend();
                        if (trend != null && (trend.equals(ActivityTrend.ACT_PLUS.getValue()) || trend.equals(ActivityTrend.PHYSICAL_STRESS.getValue()))
                                ) {
                            plot.setTimetableType(TimetableType.NotSpecificTime.name());
                            if (isExerciseTImeMaxFatBurn(plot, hearRateUpperValue, hearRateLowerValue)) {
                                plot.setTimetableType(TimetableType.ExerciseTIme_MaxFatBurn.name());
                            } else if (isExerciseTimeFatBurn(plot, hearRateUpperValue, hearRateLowerValue)) {
                                plot.setTimetableType(TimetableType.ExerciseTime_FatBurn.name());
                            } else if (isExerciseTimeNonFatBurn(plot, hearRateUpperValue, hearRateLowerValue)) {
                                plot.setTimetableType(TimetableType.ExerciseTime_NonFatBurn.name());
                            } else {
                                plot.setTimetableType(TimetableType.MeasuredTime.name());
                            }
                        }
                    }
                }
                mergedPlotPulses.add(plot);
            }

            // If the summary's above-zone total is larger, aerobic, anaerobic, maximum and
            // above-zone are all taken from it together, so the four values come from one source.
            // Below-zone and fat-burn time are compared separately.
            if (dailyDataExercise != null) {
                if (exerciseEntity.getAboveDuration() > dailyDataExercise.getAboveDuration()) {
                    dailyDataExercise.setAerobicDuration(exerciseEntity.getAerobicDuration());
                    dailyDataExercise.setAnaerobicDuration(exerciseEntity.getAnaerobicDuration());
                    dailyDataExercise.setMaximumDuration(exerciseEntity.getMaximumDuration());
                    dailyDataExercise.setAboveDuration(exerciseEntity.getAboveDuration());
                }

                if (exerciseEntity.getBelowDuration() > dailyDataExercise.getBelowDuration()) {
                    dailyDataExercise.setBelowDuration(exerciseEntity.getBelowDuration());
                }

                if (exerciseEntity.getZoneDuration() > dailyDataExercise.getZoneDuration()) {
                    dailyDataExercise.setZoneDuration(exerciseEntity.getZoneDuration());
                }
            }
            if (isShowSimpleOnly) {
                dailyExerciseEntity.setDailyExerciseEntity(exerciseEntity);
                dailyExerciseEntity.setPlotPulses(simplePlotPulses);
            } else {
                dailyExerciseEntity.setDailyExerciseEntity(dailyDataExercise);
                dailyExerciseEntity.setPlotPulses(mergedPlotPulses);
            }
        }
        // Calorie
        if (todaySimpleSummary != null) {
            // Calorie block, comparing device-derived resting and active totals with the web-based
            // ones.
            Long restingCalorieSum = 0L;
            Long activeCalorieSum = 0L;
            WorkDailyCalorieEntity calorieEntity = new WorkDailyCalorieEntity();

            todaySimpleSummary.getTotalStaticCalorieOut();
            // Resting calories from the device's static total, plus the profile-based share of
            // unmeasured time (see getSimpleDailyCalories).
            restingCalorieSum = getSimpleDailyCalories(srcRecords, toDate(from), simpleSummaryMap, true);
            activeCalorieSum = todaySimpleSummary.getTotalExerciseCalorieOut();

            calorieEntity.setRestingCalorieSum(restingCalorieSum);
            calorieEntity.setActiveCalorieSum(activeCalorieSum);

            // Hourly device calories, each hour topped up with profile-based resting calories for
            // unmeasured time.
            List<CalorieEntity> simpleCalorieEntity = getSimpleHourlyCalories(srcRecords, todaySimpleSummary);

            List<CalorieEntity> mergedCalories = new ArrayList<>();
            // For each hour, the web CalorieEntity is updated in place with the larger active and
            // the larger resting value; taken calories stay from the web side.
            for (int i = 0; i < hourlyCalories.size(); i++) {
                CalorieEntity calorie = hourlyCalories.get(i);
                if (hourlyCalories.get(i) == null) {
                    calorie = simpleCalorieEntity.get(i);
                } else {
                    if (hourlyCalories.get(i) != null && simpleCalorieEntity.get(i) != null) {
                        if (simpleCalorieEntity.get(i).getActiveCalorie() > hourlyCalories.get(i).getActiveCalorie()) {
                            calorie.setActiveCalorie(simpleCalorieEntity.get(i).getActiveCalorie());
                        } else {
                            calorie.setActiveCalorie(hourlyCalories.get(i).getActiveCalorie());
                        }
                        if (simpleCalorieEntity.get(i).getRestingCalorie() > hourlyCalories.get(i).getRestingCalorie()) {
                            calorie.setRestingCalorie(simpleCalorieEntity.get(i).getRestingCalorie());
                        } else {
                            calorie.setRestingCalorie(hourlyCalories.get(i).getRestingCalorie());
                        }
                    }
                }
                mergedCalories.add(calorie);
            }

            // Daily resting and active sums are each raised to the summary total only when that
            // total is larger.
            if (calorieEntity.getRestingCalorieSum() > dailyCalorieEntity.getRestingCalorieSum()) {
                dailyCalorieEntity.setRestingCalorieSum(calorieEntity.getRestingCalorieSum());

            }
            if (calorieEntity.getActiveCalorieSum() > dailyCalorieEntity.getActiveCalorieSum()) {
                dailyCalorieEntity.setActiveCalorieSum(calorieEntity.getActiveCalorieSum());
            }

            if (isShowSimpleOnly) {
                this.dailyCalorieEntity.setDailyCalorieEntity(calorieEntity);
                this.dailyCalorieEntity.setHourlyCalories(simpleCalorieEntity);
            } else {
                this.dailyCalorieEntity.setDailyCalorieEntity(dailyCalorieEntity);
                this.dailyCalorieEntity.setHourlyCalories(mergedCalories);
            }
        }

        // Sleep
        if ((dailySleepEntity.getFirstSleep() != null) && (dailySleepEntity.getLastWakeup() != null)) {
            // Fills gaps in the sleep plot from the device summaries of yesterday and today; web
            // slots with a valid pulse are kept.
            List<PlotPulseEntity> plotPlus = this.dailySleepEntity.getPlotPulses();

            // Positions are counted from midnight of dayBefore. If first sleep is at 23:35 of that
            // day, the difference is 1415 minutes, so begin is 141 and summary position 141 maps
            // to plot index 0.
            Date date2 = UTCCalendarUtils.roundDownMinute(toDate(dayBefore));
            Date sleepFirstSleep = UTCCalendarUtils.roundDownMinute(DateTimeConvertHelper.makeDateObject(dailySleepEntity.getFirstSleep(), TIME_ZONE_UTC));

            Long[][][] pulses = new Long[2][][];
            // A missing summary is replaced by an empty 24 by 6 grid. Its null pulses fail
            // isValidPulse, so it fills nothing.
            Long[][] yesterdayPulses = (yesterdaySimpleSummary != null) ? yesterdaySimpleSummary.getPulses() : new Long[24][6];
            pulses[0] = yesterdayPulses;
            Long[][] todayPulses = (todaySimpleSummary != null) ? todaySimpleSummary.getPulses() : new Long[24][6];
            pulses[1] = todayPulses;

            String[][][] trends = new String[2][][];
            String[][] yesterdayTrends = (yesterdaySimpleSummary != null) ? yesterdaySimpleSummary.getActivityTrends() : new String[24][6];
            trends[0] = yesterdayTrends;
            String[][] todayTrends = (todaySimpleSummary != null) ? todaySimpleSummary.getActivityTrends() : new String[24][6];
            trends[1] = todayTrends;

            // calendar and calenderNext bound the current 10-minute slot and advance with pos, so
            // isSleepTime can test whether any sleep record overlaps that slot.
            UTCCalendarUtils calendar = new UTCCalendarUtils(date2);
            UTCCalendarUtils calenderNext = new UTCCalendarUtils(date2).addMinute(10);
            long begin = (UTCCalendarUtils.differenceMinutes(date2, sleepFirstSleep)) / 10;
            long pos = 0;
            for (int i = 0; i < 2; i++) {
                for (int ii = 0; ii < pulses[i].length; ii++) {
                    for (int iii = 0; iii < pulses[i][ii].length; iii++) {
                        int index = (int) (pos - begin);
                        // Positions before first sleep or past the end of the plot are skipped;
                        // the two days give 288 positions in all.
                        if (0 <= index && index < plotPlus.size()) {
                            PlotPulseEntity entity = plotPlus.get(index);
                            if (entity == null || !isValidPulse(entity.getPulse())) {
                                Long pulse = pulses[i][ii][iii];
                                String trend = trends[i][ii][iii];
                                if (isValidPulse(pulse)) {
                                    entity = new PlotPulseEntity();
                                    entity.setPulse(pulse);
                                    entity.setTrend(trend);
                                    entity.setTimetableType(TimetableType.NotSpecificTime.name());
                                    // A filled slot stays NotSpecificTime unless a sleep record
                                    // overlaps it. It then becomes DeepSleepTime for a deep-sleep
                                    // trend and MeasuredSleepTime otherwise.
                                    if (isSleepTime(calendar.getTime(), calenderNext.getTime(), srcRecords.getSleep())) {
                                        if (trend != null && !StringUtils.isEmpty(trend) && trend.equals(ActivityTrend.DEEP_SLEEP.getValue())) {
                                            entity.setTimetableType(TimetableType.DeepSleepTime.name());
                                        } else {
                                            entity.setTimetableType(TimetableType.MeasuredSleepTime.name());
                                        }
                                    }
                                    plotPlus.set(index, entity);
                                }
                            }
                        }
                        pos++;
                        calendar.addMinute(10);
                        calenderNext.addMinute(10);
                    }
                }
            }

            this.dailySleepEntity.setPlotPulses(plotPlus);
        }
    }

    /*******************************************************************************************************************
     * 2週、月・年表示の時の集計処理
     *******************************************************************************************************************/
    private void buildDays(MeterGraphServiceResponseEntity response, SrcRecords srcRecords, SimpleSummaryMap simpleSummaryMap) {
        // Builds the multi-day stress, step, exercise, calorie and sleep lists, one entry per day
        // from the request's start date. It works first from server summaries and pulse records,
        // then from device simple summaries and locally stored sleep records, and finally merges
        // the two per field. Days without data stay null, so a list index always equals the day
        // offset.
        TimeMeasurementHelper.lap("meter.sync", "buildDays start");
        TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":start");
        StressDurationEntity stressDuration;
        StepEntity stepEntityS;
        ExerciseDurationEntity exerciseDuration;
        SleepDurationEntity sleepDuration;
        DayByDayPulsesRecords records;

        MeterGraphServiceRequestEntity request = response.getRequestEntity();
        // The start midnight is recomputed from the request the same way onHandleIntent derives
        // from, so it matches toDate(from).
        Date requestDate = UTCCalendarUtils.setMidnight(DateTimeConvertHelper.local2UTC(new Date(request.getStartDate())));
        Long numberOfDays = request.getNumberOfDays();

        List<StressDurationEntity> durations = new ArrayList<>();
        List<StepEntity> dailySteps = new ArrayList<>();
        List<ExerciseDurationEntity> dailyDurations = new ArrayList<>();
        List<CalorieEntity> dailyCalories = new ArrayList<>();
        List<SleepDurationEntity> sleeps = new ArrayList<>();

        List<WorkPulsesSummaryRecordEntity> pulsesSummaryRecords = srcRecords.getPulsesSummary();

        List<WorkPhysicalFitnessRecordEntity> physicalFitnessRecords = srcRecords.getPhysicalFitness();
        List<WorkGoalRecordEntity> goals = srcRecords.getGoal();
        int stressLap = 0;
        int stepLap = 0;
        int exerciseLap = 0;
        int calorieLap = 0;
        int sleepLap = 0;
        int commonLap = 0;

        commonLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":new list");

        TimeMeasurementHelper.lap("meter.sync", "pulses normalize start");
        // Same normalise, split and group pipeline as buildOneDay, so each day's pulse records
        // fall within single hours and are keyed by their start date.
        srcRecords.setPulses(normalizeHourPulsesRecord(srcRecords.getPulses()));
        TimeMeasurementHelper.lap("meter.sync", "pulses normalize");
        srcRecords.setPulses(splitHourPulsesRecord(srcRecords.getPulses()));
        TimeMeasurementHelper.lap("meter.sync", "pulses division");
        records = divideDayByDayPulsesRecord(srcRecords.getPulses());
        TimeMeasurementHelper.lap("meter.sync", "pulses normalize end");
        TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":normalize");

        Date countDate;
        countDate = UTCCalendarUtils.setMidnight(new Date(requestDate.getTime()));
        commonLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":new countDate");
        // The loop variable offset shadows the paging field of the same name. countDate advances
        // one UTC day per iteration, starting at the request's midnight.
        for (long offset = 0; offset < numberOfDays; offset++, countDate = UTCCalendarUtils.addDate(countDate, 1)) {
            CalorieEntity dailyCalorie = new CalorieEntity();
            commonLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":init");
            // Stress,Step,exercise
            stressDuration = null;
            stepEntityS = null;
            exerciseDuration = null;
            // The first summary record whose date matches the day wins. It supplies stress, step,
            // exercise and calorie values at once, and a day with no match leaves those null.
            for (WorkPulsesSummaryRecordEntity summaryRecord : pulsesSummaryRecords) {
                if (UTCCalendarUtils.equalDays(countDate, toDate(summaryRecord.getDate()))) {
                    // Stress
                    stressDuration = new StressDurationEntity();
                    stressDuration.setDailyElevatedDuration(summaryRecord.getMentalHighStressDuration());
                    stressDuration.setDailyRelaxedDuration(summaryRecord.getMentalLowStressDuration());
                    stressLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":stress");
                    // Step
                    stepEntityS = new StepEntity();
                    stepEntityS.setStep(summaryRecord.getStep());
                    stepEntityS.setDistance(summaryRecord.getDistance());
                    stepLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":step");
                    //Exercise
                    exerciseDuration = new ExerciseDurationEntity();
                    exerciseDuration.setDailyMaximumDuration(summaryRecord.getMaximumZoneDuration());
                    exerciseDuration.setDailyAnaerobicDuration(summaryRecord.getAnaerobicZoneDuration());
                    exerciseDuration.setDailyAerobicDuration(summaryRecord.getAerobicZoneDuration());
                    exerciseDuration.setDailyZoneDuration(summaryRecord.getFatBurnZoneDuration());
                    exerciseDuration.setDailyBelowDuration(summaryRecord.getBelowZoneDuration());
                    exerciseLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":exercise");
                    // Carorie
                    if (summaryRecord.getTotalCalorieOut() != null && summaryRecord.getExerciseCalorieOut() != null)
                        dailyCalorie.setActiveCalorie(summaryRecord.getExerciseCalorieOut());

                    // Resting calories use isNew false: the profile value is floored and measured
                    // time comes from uncapped record intervals.
                    dailyCalorie.setRestingCalorie(getDailyCalories(srcRecords, countDate, summaryRecord,
                            records.get(summaryRecord.getDate()), false));
                    calorieLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":calorie");

                    break;
                }
            }
            TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":WorkPulsesSummaryRecordEntity loop end");
            // sleep
            sleepDuration = null;
            // A sleep summary counts for the day its sleep ends, so a night that ends in the
            // morning belongs to that morning's day. Restless time is L1 plus awake time.
            for (WorkSleepsSummaryRecordEntity summaryRecord : srcRecords.getSleepSummary()) {
                if (UTCCalendarUtils.equalDays(countDate, toDate(summaryRecord.getEndDate()))) {
                    sleepDuration = new SleepDurationEntity();
                    sleepDuration.setStillDuration(summaryRecord.getDurationL4());
                    sleepDuration.setRestlessDuration(summaryRecord.getDurationL1() + summaryRecord.getAwakeDuration());
                    break;
                }
            }
            sleepLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":sleepsummary");

            for (WorkMealsSummaryRecordEntity mealsSummaryRecord : srcRecords.getMealSummary()) {
                // Meal summaries are matched on the exact milliseconds of start midnight plus the
                // offset in days; both sides are UTC midnights.
                Date d = new Date(requestDate.getTime() + 24L * offset * 60L * 60L * 1000L);
                if (d.getTime() == toDate(mealsSummaryRecord.getDate()).getTime()) {
                    dailyCalorie.setTakenCalorie(mealsSummaryRecord.getCalorieIn());
                    break;
                }
            }
            calorieLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":mealsummary");
            // A day with no summary record, or whose computed resting value is 0, is recomputed
            // from pulse records alone.
            if (dailyCalorie.getRestingCalorie() == 0) {
                dailyCalorie.setRestingCalorie(getDailyCalories(srcRecords, countDate, null
                        , records.get(toDateString(countDate)), false));
            }
            calorieLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":calcmealsummary");

            // Null entries are appended as well, so each list keeps exactly numberOfDays items in
            // day order.
            durations.add(stressDuration);
            dailySteps.add(stepEntityS);
            dailyDurations.add(exerciseDuration);
            dailyCalories.add(dailyCalorie);
            sleeps.add(sleepDuration);
        }

        TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":setentity" +
                " stress = " + stressLap +
                " step = " + stepLap +
                " exercise = " + exerciseLap +
                " carorie = " + calorieLap +
                " sleep = " + sleepLap);
        stressEntity.setDurations(durations);
        // Every multi-day entity shares the same local-time start date.
        long date = DateTimeConvertHelper.UTC2Local(requestDate).getTime();
        stressEntity.setStartDate(date);
        stressEntity.setNumberOfDays(numberOfDays);
        stressLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":stresssummary");

        stepEntity.setStartDate(date);
        stepEntity.setNumberOfDays(numberOfDays);
        stepEntity.setDailySteps(dailySteps);
        // Targets come from the first goal record only, and each is set only when non-null.
        if (!goals.isEmpty() && goals.get(0).getStep() != null) {
            stepEntity.setTargetStep(goals.get(0).getStep());
        }
        stepLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":stepsummary");

        exerciseEntity.setStartDate(date);
        exerciseEntity.setNumberOfDays(numberOfDays);
        exerciseEntity.setDailyDurations(dailyDurations);
        if (!goals.isEmpty() && goals.get(0).getZoneDuration() != null) {
            exerciseEntity.setTargetZoneDuration(goals.get(0).getZoneDuration());
        }
        exerciseLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":exercisesummary");

        calorieEntity.setStartDate(date);
        calorieEntity.setNumberOfDays(numberOfDays);
        calorieEntity.setDailyCalories(dailyCalories);
        if (!goals.isEmpty() && goals.get(0).getCalorieOut() != null) {
            calorieEntity.setTargetBurnCalorie(goals.get(0).getCalorieOut());
        }
        if (!srcRecords.getGoal().isEmpty() &&
                srcRecords.getGoal().get(0).getCalorieIn() != null) {
            calorieEntity.setTargetTakenCalorie(srcRecords.getGoal().get(0).getCalorieIn());
        }
        calorieLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":caroriesummary");

        sleepEntity.setStartDate(date);
        sleepEntity.setNumberOfDays(numberOfDays);
        sleepEntity.setDurations(sleeps);
        sleepLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":sleepsummary");

        TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":end" +
                " stress = " + stressLap +
                " step = " + stepLap +
                " exercise = " + exerciseLap +
                " carorie = " + calorieLap +
                " sleep = " + sleepLap);

        // 空腹時心拍数を設定
        if (!physicalFitnessRecords.isEmpty() &&
                physicalFitnessRecords.get(0).getHrRest() != null) {
            // The resting heart rate from the first physical fitness record applies to the whole
            // range.
            stressEntity.setHrRest(physicalFitnessRecords.get(0).getHrRest());

            exerciseEntity.setHrRest(physicalFitnessRecords.get(0).getHrRest());

            sleepEntity.setHrRest(physicalFitnessRecords.get(0).getHrRest());
        }

        TimeMeasurementHelper.lap("meter.sync", "buildDays end");

        commonLap += TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":end");

        TimeMeasurementHelper.lap("meter.sync.calc.2do", LogUtils.m() + ":end" +
                " stress = " + stressLap +
                " step = " + stepLap +
                " exercise = " + exerciseLap +
                " carorie = " + calorieLap +
                " sleep = " + sleepLap +
                " common = " + commonLap);

        // Second pass over the same days, building parallel lists from device simple summaries and
        // local sleep rows.
        countDate = UTCCalendarUtils.setMidnight(new Date(requestDate.getTime()));
        List<StressDurationEntity> summaryStressEntity = new ArrayList<>();
        List<StepEntity> summaryStepEntity = new ArrayList<>();
        List<ExerciseDurationEntity> summaryExerciseEntity = new ArrayList<>();
        List<CalorieEntity> summaryCalorieEntity = new ArrayList<>();
        List<SleepDurationEntity> sleepDurationEntities = new ArrayList<>();

        // Sleep rows for the range are read with selectLocal. Each day sums all rows that end on
        // it, so several sleeps in one day add up, and a day with none stays null.
        List<WorkSleepRecordEntity> sleepRecord = CacheSleepRecordsModel.selectLocal(cacheDatabase, from, to);

        for (long i = 0; i < numberOfDays; i++, countDate = UTCCalendarUtils.addDate(countDate, 1)) {
            // Lookup by the toDateString form of the day; a missing summary leaves every summary
            // entry for that day null.
            SimpleSummaryParseRecordEntity summaryRecord = simpleSummaryMap.get(toDateString(countDate));

            Long belowDuration = 0L;
            Long zoneDuration = 0L;
            Long aerobicDuration = 0L;
            Long anaerobicDuration = 0L;
            Long maximumDuration = 0L;
            Long elevatedDuration = 0L;
            Long relaxedDuration = 0L;

            StressDurationEntity summaryStressDuration = null;
            StepEntity summaryStepDuration = null;
            ExerciseDurationEntity summaryExerciseDuration = null;
            CalorieEntity summaryCalorieDuration = null;
            if (summaryRecord != null) {
                summaryStressDuration = new StressDurationEntity();
                elevatedDuration = summaryRecord.getMentalHighStressDuration();
                relaxedDuration = summaryRecord.getMentalLowStressDuration();
                summaryStressDuration.setDailyElevatedDuration(elevatedDuration);
                summaryStressDuration.setDailyRelaxedDuration(relaxedDuration);

                summaryStepDuration = new StepEntity();
                summaryStepDuration.setStep(summaryRecord.getTotalStep());
                summaryStepDuration.setDistance(summaryRecord.getDistance());

                summaryExerciseDuration = new ExerciseDurationEntity();
                maximumDuration = summaryRecord.getMaximumZoneDuration();
                anaerobicDuration = summaryRecord.getAnaaerobicZoneDuration();
                aerobicDuration = summaryRecord.getAerobicZoneDuration();
                zoneDuration = summaryRecord.getFatBurnZoneDuration();
                belowDuration = summaryRecord.getBelowZoneDuration();
                summaryExerciseDuration.setDailyMaximumDuration(maximumDuration);
                summaryExerciseDuration.setDailyAnaerobicDuration(anaerobicDuration);
                summaryExerciseDuration.setDailyAerobicDuration(aerobicDuration);
                summaryExerciseDuration.setDailyZoneDuration(zoneDuration);
                summaryExerciseDuration.setDailyBelowDuration(belowDuration);


                summaryCalorieDuration = new CalorieEntity();
                summaryCalorieDuration.setActiveCalorie(summaryRecord.getTotalExerciseCalorieOut());
                // Resting calories from the device's static total plus the profile-based share of
                // unmeasured time, computed with isNew false.
                summaryCalorieDuration.setRestingCalorie(getSimpleDailyCalories(srcRecords, countDate, simpleSummaryMap, false));
            }

            SleepDurationEntity sleepDurationEntity = new SleepDurationEntity();
            boolean isSleepDuration = false;
            for (WorkSleepRecordEntity record : sleepRecord) {
                if (UTCCalendarUtils.equalDays(countDate, toDate(record.getEndDate()))) {
                    sleepDurationEntity.setStillDuration(sleepDurationEntity.getStillDuration() + record.getDurationL4());
                    sleepDurationEntity.setRestlessDuration(sleepDurationEntity.getRestlessDuration() + record.getDurationL1() + record.getAwakeDuration());
                    isSleepDuration = true;
                }
            }
            if (!isSleepDuration) {
                sleepDurationEntity = null;
            }

            summaryStressEntity.add(summaryStressDuration);
            summaryStepEntity.add(summaryStepDuration);
            summaryExerciseEntity.add(summaryExerciseDuration);
            summaryCalorieEntity.add(summaryCalorieDuration);
            sleepDurationEntities.add(sleepDurationEntity);
        }

        List<StressDurationEntity> mergedStress = new ArrayList<>();
        List<StepEntity> mergedStep = new ArrayList<>();
        List<ExerciseDurationEntity> mergedExercise = new ArrayList<>();
        List<CalorieEntity> mergedCalorie = new ArrayList<>();
        List<SleepDurationEntity> mergedSleep = new ArrayList<>();

        // A null web entry is replaced by the summary entry. Otherwise each field is raised to the
        // summary value only when that value is larger, changing the web entity in place.
        for (int i = 0; i < durations.size(); i++) {
            StressDurationEntity stress = durations.get(i);
            if (durations.get(i) == null) {
                stress = summaryStressEntity.get(i);
            } else {
                if (durations.get(i) != null && summaryStressEntity.get(i) != null) {
                    if (summaryStressEntity.get(i).getDailyElevatedDuration() > durations.get(i).getDailyElevatedDuration()) {
                        stress.setDailyElevatedDuration(summaryStressEntity.get(i).getDailyElevatedDuration());
                    }
                    if (summaryStressEntity.get(i).getDailyRelaxedDuration() > durations.get(i).getDailyRelaxedDuration()) {
                        stress.setDailyRelaxedDuration(summaryStressEntity.get(i).getDailyRelaxedDuration());
                    }
                }
            }
            mergedStress.add(stress);
        }
        for (int i = 0; i < dailySteps.size(); i++) {
            StepEntity step = dailySteps.get(i);
            if (dailySteps.get(i) == null) {
                step = summaryStepEntity.get(i);
            } else {
                if (dailySteps.get(i) != null && summaryStepEntity.get(i) != null) {
                    if (summaryStepEntity.get(i).getStep() > dailySteps.get(i).getStep()) {
                        step.setStep(summaryStepEntity.get(i).getStep());
                    }
                    if (summaryStepEntity.get(i).getDistance() > dailySteps.get(i).getDistance()) {
                        step.setDistance(summaryStepEntity.get(i).getDistance());
                    }
                }
            }
            mergedStep.add(step);
        }
        for (int i = 0; i < dailyDurations.size(); i++) {
            ExerciseDurationEntity exercise = dailyDurations.get(i);
            if (dailyDurations.get(i) == null) {
                exercise = summaryExerciseEntity.get(i);
            } else {
                if (dailyDurations.get(i) != null && summaryExerciseEntity.get(i) != null) {
                    // When the summary's above-zone total is larger, maximum, aerobic and
                    // anaerobic durations are copied together. Fat-burn and below-zone time are
                    // compared separately.
                    if (summaryExerciseEntity.get(i).getDailyAboveDuration() > dailyDurations.get(i).getDailyAboveDuration()) {
                        exercise.setDailyMaximumDuration(summaryExerciseEntity.get(i).getDailyMaximumDuration());
                        exercise.setDailyAerobicDuration(summaryExerciseEntity.get(i).getDailyAerobicDuration());
                        exercise.setDailyAnaerobicDuration(summaryExerciseEntity.get(i).getDailyAnaerobicDuration());
                    }
                    if (summaryExerciseEntity.get(i).getDailyZoneDuration() > dailyDurations.get(i).getDailyZoneDuration()) {
                        exercise.setDailyZoneDuration(summaryExerciseEntity.get(i).getDailyZoneDuration());
                    }
                    if (summaryExerciseEntity.get(i).getDailyBelowDuration() > dailyDurations.get(i).getDailyBelowDuration()) {
                        exercise.setDailyBelowDuration(summaryExerciseEntity.get(i).getDailyBelowDuration());
                    }
                }
            }
            mergedExercise.add(exercise);
        }
        for (int i = 0; i < dailyCalories.size(); i++) {
            CalorieEntity calorie = dailyCalories.get(i);
            if (dailyCalories.get(i) == null) {
                calorie = summaryCalorieEntity.get(i);
            } else {
                if (dailyCalories.get(i) != null && summaryCalorieEntity.get(i) != null) {
                    if (summaryCalorieEntity.get(i).getActiveCalorie() > dailyCalories.get(i).getActiveCalorie()) {
                        calorie.setActiveCalorie(summaryCalorieEntity.get(i).getActiveCalorie());
                    }
                    if (summaryCalorieEntity.get(i).getRestingCalorie() > dailyCalories.get(i).getRestingCalorie()) {
                        calorie.setRestingCalorie(summaryCalorieEntity.get(i).getRestingCalorie());
                    }
                }
            }
            mergedCalorie.add(calorie);
        }

        // Sleep merges by addition, not by maximum: a web still time of 300 and a local still time
        // of 120 give 420.
        for (int i = 0; i < numberOfDays; i++) {
            sleepDuration = sleeps.get(i);
            SleepDurationEntity summarysleepDuration = sleepDurationEntities.get(i);
            if (sleepDuration == null) {
                if (summarysleepDuration != null) {
                    sleepDuration = summarysleepDuration;
                } else {
                    sleepDuration = null;
                }
            } else {
                if (summarysleepDuration != null) {
                    sleepDuration.setRestlessDuration(sleepDuration.getRestlessDuration() + summarysleepDuration.getRestlessDuration());
                    sleepDuration.setStillDuration(sleepDuration.getStillDuration() + summarysleepDuration.getStillDuration());
                }
            }
            mergedSleep.add(sleepDuration);
        }

        // In the summary-only branch, sleep keeps the web-only list set earlier, since there is no
        // summary sleep list.
        if (isShowSimpleOnly) {
            stressEntity.setDurations(summaryStressEntity);
            stepEntity.setDailySteps(summaryStepEntity);
            exerciseEntity.setDailyDurations(summaryExerciseEntity);
            calorieEntity.setDailyCalories(summaryCalorieEntity);
        } else {
            stressEntity.setDurations(mergedStress);
            stepEntity.setDailySteps(mergedStep);
            exerciseEntity.setDailyDurations(mergedExercise);
            calorieEntity.setDailyCalories(mergedCalorie);
            sleepEntity.setDurations(mergedSleep);
        }
    }

    final boolean validateDate(SimpleDate date) {
        // Accepts years 2000..2099, months 1..12 and days 1..31 without checking month length, so
        // a 31st in a 30-day month still passes.
        int year = date.getYear() - 2000;
        int month = date.getMonth();
        int day = date.getDay();
        return year >= 0 && year <= 99 &&
                month > 0 && month <= 12 &&
                day > 0 && day <= 31;
    }

    final boolean validateVersion(int version) {
        int m = version;
        return m >= 0 && m <= 255 && m <= 0;
    }

     /*******************************************************************************************************************
     * SimpleSummayの取得
      *******************************************************************************************************************/
    private MeterGraphServiceResponseEntity processSimpleSummary(final MeterGraphServiceResponseEntity response) {
        //  initialized
        TimeMeasurementHelper.start("get.simplesummary", " : processSimpleSummary start");
        // Reads the device over BLE in a fixed order: size check, sleep-summary index,
        // event-marker index, the simple summaries, each sleep-summary block, each event marker;
        // it then rebuilds the display from the cache. Each step waits on its flag and returns the
        // response as soon as LocalError is not ERROR_NONE, so later steps are skipped and
        // anything already cached stays.
        List<SimpleSummaryRecordEntity> records;
        // Three empty records, one per summary index read below. A record that fails validation
        // stays empty but is still written to the cache.
        records = new ArrayList<>();
        BleBinder ble;
        ble = Global.getBle();
        //3days
        for (int i = 0; i < 3; i++) {
            SimpleSummaryRecordEntity record;
            record = new SimpleSummaryRecordEntity();
            records.add(record);
        }
        //sumary size get
        if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
            TimeMeasurementHelper.lap("get.simplesummary", " : get simpleSummary size start");
            // The reported size is not used. A successful request only adds 30 to totalCount,
            // which is the progress weight the simple-summary read claims when it later sets
            // nowCount to 30.
            ble.requestGetDataSize(DataClassId.SimpleSummary, 0, callbackForwarder.create(new BleGetSizeCallback() {
                @Override
                public void onComplete(LocalError localError, DataClassId dataClassId, int size) {
                    if (localError == LocalError.ERROR_NONE) {
                        MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                        meterGraphWebService.totalCount = meterGraphWebService.totalCount + 30.0f;
                    } else {
                        response.setMeterStatus(MeterStatus.FAILED);
                    }
                    response.setLocalError(localError);
                    MeterGraphWebService.this.isSimpleSummarySizeCallback = true;
                }
            }));
        } else {
            if (!ble.isBleEnabled()) {
                response.setLocalError(LocalError.BLE_UNAVAILALE);
                response.setMeterStatus(MeterStatus.FAILED);
            } else {
                response.setLocalError(LocalError.BLE_NOT_PAIRED);
                response.setMeterStatus(MeterStatus.FAILED);
            }
            isSimpleSummarySizeCallback = true;
        }
        // wait
        while (!isSimpleSummarySizeCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (response.getLocalError() != LocalError.ERROR_NONE) {
            return response;
        }
        // Fixed progress milestones of 4, 12 and 20 percent mark the setup steps; the proportional
        // part starts at 20.
        response.setPercent(4);
        sendBroadcast(response, MeterData.UPLOADING);
        TimeMeasurementHelper.lap("get.simplesummary", " : get simpleSummary size end");

        // get sleepsummary index
        if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
            TimeMeasurementHelper.lap("get.simplesummary", " : get sleepsummary index start");
            // Each index page adds one step to totalCount, and a null or empty page list leaves
            // sleepSummaryIndexes null so no sleep blocks are read.
            ble.requestGetIndexTable(DataClassId.SleepSummary, callbackForwarder.create(new BleGetIndexTableCallback() {
                @Override
                public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> pages) {
                    if (localError != LocalError.ERROR_NONE) {
                        response.setMeterStatus(MeterStatus.FAILED);
                    } else {
                        MeterGraphWebService.this.sleepSummaryIndexes = null;
                        if (pages != null && pages.size() > 0) {
                            MeterGraphWebService.this.sleepSummaryIndexes = pages;
                            MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                            meterGraphWebService.totalCount = meterGraphWebService.totalCount + pages.size();
                        }
                    }
                    response.setLocalError(localError);
                    MeterGraphWebService.this.isSleepSummaryIndexCallback = true;
                }
            }));
        } else {
            if (!ble.isBleEnabled()) {
                response.setLocalError(LocalError.BLE_UNAVAILALE);
                response.setMeterStatus(MeterStatus.FAILED);
            } else {
                response.setLocalError(LocalError.BLE_NOT_PAIRED);
                response.setMeterStatus(MeterStatus.FAILED);
            }
            isSleepSummaryIndexCallback = true;
        }
        // wait
        while (!isSleepSummaryIndexCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TimeMeasurementHelper.lap("get.simplesummary", " : get sleepsummary index end");
        if (response.getLocalError() != LocalError.ERROR_NONE) {
            return response;
        }
        response.setPercent(12);
        sendBroadcast(response, MeterData.UPLOADING);

        // get event marker index
        if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
            TimeMeasurementHelper.lap("get.simplesummary", " : get eventMarker index start");
            // Same pattern as the sleep index: each event-marker page adds one progress step.
            ble.requestGetIndexTable(DataClassId.EventMarker, callbackForwarder.create(new BleGetIndexTableCallback() {
                @Override
                public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> pages) {
                    if (localError != LocalError.ERROR_NONE) {
                        response.setMeterStatus(MeterStatus.FAILED);
                    } else {
                        MeterGraphWebService.this.eventMarkerIndexes = null;
                        if (pages != null && pages.size() > 0) {
                            MeterGraphWebService.this.eventMarkerIndexes = pages;
                            MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                            meterGraphWebService.totalCount = meterGraphWebService.totalCount + pages.size();
                        }
                    }
                    response.setLocalError(localError);
                    MeterGraphWebService.this.isEventMarkerIndexCallback = true;
                }
            }));
        } else {
            if (!ble.isBleEnabled()) {
                response.setLocalError(LocalError.BLE_UNAVAILALE);
                response.setMeterStatus(MeterStatus.FAILED);
            } else {
                response.setLocalError(LocalError.BLE_NOT_PAIRED);
                response.setMeterStatus(MeterStatus.FAILED);
            }
            isEventMarkerIndexCallback = true;
        }
        // wait
        while (!isEventMarkerIndexCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TimeMeasurementHelper.lap("get.simplesummary", " : get eventMarker index end");
        if (response.getLocalError() != LocalError.ERROR_NONE) {
            return response;
        }
        response.setPercent(20);
        sendBroadcast(response, MeterData.UPLOADING);

        // get SimpleSummary
        if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
            TimeMeasurementHelper.lap("get.simplesummary", " : get simpleSummary start");
            new BleReader().read(new BleReader.SimpleSummaryCallback() {
                // The buffer is sized for the whole simple-summary data class; BleReader fills it
                // through getBuffer before onReadComplete.
                private ByteBuffer buffer = ByteBuffer.allocate(BleReader.SimpleSummaryCallback.ID.getDataClassSize());

                @Override
                public void onReadComplete(LocalError error, DataClassId dataId, SimpleSummaryModel model) {
                    if (error == LocalError.ERROR_NONE) {
                        int index = 0;
                        // Records are matched to the model's summaries by position, so the summary
                        // at index 0 goes to the first record.
                        for (SimpleSummaryRecordEntity entity : records) {
                            SimpleSummary summary = model.getSimpleSummary(index);
                            // Only a summary with an accepted version and date is copied; any
                            // other leaves its record empty.
                            if (MeterGraphWebService.this.validateVersion(summary.getVersion()) && MeterGraphWebService.this.validateDate(summary.getDate())) {
                                SimpleDate date = summary.getDate();
                                long version = summary.getVersion();
                                long distance = summary.getDistance();
                                long upper = summary.getFatBurningZoneUpperLimit();
                                long lower = summary.getFatBurningZoneLowerLimit();
                                long easy = summary.getEasyZoneDuration().getSecondTime();
                                long burning = summary.getFatBurningZoneDuration().getSecondTime();
                                long aerobic = summary.getAerobicZoneDuration().getSecondTime();
                                long nonAerobic = summary.getNonAerobicZoneDuration().getSecondTime();
                                long maximum = summary.getMaximumZoneDuration().getSecondTime();
                                long excited = summary.getMentalStressDuration().getSecondTime();
                                long emotionAtrest = summary.getRelaxDuration().getSecondTime();
                                byte[] pulse = summary.getPulses();
                                byte[] activity = summary.getTrends();
                                byte[] exercise = summary.getExerciseCalories();
                                byte[] nonExercise = summary.getRelaxCalories();
                                byte[] step = summary.getSteps();
                                byte[] measure = summary.getMeasurementDurations();
                                // Clear hourly calorie/duration pairs that fall outside the valid range
                                int i = 0;
                                while (i < 24) {
                                    int calorie = BinUtils.getUnsignedShort(nonExercise, i * 2);
                                    int duration = BinUtils.getUnsignedShort(measure, i * 2);
                                    if (calorie < 0) {
                                        BinUtils.setShort(nonExercise, i * 2, 0);
                                        BinUtils.setShort(measure, i * 2, 0);
                                    } else if (calorie <= 41666 && duration >= 0) {
                                        if (duration > 3600) {
                                            BinUtils.setShort(nonExercise, i * 2, 0);
                                            BinUtils.setShort(measure, i * 2, 0);
                                        }
                                    } else {
                                        BinUtils.setShort(nonExercise, i * 2, 0);
                                        BinUtils.setShort(measure, i * 2, 0);
                                    }
                                    i++;
                                }
                                entity.setDate(date.toString());
                                entity.setFormatVersion(version);
                                entity.setDistance(distance);
                                entity.setUpperZoneLimit(upper);
                                entity.setLowerZoneLimit(lower);
                                entity.setBelowZoneDuration(easy);
                                entity.setFatBurnZoneDuration(burning);
                                entity.setAerobicZoneDuration(aerobic);
                                entity.setAnaaerobicZoneDuration(nonAerobic);
                                entity.setMaximumZoneDuration(maximum);
                                entity.setMentalHighStressDuration(excited);
                                entity.setMentalLowStressDuration(emotionAtrest);
                                entity.setPulse(pulse);
                                entity.setActivityTrend(activity);
                                entity.setExerciseCalorieOut(exercise);
                                entity.setStaticCalorieOut(nonExercise);
                                entity.setStep(step);
                                entity.setMeasureDuration(measure);
                                LogUtils.d("MeterGraphWebService#processSimpleSummary find SimpleSummary " + date.toString());
                            }
                            index++;
                        }
                        MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                        // Matches the 30 added to totalCount by the size request, so this read
                        // accounts for that share of progress.
                        meterGraphWebService.nowCount = 30.0f;
                    } else {
                        response.setMeterStatus(MeterStatus.FAILED);
                    }
                    response.setLocalError(error);
                    MeterGraphWebService.this.isSimpleSummaryCallback = true;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return this.buffer;
                }
            });
        } else {
            if (!ble.isBleEnabled()) {
                response.setLocalError(LocalError.BLE_UNAVAILALE);
                response.setMeterStatus(MeterStatus.FAILED);
            } else {
                response.setLocalError(LocalError.BLE_NOT_PAIRED);
                response.setMeterStatus(MeterStatus.FAILED);
            }
            isSimpleSummaryCallback = true;
        }
        // wait
        while (!isSimpleSummaryCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TimeMeasurementHelper.lap("get.simplesummary", " : get simpleSummary end");
        if (response.getLocalError() != LocalError.ERROR_NONE) {
            return response;
        }
        // loaded records
        CacheSimpleSummaryRecordModel.replaceAll(cacheDatabase, records);
        // For example, with totalCount 38 and nowCount 30, the percent is floor(30 / 38 * 80) + 20
        // = 83.
        response.setPercent((int) Math.floor(nowCount / totalCount * 80) + 20);
        sendBroadcast(response, MeterData.UPLOADING);

        // get sleepsummary
        if (sleepSummaryIndexes != null) {
            TimeMeasurementHelper.lap("get.simplesummary", " : get sleepsummary start");
            for (Integer blockId : sleepSummaryIndexes) {
                isSleepSummaryCallback = false;
                // A fresh buffer for each block collects the chunks delivered by onProgress. Only
                // the final chunk triggers parsing, and an error chunk ends the wait with the
                // error.
                final ByteBuffer buffer = ByteBuffer.allocate(DataClassId.SleepSummary.getDataClassSize());
                if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
                    ble.requestGetDataClass(DataClassId.SleepSummary, blockId.intValue(),
                            DataClassId.SleepSummary.getDataClassSize(), callbackForwarder.create(new BleReadProgressCallback() {
                                @Override
                                public void onProgress(LocalError error, DataClassId dataId, byte[] bytes, boolean isFinalData) {
                                    if (error.isSuccess()) {
                                        buffer.put(bytes);
                                    } else {
                                        response.setLocalError(error);
                                        response.setMeterStatus(MeterStatus.FAILED);
                                        MeterGraphWebService.this.isSleepSummaryCallback = true;
                                    }
                                    if (error.isSuccess() && isFinalData) {
                                        WorkSleepRecordEntity entity = SleepDateParseHelper.parseSleepData(buffer.array());
                                        // The etag is built from the start and end date and time,
                                        // so reading the same sleep again gives the same key and
                                        // insertOrIgnore skips it.
                                        entity.setEtag(SleepRecordsModel.generateDummyETag(entity.getStartDate(), entity.getStartTime(), entity.getEndDate(), entity.getEndTime()));
                                        CacheSleepRecordsModel.insertOrIgnore(MeterGraphWebService.this.cacheDatabase, entity);
                                        MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                                        meterGraphWebService.nowCount++;
                                        // Each finished block adds one step: 20 percent plus that
                                        // block's share of the remaining 80.
                                        response.setPercent(20 + ((int) Math.floor((MeterGraphWebService.this.nowCount / MeterGraphWebService.this.totalCount) * 80.0f)));
                                        sendBroadcast(response, MeterData.UPLOADING);
                                        MeterGraphWebService.this.isSleepSummaryCallback = true;
                                    }
                                }
                            }));
                } else {
                    if (!ble.isBleEnabled()) {
                        response.setLocalError(LocalError.BLE_UNAVAILALE);
                        response.setMeterStatus(MeterStatus.FAILED);
                    } else {
                        response.setLocalError(LocalError.BLE_NOT_PAIRED);
                        response.setMeterStatus(MeterStatus.FAILED);
                    }
                    isSleepSummaryCallback = true;
                }
                while (!isSleepSummaryCallback) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (response.getLocalError() != LocalError.ERROR_NONE) {
                    return response;
                }
            }
        }
        TimeMeasurementHelper.lap("get.simplesummary", " : get sleepsummary end");

        // get event marker
        SaveEventMarkerRecordsModel.deleteAll(cacheDatabase);

        if (eventMarkerIndexes != null) {
            TimeMeasurementHelper.lap("get.simplesummary", " : get eventMarker start");
            for (Integer blockId : eventMarkerIndexes) {
                isEventMarkerCallback = false;
                if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
                    new BleReader().readEventMarker(blockId, callbackForwarder.create(new BleReader.EventMarkerCallback() {
                        @Override
                        public void onReadComplete(LocalError error, DataClassId id, EventMarkerModel model) {
                            if (error == LocalError.ERROR_NONE) {
                                String daytime = EventMarkerDateParseHelper.getDateString(model);
                                SaveEventMarkerRecordEntity saveEntity = new SaveEventMarkerRecordEntity();
                                saveEntity.setDataIndex(blockId.longValue());
                                saveEntity.setDaytime(daytime);
                                saveEntity.setPulse(model.getPulse());
                                // Status "0" is stored for stress events and "1" for anything
                                // else, in both tables.
                                saveEntity.setStatus(model.getEvent() == EventType.STRESS ? "0" : "1");
                                SaveEventMarkerRecordsModel.replaceOne(MeterGraphWebService.this.cacheDatabase, saveEntity);
                                WorkEventMarkerRecordEntity entity = new WorkEventMarkerRecordEntity();
                                entity.setEtag(EventMarkerRecordsModel.generateDummyETag(daytime));
                                entity.setDaytime(daytime);
                                entity.setPulse(model.getPulse());
                                entity.setStatus(model.getEvent() == EventType.STRESS ? "0" : "1");
                                CacheEventMarkerRecordsModel.insertOrIgnore(MeterGraphWebService.this.cacheDatabase, entity);
                                MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                                meterGraphWebService.nowCount++;
                                response.setPercent(20 + ((int) Math.floor((MeterGraphWebService.this.nowCount / MeterGraphWebService.this.totalCount) * 80.0f)));
                                sendBroadcast(response, MeterData.UPLOADING);
                                MeterGraphWebService.this.isEventMarkerCallback = true;
                                return;
                            }
                            response.setLocalError(error);
                            response.setMeterStatus(MeterStatus.FAILED);
                            MeterGraphWebService.this.isEventMarkerCallback = true;
                        }
                    }));
                } else {
                    if (!ble.isBleEnabled()) {
                        response.setLocalError(LocalError.BLE_UNAVAILALE);
                        response.setMeterStatus(MeterStatus.FAILED);
                    } else {
                        response.setLocalError(LocalError.BLE_NOT_PAIRED);
                        response.setMeterStatus(MeterStatus.FAILED);
                    }
                    isEventMarkerCallback = true;
                }
                while (!isEventMarkerCallback) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (response.getLocalError() != LocalError.ERROR_NONE) {
                    return response;
                }
            }
        }
        TimeMeasurementHelper.lap("get.simplesummary", " : get eventMarker end");

        // 取得済みのキャッシュから画面表示用データを作成
        MeterGraphServiceResponseEntity response3;
        // The display is rebuilt from the cache, which now holds the device data, through the same
        // one-day or multi-day path as a CACHE request.
        if (response.getRequestEntity().getNumberOfDays() == 1) {
            response3 = processCacheOneDay(response);
        } else {
            response3 = processCacheDays(response);
        }
        response3.setPercent(100);

        TimeMeasurementHelper.lap("get.simplesummary", " : processSimpleSummary end");
        return response3;
    }

    /*******************************************************************************************************************
     * Workoutの取得
     *******************************************************************************************************************/
    private MeterGraphServiceResponseEntity processWorkout(final MeterGraphServiceResponseEntity response) {
        // initialized
        BleBinder ble = Global.getBle();
        // Only a device connected under this exact name is read. For any other device the method
        // reports SUCCESS at 100 percent without any BLE traffic.
        if ("PS-600".equals(ble.getConnectingDeviceName())) {
            // get workout index
            if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
                // An index error sets FAILED and returns after the wait. A null or empty index
                // list leaves workoutIndexes null, so no blocks are read.
                ble.requestGetIndexTable(DataClassId.WorkoutPS600, callbackForwarder.create(new BleGetIndexTableCallback() {
                    @Override
                    public void onComplete(LocalError error, DataClassId src, List<Integer> indexList) {
                        if (error != LocalError.ERROR_NONE) {
                            response.setMeterStatus(MeterStatus.FAILED);
                        } else {
                            MeterGraphWebService.this.workoutIndexes = null;
                            if (indexList != null && indexList.size() > 0) {
                                MeterGraphWebService.this.workoutIndexes = indexList;
                                // totalCount is set rather than added to, so workout progress
                                // counts only workout blocks.
                                MeterGraphWebService.this.totalCount = indexList.size();
                            }
                            error = LocalError.ERROR_NONE;
                        }
                        response.setLocalError(error);
                        MeterGraphWebService.this.isWorkoutIndexCallback = true;
                    }
                }));
            } else {
                if (!ble.isBleEnabled()) {
                    response.setLocalError(LocalError.BLE_UNAVAILALE);
                    response.setMeterStatus(MeterStatus.FAILED);
                } else {
                    response.setLocalError(LocalError.BLE_NOT_PAIRED);
                    response.setMeterStatus(MeterStatus.FAILED);
                }
                isWorkoutIndexCallback = true;
            }
            // wait
            while (!isWorkoutIndexCallback) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (response.getLocalError() != LocalError.ERROR_NONE) {
                return response;
            }
            // A fixed 6 percent marks the index step; each block read then adds a share of the
            // remaining 94.
            response.setPercent(6);
            sendBroadcast(response, MeterData.UPLOADING);

            // get workoutdata
            if (workoutIndexes != null) {
                nowCount = 0;
                // A fresh list for each run, collecting ids of already-cached workouts for the
                // upload-flag step below.
                mSameWorkoutIndexes = new ArrayList<>();
                for (Integer blockId : workoutIndexes) {
                    isWorkoutCallback = false;
                    if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
                        new BleReader().readWorkout(blockId, callbackForwarder.create(new BleReader.WorkoutCallback() {
                            @Override
                            public void onReadComplete(LocalError error, DataClassId id, WorkoutModel model) {
                                if (error == LocalError.ERROR_NONE) {
                                    WorkWorkoutRecordEntity entity = new WorkWorkoutRecordEntity();
                                    // Fields the device does not supply get fixed values: an empty
                                    // name and memo, type and event "1", custom zones 0, one lap,
                                    // and manual customise "0".
                                    entity.setEtag(WorkoutRecoredsModel.generateDummyETag(model.getStartDate(), model.getStartTime(), model.getFinishDate(), model.getFinishTime()));
                                    entity.setStartDate(model.getStartDate().toString());
                                    entity.setStartTime(model.getStartTime().toString());
                                    entity.setEndDate(model.getFinishDate().toString());
                                    entity.setEndTime(model.getFinishTime().toString());
                                    entity.setMeasureDuration(model.getElapsedTime().getSecondTime());
                                    entity.setName("");
                                    entity.setMemo("");
                                    entity.setType("1");
                                    entity.setEvent("1");
                                    entity.setMax(model.getMaxPulse());
                                    entity.setMin(model.getMinPulse());
                                    entity.setAverage(model.getAvePulse());
                                    entity.setHrRest(model.getHRRest());
                                    entity.setHrMax(model.getHRMax());
                                    entity.setBelowZoneDuration(model.getEasyZoneTime().getSecondTime());
                                    entity.setFatBurnZoneDuration(model.getFatBurningZoneTime().getSecondTime());
                                    entity.setAerobicZoneDuration(model.getAerobicZoneTime().getSecondTime());
                                    entity.setAnaerobicZoneDuration(model.getNonAerobicZoneTime().getSecondTime());
                                    entity.setMaximumZoneDuration(model.getMaximumZoneTime().getSecondTime());
                                    entity.setCustomZone1Duration(0L);
                                    entity.setCustomZone2Duration(0L);
                                    entity.setCustomZone3Duration(0L);
                                    entity.setCustomZone4Duration(0L);
                                    entity.setCustomZone5Duration(0L);
                                    entity.setExerciseCalorieOut(model.getExerciseCalorie());
                                    entity.setRestCalorieOut(model.getRelaxCalorie());
                                    entity.setSteps(model.getStep());
                                    entity.setDistance(model.getDistance());
                                    entity.setLapCount(1L);
                                    entity.setManualCustomise("0");
                                    entity.setFormatVersion(String.valueOf(model.getVersion()));
                                    // A workout whose start and end already match a cached row is
                                    // not inserted; its block id is remembered instead.
                                    WorkWorkoutRecordEntity existing = CacheWorkoutRecordsModel.selectDate(MeterGraphWebService.this.cacheDatabase, entity.getStartDate(), entity.getStartTime(), entity.getEndDate(), entity.getEndTime());
                                    if (existing == null || existing.getId() == null) {
                                        CacheWorkoutRecordsModel.insertOrIgnore(MeterGraphWebService.this.cacheDatabase, entity);
                                    } else {
                                        MeterGraphWebService.this.mSameWorkoutIndexes.add(blockId);
                                    }
                                    MeterGraphWebService meterGraphWebService = MeterGraphWebService.this;
                                    meterGraphWebService.nowCount++;
                                    response.setLocalError(error);
                                    // For example, 2 blocks read out of 4 gives 6 + floor(0.5 *
                                    // 94) = 53 percent.
                                    response.setPercent(6 + ((int) Math.floor((MeterGraphWebService.this.nowCount / MeterGraphWebService.this.totalCount) * 94.0f)));
                                    sendBroadcast(response, MeterData.UPLOADING);
                                    MeterGraphWebService.this.isWorkoutCallback = true;
                                    return;
                                }
                                response.setLocalError(error);
                                response.setMeterStatus(MeterStatus.FAILED);
                                MeterGraphWebService.this.isWorkoutCallback = true;
                            }
                        }));
                    } else {
                        if (!ble.isBleEnabled()) {
                            response.setLocalError(LocalError.BLE_UNAVAILALE);
                            response.setMeterStatus(MeterStatus.FAILED);
                        } else {
                            response.setLocalError(LocalError.BLE_NOT_PAIRED);
                            response.setMeterStatus(MeterStatus.FAILED);
                        }
                        isWorkoutCallback = true;
                    }
                    while (!isWorkoutCallback) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response.getLocalError() != LocalError.ERROR_NONE) {
                        return response;
                    }
                }

                // mark as loaded
                for (Integer id : mSameWorkoutIndexes) {
                    // Upload-flag requests go out one at a time, each awaited, and the first error
                    // returns the response.
                    isSetWorkoutUploadFlagCallback = false;
                    if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
                        ble.requestSetUploadFlag(DataClassId.WorkoutPS600, id, callbackForwarder.create(new BleWriteCompletionCallback() {
                            @Override
                            public void onComplete(LocalError error, DataClassId id) {
                                if (!error.isSuccess()) {
                                    response.setMeterStatus(MeterStatus.FAILED);
                                }
                                response.setLocalError(error);
                                MeterGraphWebService.this.isSetWorkoutUploadFlagCallback = true;
                            }
                        }));
                    } else {
                        if (!ble.isBleEnabled()) {
                            response.setLocalError(LocalError.BLE_UNAVAILALE);
                            response.setMeterStatus(MeterStatus.FAILED);
                        } else {
                            response.setLocalError(LocalError.BLE_NOT_PAIRED);
                            response.setMeterStatus(MeterStatus.FAILED);
                        }
                        isSetWorkoutUploadFlagCallback = true;
                    }
                    while (!isSetWorkoutUploadFlagCallback) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response.getLocalError() != LocalError.ERROR_NONE) {
                        return response;
                    }
                }
            }
        }
        response.setPercent(100);
        return response;
    }

    /*******************************************************************************************************************
     * 日次集計の取得(DB保存)
     *******************************************************************************************************************/
    private MeterGraphServiceResponseEntity processDailySummary(final MeterGraphServiceResponseEntity response) {
        // Reads the device's running totals for the current day over BLE and stores them in
        // workDatabase with insertOrUpdateOne. When BLE is not usable, the flag is set at once,
        // the status stays SUCCESS, and an entity still holding its construction values is
        // written.
        TimeMeasurementHelper.lap("meter.sync", "processDailySummary start");
        WorkAccumulateDailyEntity workAccumulateDailyEntity;
        workAccumulateDailyEntity = new WorkAccumulateDailyEntity();

        if (Global.getBle().getBleService() != null && Global.getBle().isBleEnabled() && Global.getBle().isPairing()) {
            LogUtils.f(LogUtils.m() + " request BleReader AccumulateDailyCallback");
            TimeMeasurementHelper.lap("meter.sync", "processDailySummary request start");
            new BleReader().read(new BleReader.AccumulateDailyCallback() {
                @Override
                public void onReadComplete(LocalError localError, AccumulateDailyActivityModel accumulateDailyActivityModel, AccumulateDailyExerciseModel accumulateDailyExerciseModel, AccumulateDailyZoneModel accumulateDailyZoneModel) {
                    LogUtils.f(LogUtils.m() + ":" + localError.name());
                    TimeMeasurementHelper.lap("meter.sync", "processDailySummary request end");
                    // On error, no field of workAccumulateDailyEntity is changed.
                    if (localError == LocalError.ERROR_NONE) {
                        // A stored sleep-edit date that is not today's date string is removed and
                        // ignored. Only when it equals today are the device's sleep totals left
                        // out of the entity.
                        String todaySleepEditDate = PermanentPreferencesUtils.getString("today_sleep_edit_date");
                        String today = DateTimeConvertHelper.getDbDateString(new Date());
                        if (!(todaySleepEditDate == null || today == null || todaySleepEditDate.equals(today))) {
                            todaySleepEditDate = null;
                            PermanentPreferencesUtils.remove("today_sleep_edit_date");
                        }
                        workAccumulateDailyEntity.setNonExerciseCalorie(accumulateDailyActivityModel.getNonExerciseCalorie());
                        workAccumulateDailyEntity.setExerciseCalorie(accumulateDailyActivityModel.getExerciseCalorie());
                        workAccumulateDailyEntity.setAccumulateExcitedTime(accumulateDailyActivityModel.getAccumulateExcitedTime());
                        workAccumulateDailyEntity.setAccumulateRelaxedTime(accumulateDailyActivityModel.getAccumulateRelaxedTime());
                        workAccumulateDailyEntity.setAccumulateSteps(accumulateDailyExerciseModel.getAccumulateSteps());
                        workAccumulateDailyEntity.setAccumulateDistance(accumulateDailyExerciseModel.getAccumulateDistance());
                        workAccumulateDailyEntity.setAccumulateBelowTime(accumulateDailyZoneModel.getAccumulateBelowTime());
                        workAccumulateDailyEntity.setAccumulateFatburnTime(accumulateDailyZoneModel.getAccumulateFatburnTime());
                        workAccumulateDailyEntity.setAccumulateAerobicTime(accumulateDailyZoneModel.getAccumulateAerobicTime());
                        workAccumulateDailyEntity.setAccumulateNonAerobicTime(accumulateDailyZoneModel.getAccumulateNonAerobicTime());
                        workAccumulateDailyEntity.setAccumulateMaximumTime(accumulateDailyZoneModel.getAccumulateMaximumTime());
                        if (todaySleepEditDate == null) {
                            workAccumulateDailyEntity.setAccumulateRestressSleepTime(accumulateDailyActivityModel.getAccumulateRestressSleepTime());
                            workAccumulateDailyEntity.setAccumulateStillSleepTime(accumulateDailyActivityModel.getAccumulateStillSleepTime());
                        }
                    } else {
                        response.setMeterStatus(MeterStatus.FAILED);
                    }
                    response.setLocalError(localError);
                    MeterGraphWebService.this.isAccumulateDailyCallback = true;
                }
            });
        }else{
            isAccumulateDailyCallback = true;
        }
        TimeMeasurementHelper.lap("meter.sync", "processDailySummary request");

        // wait
        while (!isAccumulateDailyCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TimeMeasurementHelper.lap("meter.sync", "processDailySummary waitbleresponse");

        // This runs after errors too; a failed read changes no field, so the entity is stored with
        // its construction values.
        WorkAccumulateDailyModel.insertOrUpdateOne(workDatabase, workAccumulateDailyEntity);
        TimeMeasurementHelper.lap("meter.sync", "processDailySummary end");

        return response;
    }


    /*******************************************************************************************************************
     * 日次集計の取得
     *******************************************************************************************************************/
    private MeterGraphServiceResponseEntity processDailySummaryMergedData(MeterGraphServiceResponseEntity response) {
        // Starts the device read and then runs processOneDay, so the BLE read overlaps the web
        // fetch. It then raises the one-day totals to the device's running totals wherever those
        // are larger.
        TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData start");
        WorkAccumulateDailyEntity workAccumulateDailyEntity;
        workAccumulateDailyEntity = new WorkAccumulateDailyEntity();

        // A separate response collects the BLE result, so processOneDay cannot overwrite the
        // device error or status.
        final MeterGraphServiceResponseEntity response2 = new MeterGraphServiceResponseEntity();
        response2.setMeterStatus(MeterStatus.SUCCESS);
        response2.setLocalError(LocalError.ERROR_NONE);

        if (Global.getBle().getBleService() != null && Global.getBle().isBleEnabled() && Global.getBle().isPairing()) {
            LogUtils.f(LogUtils.m() + " request\u3000BleReader\u3000AccumulateDailyCallback");
            TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData request start");
            // The callback fills workAccumulateDailyEntity and sets isAccumulateDailyCallback,
            // which the loop below polls.
            new BleReader().read(new DailySummaryMergedCallback(MeterGraphWebService.this, workAccumulateDailyEntity, response2));
        }else{
            isAccumulateDailyCallback = true;
        }
        TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData request");

        // Fills the daily* fields and may set this response to FAILED; its return value is the
        // same object.
        processOneDay(response);

        // wait
        while (!isAccumulateDailyCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData waitbleresponse");

        // A web failure is reported before any BLE error.
        if(MeterStatus.SUCCESS != response.getMeterStatus()){
            return response;
        }
        // A BLE error replaces the status and error of an otherwise successful web response.
        if(response2.getLocalError() != LocalError.ERROR_NONE){
            // エラーが発生している場合は処理を中断
            response.setMeterStatus(response2.getMeterStatus());
            response.setLocalError(response2.getLocalError());
            return response;
        }

        TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData marge start");
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge start");
        boolean merged = false;
        // Each device total raises the web figure only when larger; for example, 5000 web steps
        // against a device total of 5600 gives 5600. merged affects only logging.
        if (dailyStressEntity.getDailyDataStress().getElevatedDuration() < workAccumulateDailyEntity.getAccumulateExcitedTime()) {
            dailyStressEntity.getDailyDataStress().setElevatedDuration(workAccumulateDailyEntity.getAccumulateExcitedTime());
            merged = true;
        }
        if (dailyStressEntity.getDailyDataStress().getRelaxedDuration() < workAccumulateDailyEntity.getAccumulateRelaxedTime()) {
            dailyStressEntity.getDailyDataStress().setRelaxedDuration(workAccumulateDailyEntity.getAccumulateRelaxedTime());
            merged = true;
        }
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge stress");

        if (dailyCalorieEntity.getDailyCalorieEntity().getActiveCalorieSum() < workAccumulateDailyEntity.getExerciseCalorie()) {
            dailyCalorieEntity.getDailyCalorieEntity().setActiveCalorieSum(workAccumulateDailyEntity.getExerciseCalorie());
            merged = true;
        }
        if (dailyCalorieEntity.getDailyCalorieEntity().getRestingCalorieSum() < workAccumulateDailyEntity.getNonExerciseCalorie()) {
            dailyCalorieEntity.getDailyCalorieEntity().setRestingCalorieSum(workAccumulateDailyEntity.getNonExerciseCalorie());
            merged = true;
        }
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge carorie");

        if (dailySleepEntity.getDailyDataSleep().getRestlessDuration() < workAccumulateDailyEntity.getAccumulateRestressSleepTime()) {
            dailySleepEntity.getDailyDataSleep().setRestlessDuration(workAccumulateDailyEntity.getAccumulateRestressSleepTime());
            merged = true;
        }
        if (dailySleepEntity.getDailyDataSleep().getStillDuration() < workAccumulateDailyEntity.getAccumulateStillSleepTime()) {
            dailySleepEntity.getDailyDataSleep().setStillDuration(workAccumulateDailyEntity.getAccumulateStillSleepTime());
            merged = true;
        }
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge sleep");

        if (dailyStepEntity.getDailyStepEntity().getStepSum() < workAccumulateDailyEntity.getAccumulateSteps()) {
            dailyStepEntity.getDailyStepEntity().setStepSum(workAccumulateDailyEntity.getAccumulateSteps());
            merged = true;
        }
        if (dailyStepEntity.getDailyStepEntity().getDistance() < workAccumulateDailyEntity.getAccumulateDistance()) {
            dailyStepEntity.getDailyStepEntity().setDistance(workAccumulateDailyEntity.getAccumulateDistance());
            merged = true;
        }
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge step");

        if (dailyExerciseEntity.getDailyExerciseEntity().getBelowDuration() < workAccumulateDailyEntity.getAccumulateBelowTime()) {
            dailyExerciseEntity.getDailyExerciseEntity().setBelowDuration(workAccumulateDailyEntity.getAccumulateBelowTime());
            merged = true;
        }
        if (dailyExerciseEntity.getDailyExerciseEntity().getZoneDuration() < workAccumulateDailyEntity.getAccumulateFatburnTime()) {
            dailyExerciseEntity.getDailyExerciseEntity().setZoneDuration(workAccumulateDailyEntity.getAccumulateFatburnTime());
            merged = true;
        }
        if (dailyExerciseEntity.getDailyExerciseEntity().getAerobicDuration() < workAccumulateDailyEntity.getAccumulateAerobicTime()) {
            dailyExerciseEntity.getDailyExerciseEntity().setAerobicDuration(workAccumulateDailyEntity.getAccumulateAerobicTime());
            merged = true;
        }
        if (dailyExerciseEntity.getDailyExerciseEntity().getAnaerobicDuration() < workAccumulateDailyEntity.getAccumulateNonAerobicTime()) {
            dailyExerciseEntity.getDailyExerciseEntity().setAnaerobicDuration(workAccumulateDailyEntity.getAccumulateNonAerobicTime());
            merged = true;
        }
        if (dailyExerciseEntity.getDailyExerciseEntity().getMaximumDuration() < workAccumulateDailyEntity.getAccumulateMaximumTime()) {
            dailyExerciseEntity.getDailyExerciseEntity().setMaximumDuration(workAccumulateDailyEntity.getAccumulateMaximumTime());
            merged = true;
        }
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge exercise");
        if (merged) {
            LogUtils.d(LogUtils.m() + " Use daily summary. " + workAccumulateDailyEntity);
        }
        TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData end");

        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":end");

        TimeMeasurementHelper.lap("meter.sync.total", LogUtils.m() + ":end");
        return response;
    }

    /*******************************************************************************************************************
     * 日次集計の取得
     *******************************************************************************************************************/
    private MeterGraphServiceResponseEntity processDaysMergedData(MeterGraphServiceResponseEntity response) {
        // Same approach as the one-day merge, but over the range. The device is read only when
        // today falls inside from..to inclusive, and only today's list entry is raised to the
        // device totals.
        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData start");
        WorkAccumulateDailyEntity workAccumulateDailyEntity;
        workAccumulateDailyEntity = new WorkAccumulateDailyEntity();

        final MeterGraphServiceResponseEntity response2 = new MeterGraphServiceResponseEntity();
        response2.setMeterStatus(MeterStatus.SUCCESS);
        response2.setLocalError(LocalError.ERROR_NONE);

        Date dateBegin = toDate(from);
        Date dateEnd = toDate(to);

        // Inclusive on both ends, using midnights. A range that ends on today counts, as does one
        // that starts on it.
        boolean todayIncluded = today != null && dateBegin.getTime() <= today.getTime() && today.getTime() <= dateEnd.getTime();

        if(todayIncluded && Global.getBle().getBleService() != null && Global.getBle().isBleEnabled() && Global.getBle().isPairing()) {

            LogUtils.f("MeterGraphWebService#processDaysMergedData : request\u3000BleReader\u3000AccumulateDailyCallback");
            TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData request start");
            new BleReader().read(new DaysMergedCallback(MeterGraphWebService.this, workAccumulateDailyEntity, response2));
        }else{
            isAccumulateDailyCallback = true;
        }
        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData request");

        // Fills the multi-day entity fields that the merge below reads, and may set this response
        // to FAILED.
        processDays(response);

        // wait
        while (!isAccumulateDailyCallback) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData waitbleresponse");

        if(MeterStatus.SUCCESS != response.getMeterStatus()){
            return response;
        }
        if(response2.getLocalError() != LocalError.ERROR_NONE){
            response.setMeterStatus(response2.getMeterStatus());
            response.setLocalError(response2.getLocalError());
            return response;
        }

        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData marge start");
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge start");
        boolean merged = false;

        if(todayIncluded) {
            // Today's position in the lists; for example, a range starting two days before today
            // gives index 2.
            long todayIndex = UTCCalendarUtils.differenceDays(dateBegin, today);
            if(stressEntity.getDurations().size() > todayIndex){
                StressDurationEntity stress = stressEntity.getDurations().get((int)todayIndex);
                // A day with no data is null in the list, so a new entity is put in its place
                // before the device values are stored.
                if(stress==null){
                    stress = new StressDurationEntity();
                    stressEntity.getDurations().set((int)todayIndex, stress);
                }
                if (stress.getDailyElevatedDuration() < workAccumulateDailyEntity.getAccumulateExcitedTime()) {
                    stress.setDailyElevatedDuration(workAccumulateDailyEntity.getAccumulateExcitedTime());
                    merged = true;
                }
                if (stress.getDailyRelaxedDuration() < workAccumulateDailyEntity.getAccumulateRelaxedTime()) {
                    stress.setDailyRelaxedDuration(workAccumulateDailyEntity.getAccumulateRelaxedTime());
                    merged = true;
                }
            }
            TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge stress");

            if(calorieEntity.getDailyCalories().size() > todayIndex){
                CalorieEntity calorie = calorieEntity.getDailyCalories().get((int)todayIndex);
                if(calorie==null){
                    calorie = new CalorieEntity();
                    calorieEntity.getDailyCalories().set((int)todayIndex, calorie);
                }
                if (calorie.getActiveCalorie() < workAccumulateDailyEntity.getExerciseCalorie()) {
                    calorie.setActiveCalorie(workAccumulateDailyEntity.getExerciseCalorie());
                    merged = true;
                }
                if (calorie.getRestingCalorie() < workAccumulateDailyEntity.getNonExerciseCalorie()) {
                    calorie.setRestingCalorie(workAccumulateDailyEntity.getNonExerciseCalorie());
                    merged = true;
                }
            }
            TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge carorie");

            if(sleepEntity.getDurations().size() > todayIndex){
                SleepDurationEntity sleep = sleepEntity.getDurations().get((int)todayIndex);
                if(sleep==null){
                    sleep = new SleepDurationEntity();
                    sleepEntity.getDurations().set((int)todayIndex, sleep);
                }
                if (sleep.getRestlessDuration() < workAccumulateDailyEntity.getAccumulateRestressSleepTime()) {
                    sleep.setRestlessDuration(workAccumulateDailyEntity.getAccumulateRestressSleepTime());
                    merged = true;
                }
                if (sleep.getStillDuration() < workAccumulateDailyEntity.getAccumulateStillSleepTime()) {
                    sleep.setStillDuration(workAccumulateDailyEntity.getAccumulateStillSleepTime());
                    merged = true;
                }
            }
            TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge sleep");

            // Only the step count is merged here; distance stays as built.
            if(stepEntity.getDailySteps().size() > todayIndex){
                StepEntity step = stepEntity.getDailySteps().get((int)todayIndex);
                if(step==null){
                    step = new StepEntity();
                    stepEntity.getDailySteps().set((int)todayIndex, step);
                }
                if (step.getStep() < workAccumulateDailyEntity.getAccumulateSteps()) {
                    step.setStep(workAccumulateDailyEntity.getAccumulateSteps());
                    merged = true;
                }
            }
            TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge step");

            // Each exercise zone is raised separately to the device value when that is larger.
            if(exerciseEntity.getDailyDurations().size() > todayIndex){
                ExerciseDurationEntity exercise = exerciseEntity.getDailyDurations().get((int)todayIndex);
                if(exercise==null){
                    exercise = new ExerciseDurationEntity();
                    exerciseEntity.getDailyDurations().set((int)todayIndex, exercise);
                }
                if (exercise.getDailyBelowDuration() < workAccumulateDailyEntity.getAccumulateBelowTime()) {
                    exercise.setDailyBelowDuration(workAccumulateDailyEntity.getAccumulateBelowTime());
                    merged = true;
                }
                if (exercise.getDailyZoneDuration() < workAccumulateDailyEntity.getAccumulateFatburnTime()) {
                    exercise.setDailyZoneDuration(workAccumulateDailyEntity.getAccumulateFatburnTime());
                    merged = true;
                }
                if (exercise.getDailyMaximumDuration() < workAccumulateDailyEntity.getAccumulateMaximumTime()) {
                    exercise.setDailyMaximumDuration(workAccumulateDailyEntity.getAccumulateMaximumTime());
                    merged = true;
                }
                if (exercise.getDailyAnaerobicDuration() < workAccumulateDailyEntity.getAccumulateNonAerobicTime()) {
                    exercise.setDailyAnaerobicDuration(workAccumulateDailyEntity.getAccumulateNonAerobicTime());
                    merged = true;
                }
                if (exercise.getDailyAerobicDuration() < workAccumulateDailyEntity.getAccumulateAerobicTime()) {
                    exercise.setDailyAerobicDuration(workAccumulateDailyEntity.getAccumulateAerobicTime());
                    merged = true;
                }
            }
            TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge excrise");
            if (merged) {
                LogUtils.d(LogUtils.m() + " Use daily summary. " + workAccumulateDailyEntity);
            }
        }
        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData end");
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + ":marge end");

        return response;
    }
    /*******************************************************************************************************************
     * ここから内部オブジェクト、Util
     *******************************************************************************************************************/
    static class SrcRecords {
        /**
         * Holds the per-category record lists passed from a process method to its builder. Each
         * getter returns the last list set, or null before that. The builders call isEmpty on
         * several of them, so every list a builder reads has to be set first.
         */
        private List<WorkPulsesSummaryRecordEntity> pulsesSummary;
        private List<WorkPulsesRecordEntity> pulses;
        private List<WorkEventMarkerRecordEntity> eventMarkers;
        private List<WorkMealRecordEntity> meal;
        private List<WorkMealsSummaryRecordEntity> mealSummary;
        private List<WorkBasicInfoRecordEntity> basicInfo;
        private List<WorkAccountRecordEntity> account;
        private List<WorkBodyWeightRecordEntity> weight;
        private List<WorkGoalRecordEntity> goal;
        private List<WorkPhysicalFitnessRecordEntity> physicalFitness;
        private List<WorkSleepsSummaryRecordEntity> sleepSummary;
        private List<WorkSleepRecordEntity> sleep;

        List<WorkPulsesSummaryRecordEntity> getPulsesSummary() {
            return pulsesSummary;
        }

        void setPulsesSummary(List<WorkPulsesSummaryRecordEntity> pulsesSummary) {
            this.pulsesSummary = pulsesSummary;
        }

        List<WorkPulsesRecordEntity> getPulses() {
            return pulses;
        }

        void setPulses(List<WorkPulsesRecordEntity> pulses) {
            this.pulses = pulses;
        }

        List<WorkEventMarkerRecordEntity> getEventMarker() {
            return eventMarkers;
        }

        void setEventMarker(List<WorkEventMarkerRecordEntity> eventMarkers) {
            this.eventMarkers = eventMarkers;
        }

        List<WorkMealRecordEntity> getMeal() {
            return meal;
        }

        void setMeal(List<WorkMealRecordEntity> meal) {
            this.meal = meal;
        }

        List<WorkMealsSummaryRecordEntity> getMealSummary() {
            return mealSummary;
        }

        void setMealSummary(List<WorkMealsSummaryRecordEntity> mealSummary) {
            this.mealSummary = mealSummary;
        }

        List<WorkBasicInfoRecordEntity> getBasicInfo() {
            return basicInfo;
        }

        void setBasicInfo(List<WorkBasicInfoRecordEntity> basicInfo) {
            this.basicInfo = basicInfo;
        }

        List<WorkAccountRecordEntity> getAccount() {
            return account;
        }

        void setAccount(List<WorkAccountRecordEntity> account) {
            this.account = account;
        }

        List<WorkBodyWeightRecordEntity> getWeight() {
            return weight;
        }

        void setWeight(List<WorkBodyWeightRecordEntity> weight) {
            this.weight = weight;
        }

        List<WorkGoalRecordEntity> getGoal() {
            return goal;
        }

        void setGoal(List<WorkGoalRecordEntity> goal) {
            this.goal = goal;
        }

        List<WorkPhysicalFitnessRecordEntity> getPhysicalFitness() {
            return physicalFitness;
        }

        void setPhysicalFitness(List<WorkPhysicalFitnessRecordEntity> physicalFitness) {
            this.physicalFitness = physicalFitness;
        }

        List<WorkSleepsSummaryRecordEntity> getSleepSummary() {
            return sleepSummary;
        }

        void setSleepSummary(List<WorkSleepsSummaryRecordEntity> sleepSummary) {
            this.sleepSummary = sleepSummary;
        }

        List<WorkSleepRecordEntity> getSleep() {
            return sleep;
        }

        void setSleep(List<WorkSleepRecordEntity> sleep) {
            this.sleep = sleep;
        }
    }

    private abstract class WebRequestThread {

        /**
         * No thread is started here. The first constructor calls request(), blocks in waitResponse
         * on this one model, and calls response() only on success. request() runs while the
         * anonymous subclass is still being constructed, so it may use the outer instance and this
         * class's model, which is initialised before the constructor body, but not fields declared
         * in the subclass.
         */
        protected BaseWebModel model = new BaseWebModel();
        // 集計処理に渡す心拍レコード
        protected List<WorkPulsesRecordEntity> pulses;
        private boolean isSuccess = true;

        WebRequestThread(final MeterGraphServiceResponseEntity response, final SrcRecords srcRecords) {
            request();

            List<WebRequestThread> list = new ArrayList<>();
            list.add(this);
            if (waitResponse(list, response.getRequestEntity().getRequestId())) {
                response(srcRecords);
            }
        }

        WebRequestThread(final SrcRecords srcRecords, final List<WorkPulsesRecordEntity> pulses) {
            // Stores the pulse list and runs request and response immediately, without waiting on
            // the model.
            this.pulses = pulses;
            request();
            response(srcRecords);
        }

        void modelCancel()
        {
            // Used by waitResponse to stop a pulse download on cancellation; the model may then
            // report failure.
            if (model != null) {
                model.cancel();
            }
        }

        boolean isSuccess() {
            // Success needs both the flag and the model's own success, so a model that was
            // cancelled or failed makes waitResponse return false.
            return isSuccess && model != null && model.isSuccess();
        }

        BaseWebModel getModel() {
            return model;
        }

        protected abstract void request();

        protected abstract void response(SrcRecords result);

        boolean isAlive() {
            // Reports whether the model's request is still running; waitResponse keeps looping
            // while any entry reports alive.
            return model != null && model.isAlive();
        }
    }

    // 日付ごとの心拍レコード(未登録の日付は空リストを返す)
    private class DayByDayPulsesRecords extends HashMap<String, List<WorkPulsesRecordEntity>> {

        @Override
        public List<WorkPulsesRecordEntity> get(Object date) {
            // Looking up a missing date inserts and returns a new empty list, so callers can
            // iterate or add without null checks. The key must be a String, or the cast throws
            // ClassCastException.
            List<WorkPulsesRecordEntity> list = super.get(date);
            if (list == null) {
                list = new ArrayList<>();
                put((String) date, list);
            }
            return list;
        }
    }

    private static class SimpleSummaryMap {
        private Map<String, SimpleSummaryParseRecordEntity> t = new HashMap<>();

        SimpleSummaryParseRecordEntity get(String date) {
            return t.get(date);
        }

        SimpleSummaryMap(List<SimpleSummaryParseRecordEntity> list) {
            // Keys are the records' own date strings, so lookups must use the toDateString format.
            // With two records for one date, the later in the list wins, and a null or empty list
            // gives an empty map.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    SimpleSummaryParseRecordEntity parse = list.get(i);
                    t.put(parse.getDate(), parse);
                }
            }
        }
    }

    // 心拍レコードの計測時間(秒)を重複を除いて集計する
    private class MeasureDurationSet extends ArrayList<WorkPulsesRecordEntity> {
        /**
         * "LIMIT_HOUR" caps each record at one hour after its start. Any other value, null
         * included, leaves records whole.
         */
        private String mode;

        MeasureDurationSet() {
            this(null);
        }

        MeasureDurationSet(String mode) {
            this.mode = mode;
        }

        long calc() {
            // Returns the length, in seconds, of the union of the records' time ranges. Records
            // are sorted by start and overlapping ones merged. For example, 10:00–10:05,
            // 10:03–10:10 and 10:20–10:25 form periods of 600 and 300 seconds, for a total of 900.
            List<WorkPulsesRecordEntity> sorted = new ArrayList<>(this);
            Collections.sort(sorted, (left, right) -> toDate(left.getStartDate(), left.getStartTime())
                    .compareTo(toDate(right.getStartDate(), right.getStartTime())));
            long total = 0L;
            Date periodStart = null;
            Date periodEnd = null;

            for (WorkPulsesRecordEntity entity : sorted) {
                Date startOfCurrent = toDate(entity.getStartDate(), entity.getStartTime());
                Date endOfCurrent = toDate(entity.getEndDate(), entity.getEndTime());

                // hourly
                if ("LIMIT_HOUR".equals(mode)) {
                    Date nextHour = new Date(startOfCurrent.getTime() + 60 * 60 * 1000L); // +1H
                    if (endOfCurrent.compareTo(nextHour) > 0) {
                        endOfCurrent = nextHour;
                    }
                }

                // The test is inclusive, so a record starting exactly where the current period
                // ends extends it instead of opening a new period.
                if (periodStart != null && inRange(startOfCurrent, periodStart, periodEnd)) {
                    if (periodEnd.compareTo(endOfCurrent) < 0) {
                        periodEnd = endOfCurrent;
                    }
                } else {
                    if (periodStart != null) {
                        total += (periodEnd.getTime() - periodStart.getTime()) / 1000;
                    }
                    periodStart = startOfCurrent;
                    periodEnd = endOfCurrent;
                }
            }

            // Adds the last open period, which the loop only closes when a later, non-overlapping
            // record arrives.
            if (periodStart != null) {
                total += (periodEnd.getTime() - periodStart.getTime()) / 1000;
            }
            return total;
        }
    }

    private String toDateString(Date date) {
        // DB date string in UTC; the same format as the keys of DayByDayPulsesRecords and
        // SimpleSummaryMap.
        return DateTimeConvertHelper.getDbDateString(date, TIME_ZONE_UTC);
    }

    private String toTimeString(Date date) {
        return DateTimeConvertHelper.getDbTimeString(date, TIME_ZONE_UTC);
    }

    private Date toDate(String date) {

        // The result is cached by string, so later calls return the same Date instance.
        Date ret = cacheDate.get(date);
        if (ret == null) {
            ret = DateTimeConvertHelper.getDateFromOriginalFormat(date, TIME_ZONE_UTC);
            cacheDate.put(date, ret);
        }
        return ret;
    }

    final Date toDate(String date, String time) {
        // The cache key is the date string followed directly by the time string, and it shares the
        // map with the date-only entries.
        Date ret = cacheDate.get(date + time);
        if (ret == null) {

            ret = DateTimeConvertHelper.makeDateObject(date, time, TIME_ZONE_UTC);
            cacheDate.put(date + time, ret);
        }
        return ret;
    }

    private void sendBroadcast(MeterGraphServiceResponseEntity response, MeterData meterData) {
        // The response goes into the intent as "METER_GRAPH" and into a message on the global
        // queue.
        Intent intent = new Intent();
        if (response != null) {
            intent.putExtra("METER_GRAPH", response);
            MeterGraphMessage message = new MeterGraphMessage(response.getRequestEntity().getMeterData()
                    , response.getMeterStatus()
                    , response.getRequestEntity().getNumberOfDays()
                    , response.getPercent()
                    , response.getRequestEntity().getRequestId()
                    , response.getLocalError());
            // Progress broadcasts pass UPLOADING here; the final broadcast passes null and keeps
            // the request's own type.
            if(meterData != null){
                message.setMeterData(meterData);
            }
            // Entities are attached by reference, and only when the status is SUCCESS. Progress
            // messages sent while still at SUCCESS therefore carry the entities in whatever state
            // they are in at that moment.
            if(message.getMeterStatus()==MeterStatus.SUCCESS){
                if(message.getNumberOfDays() != 1){
                    message.setCalorieEntity(calorieEntity);
                    message.setExerciseEntity(exerciseEntity);
                    message.setSleepEntity(sleepEntity);
                    message.setStepEntity(stepEntity);
                    message.setStressEntity(stressEntity);
                }else{
                    message.setCalorieEntity(dailyCalorieEntity);
                    message.setExerciseEntity(dailyExerciseEntity);
                    message.setSleepEntity(dailySleepEntity);
                    message.setStepEntity(dailyStepEntity);
                    message.setStressEntity(dailyStressEntity);
                }
            }

            Global.getMessageQueue().offer(message);
        }
        // The intent is broadcast even when response is null, in which case it has neither extra
        // nor queued message.
        intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast(intent);
    }
     /*******************************************************************************************************************
     * サービスイベント
     *******************************************************************************************************************/
    @Override
    public IBinder onBind(Intent intent) {
        // These lifecycle overrides only log and defer to IntentService.
        LogUtils.d("onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        LogUtils.d("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logs the "function" extra before the base class queues the intent for onHandleIntent.
        LogUtils.d("onStartCommand:function:" + intent.getStringExtra("function"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        LogUtils.d("setIntentRedelivery");
        super.setIntentRedelivery(enabled);
    }

    private void getDailyExercise(List<WorkPulsesSummaryRecordEntity> record, List<WorkPulsesRecordEntity> records,
                                  List<WorkGoalRecordEntity> goals) {

        // Maximum, anaerobic and aerobic durations come from the first summary record. Above-zone,
        // fat-burn and below-zone time come from the first pulse record of the day, and the zone
        // target from the first goal.
        if (!record.isEmpty() &&
                record.get(0).getMaximumZoneDuration() != null) {
            dailyExerciseEntity.getDailyExerciseEntity().setMaximumDuration(record.get(0).getMaximumZoneDuration());
        }
        if (!record.isEmpty() &&
                record.get(0).getAnaerobicZoneDuration() != null) {
            dailyExerciseEntity.getDailyExerciseEntity().setAnaerobicDuration(record.get(0).getAnaerobicZoneDuration());
        }
        if (!record.isEmpty() &&
                record.get(0).getAerobicZoneDuration() != null) {
            dailyExerciseEntity.getDailyExerciseEntity().setAerobicDuration(record.get(0).getAerobicZoneDuration());
        }
        if (!records.isEmpty()) {
            // Above-zone time is the first pulse record's maximum + anaerobic + aerobic durations,
            // set only when the day has records.
            dailyExerciseEntity.getDailyExerciseEntity().setAboveDuration(records.get(0).getMaximumZoneDuration() +
                    records.get(0).getAnaerobicZoneDuration() + records.get(0).getAerobicZoneDuration());
        }
        if (!records.isEmpty() &&
                records.get(0).getFatBurnZoneDuration() != null) {
            dailyExerciseEntity.getDailyExerciseEntity().setZoneDuration(records.get(0).getFatBurnZoneDuration());
        }
        if (!records.isEmpty() &&
                records.get(0).getBelowZoneDuration() != null) {
            dailyExerciseEntity.getDailyExerciseEntity().setBelowDuration(records.get(0).getBelowZoneDuration());
        }
        if (!goals.isEmpty() &&
                goals.get(0).getZoneDuration() != null) {
            dailyExerciseEntity.getDailyExerciseEntity().setTargetZoneDuration(goals.get(0).getZoneDuration());
        }
    }

    private WorkDailySleepEntity getDailyDataSleep(List<WorkSleepRecordEntity> records, List<WorkSleepsSummaryRecordEntity> summary,
            List<WorkPhysicalFitnessRecordEntity> physicalFitness) {
        // Still time is the sum of L4 durations and restless time the sum of L1 and awake
        // durations over all sleep records passed in.
        WorkDailySleepEntity dailySleep = new WorkDailySleepEntity();
        dailySleep.setStillDuration(CollectionAggregateHelper.sumLongValue(records, ((infoRecord) -> infoRecord.getDurationL4())));
        Long l1 = CollectionAggregateHelper.sumLongValue(records, ((infoRecord) -> infoRecord.getDurationL1()));
        Long awake = CollectionAggregateHelper.sumLongValue(records, ((infoRecord) -> infoRecord.getAwakeDuration()));
        dailySleep.setRestlessDuration(l1 + awake);
        // First sleep is the earliest record start and last wakeup the latest record end, each
        // formatted as "date time" in UTC. Either stays unset when the helper yields null, which
        // also empties the sleep plot.
        Long minTimestamp = CollectionAggregateHelper.minLongValue(records,
                ((infoRecord) -> toDate(infoRecord.getStartDate(), infoRecord.getStartTime()).getTime()));
        if(minTimestamp != null) {
            Date date = new Date(minTimestamp);
            dailySleep.setFirstSleep(toDateString(date) + " " + toTimeString(date));
        }
        Long maxTimestamp = CollectionAggregateHelper.maxLongValue(records,
                ((infoRecord) -> toDate(infoRecord.getEndDate(), infoRecord.getEndTime()).getTime()));
        if(maxTimestamp != null) {
            Date date2 = new Date(maxTimestamp);
            dailySleep.setLastWakeup(toDateString(date2) + " " + toTimeString(date2));
        }
        // The resting heart rate comes from the first physical fitness record.
        if (!physicalFitness.isEmpty() &&
                physicalFitness.get(0).getHrRest() != null) {
            dailySleep.setHrRest(physicalFitness.get(0).getHrRest());
        }

        return dailySleep;
    }
    private void setDailyExerciseEntity(List<WorkPulsesSummaryRecordEntity> summary) {
        // Creates the inner entity when missing, so the setters below and later merges have an
        // object to write to.
        if (dailyExerciseEntity.getDailyExerciseEntity() == null) {
            dailyExerciseEntity.setDailyExerciseEntity(new WorkDailyExerciseEntity());
        }
        if (!summary.isEmpty()) {
            // Uses the last summary record and replaces every zone field, including the above-zone
            // sum of maximum, aerobic and anaerobic time.
            WorkPulsesSummaryRecordEntity rec = summary.get(summary.size() - 1);
            dailyExerciseEntity.getDailyExerciseEntity().setMaximumDuration(rec.getMaximumZoneDuration());
            dailyExerciseEntity.getDailyExerciseEntity().setAnaerobicDuration(rec.getAnaerobicZoneDuration());
            dailyExerciseEntity.getDailyExerciseEntity().setAerobicDuration(rec.getAerobicZoneDuration());
            dailyExerciseEntity.getDailyExerciseEntity().setAboveDuration(rec.getMaximumZoneDuration() +
                    rec.getAerobicZoneDuration() + rec.getAnaerobicZoneDuration());
            dailyExerciseEntity.getDailyExerciseEntity().setZoneDuration(rec.getFatBurnZoneDuration());
            dailyExerciseEntity.getDailyExerciseEntity().setBelowDuration(rec.getBelowZoneDuration());
        }
        // Start date as local milliseconds of from, matching the other daily entities.
        Date date = DateTimeConvertHelper.UTC2Local(toDate(from));
        dailyExerciseEntity.getDailyExerciseEntity().setStartDate(date.getTime());
    }


    private long getSimpleDailyCalories(SrcRecords srcRecords, Date date, SimpleSummaryMap simpleSummaryMap, boolean isNew) {
        // Starts from the device's static calorie total for the day and adds profile-based resting
        // calories for the time the device did not measure. With no summary for the date, both the
        // base and the measured time are 0.
        Long yesterdayResting = 0L;
        Long measureCycle = 0L;
        // 一日分のサマリ値
        SimpleSummaryParseRecordEntity summaryEntity = simpleSummaryMap.get(toDateString(date));
        if(summaryEntity!=null) {
            yesterdayResting = summaryEntity.getTotalStaticCalorieOut();
            measureCycle = summaryEntity.getTotalMeasureDuration();
        }
        if (!srcRecords.getAccount().isEmpty() &&
                !srcRecords.getBasicInfo().isEmpty() &&
                !srcRecords.getWeight().isEmpty()) {
            double restingPerDay = CalorieHelper.getRestingCalorie(srcRecords.getAccount().get(0).getSex(),
                    srcRecords.getAccount().get(0).getDateOfBirth(),
                    srcRecords.getBasicInfo().get(0).getHeight(),
                    srcRecords.getWeight().get(0).getValue());
            if(!isNew) restingPerDay = Math.floor(restingPerDay);
            // The current local wall-clock time is expressed in UTC, so its midnight selects
            // today, a past day or a future day. Future days add nothing.
            Date now = DateTimeConvertHelper.local2UTC(new Date());
            int now_sec = UTCCalendarUtils.getHourOfDay(now) * 60 * 60
                    + UTCCalendarUtils.getMinute(now) * 60
                    + UTCCalendarUtils.getSecond(now);
            Date midnight = UTCCalendarUtils.setMidnight(now);
            if (date.equals(midnight)) {
                // 現在の日次
                float elapsedTime = (float) (now_sec - measureCycle);
                if (elapsedTime > 0) {
                    // For example, with restingPerDay 1440 at 12:00:00 (43200 s) and 21600 s
                    // measured, floor(1440 * 21600 / 86400) = 360 is added.
                    yesterdayResting += (long) Math.floor((restingPerDay * elapsedTime / 86400.0));
                }
            } else if (date.before(midnight)) {
                // For a past day, the unmeasured part of 86400 s is added; for example, 30000 s
                // measured leaves 56400 s, which adds 940 at 1440 per day. With isNew false, the
                // amount is added even when negative.
                float yesterdayWithoutMeasure = (float) (86400L - measureCycle);
                if (yesterdayWithoutMeasure > 0 || !isNew) {
                    yesterdayResting += (long) Math.floor((yesterdayWithoutMeasure * restingPerDay / 86400.0));
                }
                // With isNew, the result is floored at one full day's resting value: 1500 stays
                // against 1440 per day, while 900 becomes 1440.
                if (isNew)
                    yesterdayResting = Math.max(yesterdayResting, (long) restingPerDay);
            }
        } else {
            LogUtils.d("parameter none. Account or BasicInfo or Weight");
        }
        return yesterdayResting;
    }

    private long getDailyCalories(SrcRecords srcRecords, Date date, WorkPulsesSummaryRecordEntity summaryRecord,
                                  List<WorkPulsesRecordEntity> records, boolean isNew) {
        // Resting calories start as total minus exercise calories from the summary record, for
        // example 2100 - 600 = 1500, or 0 without one. Profile-based resting calories for
        // unmeasured time are then added.
        TimeMeasurementHelper.lap("meter.sync", "getDailyCalories start");
        // 総消費カロリーから運動カロリーを引いて安静カロリーを求める
        Long resting = 0L;
        if (summaryRecord != null &&
                summaryRecord.getTotalCalorieOut() != null &&
                summaryRecord.getExerciseCalorieOut() != null) {
            resting = summaryRecord.getTotalCalorieOut() - summaryRecord.getExerciseCalorieOut();
        }
        if (!srcRecords.getAccount().isEmpty() &&
                !srcRecords.getBasicInfo().isEmpty() &&
                !srcRecords.getWeight().isEmpty()) {
            double restingPerDay = CalorieHelper.getRestingCalorie(srcRecords.getAccount().get(0).getSex(),
                    srcRecords.getAccount().get(0).getDateOfBirth(),
                    srcRecords.getBasicInfo().get(0).getHeight(),
                    srcRecords.getWeight().get(0).getValue());
            if(!isNew) restingPerDay = Math.floor(restingPerDay);
            // Measured time is the union of the day's pulse record intervals. With isNew, each
            // record counts for at most one hour.
            MeasureDurationSet set = new MeasureDurationSet(isNew ? "LIMIT_HOUR" : "LIMIT_UNLIMITED");
            for (WorkPulsesRecordEntity pulsesRecord : records) {
                set.add(pulsesRecord);
            }
            Date now = DateTimeConvertHelper.local2UTC(new Date());
            int now_sec = UTCCalendarUtils.getHourOfDay(now) * 60 * 60
                    + UTCCalendarUtils.getMinute(now) * 60
                    + UTCCalendarUtils.getSecond(now);
            Date midnight = UTCCalendarUtils.setMidnight(now);
            if (date.equals(midnight)) {
                // 現在の日次
                float elapsedTime = (float) (now_sec - set.calc());
                if (elapsedTime > 0) {
                    resting += (long) Math.floor((restingPerDay * elapsedTime / 86400.0));
                }
            } else if (date.before(midnight)) {
                float yesterdayWithoutMeasure = (float) (86400L - set.calc());
                if (yesterdayWithoutMeasure > 0 || !isNew) {
                    resting += (long) Math.floor((yesterdayWithoutMeasure * restingPerDay / 86400.0));
                }
                // isNew again guarantees at least one day's resting value for past days.
                if (isNew)
                    resting = Math.max(resting, (long) restingPerDay);
            }
        } else {
            LogUtils.d("parameter none. Account or BasicInfo or Weight");
        }
        TimeMeasurementHelper.lap("meter.sync", "getDailyCalories end");

        return resting;
    }

    private List<CalorieEntity> getSimpleHourlyCalories(SrcRecords srcRecords, SimpleSummaryParseRecordEntity summaryRecord) {

        // Per hour, resting calories start from the device's static calorie value. A profile-based
        // share for unmeasured seconds is added only when account, basic info and weight are all
        // present.
        double restingPerDay = 0;
        if (!srcRecords.getAccount().isEmpty() &&
                !srcRecords.getBasicInfo().isEmpty() &&
                !srcRecords.getWeight().isEmpty()) {
            restingPerDay = CalorieHelper.getRestingCalorie(srcRecords.getAccount().get(0).getSex(),
                    srcRecords.getAccount().get(0).getDateOfBirth(),
                    srcRecords.getBasicInfo().get(0).getHeight(),
                    srcRecords.getWeight().get(0).getValue());
        } else {
            LogUtils.d("parameter none. Account or BasicInfo or Weight");
        }

        List<CalorieEntity> hourlyCalories = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            CalorieEntity entity = new CalorieEntity();
            Long resting;
            Long staticCalorieOuts;
            staticCalorieOuts = summaryRecord.getStaticCalorieOuts()[i];
            resting = staticCalorieOuts;

            if (restingPerDay > 0f) {
                Date now = DateTimeConvertHelper.local2UTC(new Date());
                int now_sec;
                now_sec = UTCCalendarUtils.getMinute(now) * 60 +
                        UTCCalendarUtils.getSecond(now);
                Date nowHour = UTCCalendarUtils.setMillisecond(UTCCalendarUtils.setSecond(UTCCalendarUtils.setMinute(now, 0), 0), 0);
                // Hour i is taken on the day from, so this method assumes the summary it receives
                // belongs to from.
                Date hour = UTCCalendarUtils.setHourOfDay(toDate(from), i);
                if (hour.equals(nowHour)) {
                    // 現在の時間
                    float elapsedTime = (float) (now_sec - summaryRecord.getMeasureDurations()[i]);
                    // For the current hour, elapsed minus measured seconds counts; for example, 30
                    // minutes in with 600 s measured gives round(1200 * 1440 / 86400) = 20.
                    if (elapsedTime > 0) {
                        resting += Math.round((elapsedTime * restingPerDay / 86400.0));
                    }
                } else if (hour.before(nowHour)) {
                    // 測定されていない時間データを加算する
                    float yesterdayWithoutMeasure = (float) (3600L - summaryRecord.getMeasureDurations()[i]);
                    // For a past hour, the unmeasured part of 3600 s counts; for example, 1800 s
                    // measured adds round(1800 * 1440 / 86400) = 30. Later hours add nothing.
                    if (yesterdayWithoutMeasure > 0) {
                        resting += Math.round((yesterdayWithoutMeasure * restingPerDay / 86400.0));
                    }
                }
            }
            entity.setRestingCalorie(resting);
            entity.setActiveCalorie(summaryRecord.getExerciseCalorieOuts()[i]);

            hourlyCalories.add(entity);
        }

        return hourlyCalories;
    }

    private List<CalorieEntity> getHourlyCalories(SrcRecords srcRecords, List<WorkPulsesRecordEntity> records) {

        // Builds 24 hourly entries from pulse records and meals, assigning each record to the UTC
        // hour of its start. This relies on splitHourPulsesRecord having cut records at hour
        // boundaries.
        double restingPerDay = 0;
        if (!srcRecords.getAccount().isEmpty() &&
                !srcRecords.getBasicInfo().isEmpty() &&
                !srcRecords.getWeight().isEmpty()) {
            restingPerDay = CalorieHelper.getRestingCalorie(srcRecords.getAccount().get(0).getSex(),
                    srcRecords.getAccount().get(0).getDateOfBirth(),
                    srcRecords.getBasicInfo().get(0).getHeight(),
                    srcRecords.getWeight().get(0).getValue());
        } else {
            LogUtils.d("parameter none. Account or BasicInfo or Weight");
        }

        List<CalorieEntity> hourlyCalories = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            CalorieEntity entity = new CalorieEntity();
            long active = 0L;
            Long resting = 0L;

            MeasureDurationSet set = new MeasureDurationSet();
            for (WorkPulsesRecordEntity record : records) {
                // Each hour rescans the whole record list, and the resting base is total minus
                // exercise calories of every record starting in that hour.
                int index = classifyPulsesRecordHour(record);
                if (index == i) {
                    set.add(record);
                    resting += record.getTotalCalorieOut() - record.getExerciseCalorieOut();
                }
            }
            if (restingPerDay > 0f) {
                Date now = DateTimeConvertHelper.local2UTC(new Date());
                int now_sec;
                now_sec = UTCCalendarUtils.getMinute(now) * 60 +
                        UTCCalendarUtils.getSecond(now);
                Date nowHour = UTCCalendarUtils.setMillisecond(UTCCalendarUtils.setSecond(UTCCalendarUtils.setMinute(now, 0), 0), 0);
                Date hour = UTCCalendarUtils.setHourOfDay(toDate(from), i);
                if (hour.equals(nowHour)) {
                    // 現在の時間
                    float elapsedTime = (float) (now_sec - set.calc());
                    if (elapsedTime > 0) {
                        resting += Math.round((elapsedTime * restingPerDay / 86400.0));
                    }
                } else if (hour.before(nowHour)) {
                    // 測定されていない時間データを加算する
                    float yesterdayWithoutMeasure = (float) (3600L - set.calc());
                    if (yesterdayWithoutMeasure > 0) {
                        resting += Math.round((yesterdayWithoutMeasure * restingPerDay / 86400.0));
                    }
                }
            }
            entity.setRestingCalorie(resting);

            // Active calories are the sum of exercise calories of the records starting in this
            // hour.
            for (WorkPulsesRecordEntity record : records) {
                int index = classifyPulsesRecordHour(record);
                if (index == i) {

                    active += record.getExerciseCalorieOut();

                }
            }
            entity.setActiveCalorie(active);

            long taken = 0L;
            for (WorkMealRecordEntity mealsRecord : srcRecords.getMeal()) {
                // Meals count toward the hour of their start time.
                int index = UTCCalendarUtils.getHourOfDay(toDate(mealsRecord.getDate(), mealsRecord.getStartTime()));
                if (index == i) {
                    taken += mealsRecord.getCalorieIn();
                }
            }
            entity.setTakenCalorie(taken);

            hourlyCalories.add(entity);
        }

        return hourlyCalories;
    }

    private List<StepEntity> getHourlySteps(List<WorkPulsesRecordEntity> records) {
        // Every hour gets an entry, starting at 0 steps, so the list always has 24 items in hour
        // order.
        List<StepEntity> hourlySteps = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            StepEntity entity = new StepEntity();
            entity.setOrderNo((long) i);
            entity.setStep((long) 0);

            for (WorkPulsesRecordEntity record : records) {
                int index = classifyPulsesRecordHour(record);
                if (index == i) {
                    entity.setStep(entity.getStep() + record.getStep());
                }
            }
            hourlySteps.add(entity);
        }

        return hourlySteps;
    }

    class MeasureCyclePulse implements Cloneable {

        /**
         * One measurement-cycle slot of a day: time, pulse, activity estimate and trend, zone
         * limits, and a timetable type that starts as NotMeasuredTime. clone is shallow, so copies
         * share the Date object.
         */
        private Date date;
        private Long pulse;
        private String activityEstimate;
        private String activityTrend;
        private TimetableType timetableType = TimetableType.NotMeasuredTime;
        private Long lowerZoneLimit;
        private Long upperZoneLimit;

        Long getLowerZoneLimit() {
            return lowerZoneLimit;
        }

        Long getUpperZoneLimit() {
            return upperZoneLimit;
        }

        void setLowerZoneLimit(Long lowerZoneLimit) {
            this.lowerZoneLimit = lowerZoneLimit;
        }

        void setUpperZoneLimit(Long upperZoneLimit) {
            this.upperZoneLimit = upperZoneLimit;
        }

        Date getDate() {
            return date;
        }

        void setDate(Date date) {
            this.date = date;
        }

        Long getPulse() {
            return pulse;
        }

        void setPulse(Long pulse) {
            this.pulse = pulse;
        }

        String getActivityEstimate() {
            return activityEstimate;
        }

        void setActivityEstimate(String activityEstimate) {
            this.activityEstimate = activityEstimate;
        }

        String getActivityTrend() {
            return activityTrend;
        }

        void setActivityTrend(String activityTrend) {
            this.activityTrend = activityTrend;
        }

        TimetableType getTimetableType() {
            return timetableType;
        }

        void setTimetableType(TimetableType timetableType) {
            this.timetableType = timetableType;
        }

        @Override
        protected MeasureCyclePulse clone() {
            MeasureCyclePulse clone = null;
            try {
                clone = (MeasureCyclePulse) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(); // ここには来ない
            }
            return clone;
        }
    }

    private List<MeasureCyclePulse> getDailyPulses(String date, List<WorkPulsesRecordEntity> records) {
        // Expands a day's pulse records into one slot per measurement cycle from midnight, caches
        // that list per date, and returns clones.
        List<MeasureCyclePulse> pulses = cacheMeasureCyclePulseList.get(date);
        if (pulses == null) {
            // The cycle is 4 seconds unless the day has records, in which case the first record's
            // cycle applies to the whole day. A 4-second cycle gives 21600 slots, which the
            // 150-slots-per-point plot code expects.
            Long measureCycle = 4L; // 計測周期(秒)の既定値
            Date start = toDate(date);

            if (!records.isEmpty()) {
                measureCycle = records.get(0).getMeasureCycle();
            }

            Map<Date, MeasureCyclePulse> mapOfMeasureCyclePulse = new LinkedHashMap<>();
            for (int sec = 0; sec < 86400; sec += measureCycle) {
                MeasureCyclePulse pulse = new MeasureCyclePulse();
                Date cycle = new Date(start.getTime() + (1000L * sec));
                pulse.setDate(cycle);
                mapOfMeasureCyclePulse.put(cycle, pulse);
            }
            // Each record walks from its start to its end in steps of its own cycle, taking the
            // c-th value of each comma list. A step whose time is not exactly on the day's grid
            // matches no slot, and its value is skipped.
            for (WorkPulsesRecordEntity record : records) {
                Date startDate = toDate(record.getStartDate(), record.getStartTime());
                Date endDate = toDate(record.getEndDate(), record.getEndTime());

                String[] pulse;
                if (!StringUtils.isEmpty(record.getPulse())) {
                    pulse = record.getPulse().split(",");
                } else {
                    pulse = new String[0];
                }
                String[] estimate;
                if (!StringUtils.isEmpty(record.getActivityEstimate())) {
                    estimate = record.getActivityEstimate().split(",");
                } else {
                    estimate = new String[0];
                }
                String[] trend;
                if (!StringUtils.isEmpty(record.getActivityTrend())) {
                    trend = record.getActivityTrend().split(",");
                } else {
                    trend = new String[0];
                }
                int c = 0;
                for (long sec = startDate.getTime(); sec < endDate.getTime(); sec += record.getMeasureCycle() * 1000L) {
                    MeasureCyclePulse cyclePulse = mapOfMeasureCyclePulse.get(new Date(sec));
                    if (cyclePulse != null) {
                        cyclePulse.setLowerZoneLimit(record.getLowerZoneLimit());
                        cyclePulse.setUpperZoneLimit(record.getUpperZoneLimit());
                        if (c < pulse.length) {
                            cyclePulse.setPulse(Long.parseLong(pulse[c]));
                        }
                        if (c < estimate.length) {
                            cyclePulse.setActivityEstimate(estimate[c]);
                        }
                        if (c < trend.length) {
                            cyclePulse.setActivityTrend(trend[c]);
                        }
                    }
                    c++;
                }
            }
            pulses = new ArrayList<>(mapOfMeasureCyclePulse.values());
            cacheMeasureCyclePulseList.put(date, pulses);
        }

        // Callers mark timetable types on these copies, so the cached list keeps the
        // NotMeasuredTime defaults.
        List<MeasureCyclePulse> copy = new ArrayList<>();
        for (MeasureCyclePulse pulse : pulses) {
            copy.add(pulse.clone());
        }
        return copy;
    }

    private List<PlotPulseEntity> getDailyStressPlotPulses(String date, List<WorkPulsesRecordEntity> source) {
        // A slot gets a stress type only when both its trend and its estimate are non-empty.
        // Relaxing and mental-stress trends map to their own types, and any other trend to
        // MeasuredTime.
        List<MeasureCyclePulse> records = getDailyPulses(date, source);
        for (int i = 0; i < records.size(); i++) {
            MeasureCyclePulse record = records.get(i);
            String activityTrend = record.getActivityTrend();
            String pulse = record.getActivityEstimate();
            if (!StringUtils.isEmpty(activityTrend)
                    && !StringUtils.isEmpty(pulse))
            {
                record.setTimetableType(TimetableType.NotSpecificTime);
                if (activityTrend.equals(ActivityTrend.RELAXING.getValue())) {
                    record.setTimetableType(TimetableType.RelaxingTime);
                } else if (activityTrend.equals(ActivityTrend.MENTAL_STRESS.getValue())) {
                    record.setTimetableType(TimetableType.MentalStressTime);
                } else {
                    record.setTimetableType(TimetableType.MeasuredTime);
                }
            }
            records.set(i, record);
        }
        return getDailyPlotPulses(false, records);
    }

    private List<PlotPulseEntity> getDailyExercisePlotPulses(String date, List<MeasureCyclePulse> records, Long hearRateUpperValue, Long hearRateLowerValue, List<WorkPulsesRecordEntity> source) {

        // Activity and physical-stress slots are temporarily marked ExerciseTime_NonFatBurn, so
        // that the 10-minute aggregation can pick out exercise points.
        for (int i = 0; i < records.size(); i++) {
            MeasureCyclePulse record = records.get(i);
            String activityTrend = record.getActivityTrend();
            String pulse = record.getActivityEstimate();
            if (!StringUtils.isEmpty(activityTrend)
                    && !StringUtils.isEmpty(pulse)) {
                record.setTimetableType(TimetableType.NotSpecificTime);
                if (record.activityTrend.equals(ActivityTrend.ACT_PLUS.getValue()) || record.activityTrend.equals(ActivityTrend.PHYSICAL_STRESS.getValue())) {
                    record.setTimetableType(TimetableType.ExerciseTime_NonFatBurn);
                }
            }
            records.set(i, record);
        }
        List<PlotPulseEntity> pulses = getDailyPlotPulses(false, records);
        // Points that aggregated to that marker get the activity trend and are reclassified with
        // the given limits, in the order max fat burn, fat burn, non-fat-burn, and otherwise
        // MeasuredTime.
        for (int i = 0; i < pulses.size(); i++) {
            if (pulses.get(i).getTimetableType().equals(TimetableType.ExerciseTime_NonFatBurn.name())) {
                pulses.get(i).setTrend(ActivityTrend.ACT_PLUS.getValue());
                pulses.get(i).setTimetableType(TimetableType.NotSpecificTime.name());
                if (isExerciseTImeMaxFatBurn(pulses.get(i), hearRateUpperValue, hearRateLowerValue)) {
                    pulses.get(i).setTimetableType(TimetableType.ExerciseTIme_MaxFatBurn.name());
                } else if (isExerciseTimeFatBurn(pulses.get(i), hearRateUpperValue, hearRateLowerValue)) {
                    pulses.get(i).setTimetableType(TimetableType.ExerciseTime_FatBurn.name());
                } else if (isExerciseTimeNonFatBurn(pulses.get(i), hearRateUpperValue, hearRateLowerValue)) {
                    pulses.get(i).setTimetableType(TimetableType.ExerciseTime_NonFatBurn.name());
                } else {
                    pulses.get(i).setTimetableType(TimetableType.MeasuredTime.name());
                }
            }
        }

        return pulses;
    }

    private List<PlotPulseEntity> getDailySleepPlotPulses(Map<String, List<WorkPulsesRecordEntity>> records, List<WorkSleepRecordEntity> sleepRecords, WorkDailySleepEntity sleepEntity) {
        // Joins the 144 ten-minute points of dayBefore and of from (288 in all), then keeps the
        // points from first sleep up to last wakeup.
        List<PlotPulseEntity> plotPulseList = new ArrayList<>();
        List<PlotPulseEntity> pulses = new ArrayList<>();

        if ((sleepEntity.getFirstSleep() == null) || (sleepEntity.getLastWakeup() == null)) {
            return plotPulseList;
        }

        Date date = UTCCalendarUtils.roundDownMinute(toDate(dayBefore));
        Date sleepFirstSleep = UTCCalendarUtils.roundDownMinute(DateTimeConvertHelper.makeDateObject(sleepEntity.getFirstSleep(), TIME_ZONE_UTC));
        Date sleepLastWakeup = UTCCalendarUtils.roundUpMinute(DateTimeConvertHelper.makeDateObject(sleepEntity.getLastWakeup(), TIME_ZONE_UTC));

        pulses.addAll(getOneDaySleepPlotPulses(dayBefore, records.get(dayBefore), sleepRecords, sleepFirstSleep, sleepLastWakeup));
        pulses.addAll(getOneDaySleepPlotPulses(from, records.get(from), sleepRecords, sleepFirstSleep, sleepLastWakeup));

        // For example, first sleep at 23:00 on dayBefore gives start 1380 / 10 = 138, and a wakeup
        // 8 hours later adds 48, so points 138..185 are kept. Points past 288 become null.
        long start = (UTCCalendarUtils.differenceMinutes(date, sleepFirstSleep)) / 10;
        long end = (UTCCalendarUtils.differenceMinutes(sleepFirstSleep, sleepLastWakeup)) / 10;
        end = start + end;

        for (long ii = start; ii < end; ii++) {
            if (pulses.size() > ii) {
                plotPulseList.add(pulses.get((int) ii));
            } else {
                plotPulseList.add(null);
            }
        }
        return plotPulseList;
    }

    private List<PlotPulseEntity> getOneDaySleepPlotPulses(String string, List<WorkPulsesRecordEntity> source,
                                                           List<WorkSleepRecordEntity> sleepRecords, Date sleepFirstSleep, Date sleepLastWakeup) {

        List<MeasureCyclePulse> records = getDailyPulses(string, source);
        // Sleep types are marked only on cycles between first sleep and last wakeup within this
        // day; the index is the seconds from midnight divided by 4, which assumes 4-second cycles.
        int end = records.size();
        Date start = toDate(string);
        // Last millisecond of the day, so a wakeup later than this day leaves end at the full slot
        // count.
        Date midnight = UTCCalendarUtils.addMillisecond(UTCCalendarUtils.addDate(start, 1), -1);
        int begin = 0;

        if (start.before(sleepFirstSleep)) {
            begin = (int) (UTCCalendarUtils.differenceSeconds(start, sleepFirstSleep) / 4);
        }
        if (midnight.after(sleepLastWakeup)) {
            end = (int) (UTCCalendarUtils.differenceSeconds(start, sleepLastWakeup) / 4);
        }

        for (int recordCount = begin; recordCount < end; recordCount++) {
            MeasureCyclePulse record = records.get(recordCount);
            String activityTrend = record.getActivityTrend();
            String pulse = record.getActivityEstimate();
            if (!StringUtils.isEmpty(activityTrend)
                    && !StringUtils.isEmpty(pulse)) {
                // A cycle inside a sleep record becomes DeepSleepTime for a deep-sleep trend and
                // MeasuredSleepTime otherwise. Other cycles keep their default type.
                if (isSleepTime(record, sleepRecords)) {
                    if (activityTrend.equals(ActivityTrend.DEEP_SLEEP.getValue())) {
                        record.setTimetableType(TimetableType.DeepSleepTime);
                    } else {
                        record.setTimetableType(TimetableType.MeasuredSleepTime);
                    }
                }
            }
        }

        return getDailyPlotPulses(true, records);
    }

    private List<PlotPulseEntity> getDailyStepPlotPulses(String date, List<WorkPulsesRecordEntity> source) {
        // In the step plot, every cycle with both a trend and an estimate counts as MeasuredTime,
        // with no finer split.
        List<MeasureCyclePulse> records = getDailyPulses(date, source);
        int c = records.size();
        for (int i = 0; i < c; i++) {
            MeasureCyclePulse record = records.get(i);
            String activityTrend = record.getActivityTrend();
            String pulse = record.getActivityEstimate();
            if (!StringUtils.isEmpty(activityTrend)
                    && !StringUtils.isEmpty(pulse))
            {
                record.setTimetableType(TimetableType.MeasuredTime);
            }
            records.set(i, record);
        }
        return getDailyPlotPulses(false, records);
    }


    private boolean isSleepTime(MeasureCyclePulse record, List<WorkSleepRecordEntity> records)
    {
        // A cycle is asleep when its time lies within any sleep record, start and end included.
        return isSleepTime(record.getDate(), records);
    }


    private boolean isSleepTime(Date date, List<WorkSleepRecordEntity> records)
    {
        // Returns at the first record containing the date; with no records it is false.
        for (WorkSleepRecordEntity s : records) {
            Date start = toDate(s.getStartDate(), s.getStartTime());
            Date end = toDate(s.getEndDate(), s.getEndTime());
            if (date.compareTo(start) >= 0
                    && date.compareTo(end) <= 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isSleepTime(Date start, Date end, List<WorkSleepRecordEntity > records)
    {
        // Overlap test for two ranges: either end of one falls inside the other, with ends
        // inclusive, so ranges that only touch still count.
        for (WorkSleepRecordEntity  s : records) {
            Date inStart = toDate(s.getStartDate(), s.getStartTime());
            Date inEnd = toDate(s.getEndDate(), s.getEndTime());
            if (inRange(inStart, start, end)
                    || inRange(inEnd, start, end)
                    || inRange(start, inStart, inEnd)
                    || inRange(end, inStart, inEnd)) {
                return true;
            }
        }
        return false;
    }


    private boolean inRange(Date date, Date start, Date end)
    {
        // Inclusive on both ends, in milliseconds.
        return start.getTime() <= date.getTime() && date.getTime() <= end.getTime();
    }

    private boolean isExerciseTimeNonFatBurn(MeasureCyclePulse record, Long hearRateUpperValue
            , Long hearRateLowerValue)
    {
        // True for an activity or physical-stress cycle whose pulse is below a lower limit that
        // lies within 28..240.
        if (record != null && hearRateUpperValue != null && hearRateLowerValue != null) {
            if ((record.activityTrend.equals(ActivityTrend.ACT_PLUS.getValue()) || record.activityTrend.equals(ActivityTrend.PHYSICAL_STRESS.getValue()))
                    && hearRateLowerValue >= PULSE_LIMIT_MIN
                    && hearRateLowerValue <= PULSE_LIMIT_MAX
                    && hearRateLowerValue > record.pulse) {
                return true;
            }
        }
        return false;
    }

    private boolean isExerciseTimeNonFatBurn(PlotPulseEntity entity, Long hearRateUpperValue
            , Long hearRateLowerValue)
    {
        // Plot-point version: the lower limit must lie within 28..240 and the point's pulse be
        // below it; the trend is not checked here.
        if (entity != null && hearRateUpperValue != null && hearRateLowerValue != null) {
            if (hearRateLowerValue >= PULSE_LIMIT_MIN && hearRateLowerValue <= PULSE_LIMIT_MAX) {
                if (hearRateLowerValue > entity.getPulse()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isExerciseTimeFatBurn(MeasureCyclePulse record, Long hearRateUpperValue
            , Long hearRateLowerValue)
    {
        // True for an activity or physical-stress cycle when both limits lie within 28..240 and
        // the pulse is between them, both ends included.
        if (record != null) {
            if ((record.activityTrend.equals(ActivityTrend.ACT_PLUS.getValue()) || record.activityTrend.equals(ActivityTrend.PHYSICAL_STRESS.getValue()))
                    && (hearRateUpperValue != null
                    && hearRateLowerValue != null)
                    && hearRateUpperValue >= PULSE_LIMIT_MIN
                    && hearRateUpperValue <= PULSE_LIMIT_MAX)
            {
                if (hearRateLowerValue >= PULSE_LIMIT_MIN && hearRateLowerValue <= PULSE_LIMIT_MAX){
                    if (hearRateLowerValue <= record.pulse) {
                        if (hearRateUpperValue >= record.pulse) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isExerciseTimeFatBurn(PlotPulseEntity entity, Long hearRateUpperValue
            , Long hearRateLowerValue)
    {
        // Plot-point version of the fat-burn test, without the trend check; both limits must lie
        // within 28..240.
        if (entity != null) {
            if ((hearRateUpperValue != null
                    && hearRateLowerValue != null)
                    && hearRateUpperValue >= PULSE_LIMIT_MIN
                    && hearRateUpperValue <= PULSE_LIMIT_MAX)
            {
                if (hearRateLowerValue >= PULSE_LIMIT_MIN && hearRateLowerValue <= PULSE_LIMIT_MAX){
                    if (hearRateLowerValue <= entity.getPulse()) {
                        if (hearRateUpperValue >= entity.getPulse()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isExerciseTImeMaxFatBurn(MeasureCyclePulse record, Long hearRateUpperValue
            , Long hearRateLowerValue)
    {
        // True for an activity or physical-stress cycle whose pulse is above a valid upper limit.
        // The lower limit only has to be non-null.
        if (record != null) {
            if ((record.activityTrend.equals(ActivityTrend.ACT_PLUS.getValue()) || record.activityTrend.equals(ActivityTrend.PHYSICAL_STRESS.getValue()))
                    && (hearRateUpperValue != null
                    && hearRateLowerValue != null)
                    && hearRateUpperValue >= PULSE_LIMIT_MIN
                    && hearRateUpperValue <= PULSE_LIMIT_MAX)
            {
                if (hearRateUpperValue < record.pulse) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isExerciseTImeMaxFatBurn(PlotPulseEntity entity, Long hearRateUpperValue
            , Long hearRateLowerValue)
    {
        // Plot-point version: above a valid upper limit means max fat burn.
        if (entity != null) {
            if ((hearRateUpperValue != null
                    && hearRateLowerValue != null)
                    && hearRateUpperValue >= PULSE_LIMIT_MIN
                    && hearRateUpperValue <= PULSE_LIMIT_MAX)
            {
                if (hearRateUpperValue < entity.getPulse()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isValidPulse(Long pulse)
    {
        // Null and values outside 28..240 count as not measured, for example a pulse of 0 or 255.
        return ((pulse != null)
                && pulse <= PULSE_LIMIT_MAX
                && pulse >= PULSE_LIMIT_MIN);
    }

    private List<PlotPulseEntity> getDailyPlotPulses(boolean isSleep, List<MeasureCyclePulse> records) {
        List<PlotPulseEntity> plotPulses = new ArrayList<>();

        // Each plot point averages 150 cycles of 4 seconds, which is 10 minutes, across 144 points
        // per day. For example, 70 valid pulses summing to 6300 give round(6300 / 70) = 90.
        int plotPulsesRecords = (24 * 60 * 60 / 4) / (24 * 6); // = 150
        int plotMaxCount = 24 * 6; // = 144

        for (int p = 0; p < plotMaxCount; p++) {
            PlotPulseEntity plotPulse = new PlotPulseEntity();
            Long pulse = 0L;
            Long count = 0L;
            Long rangeCount = 0L;
            for (int rc = 0; rc < plotPulsesRecords; rc++) {
                if (records.size() > (p * plotPulsesRecords + rc)) {
                    MeasureCyclePulse record = records.get(p * plotPulsesRecords + rc);
                    // count includes every cycle with a pulse, valid or not, while rangeCount
                    // counts only valid ones for the average.
                    if (record != null && record.getPulse() != null) {
                        if (isValidPulse(record.getPulse())) {
                            pulse += record.getPulse();
                            rangeCount += 1;
                        }
                        count += 1;
                    }
                }
            }
            plotPulse.setTimetableType(getTimetableType(isSleep, p * plotPulsesRecords, records).name());
            // A sleep point needs just one valid pulse. Other points also need at least 75 cycles
            // with a pulse and a type other than NotMeasuredTime, and otherwise get 0.
            if (isSleep) {
                if (rangeCount > 0) {
                    plotPulse.setPulse((long) Math.round(pulse.floatValue() / rangeCount.floatValue()));
                } else {
                    plotPulse.setPulse(0L);
                }
            } else {
                if (plotPulsesRecords / 2 <= count && rangeCount > 0 &&
                        !TimetableType.NotMeasuredTime.name().equals(plotPulse.getTimetableType())) {
                    plotPulse.setPulse((long) Math.round(pulse.floatValue() / rangeCount.floatValue()));
                } else {
                    plotPulse.setPulse(0L);
                }
            }
            plotPulses.add(plotPulse);
        }

        return plotPulses;
    }

    private TimetableType getTimetableType(boolean isSleep, int beginRange, List<MeasureCyclePulse> records) {

        // Counts the timetable types of the 150 cycles starting at beginRange. It assumes the list
        // has at least beginRange + 150 items whenever it is not empty.
        TimetableType type = TimetableType.NotSpecificTime;
        Map<TimetableType, Integer> entryMap = new HashMap<TimetableType, Integer>();
        int rangeCount = 1;
        if (0 < records.size()) {
            for (int plotPulsesEntityIndex = 0; plotPulsesEntityIndex < 150; plotPulsesEntityIndex++) {
                if (entryMap.get(records.get(beginRange + plotPulsesEntityIndex).getTimetableType()) == null) {
                    entryMap.put(records.get(beginRange + plotPulsesEntityIndex).getTimetableType(), 1);
                } else {
                    entryMap.put(records.get(beginRange + plotPulsesEntityIndex).getTimetableType(), entryMap.get(records.get(beginRange + plotPulsesEntityIndex).getTimetableType()) + 1);
                }
            }
        }

        // For sleep, the most frequent of the three sleep types wins, ties go to the later type in
        // the array, and none present gives NotSpecificTime. For example, 60 measured and 60 deep
        // gives deep.
        if (isSleep) {
            Integer[] counterList = {0, 0, 0};

            TimetableType[] dataType = {TimetableType.MeasuredSleepTime, TimetableType.DeepSleepTime, TimetableType.ShallowSleepTime};
            for (Map.Entry<TimetableType, Integer> entry : entryMap.entrySet()) {
                if (entry.getKey() == dataType[0]) {
                    counterList[0] = entry.getValue();
                } else if (entry.getKey() == dataType[1]) {
                    counterList[1] = entry.getValue();
                } else if (entry.getKey() == dataType[2]) {
                    counterList[2] = entry.getValue();
                }
            }
            for (int listIndex = 0; listIndex < dataType.length; listIndex++) {
                if (rangeCount <= counterList[listIndex]) {
                    rangeCount = counterList[listIndex];
                    type = dataType[listIndex];
                }
            }
        } else {
            // Other points take a type that fills at least half of the 150 cycles, and otherwise
            // NotSpecificTime. If two types reach exactly 75, the HashMap iteration order decides.
            for (Map.Entry<TimetableType, Integer> entry : entryMap.entrySet()) {
                if (entry.getValue() >= 75) {
                    return entry.getKey();
                }
            }
        }
        return type;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    private List<WorkPulsesRecordEntity> normalizeHourPulsesRecord(List<WorkPulsesRecordEntity> pulses) {
        // Returns normalised clones. The comma lists are trimmed to one length, the times are
        // aligned to 4 seconds, and records whose start equals their end are dropped.
        List<WorkPulsesRecordEntity> normalizePulses = new ArrayList<>();

        for (WorkPulsesRecordEntity pulse : pulses) {
            WorkPulsesRecordEntity newPulse = pulse.clone();
            int pulseCount = countComma(newPulse.getPulse());
            int estimateCount = countComma(newPulse.getActivityEstimate());
            int trendCount = countComma(newPulse.getActivityTrend());
            int pitchCount = countComma(newPulse.getPitch());

            // Without pitch only three lists are compared. If any list is empty, all lists are
            // nulled. Otherwise the longer lists lose leading values until they match the
            // shortest, which keeps the values nearest the end time.
            if (pitchCount < 0){
                int [] countList = {pulseCount, estimateCount, trendCount};
                Arrays.sort(countList);
                if ((countList[0] == countList[1]) && (countList[1] == countList[2])){
                    if (countList[0] < 0) {
                        // 心拍ゼロレコード削除
                        newPulse.setPulse(null);
                        newPulse.setActivityEstimate(null);
                        newPulse.setActivityTrend(null);
                    }
                } else {
                    if (countList[0] < 0) {
                        // 心拍ゼロレコード削除
                        newPulse.setPulse(null);
                        newPulse.setActivityEstimate(null);
                        newPulse.setActivityTrend(null);
                    } else {
                        // 補完処理
                        if (countList[0] == pulseCount) {
                            // For example, pulse "a,b,c" against estimate and trend of two values
                            // each: the shortest holds 1 comma and pulse holds 2, so pulse drops
                            // one leading value to become "b,c".
                            newPulse.setActivityEstimate(processingRecords(newPulse.getActivityEstimate(), estimateCount - pulseCount));
                            newPulse.setActivityTrend(processingRecords(newPulse.getActivityTrend(), trendCount - pulseCount));
                        } else if (countList[0] == estimateCount) {
                            newPulse.setPulse(processingRecords(newPulse.getPulse(), pulseCount - estimateCount));
                            newPulse.setActivityTrend(processingRecords(newPulse.getActivityTrend(), trendCount - estimateCount));
                        } else if (countList[0] == trendCount) {
                            newPulse.setPulse(processingRecords(newPulse.getPulse(), pulseCount - trendCount));
                            newPulse.setActivityEstimate(processingRecords(newPulse.getActivityEstimate(), estimateCount - trendCount));
                        }
                    }
                }
            } else {
                // With pitch present, the same rule covers all four lists.
                int [] countList = {pulseCount, estimateCount, trendCount, pitchCount};
                Arrays.sort(countList);
                if (countList[0] < 0) {
                    // 心拍ゼロレコード削除
                    newPulse.setPulse(null);
                    newPulse.setActivityEstimate(null);
                    newPulse.setActivityTrend(null);
                    newPulse.setPitch(null);
                } else {
                    // 補完処理
                    if (countList[0] == pulseCount) {
                        newPulse.setActivityEstimate(processingRecords(newPulse.getActivityEstimate(), estimateCount - pulseCount));
                        newPulse.setActivityTrend(processingRecords(newPulse.getActivityTrend(), trendCount - pulseCount));
                        newPulse.setPitch(processingRecords(newPulse.getPitch(), pitchCount - pulseCount));
                    } else if (countList[0] == estimateCount) {
                        newPulse.setPulse(processingRecords(newPulse.getPulse(), pulseCount - estimateCount));
                        newPulse.setActivityTrend(processingRecords(newPulse.getActivityTrend(), trendCount - estimateCount));
                        newPulse.setPitch(processingRecords(newPulse.getPitch(), pitchCount - estimateCount));
                    } else if (countList[0] == trendCount) {
                        newPulse.setPulse(processingRecords(newPulse.getPulse(), pulseCount - trendCount));
                        newPulse.setActivityEstimate(processingRecords(newPulse.getActivityEstimate(), estimateCount - trendCount));
                        newPulse.setPitch(processingRecords(newPulse.getPitch(), pitchCount - trendCount));
                    } else if (countList[0] == pitchCount) {
                        newPulse.setPulse(processingRecords(newPulse.getPulse(), pulseCount - pitchCount));
                        newPulse.setActivityEstimate(processingRecords(newPulse.getActivityEstimate(), estimateCount - pitchCount));
                        newPulse.setActivityTrend(processingRecords(newPulse.getActivityTrend(), trendCount - pitchCount));
                    }
                }
            }

            // 日時補正
            Date startTime = toDate(newPulse.getStartDate(), newPulse.getStartTime());
            Date endTime = toDate(newPulse.getEndDate(), newPulse.getEndTime());


            // The end is rounded up to the next multiple of 4 seconds, for example second 10 to
            // 12, and a multiple of 4 stays as it is.
            int second = (4 - UTCCalendarUtils.getSecond(endTime) % 4);
            if ( second == 4 ) {
                second = 0;
            }
            Date endTime2 = UTCCalendarUtils.addSecond(endTime, second);
            Date  newstartTime2 = null;
            // With no pulses the start moves by the same amount. Otherwise it is recomputed as end
            // minus (values - 1) * 4 seconds: 16 pulses ending at 10:00:58 become
            // 10:00:00..10:01:00.
            if ( newPulse.getPulse() == null ) {
                newstartTime2 = UTCCalendarUtils.addSecond(startTime, second);
            }else {
                String pulseArray[];
                pulseArray = newPulse.getPulse().split(",");
                int ArrayCount= pulseArray.length;
                newstartTime2 = UTCCalendarUtils.addSecond(endTime2, -((ArrayCount-1)*4));
            }

            // 補正した日時データを格納
            newPulse.setStartDate(toDateString(newstartTime2));
            newPulse.setStartTime(toTimeString(newstartTime2));
            newPulse.setEndDate(toDateString(endTime2));
            newPulse.setEndTime(toTimeString(endTime2));

            // 開始時間と終了時間が同じものは対象外
            if (!newstartTime2.equals(endTime2)) {
                // Pulsesデータ補完済みレコード格納
                normalizePulses.add(newPulse);
            }
        }

        return normalizePulses;
    }

    private int countComma(String Str){

        // Returns the number of commas, which is the value count minus one, or -1 for null or
        // empty. Tracing "a,b,c", it finds commas at 1 and 3 and returns 2. The search starts
        // after index 0, so a comma in the very first position is not counted.
        int cnt = -1;
        if (Str != null && !Str.isEmpty()) {
            int start = 0;
            while (start >= 0) {
                start++;
                start = Str.indexOf(",", start);
                cnt++;
            }
            return cnt;
        }else{
            return cnt = -1;
        }
    }

    private String processingRecords(String Str , int cntCom){

        // Drops the first cntCom comma-separated values. Tracing "a,b,c" with 1, it stops at the
        // comma at index 1 and returns "b,c". cntCom must not exceed the number of commas.
        if (cntCom == 0){
            return Str;
        } else {
            int commaPos = 0;
            while (cntCom > 0){
                commaPos++;
                commaPos = Str.indexOf(",", commaPos);
                cntCom--;
            }
            commaPos++;
            return ( Str.substring(commaPos));
        }
    }

    private List<WorkPulsesRecordEntity> splitHourPulsesRecord(List<WorkPulsesRecordEntity> pulses) {
        // Splits each record that crosses an hour boundary into two parts at the top of its end
        // hour.
        List<WorkPulsesRecordEntity> splitedPulses = new ArrayList<>();
        for (WorkPulsesRecordEntity record : pulses) {
            Date start = toDate(record.getStartDate(), record.getStartTime());
            Date end = toDate(record.getEndDate(), record.getEndTime());
            long scopeTime = Math.abs(end.getTime() - start.getTime());
            // An end exactly on the hour counts as the previous hour, so 10:00–11:00 stays whole.
            // Only hours of day are compared, and at most one split is made.
            boolean endDrop = UTCCalendarUtils.getMinute(end) == 0 && UTCCalendarUtils.getSecond(end) == 0;
            if (UTCCalendarUtils.getHourOfDay(start) == UTCCalendarUtils.getHourOfDay(UTCCalendarUtils.addHour(end,
                    ((endDrop) ? -1 : 0)))) {
                splitedPulses.add(record);
            } else {
                WorkPulsesRecordEntity newRecord1 = record.clone();
                WorkPulsesRecordEntity newRecord2 = record.clone();
                Date split = UTCCalendarUtils.setSecond(UTCCalendarUtils.setMinute(end, 0), 0);
                newRecord1.setEndDate(toDateString(split));
                newRecord1.setEndTime(toTimeString(split));
                newRecord2.setStartDate(toDateString(split));
                newRecord2.setStartTime(toTimeString(split));
                long scopeTime1 = Math.abs(split.getTime() - start.getTime());
                long scopeTime2 = Math.abs(end.getTime() - split.getTime());
                // Numeric fields go to the first part as floor(value * share) and the remainder to
                // the second, so the sums are kept. For example, 100 steps over 10:55–11:10 give
                // 33 and 67.
                double radio1 = (double) scopeTime1 / (double) scopeTime;

                newRecord1.setTotal((long) (record.getTotal() * radio1));
                newRecord2.setTotal(record.getTotal() - newRecord1.getTotal());

                // Measured durations are recomputed from each part's own times.
                newRecord1.setMeasureDuration(UTCCalendarUtils.differenceSeconds(toDate(newRecord1.getStartDate(),
                        newRecord1.getStartTime()), toDate(newRecord1.getEndDate(), newRecord1.getEndTime())));
                newRecord2.setMeasureDuration(UTCCalendarUtils.differenceSeconds(toDate(newRecord2.getStartDate(),
                        newRecord2.getStartTime()), toDate(newRecord2.getEndDate(), newRecord2.getEndTime())));

                newRecord1.setExerciseCalorieOut((long) (record.getExerciseCalorieOut() * radio1));
                newRecord2.setExerciseCalorieOut(record.getExerciseCalorieOut() - newRecord1.getExerciseCalorieOut());

                newRecord1.setTotalCalorieOut((long) (record.getTotalCalorieOut() * radio1));
                newRecord2.setTotalCalorieOut(record.getTotalCalorieOut() - newRecord1.getTotalCalorieOut());

                newRecord1.setBelowZoneDuration((long) (record.getBelowZoneDuration() * radio1));
                newRecord2.setBelowZoneDuration(record.getBelowZoneDuration() - newRecord1.getBelowZoneDuration());

                newRecord1.setFatBurnZoneDuration((long) (record.getFatBurnZoneDuration() * radio1));
                newRecord2.setFatBurnZoneDuration(record.getFatBurnZoneDuration() - newRecord1.getFatBurnZoneDuration());

                newRecord1.setAerobicZoneDuration((long) (record.getAerobicZoneDuration() * radio1));
                newRecord2.setAerobicZoneDuration(record.getAerobicZoneDuration() - newRecord1.getAerobicZoneDuration());

                newRecord1.setAnaerobicZoneDuration((long) (record.getAnaerobicZoneDuration() * radio1));
                newRecord2.setAnaerobicZoneDuration(record.getAnaerobicZoneDuration() - newRecord1.getAnaerobicZoneDuration());

                newRecord1.setMaximumZoneDuration((long) (record.getMaximumZoneDuration() * radio1));
                newRecord2.setMaximumZoneDuration(record.getMaximumZoneDuration() - newRecord1.getMaximumZoneDuration());

                newRecord1.setStep((long) (record.getStep() * radio1));
                newRecord2.setStep(record.getStep() - newRecord1.getStep());

                newRecord1.setDistance((long) (record.getDistance() * radio1));
                newRecord2.setDistance(record.getDistance() - newRecord1.getDistance());

                newRecord1.setPhysicalHighStressDuration((long) (record.getPhysicalHighStressDuration() * radio1));
                newRecord2.setPhysicalHighStressDuration(record.getPhysicalHighStressDuration() - newRecord1.getPhysicalHighStressDuration());

                newRecord1.setPhysicalLowStressDuration((long) (record.getPhysicalLowStressDuration() * radio1));
                newRecord2.setPhysicalLowStressDuration(record.getPhysicalLowStressDuration() - newRecord1.getPhysicalLowStressDuration());

                newRecord1.setMentalHighStressDuration((long) (record.getMentalHighStressDuration() * radio1));
                newRecord2.setMentalHighStressDuration(record.getMentalHighStressDuration() - newRecord1.getMentalHighStressDuration());

                newRecord1.setMentalLowStressDuration((long) (record.getMentalLowStressDuration() * radio1));
                newRecord2.setMentalLowStressDuration(record.getMentalLowStressDuration() - newRecord1.getMentalLowStressDuration());

                // The last scopeTime2 / 4000 values go to the second part; for 11:00–11:10 that is
                // 150 values.
                String[] strings = splitStringNumbersList(record.getPulse(), scopeTime2);
                newRecord1.setPulse(strings[0]);
                newRecord2.setPulse(strings[1]);

                strings = splitStringNumbersList(record.getActivityEstimate(), scopeTime2);
                newRecord1.setActivityEstimate(strings[0]);
                newRecord2.setActivityEstimate(strings[1]);
                strings = splitStringNumbersList(record.getActivityTrend(), scopeTime2);
                newRecord1.setActivityTrend(strings[0]);
                newRecord2.setActivityTrend(strings[1]);
                strings = splitStringNumbersList(record.getPitch(), scopeTime2);
                newRecord1.setPitch(strings[0]);
                newRecord2.setPitch(strings[1]);
                splitedPulses.add(newRecord1);
                splitedPulses.add(newRecord2);
            }
        }

        return splitedPulses;
    }

    private DayByDayPulsesRecords divideDayByDayPulsesRecord(List<WorkPulsesRecordEntity> pulses) {
        // Groups records by their start date string, which after splitting places each part on its
        // own day.
        DayByDayPulsesRecords dayByDayPulsesRecord = new DayByDayPulsesRecords();
        for (WorkPulsesRecordEntity record : pulses) {
            dayByDayPulsesRecord.get(record.getStartDate()).add(record);
        }

        return dayByDayPulsesRecord;
    }

    private String[] splitStringNumbersList(String string, long scopeTime) {
        // Returns head and tail, where the tail holds the last min(scopeTime / 4000, n) values. An
        // empty part becomes null, and null or empty input gives two nulls.
        String[] strings = new String[2];
        strings[0] = strings[1] = null;
        if (string != null && !string.isEmpty()) {
            String[] source = string.split(",");
            long point = Math.min(scopeTime / 4000, source.length);
            long source1Length = source.length - point;
            StringBuffer str1 = new StringBuffer();
            StringBuffer str2 = new StringBuffer();
            for (int i = 0; i < source.length; i++) {
                if (i < source1Length) {
                    if (!str1.toString().isEmpty()) {
                        str1.append(",");
                    }
                    str1.append(source[i]);
                } else {
                    if (!str2.toString().isEmpty()) {
                        str2.append(",");
                    }
                    str2.append(source[i]);
                }
            }
            strings[0] = (str1.toString().isEmpty()) ? null : str1.toString();
            strings[1] = (str2.toString().isEmpty()) ? null : str2.toString();
        }

        return strings;
    }

    private int classifyPulsesRecordHour(WorkPulsesRecordEntity record) {
        // UTC hour of the record's start, used as the hourly bucket index.
        return UTCCalendarUtils.getHourOfDay(toDate(record.getStartDate(), record.getStartTime()));
    }

    /**
     * デイリーサマリーが合算されたデータの同期。
     *
     */
    static class DailySummaryMergedCallback implements BleReader.AccumulateDailyCallback {
        /**
         * Callback for the one-day merge. It copies the device accumulators into the shared
         * record, records the result on the BLE response, and sets the service flag last, so the
         * polling thread sees the record already filled.
         */
        final WorkAccumulateDailyEntity record;
        final MeterGraphServiceResponseEntity bleResponseEntity;

        final MeterGraphWebService service;

        DailySummaryMergedCallback(MeterGraphWebService service, WorkAccumulateDailyEntity record, MeterGraphServiceResponseEntity bleResponseEntity) {
            this.service = service;

            this.record = record;
            this.bleResponseEntity = bleResponseEntity;
        }

        @Override
        public void onReadComplete(LocalError result, AccumulateDailyActivityModel activityModel, AccumulateDailyExerciseModel exerciseModel, AccumulateDailyZoneModel zoneModel) {
            LogUtils.f(LogUtils.m() + ":" + result.name());
            TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData request end");

            if (result == LocalError.ERROR_NONE) {
                // エラーがない場合は処理をする

                // 本日睡眠データが編集されているかの判断
                String editDate = PermanentPreferencesUtils.getString("today_sleep_edit_date");
                // A stored sleep-edit date other than today is removed. Only an edit made today
                // keeps the device's sleep totals out of the record.
                String todayString = DateTimeConvertHelper.getDbDateString(new Date());
                if (editDate != null && todayString != null) {
                    if (!editDate.equals(todayString)) {
                        editDate = null;
                        PermanentPreferencesUtils.remove("today_sleep_edit_date");
                    }
                }

                // カロリー
                record.setNonExerciseCalorie(activityModel.getNonExerciseCalorie());
                record.setExerciseCalorie(activityModel.getExerciseCalorie());
                // リラックス・ストレス
                record.setAccumulateExcitedTime(activityModel.getAccumulateExcitedTime());
                record.setAccumulateRelaxedTime(activityModel.getAccumulateRelaxedTime());
                // エクササイズ
                record.setAccumulateSteps(exerciseModel.getAccumulateSteps());
                record.setAccumulateDistance(exerciseModel.getAccumulateDistance());

                // エアロビックゾーン
                record.setAccumulateBelowTime(zoneModel.getAccumulateBelowTime());
                record.setAccumulateFatburnTime(zoneModel.getAccumulateFatburnTime());
                record.setAccumulateAerobicTime(zoneModel.getAccumulateAerobicTime());
                record.setAccumulateNonAerobicTime(zoneModel.getAccumulateNonAerobicTime());
                record.setAccumulateMaximumTime(zoneModel.getAccumulateMaximumTime());
                // 睡眠
                // 本日睡眠データ編集がされている場合は、睡眠は参照しない
                if (editDate == null) {
                    record.setAccumulateRestressSleepTime(activityModel.getAccumulateRestressSleepTime());
                    record.setAccumulateStillSleepTime(activityModel.getAccumulateStillSleepTime());
                }
            } else {
                // エラーがある場合
                bleResponseEntity.setMeterStatus(MeterStatus.FAILED);
            }

            // 結果
            bleResponseEntity.setLocalError(result);

            // Stepな処理完了
            service.isAccumulateDailyCallback = true;
        }
    }

    /**
     * デイリーサマリー複数日を合算した同期
     *
     */
    static class DaysMergedCallback implements BleReader.AccumulateDailyCallback {
        /**
         * Multi-day counterpart that fills the record in the same way; processDaysMergedData only
         * uses the record for today's list entry.
         */
        final WorkAccumulateDailyEntity record;
        final MeterGraphServiceResponseEntity bleResponseEntity;

        final MeterGraphWebService service;

        DaysMergedCallback(MeterGraphWebService service, WorkAccumulateDailyEntity record, MeterGraphServiceResponseEntity bleResponseEntity) {
            this.service = service;

            this.record = record;
            this.bleResponseEntity = bleResponseEntity;
        }

        @Override
        public void onReadComplete(LocalError result, AccumulateDailyActivityModel activityModel, AccumulateDailyExerciseModel exerciseModel, AccumulateDailyZoneModel zoneModel) {
            LogUtils.f("MeterGraphWebService#processDaysMergedData :" + result.name());
            TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData request start");

            if (result == LocalError.ERROR_NONE) {
                // エラーがない場合は処理をする

                // 本日睡眠データが編集されているかの判断
                String editDate = PermanentPreferencesUtils.getString("today_sleep_edit_date");
                // Same edit-date rule as the one-day callback: a stale date is cleared, and
                // today's date suppresses the sleep totals.
                String todayString = DateTimeConvertHelper.getDbDateString(new Date());
                if (editDate != null && todayString != null) {
                    if (!editDate.equals(todayString)) {
                        editDate = null;
                        PermanentPreferencesUtils.remove("today_sleep_edit_date");
                    }
                }

                // カロリー
                record.setNonExerciseCalorie(activityModel.getNonExerciseCalorie());
                record.setExerciseCalorie(activityModel.getExerciseCalorie());
                // リラックス・ストレス
                record.setAccumulateExcitedTime(activityModel.getAccumulateExcitedTime());
                record.setAccumulateRelaxedTime(activityModel.getAccumulateRelaxedTime());
                // エクササイズ
                record.setAccumulateSteps(exerciseModel.getAccumulateSteps());
                record.setAccumulateDistance(exerciseModel.getAccumulateDistance());

                // エアロビックゾーン
                record.setAccumulateBelowTime(zoneModel.getAccumulateBelowTime());
                record.setAccumulateFatburnTime(zoneModel.getAccumulateFatburnTime());
                record.setAccumulateAerobicTime(zoneModel.getAccumulateAerobicTime());
                record.setAccumulateNonAerobicTime(zoneModel.getAccumulateNonAerobicTime());
                record.setAccumulateMaximumTime(zoneModel.getAccumulateMaximumTime());
                // 睡眠
                // 本日睡眠データ編集されている場合は、睡眠は参照しない
                if (editDate == null) {
                    record.setAccumulateRestressSleepTime(activityModel.getAccumulateRestressSleepTime());
                    record.setAccumulateStillSleepTime(activityModel.getAccumulateStillSleepTime());
                }
            } else {
                // エラーがある場合
                bleResponseEntity.setMeterStatus(MeterStatus.FAILED);
            }

            // 結果
            bleResponseEntity.setLocalError(result);

            // Stepな処理完了
            service.isAccumulateDailyCallback = true;

            TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData request end");
        }
    }
}
