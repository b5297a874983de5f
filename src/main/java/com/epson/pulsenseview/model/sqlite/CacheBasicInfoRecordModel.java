/*
 * Binds the basic info queries inherited from BasicInfoRecordModel to the cache table. A list of
 * entities is written in one transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;

import java.util.List;

/**
 * Cache of the basic info (height, activity level).
 */
public class CacheBasicInfoRecordModel extends BasicInfoRecordModel {

    private static final String TABLE_NAME = "cache_basic_info_record";

    public static List<WorkBasicInfoRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    /**
     * Every row is written inside one transaction. If any insertOrUpdateOne throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back all the rows.
     */
    public static void insertOrUpdateAll(Database db, List<WorkBasicInfoRecordEntity> entities) {
        db.beginTransaction();
        try {
            for (WorkBasicInfoRecordEntity entity : entities) {
                insertOrUpdateOne(db, entity, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
