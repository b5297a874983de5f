package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveExerciseSummaryRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Data read from the wristband and kept until it is uploaded.
 */
public class SaveExerciseSummaryRecordsModel {

    private static final String TABLE_NAME = "save_exercise_summary_records";

    /**
     * query is appended after a space (e.g. a WHERE or ORDER BY clause); null selects every row.
     */
    public static List<SaveExerciseSummaryRecordEntity> select(Database db, String query) {
        return db.query(SaveExerciseSummaryRecordEntity.class, "SELECT * FROM " + TABLE_NAME + (query != null ? " " + query : ""));
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, Long deleteId) {
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE _id = ?", deleteId);
    }

    public static void insertOne(Database db, SaveExerciseSummaryRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
