/*
 * Snapshots a database cursor into memory. The constructor walks every remaining row, copies each
 * column by its reported type into a MatrixCursor row, and closes the source, so the copy stays
 * readable without it.
 */
package com.epson.pulsenseview.model.sqlite.database;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * Copies every row of the given cursor into memory and closes it.
 */
public class MemoryCursor extends MatrixCursor implements ICursor {

    public MemoryCursor(Cursor cursor) {
        super(cursor.getColumnNames());
        try {
            int count = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    switch (cursor.getType(i)) {
                        // Integers are kept as Long, so 64-bit values survive the copy.
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = cursor.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = cursor.getDouble(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = cursor.getBlob(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = cursor.getString(i); break;
                        default: row[i] = null;
                    }
                }
                addRow(row);
            }
        } finally {
            // Runs even when a read throws, so the source is never left open.
            cursor.close();
        }
    }
}
