/*
 * Works as a watchdog on the fragment's Timer: each run logs when receiveUpdateMeter was not
 * called since the previous run, then clears the flag for the next period. Both methods
 * synchronize on the task, so a set and a check-and-clear never interleave.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.TimerTask;

class LogTimerTask extends TimerTask {

    LogTimerTask(RtHeartrateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public synchronized void receiveUpdateMeter() {
        receiveUpdateMeter = true;
    }

    @Override
    public synchronized void run() {
        if (!receiveUpdateMeter) {
            LogUtils.f("LogTimerTask#run: UpdateMeter Notification has not come for 10 seconds.");
        }
        receiveUpdateMeter = false;
    }

    private boolean receiveUpdateMeter = false;
    final private RtHeartrateFragment fragment;
}
