/*
 * Holds one row of daily summary values as a mutable bean with a getter and setter per field and
 * no logic between them. Every field is a boxed type that starts as null, so a fresh instance
 * reports no value at all rather than zero. Code that unboxes a getter result into a primitive
 * long throws NullPointerException for any field never set.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * sqliteの日次サマリー用のDTO
 */
public class DailySummaryEntity {

    /**
     * Row key kept under the name _id, read and written through get_id and set_id; it stays null
     * until assigned.
     */
    private Long _id;
    /**
     * The date is held as a String, so its format is fixed by whoever sets it, not by this class.
     */
    private String date;
    private Long zoneDurationHigh;
    private Long zoneDurationMiddle;
    private Long zoneDurationLow;
    private Long totalStep;
    private Long zoneStepIn;
    private Long exerciseCalorieOut;
    private Long totalCalorieOut;
    private Long physicalHighStressDuration;
    private Long physicalLowStressDuration;
    private Long mentalHighStressDuration;
    private Long mentalLowStressDuration;
    /**
     * Stored as a Long like the other columns rather than as a boolean; the values it may take are
     * decided outside this class.
     */
    private Long requireUpdate;
    /**
     * createdAt and updatedAt are plain Long values that nothing here fills in or updates; the
     * caller sets both.
     */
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

    public Long getZoneDurationHigh() {
        return zoneDurationHigh;
    }

    public void setZoneDurationHigh(Long zoneDurationHigh) {
        this.zoneDurationHigh = zoneDurationHigh;
    }

    public Long getZoneDurationMiddle() {
        return zoneDurationMiddle;
    }

    public void setZoneDurationMiddle(Long zoneDurationMiddle) {
        this.zoneDurationMiddle = zoneDurationMiddle;
    }

    public Long getZoneDurationLow() {
        return zoneDurationLow;
    }

    public void setZoneDurationLow(Long zoneDurationLow) {
        this.zoneDurationLow = zoneDurationLow;
    }

    public Long getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(Long totalStep) {
        this.totalStep = totalStep;
    }

    public Long getZoneStepIn() {
        return zoneStepIn;
    }

    public void setZoneStepIn(Long zoneStepIn) {
        this.zoneStepIn = zoneStepIn;
    }

    public Long getExerciseCalorieOut() {
        return exerciseCalorieOut;
    }

    public void setExerciseCalorieOut(Long exerciseCalorieOut) {
        this.exerciseCalorieOut = exerciseCalorieOut;
    }

    public Long getTotalCalorieOut() {
        return totalCalorieOut;
    }

    public void setTotalCalorieOut(Long totalCalorieOut) {
        this.totalCalorieOut = totalCalorieOut;
    }

    public Long getPhysicalHighStressDuration() {
        return physicalHighStressDuration;
    }

    public void setPhysicalHighStressDuration(Long physicalHighStressDuration) {
        this.physicalHighStressDuration = physicalHighStressDuration;
    }

    public Long getPhysicalLowStressDuration() {
        return physicalLowStressDuration;
    }

    public void setPhysicalLowStressDuration(Long physicalLowStressDuration) {
        this.physicalLowStressDuration = physicalLowStressDuration;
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

    public Long getRequireUpdate() {
        return requireUpdate;
    }

    public void setRequireUpdate(Long requireUpdate) {
        this.requireUpdate = requireUpdate;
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

    /**
     * Setters assign without checks, so null, negative or out-of-order values, such as an
     * updatedAt earlier than createdAt, are kept as given.
     */
    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
