/*
 * Static query helpers for sleep record tables whose name the caller passes in; rows map to
 * WorkSleepRecordEntity. Date-range reads and deletes turn the caller's start and end dates into a
 * UTC window, from the start day's midnight to 23:59 of the end day. Rows are matched by their end
 * date and end time joined into one datetime. The etag column splits rows into two groups:
 * selectLocal reads rows whose etag contains a hyphen and does not begin with '+', and deleteWeb
 * deletes the opposite group. The dummy-etag builders produce these values, and the upload variant
 * adds a leading '+'.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lombok.NonNull;

public class SleepRecordsModel {
    private static final int MONTH_OF_VALIDITY = 6;

    protected static List<WorkSleepRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName;
        return db.query(WorkSleepRecordEntity.class, sql);
    }

    protected static List<WorkSleepRecordEntity> select(Database db, String startDate, String endDate, String tableName) {
        // The start date becomes # 00: 00.000 and set the end date to # 23: 59.000.
        TimeZone zone = AppTimeZone.UTC;
        Date workStartDate = DateTimeConvertHelper.getDateFromOriginalFormat(startDate, zone);
        Date workEndDate = DateTimeConvertHelper.getDateFromOriginalFormat(endDate, zone);
        Date newStartDate = UTCCalendarUtils.setMidnight(workStartDate);
        // Adding one day and then removing one minute makes the end bound cover the whole end day;
        // end day D at 00:00 becomes D+1 at 00:00 and then D at 23:59.
        Date newEndDate = UTCCalendarUtils.addMinute(UTCCalendarUtils.addDate(workEndDate, 1), -1);

        // A record is chosen by when it ended, not when it started, so a sleep that begins before
        // the window and ends inside it is included.
        String sql = "SELECT * FROM " + tableName + " WHERE datetime(end_date || ' ' || end_time) >= datetime(?) AND datetime(end_date || ' ' || end_time) <= datetime(?)";
        return db.query(WorkSleepRecordEntity.class, sql, DateTimeConvertHelper.getDbDateTimeString(newStartDate, zone), DateTimeConvertHelper.getDbDateTimeString(newEndDate, zone));
    }

    protected static List<WorkSleepRecordEntity> selectLocal(Database db, String startDate, String endDate, String tableName) {
        // The start date becomes # 00: 00.000 and set the end date to # 23: 59.000.
        TimeZone zone = AppTimeZone.UTC;
        Date workStartDate = DateTimeConvertHelper.getDateFromOriginalFormat(startDate, zone);
        Date workEndDate = DateTimeConvertHelper.getDateFromOriginalFormat(endDate, zone);
        Date newStartDate = UTCCalendarUtils.setMidnight(workStartDate);
        Date newEndDate = UTCCalendarUtils.addMinute(UTCCalendarUtils.addDate(workEndDate, 1), -1);

        // Rows with a NULL etag match neither this filter nor the opposite one in deleteWeb,
        // because LIKE against NULL is never true.
        String sql = "SELECT * FROM " + tableName + " WHERE datetime(end_date || ' ' || end_time) >= datetime(?) AND datetime(end_date || ' ' || end_time) <= datetime(?) AND etag LIKE '%-%' AND etag NOT LIKE '+%'";
        return db.query(WorkSleepRecordEntity.class, sql, DateTimeConvertHelper.getDbDateTimeString(newStartDate, zone), DateTimeConvertHelper.getDbDateTimeString(newEndDate, zone));
    }

    protected static void deleteAll(Database db, String tableName) {
        String sql = "DELETE FROM " + tableName;
        db.execute(sql);
    }

    protected static void delete(Database db, String startDate, String endDate, String tableName) {
        // The start date becomes # 00: 00.000 and the end date is # 23: 59.000.
        TimeZone zone = AppTimeZone.UTC;
        Date workStartDate = DateTimeConvertHelper.getDateFromOriginalFormat(startDate, zone);
        Date workEndDate = DateTimeConvertHelper.getDateFromOriginalFormat(endDate, zone);
        Date newStartDate = UTCCalendarUtils.setMidnight(workStartDate);
        Date newEndDate = UTCCalendarUtils.addMinute(UTCCalendarUtils.addDate(workEndDate, 1), -1);

        String deleteSql = "DELETE FROM " + tableName + " WHERE datetime(end_date || ' ' || end_time) >= datetime(?) AND datetime(end_date || ' ' || end_time) <= datetime(?)";
        db.execute(deleteSql, DateTimeConvertHelper.getDbDateTimeString(newStartDate, zone), DateTimeConvertHelper.getDbDateTimeString(newEndDate, zone));
    }

    protected static void deleteWeb(Database db, String startDate, String endDate, String tableName) {
        // The start date is # 00: 00.000 and set the end date to # 23: 59.000.
        TimeZone zone = AppTimeZone.UTC;
        Date workStartDate = DateTimeConvertHelper.getDateFromOriginalFormat(startDate, zone);
        Date workEndDate = DateTimeConvertHelper.getDateFromOriginalFormat(endDate, zone);
        Date newStartDate = UTCCalendarUtils.setMidnight(workStartDate);
        Date newEndDate = UTCCalendarUtils.addMinute(UTCCalendarUtils.addDate(workEndDate, 1), -1);

        // The etag condition is the negation of selectLocal's filter, so the two split the
        // non-null etags in the window between them. For example, '+12' and '12' are deleted here,
        // while '1-2' is kept.
        String deleteSql = "DELETE FROM " + tableName + " WHERE datetime(end_date || ' ' || end_time) >= datetime(?) AND datetime(end_date || ' ' || end_time) <= datetime(?) AND (etag LIKE '+%' OR etag NOT LIKE '%-%')";
        db.execute(deleteSql, DateTimeConvertHelper.getDbDateTimeString(newStartDate, zone), DateTimeConvertHelper.getDbDateTimeString(newEndDate, zone));
    }

    protected static void deleteETag(Database db, String eTag, String tableName) {
        // WHERE etag = NULL matches no row in SQL, so the method returns early after a debug log
        // instead of running a delete that would do nothing.
        if (eTag == null) {
            LogUtils.d("It is forbidden to specify a null in the etag.");
            return;
        }
        String sql = "DELETE FROM " + tableName + " WHERE etag = ?";
        db.execute(sql, eTag);
    }

    protected static void deleteExpiration(Database db, String tableName) {
        // The cutoff is six months before now by the device clock, and rows whose updated_at day
        // is earlier than that are removed.
        String initDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        String deleteSql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.execute(deleteSql, initDate);
    }

    protected static void insertOne(Database db, WorkSleepRecordEntity insertEntity, String tableName) {
        db.insert(tableName, null, SQLiteHelper.createContentValues(db, tableName, insertEntity));
    }

    /**
     * Constraint failures from the Android or the SQLCipher driver are logged and swallowed, and
     * the transaction still commits, so a conflicting insert leaves the table unchanged.
     */
    protected static void insertOrIgnore(Database db, WorkSleepRecordEntity insertEntity, String tableName) {
        db.beginTransaction();
        try {
            ContentValues values = SQLiteHelper.createContentValues(db, tableName, insertEntity);
            try {
                db.insert(tableName, null, values);
            } catch (SQLiteConstraintException e) {
                Log.v("insertOrIgnore", "Insert failure. android.database.sqlite.SQLiteConstraintException");
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                Log.v("insertOrIgnore", "Insert failure. net.sqlcipher.database.SQLiteConstraintException");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected static void updateOne(Database db, WorkSleepRecordEntity insertEntity, String etag, String tableName) {
        // Rows are matched by the etag argument, which may differ from the entity's own etag, and
        // every matching row receives the entity's values.
        db.update(tableName, SQLiteHelper.createContentValues(db, tableName, insertEntity), "etag = ?", new String[] { etag });
    }

    protected static void replaceOne(Database db, WorkSleepRecordEntity replaceEntity, String tableName) {
        db.replace(tableName, null, SQLiteHelper.createContentValues(db, tableName, replaceEntity));
    }

    @NonNull
    public static String generateDummyETag(String startTime, String timezone, String endTime, String timezone2) {
        // Drops the first two characters of each time and joins the parts in order. For example,
        // "xx1230" and "xx0700" with zones "+09" and "+09" give "1230+090700+09". A time shorter
        // than two characters makes substring throw.
        return startTime.substring(2) + timezone + endTime.substring(2) + timezone2;
    }

    @NonNull
    public static String generateDummyETagAfterUpload(String startTime, String timezone, String endTime, String timezone2) {
        // Builds the same string as generateDummyETag but with a leading '+', which puts the row
        // in the group that deleteWeb removes and selectLocal skips.
        String splitStartTime = startTime.substring(2);
        String splitEndTime = endTime.substring(2);
        return "+" + splitStartTime + timezone + splitEndTime + timezone2;
    }
}
