/*
 * Holds one day's exercise summary as boxed Long values: a start time, seven duration totals and
 * an HR rest value, plus an id and created/updated stamps. The constructor sets every field to 0L,
 * so each getter returns a non-null value until a setter stores null. equals, hashCode and
 * toString read the same nine measurement fields through the getters and ignore _id, createdAt and
 * updatedAt. As a result, two entities with different ids or timestamps but the same measurements
 * compare equal and hash alike.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * 運動データを保持するエンティティ
 */
public class WorkDailyExerciseEntity {

    /**
     * id
     */
    private Long _id;

    /**
     * 開始時刻
     */
    private Long startDate;

    /**
     * 最大脈拍時間
     */
    private Long maximumDuration;

    /**
     * 無酸素時間
     */
    private Long anaerobicDuration;

    /**
     * 有酸素時間
     */
    private Long aerobicDuration;

    /**
     * 上限値以上ゾーン時間
     */
    private Long aboveDuration;

    /**
     * 推奨ゾーン時間
     */
    private Long zoneDuration;

    /**
     * 下限値以下ゾーン時間
     */
    private Long belowDuration;

    /**
     * 目標ゾーン時間
     */
    private Long targetZoneDuration;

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

    // コンストラクタ
    public WorkDailyExerciseEntity () {
        // Zero rather than null is the starting value for every field, the id included; equals and
        // hashCode still cope with null if a setter later stores one.
        this._id = 0L;
        this.startDate = 0L;
        this.maximumDuration = 0L;
        this.anaerobicDuration = 0L;
        this.aerobicDuration = 0L;
        this.aboveDuration = 0L;
        this.zoneDuration = 0L;
        this.belowDuration = 0L;
        this.targetZoneDuration = 0L;
        this.hrRest = 0L;
        this.createdAt = 0L;
        this.updatedAt = 0L;
    }

