/*
 * Reads, clears and fills work_alarm_setting_records. insertOne builds the column values from the
 * entity with SQLiteHelper.createContentValues and inserts through the throwing form, so a
 * constraint clash reaches the caller.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_alarm_setting_records, filled from the web response.
 */
public class WorkAlarmSettingRecordsModel {

    private static final String TABLE_NAME = "work_alarm_setting_records";

    public static List<WorkAlarmSettingRecordEntity> selectAll(Database db) {
        return db.query(WorkAlarmSettingRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkAlarmSettingRecordEntity entity) {
        // Nothing here removes older rows first, so refilling the table from a response needs
        // deleteAll to run before the inserts.
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
