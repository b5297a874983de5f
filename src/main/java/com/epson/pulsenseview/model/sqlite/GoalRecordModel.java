/*
 * Shared SQL helpers for goal records, each taking the table name from a subclass. It reads all
 * rows as WorkGoalRecordEntity, deletes all rows or those whose updated_at is more than six months
 * old, and writes entities through ContentValues built by SQLiteHelper.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;

import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * 目標値（GOAL）本機資料庫Model
 */
public class GoalRecordModel {

    private static final int MONTH_OF_VALIDITY = 6; // 資料有効期限（月數）


    protected static List<WorkGoalRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName;
        List<WorkGoalRecordEntity> result = db.query(WorkGoalRecordEntity.class, sql);
        return result;
    }

    protected static void deleteAll(Database db, String tableName) {
        String sql = "DELETE FROM " + tableName;
        db.execute(sql);
    }

    /**
     * 刪除超過一定時間的紀錄
     * 會跟現在時間比對是否在有效期限內，不在範圍內的紀錄會刪除
     */
    protected static void deleteExpiration(Database db, String tableName) {
        // The cutoff is six months before the current date. Only the day part of updated_at is
        // compared, with a strict <, so rows on the cutoff day stay.
        Date limit_date = CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY);
        String str_limitDate = DateTimeConvertHelper.getDbDateString(limit_date);

        String sql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.execute(sql, str_limitDate);
    }


    /**
     * A plain insert with no fallback, so a conflicting row is left to the database's own
     * handling.
     */
    protected static void insertOne(Database db, WorkGoalRecordEntity goalRecord, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, goalRecord);
        db.insert(tableName, null, values);
    }

    protected static void insertOrUpdateOne(Database db, WorkGoalRecordEntity goalRecord, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, goalRecord);
        db.beginTransaction();
        try {
            // The update has an empty where clause, so it does not pick a row by key. Only a count
            // of zero leads to an insert, and the transaction makes the pair commit as one.
            int rec = db.update(tableName, values, "", new String[]{});

            if (rec == 0) {
                db.insert(tableName, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
