/*
 * Holds three heart-rate values as boxed Long, plus an enable flag, an update timestamp and an
 * etag, each behind a plain getter and setter. This class has no toString override.
 */
package com.epson.pulsenseview.entity.web;

public class WebPhysicalFitnessEntity {

    /**
     * Using Long rather than long lets each value be null when absent. Unboxing a null into a
     * primitive long throws NullPointerException.
     */
    private Long hr_base;
    private Long hr_rest;
    private Long hr_max;
    private String enable_flag;
    private String updated_at;
    private String etag;

    public Long getHr_base() {
        return hr_base;
    }

    public void setHr_base(Long hr_base) {
        this.hr_base = hr_base;
    }

    public Long getHr_rest() {
        return hr_rest;
    }

    public void setHr_rest(Long hr_rest) {
        this.hr_rest = hr_rest;
    }

    public Long getHr_max() {
        return hr_max;
    }

    public void setHr_max(Long hr_max) {
        this.hr_max = hr_max;
    }

    public String getEnable_flag() {
        return enable_flag;
    }

    public void setEnable_flag(String enable_flag) {
        this.enable_flag = enable_flag;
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
