/*
 * Stores a height as text and a physical activity level as a nullable Long, each with a plain
 * getter and setter that neither converts nor validates.
 */
package com.epson.pulsenseview.entity.webresponse;

/**
 * 基礎情報エンティティ
 */
public class BasicInfoEntity {

    private String height;
    private Long physical_activity_level;

    public String getHeight() {
        return height;
    }
    public void setHeight(String height) {
        this.height = height;
    }

    public Long getPhysical_activity_level() {
        return physical_activity_level;
    }
    public void setPhysical_activity_level(Long physical_activity_level) {
        this.physical_activity_level = physical_activity_level;
    }
}
