/*
 * Used by sendData as the error listener for requestData; forwards codes to owner.errorListener,
 * which sendData sets just before the request.
 */
package com.epson.gps.ble;

final class DeviceRelay implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        this.owner.errorListener.onError(errorCode);
    }

    DeviceRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
