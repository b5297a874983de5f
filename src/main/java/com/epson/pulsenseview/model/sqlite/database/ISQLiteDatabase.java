/*
 * Minimal SQLite surface the work database exposes. As with Android's SQLiteDatabase, work between
 * beginTransaction and endTransaction is committed only if setTransactionSuccessful is called
 * before endTransaction.
 */
package com.epson.pulsenseview.model.sqlite.database;

import android.content.ContentValues;

public interface ISQLiteDatabase {
    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    void execSQL(String sql, Object... bindArgs);

    int insertOrThrow(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    ICursor rawQuery(String sql, String[] selectionArgs);

    void replaceOrThrow(String table, String nullColumnHack, ContentValues values);
}
