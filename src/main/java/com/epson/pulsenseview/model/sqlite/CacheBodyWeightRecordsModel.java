/*
 * Binds the body weight helpers to the cache_body_weight_records table. The public methods forward
 * to the protected helpers with that table, and the batch writer runs the id-keyed
 * insert-or-update for each record inside one outer transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;

import java.util.List;

/**
 * キャッシュテーブル「体重記録」本機資料庫Model
 */
public class CacheBodyWeightRecordsModel extends BodyWeightRecordsModel {

    private static final String TABLE_NAME = "cache_body_weight_records"; // テーブル名

    public static List<WorkBodyWeightRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static List<WorkBodyWeightRecordEntity> selectLast(Database db) {
        // Returns a list of zero or one record: the row with the greatest date value in the cache
        // table.
        return selectLast(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    public static void insertOrUpdateAll(Database db, List<WorkBodyWeightRecordEntity> badyWeightRecords) {
        // Each record goes through the insert-then-update-by-id path in its own nested
        // transaction. The outer transaction is marked successful only after the whole list has
        // been processed.
        db.beginTransaction();
        try {
            for (WorkBodyWeightRecordEntity pr : badyWeightRecords ) {
                insertOrUpdateOne(db, pr, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void insertOrUpdateOne(Database db, WorkBodyWeightRecordEntity badyWeightRecords) {
        insertOrUpdateOne(db, badyWeightRecords, TABLE_NAME);
    }
}
