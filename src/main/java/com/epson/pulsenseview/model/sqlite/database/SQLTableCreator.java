package com.epson.pulsenseview.model.sqlite.database;

import com.epson.pulsenseview.model.local.AssetReader;

/**
 * Runs every DDL file (*.sql, one statement each) of an asset folder.
 */
public class SQLTableCreator {

    public static void createTable(ISQLiteDatabase database, String ddlDir) {
        for (String name : AssetReader.list(ddlDir)) {
            if (name.endsWith(".sql")) {
                database.execSQL(AssetReader.read(ddlDir + "/" + name));
            }
        }
    }
}
