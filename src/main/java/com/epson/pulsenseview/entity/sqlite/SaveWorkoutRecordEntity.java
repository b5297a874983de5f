/*
 * Holds a workout record's row key, data index and summary bytes; setSummary stores the caller's
 * array itself, so later changes to that array show through getSummary.
 */
package com.epson.pulsenseview.entity.sqlite;

/**
 * sqliteのワークアウトのサマリーを保持するDTO
 */
public class SaveWorkoutRecordEntity {

    private Long _id;
    private Long dataIndex;
    private byte[] summary;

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

    public byte[] getSummary() {
        return summary;
    }

    public void setSummary(byte[] summary) {
        this.summary = summary;
    }
}
