/*
 * Holds one heart-rate trend entry: id, day, memo and physical condition, all as strings.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebHRTrendEntity implements Serializable {
    private String id;
    private String day;
    private String memo;
    private String physical_cond;
}
