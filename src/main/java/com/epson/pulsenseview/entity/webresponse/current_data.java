/*
 * Holds current target data: zone duration, calorie intake and burn goals, and zone coordinates,
 * with plain getters and setters.
 */
package com.epson.pulsenseview.entity.webresponse;

public class current_data {
    /**
     * The primitive int fields read 0 when never set, so an unset goal cannot be told apart from a
     * goal of zero.
     */
    private int zone_duration;                  // ゾーン持続時間
    /**
     * The field has the same name as its type, so the accessors below use the fully qualified
     * class name.
     */
    private goal_calorie_in goal_calorie_in;    // 摂取推奨カロリー目標
    private int goal_total_calorie_out;         // 総消費カロリー目標
    private int goal_exercise_calorie_out;      // 運動消費カロリー目標
    /**
     * The array is stored and returned by reference, with no copy made.
     */
    private coordinates[] coordinates;          // 推奨ゾーン座標

    public int getZone_duration() {
        return zone_duration;
    }

    public void setZone_duration(int zone_duration) {
        this.zone_duration = zone_duration;
    }

    /**
     * The fully qualified name refers to the type, because the simple name is taken by the field.
     */
    public com.epson.pulsenseview.entity.webresponse.goal_calorie_in getGoal_calorie_in() {
        return goal_calorie_in;
    }

    public void setGoal_calorie_in(com.epson.pulsenseview.entity.webresponse.goal_calorie_in goal_calorie_in) {
        this.goal_calorie_in = goal_calorie_in;
    }

    public int getGoal_total_calorie_out() {
        return goal_total_calorie_out;
    }

    public void setGoal_total_calorie_out(int goal_total_calorie_out) {
        this.goal_total_calorie_out = goal_total_calorie_out;
    }

    public int getGoal_exercise_calorie_out() {
        return goal_exercise_calorie_out;
    }

    public void setGoal_exercise_calorie_out(int goal_exercise_calorie_out) {
        this.goal_exercise_calorie_out = goal_exercise_calorie_out;
    }

    public com.epson.pulsenseview.entity.webresponse.coordinates[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(com.epson.pulsenseview.entity.webresponse.coordinates[] coordinates) {
        this.coordinates = coordinates;
    }
}
