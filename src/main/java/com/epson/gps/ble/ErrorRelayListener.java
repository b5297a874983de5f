package com.epson.gps.ble;

/**
 * Forwards every error code unchanged to owner.errorListener.
 */
final class ErrorRelayListener implements ErrorListener {

    @Override
    public final void onError(ErrorCode2 code) {
        owner.errorListener.onError(code);
    }

    private ErrorRelayListener(BleController owner) {
        this.owner = owner;
    }

    ErrorRelayListener(BleController owner, byte ignored) {
        this(owner);
    }

    final BleController owner;
}
