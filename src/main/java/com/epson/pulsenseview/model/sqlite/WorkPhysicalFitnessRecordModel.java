/*
 * Reads, clears and fills work_physical_fitness_record through Database: selectAll maps each row
 * to WorkPhysicalFitnessRecordEntity, deleteAll drops every row, and insertOne adds one row built
 * by SQLiteHelper.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_physical_fitness_record, filled from the web response.
 */
public class WorkPhysicalFitnessRecordModel {

    private static final String TABLE_NAME = "work_physical_fitness_record";

    public static List<WorkPhysicalFitnessRecordEntity> selectAll(Database db) {
        return db.query(WorkPhysicalFitnessRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        // Removes every row but keeps the table, so later inserts work without recreating it.
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkPhysicalFitnessRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
