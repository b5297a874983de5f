/*
 * Mutable holder of a user's basic profile values: birth date, time zone and height are kept as
 * strings, while activity level, sex, goal calculation type, active time in seconds and two kcal
 * goals are boxed Longs. Every getter returns what its setter stored, or null if it was never set.
 * No value is parsed, converted or range-checked here.
 */
package com.epson.pulsenseview.entity.webrequest;

public class basic_user_data {
    /**
     * 生年月日
     */
    private String date_of_birth;
    /**
     * タイムゾーン
     */
    private String time_zone;
    /**
     * 身体活動量
     */
    private Long physical_activity_level;
    /**
     * 身長[cm]
     */
    private String height;
    /**
     * 性別
     */
    private Long sex;
    /**
     * 目標計算タイプ
     */
    private Long goal_calculation_type;
    /**
     * 活動時間[s]
     */
    private Long zone_duration;
    /**
     * 摂取カロリー目標値[kcal]
     */
    private Long goal_calorie_in;
    /**
     * 消費カロリー目標値[kcal]
     */
    private Long goal_total_calorie_out;

    /**
     * The birth date string is kept as given, and its format is not checked here.
     */
    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public Long getPhysical_activity_level() {
        return physical_activity_level;
    }

    public void setPhysical_activity_level(Long physical_activity_level) {
        this.physical_activity_level = physical_activity_level;
    }

    /**
     * Height in centimetres is kept as text, so 170.5 cm would be stored as the string "170.5"
     * with no parsing.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Boxed Long; the mapping from number to sex is not defined in this class.
     */
    public Long getSex() {
        return sex;
    }

    public void setSex(Long sex) {
        this.sex = sex;
    }

    public Long getGoal_calculation_type() {
        return goal_calculation_type;
    }

    public void setGoal_calculation_type(Long goal_calculation_type) {
        this.goal_calculation_type = goal_calculation_type;
    }

    /**
     * Seconds, like the zone goal in activity_goal: 30 minutes is 1800.
     */
    public Long getZone_duration() {
        return zone_duration;
    }

    public void setZone_duration(Long zone_duration) {
        this.zone_duration = zone_duration;
    }

    public Long getGoal_calorie_in() {
        return goal_calorie_in;
    }

    public void setGoal_calorie_in(Long goal_calorie_in) {
        this.goal_calorie_in = goal_calorie_in;
    }

    public Long getGoal_total_calorie_out() {
        return goal_total_calorie_out;
    }

    public void setGoal_total_calorie_out(Long goal_total_calorie_out) {
        this.goal_total_calorie_out = goal_total_calorie_out;
    }
}
