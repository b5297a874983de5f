/*
 * Stored account profile row: birth date, email, language, country, time zone, date-time format,
 * sex, unit system, time style and login id, all as text, plus the row id and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkAccountRecordEntity implements Serializable {
    private Long _id;
    private String dateOfBirth;
    private String emailAddress;
    private String language;
    private String country;
    private String timeZone;
    private String dateTimeFormat;
    private String sex;
    private String unitSystem;
    private String timeStyle;
    private String loginId;
    private Long createdAt;
    private Long updatedAt;
}
