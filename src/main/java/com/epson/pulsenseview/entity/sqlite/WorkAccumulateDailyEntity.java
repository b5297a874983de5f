/*
 * Holds thirteen daily counters as Long values, each starting at 0L, plus an _id and
 * createdAt/updatedAt stamps. Lombok field annotations give the counters their accessors, and the
 * other three have hand-written ones. equals, hashCode and toString read the counters through
 * their getters in the same order. A new counter must be added to all three, or equal objects
 * could hash differently.
 */
package com.epson.pulsenseview.entity.sqlite;

import lombok.Getter;
import lombok.Setter;

public class WorkAccumulateDailyEntity {

    /**
     * No Lombok annotation here, so get_id and set_id below are its only accessors, and it starts
     * null, unlike the counters.
     */
    private Long _id;
    @Getter @Setter
    private Long nonExerciseCalorie = 0L;
    @Getter @Setter
    private Long exerciseCalorie = 0L;
    @Getter @Setter
    private Long accumulateExcitedTime = 0L;
    @Getter @Setter
    private Long accumulateRelaxedTime = 0L;
    @Getter @Setter
    private Long accumulateRestressSleepTime = 0L;
    @Getter @Setter
    private Long accumulateStillSleepTime = 0L;
    @Getter @Setter
    private Long accumulateSteps = 0L;
    @Getter @Setter
    private Long accumulateDistance = 0L;
    @Getter @Setter
    private Long accumulateBelowTime = 0L;
    @Getter @Setter
    private Long accumulateFatburnTime = 0L;
    @Getter @Setter
    private Long accumulateAerobicTime = 0L;
    @Getter @Setter
    private Long accumulateNonAerobicTime = 0L;
    @Getter @Setter
    private Long accumulateMaximumTime = 0L;

    private Long createdAt;
    private Long updatedAt;

    /**
     * Called on the other object in equals, so a subclass that narrows this to its own type
     * refuses equality in both directions, keeping equals symmetric.
     */
    public boolean canEqual(Object o) {
        return o instanceof WorkAccumulateDailyEntity;
    }

    // _id, createdAt and updatedAt are not part of equality
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WorkAccumulateDailyEntity)) {
            return false;
        }
        WorkAccumulateDailyEntity other = (WorkAccumulateDailyEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Compares by value and stops at the first mismatch; entities with identical counters but
        // different _id or timestamps are equal, so a HashSet keeps only one of them.
        return same(getNonExerciseCalorie(), other.getNonExerciseCalorie())
                && same(getExerciseCalorie(), other.getExerciseCalorie())
                && same(getAccumulateExcitedTime(), other.getAccumulateExcitedTime())
                && same(getAccumulateRelaxedTime(), other.getAccumulateRelaxedTime())
                && same(getAccumulateRestressSleepTime(), other.getAccumulateRestressSleepTime())
                && same(getAccumulateStillSleepTime(), other.getAccumulateStillSleepTime())
                && same(getAccumulateSteps(), other.getAccumulateSteps())
                && same(getAccumulateDistance(), other.getAccumulateDistance())
                && same(getAccumulateBelowTime(), other.getAccumulateBelowTime())
                && same(getAccumulateFatburnTime(), other.getAccumulateFatburnTime())
                && same(getAccumulateAerobicTime(), other.getAccumulateAerobicTime())
                && same(getAccumulateNonAerobicTime(), other.getAccumulateNonAerobicTime())
                && same(getAccumulateMaximumTime(), other.getAccumulateMaximumTime());
    }

    private static boolean same(Long a, Long b) {
        // Uses Long.equals rather than ==, because == compares boxed references and two Long
        // objects holding 1000 need not be the same object; null matches only null.
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(Long value) {
        // A null counter hashes as 0, the same as 0L, which is allowed because equal objects need
        // equal hashes, not the reverse.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next hash, letting int overflow wrap; with every
        // counter at 0 the result runs 1, 31, 961 and on to 31 to the thirteenth power, wrapped to
        // an int.
        int result = 1;
        result = result * 31 + hash(getNonExerciseCalorie());
        result = result * 31 + hash(getExerciseCalorie());
        result = result * 31 + hash(getAccumulateExcitedTime());
        result = result * 31 + hash(getAccumulateRelaxedTime());
        result = result * 31 + hash(getAccumulateRestressSleepTime());
        result = result * 31 + hash(getAccumulateStillSleepTime());
        result = result * 31 + hash(getAccumulateSteps());
        result = result * 31 + hash(getAccumulateDistance());
        result = result * 31 + hash(getAccumulateBelowTime());
        result = result * 31 + hash(getAccumulateFatburnTime());
        result = result * 31 + hash(getAccumulateAerobicTime());
        result = result * 31 + hash(getAccumulateNonAerobicTime());
        result = result * 31 + hash(getAccumulateMaximumTime());
        return result;
    }

    @Override
    public String toString() {
        // Lists only the counters; _id and the timestamps never appear.
        return "WorkAccumulateDailyEntity(nonExerciseCalorie=" + getNonExerciseCalorie() + ", exerciseCalorie="
                + getExerciseCalorie() + ", accumulateExcitedTime=" + getAccumulateExcitedTime()
                + ", accumulateRelaxedTime=" + getAccumulateRelaxedTime() + ", accumulateRestressSleepTime="
                + getAccumulateRestressSleepTime() + ", accumulateStillSleepTime=" + getAccumulateStillSleepTime()
                + ", accumulateSteps=" + getAccumulateSteps() + ", accumulateDistance=" + getAccumulateDistance()
                + ", accumulateBelowTime=" + getAccumulateBelowTime() + ", accumulateFatburnTime="
                + getAccumulateFatburnTime() + ", accumulateAerobicTime=" + getAccumulateAerobicTime()
                + ", accumulateNonAerobicTime=" + getAccumulateNonAerobicTime() + ", accumulateMaximumTime="
                + getAccumulateMaximumTime() + ")";
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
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
