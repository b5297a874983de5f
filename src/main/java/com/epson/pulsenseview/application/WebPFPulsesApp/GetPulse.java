/*
 * Defines the GET request for the pulse records of the user whose id UserDefault holds, and turns
 * its JSON reply into rows of the pulse work table. getUrl leaves three %s slots, which are filled
 * by position with limit, offset and order. responseProcessing first checks the request code of
 * the reply. Only when the reply carries the database-write flag does it empty the work table and
 * refill it from parseEntity. parseEntity does no database work, so callers can also use it on its
 * own to read a reply.
 */
package com.epson.pulsenseview.application.WebPFPulsesApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.webresponse.PulseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkPulsesRecordsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulse measurement records of a period; the work table holds the last response.
 */
public class GetPulse extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The user id is read on each call, so the address follows whichever user UserDefault
        // holds at that moment. The query slots stay as %s, to be filled in the order limit,
        // offset, order.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/pulses/?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // A reply with any other code is treated as a logic error and stops with BadLogicException
        // before anything is written.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_PULSE) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        if (entity.isResultDbWrite()) {
            Database db = Database.open(true);
            // Deleting first makes the table hold only this reply. With 20 rows from an earlier
            // call and 5 items now, at most 5 rows remain afterwards.
            WorkPulsesRecordsModel.deleteAll(db);
            for (WorkPulsesRecordEntity record : parseEntity(entity)) {
                WorkPulsesRecordsModel.insertOrUpdateOne(db, record);
            }
        }
    }

    /**
     * The records of the response as work entities; empty when the body does not parse.
     */
    public static List<WorkPulsesRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkPulsesRecordEntity> records = new ArrayList<>();
        // GsonHelper maps the body onto Items. A body without an items array leaves the list null,
        // and the next check turns that into an empty result.
        Items web = GsonHelper.fromJson(response, Items.class);
        if (web != null && web.items != null) {
            // Each item is copied field by field, so a field of PulseEntity reaches the work
            // entity only if it has a setter call here.
            for (PulseEntity entity : web.items) {
                WorkPulsesRecordEntity workEntity = new WorkPulsesRecordEntity();
                workEntity.setEtag(entity.getEtag());
                workEntity.setStartDate(entity.getStart_date());
                workEntity.setStartTime(entity.getStart_time());
                workEntity.setEndDate(entity.getEnd_date());
                workEntity.setEndTime(entity.getEnd_time());
                workEntity.setMeasureMode(entity.getMeasure_mode());
                workEntity.setMeasureDuration(entity.getMeasure_duration());
                workEntity.setUpperZoneLimit(entity.getUpper_zone_limit());
                workEntity.setLowerZoneLimit(entity.getLower_zone_limit());
                workEntity.setBase(entity.getBase());
                workEntity.setTotal(entity.getTotal());
                workEntity.setExerciseCalorieOut(entity.getExercise_calorie_out());
                workEntity.setTotalCalorieOut(entity.getTotal_calorie_out());
                workEntity.setBelowZoneDuration(entity.getBelow_zone_duration());
                workEntity.setFatBurnZoneDuration(entity.getFat_burn_zone_duration());
                workEntity.setAerobicZoneDuration(entity.getAerobic_zone_duration());
                workEntity.setAnaerobicZoneDuration(entity.getAnaerobic_zone_duration());
                workEntity.setMaximumZoneDuration(entity.getMaximum_zone_duration());
                workEntity.setStep(entity.getStep());
                workEntity.setDistance(entity.getDistance());
                workEntity.setPhysicalHighStressDuration(entity.getPhysical_high_stress_duration());
                workEntity.setPhysicalLowStressDuration(entity.getPhysical_low_stress_duration());
                workEntity.setMentalHighStressDuration(entity.getMental_high_stress_duration());
                workEntity.setMentalLowStressDuration(entity.getMental_low_stress_duration());
                workEntity.setMeasureCycle(entity.getMeasure_cycle());
                workEntity.setTrendMeasureCycle(entity.getTrend_measure_cycle());
                workEntity.setPulse(entity.getPulse());
                workEntity.setPitch(entity.getPitch());
                workEntity.setActivityEstimate(entity.getActivity_estimate());
                workEntity.setActivityTrend(entity.getActivity_trend());
                records.add(workEntity);
            }
        }
        // Always a fresh list, never null, so callers can iterate without a check.
        return records;
    }

    /** JSON list of the response: {"total": n, "items": [...]}. */
    private static class Items {
        /**
         * Filled by Gson through reflection. The total of the reply is not declared here, so it is
         * dropped.
         */
        private List<PulseEntity> items;
    }
}
