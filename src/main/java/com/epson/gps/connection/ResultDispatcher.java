/*
 * Completion callback that cancels the session's retry timer and then reports the finished
 * operation to the listener chosen by session.state. It reads results from ConnectionManager's
 * static fields and finally clears the state to 0.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.CompletionListener;

final class ResultDispatcher implements CompletionListener {
    final ConnectionManager session;

    ResultDispatcher(ConnectionManager manager) {
        this.session = manager;
    }

    @Override
    public final void onComplete() {
        // Locks this dispatcher, so completions delivered through the same instance don't
        // interleave.
        synchronized(this) {
            this.session.retryTimer.cancel();
            switch(this.session.state) {
                case 1:
                    ConnectionManager.valueListener.onValue(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.payloadSize);
                    break;
                case 2:
                    ConnectionManager.bytesListener.onBytes(ConnectionManager.buffer);
                    break;
                case 3:
                    // States 3 and 4 report the same data at position bufferPos plus bufferOffset
                    // and differ only in the final flag, which is false for 3 and true for 4.
                    ConnectionManager.dataListener.onData(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.bufferPos + ConnectionManager.bufferOffset, false);
                    break;
                case 4:
                    ConnectionManager.dataListener.onData(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.bufferPos + ConnectionManager.bufferOffset, true);
                    break;
                case 5:
                    ConnectionManager.indexTableListener.onIndexTable(ConnectionManager.commandType, ConnectionManager.values);
                    break;
                case 6:
                    // Falls through into the empty cases, which only break.
                    ConnectionManager.pendingListener.onComplete();
                case 7:
                case 8:
                case 9:
                default:
                    break;
                case 10:
                    ConnectionManager.callback.onComplete();
                    break;
                case 11:
                    ConnectionManager.disconnectCallback.onComplete();
                    break;
                case 20:
                    this.session.errorListener.onError(this.session.lastError);
            }

            // With state 0, a repeated completion matches no case and reports nothing until a new
            // state is set.
            this.session.state = 0;
        }
    }
}
