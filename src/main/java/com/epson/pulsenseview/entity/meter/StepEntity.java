/*
 * Stores one step record: a row id, a timestamp kept as orderNo, a step count and a distance, plus
 * created and updated times, all starting at 0. Only step and distance take part in equals,
 * hashCode and toString.
 */
package com.epson.pulsenseview.entity.meter;

public class StepEntity {

    private Long _id = 0L;
    // 測定時間 タイムスタンプ
    private Long orderNo = 0L;

    private Long step = 0L;

    private Long distance = 0L;

    // 作成日時
    private Long createdAt = 0L;
    // 更新日時
    private Long updatedAt = 0L;

    public boolean canEqual(Object other) {
        return other instanceof StepEntity;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StepEntity)) return false;
        StepEntity other = (StepEntity) o;
        if (!other.canEqual(this)) return false;
        Object this$step = getStep();
        Object other$step = other.getStep();
        // Null-aware: a null step matches only another null, and otherwise Long.equals compares
        // the values.
        if (this$step == null ? other$step != null : !this$step.equals(other$step)) return false;
        Object this$distance = getDistance();
        Object other$distance = other.getDistance();
        if (this$distance == null ? other$distance != null : !this$distance.equals(other$distance))
            return false;
        return true;
    }

    public int hashCode() {
        // Worked example: step 10 and distance 8 give 1*31+10 = 41, then 41*31+8 = 1279. Because
        // _id and orderNo are left out, records with equal values at different times collide in a
        // HashSet and only one is kept.
        int result = 1;
        Object $step = getStep();
        result = result * 31 + ($step == null ? 0 : $step.hashCode());
        Object $distance = getDistance();
        result = result * 31 + ($distance == null ? 0 : $distance.hashCode());
        return result;
    }

    public String toString() {
        return "StepEntity(step=" + getStep() + ", distance=" + getDistance() + ")";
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

    public Long getStep() {
        return this.step;
    }

    public void setStep(Long step) {
        this.step = step;
    }

    public Long getDistance() {
        return this.distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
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
