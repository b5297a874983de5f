/*
 * Stores graph coordinate rows in work_estimation_graph_coordinate_records, using the
 * input-package entity WeightInputGraphCoordinatesEntity for both reading and writing rather than
 * a sqlite-package entity.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.input.WeightInputGraphCoordinatesEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_estimation_graph_coordinate_records, filled from the web response.
 */
public class WorkEstimationGraphCoordinateRecordsModel {

    private static final String TABLE_NAME = "work_estimation_graph_coordinate_records";

    public static List<WeightInputGraphCoordinatesEntity> selectAll(Database db) {
        return db.query(WeightInputGraphCoordinatesEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    /**
     * Clears every row in one statement, leaving the schema in place.
     */
    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WeightInputGraphCoordinatesEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
