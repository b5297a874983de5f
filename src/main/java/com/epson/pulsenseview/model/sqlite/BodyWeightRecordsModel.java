/*
 * Shared SQL helpers for body weight records, each taking a table name from the subclass. Besides
 * full reads, deletes and six-month pruning by updated_at, it can fetch the newest row by its date
 * column. It writes with an insert that falls back to an update by id.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * 体重値（BODY_WEIGHT）本機資料庫Model
 */
public class BodyWeightRecordsModel {

    private static final int MONTH_OF_VALIDITY = 6; // 資料有効期限（月數）

    protected static List<WorkBodyWeightRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName;
        List<WorkBodyWeightRecordEntity> result = db.query(WorkBodyWeightRecordEntity.class, sql);
        return result;
    }

    protected static List<WorkBodyWeightRecordEntity> selectLast(Database db, String tableName) {
        // Sorting on date descending and limiting to one gives a list of at most one element, the
        // latest by the date column. An empty table yields an empty list, not null from this code.
        String sql ="SELECT * FROM " + tableName + " order by date desc limit 1";
        List<WorkBodyWeightRecordEntity> result = db.query(WorkBodyWeightRecordEntity.class, sql);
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
        // Expiry is judged by updated_at, not by the date column that selectLast sorts on. A row
        // measured long ago but updated recently is therefore kept.
        Date limit_date = CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY);
        String str_limitDate = DateTimeConvertHelper.getDbDateString(limit_date);

        String sql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.execute(sql, str_limitDate);
    }


    protected static void insertOne(Database db, WorkBodyWeightRecordEntity badyWeightRecords, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, badyWeightRecords);
        db.insert(tableName, null, values);
    }

    protected static void insertOrUpdateOne(Database db, WorkBodyWeightRecordEntity badyWeightRecords, String tableName) {
        // The transaction is opened before the values are built, so the insert, or the update that
        // replaces it, is marked successful as one step.
        db.beginTransaction();
        try {
            ContentValues values = SQLiteHelper.createContentValues(db, tableName, badyWeightRecords);
            // Insert is tried first. A constraint exception from either the SQLCipher or the
            // Android SQLite library is taken to mean the row already exists, and the same values
            // are then written over the row whose id equals the entity's id.
            try {
                db.insert(tableName, null, values);
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                db.update(tableName, values, "id = ?", new String[]{badyWeightRecords.getId()});
            } catch (SQLiteConstraintException e) {
                db.update(tableName, values, "id = ?", new String[]{badyWeightRecords.getId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
