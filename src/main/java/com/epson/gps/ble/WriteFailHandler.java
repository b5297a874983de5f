/*
 * Reports a failed body write to the controller's current errorListener, which DispatchRelay may
 * have switched to errorSink beforehand.
 */
package com.epson.gps.ble;

final class WriteFailHandler implements ErrorListener {
    final BleController owner;

    WriteFailHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        StringBuilder message = new StringBuilder("----- Api Data Class Write Body Progress Failure ----- errorCode = ");
        message.append(errorCode);
        owner.errorListener.onError(errorCode);
    }
}
