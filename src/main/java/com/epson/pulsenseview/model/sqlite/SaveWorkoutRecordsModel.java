/*
 * Static helpers for the save_workout_records table: selectAll adds optional SQL text to a
 * full-table SELECT, and the delete and insert methods run directly on the caller's Database
 * without a transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveWorkoutRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

public class SaveWorkoutRecordsModel {
    private static final String TABLE_NAME = "save_workout_records";

    /**
     * A non-null query narrows the result even though the method is called selectAll, because its
     * text is appended to the SELECT.
     */
    public static List<SaveWorkoutRecordEntity> selectAll(Database db, String query) {
        String sql = "SELECT * FROM " + TABLE_NAME;
        if (query != null) {
            sql += " " + query;
        }
        return db.query(SaveWorkoutRecordEntity.class, sql);
    }

    public static void deleteAll(Database db) {
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execute(sql);
    }

    public static void delete(Database db, Long deleteId) {
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE _id = " + deleteId;
        db.execute(sql);
    }

    public static void insertOne(Database db, SaveWorkoutRecordEntity insertEntity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, insertEntity));
    }
}
