package com.epson.gps.ble;

final class HrWriteFailHandler implements ErrorListener {
    final BleController owner;

    private HrWriteFailHandler(BleController owner) {
        this.owner = owner;
    }

    HrWriteFailHandler(BleController owner, byte marker) {
        this(owner);
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        StringBuilder message = new StringBuilder("----- Api Data Class Write Body HR-Ready Progress Failure ----- errorCode = ");
        message.append(errorCode);
        // Reports to errorSink, not errorListener. The two are the same only after DispatchRelay
        // swapped them.
        owner.errorSink.onError(errorCode);
    }
}
