/*
 * Holds one row of the work-table pulse summary as a mutable bean: a date string, fourteen Long
 * totals, and three bookkeeping values (_id, createdAt, updatedAt). Every total starts at 0 rather
 * than null, so a freshly built row reads as zeros until a setter replaces a value, while the date
 * and the three bookkeeping fields start null. equals, hashCode and toString all read through the
 * getters and cover only the date and the fourteen totals. As a result, two rows that differ only
 * in _id or timestamps compare equal, hash alike and print the same. Setters store whatever they
 * are given, null included, with no range or format checks.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * ワークテーブルPULSES_SUMMARY_RECORDエンティティ
 *
 */
public class WorkPulsesSummaryRecordEntity {
    /**
     * _id is null until set and takes no part in equals, hashCode or toString, so comparison rests
     * on the data columns alone.
     */
    private Long _id;
    private String date;
    /**
     * Each total is boxed with an initial 0, so its getter returns 0 rather than null for an unset
     * column. If a caller explicitly sets null, unboxing that getter's result later throws
     * NullPointerException.
     */
    private Long exerciseCalorieOut = (long)0;
    private Long totalCalorieOut = (long)0;
    private Long belowZoneDuration = (long) 0;
    private Long fatBurnZoneDuration = (long) 0;
    private Long aerobicZoneDuration = (long) 0;
    private Long anaerobicZoneDuration = (long) 0;
    private Long maximumZoneDuration = (long) 0;
    private Long step = (long) 0;
    private Long distance = (long) 0;
    private Long physicalHighStressDuration = (long) 0;
    private Long physicalLowStressDuration = (long) 0;
    private Long mentalHighStressDuration = (long) 0;
    private Long mentalLowStressDuration = (long) 0;

    /**
     * createdAt and updatedAt start null, unlike the totals, and are excluded from equals,
     * hashCode and toString.
     */
    private Long createdAt;
    private Long updatedAt;

    @Override
    public String toString() {
        // Prints the date and the fourteen totals in declaration order and leaves out _id and the
        // timestamps. Log lines for two saves of the same data therefore look identical.
        return "WorkPulsesSummaryRecordEntity(" +
                "date=" + getDate() +
                ", exerciseCalorieOut=" + getExerciseCalorieOut() +
                ", totalCalorieOut=" + getTotalCalorieOut() +
                ", belowZoneDuration=" + getBelowZoneDuration() +
                ", fatBurnZoneDuration=" + getFatBurnZoneDuration() +
                ", aerobicZoneDuration=" + getAerobicZoneDuration() +
                ", anaerobicZoneDuration=" + getAnaerobicZoneDuration() +
                ", maximumZoneDuration=" + getMaximumZoneDuration() +
                ", step=" + getStep() +
                ", distance=" + getDistance() +
                ", physicalHighStressDuration=" + getPhysicalHighStressDuration() +
                ", physicalLowStressDuration=" + getPhysicalLowStressDuration() +
                ", mentalHighStressDuration=" + getMentalHighStressDuration() +
                ", mentalLowStressDuration=" + getMentalLowStressDuration() +
                ")";
    }

