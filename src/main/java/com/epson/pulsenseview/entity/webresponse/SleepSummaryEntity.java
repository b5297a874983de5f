/*
 * Carries a sleep summary: an end date as text, four numbered durations, a minimum pulse and an
 * awake duration, with every numeric one a nullable Long behind plain accessors.
 */
package com.epson.pulsenseview.entity.webresponse;

/*
 * 睡眠サマリーAPIレスポンス用クラス
 */

public class SleepSummaryEntity {

    private String end_date;
    /**
     * duration_l1 to duration_l4 are four separate fields, and no total or ordering among them is
     * kept or checked.
     */
    private Long duration_l1;
    private Long duration_l2;
    private Long duration_l3;
    private Long duration_l4;
    /**
     * min_pulse is stored as given; nothing here computes it from readings.
     */
    private Long min_pulse;
    private Long awake_duration;

    /**
     * Only an end date is held; this class has no start date or time.
     */
    public String getEnd_date() {
        return end_date;
    }
    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
    public Long getDuration_l1() {
        return duration_l1;
    }
    public void setDuration_l1(Long duration_l1) {
        this.duration_l1 = duration_l1;
    }
    public Long getDuration_l2() {
        return duration_l2;
    }
    public void setDuration_l2(Long duration_l2) {
        this.duration_l2 = duration_l2;
    }
    public Long getDuration_l3() {
        return duration_l3;
    }
    public void setDuration_l3(Long duration_l3) {
        this.duration_l3 = duration_l3;
    }
    public Long getDuration_l4() {
        return duration_l4;
    }
    public void setDuration_l4(Long duration_l4) {
        this.duration_l4 = duration_l4;
    }
    public Long getMin_pulse() {
        return min_pulse;
    }
    public void setMin_pulse(Long min_pulse) {
        this.min_pulse = min_pulse;
    }
    public Long getAwake_duration() {
        return awake_duration;
    }
    public void setAwake_duration(Long awake_duration) {
        this.awake_duration = awake_duration;
    }
}
