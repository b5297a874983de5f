/*
 * Holds three calorie intake goal levels (low, mid, high) as boxed Long values, each of which may
 * be null when unset, with no ordering checked between them.
 */
package com.epson.pulsenseview.entity.webresponse;

public class goal_calorie_in {
    private Long goal_calorie_in_low;     // 摂取推奨カロリー目標(低)
    private Long goal_calorie_in_mid;     // 摂取推奨カロリー目標(中)
    private Long goal_calorie_in_high;    // 摂取推奨カロリー目標(高)

    public Long getGoal_calorie_in_low() {
        return goal_calorie_in_low;
    }

    public void setGoal_calorie_in_low(Long goal_calorie_in_low) {
        this.goal_calorie_in_low = goal_calorie_in_low;
    }

    public Long getGoal_calorie_in_mid() {
        return goal_calorie_in_mid;
    }

    public void setGoal_calorie_in_mid(Long goal_calorie_in_mid) {
        this.goal_calorie_in_mid = goal_calorie_in_mid;
    }

    public Long getGoal_calorie_in_high() {
        return goal_calorie_in_high;
    }

    public void setGoal_calorie_in_high(Long goal_calorie_in_high) {
        this.goal_calorie_in_high = goal_calorie_in_high;
    }
}
