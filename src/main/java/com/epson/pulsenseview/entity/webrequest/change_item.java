/*
 * Pairs a change item id (boxed Long) with its base goal value kept as text; both are null until
 * set.
 */
package com.epson.pulsenseview.entity.webrequest;

/**
 * 変化型項目
 */
public class change_item {
    /**
     * 変化型項目ID<br>
     */
    private Long change_item_id;
    /**
     * 基準となる目標値
     */
    private String base_goal_value;

    public Long getChange_item_id() {
        return change_item_id;
    }

    public void setChange_item_id(Long change_item_id) {
        this.change_item_id = change_item_id;
    }

    /**
     * The goal value stays a string, so any numeric parsing is left to callers.
     */
    public String getBase_goal_value() {
        return base_goal_value;
    }

    public void setBase_goal_value(String base_goal_value) {
        this.base_goal_value = base_goal_value;
    }
}
