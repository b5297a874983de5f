/*
 * Plain holder for one record: an _id, an alarm number, five String fields and two Long
 * timestamps, each with only a getter and setter. Every field starts null, and no setter checks or
 * converts its value.
 */
package com.epson.pulsenseview.entity.sqlite;

public class WorkAlarmSettingRecordEntity {
    /**
     * Without an equals or hashCode override, two instances are equal only when they are the same
     * object.
     */
    private Long _id;
    private Long alarmNo;
    /**
     * The flags and alarm time stay raw Strings; nothing here parses them or checks their format.
     */
    private String enableFlag;
    private String alarmTime;
    private String moveDay;
    private String checkWindow;
    private String deleteFlag;
    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getAlarmNo() {
        return alarmNo;
    }

    public void setAlarmNo(Long alarmNo) {
        this.alarmNo = alarmNo;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getMoveDay() {
        return moveDay;
    }

    public void setMoveDay(String moveDay) {
        this.moveDay = moveDay;
    }

    public String getCheckWindow() {
        return checkWindow;
    }

    public void setCheckWindow(String checkWindow) {
        this.checkWindow = checkWindow;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
