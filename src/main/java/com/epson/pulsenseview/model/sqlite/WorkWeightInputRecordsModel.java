/*
 * Keeps weight input rows in work_weight_input_records, using the input-package
 * WeightInputRecordEntity for both reading and inserting; selectAll reads the whole table and
 * deleteAll clears it.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_weight_input_records, filled from the web response.
 */
public class WorkWeightInputRecordsModel {

    private static final String TABLE_NAME = "work_weight_input_records";

    public static List<WeightInputRecordEntity> selectAll(Database db) {
        return db.query(WeightInputRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WeightInputRecordEntity entity) {
        // Adds one row per call from values SQLiteHelper builds for this table.
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
