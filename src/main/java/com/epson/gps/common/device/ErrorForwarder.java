/*
 * Wraps the reported ErrorCode2 in a one-element array and posts it as M_ON_ERROR. MessageHandler
 * unpacks objs[0] and calls GpsController.onError on the worker looper thread.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.ErrorCode2;

/**
 * エラー通知をメッセージキューへ転送する。
 *  @see com.epson.gps.common.device.GpsController
 */
final class ErrorForwarder implements ErrorListener {

    final GpsController controller;

    ErrorForwarder(final GpsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(final ErrorCode2 errorCode2) {
        controller.handler.obtainMessage(MessageHandler.M_ON_ERROR,
                new Object[]{errorCode2}).sendToTarget();
    }
}
