/*
 * Plain holder for one calorie matrix row: an _id, a String mealTimeZone, three Long values heavy,
 * normal and light, and two timestamps, each with only a getter and setter. Every field starts
 * null, and nothing here checks the values or how the three relate.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * Equality is by identity, since equals and hashCode are not overridden.
 */
public class WorkCalorieMatrixRecordEntity {
    private Long _id;
    private String mealTimeZone;
    private Long heavy;
    private Long normal;
    private Long light;
    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getMealTimeZone() {
        return mealTimeZone;
    }

    public void setMealTimeZone(String mealTimeZone) {
        this.mealTimeZone = mealTimeZone;
    }

    public Long getHeavy() {
        return heavy;
    }

    public void setHeavy(Long heavy) {
        this.heavy = heavy;
    }

    public Long getNormal() {
        return normal;
    }

    public void setNormal(Long normal) {
        this.normal = normal;
    }

    public Long getLight() {
        return light;
    }

    public void setLight(Long light) {
        this.light = light;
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
