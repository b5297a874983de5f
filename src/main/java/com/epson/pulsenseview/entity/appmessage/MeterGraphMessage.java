/*
 * Carries one meter graph step's outcome as a serializable message for the app queue. Lombok's
 * @Data adds getters, setters, equals, hashCode and toString. Because both constructors are
 * explicit, no no-argument constructor is generated. The five WEDataEntity fields are left null by
 * the constructors and are filled only through setters.
 */
package com.epson.pulsenseview.entity.appmessage;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.WEDataEntity;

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
    /**
     * Boxed, so a step that reports no progress can leave it null.
     */
    private Integer percent;
    private boolean residueSync;
    private MeterStatus meterStatus;
    private WEDataEntity calorieEntity;
    private WEDataEntity exerciseEntity;
    private WEDataEntity sleepEntity;
    private WEDataEntity stepEntity;
    private WEDataEntity stressEntity;
    private Long numberOfDays;

    /**
     * Shorthand for the full constructor with residueSync set to false.
     */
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
