/*
 * Binds the event marker queries inherited from EventMarkerRecordsModel to the cache table. It
 * selects by month; deletes all rows, expired rows or rows by etag; inserts with ignore; and
 * replaces a list in one transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;

import java.util.List;

/**
 * Cache of the event markers.
 */
public class CacheEventMarkerRecordsModel extends EventMarkerRecordsModel {

    private static final String TABLE_NAME = "cache_event_marker_records";

    public static List<WorkEventMarkerRecordEntity> select(Database db, String month) {
        return select(db, month, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    public static void delete(Database db, String etag) {
        delete(db, etag, TABLE_NAME);
    }

    public static void insertOrIgnore(Database db, WorkEventMarkerRecordEntity entity) {
        insertOrIgnore(db, entity, TABLE_NAME);
    }

    /**
     * Each entity goes through replaceOne inside one transaction. If one call throws, the
     * transaction ends without being marked successful and the table stays as it was.
     */
    public static void replaceAll(Database db, List<WorkEventMarkerRecordEntity> entities) {
        db.beginTransaction();
        try {
            for (WorkEventMarkerRecordEntity entity : entities) {
                replaceOne(db, entity, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
