/*
 * Holds one day's step summary: the start time, step total, distance, step target and HR rest as
 * Long values, plus an id and created/updated stamps. Unlike the other daily entities here, the
 * constructor leaves _id null, so get_id returns null until set_id runs. equals, hashCode and
 * toString use only the five measurement fields, in declaration order. They ignore the id and both
 * timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * 歩数エンティティ
 */
public class WorkDailyStepEntity {

    /**
     * id
     */
    private Long _id;

    /**
     * 開始時刻
     */
    private Long startDate;

    /**
     * 歩数合計
     */
    private Long stepSum;

    /**
     * 歩行距離
     */
    private Long distance;

    /**
     * 目標歩数
     */
    private Long targetStep;

    /**
     * HRレスト
     */
    private Long hrRest;

    /**
     * 生成日
     */
    private Long createdAt;

    /**
     * 更新日
     */
    private Long updatedAt;

    // コンストラクタ（_id は null のまま）
    public WorkDailyStepEntity () {
        // Every field except _id starts at 0L, so a new entity equals another new one, and any
        // instance whose five measured fields are all 0L, whatever its id.
        this.startDate = 0L;
        this.stepSum = 0L;
        this.distance = 0L;
        this.targetStep = 0L;
        this.hrRest = 0L;
        this.createdAt = 0L;
        this.updatedAt = 0L;
    }

    // Lombok:@EqualsAndHashCode
    public boolean canEqual(Object other) {
        return other instanceof WorkDailyStepEntity;
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WorkDailyStepEntity)) return false;
        final WorkDailyStepEntity other = (WorkDailyStepEntity) o;
        // The comparison goes through canEqual on the other object so that subclass overrides stay
        // symmetric; each field pair matches when both are null or Long.equals holds.
        if (!other.canEqual(this)) return false;
        final java.lang.Long this$startDate = this.getStartDate(), other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) 
            return false;
        final java.lang.Long this$stepSum = this.getStepSum(), other$stepSum = other.getStepSum();
        if (this$stepSum == null ? other$stepSum != null : !this$stepSum.equals(other$stepSum)) 
            return false;
        final java.lang.Long this$distance = this.getDistance(), other$distance = other.getDistance();
        if (this$distance == null ? other$distance != null : !this$distance.equals(other$distance)) 
            return false;
        final java.lang.Long this$targetStep = this.getTargetStep(), other$targetStep = other.getTargetStep();
        if (this$targetStep == null ? other$targetStep != null : !this$targetStep.equals(other$targetStep)) 
            return false;
        final java.lang.Long this$hrRest = this.getHrRest(), other$hrRest = other.getHrRest();
        return this$hrRest == null ? other$hrRest == null : this$hrRest.equals(other$hrRest);
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        final java.lang.Long $startDate = this.getStartDate();
        // With all five fields at their 0L defaults each step adds 0, so the result is 31 to the
        // fifth power, 28629151, which still fits in an int.
        result = result * PRIME + ($startDate == null ? 0 : $startDate.hashCode());
        final java.lang.Long $stepSum = this.getStepSum();
        result = result * PRIME + ($stepSum == null ? 0 : $stepSum.hashCode());
        final java.lang.Long $distance = this.getDistance();
        result = result * PRIME + ($distance == null ? 0 : $distance.hashCode());
        final java.lang.Long $targetStep = this.getTargetStep();
        result = result * PRIME + ($targetStep == null ? 0 : $targetStep.hashCode());
        final java.lang.Long $hrRest = this.getHrRest();
        result = result * PRIME + ($hrRest == null ? 0 : $hrRest.hashCode());
        return result;
    }

    // Lombok:@Data
    @Override
    public String toString() {
        // Prints the five equality fields; _id is omitted, so a null id never shows up here.
        return "WorkDailyStepEntity(startDate=" + this.getStartDate() + ", stepSum=" + this.getStepSum() + ", distance=" + this.getDistance() + ", targetStep=" + this.getTargetStep() + ", hrRest=" + this.getHrRest() + ")";
    }

    /**
     * Returns null for an entity built by the no-argument constructor until set_id is called.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getStepSum() {
        return stepSum;
    }

    public void setStepSum(Long stepSum) {
        this.stepSum = stepSum;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public Long getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(Long targetStep) {
        this.targetStep = targetStep;
    }

    public Long getHrRest() {
        return hrRest;
    }

    public void setHrRest(Long HrRest) {
        this.hrRest = HrRest;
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
