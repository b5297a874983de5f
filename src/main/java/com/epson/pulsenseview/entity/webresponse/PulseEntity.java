/*
 * Models one measurement record as plain properties. Start and end dates and times are kept as
 * text, and there is a measure mode. Durations, zone limits, calories, steps, distance, stress and
 * cycle counts are nullable Long values. Pulse, pitch and activity values are unparsed text. Each
 * field has a matching getter and setter that store and return the value unchanged; no method
 * computes, converts or validates anything.
 */
package com.epson.pulsenseview.entity.webresponse;

/*
 * 脈拍データ取得APIレスポンス用クラス
 */

public class PulseEntity {
    /**
     * Kept apart from the measured values, with its accessors at the end of the class. The class
     * defines no equals or hashCode, so this field takes part in no comparison here.
     */
    private String etag;

    /**
     * Date and time arrive as separate strings with no parsing, so any ordering or range check
     * between start and end must be done by the caller.
     */
    private String start_date;
    private String start_time;
    private String end_date;
    private String end_time;
    private String measure_mode;
    /**
     * Every numeric field is a boxed Long. Null means it was never set, and unboxing a null one to
     * long throws NullPointerException, so check it before arithmetic.
     */
    private Long measure_duration;
    /**
     * Nothing here relates the lower and upper zone limits to each other; both are stored exactly
     * as set.
     */
    private Long upper_zone_limit;
    private Long lower_zone_limit;
    private Long base;
    private Long total;
    /**
     * exercise_calorie_out and total_calorie_out are stored separately, and no check ties the
     * exercise figure to the total.
     */
    private Long exercise_calorie_out;
    private Long total_calorie_out;
    /**
     * The five zone durations are independent fields. Any total across them has to be summed by
     * the caller, and a null in any one breaks unboxed addition.
     */
    private Long below_zone_duration;
    private Long fat_burn_zone_duration;
    private Long aerobic_zone_duration;
    private Long anaerobic_zone_duration;
    private Long maximum_zone_duration;
    private Long step;
    /**
     * step and distance are independent values; nothing in the class derives one from the other.
     */
    private Long distance;
    /**
     * Stress durations come in four separate fields, split by physical or mental and by high or
     * low, and no sum is kept.
     */
    private Long physical_high_stress_duration;
    private Long physical_low_stress_duration;
    private Long mental_high_stress_duration;
    private Long mental_low_stress_duration;
    /**
     * measure_cycle and trend_measure_cycle are separate values; setting one leaves the other
     * untouched.
     */
    private Long measure_cycle;
    /**
     * pulse and pitch are held as single strings rather than numbers, so any parsing into values
     * happens outside this class.
     */
    private String pulse;
    private String pitch;
    private Long trend_measure_cycle;
    /**
     * activity_estimate and activity_trend are likewise kept as raw text.
     */
    private String activity_estimate;
    private String activity_trend;

    /**
     * Getters return the stored reference as is, with no default substituted when the field is
     * null.
     */
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMeasure_mode() {
        return measure_mode;
    }

    public void setMeasure_mode(String measure_mode) {
        this.measure_mode = measure_mode;
    }

    public Long getMeasure_duration() {
        return measure_duration;
    }

    public void setMeasure_duration(Long measure_duration) {
        this.measure_duration = measure_duration;
    }

    public Long getUpper_zone_limit() {
        return upper_zone_limit;
    }

    public void setUpper_zone_limit(Long upper_zone_limit) {
        this.upper_zone_limit = upper_zone_limit;
    }

    public Long getLower_zone_limit() {
        return lower_zone_limit;
    }

    public void setLower_zone_limit(Long lower_zone_limit) {
        this.lower_zone_limit = lower_zone_limit;
    }

    public Long getBase() {
        return base;
    }

    public void setBase(Long base) {
        this.base = base;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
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

    public Long getMeasure_cycle() {
        return measure_cycle;
    }

    public void setMeasure_cycle(Long measure_cycle) {
        this.measure_cycle = measure_cycle;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public Long getTrend_measure_cycle() {
        return trend_measure_cycle;
    }

    public void setTrend_measure_cycle(Long trend_measure_cycle) {
        this.trend_measure_cycle = trend_measure_cycle;
    }

    public String getActivity_estimate() {
        return activity_estimate;
    }

    public void setActivity_estimate(String activity_estimate) {
        this.activity_estimate = activity_estimate;
    }

    public String getActivity_trend() {
        return activity_trend;
    }

    public void setActivity_trend(String activity_trend) {
        this.activity_trend = activity_trend;
    }

    public String getEtag() {
        return etag;
    }
    public void setEtag(String etag) {
        this.etag = etag;
    }
}
