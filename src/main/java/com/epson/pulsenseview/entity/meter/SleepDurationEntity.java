/*
 * Stores one sleep record: a row id, a timestamp kept as orderNo, still and restless durations,
 * and created and updated times, all starting at 0. Equality and hashing use only the two
 * durations. Records from different rows or times with the same durations therefore compare equal
 * and share a hash.
 */
package com.epson.pulsenseview.entity.meter;

public class SleepDurationEntity {

    private Long _id = 0L;
    // 測定時間 タイムスタンプ
    private Long orderNo = 0L;

    private Long stillDuration = 0L;

    private Long restlessDuration = 0L;

    // 作成日時
    private Long createdAt = 0L;
    // 更新日時
    private Long updatedAt = 0L;

    public boolean canEqual(Object other) {
        return other instanceof SleepDurationEntity;
    }

    public boolean equals(Object o) {
        // Same-reference shortcut first, then the type and canEqual checks, then a null-aware
        // comparison of each duration.
        if (o == this) return true;
        if (!(o instanceof SleepDurationEntity)) return false;
        SleepDurationEntity other = (SleepDurationEntity) o;
        if (!other.canEqual(this)) return false;
        Object this$stillDuration = getStillDuration();
        Object other$stillDuration = other.getStillDuration();
        if (this$stillDuration == null ? other$stillDuration != null : !this$stillDuration.equals(other$stillDuration))
            return false;
        Object this$restlessDuration = getRestlessDuration();
        Object other$restlessDuration = other.getRestlessDuration();
        if (this$restlessDuration == null ? other$restlessDuration != null : !this$restlessDuration.equals(other$restlessDuration))
            return false;
        return true;
    }

    public int hashCode() {
        // Worked example: still 300 and restless 60 give 1*31+300 = 331, then 331*31+60 = 10321.
        // Swapping the two values gives a different hash.
        int result = 1;
        Object $stillDuration = getStillDuration();
        result = result * 31 + ($stillDuration == null ? 0 : $stillDuration.hashCode());
        Object $restlessDuration = getRestlessDuration();
        result = result * 31 + ($restlessDuration == null ? 0 : $restlessDuration.hashCode());
        return result;
    }

    /**
     * Prints only the two durations, so the id and timestamps must be read through their getters.
     */
    public String toString() {
        return "SleepDurationEntity(stillDuration=" + getStillDuration() + ", restlessDuration=" + getRestlessDuration() + ")";
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long id) {
        this._id = id;
    }

    public Long getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public Long getStillDuration() {
        return this.stillDuration;
    }

    /**
     * Accepts null as given. equals then treats null as matching only null, and hashCode counts it
     * as 0.
     */
    public void setStillDuration(Long stillDuration) {
        this.stillDuration = stillDuration;
    }

    public Long getRestlessDuration() {
        return this.restlessDuration;
    }

    public void setRestlessDuration(Long restlessDuration) {
        this.restlessDuration = restlessDuration;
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
}
