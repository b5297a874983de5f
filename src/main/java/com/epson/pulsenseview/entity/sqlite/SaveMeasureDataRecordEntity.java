/*
 * Holds one stored measurement record: a row key, a data index, one byte array and two timestamps,
 * each with a plain getter and setter.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * sqliteの測定データ保存用のDTO
 */
public class SaveMeasureDataRecordEntity {

    private Long _id;
    private Long dataIndex;
    /**
     * The array is kept by reference: getSummaryAndLog returns the same array passed to
     * setSummaryAndLog, so writing into it from either side changes the value held here.
     */
    private byte[] summaryAndLog;
    private Long createdAt;
    private Long updatedAt;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Long dataIndex) {
        this.dataIndex = dataIndex;
    }

    public byte[] getSummaryAndLog() {
        return summaryAndLog;
    }

    public void setSummaryAndLog(byte[] summaryAndLog) {
        this.summaryAndLog = summaryAndLog;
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
