/*
 * Binds BasicInfoRecordModel's table-parameterised selectAll, deleteAll and insertOne to the
 * work_basic_info_record table by passing TABLE_NAME on each call.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;

import java.util.List;

/**
 * Work table of basic info record, filled from the web response.
 */
public class WorkBasicInfoRecordModel extends BasicInfoRecordModel {

    private static final String TABLE_NAME = "work_basic_info_record";

    public static List<WorkBasicInfoRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOne(Database db, WorkBasicInfoRecordEntity entity) {
        insertOne(db, entity, TABLE_NAME);
    }
}
