package com.epson.gps.ble.connection;

import com.epson.gps.ble.CompletionListener;

/**
 * Routes a finished command to the receiver chosen by session.state, then sets state back to 0. A
 * repeated completion then delivers nothing.
 */
final class ResultDispatcher implements CompletionListener {
    final ConnectionManager session;

    private ResultDispatcher(ConnectionManager manager) {
        this.session = manager;
    }

    ResultDispatcher(ConnectionManager manager, byte marker) {
        this(manager);
    }

    @Override
    public final void onComplete() {
        synchronized(this) {
            this.session.retryTimer.cancel();
            switch(this.session.state) {
                case 1:
                    ConnectionManager.bleDevice.onResult(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.payloadSize);
                    break;
                case 2:
                    ConnectionManager.dataSession.onResult(ConnectionManager.buffer);
                    break;
                case 3:
                    // Cases 3 and 4 report the absolute position bufferPos plus bufferOffset and
                    // differ only in the final flag.
                    ConnectionManager.dataWriter.onResult(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.bufferPos + ConnectionManager.bufferOffset, false);
                    break;
                case 4:
                    ConnectionManager.dataWriter.onResult(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.bufferPos + ConnectionManager.bufferOffset, true);
                    break;
                case 5:
                    ConnectionManager.bleAdapter.onResult(ConnectionManager.commandType, ConnectionManager.values);
                    break;
                case 6:
                    // Case 6 falls through to the shared break. States 7, 8, 9 and unknown ones
                    // deliver nothing.
                    ConnectionManager.pendingListener.onResult();
                case 7:
                case 8:
                case 9:
                default:
                    break;
                case 10:
                    ConnectionManager.callback.onResult();
                    break;
                case 11:
                    ConnectionManager.errorCallback.onResult();
                    break;
                case 20:
                    // State 20 reports the stored lastError instead of a result.
                    this.session.errorListener.onError(this.session.lastError);
            }

            this.session.state = 0;
        }
    }
}
