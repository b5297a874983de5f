/*
 * Keeps workouts in cache_workout_records and finds them by a day range, by exact start and end
 * date and time, by local _id or by server id. Each single-row lookup takes the first query result
 * and returns null when nothing matches. Writes come in three kinds: update rewrites the row of
 * the entity's local _id, insertOrIgnore logs and drops a clashing row, and insertOrUpdateOne with
 * insertOrUpdateAll falls back to updating by server id, the latter for a whole list in one
 * transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/**
 * Cache of the workouts; _id is the local id, id the server resource id.
 */
public class CacheWorkoutRecordsModel {

    private static final String TABLE_NAME = "cache_workout_records";

    public static List<WorkWorkoutRecordEntity> selectAll(Database db) {
        return db.query(WorkWorkoutRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    /**
     * Rows whose start_date falls on a day from "from" to "to", both included.
     */
    public static List<WorkWorkoutRecordEntity> select(Database db, String from, String to) {
        // date() on both sides compares whole days, so a start_date that also carries a time still
        // counts for its day. When from equals to, the query returns every workout that starts on
        // that one day.
        return db.query(WorkWorkoutRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE date(start_date) >= date(?) AND date(start_date) <= date(?) ORDER BY start_date", from, to);
    }

    public static WorkWorkoutRecordEntity selectDate(Database db, String startDate, String startTime, String endDate, String endTime) {
        // All four fields must match their text exactly. Without an ORDER BY, when several rows
        // match, the one returned first is in no set order.
        List<WorkWorkoutRecordEntity> list = db.query(WorkWorkoutRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE start_date = ? AND start_time = ? AND end_date = ? AND end_time = ?", startDate, startTime, endDate, endTime);
        return list.isEmpty() ? null : list.get(0);
    }

    public static WorkWorkoutRecordEntity selectLocalId(Database db, String localId) {
        // _id is the local row key, as opposed to id, the server resource id used by
        // selectResourceId.
        List<WorkWorkoutRecordEntity> list = db.query(WorkWorkoutRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE _id = ?", localId);
        return list.isEmpty() ? null : list.get(0);
    }

    public static WorkWorkoutRecordEntity selectResourceId(Database db, String id) {
        List<WorkWorkoutRecordEntity> list = db.query(WorkWorkoutRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE id = ?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void update(Database db, WorkWorkoutRecordEntity entity) {
        // The row is found by the entity's local _id, so the entity must carry the _id it was read
        // with. Every column, id included, is overwritten from the entity.
        db.update(TABLE_NAME, SQLiteHelper.createContentValues(db, TABLE_NAME, entity), "_id = ?", new String[] { entity.getLocalId() });
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, String localId) {
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE _id = ?", localId);
    }

    /**
     * A row that clashes on a constraint is kept as it is.
     */
    public static void insertOrIgnore(Database db, WorkWorkoutRecordEntity entity) {
        try {
            db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // The clash is only logged. The stored row keeps its values and the caller gets no
            // error.
            LogUtils.d("insertOrIgnore: " + e.toString());
        }
    }

    /**
     * Inserts the row, or updates the row of the same id when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, WorkWorkoutRecordEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // On a clash the row is matched by the server id rather than by _id, so a workout
            // downloaded again overwrites its cached copy.
            db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(entity.getId()) });
        }
    }

    public static void insertOrUpdateAll(Database db, List<WorkWorkoutRecordEntity> entities) {
        // The list is written as one batch: a throw from any entity leaves the transaction
        // unmarked, and endTransaction in finally closes it.
        db.beginTransaction();
        try {
            for (WorkWorkoutRecordEntity entity : entities) {
                insertOrUpdateOne(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
