/*
 * Keeps three nullable Long values named heavy, normal and light, set and read without checks.
 */
package com.epson.pulsenseview.entity.webresponse;

public class MealTimeZone {
    /**
     * These are boxed Long values, so an unset one is null and unboxing it to long throws
     * NullPointerException.
     */
    private Long heavy;
    private Long normal;
    private Long light;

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
}
