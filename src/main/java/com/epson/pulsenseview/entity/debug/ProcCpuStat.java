package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProcCpuStat implements Serializable {
    private String pid;
    private ProcCpuStat diffProcCpuStat;
    private long totalProcCpuTime;
    private String utime;
    private String stime;
    private String state;
    private String numThreads;
}
