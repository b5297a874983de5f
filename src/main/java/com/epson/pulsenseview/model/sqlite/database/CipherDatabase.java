/*
 * Opens an SQLCipher-encrypted database as a single shared instance behind ISQLiteDatabase, and
 * migrates older database files to the current schema version. open() builds that instance under a
 * lock on the application context. The constructor loads the native libraries and opens the
 * writable database with a passphrase built by merge(), and any upgrade runs inside that open,
 * before open() calls SQLTableCreator on the DDL asset directory. The instance methods pass
 * straight through to one static SQLiteDatabase. The version 1→2 step uses getColumns and join to
 * copy cache_sleep_records through a temporary table into cache_sleep_records_ver2, adding a
 * generated etag to each row.
 */
package com.epson.pulsenseview.model.sqlite.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Base64;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.local.AssetReader;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;
import lombok.SneakyThrows;

import net.sqlcipher.Cursor;
import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Each ISQLiteDatabase method acts on the static database field, so every caller of open() shares
 * one connection and one transaction state.
 */
public class CipherDatabase implements ISQLiteDatabase {

    /**
     * Passed to OpenHelper as the target version. Raising it makes onUpgrade run every step above
     * the stored version, so each new value needs its own case in that switch; a version with no
     * case is skipped without doing anything.
     */
    private static final int DATABASE_VERSION = 3; // DBのバージョン
    private static final String DBNAME = "sqlite.db";
    /**
     * Used both as the directory for SQLTableCreator and as the prefix of the ver2 DDL asset paths
     * read during migration, so moving the assets means changing only this value.
     */
    private static final String DDL_DIR = "sqlite/create_table_statement/cache"; // ddl sql ファイルが格納されているカテゴリ

    /***** 変更禁止 *****/
    private static final byte[] DATA1 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * merge() XORs this array with DATA1 byte by byte to form the passphrase. Changing either
     * array changes the passphrase, and a database file written with the old one would then fail
     * to open.
     */
    private static final byte[] DATA2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Loop bound for merge(). It must not exceed the length of DATA1 or DATA2, or the XOR loop
     * indexes past the end of the arrays.
     */
    private static final int DATASIZE = 16;

    /**
     * volatile lets the unlocked null check in open() see a fully built instance that was
     * published by another thread.
     */
    private static volatile ISQLiteDatabase instance;
    /**
     * Static and assigned only by the constructor, which open() calls once. The instance methods
     * read this field rather than instance state.
     */
    private static SQLiteDatabase database;

    /**
     * Column names of the old sleep cache. The 1→2 migration uses them to find column indexes in
     * the temporary copy of that table.
     */
    private static final String CACHE_OLD_SLEEP_RECORDS_PRIMARY_ID = "_id";
    private static final String CACHE_OLD_SLEEP_RECORDS_ID = "id";
    private static final String CACHE_OLD_SLEEP_RECORDS_START_DATE = "start_date";
    private static final String CACHE_OLD_SLEEP_RECORDS_START_TIME = "start_time";
    private static final String CACHE_OLD_SLEEP_RECORDS_END_DATE = "end_date";
    private static final String CACHE_OLD_SLEEP_RECORDS_END_TIME = "end_time";
    private static final String CACHE_OLD_SLEEP_RECORDS_DURATION_L1 = "duration_l1";
    private static final String CACHE_OLD_SLEEP_RECORDS_DURATION_L2 = "duration_l2";
    private static final String CACHE_OLD_SLEEP_RECORDS_DURATION_L3 = "duration_l3";
    private static final String CACHE_OLD_SLEEP_RECORDS_DURATION_L4 = "duration_l4";
    private static final String CACHE_OLD_SLEEP_RECORDS_AWAKE_DURARION = "awake_duration";
    private static final String CACHE_OLD_SLEEP_RECORDS_CREATED_AT = "created_at";
    private static final String CACHE_OLD_SLEEP_RECORDS_UPDATED_AT = "updated_at";

