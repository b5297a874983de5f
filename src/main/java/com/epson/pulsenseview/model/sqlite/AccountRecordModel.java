/*
 * Shared SQL helpers for account records, each taking the table name so a subclass can point them
 * at its own table. Reads map every row to WorkAccountRecordEntity. Writes turn an entity into
 * ContentValues through SQLiteHelper, and deleteExpiration prunes rows by their updated_at column.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;

import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

/**
 * 使用者資訊本機資料庫Model
 */
public class AccountRecordModel {

    private static final int MONTH_OF_VALIDITY = 6; // 資料有效期限（月數）


    /**
     * The table name is concatenated into the SQL text, so callers pass fixed names such as the
     * subclass constants. With no ORDER BY, rows come back in whatever order the database returns
     * them.
     */
    protected static List<WorkAccountRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName;
        List<WorkAccountRecordEntity> result = db.query(WorkAccountRecordEntity.class, sql);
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
        // The cutoff is six months before now, as CalendarUtils.addMonth computes it. date() on
        // both sides compares only the day part, and the strict < keeps rows updated on the cutoff
        // day itself.
        Date limit_date = CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY);
        String str_limitDate = DateTimeConvertHelper.getDbDateString(limit_date);

        String sql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.execute(sql, str_limitDate);
    }


    protected static void insertOne(Database db, WorkAccountRecordEntity accountRecord, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, accountRecord);
        db.insert(tableName, null, values);
    }

    protected static void insertOrUpdateOne(Database db, WorkAccountRecordEntity accountRecord, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, accountRecord);
        db.beginTransaction();
        try {
            // The update has an empty where clause and no arguments, so it is not narrowed to any
            // key. A zero count means nothing was updated, and the same values are then inserted
            // as a new row; the transaction makes the update and the insert commit together.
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
