package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;

import lombok.Data;

/**
 * The CPU times of one process from /proc/[pid]/stat (clock ticks).
 */
@Data
public class ProcCpuStat implements Serializable {
    private int pid;
    private String state;
    private long utime;
    private long stime;
    private int numThreads;

    public long getTotalProcCpuTime() {
        return utime + stime;
    }

    /** From the whitespace-split fields of the stat line: pid, state, utime, stime, num_threads. */
    public static ProcCpuStat makeProcCpuStat(String[] tokens) {
        ProcCpuStat item = new ProcCpuStat();
        item.setPid(Integer.parseInt(tokens[0]));
        item.setState(tokens[2]);
        item.setUtime(Long.parseLong(tokens[13]));
        item.setStime(Long.parseLong(tokens[14]));
        item.setNumThreads(Integer.parseInt(tokens[19]));
        return item;
    }

    /** now minus before; pid and state are those of now. */
    public static ProcCpuStat getDiffProcCpuStat(ProcCpuStat now, ProcCpuStat before) {
        ProcCpuStat diff = new ProcCpuStat();
        diff.setPid(now.getPid());
        diff.setState(now.getState());
        diff.setUtime(now.getUtime() - before.getUtime());
        diff.setStime(now.getStime() - before.getStime());
        diff.setNumThreads(now.getNumThreads());
        return diff;
    }
}
