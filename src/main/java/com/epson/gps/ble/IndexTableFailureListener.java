/*
 * Handles an index-table failure on BleController by building a message string that names the
 * error code, then forwarding the code unchanged to owner.errorListener.
 */
package com.epson.gps.ble;

final class IndexTableFailureListener implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        StringBuilder tag = new StringBuilder();
        tag.append("----- Api Index Table Result Failure ----- errorCode = ");
        tag.append(errorCode);
        owner.errorListener.onError(errorCode);
    }

    IndexTableFailureListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
