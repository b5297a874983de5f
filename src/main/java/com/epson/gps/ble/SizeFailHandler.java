/*
 * Handles failures of the size query for the current readData category. An invalid-index error on
 * 28945, 28960, 28961, 28976, 28977, 28992 or 28993 becomes a size of 0 sent to sizeListener, with
 * the current apiCode and apiSubCode. Any other error, or any other category, goes to
 * errorListener unchanged.
 */
package com.epson.gps.ble;

final class SizeFailHandler implements ErrorListener {
    final BleController owner;

    SizeFailHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        boolean useDirect = true;
        if (errorCode == ErrorCode2.DCLS_ERR_INVALID_INDEX) {
            switch (owner.apiCode) {
                case 28945:
                case 28960:
                case 28961:
                case 28976:
                case 28977:
                case 28992:
                case 28993:
                    useDirect = false;
                    break;
                default:
                    break;
            }
        }
        if (!useDirect) {
            owner.sizeListener.onValue(owner.apiCode, owner.apiSubCode, 0);
        } else {
            StringBuilder message = new StringBuilder("----- Api Data Class Size Result Failure ----- errorCode = ");
            message.append(errorCode);
            owner.errorListener.onError(errorCode);
        }
    }
}
