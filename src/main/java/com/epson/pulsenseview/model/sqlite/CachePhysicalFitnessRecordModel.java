/*
 * Stores physical fitness values in a cache table. It reads all rows, deletes all rows or rows not
 * updated for six months, and replaces the whole table with a new list.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * Cache of the physical fitness values.
 */
public class CachePhysicalFitnessRecordModel {

    private static final String TABLE_NAME = "cache_physical_fitness_record";
    private static final int MONTH_OF_VALIDITY = 6;

    public static List<WorkPhysicalFitnessRecordEntity> selectAll(Database db) {
        return db.query(WorkPhysicalFitnessRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Removes rows last updated more than six months ago.
     */
    public static void deleteExpiration(Database db) {
        // The cutoff is six months before now, compared by calendar day against updated_at. Rows
        // updated on the cutoff day itself are kept.
        String limitDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE date(updated_at) < date(?)", limitDate);
    }

    /**
     * Keeps one row: the table is emptied before the list is written.
     */
    public static void insertOrUpdateAll(Database db, List<WorkPhysicalFitnessRecordEntity> entities) {
        db.beginTransaction();
        try {
            // The delete shares the transaction with the inserts, so a failed insert restores the
            // previous rows. An empty list leaves the table empty.
            db.execute("DELETE FROM " + TABLE_NAME);
            for (WorkPhysicalFitnessRecordEntity entity : entities) {
                db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
