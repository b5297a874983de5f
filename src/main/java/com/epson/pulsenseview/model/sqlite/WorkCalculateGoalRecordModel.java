/*
 * Static access to one work table: selectAll maps each row to an entity, deleteAll empties it, and
 * insertOne adds a row whose values SQLiteHelper derives from the entity for this table.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkCalculateGoalRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_calculate_goal_record, filled from the web response.
 */
public class WorkCalculateGoalRecordModel {

    private static final String TABLE_NAME = "work_calculate_goal_record";

    public static List<WorkCalculateGoalRecordEntity> selectAll(Database db) {
        // Without WHERE or ORDER BY, every row comes back in SQLite's own order.
        return db.query(WorkCalculateGoalRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkCalculateGoalRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
