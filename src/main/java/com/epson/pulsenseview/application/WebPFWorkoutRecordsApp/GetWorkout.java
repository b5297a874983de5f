/*
 * Defines the GET request for the workouts of a period and maps its reply onto workout work
 * entities. The URL keeps three %s slots for limit, offset and order, which
 * WebPFWorkoutRecords.loadData fills in that order. responseProcessing only checks the request
 * code and stores nothing. parseEntity reads the list through WebWorkoutRecordsEntity and hands
 * each item to toWorkEntity, which is public so one workout can also be converted on its own.
 */
package com.epson.pulsenseview.application.WebPFWorkoutRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.web.WebWorkoutRecordEntity;
import com.epson.pulsenseview.entity.web.WebWorkoutRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * Workouts of a period; read by the callers through parseEntity.
 */
public class GetWorkout extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The user id is read on each call; the period itself travels as query parameters, not in
        // these slots.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/workouts/?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any code but GET_WORKOUT is treated as a logic error; a matching reply is left for
        // parseEntity.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_WORKOUT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }

    /**
     * The workouts of the response as work entities; empty when the body does not parse.
     */
    public static List<WorkWorkoutRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkWorkoutRecordEntity> records = new ArrayList<>();
        // Unlike the other readers here, this parses the shared WebWorkoutRecordsEntity rather
        // than a private Items class.
        WebWorkoutRecordsEntity web = GsonHelper.fromJson(response, WebWorkoutRecordsEntity.class);
        // A null parse result or a missing items list both give an empty list, never null.
        if (web != null && web.getItems() != null) {
            for (WebWorkoutRecordEntity entity : web.getItems()) {
                // Each item goes through the same conversion that callers can use for a single
                // workout, so both paths give identical rows.
                records.add(toWorkEntity(entity));
            }
        }
        return records;
    }

    /**
     * Copies every field of the web entity one for one, with no conversion, into a fresh work
     * entity.
     */
    public static WorkWorkoutRecordEntity toWorkEntity(WebWorkoutRecordEntity entity) {
        WorkWorkoutRecordEntity workEntity = new WorkWorkoutRecordEntity();
        workEntity.setId(entity.getId());
        workEntity.setStartDate(entity.getStart_date());
        workEntity.setStartTime(entity.getStart_time());
        workEntity.setEndDate(entity.getEnd_date());
        workEntity.setEndTime(entity.getEnd_time());
        workEntity.setMeasureDuration(entity.getMeasure_duration());
        workEntity.setName(entity.getName());
        workEntity.setMemo(entity.getMemo());
        workEntity.setType(entity.getType());
        workEntity.setEvent(entity.getEvent());
        workEntity.setMax(entity.getMax());
        workEntity.setMin(entity.getMin());
        workEntity.setAverage(entity.getAverage());
        workEntity.setHrRest(entity.getHr_rest());
        workEntity.setHrMax(entity.getHr_max());
        workEntity.setBelowZoneDuration(entity.getBelow_zone_duration());
        workEntity.setFatBurnZoneDuration(entity.getFat_burn_zone_duration());
        workEntity.setAerobicZoneDuration(entity.getAerobic_zone_duration());
        workEntity.setAnaerobicZoneDuration(entity.getAnaerobic_zone_duration());
        workEntity.setMaximumZoneDuration(entity.getMaximum_zone_duration());
        // The five custom zone durations are kept next to the five fixed zones, so both sets of
        // zone times are available from one row.
        workEntity.setCustomZone1Duration(entity.getCustom_zone1_duration());
        workEntity.setCustomZone2Duration(entity.getCustom_zone2_duration());
        workEntity.setCustomZone3Duration(entity.getCustom_zone3_duration());
        workEntity.setCustomZone4Duration(entity.getCustom_zone4_duration());
        workEntity.setCustomZone5Duration(entity.getCustom_zone5_duration());
        workEntity.setExerciseCalorieOut(entity.getExercise_calorie_out());
        workEntity.setRestCalorieOut(entity.getRest_calorie_out());
        workEntity.setSteps(entity.getSteps());
        workEntity.setDistance(entity.getDistance());
        workEntity.setLapCount(entity.getLap_count());
        // Lap count, manual customise flag, format version and etag are carried over as they come.
        workEntity.setManualCustomise(entity.getManual_customise());
        workEntity.setFormatVersion(entity.getFormat_version());
        workEntity.setEtag(entity.getEtag());
        return workEntity;
    }
}
