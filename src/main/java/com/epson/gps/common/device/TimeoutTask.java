/*
 * Runs on the Timer thread created by scheduleTimeout and only posts M_ON_STOP, so onStop executes
 * on the controller's worker looper.
 */
package com.epson.gps.common.device;

import java.util.TimerTask;

/**
 * タイムアウトをメッセージキューへ通知する。
 *  @see com.epson.gps.common.device.GpsController
 */
final class TimeoutTask extends TimerTask {

    final GpsController controller;

    TimeoutTask(final GpsController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.handler.obtainMessage( MessageHandler.M_ON_STOP ).sendToTarget();
    }
}
