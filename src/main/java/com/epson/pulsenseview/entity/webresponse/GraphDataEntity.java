/*
 * Carries an int code, an int array status_code, one current_data value and an array of goal_data
 * values, all stored and returned exactly as given.
 */
package com.epson.pulsenseview.entity.webresponse;

/**
 * グラフデータ取得エンティティ
 */
public class GraphDataEntity {

    private int code;
    /**
     * The getter hands back this same array object, so a change a caller makes through it shows up
     * in this entity too.
     */
    private int[] status_code;
    private current_data current_data;
    private goal_data[] goal_data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int[] getStatus_code() {
    	return status_code;
    }

    public void setStatus_code(int[] status_code) {
    	this.status_code = status_code;
    }

    public current_data getCurrent_data() {
    	return current_data;
    }

    public void setCurrent_data(current_data currentData) {
    	this.current_data = currentData;
    }

    public goal_data[] getGoal_data() {
    	return goal_data;
    }

    public void setGoal_data(goal_data[] goal_data) {
    	this.goal_data = goal_data;
    }

}
