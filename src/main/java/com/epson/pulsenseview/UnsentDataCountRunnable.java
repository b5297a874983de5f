/*
 * Counts unsent records on a worker thread. It first asks the paired device through five BLE index
 * table requests, then counts six app DB tables. run calls init, get, store and view in that
 * order. Each BLE request goes with an UnsentDataIndexTableCallback that sets sync when it is
 * built and clears it on completion. sync() waits on that flag, so the requests run one at a time.
 * Per-type results are kept in count, indexed by the DATA_ constants, with "--" marking any type
 * not obtained.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveExerciseSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveLocationRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveSleepSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveWorkoutRecordsModel;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Date;
import java.util.List;

/**
 * 未アップロード件数を集計するRunnable.
 */
class UnsentDataCountRunnable implements Runnable {

    final DebugErrorCountActivity activity;

    /**
     * Text per data type, indexed by the DATA_ constants. It is written both by get and by
     * UnsentDataIndexTableCallback.
     */
    String[] count;

    /**
     * Package-visible so that the callback can add each successful device count to it.
     */
    int totalDevice;

    /**
     * Sum of the DB table counts only.
     */
    private int totalDB;

    /**
     * Marked volatile so that a clear made on another thread is seen by the polling loop in
     * sync().
     */
    volatile boolean sync;

    public UnsentDataCountRunnable(final DebugErrorCountActivity debugErrorCountActivity) {
        super();
        this.activity = debugErrorCountActivity;
        // Sized DATA_MAX, which is 11: indexes 0 to 4 hold device types and 5 to 10 hold DB
        // tables.
        count = new String[DATA_MAX];
        totalDevice = 0;
        totalDB = 0;
        sync = false;
    }

    /**
     * Indexes 0 to 4 are device data classes.
     */
    private static final int DATA_MEASUREMENT_LOG = 0;
    private static final int DATA_EXERCISE_SUMMARY = 1;
    private static final int DATA_SLEEP_SUMMARY = 2;
    private static final int DATA_EVENT_MARKER = 3;
    private static final int DATA_WORKOUT = 4;
    /**
     * Indexes 5 to 10 are app DB tables. Location exists only here and has no device counterpart.
     */
    private static final int DATA_DB_MEASUREMENT_LOG = 5;
    private static final int DATA_DB_EXERCISE_SUMMARY = 6;
    private static final int DATA_DB_SLEEP_SUMMARY = 7;
    private static final int DATA_DB_EVENT_MARKER = 8;
    private static final int DATA_DB_LOCATION = 9;
    private static final int DATA_DB_WORKOUT = 10;
    private static final int DATA_MAX = DATA_DB_WORKOUT + 1;

    /**
     * スレッド実行.
     */
    @Override
        public void run() {
            // init runs first so that a reused instance starts again from zero totals and "--" in
            // every slot.
            init();
            get();
            // store must run before view, because view reads the timestamp that store saves.
            store();
            view();
        }

    /**
     * 初期化処理.
     */
    private void init() {
        totalDevice = 0;
        totalDB = 0;
        sync = false;
        // "--" stays in a slot if that type's count cannot be obtained.
        for (int cnt=0; cnt < DATA_MAX; cnt++) {
            count[cnt] = "--";
        }
    }

