/*
 * Stored sleep summary row holding the raw summary bytes with their data index and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class SaveSleepSummaryRecordEntity implements Serializable {
    private Long _id;
    private byte[] summary;
    private Long dataIndex;
    private Long createdAt;
    private Long updatedAt;
}
