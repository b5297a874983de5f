/*
 * Binds the account record helpers to the cache_account_record table. Each public method forwards
 * to the protected helper of the same name with that table, and the batch writer wraps the
 * single-record writes in one outer transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;

import java.util.List;

/**
 * キャッシュテーブル「使用者資訊資料」本機資料庫Model
 */
public class CacheAccountRecordModel extends AccountRecordModel {

    private static final String TABLE_NAME = "cache_account_record"; // テーブル名


    public static List<WorkAccountRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    public static void insertOrUpdateAll(Database db, List<WorkAccountRecordEntity> accountRecord) {
        // Each insertOrUpdateOne call opens its own transaction nested inside this one. Nothing is
        // marked successful until every entity has been written, so an exception part way leaves
        // the batch unmarked. An empty list commits no change.
        db.beginTransaction();
        try {
            for (WorkAccountRecordEntity pr : accountRecord ) {
                insertOrUpdateOne(db, pr, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void insertOrUpdateOne(Database db, WorkAccountRecordEntity accountRecord) {
        insertOrUpdateOne(db, accountRecord, TABLE_NAME);
    }
}
