/*
 * Shared SQL helpers for basic info records, parameterised by table name so a cache subclass can
 * reuse them on its own table. Rows are read as WorkBasicInfoRecordEntity, entities are written
 * through ContentValues built by SQLiteHelper, and old rows are dropped by updated_at.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;

import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * 基本情報（BASIC_INFO）本機資料庫Model
 */
public class BasicInfoRecordModel {

    private static final int MONTH_OF_VALIDITY = 6; // 資料有効期限（月數）


    protected static List<WorkBasicInfoRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName;
        List<WorkBasicInfoRecordEntity> result = db.query(WorkBasicInfoRecordEntity.class, sql);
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
        // The limit date is now minus MONTH_OF_VALIDITY months. Only the day part is compared, so
        // a row whose updated_at falls on the limit day survives and anything earlier is removed.
        Date limit_date = CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY);
        String str_limitDate = DateTimeConvertHelper.getDbDateString(limit_date);

        String sql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.execute(sql, str_limitDate);
    }


    /**
     * This is a plain insert with no update fallback, so any conflict with an existing row is left
     * to the database to handle.
     */
    protected static void insertOne(Database db, WorkBasicInfoRecordEntity basicInfoRecord, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, basicInfoRecord);
        db.insert(tableName, null, values);
    }

    protected static void insertOrUpdateOne(Database db, WorkBasicInfoRecordEntity basicInfoRecord, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, basicInfoRecord);
        db.beginTransaction();
        try {
            // No where clause is given, so the update is not tied to a key. Only when it reports
            // zero changed rows are the values inserted, and the transaction holds both steps
            // together.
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
