package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;

import lombok.Data;

/**
 * One point of the CPU history: time since start (ms), process id and the app/system CPU shares.
 */
@Data
public class SysItem implements Serializable {
    private long time;
    private int pid;
    private float appCpuUsedRate;
    private float sysCpuUsedRate;
}
