/*
 * Pairs a fixed item id (boxed Long) with a fixed goal value kept as text; both are null until
 * set.
 */
package com.epson.pulsenseview.entity.webrequest;

/**
 * 固定型項目
 */
public class fixed_item {
    /**
     * 固定型項目ID<br>
     */
    private Long fixed_item_id;
    /**
     * 固定の目標値
     */
    private String fixed_goal_value;

    public Long getFixed_item_id() {
        return fixed_item_id;
    }

    public void setFixed_item_id(Long fixed_item_id) {
        this.fixed_item_id = fixed_item_id;
    }

    /**
     * Returned as stored; no numeric conversion or validation happens in this class.
     */
    public String getFixed_goal_value() {
        return fixed_goal_value;
    }

    public void setFixed_goal_value(String fixed_goal_value) {
        this.fixed_goal_value = fixed_goal_value;
    }
}
