/*
 * Operations on daily sleep summary rows, keyed by end_date, without fixing a table: each caller
 * passes the table name. Reads return all rows, an end_date day range, or that range limited to
 * rows with a min_pulse. Deletes clear all rows, one end_date, or rows whose updated_at day is
 * before an expiry limit. insertOrUpdateOne inserts, or on a constraint clash updates the row with
 * the entity's end_date.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * Daily sleep summaries, one row per end date; the Cache/Work models fix the table.
 */
public class SleepsSummaryRecordsModel {

    private static final int MONTH_OF_VALIDITY = 6;

    protected static List<WorkSleepsSummaryRecordEntity> selectAll(Database db, String tableName) {
        return db.query(WorkSleepsSummaryRecordEntity.class, "SELECT * FROM " + tableName);
    }

    protected static List<WorkSleepsSummaryRecordEntity> select(Database db, String startDate, String endDate, String tableName) {
        // Rows are filtered and sorted by end_date, so a sleep that runs past midnight belongs to
        // the day it ends. Both bounds are included.
        return db.query(WorkSleepsSummaryRecordEntity.class, "SELECT * FROM " + tableName + " WHERE date(end_date) >= date(?) AND date(end_date) <= date(?) ORDER BY end_date", startDate, endDate);
    }

    protected static List<WorkSleepsSummaryRecordEntity> selectExistMinPulse(Database db, String startDate, String endDate, String tableName) {
        // This matches select except that rows whose min_pulse is NULL are left out.
        return db.query(WorkSleepsSummaryRecordEntity.class, "SELECT * FROM " + tableName
                + " WHERE date(end_date) >= date(?) AND date(end_date) <= date(?) AND min_pulse IS NOT NULL ORDER BY end_date", startDate, endDate);
    }

    protected static void deleteAll(Database db, String tableName) {
        db.execute("DELETE FROM " + tableName);
    }

    protected static void deleteExpiration(Database db, String tableName) {
        String limitDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        // The limit is now shifted by -MONTH_OF_VALIDITY through CalendarUtils.addMonth. Because
        // whole days are compared, a row updated on the limit day is kept.
        db.execute("DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)", limitDate);
    }

    protected static void delete(Database db, String endDate, String tableName) {
        // This is an exact text match, unlike the date() comparisons in select, so a stored
        // end_date in a different text form from the argument is not deleted.
        db.execute("DELETE FROM " + tableName + " WHERE end_date = ?", endDate);
    }

    protected static void insertOrUpdateOne(Database db, WorkSleepsSummaryRecordEntity entity, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, entity);
        try {
            db.insert(tableName, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // On a clash the incoming values overwrite the summary stored for the same end_date,
            // which keeps one row per end date.
            db.update(tableName, values, "end_date = ?", new String[] { entity.getEndDate() });
        }
    }
}