    /**
     * Returns true for the same instance and false for any object that is not this type. Otherwise
     * it compares the date and each total in turn, returning false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WorkPulsesSummaryRecordEntity)) return false;
        final WorkPulsesSummaryRecordEntity other = (WorkPulsesSummaryRecordEntity) o;
        // Asking the other object whether it accepts this one keeps equality symmetric if a
        // subclass overrides canEqual to refuse plain instances.
        if (!other.canEqual(this)) return false;
        final Object this$date = this.getDate();
        final Object other$date = other.getDate();
        // Each field is compared null-safely: two nulls match, and null against a value fails.
        // Otherwise String.equals or Long.equals compare by value, so two separately boxed 500L
        // totals still match even though == would compare references.
        if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
        final Object this$exerciseCalorieOut = this.getExerciseCalorieOut();
        final Object other$exerciseCalorieOut = other.getExerciseCalorieOut();
        if (this$exerciseCalorieOut == null ? other$exerciseCalorieOut != null : !this$exerciseCalorieOut.equals(other$exerciseCalorieOut))
            return false;
        final Object this$totalCalorieOut = this.getTotalCalorieOut();
        final Object other$totalCalorieOut = other.getTotalCalorieOut();
        if (this$totalCalorieOut == null ? other$totalCalorieOut != null : !this$totalCalorieOut.equals(other$totalCalorieOut))
            return false;
        final Object this$belowZoneDuration = this.getBelowZoneDuration();
        final Object other$belowZoneDuration = other.getBelowZoneDuration();
        if (this$belowZoneDuration == null ? other$belowZoneDuration != null : !this$belowZoneDuration.equals(other$belowZoneDuration))
            return false;
        final Object this$fatBurnZoneDuration = this.getFatBurnZoneDuration();
        final Object other$fatBurnZoneDuration = other.getFatBurnZoneDuration();
        if (this$fatBurnZoneDuration == null ? other$fatBurnZoneDuration != null : !this$fatBurnZoneDuration.equals(other$fatBurnZoneDuration))
            return false;
        final Object this$aerobicZoneDuration = this.getAerobicZoneDuration();
        final Object other$aerobicZoneDuration = other.getAerobicZoneDuration();
        if (this$aerobicZoneDuration == null ? other$aerobicZoneDuration != null : !this$aerobicZoneDuration.equals(other$aerobicZoneDuration))
            return false;
        final Object this$anaerobicZoneDuration = this.getAnaerobicZoneDuration();
        final Object other$anaerobicZoneDuration = other.getAnaerobicZoneDuration();
        if (this$anaerobicZoneDuration == null ? other$anaerobicZoneDuration != null : !this$anaerobicZoneDuration.equals(other$anaerobicZoneDuration))
            return false;
        final Object this$maximumZoneDuration = this.getMaximumZoneDuration();
        final Object other$maximumZoneDuration = other.getMaximumZoneDuration();
        if (this$maximumZoneDuration == null ? other$maximumZoneDuration != null : !this$maximumZoneDuration.equals(other$maximumZoneDuration))
            return false;
        final Object this$step = this.getStep();
        final Object other$step = other.getStep();
        if (this$step == null ? other$step != null : !this$step.equals(other$step)) return false;
        final Object this$distance = this.getDistance();
        final Object other$distance = other.getDistance();
        if (this$distance == null ? other$distance != null : !this$distance.equals(other$distance))
            return false;
        final Object this$physicalHighStressDuration = this.getPhysicalHighStressDuration();
        final Object other$physicalHighStressDuration = other.getPhysicalHighStressDuration();
        if (this$physicalHighStressDuration == null ? other$physicalHighStressDuration != null : !this$physicalHighStressDuration.equals(other$physicalHighStressDuration))
            return false;
        final Object this$physicalLowStressDuration = this.getPhysicalLowStressDuration();
        final Object other$physicalLowStressDuration = other.getPhysicalLowStressDuration();
        if (this$physicalLowStressDuration == null ? other$physicalLowStressDuration != null : !this$physicalLowStressDuration.equals(other$physicalLowStressDuration))
            return false;
        final Object this$mentalHighStressDuration = this.getMentalHighStressDuration();
        final Object other$mentalHighStressDuration = other.getMentalHighStressDuration();
        if (this$mentalHighStressDuration == null ? other$mentalHighStressDuration != null : !this$mentalHighStressDuration.equals(other$mentalHighStressDuration))
            return false;
        final Object this$mentalLowStressDuration = this.getMentalLowStressDuration();
        final Object other$mentalLowStressDuration = other.getMentalLowStressDuration();
        if (this$mentalLowStressDuration == null ? other$mentalLowStressDuration != null : !this$mentalLowStressDuration.equals(other$mentalLowStressDuration))
            return false;
        // Reached only when the date and all fourteen totals match; _id, createdAt and updatedAt
        // never influence the result.
        return true;
    }

    /**
     * Public so a subclass can override it. An override that returns false for plain instances
     * makes equals false in both directions.
     */
    public boolean canEqual(Object other) {
        return other instanceof WorkPulsesSummaryRecordEntity;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, in the same order, multiplying by 31 at each
        // step. Equal rows therefore always hash alike, which HashMap and HashSet rely on.
        final int PRIME = 31;
        int result = 1;
        final Object $date = this.getDate();
        // A null field contributes 0, and Long.hashCode of 0 is also 0. So a total set to null and
        // one left at its default 0 hash the same, although equals treats them as different; such
        // collisions are allowed. Overflow of result wraps silently in int arithmetic.
        result = result * PRIME + ($date == null ? 0 : $date.hashCode());
        final Object $exerciseCalorieOut = this.getExerciseCalorieOut();
        result = result * PRIME + ($exerciseCalorieOut == null ? 0 : $exerciseCalorieOut.hashCode());
        final Object $totalCalorieOut = this.getTotalCalorieOut();
        result = result * PRIME + ($totalCalorieOut == null ? 0 : $totalCalorieOut.hashCode());
        final Object $belowZoneDuration = this.getBelowZoneDuration();
        result = result * PRIME + ($belowZoneDuration == null ? 0 : $belowZoneDuration.hashCode());
        final Object $fatBurnZoneDuration = this.getFatBurnZoneDuration();
        result = result * PRIME + ($fatBurnZoneDuration == null ? 0 : $fatBurnZoneDuration.hashCode());
        final Object $aerobicZoneDuration = this.getAerobicZoneDuration();
        result = result * PRIME + ($aerobicZoneDuration == null ? 0 : $aerobicZoneDuration.hashCode());
        final Object $anaerobicZoneDuration = this.getAnaerobicZoneDuration();
        result = result * PRIME + ($anaerobicZoneDuration == null ? 0 : $anaerobicZoneDuration.hashCode());
        final Object $maximumZoneDuration = this.getMaximumZoneDuration();
        result = result * PRIME + ($maximumZoneDuration == null ? 0 : $maximumZoneDuration.hashCode());
        final Object $step = this.getStep();
        result = result * PRIME + ($step == null ? 0 : $step.hashCode());
        final Object $distance = this.getDistance();
        result = result * PRIME + ($distance == null ? 0 : $distance.hashCode());
        final Object $physicalHighStressDuration = this.getPhysicalHighStressDuration();
        result = result * PRIME + ($physicalHighStressDuration == null ? 0 : $physicalHighStressDuration.hashCode());
        final Object $physicalLowStressDuration = this.getPhysicalLowStressDuration();
        result = result * PRIME + ($physicalLowStressDuration == null ? 0 : $physicalLowStressDuration.hashCode());
        final Object $mentalHighStressDuration = this.getMentalHighStressDuration();
        result = result * PRIME + ($mentalHighStressDuration == null ? 0 : $mentalHighStressDuration.hashCode());
        final Object $mentalLowStressDuration = this.getMentalLowStressDuration();
        result = result * PRIME + ($mentalLowStressDuration == null ? 0 : $mentalLowStressDuration.hashCode());
        return result;
    }

