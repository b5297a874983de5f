/*
 * Holds one row of the work-table sleep summary: an end date, four sleep-stage durations, an awake
 * duration, a minimum pulse and bookkeeping values. It defines no equals or hashCode, so instances
 * compare by identity. It also derives a resting pulse from the stored minimum pulse.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * ワークテーブルSLEEPS_SUMMARY_RECORDエンティティ
 *
 */
public class WorkSleepsSummaryRecordEntity {
    /**
     * Every field starts null, so each getter may return null, and callers must check before
     * unboxing.
     */
    private Long _id;
    private String endDate;
    private Long durationL1;
    private Long durationL2;
    private Long durationL3;
    private Long durationL4;
    private Long awakeDuration;
    private Long minPulse;
    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Long getDurationL1() {
        return this.durationL1;
    }

    public void setDurationL1(Long durationL1) {
        this.durationL1 = durationL1;
    }

    public Long getDurationL2() {
        return this.durationL2;
    }

    public void setDurationL2(Long durationL2) {
        this.durationL2 = durationL2;
    }

    public Long getDurationL3() {
        return this.durationL3;
    }

    public void setDurationL3(Long durationL3) {
        this.durationL3 = durationL3;
    }

    public Long getDurationL4() {
        return this.durationL4;
    }

    public void setDurationL4(Long durationL4) {
        this.durationL4 = durationL4;
    }

    public Long getAwakeDuration() {
        return this.awakeDuration;
    }

    public void setAwakeDuration(Long awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public Long getMinPulse() {
        return this.minPulse;
    }

    public void setMinPulse(Long minPulse) {
        this.minPulse = minPulse;
    }

    public Long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    //最低脈拍から安静時脈拍を算出
    public Long getRestingPulse() {
        // Multiplies minPulse by 1.2 and rounds with Math.round; for example, 53 gives 63.6, which
        // rounds to 64.
        final double restingPulseCoefficient = 1.2;
        // The null check must stay, because unboxing a null minPulse for the multiplication would
        // throw NullPointerException; an unset minimum instead yields null.
        return (minPulse != null) ?
                Math.round(this.minPulse * restingPulseCoefficient) : null;
    }
}