    /**
     * Builds a new 16-byte array where each byte is DATA1[i] XOR DATA2[i]. The constructor
     * Base64-encodes it to form the SQLCipher passphrase.
     */
    private static byte[] merge() {
        byte[] temp = new byte[DATASIZE];

        for (int i = 0; i < DATASIZE; i++) {
            temp[i] = (byte)(DATA1[i] ^ DATA2[i]);
        }

        return temp;
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops a second thread that waited on the lock from building another instance.
     * Tables are created before instance is assigned, so no caller can receive an instance whose
     * tables are missing. If the constructor or createTable throws, instance stays null and a
     * later call tries again.
     */
    public static ISQLiteDatabase open() {
        if (instance == null) {
            LogUtils.d( "try initialize CipherDatabase" );
            synchronized(Global.getContext()) {
                if (instance == null) {
                    CipherDatabase created = new CipherDatabase();
                    SQLTableCreator.createTable( created, DDL_DIR );
                    LogUtils.d( "cache table created." );
                    instance = created;
                }
            }
        }

        return instance;
    }

    private CipherDatabase() {
        // The native libraries must be loaded before any SQLCipher call. getWritableDatabase then
        // opens or creates the file and, through OpenHelper, runs onCreate or onUpgrade before it
        // returns, so migrations finish before open() runs SQLTableCreator.
        SQLiteDatabase.loadLibs( Global.getContext() );
        // DBの生成
        database = new OpenHelper().getWritableDatabase( Base64.encodeToString( merge(), Base64.DEFAULT ) );
    }

    /**
     * テーブルのカラム名一覧を取得する
     */
    private static List<String> getColumns(SQLiteDatabase database, String fullTableName) {
        // LIMIT 1 keeps the query cheap, and SQLite reports column names even when the table has
        // no rows. The result is null only if rawQuery returns null. The table name is joined
        // straight into the SQL text, so callers pass plain table names.
        List<String> ar = null;
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT * FROM " + fullTableName + " LIMIT 1", null);
            if (c != null) {
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * カラム名を区切り文字で連結する
     */
    private static String join( List<String> cols, String delimiter ) {
        // Puts the delimiter only between items: ["_id","id","start_date"] with "," gives
        // "_id,id,start_date", and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        final int size = cols.size();

        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(delimiter);
            }
            sb.append(cols.get(i));
        }

        return sb.toString();
    }

    /**
     * Callers follow the SQLite pattern: beginTransaction, then setTransactionSuccessful after the
     * work, then endTransaction in a finally block. Ending without marking success rolls the work
     * back.
     */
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
    public void execSQL( String sql, Object ... bindArgs) {
        database.execSQL( sql, bindArgs );
    }

    @Override
    public int insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        // The long row id is narrowed to int, so a row id above Integer.MAX_VALUE would wrap to a
        // different value.
        return (int)database.insertOrThrow( table, nullColumnHack, values );
    }

    @Override
    public int update( String table, ContentValues values, String whereClause, String[] whereArgs ) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public ICursor rawQuery( String sql, String[] selectionArgs ) {
        // The SQLCipher cursor is wrapped in MemoryCursor, so callers only ever see the ICursor
        // interface.
        return new MemoryCursor( database.rawQuery(sql, selectionArgs));
    }

    @Override
    public void replaceOrThrow( String table, String nullColumnHack, ContentValues values) {
        database.replaceOrThrow(table, nullColumnHack, values);
    }

