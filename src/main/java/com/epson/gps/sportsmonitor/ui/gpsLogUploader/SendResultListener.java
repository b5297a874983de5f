/*
 * Serves as both result and cancel listener for one send request. Results go to the fragment's
 * device result handler. A cancel records the request's sequence number as uploaded and adds its
 * data as a list entry.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CancelListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.ble.BleCallbacks;

final class SendResultListener implements PositionListener, CancelListener {

    final FragmentGpsLogList fragment;

    private final int sequence;

    private final byte[] data;

    public SendResultListener(FragmentGpsLogList fragment, byte[] data, int sequence) {
        this.fragment = fragment;
        this.data = data;
        this.sequence = sequence;
    }

    @Override
    public void onResult(BleCallbacks state) {
        fragment.handleDeviceResult(state);
    }

    @Override
    public void onCancel() {
        // The sequence is the head index that UploadCallback2 posted the request for.
        fragment.uploadedIndices.add(Integer.valueOf(sequence));
        fragment.addEntry(data);
    }

}
