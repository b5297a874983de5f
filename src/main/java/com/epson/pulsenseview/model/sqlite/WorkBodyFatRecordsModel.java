package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_body_fat_records, filled from the web response.
 */
public class WorkBodyFatRecordsModel {

    private static final String TABLE_NAME = "work_body_fat_records";

    public static List<WorkBodyFatRecordEntity> selectAll(Database db) {
        return db.query(WorkBodyFatRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    /**
     * The newest row by date, as a list of at most one.
     */
    public static List<WorkBodyFatRecordEntity> selectRecent(Database db) {
        return db.query(WorkBodyFatRecordEntity.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY date DESC LIMIT 1");
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkBodyFatRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
