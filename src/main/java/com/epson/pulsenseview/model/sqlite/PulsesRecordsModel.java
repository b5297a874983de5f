/*
 * Holds the operations on pulse measurement rows without fixing a table: each caller passes the
 * table name, so one set of SQL serves several tables. Rows are read with an optional appended
 * clause or by a start_date day range. They are deleted all at once, by exact start/end slot, or
 * when updated_at falls before an expiry limit. insertOrUpdateOne inserts, or on a constraint
 * clash updates the row with the same start and end date and time.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * Pulse measurement records; the Cache/Work models fix the table.
 */
public class PulsesRecordsModel {

    /**
     * CalendarUtils.addMonth shifts the current date by the negative of this value to give the
     * expiry limit used by deleteExpiration.
     */
    private static final int MONTH_OF_VALIDITY = 6;

    protected static List<WorkPulsesRecordEntity> select(Database db, String query, String tableName) {
        // The clause is joined into the SQL text after a space and is not bound as a parameter, so
        // it must already be complete SQL. Passing null reads every row.
        return db.query(WorkPulsesRecordEntity.class, "SELECT * FROM " + tableName + (query != null ? " " + query : ""));
    }

    protected static List<WorkPulsesRecordEntity> select(Database db, String startDate, String endDate, String tableName) {
        // Days are compared through date() on both sides. Ordering by start_date and then
        // start_time puts the samples of a day oldest first.
        return db.query(WorkPulsesRecordEntity.class, "SELECT * FROM " + tableName
                + " WHERE date(start_date) >= date(?) AND date(start_date) <= date(?) ORDER BY start_date, start_time", startDate, endDate);
    }

    protected static void deleteAll(Database db, String tableName) {
        db.execute("DELETE FROM " + tableName);
    }

    protected static void deleteExpiration(Database db, String tableName) {
        String limitDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        // The comparison is by whole days, so a row whose updated_at is on the limit day itself is
        // kept.
        db.execute("DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)", limitDate);
    }

    protected static void deleteDayTime(Database db, String startDate, String startTime, String endDate, String endTime, String tableName) {
        // All four values must match their stored text exactly; no date() normalising is applied
        // here, unlike select.
        db.execute("DELETE FROM " + tableName + " WHERE start_date = ? AND start_time = ? AND end_date = ? AND end_time = ?", startDate, startTime, endDate, endTime);
    }

    protected static void insertOrUpdateOne(Database db, WorkPulsesRecordEntity entity, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, entity);
        try {
            db.insert(tableName, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // On a clash the row is matched by its start and end date and time, not by an id, so
            // the time slot acts as the row's key. The same values then overwrite that slot.
            db.update(tableName, values, "start_date = ? AND start_time = ? AND end_date = ? AND end_time = ?",
                    new String[] { entity.getStartDate(), entity.getStartTime(), entity.getEndDate(), entity.getEndTime() });
        }
    }
}
