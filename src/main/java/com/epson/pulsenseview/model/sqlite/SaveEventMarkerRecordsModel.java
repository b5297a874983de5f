package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveEventMarkerRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Data read from the wristband and kept until it is uploaded.
 */
public class SaveEventMarkerRecordsModel {

    private static final String TABLE_NAME = "save_event_marker_records_ver2";

    /**
     * query is appended after a space (e.g. a WHERE or ORDER BY clause); null selects every row.
     */
    public static List<SaveEventMarkerRecordEntity> selectAll(Database db, String query) {
        return db.query(SaveEventMarkerRecordEntity.class, "SELECT * FROM " + TABLE_NAME + (query != null ? " " + query : ""));
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, Long deleteId) {
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE _id = ?", deleteId);
    }

    public static void replaceOne(Database db, SaveEventMarkerRecordEntity entity) {
        db.replace(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