    /**
     * バージョン1から2へのテーブル移行
     */
    @NonNull
    @SneakyThrows
    static boolean upgradeVersion1ToVersion2( SQLiteDatabase db, int oldVersion, int newVersion ) {
        // Each flag covers one of the three phases and starts false. A call with any version pair
        // other than 1→2 skips every phase and returns false.
        boolean isSuccessSaveSleepSummaryRecords = false;
        boolean isSuccessSaveEventMarkerRecords = false;
        boolean isSuccessCacheSleepRecords = false;

        // onUpgrade passes single-step pairs only, so this guard matches exactly when the step to
        // version 2 runs.
        if (oldVersion == 1 && newVersion == 2) {
            /***********************
             * save sleep summary
             ***********************/
            db.beginTransaction();
            // The row delete and the ver2 DDL share one transaction. If the DDL fails,
            // endTransaction rolls the delete back and the flag stays false, which triggers the
            // recovery block further down.
            try {
                //save_sleep_summary_recordsテーブル構造変更
                //一度テーブルのレコードを全て削除後、テーブル構造を変更する
                db.execSQL("DELETE FROM save_sleep_summary_records");

                final String[] createTable_SaveSleepSummaryRecords = {AssetReader.read(DDL_DIR + "/save_sleep_summary_records_ver2.sql")};
                db.execSQL(createTable_SaveSleepSummaryRecords[0]);

                db.setTransactionSuccessful();
                isSuccessSaveSleepSummaryRecords = true;
            } catch (SQLiteConstraintException e) {
                LogUtils.d("saveSleep　android.database.sqlite.SQLiteConstraintException : " + e.toString());
                isSuccessSaveSleepSummaryRecords = false;
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                LogUtils.d("saveSleep net.sqlcipher.database.SQLiteConstraintException : " + e.toString());
                isSuccessSaveSleepSummaryRecords = false;
            } catch (Exception e) {
                LogUtils.d("ERROR : " + e.toString());
                isSuccessSaveSleepSummaryRecords = false;
            } finally {
                db.endTransaction();
            }
            // Debug-only logging of whether the old and ver2 summary tables exist and how many
            // rows they hold; it has no effect on the migration.
            if (Global.isDefiniteDebug()){
                String checkRowsQuery = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='save_sleep_summary_records';";
                Cursor saveSleepResultCursor1 = db.rawQuery(checkRowsQuery, null);
                saveSleepResultCursor1.moveToFirst();
                LogUtils.d("TABLEDATA " + "saveSleepResultable = " + saveSleepResultCursor1.getString(0));

                saveSleepResultCursor1.moveToLast();
                long saveSleepRowCount = DatabaseUtils.queryNumEntries(db, "save_sleep_summary_records");
                LogUtils.d("TABLEDATA " + "saveSleepRowCount = " + saveSleepRowCount + " saveSleepRowCount2 = " + saveSleepResultCursor1.getCount());
                saveSleepResultCursor1.close();

                saveSleepResultCursor1 = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='save_sleep_summary_records_ver2';", null);
                saveSleepResultCursor1.moveToFirst();
                LogUtils.d("TABLEDATA " + "new saveSleepResultable = " + saveSleepResultCursor1.getString(0));
                saveSleepResultCursor1.close();
            }
            /************************
             * save event marker
             ************************/
            db.beginTransaction();
            // Same pattern as the summary phase, for the event marker table: delete the rows and
            // run the ver2 DDL in one transaction, and record the outcome in its own flag.
            try {
                //event_marker_recordsテーブル構造変更
                //一度テーブルのレコードを全て削除後、テーブル構造を変更する
                db.execSQL("DELETE FROM save_event_marker_records");

                final String[] createTable_SaveEventMarkerRecords = { AssetReader.read(DDL_DIR + "/save_event_marker_records_ver2.sql") };
                db.execSQL(createTable_SaveEventMarkerRecords[0]);

                db.setTransactionSuccessful();
                isSuccessSaveEventMarkerRecords = true;
            } catch (SQLiteConstraintException e) {
                LogUtils.d("saveEventMarker　android.database.sqlite.SQLiteConstraintException : " + e.toString());
                isSuccessSaveEventMarkerRecords = false;
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                LogUtils.d("saveEventMarker net.sqlcipher.database.SQLiteConstraintException : " + e.toString());
                isSuccessSaveEventMarkerRecords = false;
            } catch (Exception e) {
                LogUtils.d("ERROR : " + e.toString());
                isSuccessSaveEventMarkerRecords = false;
            } finally {
                db.endTransaction();
            }

            // Debug-only existence and row-count logging for the event marker tables.
            if (Global.isDefiniteDebug()){
                String checkRowsQuery = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='save_event_marker_records';";
                Cursor saveEventMarkerCursor1 = db.rawQuery(checkRowsQuery, null);
                saveEventMarkerCursor1.moveToFirst();
                LogUtils.d("TABLEDATA " + "saveEventMarkerTable = " + saveEventMarkerCursor1.getString(0));

                saveEventMarkerCursor1.moveToLast();
                long saveEventMarkerRowCount = DatabaseUtils.queryNumEntries(db, "save_event_marker_records");
                LogUtils.d("TABLEDATA " + "saveEventMarkerRowCount = " + saveEventMarkerRowCount + " saveEventMarkerRowCount2 = " + saveEventMarkerCursor1.getCount());
                saveEventMarkerCursor1.close();

                saveEventMarkerCursor1 = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='save_event_marker_records_ver2';", null);
                saveEventMarkerCursor1.moveToFirst();
                LogUtils.d("TABLEDATA " + "new saveEventMarkerTable = " + saveEventMarkerCursor1.getString(0));
                saveEventMarkerCursor1.close();
            }
            /***********************
             * cache sleep
             ***********************/
            Cursor newCursor = null;
            // The sleep cache is moved rather than emptied. Rows are copied into a temporary
            // table, the old table is emptied, the ver2 table is created, and each row is
            // rewritten into it with an etag. All of this is one transaction, so a failure at any
            // point rolls every step back.
            db.beginTransaction();
            try {
                // cache_sleep_recordsのデータをetag付きでver2テーブルへ移す

                if (Global.isDefiniteDebug()){
                    //upgrade前
                    String sql = "SELECT * FROM " + "cache_sleep_records";
                    Cursor oldCursor = db.rawQuery(sql,  new String[]{} );
                    oldCursor.moveToLast();
                    long oldRowCount = DatabaseUtils.queryNumEntries(db, "cache_sleep_records");
                    LogUtils.d("TABLEDATA oldRowCount = " + oldRowCount +" oldRowCount2 = " + oldCursor.getCount());
                    oldCursor.close();
                }
                //テーブルのカラムを取得
                List<String>  oldCol = getColumns( db,  "cache_sleep_records" );
                // If getColumns returned null, toString throws and the phase goes to the catch.
                // The temporary table is then declared with thirteen untyped columns. join(oldCol)
                // is used as both the INSERT and the SELECT column list, so only columns the old
                // table really has are copied; if the old table has a column missing from the
                // temporary table, the INSERT fails.
                LogUtils.d("TABLEDATA oldcolumns = " + oldCol.toString());
                // テンポラリテーブルを作成
                db.execSQL("CREATE TEMPORARY TABLE " + "temp_" + "cache_sleep_records_ver2" +
                        " (" + "_id,id,start_date,start_time,end_date,end_time,duration_l1,duration_l2,duration_l3,duration_l4,awake_duration,created_at,updated_at" + ")");

                //カラム指定後JOIN
                String cols = join(oldCol, ",");
                // テンポラリテーブルにデータを格納 元テーブル->テンポラリテーブル
                db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s",
                        "temp_" + "cache_sleep_records_ver2", cols, cols, "cache_sleep_records"));

                // Debug-only check that the row count of the temporary table matches the count in
                // the old table logged earlier.
                if (Global.isDefiniteDebug()) {
                    String sql = "SELECT * FROM " + "temp_" + "cache_sleep_records_ver2";
                    Cursor tempCursor = db.rawQuery(sql, new String[]{});
                    tempCursor.moveToLast();
                    long tempRowCount = DatabaseUtils.queryNumEntries(db, "temp_" + "cache_sleep_records_ver2");
                    LogUtils.d("TABLEDATA tempRowCounts = " + tempRowCount + " tempRowCount2 = " + tempCursor.getCount());
                    tempCursor.close();
                }

                // テーブルのデータを削除
                db.execSQL("DELETE FROM cache_sleep_records");

                // Debug-only check that the old table is now empty and still has its original
                // columns.
                if (Global.isDefiniteDebug()){
                    String sql = "SELECT * FROM " + "cache_sleep_records";
                    Cursor deleteCursor = db.rawQuery(sql,  new String[]{} );
                    deleteCursor.moveToLast();
                    long beleteRowCount = DatabaseUtils.queryNumEntries(db, "cache_sleep_records");
                    LogUtils.d("TABLEDATA deleteRowCounts = " + beleteRowCount +" deleteRowCount2 = " + deleteCursor.getCount());
                    deleteCursor.close();

                    //テーブルのカラムを取得
                    List<String>  delCol = getColumns( db,  "cache_sleep_records" );
                    LogUtils.d("TABLEDATA deleteColumns = " + delCol.toString());
                }

                // テーブルを修正
                final String[] createTable_CacheSleepRecords_ver2 = { AssetReader.read(DDL_DIR + "/cache_sleep_records_ver2.sql") };
                // The DDL asset is expected to create cache_sleep_records_ver2, because every
                // later insert and query in this phase targets that table by name.
                db.execSQL(createTable_CacheSleepRecords_ver2[0]);

                if (Global.isDefiniteDebug()){
                    List<String>  newCol = getColumns( db,  "cache_sleep_records_ver2" );
                    LogUtils.d("TABLEDATA createColumns = " + newCol.toString());
                    //テーブルのカラムを取得
                    List<String>  retempColumns = getColumns(db, "temp_cache_sleep_records_ver2");
                    LogUtils.d("TABLEDATA tempcolumns = " + retempColumns.toString());
                }

                // Reads back every row of the temporary copy. The old table has already been
                // emptied, so this copy is the only source left for the rewrite.
                String sql= "SELECT * FROM " + "temp_cache_sleep_records_ver2";
                newCursor = db.rawQuery(sql,  new String[]{} );
                newCursor.moveToFirst();
                boolean isEof;
                // カラム名からidxを取得
                int primaryIdIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_PRIMARY_ID);
                int idIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_ID);

                int startDateIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_START_DATE);
                int startTimeIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_START_TIME);
                int endDateIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_END_DATE);
                int endTimeIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_END_TIME);
                int durations1Idx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_DURATION_L1);
                int durations2Idx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_DURATION_L2);
                int durations3Idx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_DURATION_L3);
                int durations4Idx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_DURATION_L4);
                int awakeDurationsIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_AWAKE_DURARION);
                int createdAtIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_CREATED_AT);
                int updatedAtIdx = newCursor.getColumnIndex(CACHE_OLD_SLEEP_RECORDS_UPDATED_AT);

                // isEof is true while the cursor is on a row. For an empty temporary table,
                // moveToFirst returns false and the loop inserts nothing. Each pass builds an etag
                // from the row's start and end date and time. It writes _id, the six duration
                // columns and the two timestamps from getInt without quotes, and id and the four
                // date and time strings from getString in quotes.
                isEof = newCursor.moveToFirst();
                // テンポラリテーブルの全行を新テーブルへ格納
                while (isEof) {
                    //データからDummyEタグを生成
                    String dummyETag = CacheSleepRecordsModel.generateDummyETag(newCursor.getString(startDateIdx), newCursor.getString(startTimeIdx),
                            newCursor.getString(endDateIdx),newCursor.getString(endTimeIdx));
                    //新テーブルに新しく追加したetagも含めてデータを格納
                    String tmpsql = "INSERT INTO "+"cache_sleep_records_ver2" +" (" + "_id,etag,id,start_date,start_time,end_date,end_time,duration_l1,duration_l2,duration_l3,duration_l4,awake_duration,created_at,updated_at" +") VALUES ("+
                            (newCursor.getInt(primaryIdIdx) + "") +
                            ",'" + dummyETag + "'" +
                            "," + "'"+(newCursor.getString(idIdx) + "'") +
                            ",'"+newCursor.getString(startDateIdx) + "'" +
                            ","+"'"+(newCursor.getString(startTimeIdx) + "'") +
                            ","+"'"+(newCursor.getString(endDateIdx)) + "'" +
                            ","+"'"+(newCursor.getString(endTimeIdx) + "'") +
                            "," + (newCursor.getInt(durations1Idx) + "") +
                            "," + (newCursor.getInt(durations2Idx) + "") +
                            "," + (newCursor.getInt(durations3Idx) + "") +
                            "," + (newCursor.getInt(durations4Idx) + "") +
                            "," + (newCursor.getInt(awakeDurationsIdx) + "") +
                            "," + (newCursor.getInt(createdAtIdx) + "") +
                            "," + (newCursor.getInt(updatedAtIdx) + "") + ");";
                    // Each row is a separate statement, but all of them sit inside the phase
                    // transaction, so a failure on one row discards the inserts already made.
                    db.execSQL(tmpsql);
                    isEof = newCursor.moveToNext();
                }
                if (Global.isDefiniteDebug()) {
                    //テーブルのカラムを取得
                    List<String>  newCol = getColumns( db,  "cache_sleep_records_ver2" );
                    LogUtils.d("TABLEDATA newColumns = " + newCol.toString());
                }

                // Setting newCursor to null stops the finally block from closing it a second time.
                newCursor.close();
                newCursor = null;

                // Debug-only logging of the ver2 row count and of where the etag column sits, by
                // position and by name.
                if (Global.isDefiniteDebug()) {
                    String allsql = "SELECT * FROM cache_sleep_records_ver2";
                    Cursor allCursor = db.rawQuery(allsql, new String[]{});
                    allCursor.moveToLast();
                    long newRowCount = DatabaseUtils.queryNumEntries(db, "cache_sleep_records_ver2" );
                    int newRowCount2 = allCursor.getCount();
                    String etagColumn = allCursor.getColumnName(1);
                    int etagIdx = allCursor.getColumnIndex("etag");
                    LogUtils.d("TABLEDATA newRowCount = " + newRowCount + " newRowCount2 = " + newRowCount2);
                    LogUtils.d("TABLEDATA etagString = " + etagColumn + " index = " + etagIdx);
                    allCursor.close();
                }

                // テンポラリテーブルを削除
                db.execSQL("DROP TABLE " + "temp_cache_sleep_records_ver2");

                // The temporary table is dropped before the commit, so a successful run leaves
                // nothing behind. On failure, the rollback restores the old table's rows.
                db.setTransactionSuccessful();
                isSuccessCacheSleepRecords = true;
            } catch (SQLiteConstraintException e) {
                // Two kinds of constraint exception can arise, the Android one and the SQLCipher
                // one, and the generic catch takes the rest. Every branch leaves the flag false
                // and lets the finally block roll back.
                LogUtils.d("webSleep　android.database.sqlite.SQLiteConstraintException : " + e.toString());
                isSuccessCacheSleepRecords = false;
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                LogUtils.d("webSleep net.sqlcipher.database.SQLiteConstraintException : " + e.toString());
                isSuccessCacheSleepRecords = false;
            } catch (Exception e) {
                LogUtils.d("ERROR : " + e.toString());
                isSuccessCacheSleepRecords = false;
            } finally {
                // The cursor is still open here only when an exception was thrown during the copy
                // loop.
                if (newCursor != null) {
                    newCursor.close();
                }
                db.endTransaction();
            }
            //テーブルデータを全削除したので、リカバリ処理
            if (!isSuccessSaveSleepSummaryRecords){
                // Recovery runs only for phases that failed. It empties the table and runs the
                // ver2 DDL again in a fresh transaction. There is no catch, so an exception here
                // leaves this method and aborts the database open that triggered the upgrade.
                db.beginTransaction();
                try {
                    LogUtils.d("TABLEDATA " + "recover seqence : SaveSleepSummaryRecords start");
                    db.execSQL("DELETE FROM save_sleep_summary_records");
                    //ver2のテーブル定義を実施
                    final String[] createTable_SaveSleepSummaryRecords = {AssetReader.read(DDL_DIR + "/save_sleep_summary_records_ver2.sql")};
                    db.execSQL(createTable_SaveSleepSummaryRecords[0]);
                    db.setTransactionSuccessful();
                    LogUtils.d("TABLEDATA " + "recover seqence : SaveSleepSummaryRecords success end");
                } finally {
                    db.endTransaction();
                }
            }

            // Recovery for the event marker table, with the same delete-then-DDL sequence and the
            // same lack of a catch as the summary recovery above.
            if (!isSuccessSaveEventMarkerRecords){
                db.beginTransaction();
                try {
                    LogUtils.d("TABLEDATA " + "recover seqence : SaveEventMarkerRecords start");
                    db.execSQL("DELETE FROM save_event_marker_records");
                    //ver2のテーブル定義を実施
                    final String[] createTable_SaveEventMarkerRecords = { AssetReader.read(DDL_DIR + "/save_event_marker_records_ver2.sql") };
                    db.execSQL(createTable_SaveEventMarkerRecords[0]);
                    db.setTransactionSuccessful();
                    LogUtils.d("TABLEDATA " + "recover seqence : SaveEventMarkerRecords success end");
                } finally {
                    db.endTransaction();
                }
            }
            // This recovery empties cache_sleep_records and creates the ver2 table without copying
            // anything, so the cached sleep rows are dropped rather than migrated when the copy
            // phase failed.
            if (!isSuccessCacheSleepRecords){
                db.beginTransaction();
                try {
                    LogUtils.d("TABLEDATA " + "recover seqence : CacheSleepRecords start");
                    db.execSQL("DELETE FROM cache_sleep_records");
                    //ver2のテーブル定義を実施
                    final String[] createTable_CacheSleepRecords_ver2 = { AssetReader.read(DDL_DIR + "/cache_sleep_records_ver2.sql") };
                    db.execSQL(createTable_CacheSleepRecords_ver2[0]);
                    db.setTransactionSuccessful();
                    LogUtils.d("TABLEDATA " + "recover seqence : CacheSleepRecords success end");
                } finally {
                    db.endTransaction();
                }
            }
        }
        LogUtils.d("TABLEDATA " + "isSuccess = " + (isSuccessSaveSleepSummaryRecords && isSuccessSaveEventMarkerRecords && isSuccessCacheSleepRecords));
        // True only when all three phases committed. A phase that needed recovery makes the result
        // false even if its recovery succeeded.
        return isSuccessSaveSleepSummaryRecords && isSuccessSaveEventMarkerRecords && isSuccessCacheSleepRecords;
    }

    /**
     * バージョン2から3へのカラム追加
     */
    static void upgradeVersion2ToVersion3(SQLiteDatabase db, int oldVersion, int newVersion) {
       // All five column additions share one transaction, so if any one fails none of them stay.
       // min_pulse is added to cache_sleep_records_ver2 only when it is missing, because ADD
       // COLUMN fails on a column that already exists. The other ALTER statements have no such
       // check, and an exception from them propagates out of onUpgrade.
       if (oldVersion == 2 && newVersion == 3) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE cache_pulses_records ADD COLUMN pitch TEXT");
                db.execSQL("ALTER TABLE cache_pulses_records ADD COLUMN trend_measure_cycle INTEGER");
                if (!getColumns(db, "cache_sleep_records_ver2").contains("min_pulse")) {
                    db.execSQL("ALTER TABLE cache_sleep_records_ver2 ADD COLUMN min_pulse INTEGER");
                }
                db.execSQL("ALTER TABLE cache_sleeps_summary_records ADD COLUMN min_pulse INTEGER");
                db.execSQL("ALTER TABLE cache_goal_record ADD COLUMN updated_at_time TEXT");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
       }
   }

    /**
     * Calls for getWritableDatabase on this helper decide whether onCreate or onUpgrade runs, by
     * comparing the file's stored version with DATABASE_VERSION.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper() {
            super(Global.getContext(), DBNAME, null, DATABASE_VERSION);
        }

        /**
         * A new database file gets version DATABASE_VERSION directly without running onUpgrade, so
         * for new files the tables come from SQLTableCreator in open(), not from the migration
         * steps.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // nothing to do
            // create in SQLTableCreator
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {

            // Runs only when the stored version is lower than DATABASE_VERSION. A file at version
            // 1 goes through both steps in order, and a file at version 2 runs only the 2→3 step.
            LogUtils.d("CipherDatabase Version old = " + oldVersion + " new = " + newVersion);

            // i visits every version after oldVersion up to newVersion; for example 1 to 3 visits
            // 2, then 3. Each step receives the single-step pair (i - 1, i) and checks that pair
            // itself.
            for (int i = oldVersion + 1; i <= newVersion; i++) {  //古いバージョンから、新しいバージョンまで繰り返す
                switch (i) {
                    case 2:
                        // The boolean result is not checked, so the loop goes on to the 2→3 step
                        // whether or not this step reported success.
                        upgradeVersion1ToVersion2(db, i - 1, i);
                        break;
                    case 3:
                        upgradeVersion2ToVersion3(db, i - 1, i);
                        break;
                    default:
                }
            }
        }
    }
}
