package com.epson.pulsenseview.entity.debug;

import java.util.Date;
import java.io.Serializable;

import lombok.Data;

@Data
public class CpuStat implements Serializable {
    private Date createDate;
    private Integer user;
    private Integer nice;
    private Integer iowait;
    private Integer system;
    private Integer idle;
    private Integer irq;
    private Integer softirq;
    private Integer steal;
    private CpuStat diffCpuStat;
    private long totalCpuTime;
}
