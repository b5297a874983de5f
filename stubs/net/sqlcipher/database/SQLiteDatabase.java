// Stand-in for SQLCipher's SQLiteDatabase (native library not loadable here): hands every call on to android.database.sqlite.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

    /** The platform database that does the work. */
    public final android.database.sqlite.SQLiteDatabase platform;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase platform) {
        this.platform = platform;
    }

    /** The platform's SQLite needs no native library of its own. */
    public static void loadLibs(Context context) {
    }

    public void beginTransaction() {
        platform.beginTransaction();
    }

    public void endTransaction() {
        platform.endTransaction();
    }

    public void setTransactionSuccessful() {
        platform.setTransactionSuccessful();
    }

    /**
     * Here and in the other calls, failures come as the platform's android.database.sqlite
     * exceptions, never as the net.sqlcipher.database ones that SQLCipher throws.
     */
    public void execSQL(String sql) {
        platform.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        platform.execSQL(sql, bindArgs);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return platform.insertOrThrow(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return platform.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return platform.update(table, values, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlatformCursor(platform.rawQuery(sql, selectionArgs));
    }

    private static final class PlatformCursor extends CursorWrapper implements Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
