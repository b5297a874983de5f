/*
 * Holds account settings as snake_case strings: login id, email, language, time zone, date-time
 * format, country, sex, birth date, unit system and time style.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebAccountEntity implements Serializable {
    private String login_id;
    private String email_address;
    private String language;
    private String time_zone;
    private String date_time_format;
    private String country;
    private String sex;
    private String date_of_birth;
    private String unit_system;
    private String time_style;
}
