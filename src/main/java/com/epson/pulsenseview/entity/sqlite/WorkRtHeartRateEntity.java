/*
 * Holds one row of the work-table real-time heart-rate data as a serializable bean with six Long
 * fields. Each field starts at 0, so no getter returns null until a setter stores one. Unlike the
 * pulse summary entity, equals and hashCode here include _id and both timestamps. Two rows with
 * the same reading but different keys or times are therefore not equal. toString shows only the
 * heart rate.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

/**
 * ワークテーブルRT_HEART_RATEエンティティ
 *
 */
public class WorkRtHeartRateEntity implements Serializable {
    /**
     * _id defaults to 0 rather than null, so an unsaved row carries key 0, and that 0 still counts
     * in equals and hashCode.
     */
    private Long _id = (long)0;
    private Long time = (long)0;
    private Long heartRate = (long)0;
    private Long energyExpended = (long)0;
    private Long createdAt = (long)0;
    private Long updatedAt = (long)0;

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WorkRtHeartRateEntity)) return false;
        final WorkRtHeartRateEntity other = (WorkRtHeartRateEntity) o;
        // Both sides must accept each other through canEqual before any field is compared; this
        // keeps equality symmetric when a subclass overrides canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$_id = this.get_id();
        final Object other$_id = other.get_id();
        // All six fields take part, each compared null-safely by value. For example, two rows with
        // heartRate 72 but _id 1 and 2 are not equal.
        if (this$_id == null ? other$_id != null : !this$_id.equals(other$_id)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
        final Object this$heartRate = this.getHeartRate();
        final Object other$heartRate = other.getHeartRate();
        if (this$heartRate == null ? other$heartRate != null : !this$heartRate.equals(other$heartRate))
            return false;
        final Object this$energyExpended = this.getEnergyExpended();
        final Object other$energyExpended = other.getEnergyExpended();
        if (this$energyExpended == null ? other$energyExpended != null : !this$energyExpended.equals(other$energyExpended))
            return false;
        final Object this$createdAt = this.getCreatedAt();
        final Object other$createdAt = other.getCreatedAt();
        if (this$createdAt == null ? other$createdAt != null : !this$createdAt.equals(other$createdAt))
            return false;
        final Object this$updatedAt = this.getUpdatedAt();
        final Object other$updatedAt = other.getUpdatedAt();
        if (this$updatedAt == null ? other$updatedAt != null : !this$updatedAt.equals(other$updatedAt))
            return false;
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof WorkRtHeartRateEntity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        // Combines all six fields in the order equals checks them, starting at 1 and multiplying
        // by 31 each step, so equal rows hash alike. A null field adds 0, and int overflow simply
        // wraps.
        int result = 1;
        final Object $_id = this.get_id();
        result = result * PRIME + ($_id == null ? 0 : $_id.hashCode());
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 0 : $time.hashCode());
        final Object $heartRate = this.getHeartRate();
        result = result * PRIME + ($heartRate == null ? 0 : $heartRate.hashCode());
        final Object $energyExpended = this.getEnergyExpended();
        result = result * PRIME + ($energyExpended == null ? 0 : $energyExpended.hashCode());
        final Object $createdAt = this.getCreatedAt();
        result = result * PRIME + ($createdAt == null ? 0 : $createdAt.hashCode());
        final Object $updatedAt = this.getUpdatedAt();
        result = result * PRIME + ($updatedAt == null ? 0 : $updatedAt.hashCode());
        return result;
    }

    /**
     * Only heartRate is printed, so log output cannot tell two rows apart by key, time or energy.
     */
    public String toString() {
        return "WorkRtHeartRateEntity(" +
                "heartRate=" + this.getHeartRate() +
                ")";
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Stored as given; no unit, range or null check is applied, and the value feeds equals and
     * hashCode.
     */
    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(Long heartRate) {
        this.heartRate = heartRate;
    }

    public Long getEnergyExpended() {
        return this.energyExpended;
    }

    public void setEnergyExpended(Long energyExpended) {
        this.energyExpended = energyExpended;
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
