/*
 * Exposed as connectErrorRelay; forwards codes to owner.errorListener, which is read at call time,
 * so a later operation that replaces that field redirects it.
 */
package com.epson.gps.ble;

final class ConnectErrorRelay2 implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        this.owner.errorListener.onError(errorCode);
    }
    
    ConnectErrorRelay2(PeripheralController owner) {
        this.owner = owner;
    }
    
    final PeripheralController owner;
}
