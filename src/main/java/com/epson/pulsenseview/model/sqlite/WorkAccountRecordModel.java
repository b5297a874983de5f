/*
 * Binds AccountRecordModel's table-parameterised selectAll, deleteAll and insertOne to the
 * work_account_record table, passing TABLE_NAME on each call.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;

import java.util.List;

/**
 * Work table of account record, filled from the web response.
 */
public class WorkAccountRecordModel extends AccountRecordModel {

    private static final String TABLE_NAME = "work_account_record";

    public static List<WorkAccountRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOne(Database db, WorkAccountRecordEntity entity) {
        insertOne(db, entity, TABLE_NAME);
    }
}
