package com.epson.pulsenseview.entity.appmessage;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import java.io.Serializable;

import lombok.Data;

/**
 * Result of a meter graph (sync, upload, write-back) step, queued for the graph screen.
 */
@Data
public class MeterGraphMessage implements IAppMessage, Serializable {
    private MeterData meterData;
    private String requestId;
    private LocalError localError;
    private Integer percent;
    private boolean residueSync;
    private MeterStatus meterStatus;
    private WEDataCalorieEntity calorieEntity;
    private WEDataExerciseEntity exerciseEntity;
    private WEDataSleepEntity sleepEntity;
    private WEDataStepEntity stepEntity;
    private WEDataStressEntity stressEntity;
    private Long numberOfDays;

    public MeterGraphMessage(MeterData meterData, MeterStatus meterStatus, Long numberOfDays, Integer percent,
                             String requestId, LocalError localError) {
        this(meterData, meterStatus, numberOfDays, percent, requestId, localError, false);
    }

    public MeterGraphMessage(MeterData meterData, MeterStatus meterStatus, Long numberOfDays, Integer percent,
                             String requestId, LocalError localError, boolean residueSync) {
        this.meterData = meterData;
        this.meterStatus = meterStatus;
        this.numberOfDays = numberOfDays;
        this.percent = percent;
        this.requestId = requestId;
        this.localError = localError;
        this.residueSync = residueSync;
    }
}
