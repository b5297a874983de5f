/*
 * Holds one workout record as a flat set of fields: an id, start and end stamps as text,
 * heart-rate figures, per-zone durations, calorie, step, distance and lap counts, and a few text
 * markers. Each field has a plain getter and setter, and the class sets no rule between them. For
 * example, start and end are never compared, and zone durations are not summed against
 * measure_duration. toString goes through all thirty-three fields via their getters.
 */
package com.epson.pulsenseview.entity.web;

public class WebWorkoutRecordEntity {
    /**
     * The id is a String, so any identifier format is kept as given. equals and hashCode are not
     * overridden, so two records with the same id are still different objects.
     */
    private String id;
    /**
     * Date and time are stored as separate strings for each end of the workout. Joining or parsing
     * them is left to whatever reads this object.
     */
    private String start_date;
    private String start_time;
    private String end_date;
    private String end_time;
    /**
     * From here on, the numeric fields are boxed Long, so each one may be null. Unboxing a null
     * value into a long throws NullPointerException.
     */
    private Long measure_duration;
    private String name;
    private String memo;
    private String type;
    private String event;
    /**
     * max, min and average are stored independently, and this class does not require min to be at
     * most average or average at most max.
     */
    private Long max;
    private Long min;
    private Long average;
    /**
     * hr_rest and hr_max share names with fields in WebPhysicalFitnessEntity, but this record
     * keeps its own copies, so setting one object leaves the other unchanged.
     */
    private Long hr_rest;
    private Long hr_max;

    /**
     * Five fixed zone durations come first, then five numbered custom ones. Each is its own field,
     * so zones are read by name rather than by index.
     */
    private Long below_zone_duration;
    private Long fat_burn_zone_duration;
    private Long aerobic_zone_duration;
    private Long anaerobic_zone_duration;
    private Long maximum_zone_duration;
    private Long custom_zone1_duration;
    private Long custom_zone2_duration;
    private Long custom_zone3_duration;
    private Long custom_zone4_duration;
    private Long custom_zone5_duration;

    /**
     * Exercise and rest calories are kept separately, so any total has to be added up by the
     * caller.
     */
    private Long exercise_calorie_out;
    private Long rest_calorie_out;

    /**
     * Steps, distance and lap count are stored as raw Long values with no unit or range attached.
     */
    private Long steps;
    private Long distance;
    private Long lap_count;

    /**
     * manual_customise and format_version are plain strings that are never parsed here, so any
     * version handling happens outside this class.
     */
    private String manual_customise;
    private String format_version;
    /**
     * Like every other field, the etag is stored as text and included in toString.
     */
    private String etag;


    @Override
    public String toString() {
        return "WebWorkoutRecordEntity(id=" + this.getId() + ", start_date=" + this.getStart_date() + ", start_time=" + this.getStart_time() + ", end_date=" + this.getEnd_date() + ", end_time=" + this.getEnd_time() + ", measure_duration=" + this.getMeasure_duration() + ", name=" + this.getName() + ", memo=" + this.getMemo() + ", type=" + this.getType() + ", event=" + this.getEvent() + ", max=" + this.getMax() + ", min=" + this.getMin() + ", average=" + this.getAverage() + ", hr_rest=" + this.getHr_rest() + ", hr_max=" + this.getHr_max() + ", below_zone_duration=" + this.getBelow_zone_duration() + ", fat_burn_zone_duration=" + this.getFat_burn_zone_duration() + ", aerobic_zone_duration=" + this.getAerobic_zone_duration() + ", anaerobic_zone_duration=" + this.getAnaerobic_zone_duration() + ", maximum_zone_duration=" + this.getMaximum_zone_duration() + ", custom_zone1_duration=" + this.getCustom_zone1_duration() + ", custom_zone2_duration=" + this.getCustom_zone2_duration() + ", custom_zone3_duration=" + this.getCustom_zone3_duration() + ", custom_zone4_duration=" + this.getCustom_zone4_duration() + ", custom_zone5_duration=" + this.getCustom_zone5_duration() + ", exercise_calorie_out=" + this.getExercise_calorie_out() + ", rest_calorie_out=" + this.getRest_calorie_out() + ", steps=" + this.getSteps() + ", distance=" + this.getDistance() + ", lap_count=" + this.getLap_count() + ", manual_customise=" + this.getManual_customise() + ", format_version=" + this.getFormat_version() + ", etag=" + this.getEtag() + ")";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public Long getMeasure_duration() {
        return measure_duration;
    }

    public void setMeasure_duration(Long measure_duration) {
        this.measure_duration = measure_duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Long getMax() {
        return max;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public Long getMin() {
        return min;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public Long getAverage() {
        return average;
    }

    public void setAverage(Long average) {
        this.average = average;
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

    public Long getCustom_zone1_duration() {
        return custom_zone1_duration;
    }

    public void setCustom_zone1_duration(Long custom_zone1_duration) {
        this.custom_zone1_duration = custom_zone1_duration;
    }

    public Long getCustom_zone2_duration() {
        return custom_zone2_duration;
    }

    public void setCustom_zone2_duration(Long custom_zone2_duration) {
        this.custom_zone2_duration = custom_zone2_duration;
    }

    public Long getCustom_zone3_duration() {
        return custom_zone3_duration;
    }

    public void setCustom_zone3_duration(Long custom_zone3_duration) {
        this.custom_zone3_duration = custom_zone3_duration;
    }

    public Long getCustom_zone4_duration() {
        return custom_zone4_duration;
    }

    public void setCustom_zone4_duration(Long custom_zone4_duration) {
        this.custom_zone4_duration = custom_zone4_duration;
    }

    public Long getCustom_zone5_duration() {
        return custom_zone5_duration;
    }

    public void setCustom_zone5_duration(Long custom_zone5_duration) {
        this.custom_zone5_duration = custom_zone5_duration;
    }

    public Long getExercise_calorie_out() {
        return exercise_calorie_out;
    }

    public void setExercise_calorie_out(Long exercise_calorie_out) {
        this.exercise_calorie_out = exercise_calorie_out;
    }

    public Long getRest_calorie_out() {
        return rest_calorie_out;
    }

    public void setRest_calorie_out(Long rest_calorie_out) {
        this.rest_calorie_out = rest_calorie_out;
    }

    public Long getSteps() {
        return steps;
    }

    public void setSteps(Long steps) {
        this.steps = steps;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public Long getLap_count() {
        return lap_count;
    }

    public void setLap_count(Long lap_count) {
        this.lap_count = lap_count;
    }

    public String getManual_customise() {
        return manual_customise;
    }

    public void setManual_customise(String manual_customise) {
        this.manual_customise = manual_customise;
    }

    public String getFormat_version() {
        return format_version;
    }

    public void setFormat_version(String format_version) {
        this.format_version = format_version;
    }

    /**
     * Returns the stored etag unchanged, or null if it was never set.
     */
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
