/*
 * Holds one snapshot of system CPU counters. It offers a total and a counter-by-counter difference
 * between two snapshots, used to measure an interval.
 */
package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * The counters of the aggregate "cpu" line of /proc/stat (clock ticks), read at createDate.
 */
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

    public long getTotalCpuTime() {
        // Casting user to long first makes the whole sum long, so large tick counts do not wrap at
        // the int limit. Any null counter throws NullPointerException when unboxed.
        return (long) user + nice + iowait + system + idle + irq + softirq + steal;
    }

    /** Counter by counter, now minus before. */
    public static CpuStat getDiffCpuStat(CpuStat now, CpuStat before) {
        // Each counter is subtracted as an int, so user 1500 now and 1200 before gives 300;
        // passing the snapshots in the other order gives negative counts.
        CpuStat diff = new CpuStat();
        diff.setCreateDate(now.getCreateDate());
        diff.setUser(now.getUser() - before.getUser());
        diff.setNice(now.getNice() - before.getNice());
        diff.setIowait(now.getIowait() - before.getIowait());
        diff.setSystem(now.getSystem() - before.getSystem());
        diff.setIdle(now.getIdle() - before.getIdle());
        diff.setIrq(now.getIrq() - before.getIrq());
        diff.setSoftirq(now.getSoftirq() - before.getSoftirq());
        diff.setSteal(now.getSteal() - before.getSteal());
        return diff;
    }
}
