/*
 * Stores physical fitness data from the web API in a local work table that keeps only the latest
 * values.
 */
package com.epson.pulsenseview.application.WebAppPhysicalFitnessApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.web.WebPhysicalFitnessEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkPhysicalFitnessRecordModel;

/**
 * Shared storage and conversion for the physical fitness requests: the work table keeps one row.
 */
public class BasePhysicalFitness extends EpsonWebRequestSpecImpl {

    /**
     * The delete must come first, because deleting after the insert would remove the new row as
     * well and leave the table empty.
     */
    public void storeResult(Database db, WebPhysicalFitnessEntity entity) {
        WorkPhysicalFitnessRecordModel.deleteAll(db);
        WorkPhysicalFitnessRecordModel.insertOne(db, toWorkEntity(entity));
    }

    /**
     * Copies the three heart rate values and the enable flag, and maps updated_at onto updatedAt2.
     */
    public static WorkPhysicalFitnessRecordEntity toWorkEntity(WebPhysicalFitnessEntity entity) {
        WorkPhysicalFitnessRecordEntity workEntity = new WorkPhysicalFitnessRecordEntity();
        workEntity.setHrBase(entity.getHr_base());
        workEntity.setHrRest(entity.getHr_rest());
        workEntity.setHrMax(entity.getHr_max());
        workEntity.setEnableFlag(entity.getEnable_flag());
        workEntity.setUpdatedAt2(entity.getUpdated_at());
        return workEntity;
    }
}
