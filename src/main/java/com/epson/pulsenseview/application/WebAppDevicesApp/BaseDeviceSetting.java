/*
 * Copies a device setting received from the web API into a work-table record and inserts it into
 * the local SQLite database. Request classes that extend this one get storeResult along with the
 * request behaviour of EpsonWebRequestSpecImpl.
 */
package com.epson.pulsenseview.application.WebAppDevicesApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkDeviceSettingRecordEntity;
import com.epson.pulsenseview.entity.web.WebDeviceSettingEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkDeviceSettingRecordModel;

/**
 * Shared storage for the device setting requests.
 */
public class BaseDeviceSetting extends EpsonWebRequestSpecImpl {

    /**
     * Maps each snake_case field of the web entity onto the work entity and renames updated_at to
     * updatedAtTime. Nothing is deleted first, so each call adds one more row.
     */
    public void storeResult(Database db, WebDeviceSettingEntity entity) {
        WorkDeviceSettingRecordEntity workEntity = new WorkDeviceSettingRecordEntity();
        workEntity.setLedFlag(entity.getLed_flag());
        workEntity.setVibrationFlag(entity.getVibration_flag());
        workEntity.setVibrationFlagDetail(entity.getVibration_flag_detail());
        workEntity.setInformationZone(entity.getInformation_zone());
        workEntity.setUpdatedAtTime(entity.getUpdated_at());
        WorkDeviceSettingRecordModel.insertOne(db, workEntity);
    }
}
