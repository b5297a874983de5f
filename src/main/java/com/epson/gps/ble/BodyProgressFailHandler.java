/*
 * Handles read failures for the controller's current readData request, using apiCode, apiSubCode
 * and timeoutMillis to reshape the error. An invalid offset on categories 28960, 28961, 28976,
 * 28992 or 28993 is reported to readDataListener as a completed read with data 0, not as an error.
 * An invalid index on those categories, with a sub-code in range and a nonzero timeoutMillis,
 * becomes an invalid-size error. Every other case reaches errorListener unchanged.
 */
package com.epson.gps.ble;

final class BodyProgressFailHandler implements ErrorListener {
    final BleController owner;

    BodyProgressFailHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        boolean useDirect = true;
        boolean offsetPastEnd = errorCode == ErrorCode2.DCLS_ERR_INVALID_OFFSET
                && (owner.apiCode == 28960
                || owner.apiCode == 28961
                || owner.apiCode == 28976
                || owner.apiCode == 28992
                || owner.apiCode == 28993);

        if (offsetPastEnd) {
            useDirect = false;
        }

        if (errorCode == ErrorCode2.DCLS_ERR_INVALID_INDEX) {
            boolean firstGroup = owner.apiCode == 28960 || owner.apiCode == 28961;
            if (firstGroup) {
                // Example: apiCode 28960, apiSubCode 3 and timeoutMillis 500 turn the error into
                // DCLS_ERR_INVALID_SIZE, while apiSubCode 5 leaves it unchanged.
                boolean inRange = owner.apiSubCode >= 0 && owner.apiSubCode <= 4 && owner.timeoutMillis != 0;
                if (inRange) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_SIZE;
                }
            } else if (owner.apiCode == 28976) {
                boolean inRange = owner.apiSubCode >= 0 && owner.apiSubCode <= 2 && owner.timeoutMillis != 0;
                if (inRange) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_SIZE;
                }
            } else if (owner.apiCode == 28992 || owner.apiCode == 28993) {
                boolean inRange = owner.apiSubCode >= 0 && owner.apiSubCode <= 2 && owner.timeoutMillis != 0;
                if (inRange) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_SIZE;
                }
            }
        }

        if (!useDirect) {
            owner.readDataListener.onData(owner.apiCode, owner.apiSubCode, 0, true);
        } else {
            StringBuilder message = new StringBuilder("----- Api Data Class Body Progress Failure ----- errorCode = ");
            message.append(errorCode);
            owner.errorListener.onError(errorCode);
        }
    }
}
