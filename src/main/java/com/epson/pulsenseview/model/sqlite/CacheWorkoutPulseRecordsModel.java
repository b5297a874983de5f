/*
 * Stores the pulse samples of workouts in cache_workout_pulse_records and reads them back per
 * workout in time order. Writes go through insertOrUpdateOne, which tries an insert and, on a
 * constraint clash reported by either the Android or the SQLCipher driver, updates the row with
 * the entity's id instead. insertOrUpdateAll repeats that for a list inside one transaction. Rows
 * are deleted per workout_id or all at once.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkWorkoutPulseRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Cache of the pulse records of each workout.
 */
public class CacheWorkoutPulseRecordsModel {

    private static final String TABLE_NAME = "cache_workout_pulse_records";

    public static List<WorkWorkoutPulseRecordEntity> select(Database db, String workoutId) {
        // Sorting on start_date and then start_time returns the samples of one workout oldest
        // first, because start_date alone would not order the samples within a day.
        return db.query(WorkWorkoutPulseRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE workout_id = ? ORDER BY start_date, start_time", workoutId);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, String workoutId) {
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE workout_id = ?", workoutId);
    }

    /**
     * Inserts the row, or updates the row of the same id when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, WorkWorkoutPulseRecordEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // Both exception types are caught because Database may sit on either driver. The
            // update reuses the same values, so every column is rewritten from the entity. The row
            // is found by its id, so a clash on some other constraint changes only a row that has
            // this id, and possibly none.
            db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(entity.getId()) });
        }
    }

    public static void insertOrUpdateAll(Database db, List<WorkWorkoutPulseRecordEntity> entities) {
        // All rows commit together, and a throw from one entity leaves the transaction unmarked
        // when finally ends it.
        db.beginTransaction();
        try {
            for (WorkWorkoutPulseRecordEntity entity : entities) {
                insertOrUpdateOne(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
