/*
 * Stores daily calorie intake totals in a cache table. It reads an inclusive date range and purges
 * rows not updated for six months. It writes with an insert that falls back to an update matched
 * on date when a constraint is hit, and writes lists in one transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkMealsSummaryRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * Cache of the daily meal summaries.
 */
public class CacheMealsSummaryRecordsModel {

    private static final String TABLE_NAME = "cache_meals_summary_records";
    private static final int MONTH_OF_VALIDITY = 6;

    /**
     * Rows whose date falls on a day from "from" to "to", both included.
     */
    public static List<WorkMealsSummaryRecordEntity> select(Database db, String from, String to) {
        return db.query(WorkMealsSummaryRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE date(date) >= date(?) AND date(date) <= date(?) ORDER BY date", from, to);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Removes rows last updated more than six months ago.
     */
    public static void deleteExpiration(Database db) {
        // The cutoff is the current time moved back MONTH_OF_VALIDITY months by
        // CalendarUtils.addMonth, formatted as a database date string.
        String limitDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE date(updated_at) < date(?)", limitDate);
    }

    /**
     * Inserts the row, or updates the row of the same date when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, WorkMealsSummaryRecordEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // The update is matched on the date, not an id, so a new summary for a date overwrites
            // the stored one for that date.
            db.update(TABLE_NAME, values, "date = ?", new String[] { String.valueOf(entity.getDate()) });
        }
    }

    /**
     * A throwing write skips setTransactionSuccessful, so the whole list is rolled back.
     */
    public static void insertOrUpdateAll(Database db, List<WorkMealsSummaryRecordEntity> entities) {
        db.beginTransaction();
        try {
            for (WorkMealsSummaryRecordEntity entity : entities) {
                insertOrUpdateOne(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
