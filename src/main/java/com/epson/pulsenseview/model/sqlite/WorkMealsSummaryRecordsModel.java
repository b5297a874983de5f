/*
 * Holds meal summary rows in work_meals_summary_records. The three static methods query the whole
 * table, delete it wholesale, or insert one WorkMealsSummaryRecordEntity converted by
 * SQLiteHelper.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkMealsSummaryRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_meals_summary_records, filled from the web response.
 */
public class WorkMealsSummaryRecordsModel {

    private static final String TABLE_NAME = "work_meals_summary_records";

    public static List<WorkMealsSummaryRecordEntity> selectAll(Database db) {
        // No filtering or ordering is applied, so every summary row is returned.
        return db.query(WorkMealsSummaryRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkMealsSummaryRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
