/*
 * Plain holder for one goal record: an _id, a numeric code, a String statusCode, five Long goal
 * calorie figures, a String zoneDuration and two timestamps, each with only a getter and setter.
 * All fields start null, so a reader must handle null for any value never set. No setter checks
 * ranges or the order of the low, mid and high figures.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * Without equals or hashCode overrides, instances compare by identity, so two records with the
 * same values stay distinct in a set or map.
 */
public class WorkCalculateGoalRecordEntity {

    private Long _id;
    private Long code;
    private String statusCode;
    private Long goalTotalCalorieOut;
    private Long goalExerciseCalorieOut;
    private Long goalCalorieInLow;
    private Long goalCalorieInMid;
    private Long goalCalorieInHigh;
    /**
     * Kept as a String, so any structure in it is left to the code that reads and writes it.
     */
    private String zoneDuration;

    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Long getGoalTotalCalorieOut() {
        return goalTotalCalorieOut;
    }

    public void setGoalTotalCalorieOut(Long goalTotalCalorieOut) {
        this.goalTotalCalorieOut = goalTotalCalorieOut;
    }

    public Long getGoalExerciseCalorieOut() {
        return goalExerciseCalorieOut;
    }

    public void setGoalExerciseCalorieOut(Long goalExerciseCalorieOut) {
        this.goalExerciseCalorieOut = goalExerciseCalorieOut;
    }

    public Long getGoalCalorieInLow() {
        return goalCalorieInLow;
    }

    public void setGoalCalorieInLow(Long goalCalorieInLow) {
        this.goalCalorieInLow = goalCalorieInLow;
    }

    public Long getGoalCalorieInMid() {
        return goalCalorieInMid;
    }

    public void setGoalCalorieInMid(Long goalCalorieInMid) {
        this.goalCalorieInMid = goalCalorieInMid;
    }

    public Long getGoalCalorieInHigh() {
        return goalCalorieInHigh;
    }

    public void setGoalCalorieInHigh(Long goalCalorieInHigh) {
        this.goalCalorieInHigh = goalCalorieInHigh;
    }

    public String getZoneDuration() {
        return zoneDuration;
    }

    public void setZoneDuration(String zoneDuration) {
        this.zoneDuration = zoneDuration;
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
