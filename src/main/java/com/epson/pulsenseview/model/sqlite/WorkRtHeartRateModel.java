package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkRtHeartRateEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table of the real-time heart rate samples of a measurement.
 */
public class WorkRtHeartRateModel {

    private static final String TABLE_NAME = "work_rt_heart_rate";

    /**
     * query is appended after a space (e.g. a WHERE or ORDER BY clause); null selects every row.
     */
    public static List<WorkRtHeartRateEntity> select(Database db, String query) {
        return db.query(WorkRtHeartRateEntity.class, "SELECT * FROM " + TABLE_NAME + (query != null ? " " + query : ""));
    }

    /**
     * The rows holding the highest heart rate; query is appended as in select.
     */
    public static List<WorkRtHeartRateEntity> selectMax(Database db, String query) {
        return db.query(WorkRtHeartRateEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE heart_rate = (SELECT MAX(heart_rate) FROM " + TABLE_NAME + ")" + (query != null ? " " + query : ""));
    }

    /**
     * The rows holding the lowest heart rate; query is appended as in select.
     */
    public static List<WorkRtHeartRateEntity> selectMin(Database db, String query) {
        return db.query(WorkRtHeartRateEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE heart_rate = (SELECT MIN(heart_rate) FROM " + TABLE_NAME + ")" + (query != null ? " " + query : ""));
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Inserts the row, or updates the row of the same time when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, WorkRtHeartRateEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            db.update(TABLE_NAME, values, "time = ?", new String[] { String.valueOf(entity.getTime()) });
        }
    }
}
