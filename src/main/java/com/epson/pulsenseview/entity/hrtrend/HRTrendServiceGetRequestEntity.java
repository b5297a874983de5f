/*
 * Serializable Lombok holder for an HR trend query: a from/to date range, limit and offset paging
 * values, and an order string.
 */
package com.epson.pulsenseview.entity.hrtrend;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class HRTrendServiceGetRequestEntity implements Serializable {
    private Date from;
    private Date to;
    /**
     * Limit and offset are primitive ints, so if unset they read as 0 rather than null.
     */
    private int limit;
    private int offset;
    private String order;
}
