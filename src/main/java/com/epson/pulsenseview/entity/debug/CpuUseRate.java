/*
 * Value holder for one interval's CPU usage. It holds the system and process tick totals plus
 * per-counter, overall and process shares, all settable through Lombok's @Data.
 */
package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Shares of the CPU time of one sampling interval (0 to 1).
 */
@Data
public class CpuUseRate implements Serializable {
    private Date createDate;
    private long totalCpuTime;
    private long totalProcCpuTime;
    private float user;
    private float nice;
    private float iowait;
    private float system;
    private float idle;
    private float irq;
    private float softirq;
    private float steal;
    private float total;
    private float procUser;
    private float procSystem;
    private float procTotal;
}
