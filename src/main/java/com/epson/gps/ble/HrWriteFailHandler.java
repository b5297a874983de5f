/*
 * Sends each failure of the result step straight to errorSink, bypassing errorListener, whichever
 * listener DispatchRelay has made active.
 */
package com.epson.gps.ble;

final class HrWriteFailHandler implements ErrorListener {
    final BleController owner;

    HrWriteFailHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        StringBuilder message = new StringBuilder("----- Api Data Class Write Body HR-Ready Progress Failure ----- errorCode = ");
        message.append(errorCode);
        owner.errorSink.onError(errorCode);
    }
}
