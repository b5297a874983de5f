/*
 * Holds goal data with the same groups as current_data, but zone_duration is a String, the calorie
 * totals are nullable Long values, and the coordinates are kept under goal_coordinates.
 */
package com.epson.pulsenseview.entity.webresponse;

public class goal_data {
    /**
     * Kept as a String here, while current_data stores the same field as an int, so moving values
     * between the two needs conversion.
     */
    private String zone_duration;                  // ゾーン持続時間
    private goal_calorie_in goal_calorie_in;    // 摂取推奨カロリー目標
    /**
     * Boxed Long values are null when unset, unlike the int fields in current_data, which read 0.
     */
    private Long goal_total_calorie_out;         // 総消費カロリー目標
    private Long goal_exercise_calorie_out;      // 運動消費カロリー目標
    /**
     * The array is stored and returned by reference; no copy is made in the accessors.
     */
    private coordinates[] goal_coordinates;          // 推奨ゾーン座標

    public String getZone_duration() {
        return zone_duration;
    }

    public void setZone_duration(String zone_duration) {
        this.zone_duration = zone_duration;
    }

    /**
     * The fully qualified name is needed because the field goal_calorie_in hides the type's simple
     * name.
     */
    public com.epson.pulsenseview.entity.webresponse.goal_calorie_in getGoal_calorie_in() {
        return goal_calorie_in;
    }

    public void setGoal_calorie_in(com.epson.pulsenseview.entity.webresponse.goal_calorie_in goal_calorie_in) {
        this.goal_calorie_in = goal_calorie_in;
    }

    public Long getGoal_total_calorie_out() {
        return goal_total_calorie_out;
    }

    public void setGoal_total_calorie_out(Long goal_total_calorie_out) {
        this.goal_total_calorie_out = goal_total_calorie_out;
    }

    public Long getGoal_exercise_calorie_out() {
        return goal_exercise_calorie_out;
    }

    public void setGoal_exercise_calorie_out(Long goal_exercise_calorie_out) {
        this.goal_exercise_calorie_out = goal_exercise_calorie_out;
    }

    public coordinates[] getGoal_coordinates() {
        return goal_coordinates;
    }

    public void setGoal_coordinates(coordinates[] goal_coordinates) {
        this.goal_coordinates = goal_coordinates;
    }
}
