/*
 * Cursor type returned by ISQLiteDatabase.rawQuery; it declares nothing beyond Cursor.
 */
package com.epson.pulsenseview.model.sqlite.database;

import android.database.Cursor;

public interface ICursor extends Cursor {
}
