/*
 * Holds five goal values as boxed Longs: calorie intake and output in kcal, a step count, and two
 * durations in seconds. Each is null until its setter runs.
 */
package com.epson.pulsenseview.entity.webrequest;

/**
 * 生活活動項目目標値
 */
public class activity_goal {
    /**
     * 摂取カロリー目標値[kcal]
     */
    private Long calorie_in;
    /**
     * 消費カロリー目標値[kcal]
     */
    private Long calorie_out;
    /**
     * 歩数目標値
     */
    private Long step;
    /**
     * 活動量目標値[s]
     */
    private Long zone_duration;
    /**
     * 睡眠時間目標値[s]
     */
    private Long sleep_duration;

    /**
     * No range check, so zero or negative values are kept as given.
     */
    public Long getCalorie_in() {
        return calorie_in;
    }

    public void setCalorie_in(Long calorie_in) {
        this.calorie_in = calorie_in;
    }

    public Long getCalorie_out() {
        return calorie_out;
    }

    public void setCalorie_out(Long calorie_out) {
        this.calorie_out = calorie_out;
    }

    public Long getStep() {
        return step;
    }

    public void setStep(Long step) {
        this.step = step;
    }

    /**
     * Seconds, so a one-hour goal is stored as 3600.
     */
    public Long getZone_duration() {
        return zone_duration;
    }

    public void setZone_duration(Long zone_duration) {
        this.zone_duration = zone_duration;
    }

    /**
     * Also seconds: an eight-hour sleep goal is 8 × 3600 = 28800.
     */
    public Long getSleep_duration() {
        return sleep_duration;
    }

    public void setSleep_duration(Long sleep_duration) {
        this.sleep_duration = sleep_duration;
    }
}
