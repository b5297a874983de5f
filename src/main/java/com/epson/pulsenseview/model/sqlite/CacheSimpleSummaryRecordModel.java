/*
 * Binds the simple summary queries inherited from SimpleSummaryRecordsModel to the cache table. It
 * selects by start and end date or selects all, deletes all or expired rows, and replaces a list
 * in one transaction. Reads return SimpleSummaryParseRecordEntity while writes take
 * SimpleSummaryRecordEntity.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryRecordEntity;

import java.util.List;

/**
 * Cache of the simple summaries read from the wristband.
 */
public class CacheSimpleSummaryRecordModel extends SimpleSummaryRecordsModel {

    private static final String TABLE_NAME = "cache_simple_summary_records";

    public static List<SimpleSummaryParseRecordEntity> select(Database db, String startDate, String endDate) {
        return select(db, startDate, endDate, TABLE_NAME);
    }

    public static List<SimpleSummaryParseRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    /**
     * If any replaceOne throws, the transaction ends without success and no entity from the list
     * is kept.
     */
    public static void replaceAll(Database db, List<SimpleSummaryRecordEntity> entities) {
        db.beginTransaction();
        try {
            for (SimpleSummaryRecordEntity entity : entities) {
                replaceOne(db, entity, TABLE_NAME);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
