package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;

import java.util.List;

/**
 * Binary request bodies (e.g. the profile picture) kept in the work database until a multipart
 * request sends them; the request carries only the row _id.
 */
public class WorkBinaryBodyRecordsModel {

    private static final String TABLE_NAME = "work_binary_body_records";

    /** The bytes of one row. */
    public static class BinaryBodyRecord {
        private byte[] body;
    }

    /**
     * @return the _id of the new row
     */
    public static long insertOne(Database db, String code, byte[] body) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("body", body);
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * query is appended after a space (e.g. "where _id = 1"); the body of the first row, or null.
     */
    public static byte[] select(Database db, String query) {
        List<BinaryBodyRecord> list = db.query(BinaryBodyRecord.class, "SELECT * FROM " + TABLE_NAME + (query != null ? " " + query : ""));
        return list.isEmpty() ? null : list.get(0).body;
    }
}
