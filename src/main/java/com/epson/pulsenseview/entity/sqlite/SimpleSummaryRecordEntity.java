/*
 * Holds one simple summary record in its stored form: the series values as raw byte arrays next to
 * scalar zone-limit, zone-duration and stress values, plus row key, date and two timestamps. It is
 * a mutable bean with one getter and setter per field and does no decoding, so the meaning of each
 * byte layout, and formatVersion's role in it, lie outside this class. Array fields start as null,
 * scalars as 0L, and the key, date and timestamps as null.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * sqliteのシンプルサマリー用のDTO（バイナリ型のとき用）
 */
public class SimpleSummaryRecordEntity {

    private Long _id;
    private String date;
    /**
     * formatVersion is a Long defaulting to 0L and is stored next to the byte arrays; this class
     * does not read it when storing or returning them.
     */
    private Long formatVersion = 0L;
    /**
     * A null array means no bytes were set; an empty array is distinct from null and is kept as
     * given.
     */
    private byte[] pulse = null;
    private byte[] activityTrend = null;
    private byte[] exerciseCalorieOut = null;
    private byte[] staticCalorieOut = null;
    private byte[] step = null;
    private byte[] measureDuration = null;
    /**
     * Compared with SimpleSummaryParseRecordEntity this record has no sleep, activity,
     * exercise-stress, last-timestamp or total fields, and no String id.
     */
    private Long distance = 0L;
    private Long upperZoneLimit = 0L;
    private Long lowerZoneLimit = 0L;
    private Long belowZoneDuration = 0L;
    private Long fatBurnZoneDuration = 0L;
    private Long aerobicZoneDuration = 0L;
    private Long anaaerobicZoneDuration = 0L;
    private Long maximumZoneDuration = 0L;
    private Long mentalHighStressDuration = 0L;
    private Long mentalLowStressDuration = 0L;
    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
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

    public byte[] getPulse() {
        // Returns the held array itself, so writes into it change this record; every byte[] getter
        // and setter here shares this by-reference behaviour.
        return pulse;
    }

    public void setPulse(byte[] pulse) {
        this.pulse = pulse;
    }

    public byte[] getActivityTrend() {
        return activityTrend;
    }

    public void setActivityTrend(byte[] activityTrend) {
        this.activityTrend = activityTrend;
    }

    public byte[] getExerciseCalorieOut() {
        return exerciseCalorieOut;
    }

    public void setExerciseCalorieOut(byte[] exerciseCalorieOut) {
        this.exerciseCalorieOut = exerciseCalorieOut;
    }

    public byte[] getStaticCalorieOut() {
        return staticCalorieOut;
    }

    public void setStaticCalorieOut(byte[] staticCalorieOut) {
        this.staticCalorieOut = staticCalorieOut;
    }

    public byte[] getStep() {
        return step;
    }

    public void setStep(byte[] step) {
        this.step = step;
    }

    public byte[] getMeasureDuration() {
        return measureDuration;
    }

    public void setMeasureDuration(byte[] measureDuration) {
        this.measureDuration = measureDuration;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        // Scalar setters accept null, which replaces the 0L default; a caller unboxing the getter
        // result must then handle null.
        this.distance = distance;
    }

    public Long getUpperZoneLimit() {
        return upperZoneLimit;
    }

    public void setUpperZoneLimit(Long upperZoneLimit) {
        // No check ties upperZoneLimit to lowerZoneLimit, so a lower limit above the upper one is
        // stored unchanged.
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

    public Long getMentalHighStressDuration() {
        return mentalHighStressDuration;
    }

    public void setMentalHighStressDuration(Long mentalHighStressDuration) {
        this.mentalHighStressDuration = mentalHighStressDuration;
    }

    public Long getMentalLowStressDuration() {
        return mentalLowStressDuration;
    }

    public void setMentalLowStressDuration(Long mentalLowStressDuration) {
        this.mentalLowStressDuration = mentalLowStressDuration;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        // createdAt and updatedAt change only through these setters; nothing here stamps them.
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