    /**
     * Changing _id does not change equals or hashCode, so an entity can be re-keyed while it sits
     * in a hash-based collection.
     */
    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * Stored as given, with no format check. Because date participates in hashCode, changing it
     * while the entity is held in a HashSet or used as a HashMap key leaves it in the wrong
     * bucket, and lookups then miss it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public Long getExerciseCalorieOut() {
        return this.exerciseCalorieOut;
    }

    /**
     * Like every total setter, this accepts null and replaces the 0 default. Values are not
     * range-checked, so negative or huge numbers pass through unchanged and feed straight into
     * equals and hashCode.
     */
    public void setExerciseCalorieOut(Long exerciseCalorieOut) {
        this.exerciseCalorieOut = exerciseCalorieOut;
    }

    public Long getTotalCalorieOut() {
        return this.totalCalorieOut;
    }

    public void setTotalCalorieOut(Long totalCalorieOut) {
        this.totalCalorieOut = totalCalorieOut;
    }

    public Long getBelowZoneDuration() {
        return this.belowZoneDuration;
    }

    public void setBelowZoneDuration(Long belowZoneDuration) {
        this.belowZoneDuration = belowZoneDuration;
    }

    public Long getFatBurnZoneDuration() {
        return this.fatBurnZoneDuration;
    }

    public void setFatBurnZoneDuration(Long fatBurnZoneDuration) {
        this.fatBurnZoneDuration = fatBurnZoneDuration;
    }

    public Long getAerobicZoneDuration() {
        return this.aerobicZoneDuration;
    }

    public void setAerobicZoneDuration(Long aerobicZoneDuration) {
        this.aerobicZoneDuration = aerobicZoneDuration;
    }

    public Long getAnaerobicZoneDuration() {
        return this.anaerobicZoneDuration;
    }

    public void setAnaerobicZoneDuration(Long anaerobicZoneDuration) {
        this.anaerobicZoneDuration = anaerobicZoneDuration;
    }

    public Long getMaximumZoneDuration() {
        return this.maximumZoneDuration;
    }

    public void setMaximumZoneDuration(Long maximumZoneDuration) {
        this.maximumZoneDuration = maximumZoneDuration;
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

    public Long getPhysicalHighStressDuration() {
        return this.physicalHighStressDuration;
    }

    public void setPhysicalHighStressDuration(Long physicalHighStressDuration) {
        this.physicalHighStressDuration = physicalHighStressDuration;
    }

    public Long getPhysicalLowStressDuration() {
        return this.physicalLowStressDuration;
    }

    public void setPhysicalLowStressDuration(Long physicalLowStressDuration) {
        this.physicalLowStressDuration = physicalLowStressDuration;
    }

    public Long getMentalHighStressDuration() {
        return this.mentalHighStressDuration;
    }

    public void setMentalHighStressDuration(Long mentalHighStressDuration) {
        this.mentalHighStressDuration = mentalHighStressDuration;
    }

    public Long getMentalLowStressDuration() {
        return this.mentalLowStressDuration;
    }

    public void setMentalLowStressDuration(Long mentalLowStressDuration) {
        this.mentalLowStressDuration = mentalLowStressDuration;
    }

    /**
     * The timestamps are plain Long values with no unit enforced here, and setting them never
     * affects equality or the hash.
     */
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
