/*
 * Caches pulse measurement records in the cache_pulses_records table, using the parent class's
 * select, delete and write helpers. insertOrUpdateDiff reads the stored rows for a date range and
 * indexes them by their four start and end date/time fields. It then writes only incoming records
 * that are new or differ from the stored one, all within a single transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 脈波測定記録キャッシュテーブル本機資料庫Model
 */
public class CachePulsesRecordsModel extends PulsesRecordsModel {

    private static final String TABLE_NAME = "cache_pulses_records"; // テーブル名


    public static List<WorkPulsesRecordEntity> select(Database db) {
        return PulsesRecordsModel.select(db, "", TABLE_NAME);
    }

    public static List<WorkPulsesRecordEntity> select(Database db, String start, String end) {
        return select(db, start, end, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    /**
     * 新增測定紀錄/更新測定資料方法。
     * @param db    - 包含資料庫的類別
     * @param entity - 要新增或更新的脈波測定記錄清單
     */
    @Deprecated
    public static void insertOrUpdateAll(Database db, List<WorkPulsesRecordEntity> entity) {
        // Each record is written in its own insertOrUpdateOne call, with no comparison against
        // stored rows and no outer transaction.
        for (WorkPulsesRecordEntity pr : entity ) {
            insertOrUpdateOne(db, pr, TABLE_NAME);
        }
    }

    /**
     * 更新緩存時只寫入與資料庫內容不同的資料。
     * @param db 資料庫
     * @param records 取得的脈波記錄
     * @param startDate 保存對象開始日期
     * @param endDate 保存對象結束日期
     */
    public static void insertOrUpdateDiff(Database db, List<WorkPulsesRecordEntity> records, String startDate, String endDate) {
        // The read, the comparison and every write share this transaction, so the writes are
        // marked successful together or not at all.
        db.beginTransaction();
        try {
            // 取得資料庫中對象期間的 records，儲存於 dbPulseRecord 裡
            List<WorkPulsesRecordEntity> dbPulseRecord = select(db, startDate, endDate);

            // 準備哈希以比對兩組資料中相同的測定日時
            // 初始容量為資料筆數的1.34倍
            int HashMapSize = (int)Math.floor(dbPulseRecord.size() * 1.34f);
            // With HashMap's default 0.75 load factor, a capacity of size × 1.34 (just above
            // 1/0.75) avoids resizing while the map fills. For example, 100 stored rows give 134,
            // which HashMap rounds up to 256.
            HashMap<String, WorkPulsesRecordEntity> cachePulsesRecordsHashMap = new HashMap<>(HashMapSize);
            // 以資料庫資料建立哈希
            StringBuilder tmpKey = new StringBuilder();
            for (WorkPulsesRecordEntity co : dbPulseRecord) {
                // The key joins the four fields with no separator, and a null field is written as
                // the text null. For example, start date D, start time T, no end date and end time
                // E give the key DTnullE.
                tmpKey.append(co.getStartDate() != null ? co.getStartDate() : "null");
                tmpKey.append(co.getStartTime() != null ? co.getStartTime() : "null");
                tmpKey.append(co.getEndDate() != null ? co.getEndDate() : "null");
                tmpKey.append(co.getEndTime() != null ? co.getEndTime() : "null");
                if (!cachePulsesRecordsHashMap.containsKey(tmpKey.toString())) {
                    // 沒有哈希時
                    // 哈希裡儲存自身
                    cachePulsesRecordsHashMap.put(tmpKey.toString(), co);
                } else {
                    // 哈希已存在時
                    // 哈希裡儲存空的實體
                    // （重複的測定日時會被視為不同而重新寫入）
                    cachePulsesRecordsHashMap.put(tmpKey.toString(), new WorkPulsesRecordEntity());
                }
                // Clearing the builder lets the next row's key start empty while reusing the same
                // builder.
                tmpKey.setLength(0);
            }
            tmpKey = new StringBuilder();
            // 與取得的資料比對
            for (WorkPulsesRecordEntity co : records) {
                tmpKey.append(co.getStartDate() != null ? co.getStartDate() : "null");
                tmpKey.append(co.getStartTime() != null ? co.getStartTime() : "null");
                tmpKey.append(co.getEndDate() != null ? co.getEndDate() : "null");
                tmpKey.append(co.getEndTime() != null ? co.getEndTime() : "null");
                // A matching key whose stored entity is not equal to the incoming one has its rows
                // for those four fields deleted through deleteDayTime before the record is
                // written. The stored entity may also be the blank placeholder left for a
                // duplicate key.
                if (cachePulsesRecordsHashMap.containsKey(tmpKey.toString())) {  // 相同測定日時的測定記錄資料已經存在
                    if (!cachePulsesRecordsHashMap.get(tmpKey.toString()).equals(co)) { // 測定記錄資料不同時
                        deleteDayTime(db, co.getStartDate(), co.getStartTime(), co.getEndDate(), co.getEndTime(), TABLE_NAME);  // 刪除舊資訊
                        insertOrUpdateOne(db, co, TABLE_NAME); // 插入新資訊
                    } // 如果相等，則保持現狀
                } else {    // 相同測定日時的測定記錄資料尚不存在
                    // A key absent from the stored range means a new measurement, so it is written
                    // without any delete.
                    insertOrUpdateOne(db, co, TABLE_NAME); // 新增 資訊
                }
                tmpKey.setLength(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
