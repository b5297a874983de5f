/*
 * Serializable Lombok holder for adding an HR trend entry: a date, a memo and a physical-condition
 * string.
 */
package com.epson.pulsenseview.entity.hrtrend;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class HRTrendServiceAddRequestEntity implements Serializable {
    private Date date;
    private String memo;
    private String physicalCond;
}
