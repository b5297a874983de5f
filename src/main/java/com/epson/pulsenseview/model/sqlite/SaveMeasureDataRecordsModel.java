/*
 * Thin data-access helpers for the save_measure_data_records table: each static method builds SQL
 * for that one table and hands it to the caller's Database, without opening a transaction of its
 * own.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

public class SaveMeasureDataRecordsModel {
    private static final String TABLE_NAME = "save_measure_data_records";

    public static List<SaveMeasureDataRecordEntity> select(Database db, String query) {
        String sql = "SELECT * FROM " + TABLE_NAME;
        if (query != null) {
            sql += " " + query;
        }
        return db.query(SaveMeasureDataRecordEntity.class, sql);
    }

    public static void deleteAll(Database db) {
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execute(sql);
    }

    public static void delete(Database db, Long deleteId) {
        // A null deleteId is rendered as "_id = null", which SQL never matches, so nothing is
        // deleted.
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE _id = " + deleteId;
        db.execute(sql);
    }

    public static void insertOne(Database db, SaveMeasureDataRecordEntity insertEntity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, insertEntity));
    }
}
