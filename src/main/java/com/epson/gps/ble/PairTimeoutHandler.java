package com.epson.gps.ble;

final class PairTimeoutHandler implements DeviceListener {
    final BleController owner;

    private PairTimeoutHandler(BleController owner) {
        this.owner = owner;
    }

    PairTimeoutHandler(BleController owner, byte marker) {
        this(owner);
    }

    @Override
    public final void onDevice(PeripheralInfo peripheral) {
        // Success runs owner.timeoutTask, which must already be set.
        owner.timeoutTask.onComplete();
    }
}
