package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.constant.TimetableType;
import com.epson.pulsenseview.exception.BadLogicException;

import java.util.Date;

/**
 * Pulse value for one cycle, with its zone limits and activity labels. pulse and activityTrend are
 * package-visible, so code in this package can write them without the setters.
 */
class MeterGraphWebService$MeasureCyclePulse implements Cloneable {
    final MeterGraphWebService meterGraphWebService;
    private Date date;
    Long pulse;
    private String activityEstimate;
    String activityTrend;
    private Long lowerZoneLimit;
    private Long upperZoneLimit;
    private TimetableType timetableType;

    @Override
    public String toString() {
        return "MeterGraphWebService.MeasureCyclePulse(date=" + this.getDate() + ", pulse=" + this.getPulse() + ", activityEstimate=" + this.getActivityEstimate() + ", activityTrend=" + this.getActivityTrend() + ", lowerZoneLimit=" + this.getLowerZoneLimit() + ", upperZoneLimit=" + this.getUpperZoneLimit() + ", timetableType=" + this.getTimetableType() + ")";
    }

    /**
     * Date and both zone limits start null. timetableType defaults to NotSpecificTime rather than
     * null.
     */
    MeterGraphWebService$MeasureCyclePulse(MeterGraphWebService meterGraphWebService) {
        this.meterGraphWebService = meterGraphWebService;
        this.pulse = null;
        this.activityEstimate = null;
        this.activityTrend = null;
        this.timetableType = TimetableType.NotSpecificTime;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getPulse() {
        return this.pulse;
    }

    public void setPulse(Long pulse) {
        this.pulse = pulse;
    }

    public String getActivityEstimate() {
        return this.activityEstimate;
    }

    public void setActivityEstimate(String activityEstimate) {
        this.activityEstimate = activityEstimate;
    }

    public String getActivityTrend() {
        return this.activityTrend;
    }

    public void setActivityTrend(String activityTrend) {
        this.activityTrend = activityTrend;
    }

    public Long getLowerZoneLimit() {
        return this.lowerZoneLimit;
    }

    public void setLowerZoneLimit(Long lowerZoneLimit) {
        this.lowerZoneLimit = lowerZoneLimit;
    }

    public Long getUpperZoneLimit() {
        return this.upperZoneLimit;
    }

    public void setUpperZoneLimit(Long upperZoneLimit) {
        this.upperZoneLimit = upperZoneLimit;
    }

    public TimetableType getTimetableType() {
        return this.timetableType;
    }

    public void setTimetableType(TimetableType timetableType) {
        this.timetableType = timetableType;
    }

    /**
     * Shallow copy: the clone shares the same Date, Long and String objects, so changing the Date
     * through one copy changes both. The class implements Cloneable, so the catch only turns the
     * checked exception into BadLogicException.
     */
    @Override
    protected MeterGraphWebService$MeasureCyclePulse clone() {
        try {
            return (MeterGraphWebService$MeasureCyclePulse) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new BadLogicException(ex.getMessage());
        }
    }
}
