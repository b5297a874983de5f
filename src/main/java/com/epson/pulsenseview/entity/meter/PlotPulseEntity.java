/*
 * Holds one plotted pulse sample: a row id, a timestamp kept as orderNo, the pulse value, a
 * timetable type name and a trend string, plus created and updated times. Every field starts
 * non-null, and the numbers start at 0. Equality and hashing use only pulse, timetableType and
 * trend, so samples at different times with the same values compare equal and share a hash.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.constant.TimetableType;

public class PlotPulseEntity {

    private Long _id = 0L;
    // 測定時間 タイムスタンプ
    private Long orderNo = 0L;

    private Long pulse = 0L;

    /**
     * Stored as the name string of the NotMeasuredTime constant rather than the constant itself,
     * so comparisons must be against TimetableType names.
     */
    private String timetableType = TimetableType.NotMeasuredTime.name();

    /**
     * Starts as a fresh non-null string, so equals, hashCode and toString only meet null here if a
     * setter passes one.
     */
    private String trend = new String();

    // 作成日時
    private Long createdAt = 0L;
    // 更新日時
    private Long updatedAt = 0L;

    public boolean canEqual(Object other) {
        return other instanceof PlotPulseEntity;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof PlotPulseEntity)) {
            return false;
        }

        PlotPulseEntity other = (PlotPulseEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }

        // Each check is null-aware: both null counts as a match, while one null against a value
        // does not.
        Object this$pulse = getPulse();
        Object other$pulse = other.getPulse();
        if (this$pulse == null ? other$pulse != null : !this$pulse.equals(other$pulse)) {
            return false;
        }

        Object this$timetableType = getTimetableType();
        Object other$timetableType = other.getTimetableType();
        if (this$timetableType == null ? other$timetableType != null : !this$timetableType.equals(other$timetableType)) {
            return false;
        }

        Object this$trend = getTrend();
        Object other$trend = other.getTrend();
        if (this$trend == null ? other$trend != null : !this$trend.equals(other$trend)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Worked example: pulse 70 with timetableType and trend null gives 1*31+70 = 101, then
        // 101*31 = 3131, then 3131*31 = 97061.
        int PRIME = 31;
        int result = 1;

        Object $pulse = getPulse();
        result = (result * PRIME) + ($pulse == null ? 0 : $pulse.hashCode());

        Object $timetableType = getTimetableType();
        result = (result * PRIME) + ($timetableType == null ? 0 : $timetableType.hashCode());

        Object $trend = getTrend();
        result = (result * PRIME) + ($trend == null ? 0 : $trend.hashCode());

        return result;
    }

    /**
     * Includes orderNo although equals ignores it, so two equal samples can print differently.
     */
    public String toString() {
        return "PlotPulseEntity(orderNo=" + getOrderNo() + ", pulse=" + getPulse() + ", timetableType=" + getTimetableType() + ", trend=" + getTrend() + ")";
    }

    public Long getPulse() {
        return this.pulse;
    }

    public void setPulse(Long pulse) {
        this.pulse = pulse;
    }

    public Long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public String getTrend() {
        return this.trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public String getTimetableType() {
        return this.timetableType;
    }

    public void setTimetableType(String timetableType) {
        this.timetableType = timetableType;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long id) {
        this._id = id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
