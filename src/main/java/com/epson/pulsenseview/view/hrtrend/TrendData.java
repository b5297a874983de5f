package com.epson.pulsenseview.view.hrtrend;

import java.util.Date;

/**
 * One day of the resting-heart-rate trend: the day's lowest sleeping pulse (-1 when none was
 * measured) and the physical condition the user tagged.
 */
public class TrendData {
    private final String id;
    private final Date measuredAt;
    private final long minPulse;
    private final String physicalCond;

    public TrendData(String id, Date measuredAt, long minPulse, String physicalCond) {
        this.id = id;
        this.measuredAt = measuredAt;
        this.minPulse = minPulse;
        this.physicalCond = physicalCond;
    }

    public String getId() {
        return id;
    }

    public Date getMeasuredAt() {
        return measuredAt;
    }

    public long getMinPulse() {
        return minPulse;
    }

    public String getPhysicalCond() {
        return physicalCond;
    }

    public boolean isValid() {
        return minPulse >= 0;
    }
}
