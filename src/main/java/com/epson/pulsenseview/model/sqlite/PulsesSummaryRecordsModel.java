/*
 * Shared operations on daily pulse summary rows, each working on the table its caller names. They
 * cover day-range reads ordered by date, deletes of all rows or of rows whose updated_at falls
 * before an expiry limit, and an insert that becomes an update of the row with the same date when
 * a constraint clashes.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * Daily pulse summaries; the Cache model fixes the table.
 */
public class PulsesSummaryRecordsModel {

    private static final int MONTH_OF_VALIDITY = 6;

    protected static List<WorkPulsesSummaryRecordEntity> select(Database db, String startDate, String endDate, String tableName) {
        // date() on the column and on both bounds compares whole days, and both ends are included.
        return db.query(WorkPulsesSummaryRecordEntity.class, "SELECT * FROM " + tableName + " WHERE date(date) >= date(?) AND date(date) <= date(?) ORDER BY date", startDate, endDate);
    }

    protected static void deleteAll(Database db, String tableName) {
        db.execute("DELETE FROM " + tableName);
    }

    protected static void deleteExpiration(Database db, String tableName) {
        String limitDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        // The limit comes from shifting now by -MONTH_OF_VALIDITY through CalendarUtils.addMonth.
        // A row updated on the limit day itself survives.
        db.execute("DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)", limitDate);
    }

    protected static void insertOrUpdateOne(Database db, WorkPulsesSummaryRecordEntity entity, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, entity);
        try {
            db.insert(tableName, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // On a clash the incoming values overwrite the stored summary for that date.
            db.update(tableName, values, "date = ?", new String[] { entity.getDate() });
        }
    }
}
