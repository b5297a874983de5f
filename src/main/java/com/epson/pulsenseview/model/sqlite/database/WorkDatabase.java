/*
 * Process-wide in-memory SQLite database behind ISQLiteDatabase. open() lazily builds the single
 * instance and creates the work tables from the DDL assets before handing it out; the other
 * methods forward to Android, with rawQuery copying results into a MemoryCursor.
 */
package com.epson.pulsenseview.model.sqlite.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * In-memory database for the work tables: web data is written here before it is taken over.
 */
public class WorkDatabase implements ISQLiteDatabase {

    private static final String DDL_DIR = "sqlite/create_table_statement/work";

    /**
     * Shared by every open() caller; set once and not closed in this class.
     */
    private static ISQLiteDatabase instance;

    /**
     * create(null) opens a memory-backed database with the default cursor factory; its data is
     * lost when the process ends.
     */
    private final SQLiteDatabase database = SQLiteDatabase.create(null);

    /**
     * Synchronized so two first callers cannot both create a database; the tables exist before the
     * instance is returned.
     */
    public static synchronized ISQLiteDatabase open() {
        if (instance == null) {
            instance = new WorkDatabase();
            SQLTableCreator.createTable(instance, DDL_DIR);
        }
        return instance;
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void execSQL(String sql, Object... bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public int insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return (int) database.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public ICursor rawQuery(String sql, String[] selectionArgs) {
        // The Android cursor is copied and closed here, so callers never hold a live database
        // cursor.
        return new MemoryCursor(database.rawQuery(sql, selectionArgs));
    }

    @Override
    public void replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        database.replaceOrThrow(table, nullColumnHack, values);
    }
}
