/*
 * SQL helpers for event marker rows keyed by etag and daytime, each taking a table name from the
 * caller. It offers month-prefix and full reads, deletion by etag or by age, and four write
 * styles: plain insert, insert that ignores conflicts, REPLACE, and insert-or-update. When the
 * etag update conflicts, insert-or-update falls back to a 32-character dummy etag built from
 * daytime and matches on daytime instead.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;
import java.util.List;

import lombok.NonNull;

/**
 * イベントマーカー情報（EVENT_MARKER）本機資料庫Model
 */
public class EventMarkerRecordsModel {

    private static final int MONTH_OF_VALIDITY = 6; // 資料有効期限（月數）
    private static final int ETAG_LENGTH = 32; // 替代ETag的長度


    public static List<WorkEventMarkerRecordEntity> select(Database db, String month, String tableName) {
        // month is bound as a prefix pattern: month M becomes M%, so any daytime starting with M
        // matches. Results are ordered by daytime as stored, newest first for sortable text.
        String sql = "SELECT * FROM " + tableName + " WHERE daytime LIKE ? ORDER BY daytime DESC";
        List<WorkEventMarkerRecordEntity> result = db.query(WorkEventMarkerRecordEntity.class, sql, month + "%");
        return result;
    }

    protected static List<WorkEventMarkerRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName + " ORDER BY daytime DESC";
        List<WorkEventMarkerRecordEntity> result = db.query(WorkEventMarkerRecordEntity.class, sql);
        return result;
    }

    protected static void deleteAll(Database db, String tableName) {
        String sql = "DELETE FROM " + tableName;
        db.execute(sql);
    }

    protected static void delete(Database db, String etag, String tableName) {
        // A null etag is logged and the method returns without running any SQL.
        if (etag == null) {
            LogUtils.d("It is forbidden to specify a null in the etag.");
            return;
        }

        String sql = "DELETE FROM " + tableName + " WHERE etag = ?";
        db.execute(sql, etag);
    }

    /**
     * 刪除超過一定時間的紀錄
     * 與現在日期進行比較，刪除超過有效期限的記錄。
     * 目標是事件標記資訊。
     */
    protected static void deleteExpiration(Database db, String tableName) {
        // The limit is six months back from now. date() reduces both values to days, so rows
        // updated on the limit day itself are kept.
        Date limit_date = CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY);
        String str_limitDate = DateTimeConvertHelper.getDbDateString(limit_date);

        String sql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.execute(sql, str_limitDate);
    }

    protected static void insertOne(Database db, WorkEventMarkerRecordEntity entity, String tableName) {
        // Only the six listed columns are given values, and any other column takes its table
        // default. A constraint violation propagates to the caller here.
        String sql = "INSERT INTO " + tableName + "( etag, daytime, pulse, feeling, status, memo) VALUES (?, ?, ?, ?, ?, ?)";
        db.execute(sql, entity.getEtag(), entity.getDaytime(), entity.getPulse(), entity.getFeeling(), entity.getStatus(), entity.getMemo());
    }

    protected static void insertOrIgnore(Database db, WorkEventMarkerRecordEntity entity, String tableName) {
        String sql = "INSERT INTO " + tableName + "( etag, daytime, pulse, feeling, status, memo) VALUES (?, ?, ?, ?, ?, ?)";

        // Constraint exceptions from either SQLite library are swallowed with a verbose log,
        // leaving the existing row untouched. Any other exception still propagates.
        try {
            db.execute(sql, entity.getEtag(), entity.getDaytime(), entity.getPulse(), entity.getFeeling(), entity.getStatus(), entity.getMemo());
        } catch (SQLiteConstraintException e) {
            Log.v("insertOrIgnore", "Insert failure. android.database.sqlite.SQLiteConstraintException");
        } catch (net.sqlcipher.database.SQLiteConstraintException e) {
            Log.v("insertOrIgnore", "Insert failure. net.sqlcipher.database.SQLiteConstraintException");
        }
    }

    protected static void replaceOne(Database db, WorkEventMarkerRecordEntity entity, String tableName) {
        // REPLACE INTO makes SQLite delete any row that conflicts on a unique or primary key, then
        // insert this one.
        String sql = "REPLACE INTO " + tableName + "( etag, daytime, pulse, feeling, status, memo) VALUES (?, ?, ?, ?, ?, ?)";
        db.execute(sql, entity.getEtag(), entity.getDaytime(), entity.getPulse(), entity.getFeeling(), entity.getStatus(), entity.getMemo());
    }

    protected static void insertOrUpdateOne(Database db, WorkEventMarkerRecordEntity entity, String tableName) {
        // A single transaction covers the insert and every fallback update, so whichever write
        // succeeds is marked successful once.
        db.beginTransaction();
        try {
            ContentValues values = SQLiteHelper.createContentValues(db, tableName, entity);
            // Three steps run in order. First the row is inserted. On a constraint error, the row
            // with this etag is updated. If that update also violates a constraint, the entity's
            // etag is replaced with the dummy built from daytime and the row with the same daytime
            // is updated. Each step treats the SQLCipher and Android exception types the same way.
            try {
                db.insert(tableName, null, values);
            } catch (net.sqlcipher.database.SQLiteConstraintException e1) {
                try {
                    db.update(tableName, values, "etag = ?", new String[]{ entity.getEtag() });
                } catch (net.sqlcipher.database.SQLiteConstraintException e2) {
                    // 以etag更新失敗時、產生替代ETag並以測量日時更新
                    entity.setEtag(EventMarkerRecordsModel.generateDummyETag(entity.getDaytime()));
                    // values was built before the etag changed, so the dummy is put into it too.
                    // The entity keeps the dummy etag, and the caller sees it afterwards.
                    values.put("etag", entity.getEtag());
                    db.update(tableName, values, "daytime = ?", new String[]{ entity.getDaytime() });
                } catch (SQLiteConstraintException e3) {
                    entity.setEtag(EventMarkerRecordsModel.generateDummyETag(entity.getDaytime()));
                    values.put("etag", entity.getEtag());
                    db.update(tableName, values, "daytime = ?", new String[]{ entity.getDaytime() });
                }
            } catch (SQLiteConstraintException e1) {
                try {
                    db.update(tableName, values, "etag = ?", new String[]{entity.getEtag()});
                } catch (net.sqlcipher.database.SQLiteConstraintException e2) {
                    // 以etag更新失敗時、產生替代ETag並以測量日時更新
                    entity.setEtag(EventMarkerRecordsModel.generateDummyETag(entity.getDaytime()));
                    values.put("etag", entity.getEtag());
                    db.update(tableName, values, "daytime = ?", new String[]{entity.getDaytime()});
                } catch (SQLiteConstraintException e3) {
                    entity.setEtag(EventMarkerRecordsModel.generateDummyETag(entity.getDaytime()));
                    values.put("etag", entity.getEtag());
                    db.update(tableName, values, "daytime = ?", new String[]{entity.getDaytime()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 由測量日時產生替代ETag的方法
     * 在測量日時後以"-"補足至32個字元。
     * @param measuredAt 測量時日
     * @return  unique_etag
     */
    @NonNull
    public static String generateDummyETag(String measuredAt) {
        // Passing a null measuredAt to new StringBuilder throws a NullPointerException. A
        // 19-character value gets 13 dashes to reach 32. A value of 32 or more characters is
        // returned unchanged, because rest is then zero or negative.
        StringBuilder unique_etag = new StringBuilder(measuredAt);
        int rest = ETAG_LENGTH - measuredAt.length();
        if (rest > 0) {
            for (int i = 0; i < rest; i++) {
                unique_etag.append("-");
            }
        }

        return unique_etag.toString();
    }
}
