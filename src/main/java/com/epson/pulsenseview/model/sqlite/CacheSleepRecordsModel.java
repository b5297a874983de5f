/*
 * Binds the sleep record operations inherited from SleepRecordsModel to the
 * cache_sleep_records_ver2 table: each public method passes TABLE_NAME to the parent's method of
 * the same name that takes an extra table argument. replaceAll is the one method with logic of its
 * own, running replaceOne for every entity of the list inside a single transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;

import java.util.List;

/**
 * Cache of the sleep records (ver2 table, keyed by etag).
 */
public class CacheSleepRecordsModel extends SleepRecordsModel {

    private static final String TABLE_NAME = "cache_sleep_records_ver2";

    public static List<WorkSleepRecordEntity> select(Database db, String startDate, String endDate) {
        return select(db, startDate, endDate, TABLE_NAME);
    }

    public static List<WorkSleepRecordEntity> selectLocal(Database db, String startDate, String endDate) {
        return selectLocal(db, startDate, endDate, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    public static void deleteWeb(Database db, String startDate, String endDate) {
        deleteWeb(db, startDate, endDate, TABLE_NAME);
    }

    public static void deleteETag(Database db, String eTag) {
        deleteETag(db, eTag, TABLE_NAME);
    }

    public static void insertOrIgnore(Database db, WorkSleepRecordEntity entity) {
        insertOrIgnore(db, entity, TABLE_NAME);
    }

    public static void updateOne(Database db, WorkSleepRecordEntity entity, String etag) {
        updateOne(db, entity, etag, TABLE_NAME);
    }

    public static void replaceAll(Database db, List<WorkSleepRecordEntity> entities) {
        // The whole list is written as one batch: if replaceOne throws, setTransactionSuccessful
        // is skipped and endTransaction in finally ends the transaction without the success mark,
        // which under the begin/mark/end pattern discards the rows already replaced. An empty list
        // opens and commits an empty transaction.
        db.beginTransaction();
        try {
            for (WorkSleepRecordEntity entity : entities) {
                replaceOne(db, entity, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
