/*
 * Request for a meter graph step: its kind, the start and today values as Long, a day count, and
 * an id that MeterGraphMessage also carries.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.constant.MeterData;
import java.io.Serializable;

import lombok.Data;

@Data
public class MeterGraphServiceRequestEntity implements Serializable {
    private MeterData meterData;
    private Long startDate;
    private Long numberOfDays;
    private Long today;
    private String requestId;
}
