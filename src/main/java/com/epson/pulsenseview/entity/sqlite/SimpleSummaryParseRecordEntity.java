/*
 * Holds one simple summary record with its series fields in array form: nested Long and String
 * arrays where SimpleSummaryRecordEntity keeps byte arrays, plus scalar zone, sleep, stress,
 * activity and total values. It is a mutable bean with a getter and setter per field and no
 * computation, so the totals are stored as given and are not derived from the arrays here.
 * Defaults differ by kind: arrays start as null, scalars as 0L, and the keys, date and timestamps
 * as null.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * sqliteのシンプルサマリー用のDTO（バイナリ型を変換した状態で保持）
 */
public class SimpleSummaryParseRecordEntity {

    /**
     * Two identifiers coexist: the Long _id row key and a separate String id; each is set on its
     * own and neither is derived from the other.
     */
    private Long _id;
    private String id;
    private String date;
    /**
     * formatVersion starts at 0L, so an instance whose version was never set reads as version 0
     * rather than null.
     */
    private Long formatVersion = 0L;
    /**
     * pulses and activityTrends are two-dimensional; the class places no limit on row count or row
     * length, and rows may differ in length since Java arrays of arrays are jagged.
     */
    private Long[][] pulses = null;
    private String[][] activityTrends = null;
    /**
     * The one-dimensional series start as null, not as empty arrays, so a reader must check for
     * null before taking length or iterating.
     */
    private Long[] exerciseCalorieOuts = null;
    private Long[] staticCalorieOuts = null;
    private Long[] steps = null;
    private Long[] measureDurations = null;
    /**
     * From distance through totalMeasureDuration every scalar starts at 0L, so an unset value
     * reads as zero; a setter given null replaces that default with null, after which unboxing the
     * getter result throws NullPointerException.
     */
    private Long distance = 0L;
    private Long upperZoneLimit = 0L;
    private Long lowerZoneLimit = 0L;
    private Long belowZoneDuration = 0L;
    private Long fatBurnZoneDuration = 0L;
    private Long aerobicZoneDuration = 0L;
    private Long anaaerobicZoneDuration = 0L;
    private Long maximumZoneDuration = 0L;
    private Long deepSleepDuration = 0L;
    private Long sleepSleepDuration = 0L;
    private Long otherSleepDuration = 0L;
    private Long mentalLowStressDuration = 0L;
    private Long nonActivityDuration = 0L;
    private Long activityDuration = 0L;
    private Long mentalHighStressDuration = 0L;
    private Long exerciseHighStressDuration = 0L;
    /**
     * lastRecordTimestamp is a plain Long with the 0L default; no ordering against createdAt or
     * updatedAt is enforced.
     */
    private Long lastRecordTimestamp = 0L;
    private Long totalExerciseCalorieOut = 0L;
    private Long totalStaticCalorieOut = 0L;
    private Long totalStep = 0L;
    private Long totalMeasureDuration = 0L;
    /**
     * createdAt and updatedAt have no default and start as null, unlike the scalars above.
     */
    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(Long formatVersion) {
        this.formatVersion = formatVersion;
    }

    public Long[][] getPulses() {
        // Returns the stored array itself, not a copy, so a caller that writes into an element
        // changes the data held here; the same holds for every array getter and setter below.
        return pulses;
    }

    public void setPulses(Long[][] pulses) {
        // Stores the reference given; passing null puts the field back to its initial state.
        this.pulses = pulses;
    }

    public String[][] getActivityTrends() {
        return activityTrends;
    }

    public void setActivityTrends(String[][] activityTrends) {
        this.activityTrends = activityTrends;
    }

    public Long[] getExerciseCalorieOuts() {
        return exerciseCalorieOuts;
    }

    public void setExerciseCalorieOuts(Long[] exerciseCalorieOuts) {
        this.exerciseCalorieOuts = exerciseCalorieOuts;
    }

    public Long[] getStaticCalorieOuts() {
        return staticCalorieOuts;
    }

    public void setStaticCalorieOuts(Long[] staticCalorieOuts) {
        this.staticCalorieOuts = staticCalorieOuts;
    }

    public Long[] getSteps() {
        return steps;
    }

    public void setSteps(Long[] steps) {
        this.steps = steps;
    }

    public Long[] getMeasureDurations() {
        return measureDurations;
    }

