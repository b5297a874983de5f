package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;

import java.util.Date;

class MeterGraphWebService$MeasureDurationSet$MeasureDuration {
    final MeterGraphWebService$MeasureDurationSet measureDurationSet;
    private Date startDateTime;
    private Date endDateTime;

    @Override
    public String toString() {
        return "MeterGraphWebService.MeasureDurationSet.MeasureDuration(startDateTime=" + this.startDateTime + ", endDateTime=" + this.endDateTime + ")";
    }

    /**
     * Both ends are parsed as UTC from the record's date and time strings.
     */
    public MeterGraphWebService$MeasureDurationSet$MeasureDuration(MeterGraphWebService$MeasureDurationSet measureDurationSet, WorkPulsesRecordEntity rec) {
        this.measureDurationSet = measureDurationSet;
        this.startDateTime = null;
        this.endDateTime = null;
        this.startDateTime = DateTimeConvertHelper.makeDateObject(rec.getStartDate(), rec.getStartTime(), MeterGraphWebService.TIME_ZONE_UTC);
        this.endDateTime = DateTimeConvertHelper.makeDateObject(rec.getEndDate(), rec.getEndTime(), MeterGraphWebService.TIME_ZONE_UTC);
    }

    /**
     * Whole seconds, truncated: 09:00:00 to 09:30:00.9 gives 1800.
     */
    public final long getDuration() {
        return (this.endDateTime.getTime() - this.startDateTime.getTime()) / 1000L;
    }

    /**
     * Inclusive at both ends.
     */
    public final boolean between(Date date) {
        return this.startDateTime.getTime() <= date.getTime() && date.getTime() <= this.endDateTime.getTime();
    }

    /**
     * True when the two spans overlap or touch. Testing each span's ends against the other also
     * catches one span lying wholly inside the other.
     */
    public final boolean between(MeterGraphWebService$MeasureDurationSet$MeasureDuration measureDuration) {
        return this.between(measureDuration.startDateTime) || this.between(measureDuration.endDateTime) || measureDuration.between(this.startDateTime) || measureDuration.between(this.endDateTime);
    }

    /**
     * Widens this span to cover both. If the spans do not overlap, the gap between them is
     * included.
     */
    public final void merge(MeterGraphWebService$MeasureDurationSet$MeasureDuration measureDuration) {
        if (this.startDateTime.getTime() > measureDuration.startDateTime.getTime()) {
            this.startDateTime = measureDuration.startDateTime;
        }

        if (this.endDateTime.getTime() < measureDuration.endDateTime.getTime()) {
            this.endDateTime = measureDuration.endDateTime;
        }

    }

    /**
     * Orders by start time only. The class does not implement Comparable.
     */
    public int compareTo(MeterGraphWebService$MeasureDurationSet$MeasureDuration other) {
        return this.startDateTime.compareTo(other.startDateTime);
    }
}
