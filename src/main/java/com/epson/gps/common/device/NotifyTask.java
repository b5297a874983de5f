/*
 * Captures the state's cancelListener when constructed and calls onCancel on it when run, so a
 * later state reset cannot lose it.
 */
package com.epson.gps.common.device;

/**
 *  キャンセルリスナーへ通知する。
 *  @see com.epson.gps.common.device.DeviceCommunicator
 */
final class NotifyTask implements Runnable {

    final DeviceCommunicator communicator;

    private final CancelListener listener;

    NotifyTask(final DeviceCommunicator communicator) {
        this.communicator = communicator;

        this.listener = communicator.state.cancelListener;
    }

    @Override
    public final void run() {
        listener.onCancel();
    }
}
