/*
 * Keeps exercise rows in the work_exercise_records table: selectAll returns them all as entities,
 * deleteAll wipes the table, and insertOne appends one entity's values.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkExerciseRecordsEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_exercise_records, filled from the web response.
 */
public class WorkExerciseRecordsModel {

    private static final String TABLE_NAME = "work_exercise_records";

    public static List<WorkExerciseRecordsEntity> selectAll(Database db) {
        return db.query(WorkExerciseRecordsEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        // A plain DELETE with no condition, so it affects every row regardless of content.
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkExerciseRecordsEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
