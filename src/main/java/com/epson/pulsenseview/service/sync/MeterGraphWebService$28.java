package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.SimpleSummary;
import com.epson.pulsenseview.ble.model.SimpleSummaryModel;
import com.epson.pulsenseview.ble.utility.BinUtils;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryRecordEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Handles the simple-summary read. It fills each entity in val$simpleSummaryRecordList from the
 * model, then raises isSimpleSummaryCallback.
 */
class MeterGraphWebService$28 implements BleReader.SimpleSummaryCallback {
    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;
    final List val$simpleSummaryRecordList;
    /**
     * Sized from the data class size of ID. getBuffer returns this same buffer on every call.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(BleReader.SimpleSummaryCallback.ID.getDataClassSize());

    MeterGraphWebService$28(MeterGraphWebService this$0, List list, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$simpleSummaryRecordList = list;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onReadComplete(LocalError error, DataClassId dataId, SimpleSummaryModel model) {
        if (error == LocalError.ERROR_NONE) {
            int index = 0;
            // An entity's list position is its summary index, so entity N takes
            // getSimpleSummary(N). The index still advances when a summary fails validation, and
            // that entity keeps whatever values it already had.
            for (SimpleSummaryRecordEntity entity : (List<SimpleSummaryRecordEntity>) this.val$simpleSummaryRecordList) {
                SimpleSummary summary = model.getSimpleSummary(index);
                // Only summaries whose version and date both pass the service checks are copied.
                if (this.this$0.validateVersion(summary.getVersion()) && this.this$0.validateDate(summary.getDate())) {
                    SimpleDate date = summary.getDate();
                    long version = summary.getVersion();
                    long distance = summary.getDistance();
                    long upper = summary.getFatBurningZoneUpperLimit();
                    long lower = summary.getFatBurningZoneLowerLimit();
                    long easy = summary.getEasyZoneDuration().getSecondTime();
                    long burning = summary.getFatBurningZoneDuration().getSecondTime();
                    long aerobic = summary.getAerobicZoneDuration().getSecondTime();
                    long nonAerobic = summary.getNonAerobicZoneDuration().getSecondTime();
                    long maximum = summary.getMaximumZoneDuration().getSecondTime();
                    long excited = summary.getMentalStressDuration().getSecondTime();
                    long emotionAtrest = summary.getRelaxDuration().getSecondTime();
                    byte[] pulse = summary.getPulses();
                    byte[] activity = summary.getTrends();
                    byte[] exercise = summary.getExerciseCalories();
                    byte[] nonExercise = summary.getRelaxCalories();
                    byte[] step = summary.getSteps();
                    byte[] measure = summary.getMeasurementDurations();
                    // Clear hourly calorie/duration pairs that fall outside the valid range
                    int i = 0;
                    // There are 24 two-byte slots, so nonExercise and measure must each hold at
                    // least 48 bytes. A slot's calorie and duration are always zeroed together.
                    // For example, calorie 41667 or duration 3601 clears both values in that slot.
                    while (i < 24) {
                        int calorie = BinUtils.getUnsignedShort(nonExercise, i * 2);
                        int duration = BinUtils.getUnsignedShort(measure, i * 2);
                        if (calorie < 0) {
                            BinUtils.setShort(nonExercise, i * 2, 0);
                            BinUtils.setShort(measure, i * 2, 0);
                        } else if (calorie <= 41666 && duration >= 0) {
                            if (duration > 3600) {
                                BinUtils.setShort(nonExercise, i * 2, 0);
                                BinUtils.setShort(measure, i * 2, 0);
                            }
                        } else {
                            BinUtils.setShort(nonExercise, i * 2, 0);
                            BinUtils.setShort(measure, i * 2, 0);
                        }
                        i++;
                    }
                    entity.setDate(date.toString());
                    entity.setFormatVersion(version);
                    entity.setDistance(distance);
                    entity.setUpperZoneLimit(upper);
                    entity.setLowerZoneLimit(lower);
                    entity.setBelowZoneDuration(easy);
                    entity.setFatBurnZoneDuration(burning);
                    entity.setAerobicZoneDuration(aerobic);
                    entity.setAnaaerobicZoneDuration(nonAerobic);
                    entity.setMaximumZoneDuration(maximum);
                    entity.setMentalHighStressDuration(excited);
                    entity.setMentalLowStressDuration(emotionAtrest);
                    entity.setPulse(pulse);
                    entity.setActivityTrend(activity);
                    entity.setExerciseCalorieOut(exercise);
                    // nonExercise and measure were edited in place above, so the cleaned hourly
                    // values are what gets stored.
                    entity.setStaticCalorieOut(nonExercise);
                    entity.setStep(step);
                    entity.setMeasureDuration(measure);
                    LogUtils.d("MeterGraphWebService#processSimpleSummary find SimpleSummary " + date.toString());
                }
                index++;
            }
            MeterGraphWebService meterGraphWebService = this.this$0;
            // Progress is set to 30 no matter how many summaries matched. This happens only when
            // the read succeeded.
            meterGraphWebService.nowCount = 30.0f;
        } else {
            this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        }
        // The error is stored in both branches. FAILED is set only on error.
        this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
        // The flag is raised last, after the entities and the response are complete.
        this.this$0.isSimpleSummaryCallback = true;
    }

    @Override
    public ByteBuffer getBuffer() {
        return this.buffer;
    }
}
