/*
 * Stores meal entries in a cache table. It reads and deletes by an inclusive date range, purges
 * rows not updated for six months, and inserts single rows or a whole list in one transaction.
 * Inserts here have no conflict fallback.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * Cache of the meal records.
 */
public class CacheMealRecordsModel {

    private static final String TABLE_NAME = "cache_meal_records";
    private static final int MONTH_OF_VALIDITY = 6;

    /**
     * Rows whose date falls on a day from "from" to "to", both included.
     */
    public static List<WorkMealRecordEntity> select(Database db, String from, String to) {
        return db.query(WorkMealRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE date(date) >= date(?) AND date(date) <= date(?) ORDER BY date", from, to);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Removes rows last updated more than six months ago.
     */
    public static void deleteExpiration(Database db) {
        // CalendarUtils.addMonth with -6 moves the current time back six months, and
        // getDbDateString turns that into the text that date() compares against updated_at.
        String limitDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        // The test is strictly less-than, so rows whose update day equals the cutoff day are kept.
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE date(updated_at) < date(?)", limitDate);
    }

    public static void delete(Database db, String from, String to) {
        // Uses the same inclusive, date()-normalised bounds as select, so it removes exactly the
        // rows that select would return for that range.
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE date(date) >= date(?) AND date(date) <= date(?)", from, to);
    }

    public static void insertOne(Database db, WorkMealRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }

    /**
     * One transaction covers the list. A throwing insert skips setTransactionSuccessful, so none
     * of the list is kept.
     */
    public static void insertAll(Database db, List<WorkMealRecordEntity> entities) {
        db.beginTransaction();
        try {
            for (WorkMealRecordEntity entity : entities) {
                insertOne(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
