/*
 * Holds one day's stress summary: a start time, elevated and relaxed durations and HR rest as Long
 * values, plus an id and created/updated stamps. The constructor sets all seven fields to 0L.
 * equals, hashCode and toString work on the four measurement fields, read through the getters.
 * They ignore _id, createdAt and updatedAt.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * Stressエンティティ
 */
public class WorkDailyStressEntity {

    /**
     * id
     */
    private Long _id;

    /**
     * 開始時刻
     */
    private Long startDate;

    /**
     * 緊張時間
     */
    private Long elevatedDuration;

    /**
     * リラックス時間
     */
    private Long relaxedDuration;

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
    public WorkDailyStressEntity () {
        // Zero defaults keep every getter non-null on a new instance, so two new instances are
        // equal and share a hash.
        this._id = 0L;
        this.startDate = 0L;
        this.elevatedDuration = 0L;
        this.relaxedDuration = 0L;
        this.hrRest = 0L;
        this.createdAt = 0L;
        this.updatedAt = 0L;
    }

    // Lombok:@EqualsAndHashCode
    public boolean canEqual(Object other) {
        return other instanceof WorkDailyStressEntity;
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WorkDailyStressEntity)) return false;
        final WorkDailyStressEntity other = (WorkDailyStressEntity) o;
        // Calling canEqual on the other side keeps equality symmetric when a subclass narrows it.
        if (!other.canEqual(this)) return false;
        final java.lang.Long this$startDate = this.getStartDate(), other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) 
            return false;
        final java.lang.Long this$elevatedDuration = this.getElevatedDuration(), other$elevatedDuration = other.getElevatedDuration();
        if (this$elevatedDuration == null ? other$elevatedDuration != null : !this$elevatedDuration.equals(other$elevatedDuration)) 
            return false;
        final java.lang.Long this$relaxedDuration = this.getRelaxedDuration(), other$relaxedDuration = other.getRelaxedDuration();
        if (this$relaxedDuration == null ? other$relaxedDuration != null : !this$relaxedDuration.equals(other$relaxedDuration)) 
            return false;
        final java.lang.Long this$hrRest = this.getHrRest(), other$hrRest = other.getHrRest();
        // The final field's result is returned directly; null equals only null, so a stored null
        // and 0L are different.
        return this$hrRest == null ? other$hrRest == null : this$hrRest.equals(other$hrRest);
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        final java.lang.Long $startDate = this.getStartDate();
        // Example: a startDate of 2 with the other three fields at 0L gives (1*31+2) = 33, then
        // 33*31*31*31 = 983103.
        result = result * PRIME + ($startDate == null ? 0 : $startDate.hashCode());
        final java.lang.Long $elevatedDuration = this.getElevatedDuration();
        result = result * PRIME + ($elevatedDuration == null ? 0 : $elevatedDuration.hashCode());
        final java.lang.Long $relaxedDuration = this.getRelaxedDuration();
        result = result * PRIME + ($relaxedDuration == null ? 0 : $relaxedDuration.hashCode());
        final java.lang.Long $hrRest = this.getHrRest();
        result = result * PRIME + ($hrRest == null ? 0 : $hrRest.hashCode());
        return result;
    }

    // Lombok:@Data
    @Override
    public String toString() {
        // Only the four compared fields are printed, so the output leaves out the id and the
        // timestamps.
        return "WorkDailyStressEntity(startDate=" + this.getStartDate() + ", elevatedDuration=" + this.getElevatedDuration() + ", relaxedDuration=" + this.getRelaxedDuration() + ", hrRest=" + this.getHrRest() + ")";
    }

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

    public Long getElevatedDuration() {
        return elevatedDuration;
    }

    public void setElevatedDuration(Long elevatedDuration) {
        this.elevatedDuration = elevatedDuration;
    }

    public Long getRelaxedDuration() {
        return relaxedDuration;
    }

    public void setRelaxedDuration(Long relaxedDuration) {
        this.relaxedDuration = relaxedDuration;
    }

    public Long getHrRest() {
        return hrRest;
    }

    public void setHrRest(Long HrRest) {
        this.hrRest = HrRest;
    }

    /**
     * createdAt and updatedAt are stored and returned unchanged; no method in this class reads
     * them.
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
