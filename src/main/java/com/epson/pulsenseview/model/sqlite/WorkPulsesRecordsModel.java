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
}
