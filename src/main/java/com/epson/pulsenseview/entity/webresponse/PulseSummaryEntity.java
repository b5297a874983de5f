/*
 * Keeps one summary record: a date string plus calorie, zone duration, step, distance and stress
 * figures as nullable Long values, each read and written through an unchecked getter and setter.
 * Its fields are a subset of PulseEntity's under the same names, without the times, mode, limits,
 * cycles or text series, and no method here converts between the two classes.
 */
package com.epson.pulsenseview.entity.webresponse;

/*
 * サマリーデータ取得APIレスポンス用クラス
 */

public class PulseSummaryEntity {

    /**
     * The date is kept as unparsed text and is the only field that is not a Long.
     */
    private String date;
    /**
     * Two separate calorie values; no check ties the exercise figure to the total.
     */
    private Long exercise_calorie_out;
    private Long total_calorie_out;
    /**
     * Five zone durations, each independent and nullable. Sum them only after null checks, since
     * unboxing null throws NullPointerException.
     */
    private Long below_zone_duration;
    private Long fat_burn_zone_duration;
    private Long aerobic_zone_duration;
    private Long anaerobic_zone_duration;
    private Long maximum_zone_duration;
    /**
     * step and distance are independent values; nothing derives one from the other.
     */
    private Long step;
    private Long distance;
    /**
     * Four stress durations, split into physical or mental and high or low, with no total kept.
     */
    private Long physical_high_stress_duration;
    private Long physical_low_stress_duration;
    private Long mental_high_stress_duration;
    private Long mental_low_stress_duration;

    /**
     * Accessors store and return values unchanged, so a field that was never set reads back as
     * null rather than zero.
     */
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public Long getExercise_calorie_out() {
        return exercise_calorie_out;
    }
    public void setExercise_calorie_out(Long exercise_calorie_out) {
        this.exercise_calorie_out = exercise_calorie_out;
    }
    public Long getTotal_calorie_out() {
        return total_calorie_out;
    }
    public void setTotal_calorie_out(Long total_calorie_out) {
        this.total_calorie_out = total_calorie_out;
    }
    public Long getBelow_zone_duration() {
        return below_zone_duration;
    }
    public void setBelow_zone_duration(Long below_zone_duration) {
        this.below_zone_duration = below_zone_duration;
    }
    public Long getFat_burn_zone_duration() {
        return fat_burn_zone_duration;
    }
    public void setFat_burn_zone_duration(Long fat_burn_zone_duration) {
        this.fat_burn_zone_duration = fat_burn_zone_duration;
    }
    public Long getAerobic_zone_duration() {
        return aerobic_zone_duration;
    }
    public void setAerobic_zone_duration(Long aerobic_zone_duration) {
        this.aerobic_zone_duration = aerobic_zone_duration;
    }
    public Long getAnaerobic_zone_duration() {
        return anaerobic_zone_duration;
    }
    public void setAnaerobic_zone_duration(Long anaerobic_zone_duration) {
        this.anaerobic_zone_duration = anaerobic_zone_duration;
    }
    public Long getMaximum_zone_duration() {
        return maximum_zone_duration;
    }
    public void setMaximum_zone_duration(Long maximum_zone_duration) {
        this.maximum_zone_duration = maximum_zone_duration;
    }
    public Long getStep() {
        return step;
    }
    public void setStep(Long step) {
        this.step = step;
    }
    public Long getDistance() {
        return distance;
    }
    public void setDistance(Long distance) {
        this.distance = distance;
    }
    public Long getPhysical_high_stress_duration() {
        return physical_high_stress_duration;
    }
    public void setPhysical_high_stress_duration(Long physical_high_stress_duration) {
        this.physical_high_stress_duration = physical_high_stress_duration;
    }
    public Long getPhysical_low_stress_duration() {
        return physical_low_stress_duration;
    }
    public void setPhysical_low_stress_duration(Long physical_low_stress_duration) {
        this.physical_low_stress_duration = physical_low_stress_duration;
    }
    public Long getMental_high_stress_duration() {
        return mental_high_stress_duration;
    }
    public void setMental_high_stress_duration(Long mental_high_stress_duration) {
        this.mental_high_stress_duration = mental_high_stress_duration;
    }
    public Long getMental_low_stress_duration() {
        return mental_low_stress_duration;
    }
    public void setMental_low_stress_duration(Long mental_low_stress_duration) {
        this.mental_low_stress_duration = mental_low_stress_duration;
    }
}
