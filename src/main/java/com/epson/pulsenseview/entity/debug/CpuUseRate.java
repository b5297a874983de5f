package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;

import lombok.Data;

@Data
public class CpuUseRate implements Serializable {
    private Long totalCpuTime;
    private Long totalProcCpuTime;
    private Float procTotal;
    private int total;
    private String user;
    private String system;
    private String nice;
    private String idle;
    private String iowait;
    private String irq;
    private String softirq;
    private String steal;
    private String procUser;
    private String procSystem;
}
