/*
 * Binds the sleep summary helpers to the cache_sleeps_summary_records table, adding range reads, a
 * read limited to rows with a minimum pulse, and deletion by end date. The batch writer runs every
 * single-record write in one outer transaction and reports SQL failures before rethrowing them.
 */
package com.epson.pulsenseview.model.sqlite;

import android.database.SQLException;

import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;

import java.util.List;

/**
 * キャッシュテーブル「睡眠小計情報」本機資料庫Model
 */
public class CacheSleepsSummaryRecordsModel extends SleepsSummaryRecordsModel {

    private static final String TABLE_NAME = "cache_sleeps_summary_records"; // テーブル名


    public static List<WorkSleepsSummaryRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    // 取得指定期間的睡眠小計
    public static List<WorkSleepsSummaryRecordEntity> select(Database db, String startDate, String endDate) {
        return select(db, startDate, endDate, TABLE_NAME);
    }

    // 取得指定期間內存在最低脈搏的睡眠小計
    public static List<WorkSleepsSummaryRecordEntity> selectExistMinPulse(Database db, String startDate, String endDate) {
        return selectExistMinPulse(db, startDate, endDate, TABLE_NAME);
    }


    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    /**
     * 刪除超過一定時間的紀錄
     * 與現在日期比較，刪除超過有效期限的記錄。
     * 目標是小計。
     */
    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    /**
     * 依指定日期刪除小計資料。
     * @param endDate 對象日期結束
     */
    public static void delete(Database db, String endDate) {
        delete(db, endDate, TABLE_NAME);
    }

    public static void insertOrUpdateAll(Database db, List<WorkSleepsSummaryRecordEntity> sleepsSummaryRecords) {
        // On an SQLException the trace is printed and the exception is rethrown to the caller.
        // setTransactionSuccessful is skipped on that path, so endTransaction in the finally block
        // closes the batch unmarked.
        db.beginTransaction();
        try {
            for (WorkSleepsSummaryRecordEntity pr : sleepsSummaryRecords) {
                insertOrUpdateOne(db, pr, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
