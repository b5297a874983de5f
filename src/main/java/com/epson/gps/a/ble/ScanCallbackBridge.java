/*
 * Adapts Android's ScanCallback to BleScanner. Each single scan result is unpacked into the
 * device, its signal strength and the raw advertisement bytes, then passed to the listener given
 * at construction.
 */
package com.epson.gps.a.ble;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

final class ScanCallbackBridge extends ScanCallback {

    final BleScanner listener;

    ScanCallbackBridge(BleScanner aListener) {

        listener = aListener;

    }

    @Override
    public final void onScanResult(int aCallbackType, ScanResult aResult) {

        super.onScanResult(aCallbackType, aResult);

        listener.onLeScan(aResult.getDevice(), aResult.getRssi(), aResult.getScanRecord().getBytes());

    }

    /**
     * Batched results and scan failures go only to the superclass, so the listener never hears
     * about them.
     */
    @Override
    public final void onBatchScanResults(List<ScanResult> aResults) {

        super.onBatchScanResults(aResults);

    }

    @Override
    public final void onScanFailed(int aErrorCode) {
        super.onScanFailed(aErrorCode);
    }
}
