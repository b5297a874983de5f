/*
 * Stored event marker row: daytime as text, data index, pulse, status, row id and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class SaveEventMarkerRecordEntity implements Serializable {
    private String daytime;
    private Long _id;
    private Long dataIndex;
    private Long pulse;
    private String status;
    private Long createdAt;
    private Long updatedAt;
}