    /**
     * 未アップロード件数を取得する.
     */
    private void get() {
        final BleBinder ble = Global.getBle();
        // The callback is built before the request is sent, and its constructor sets sync, so
        // sync() blocks until onComplete clears it. On failure the slot keeps "--" and totalDevice
        // does not change.
        ble.requestGetIndexTable(DataClassId.EventMarker, new UnsentDataIndexTableCallback(this, DATA_EVENT_MARKER));
        sync();

        ble.requestGetIndexTable(DataClassId.MeasurementLog, new UnsentDataIndexTableCallback(this, DATA_MEASUREMENT_LOG));
        sync();

        ble.requestGetIndexTable(DataClassId.ExerciseSummary, new UnsentDataIndexTableCallback(this, DATA_EXERCISE_SUMMARY));
        sync();

        ble.requestGetIndexTable(DataClassId.SleepSummary, new UnsentDataIndexTableCallback(this, DATA_SLEEP_SUMMARY));
        sync();

        // The WorkoutPS600 data class is reported under DATA_WORKOUT.
        ble.requestGetIndexTable(DataClassId.WorkoutPS600, new UnsentDataIndexTableCallback(this, DATA_WORKOUT));
        sync();
        // Each table is read in its own transaction. A constraint exception from either SQLite
        // library is printed, leaves that slot at "--" and totalDB unchanged, and the next table
        // is still read.
        final Database db = Database.open(false);
        db.beginTransaction();
        try {
            // Each returned row counts as one unsent record.
            final List measurementLog = SaveMeasureDataRecordsModel.select(db, null);
            count[DATA_DB_MEASUREMENT_LOG] = "" + measurementLog.size();
            totalDB += measurementLog.size();
            db.setTransactionSuccessful();
        } catch (final android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            final List exerciseSummary = SaveExerciseSummaryRecordsModel.select(db, null);
            count[DATA_DB_EXERCISE_SUMMARY] = "" + exerciseSummary.size();
            totalDB += exerciseSummary.size();
            db.setTransactionSuccessful();
        } catch (final android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            final List sleepSummary = SaveSleepSummaryRecordsModel.select(db, null);
            count[DATA_DB_SLEEP_SUMMARY] = "" + sleepSummary.size();
            totalDB += sleepSummary.size();
            db.setTransactionSuccessful();
        } catch (final android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            // Event markers, location and workout are read with selectAll, not select.
            final List eventMarker = SaveEventMarkerRecordsModel.selectAll(db, null);
            count[DATA_DB_EVENT_MARKER] = "" + eventMarker.size();
            totalDB += eventMarker.size();
            db.setTransactionSuccessful();
        } catch (final android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            final List location = SaveLocationRecordsModel.selectAll(db);
            count[DATA_DB_LOCATION] = "" + location.size();
            totalDB += location.size();
            db.setTransactionSuccessful();
        } catch (final android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            final List workout = SaveWorkoutRecordsModel.selectAll(db, null);
            count[DATA_DB_WORKOUT] = "" + workout.size();
            totalDB += workout.size();
            db.setTransactionSuccessful();
        } catch (final android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 未アップロードを取得し終わるまで同期をとる.
     */
    private void sync() {
        // Polls once per millisecond. An InterruptedException is printed and the wait continues.
        while(sync) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 未アップロード件数を表示する。
     */
    private void view() {
        // Skips the dialog when the screen is closing. The totals were already stored by store, so
        // the screen shows them when it is next drawn.
        if(activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The report starts with the timestamp that store just saved.
        final StringBuffer sb = new StringBuffer();
        sb.append("時刻：" + PreferencesUtils.getString("debug_error_count_ucount_nsent_data_count_date") + "\n\n");
        // 機器分
        sb.append("<機器>\n");
        sb.append("------------------------------\n");
        sb.append("イベントマーカー：" + count[DATA_EVENT_MARKER] + "件\n");
        sb.append("計測サマリー：" + count[DATA_MEASUREMENT_LOG] + "件\n");
        sb.append("運動サマリー：" + count[DATA_EXERCISE_SUMMARY] + "件\n");
        sb.append("睡眠サマリー：" + count[DATA_SLEEP_SUMMARY] + "件\n");
        sb.append("ワークアウト：" + count[DATA_WORKOUT] + "件\n");
        sb.append("------------------------------\n");
        // totalDevice adds only successful requests. For example, 2 event markers and 5
        // measurement logs with the other three failing give 合計：7件, with "--" in those three rows.
        sb.append("合計：" + totalDevice + "件\n\n");
        // 本データベース分
        sb.append("<アプリDB> \n");
        sb.append("------------------------------\n");
        sb.append("イベントマーカー：" + count[DATA_DB_EVENT_MARKER] + "件\n");
        sb.append("計測サマリー：" + count[DATA_DB_MEASUREMENT_LOG] + "件\n");
        sb.append("運動サマリー：" + count[DATA_DB_EXERCISE_SUMMARY] + "件\n");
        sb.append("睡眠サマリー：" + count[DATA_DB_SLEEP_SUMMARY] + "件\n");
        sb.append("ワークアウト：" + count[DATA_DB_WORKOUT] + "件\n");
        sb.append("位置情報：" + count[DATA_DB_LOCATION] + "件\n");
        sb.append("------------------------------\n");
        sb.append("合計：" + totalDB + "件\n");

        // 件数表示
        activity.runOnUiThread(new ShowUnsentDataCountRunnable(this, sb));
    }

    /**
     * 未アップロード件数を保存する.
     */
    private void store() {
        // The timestamp and totals are saved even if some counts failed. The totals hold only what
        // was counted successfully.
        PreferencesUtils.setString("debug_error_count_ucount_nsent_data_count_date",
                DateTimeConvertHelper.getDbDateTimeString(new Date()));
        PreferencesUtils.setInt("debug_error_count_unsent_device_data_count", totalDevice);
        PreferencesUtils.setInt("debug_error_count_unsent_db_data_count", totalDB);
    }

}
