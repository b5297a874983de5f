/*
 * Keeps preset metadata in one SQLite table, presetting, through SQLiteOpenHelper at schema
 * version 1, while the settings themselves live in separate binary files. Each method opens its
 * own database handle and closes it in finally, so no connection is held between calls. Every
 * write runs in a transaction that is committed only if setTransactionSuccessful is reached.
 * SQLiteException and IllegalStateException are wrapped in PresetException, with a code for each
 * operation. insert stores the row and then rewrites its datafile column with the name that
 * PresetManager.fileNameFor derives from the new id, so the row and its file name always agree.
 */
package com.epson.gps.sportsmonitor.preset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class PresetDatabase extends SQLiteOpenHelper {
    public PresetDatabase(final Context context, final String databaseName) {
        // Passes no cursor factory and schema version 1, so onCreate runs only when the file does
        // not yet exist.
        super(context, databaseName, null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        String sql = "CREATE table presetting(id INTEGER PRIMARY KEY AUTOINCREMENT,appver TEXT,name TEXT,serial TEXT,fwver TEXT,datafile TEXT)";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public final List<PresetRecord> getAll() throws PresetException {
        ArrayList<PresetRecord> records = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            // Null columns select every column, and the rows are ordered by id, newest first. An
            // empty table yields an empty list rather than an exception.
            cursor = database.query("presetting", null, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                PresetRecord record = new PresetRecord();
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String appVersion = cursor.getString(cursor.getColumnIndex("appver"));
                String presetName = cursor.getString(cursor.getColumnIndex("name"));
                String serial = cursor.getString(cursor.getColumnIndex("serial"));
                String firmwareVersion = cursor.getString(cursor.getColumnIndex("fwver"));
                String datafile = cursor.getString(cursor.getColumnIndex("datafile"));
                record.recordId = id;
                record.appVersion = appVersion;
                record.presetName = presetName;
                record.serial = serial;
                record.firmwareVersion = firmwareVersion;
                record.dataFile = datafile;
                records.add(record);
            }
        } catch (SQLiteException e) {
            throw new PresetException(PresetException.ERROR_GET_DATABASE, e);
        } finally {
            // The cursor is closed before the database that produced it, and each is closed only
            // if it was opened.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return records;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails without throwing. The
     * caller's record is not modified, so PresetManager sets its dataFile itself.
     */
    public final long insert(PresetRecord record) throws PresetException {
        long recordId = -1L;
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("appver", record.appVersion);
            values.put("name", record.presetName);
            values.put("serial", record.serial);
            values.put("fwver", record.firmwareVersion);
            values.put("datafile", record.dataFile);
            // The transaction starts only after getWritableDatabase succeeds. If opening fails,
            // database stays null and finally skips endTransaction.
            database.beginTransaction();
            recordId = database.insert("presetting", null, values);
            // Reuses the same values, so the update rewrites every column with only datafile
            // replaced. For example, id 26 stores preset_0000001a.bin.
            values.put("datafile", PresetManager.fileNameFor(recordId));
            database.update("presetting", values, "id = ?", new String[]{String.valueOf(recordId)});
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new PresetException(PresetException.ERROR_INSERT_DATABASE, e);
        } catch (IllegalStateException e) {
            throw new PresetException(PresetException.ERROR_INSERT_DATABASE, e);
        } finally {
            if (database != null) {
                // endTransaction commits only if the transaction was marked successful. If the
                // follow-up update throws, the inserted row is rolled back as well.
                database.endTransaction();
                database.close();
            }
        }
        return recordId;
    }

    /**
     * Returns record.recordId when at least one row matched, otherwise -1. The values are built
     * before the database is opened, so a failure while building them cannot leave a handle open.
     */
    public final long update(PresetRecord record) throws PresetException {
        long result = -1L;
        SQLiteDatabase database = null;
        ContentValues values = new ContentValues();
        values.put("appver", record.appVersion);
        values.put("name", record.presetName);
        values.put("serial", record.serial);
        values.put("fwver", record.firmwareVersion);
        values.put("datafile", record.dataFile);
        try {
            database = this.getWritableDatabase();
            database.beginTransaction();
            int count = database.update("presetting", values, "id = ?", new String[]{String.valueOf(record.recordId)});
            if (count > 0) {
                result = record.recordId;
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new PresetException(PresetException.ERROR_SET_DATABASE, e);
        } catch (IllegalStateException e) {
            throw new PresetException(PresetException.ERROR_SET_DATABASE, e);
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return result;
    }

    /**
     * Ids of 0 or less, including the -1 from a failed insert, return false without opening the
     * database. Otherwise the method returns true only if a row was actually removed.
     */
    public final boolean delete(long recordId) throws PresetException {
        boolean deleted = false;
        if (recordId <= 0L) {
            return false;
        } else {
            SQLiteDatabase database = null;
            try {
                database = this.getWritableDatabase();
                database.beginTransaction();
                int count = database.delete("presetting", "id = ?", new String[]{String.valueOf(recordId)});
                if (count > 0) {
                    deleted = true;
                }
                database.setTransactionSuccessful();
            } catch (SQLiteException e) {
                throw new PresetException(PresetException.ERROR_DELETE_DATABASE, e);
            } catch (IllegalStateException e) {
                throw new PresetException(PresetException.ERROR_DELETE_DATABASE, e);
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
            return deleted;
        }
    }
}
