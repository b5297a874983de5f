/*
 * Reads, clears and fills the work_calorie_matrix_records table: each method builds its SQL from
 * TABLE_NAME, and rows go in one at a time through insertOne, using values SQLiteHelper creates
 * from the entity.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkCalorieMatrixRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_calorie_matrix_records, filled from the web response.
 */
public class WorkCalorieMatrixRecordsModel {

    private static final String TABLE_NAME = "work_calorie_matrix_records";

    public static List<WorkCalorieMatrixRecordEntity> selectAll(Database db) {
        return db.query(WorkCalorieMatrixRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        // Removes all rows; the table itself stays.
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkCalorieMatrixRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
