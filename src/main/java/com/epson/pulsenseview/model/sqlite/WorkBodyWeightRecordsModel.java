package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;

import java.util.List;

/**
 * Work table of the body weight records.
 */
public class WorkBodyWeightRecordsModel extends BodyWeightRecordsModel {

    private static final String TABLE_NAME = "work_body_weight_records";

    public static List<WorkBodyWeightRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    /**
     * The newest row by date, as a list of at most one.
     */
    public static List<WorkBodyWeightRecordEntity> selectRecent(Database db) {
        return db.query(WorkBodyWeightRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC LIMIT 1");
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOrUpdateOne(Database db, WorkBodyWeightRecordEntity entity) {
        insertOrUpdateOne(db, entity, TABLE_NAME);
    }
}
