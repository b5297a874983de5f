/*
 * Holds the user profile: id, name, flag strings for diet advice and mail receipt, several
 * timestamps as strings, and a picture as raw bytes.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkProfileRecordEntity implements Serializable {
    private Long _id;
    private String userId;
    private String userName;
    private String dietAdviceFlag;
    private String mailReceiptFlag;
    private String mailReceiptTimestamp;
    private String serviceStartingDate;
    private String lastLoginTimestamp;
    private byte[] pic;
    private Long createdAt;
    private Long updatedAt;
}
