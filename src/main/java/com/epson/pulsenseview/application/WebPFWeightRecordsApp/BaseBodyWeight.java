/*
 * Holds the shared logic for the body-weight requests: turning a web record into a work-table
 * entity and storing it.
 */
package com.epson.pulsenseview.application.WebPFWeightRecordsApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.web.WebBodyWeightRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;

public class BaseBodyWeight extends EpsonWebRequestSpecImpl {
    /**
     * Converts the record first, then upserts it through
     * WorkBodyWeightRecordsModel.insertOrUpdateOne. Callers decide whether the table is cleared
     * beforehand.
     */
    public void storeResult(Database db, WebBodyWeightRecordEntity entity) {
        WorkBodyWeightRecordsModel.insertOrUpdateOne(db, toWorkEntity(entity));
    }

    /**
     * Copies only id, date, value and bmi. It is static so that GetBodyWeight can reuse it for the
     * cache table and parseEntity without an instance.
     */
    public static WorkBodyWeightRecordEntity toWorkEntity(WebBodyWeightRecordEntity entity) {
        WorkBodyWeightRecordEntity workEntity = new WorkBodyWeightRecordEntity();
        workEntity.setId(entity.getId());
        workEntity.setDate(entity.getDate());
        workEntity.setValue(entity.getValue());
        workEntity.setBmi(entity.getBmi());
        return workEntity;
    }
}