    // Lombok:@EqualsAndHashCode
    public boolean canEqual(Object other) {
        // Returns true for this class and any subclass; equals calls it on the other object rather
        // than on this one, so a subclass that narrows it keeps equality symmetric.
        return other instanceof WorkDailyExerciseEntity;
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; a non-instance, including null, fails
        // instanceof and returns false before any field is read.
        if (o == this) return true;
        if (!(o instanceof WorkDailyExerciseEntity)) return false;
        WorkDailyExerciseEntity other = (WorkDailyExerciseEntity) o;
        if (!other.canEqual(this)) return false;
        // Fields are compared in declaration order and the first mismatch returns false; a pair
        // matches when both are null or Long.equals holds, so null never equals 0L.
        java.lang.Long this$startDate = this.getStartDate(), other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
        java.lang.Long this$maximumDuration = this.getMaximumDuration(), other$maximumDuration = other.getMaximumDuration();
        if (this$maximumDuration == null ? other$maximumDuration != null : !this$maximumDuration.equals(other$maximumDuration))
            return false;
        java.lang.Long this$anaerobicDuration = this.getAnaerobicDuration(), other$anaerobicDuration = other.getAnaerobicDuration();
        if (this$anaerobicDuration == null ? other$anaerobicDuration != null : !this$anaerobicDuration.equals(other$anaerobicDuration))
            return false;
        java.lang.Long this$aerobicDuration = this.getAerobicDuration(), other$aerobicDuration = other.getAerobicDuration();
        if (this$aerobicDuration == null ? other$aerobicDuration != null : !this$aerobicDuration.equals(other$aerobicDuration))
            return false;
        java.lang.Long this$aboveDuration = this.getAboveDuration(), other$aboveDuration = other.getAboveDuration();
        if (this$aboveDuration == null ? other$aboveDuration != null : !this$aboveDuration.equals(other$aboveDuration))
            return false;
        java.lang.Long this$zoneDuration = this.getZoneDuration(), other$zoneDuration = other.getZoneDuration();
        if (this$zoneDuration == null ? other$zoneDuration != null : !this$zoneDuration.equals(other$zoneDuration))
            return false;
        java.lang.Long this$belowDuration = this.getBelowDuration(), other$belowDuration = other.getBelowDuration();
        if (this$belowDuration == null ? other$belowDuration != null : !this$belowDuration.equals(other$belowDuration))
            return false;
        java.lang.Long this$targetZoneDuration = this.getTargetZoneDuration(), other$targetZoneDuration = other.getTargetZoneDuration();
        if (this$targetZoneDuration == null ? other$targetZoneDuration != null : !this$targetZoneDuration.equals(other$targetZoneDuration))
            return false;
        java.lang.Long this$hrRest = this.getHrRest(), other$hrRest = other.getHrRest();
        if (this$hrRest == null ? other$hrRest != null : !this$hrRest.equals(other$hrRest))
            return false;
        // Reaching here means all nine compared fields matched; _id, createdAt and updatedAt are
        // never checked, so a stored row and a freshly built copy with the same measurements are
        // equal.
        return true;
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public int hashCode() {
        // Folds the same nine fields that equals compares, in the same order, so equal objects
        // always produce the same hash.
        final int PRIME = 31;
        int result = 1;
        final java.lang.Long $startDate = this.getStartDate();
        // Each step multiplies the running value by 31 and adds the field's Long hash, with null
        // adding 0; starting from 1, a startDate of 5 gives 1*31+5 = 36. Both 0L and null add 0,
        // so they hash alike, and int arithmetic wraps silently on overflow.
        result = result * PRIME + ($startDate == null ? 0 : $startDate.hashCode());
        final java.lang.Long $maximumDuration = this.getMaximumDuration();
        result = result * PRIME + ($maximumDuration == null ? 0 : $maximumDuration.hashCode());
        final java.lang.Long $anaerobicDuration = this.getAnaerobicDuration();
        result = result * PRIME + ($anaerobicDuration == null ? 0 : $anaerobicDuration.hashCode());
        final java.lang.Long $aerobicDuration = this.getAerobicDuration();
        result = result * PRIME + ($aerobicDuration == null ? 0 : $aerobicDuration.hashCode());
        final java.lang.Long $aboveDuration = this.getAboveDuration();
        result = result * PRIME + ($aboveDuration == null ? 0 : $aboveDuration.hashCode());
        final java.lang.Long $zoneDuration = this.getZoneDuration();
        result = result * PRIME + ($zoneDuration == null ? 0 : $zoneDuration.hashCode());
        final java.lang.Long $belowDuration = this.getBelowDuration();
        result = result * PRIME + ($belowDuration == null ? 0 : $belowDuration.hashCode());
        final java.lang.Long $targetZoneDuration = this.getTargetZoneDuration();
        result = result * PRIME + ($targetZoneDuration == null ? 0 : $targetZoneDuration.hashCode());
        final java.lang.Long $hrRest = this.getHrRest();
        result = result * PRIME + ($hrRest == null ? 0 : $hrRest.hashCode());
        return result;
    }

    // Lombok:@Data
    @Override
    public String toString() {
        // Prints only the nine fields used for equality, read through the getters; _id and the
        // created/updated stamps never appear in the output.
        return "WorkDailyExerciseEntity(startDate=" + this.getStartDate() + ", maximumDuration=" + this.getMaximumDuration() + ", anaerobicDuration=" + this.getAnaerobicDuration() + ", aerobicDuration=" + this.getAerobicDuration() + ", aboveDuration=" + this.getAboveDuration() + ", zoneDuration=" + this.getZoneDuration() + ", belowDuration=" + this.getBelowDuration() + ", targetZoneDuration=" + this.getTargetZoneDuration() + ", hrRest=" + this.getHrRest() + ")";
    }

    /**
     * The id starts at 0L and takes no part in equals, hashCode or toString.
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

    public Long getMaximumDuration() {
        return maximumDuration;
    }

    public void setMaximumDuration(Long maximumDuration) {
        this.maximumDuration = maximumDuration;
    }

    public Long getAnaerobicDuration() {
        return anaerobicDuration;
    }

    public void setAnaerobicDuration(Long anaerobicDuration) {
        this.anaerobicDuration = anaerobicDuration;
    }

    public Long getAerobicDuration() {
        return aerobicDuration;
    }

    public void setAerobicDuration(Long aerobicDuration) {
        this.aerobicDuration = aerobicDuration;
    }

    public Long getAboveDuration() {
        return aboveDuration;
    }

    public void setAboveDuration(Long aboveDuration) {
        this.aboveDuration = aboveDuration;
    }

    public Long getZoneDuration() {
        return zoneDuration;
    }

    public void setZoneDuration(Long zoneDuration) {
        this.zoneDuration = zoneDuration;
    }

    public Long getBelowDuration() {
        return belowDuration;
    }

    public void setBelowDuration(Long belowDuration) {
        this.belowDuration = belowDuration;
    }

    public Long getTargetZoneDuration() {
        return targetZoneDuration;
    }

    public void setTargetZoneDuration(Long targetZoneDuration) {
        this.targetZoneDuration = targetZoneDuration;
    }

    public Long getHrRest() {
        return hrRest;
    }

    /**
     * Stores the argument as given, null included; the value then takes part in equals and
     * hashCode.
     */
    public void setHrRest(Long HrRest) {
        this.hrRest = HrRest;
    }

    /**
     * createdAt and updatedAt are plain storage: no method in this class reads them, so changing
     * them alters neither equality nor the hash.
     */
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
