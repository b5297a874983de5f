/*
 * Ties SleepsSummaryRecordsModel's helpers to work_sleeps_summary_records: selectAll, deleteAll
 * and insertOrUpdateOne each forward to the inherited static overload with TABLE_NAME added, so
 * how duplicates are handled is decided there.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;

import java.util.List;

/**
 * Work table of the daily sleep summaries.
 */
public class WorkSleepsSummaryRecordsModel extends SleepsSummaryRecordsModel {

    private static final String TABLE_NAME = "work_sleeps_summary_records";

    public static List<WorkSleepsSummaryRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOrUpdateOne(Database db, WorkSleepsSummaryRecordEntity entity) {
        insertOrUpdateOne(db, entity, TABLE_NAME);
    }
}
