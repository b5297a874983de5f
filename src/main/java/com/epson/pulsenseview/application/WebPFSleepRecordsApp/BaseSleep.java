/*
 * Base of the sleep request specs that turns one platform sleep record into a row of the sleep
 * work table. toWorkEntity does the field copy and is static, so parsers can use it without an
 * instance. storeResult combines that copy with a single insert into a database the caller has
 * opened.
 */
package com.epson.pulsenseview.application.WebPFSleepRecordsApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.web.WebSleepRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;

/**
 * Shared storage and conversion for the sleep requests.
 */
public class BaseSleep extends EpsonWebRequestSpecImpl {

    /**
     * Uses insertOne rather than the insert-or-update used for the summary rows. The caller owns
     * db and keeps it open; nothing is opened or closed here.
     */
    public void storeResult(Database db, WebSleepRecordEntity entity) {
        WorkSleepRecordsModel.insertOne(db, toWorkEntity(entity));
    }

    /**
     * Copies id, etag, start and end date and time, the four level durations, awake duration and
     * minimum pulse one for one, with no conversion of any value.
     */
    public static WorkSleepRecordEntity toWorkEntity(WebSleepRecordEntity entity) {
        WorkSleepRecordEntity workEntity = new WorkSleepRecordEntity();
        workEntity.setId(entity.getId());
        workEntity.setEtag(entity.getEtag());
        workEntity.setStartDate(entity.getStart_date());
        workEntity.setStartTime(entity.getStart_time());
        workEntity.setEndDate(entity.getEnd_date());
        workEntity.setEndTime(entity.getEnd_time());
        workEntity.setDurationL1(entity.getDuration_l1());
        workEntity.setDurationL2(entity.getDuration_l2());
        workEntity.setDurationL3(entity.getDuration_l3());
        workEntity.setDurationL4(entity.getDuration_l4());
        workEntity.setAwakeDuration(entity.getAwake_duration());
        workEntity.setMinPulse(entity.getMin_pulse());
        return workEntity;
    }
}
