/*
 * Caches pulse summary records in the cache_pulses_summary_records table through the parent
 * class's helpers. insertOrUpdateDiff loads the stored rows for a start-to-end range and indexes
 * them by date. It then writes only incoming records whose date is new or whose content differs,
 * inside one transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;

import java.util.HashMap;
import java.util.List;

/**
 * キャッシュテーブル「小計情報」本機資料庫Model
 *
 */
public class CachePulsesSummaryRecordsModel extends PulsesSummaryRecordsModel {

    private static final String TABLE_NAME = "cache_pulses_summary_records"; // 用於快取小計資料的資料表


    public static List<WorkPulsesSummaryRecordEntity> select(Database db, String start, String end) {
        return select(db, start, end, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    public static void insertOrUpdateAll(Database db, List<WorkPulsesSummaryRecordEntity> entity) {
        for (WorkPulsesSummaryRecordEntity pr : entity ) {
            insertOrUpdateOne(db, pr, TABLE_NAME);
        }
    }

    public static void insertOrUpdateDiff(Database db, List<WorkPulsesSummaryRecordEntity> records, String startYM, String endYM) {
        db.beginTransaction();
        try {
            //先找出database裡面對象期間的records，存於dbPulseRecord裡
            List<WorkPulsesSummaryRecordEntity> dbPulseRecord = select(db, startYM, endYM);

            // 準備Hash以比對兩組資料中相同的日期
            // 初始容量為資料筆數的1.34倍
            int HashMapSize = (int)Math.floor(dbPulseRecord.size() * 1.34f);
            // The capacity is sized as in the pulse record cache: about 1.34 times the row count,
            // so the 0.75 load factor is not exceeded while filling.
            HashMap<Object, WorkPulsesSummaryRecordEntity> HashMapRecord = new HashMap<>(HashMapSize);
            // 以資料庫資料建立Hash
            for (WorkPulsesSummaryRecordEntity co : dbPulseRecord) {
                // The map is keyed by date alone. If two stored rows share a date, the later one
                // in the list replaces the earlier one in the map.
                HashMapRecord.put(co.getDate(), co);
            }
            // 與取得的資料比對
            for (WorkPulsesSummaryRecordEntity co : records) {
                if (HashMapRecord.containsKey(co.getDate())) {  // 相同日期的資料已經存在
                    // A changed record is written by insertOrUpdateOne with no prior delete,
                    // unlike the pulse record diff. Replacing the stored row for that date is left
                    // to that method.
                    if (!HashMapRecord.get(co.getDate()).equals(co)) { // 資料不同時
                        insertOrUpdateOne(db, co, TABLE_NAME); // 插入新資訊
                    } // 如果相等，則保持現狀
                } else {    // 相同日期的資料尚不存在
                    insertOrUpdateOne(db, co, TABLE_NAME); // 新增 資訊
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
