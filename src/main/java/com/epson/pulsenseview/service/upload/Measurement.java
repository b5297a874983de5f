package com.epson.pulsenseview.service.upload;

/**
 * Sums the time spent waiting for BLE between bleBegin and bleEnd (ms).
 */
class Measurement {
    private long bleTime;
    private long bleBeginAt;

    void bleClear() {
        bleTime = 0;
    }

    void bleBegin() {
        bleBeginAt = System.currentTimeMillis();
    }

    void bleEnd() {
        bleTime += System.currentTimeMillis() - bleBeginAt;
    }

    long getBleTime() {
        return bleTime;
    }
}
