/*
 * Applies SleepRecordsModel's generic sleep-record helpers to the work_sleep_records table; each
 * of the three static methods only adds TABLE_NAME and delegates to the inherited overload with
 * one more parameter.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;

import java.util.List;

/**
 * Work table of sleep records, filled from the web response.
 */
public class WorkSleepRecordsModel extends SleepRecordsModel {

    private static final String TABLE_NAME = "work_sleep_records";

    public static List<WorkSleepRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOne(Database db, WorkSleepRecordEntity entity) {
        insertOne(db, entity, TABLE_NAME);
    }
}
