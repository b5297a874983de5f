/*
 * Serializable Lombok holder for an HR trend update: the entry id with its date, memo and
 * physical-condition string.
 */
package com.epson.pulsenseview.entity.hrtrend;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class HRTrendServiceUpdateRequestEntity implements Serializable {
    private String id;
    private Date date;
    private String memo;
    private String physicalCond;
}
