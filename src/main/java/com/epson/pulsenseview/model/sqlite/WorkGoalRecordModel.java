/*
 * Binds GoalRecordModel's table-parameterised helpers to work_goal_record; each public method
 * passes TABLE_NAME to the inherited overload, so reading, clearing and inserting follow the
 * parent's logic unchanged.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;

import java.util.List;

/**
 * Work table of goal record, filled from the web response.
 */
public class WorkGoalRecordModel extends GoalRecordModel {

    private static final String TABLE_NAME = "work_goal_record";

    public static List<WorkGoalRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOne(Database db, WorkGoalRecordEntity entity) {
        insertOne(db, entity, TABLE_NAME);
    }
}
