/*
 * Static helpers that read, delete, insert and replace rows of the save_sleep_summary_records_ver2
 * table through a caller-supplied Database. OLD_TABLE_NAME is exposed as a constant, but no method
 * here touches that older table.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveSleepSummaryRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

public class SaveSleepSummaryRecordsModel {
    public static final String OLD_TABLE_NAME = "save_sleep_summary_records";
    public static final String TABLE_NAME = "save_sleep_summary_records_ver2";

    public static List<SaveSleepSummaryRecordEntity> select(Database db, String query) {
        // Non-null query text is appended after a single space, so it must be a valid SQL tail
        // that can follow the table name.
        String sql = "SELECT * FROM " + TABLE_NAME;
        if (query != null) {
            sql += " " + query;
        }
        return db.query(SaveSleepSummaryRecordEntity.class, sql);
    }

    public static void deleteAll(Database db) {
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execute(sql);
    }

    public static void delete(Database db, Long deleteId) {
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE _id = " + deleteId;
        db.execute(sql);
    }

    public static void insertOne(Database db, SaveSleepSummaryRecordEntity insertEntity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, insertEntity));
    }

    public static void replaceOne(Database db, SaveSleepSummaryRecordEntity replaceEntity) {
        db.replace(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, replaceEntity));
    }
}
