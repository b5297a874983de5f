/*
 * Same as PulseLogRawReceiver, but built on AbstractStatusHandler. It drops the final chunk when
 * the fragment is stopped rather than blocked.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.data.Packet;
import com.epson.gps.common.device.DataListener;
import com.epson.gps.common.callback.ResultCallback2;

abstract class PulseLogRawReceiverAlt<T extends Packet<?>>
        extends AbstractStatusHandler
        implements ResultCallback2<T>, DataListener {
    final PulseLogUploadFragment fragment;

    PulseLogRawReceiverAlt(final PulseLogUploadFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public final void onData(final int id, final byte[] bytes, final int offset,
            final boolean last) {
        if (!last) return;
        // Only isStopped is checked here; a blocked fragment still receives the parsed result.
        if (fragment.isStopped()) return;
        //noinspection unchecked
        onResult((T) CommandFactory.create(id).parse(bytes));
    }
}