    public void setMeasureDurations(Long[] measureDurations) {
        this.measureDurations = measureDurations;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public Long getUpperZoneLimit() {
        return upperZoneLimit;
    }

    public void setUpperZoneLimit(Long upperZoneLimit) {
        this.upperZoneLimit = upperZoneLimit;
    }

    public Long getLowerZoneLimit() {
        return lowerZoneLimit;
    }

    public void setLowerZoneLimit(Long lowerZoneLimit) {
        this.lowerZoneLimit = lowerZoneLimit;
    }

    public Long getBelowZoneDuration() {
        return belowZoneDuration;
    }

    public void setBelowZoneDuration(Long belowZoneDuration) {
        this.belowZoneDuration = belowZoneDuration;
    }

    public Long getFatBurnZoneDuration() {
        return fatBurnZoneDuration;
    }

    public void setFatBurnZoneDuration(Long fatBurnZoneDuration) {
        this.fatBurnZoneDuration = fatBurnZoneDuration;
    }

    public Long getAerobicZoneDuration() {
        return aerobicZoneDuration;
    }

    public void setAerobicZoneDuration(Long aerobicZoneDuration) {
        this.aerobicZoneDuration = aerobicZoneDuration;
    }

    public Long getAnaaerobicZoneDuration() {
        return anaaerobicZoneDuration;
    }

    public void setAnaaerobicZoneDuration(Long anaaerobicZoneDuration) {
        this.anaaerobicZoneDuration = anaaerobicZoneDuration;
    }

    public Long getMaximumZoneDuration() {
        return maximumZoneDuration;
    }

    public void setMaximumZoneDuration(Long maximumZoneDuration) {
        this.maximumZoneDuration = maximumZoneDuration;
    }

    public Long getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(Long deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public Long getSleepSleepDuration() {
        return sleepSleepDuration;
    }

    public void setSleepSleepDuration(Long sleepSleepDuration) {
        this.sleepSleepDuration = sleepSleepDuration;
    }

    public Long getOtherSleepDuration() {
        return otherSleepDuration;
    }

    public void setOtherSleepDuration(Long otherSleepDuration) {
        this.otherSleepDuration = otherSleepDuration;
    }

    public Long getMentalLowStressDuration() {
        return mentalLowStressDuration;
    }

    public void setMentalLowStressDuration(Long mentalLowStressDuration) {
        this.mentalLowStressDuration = mentalLowStressDuration;
    }

    public Long getNonActivityDuration() {
        return nonActivityDuration;
    }

    public void setNonActivityDuration(Long nonActivityDuration) {
        this.nonActivityDuration = nonActivityDuration;
    }

    public Long getActivityDuration() {
        return activityDuration;
    }

    public void setActivityDuration(Long activityDuration) {
        this.activityDuration = activityDuration;
    }

    public Long getMentalHighStressDuration() {
        return mentalHighStressDuration;
    }

    public void setMentalHighStressDuration(Long mentalHighStressDuration) {
        this.mentalHighStressDuration = mentalHighStressDuration;
    }

    public Long getExerciseHighStressDuration() {
        return exerciseHighStressDuration;
    }

    public void setExerciseHighStressDuration(Long exerciseHighStressDuration) {
        this.exerciseHighStressDuration = exerciseHighStressDuration;
    }

    public Long getLastRecordTimestamp() {
        return lastRecordTimestamp;
    }

    public void setLastRecordTimestamp(Long lastRecordTimestamp) {
        this.lastRecordTimestamp = lastRecordTimestamp;
    }

    public Long getTotalExerciseCalorieOut() {
        return totalExerciseCalorieOut;
    }

    public void setTotalExerciseCalorieOut(Long totalExerciseCalorieOut) {
        this.totalExerciseCalorieOut = totalExerciseCalorieOut;
    }

    public Long getTotalStaticCalorieOut() {
        return totalStaticCalorieOut;
    }

    public void setTotalStaticCalorieOut(Long totalStaticCalorieOut) {
        this.totalStaticCalorieOut = totalStaticCalorieOut;
    }

    public Long getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(Long totalStep) {
        this.totalStep = totalStep;
    }

    public Long getTotalMeasureDuration() {
        return totalMeasureDuration;
    }

    public void setTotalMeasureDuration(Long totalMeasureDuration) {
        // Totals accept any value, including one that disagrees with the sum of measureDurations,
        // since nothing here checks one against the other.
        this.totalMeasureDuration = totalMeasureDuration;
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
        // No setter touches createdAt or updatedAt, so changing a field leaves updatedAt as it was
        // until the caller sets it.
        this.updatedAt = updatedAt;
    }
}
