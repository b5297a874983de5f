/*
 * Holds one body fat entry with id, date and value, all as strings.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebBodyFatRecordEntity implements Serializable {
    private String id;
    private String date;
    private String value;
}
