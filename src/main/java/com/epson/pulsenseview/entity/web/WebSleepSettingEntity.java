/*
 * Holds the sleep schedule setting as three strings: enable flag, start time and end time.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebSleepSettingEntity implements Serializable {
    private String enable_flag;
    private String start_time;
    private String end_time;
}
