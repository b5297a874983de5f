/*
 * Queues location fixes in save_location_records until upload. insertOne copies a web-response
 * LocationRecordEntity into a SaveLocationRecordsEntity and inserts it, selectAll returns every
 * queued row, and delete removes a single row by its local _id.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveLocationRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.LocationRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Data read from the wristband and kept until it is uploaded.
 */
public class SaveLocationRecordsModel {

    private static final String TABLE_NAME = "save_location_records";

    public static List<SaveLocationRecordsEntity> selectAll(Database db) {
        return db.query(SaveLocationRecordsEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, Long deleteId) {
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE _id = ?", deleteId);
    }

    /**
     * Keeps one location fix until it is uploaded; the coordinates arrive as text.
     */
    public static void insertOne(Database db, LocationRecordEntity location) {
        // Only arrival, departure and the two coordinates are copied, so any other column of the
        // row takes its default.
        SaveLocationRecordsEntity entity = new SaveLocationRecordsEntity();
        entity.setArrivalAt(location.getArrival_at());
        entity.setDepartFrom(location.getDepart_from());
        // Conversion happens before the insert, so if it throws, no row is written.
        entity.setLatitude(Double.valueOf(location.getLatitude()));
        entity.setLongitude(Double.valueOf(location.getLongitude()));
        // The insert uses the throwing form, so a constraint clash reaches the caller.
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
