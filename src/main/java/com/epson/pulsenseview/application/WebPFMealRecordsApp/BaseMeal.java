/*
 * Converts a meal record from the web API into its work-table entity and inserts it, so the meal
 * request classes share one mapping and one insert path. Subclasses also inherit the request
 * specification defaults from EpsonWebRequestSpecImpl.
 */
package com.epson.pulsenseview.application.WebPFMealRecordsApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.web.WebMealRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkMealRecordsModel;

/**
 * Shared storage and conversion for the meal requests.
 */
public class BaseMeal extends EpsonWebRequestSpecImpl {

    /**
     * Converts and then inserts one row through the caller's open database. No existing rows are
     * removed.
     */
    public void storeResult(Database db, WebMealRecordEntity entity) {
        WorkMealRecordsModel.insertOne(db, toWorkEntity(entity));
    }

    /**
     * Only these six values are set on the new entity. A null entity throws NullPointerException.
     */
    public static WorkMealRecordEntity toWorkEntity(WebMealRecordEntity entity) {
        WorkMealRecordEntity workEntity = new WorkMealRecordEntity();
        workEntity.setId(entity.getId());
        workEntity.setDate(entity.getDate());
        workEntity.setStartTime(entity.getStart_time());
        workEntity.setType(entity.getType());
        workEntity.setAmount(entity.getAmount());
        workEntity.setCalorieIn(entity.getCalorie_in());
        return workEntity;
    }
}
