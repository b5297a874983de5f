/*
 * Plain data holder for one workout's pulse record: identity, start and end date and time,
 * measurement settings, time-series strings and an etag, each with a getter and setter that do no
 * checking or conversion.
 */
package com.epson.pulsenseview.entity.webresponse;

public class WorkoutPulseEntity {
    /**
     * Dates and times are kept as strings here; nothing in this class parses or checks their
     * format.
     */
    private String id;                  // ID
    private String start_date;          // 開始日
    private String start_time;          // 開始時刻
    private String end_date;            // 終了日
    private String end_time;            // 終了時刻

    /**
     * Measurement settings; the Long fields are boxed, so they can be null when no value was set.
     */
    private String measure_mode;
    private Long measure_duration;
    private Long measure_cycle;

    /**
     * The time-series values are kept as single strings; splitting them into samples is left to
     * the code that reads them.
     */
    private String pulse;               // 時系列の脈拍データ
    private String pitch;               // 時系列のピッチデータ
    /**
     * Boxed Long, so null when unset, unlike a primitive, which would default to 0.
     */
    private Long trend_measure_cycle;   // 時系列データの時間間隔
    private String activity_estimate;   // 時系列のアクティビティデータ
    private String activity_trend;      // 時系列データの開始時刻

    /**
     * Stored and returned unchanged; this class never compares or updates it.
     */
    private String etag;

    /**
     * Separate from id and set only through its own setter.
     */
    private String workout_id;          // ワークアウト紐づけID

    /**
     * This accessor pair comes before the others but behaves the same as the rest.
     */
    public String getWorkout_id() {
        return workout_id;
    }

    public void setWorkout_id(String workout_id) {
        this.workout_id = workout_id;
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
