/*
 * Keeps device settings as six string fields with plain accessors, plus a toString that lists
 * every field under its underscore name. All values stay as text, so flags and timestamps are not
 * parsed or validated here.
 */
package com.epson.pulsenseview.entity.web;

public class WebDeviceSettingEntity {
    private String led_flag;
    private String vibration_flag;
    private String vibration_flag_detail;
    private String information_zone;
    /**
     * updated_at and etag are opaque strings, and this class never compares or orders them.
     */
    private String updated_at;
    private String etag;

    @Override
    public String toString() {
        return "WebDeviceSettingEntity(led_flag=" + this.getLed_flag() + ", vibration_flag=" + this.getVibration_flag() + ", vibration_flag_detail=" + this.getVibration_flag_detail() + ", information_zone=" + this.getInformation_zone() + ", updated_at=" + this.getUpdated_at() + ", etag=" + this.getEtag() + ")";
    }

    public String getLed_flag() {
        return led_flag;
    }

    public void setLed_flag(String led_flag) {
        this.led_flag = led_flag;
    }

    public String getVibration_flag() {
        return vibration_flag;
    }

    public void setVibration_flag(String vibration_flag) {
        this.vibration_flag = vibration_flag;
    }

    public String getVibration_flag_detail() {
        return vibration_flag_detail;
    }

    public void setVibration_flag_detail(String vibration_flag_detail) {
        this.vibration_flag_detail = vibration_flag_detail;
    }

    public String getInformation_zone() {
        return information_zone;
    }

    public void setInformation_zone(String information_zone) {
        this.information_zone = information_zone;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
