/*
 * Describes the request for the current user's daily pulse summaries and converts the response
 * into work entities. responseProcessing only checks the request code and stores nothing, so
 * callers must pass the response to parseEntity themselves. The JSON list is read into the private
 * Items holder, and each item is copied field by field.
 */
package com.epson.pulsenseview.application.WebPFBasicInfoApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.PulseSummaryEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily pulse summaries (calorie, zones, steps, stress) of a period; read by the callers through parseEntity.
 */
public class GetPulseSummary extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The three %s placeholders stand for limit, offset and order in that sequence, so
        // whatever fills them must supply the values in this order.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/pulses/daily_summary/?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Unlike GetBasicInfo, there is no resultDbWrite branch, so a response never writes to the
        // database here.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_PULSE_SUMMARY) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }

    /**
     * The records of the response as work entities; empty when the body does not parse.
     */
    public static List<WorkPulsesSummaryRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkPulsesSummaryRecordEntity> records = new ArrayList<>();
        Items web = GsonHelper.fromJson(response, Items.class);
        // Both null checks are needed. A body that cannot be read gives a null web, and a body
        // without an items key leaves items null. Either case returns an empty list.
        if (web != null && web.items != null) {
            // Records keep the server's order. Each item becomes one work entity with the same
            // values under camelCase names: the date, two calorie totals, five heart rate zone
            // durations, steps, distance and four stress durations.
            for (PulseSummaryEntity entity : web.items) {
                WorkPulsesSummaryRecordEntity workEntity = new WorkPulsesSummaryRecordEntity();
                workEntity.setDate(entity.getDate());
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
                records.add(workEntity);
            }
        }
        return records;
    }

    /** JSON list of the response: {"total": n, "items": [...]}. */
    private static class Items {
        /**
         * Gson fills this field by reflection from the "items" key. No total field is declared, so
         * that value is dropped.
         */
        private List<PulseSummaryEntity> items;
    }
}
