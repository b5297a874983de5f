/*
 * Through this class the record models run their SQL against one of two ISQLiteDatabase backends,
 * WorkDatabase for the work tables or CipherDatabase for the cache file, each created lazily as a
 * single shared instance. Writes pass straight to the backend, and inserts and replaces use their
 * throwing forms so callers can catch constraint clashes. query maps each result row onto a new
 * instance of the requested class by matching column names to field names via reflection. read
 * converts each value according to the type of the field.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.epson.pulsenseview.model.sqlite.database.CipherDatabase;
import com.epson.pulsenseview.model.sqlite.database.ICursor;
import com.epson.pulsenseview.model.sqlite.database.ISQLiteDatabase;
import com.epson.pulsenseview.model.sqlite.database.WorkDatabase;
import com.epson.pulsenseview.utility.StrUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The record models' access to SQLite: work = the in-memory work tables, else the encrypted cache file.
 * Rows are read into entities whose field names are the camelCase of the columns.
 */
public class Database {

    /**
     * Assigned only inside open and never reset, so every open(true) caller shares one work
     * connection and every open(false) caller shares one cache connection.
     */
    private static Database work;
    private static Database cache;

    private final ISQLiteDatabase database;

    private Database(ISQLiteDatabase database) {
        this.database = database;
    }

    /**
     * synchronized keeps two threads from both seeing null and building two connections to the
     * same backend.
     */
    public static synchronized Database open(boolean isWork) {
        if (isWork) {
            if (work == null) {
                work = new Database(WorkDatabase.open());
            }
            return work;
        }
        if (cache == null) {
            cache = new Database(CipherDatabase.open());
        }
        return cache;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void execute(String sql, Object... bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // The throwing form raises on a constraint clash instead of returning -1. The models'
        // insert-then-update fallbacks depend on that exception. On success it returns the new
        // row's id.
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public void replace(String table, String nullColumnHack, ContentValues values) {
        // A replace deletes any row it clashes with and inserts the new values, so columns missing
        // from values take their defaults.
        database.replaceOrThrow(table, nullColumnHack, values);
    }

    public <T> List<T> query(Class<T> type, String sql, String... selectionArgs) {
        List<T> list = new ArrayList<>();
        ICursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            String[] columns = cursor.getColumnNames();
            // fields[i] holds the field bound to column i. It stays null when no field matches,
            // and that column is then skipped on every row.
            Field[] fields = new Field[columns.length];
            // The loop climbs from the class through its superclasses, so inherited fields map
            // too. Because the subclass comes first and a column is bound only while fields[i] is
            // null, a subclass field wins over a parent field with the same column name.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    // camelToSnake drops a leading "_", so "_id" is matched as it is.
                    String name = f.getName().startsWith("_") ? f.getName() : StrUtils.camelToSnake(f.getName());
                    for (int i = 0; i < columns.length; i++) {
                        if (fields[i] == null && columns[i].equals(name)) {
                            // This lets private fields be filled, such as the body of a private
                            // nested record class.
                            f.setAccessible(true);
                            fields[i] = f;
                        }
                    }
                }
            }
            while (cursor.moveToNext()) {
                // The type needs an accessible no-argument constructor. Otherwise the reflection
                // exception is rethrown unchecked below.
                T entity = type.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    if (fields[i] != null) {
                        fields[i].set(entity, read(cursor, i, fields[i].getType()));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures become unchecked, and finally still closes the cursor, even when
            // some rows were already read.
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The getter is chosen from the field's declared type. SQL NULL becomes null, and Field.set
     * rejects null for a primitive field, so columns that may be NULL need boxed fields.
     */
    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i)) {
            return null;
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(i);
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(i);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(i);
        } else if (type == Float.class || type == float.class) {
            return cursor.getFloat(i);
        } else if (type == Boolean.class || type == boolean.class) {
            // Booleans are read as integers, and any non-zero value counts as true: 1 or 2 gives
            // true, 0 gives false.
            return cursor.getLong(i) != 0;
        } else if (type == byte[].class) {
            return cursor.getBlob(i);
        }
        // Every other type, String included, is read as text. A field of some unlisted type
        // therefore receives a String, and Field.set throws.
        return cursor.getString(i);
    }
}
