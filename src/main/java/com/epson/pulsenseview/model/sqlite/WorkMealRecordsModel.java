/*
 * Static access to work_meal_records for meal rows: selectAll loads the whole table into entities,
 * deleteAll empties it, and insertOne writes one entity as a new row.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_meal_records, filled from the web response.
 */
public class WorkMealRecordsModel {

    private static final String TABLE_NAME = "work_meal_records";

    public static List<WorkMealRecordEntity> selectAll(Database db) {
        return db.query(WorkMealRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        // Unconditional delete of every meal row.
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkMealRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
