/*
 * Mutable request holder for a goal calculation: two weights kept as strings, a day count as a
 * boxed Long, and a nested basic_user_data object, all null until set.
 */
package com.epson.pulsenseview.entity.webrequest;

/**
 * 適正目標値計算リクエストEntity
 */
public class WebGetCalculateGoalRequestEntity {
    /**
     * 基準となる体重[kg]
     */
    private String base_weight;
    /**
     * 目標体重値
     */
    private String goal_weight;
    /**
     * 経過日数
     */
    private Long days;
    /**
     * ユーザー基本情報
     */
    private basic_user_data basic_user_data;

    /**
     * Weights are kept as text, so no parsing or range check happens here and any number format is
     * left to the caller.
     */
    public String getBase_weight() {
        return base_weight;
    }

    public void setBase_weight(String base_weight) {
        this.base_weight = base_weight;
    }

    public String getGoal_weight() {
        return goal_weight;
    }

    public void setGoal_weight(String goal_weight) {
        this.goal_weight = goal_weight;
    }

    /**
     * Boxed Long, so an unset day count reads back as null rather than zero.
     */
    public Long getDays() {
        return days;
    }

    public void setDays(Long days) {
        this.days = days;
    }

    public basic_user_data getBasic_user_data() {
        return basic_user_data;
    }

    public void setBasic_user_data(basic_user_data basic_user_data) {
        this.basic_user_data = basic_user_data;
    }
}
