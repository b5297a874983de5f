/*
 * Aims PulsesRecordsModel's table-parameterised helpers at work_pulses_records: select forwards
 * the caller's query text, deleteAll clears, and insertOrUpdateOne writes one entity, each by
 * passing TABLE_NAME to the inherited overload.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;

import java.util.List;

/**
 * Work table of the pulse records.
 */
public class WorkPulsesRecordsModel extends PulsesRecordsModel {

    private static final String TABLE_NAME = "work_pulses_records";

    public static List<WorkPulsesRecordEntity> select(Database db, String query) {
        return select(db, query, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOrUpdateOne(Database db, WorkPulsesRecordEntity entity) {
        insertOrUpdateOne(db, entity, TABLE_NAME);
    }
}
