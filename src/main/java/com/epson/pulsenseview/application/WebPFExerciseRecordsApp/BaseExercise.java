/*
 * Converts an exercise record from the web API into its work-table entity and inserts it, so that
 * the exercise request classes in this package share one mapping and one insert path. Subclasses
 * also inherit the request specification defaults from EpsonWebRequestSpecImpl.
 */
package com.epson.pulsenseview.application.WebPFExerciseRecordsApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkExerciseRecordsEntity;
import com.epson.pulsenseview.entity.web.WebExerciseRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkExerciseRecordsModel;

/**
 * Shared storage and conversion for the exercise requests.
 */
public class BaseExercise extends EpsonWebRequestSpecImpl {

    /**
     * Converts first and then inserts exactly one row through the database the caller passes in.
     * The caller opens that database and owns it.
     */
    public void storeResult(Database db, WebExerciseRecordEntity entity) {
        WorkExerciseRecordsModel.insertOne(db, toWorkEntity(entity));
    }

    /**
     * Static, so it needs no request instance. It sets only these seven values on a new entity. A
     * null entity throws NullPointerException at the first getter.
     */
    public static WorkExerciseRecordsEntity toWorkEntity(WebExerciseRecordEntity entity) {
        WorkExerciseRecordsEntity workEntity = new WorkExerciseRecordsEntity();
        workEntity.setId(entity.getId());
        workEntity.setStartDate(entity.getStart_date());
        workEntity.setStartTime(entity.getStart_time());
        workEntity.setEndDate(entity.getEnd_date());
        workEntity.setEndTime(entity.getEnd_time());
        workEntity.setIntensity(entity.getIntensity());
        workEntity.setCalorieOut(entity.getCalorie_out());
        return workEntity;
    }
}
