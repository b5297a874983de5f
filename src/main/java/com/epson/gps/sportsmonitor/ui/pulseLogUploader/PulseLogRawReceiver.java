/*
 * Turns streamed device data into typed results. onData ignores every chunk except the last and
 * drops it while the fragment is blocked. CommandFactory then builds the parser for the id, and
 * the parsed packet goes to the subclass's onResult.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.data.Packet;
import com.epson.gps.common.device.DataListener;
import com.epson.gps.common.callback.ResultCallback2;

abstract class PulseLogRawReceiver<T extends Packet<?>>
        extends AbstractResultHandler
        implements ResultCallback2<T>, DataListener {
    final PulseLogUploadFragment fragment;

    PulseLogRawReceiver(final PulseLogUploadFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public final void onData(final int id, final byte[] bytes, final int offset,
            final boolean last) {
        if (!last) return;
        if (fragment.isBlocked()) return;
        //noinspection unchecked
        onResult((T) CommandFactory.create(id).parse(bytes));
    }
}
