/*
 * Static helpers over the work_device_setting_record table. They map rows to
 * WorkDeviceSettingRecordEntity on read and back to column values on insert, with a bulk delete
 * for clearing it.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkDeviceSettingRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_device_setting_record, filled from the web response.
 */
public class WorkDeviceSettingRecordModel {

    private static final String TABLE_NAME = "work_device_setting_record";

    public static List<WorkDeviceSettingRecordEntity> selectAll(Database db) {
        return db.query(WorkDeviceSettingRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkDeviceSettingRecordEntity entity) {
        // One call inserts one row; there is no batch or update path here.
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
