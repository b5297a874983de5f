/*
 * Turns a BLE completion callback into an M_ON_READY message, so GpsController.onReady runs on the
 * controller's worker looper thread instead of the thread that reported completion.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.CompletionListener;

/**
 * 完了通知をメッセージキューへ転送する。
 *  @see com.epson.gps.common.device.GpsController
 */
final class CompletionForwarder implements CompletionListener {

    final GpsController controller;

    CompletionForwarder(final GpsController controller) {
        this.controller = controller;
    }

    /**
     * 処理が完了した場合にイベントが投げられる
     */
    @Override
    public final void onComplete() {
        controller.handler.obtainMessage(MessageHandler.M_ON_READY).sendToTarget();
    }
}
