/*
 * Holds one day's sleep summary: a start time, deep and light sleep durations, first-sleep and
 * last-wakeup values kept as Strings, and an HR rest value, plus an id and created/updated stamps.
 * The constructor zeroes the Long fields but leaves both String fields null. equals, hashCode and
 * toString cover the six measurement fields and skip _id, createdAt and updatedAt. showLog writes
 * a labelled dump of five of those fields to the debug log.
 */
package com.epson.pulsenseview.entity.sqlite;

import com.epson.pulsenseview.utility.LogUtils;

/**
 * 日毎の睡眠データテーブルのエンティティ
 */
public class WorkDailySleepEntity {

    /**
     * id
     */
    private Long _id;

    /**
     * 開始時刻
     */
    private Long startDate;

    /**
     * 深い睡眠時間
     */
    private Long stillDuration;

    /**
     * 浅い睡眠時間
     */
    private Long restlessDuration;

    /**
     * 最旧入眠時間
     */
    private String firstSleep;

    /**
     * 最新起床時間
     */
    private String lastWakeup;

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
    public WorkDailySleepEntity () {
        // firstSleep and lastWakeup start as null while every Long starts at 0L, so any code that
        // reads the two strings must handle null until they are set.
        this._id = 0L;
        this.startDate = 0L;
        this.stillDuration = 0L;
        this.restlessDuration = 0L;
        this.firstSleep = null;
        this.lastWakeup = null;
        this.hrRest = 0L;
        this.createdAt = 0L;
        this.updatedAt = 0L;
    }

    // Lombok:@EqualsAndHashCode
    public boolean canEqual(Object other) {
        return other instanceof WorkDailySleepEntity;
    }
    // Lombok:@EqualsAndHashCode
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WorkDailySleepEntity)) return false;
        final WorkDailySleepEntity other = (WorkDailySleepEntity) o;
        // Calling canEqual on the other object keeps the result symmetric if a subclass narrows
        // it.
        if (!other.canEqual(this)) return false;
        final java.lang.Long this$startDate = this.getStartDate(), other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) 
            return false;
        final java.lang.Long this$stillDuration = this.getStillDuration(), other$stillDuration = other.getStillDuration();
        if (this$stillDuration == null ? other$stillDuration != null : !this$stillDuration.equals(other$stillDuration)) 
            return false;
        final java.lang.Long this$restlessDuration = this.getRestlessDuration(), other$restlessDuration = other.getRestlessDuration();
        if (this$restlessDuration == null ? other$restlessDuration != null : !this$restlessDuration.equals(other$restlessDuration)) 
            return false;
        // The two String fields are compared with String.equals, so the match is exact and
        // case-sensitive; two nulls are equal, but null against any text is not.
        final Object this$firstSleep = this.getFirstSleep(), other$firstSleep = other.getFirstSleep();
        if (this$firstSleep == null ? other$firstSleep != null : !this$firstSleep.equals(other$firstSleep)) 
            return false;
        final Object this$lastWakeup = this.getLastWakeup(), other$lastWakeup = other.getLastWakeup();
        if (this$lastWakeup == null ? other$lastWakeup != null : !this$lastWakeup.equals(other$lastWakeup)) 
            return false;
        final java.lang.Long this$hrRest = this.getHrRest(), other$hrRest = other.getHrRest();
        // The last field's comparison is returned directly instead of a trailing true; the result
        // is the same as checking it and falling through.
        return this$hrRest == null ? other$hrRest == null : this$hrRest.equals(other$hrRest);
    }

    // Lombok:@EqualsAndHashCode
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        final java.lang.Long $startDate = this.getStartDate();
        result = result * PRIME + ($startDate == null ? 0 : $startDate.hashCode());
        final java.lang.Long $stillDuration = this.getStillDuration();
        result = result * PRIME + ($stillDuration == null ? 0 : $stillDuration.hashCode());
        final java.lang.Long $restlessDuration = this.getRestlessDuration();
        result = result * PRIME + ($restlessDuration == null ? 0 : $restlessDuration.hashCode());
        final Object $firstSleep = this.getFirstSleep();
        // A String contributes its content-based hashCode, so equal text held in distinct String
        // objects hashes the same, matching equals; a null adds 0.
        result = result * PRIME + ($firstSleep == null ? 0 : $firstSleep.hashCode());
        final Object $lastWakeup = this.getLastWakeup();
        result = result * PRIME + ($lastWakeup == null ? 0 : $lastWakeup.hashCode());
        final java.lang.Long $hrRest = this.getHrRest();
        result = result * PRIME + ($hrRest == null ? 0 : $hrRest.hashCode());
        return result;
    }

    // Lombok:@Data
    @Override
    public String toString() {
        return "WorkDailySleepEntity(startDate=" + this.getStartDate() + ", stillDuration=" + this.getStillDuration() + ", restlessDuration=" + this.getRestlessDuration() + ", firstSleep=" + this.getFirstSleep() + ", lastWakeup=" + this.getLastWakeup() + ", hrRest=" + this.getHrRest() + ")";
    }

    /**
     * The id and timestamp accessors below are not read by equals, hashCode, toString or showLog.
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

    public Long getStillDuration() {
        return stillDuration;
    }

    public void setStillDuration(Long stillDuration) {
        this.stillDuration = stillDuration;
    }

    public Long getRestlessDuration() {
        return restlessDuration;
    }

    public void setRestlessDuration(Long restlessDuration) {
        this.restlessDuration = restlessDuration;
    }

    public String getFirstSleep() {
        return firstSleep;
    }

    public void setFirstSleep(String firstSleep) {
        this.firstSleep = firstSleep;
    }

    public String getLastWakeup() {
        return lastWakeup;
    }

    public void setLastWakeup(String lastWakeup) {
        this.lastWakeup = lastWakeup;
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

    /**
     * 詰め込んだ内容を全ログ出力
     */
    public void showLog() {
        // Logs at debug level through LogUtils, prefixed by LogUtils.m(), joining Japanese labels
        // and values with colons. startDate, _id and the timestamps are left out, and a null
        // string prints as "null" through string concatenation.
        LogUtils.d(LogUtils.m() + ":" + "深い睡眠時間" + ":" + stillDuration + ":" + "浅い睡眠時間" + ":" + restlessDuration + ":" + "最旧入眠時間" + ":" + firstSleep + ":" + "最新起床時間" + ":" + lastWakeup + ":" + "安静時脈拍" + ":" + hrRest);
    }
}
