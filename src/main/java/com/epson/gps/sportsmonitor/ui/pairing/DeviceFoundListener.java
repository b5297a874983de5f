/*
 * Receives scan results during pairing and adds each new device to the fragment's list, but only
 * while the fragment is scanning. At most three devices are listed. A repeat is detected with
 * DiscoveredDevice.equals, which compares local name and address. Adding the third device raises
 * the shared app-state flag.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.os.Bundle;

import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.common.device.StatusListener;

/**
 * 検出された機器
 *
 */
final class DeviceFoundListener implements StatusListener {
    final PairingFragment pairingFragment;

    DeviceFoundListener(PairingFragment pairingFragment) {
        this.pairingFragment = pairingFragment;
    }

    @Override
    public final void onStatus(PeripheralInfo device, Bundle extras) {
        if (this.pairingFragment.pairingState != PairingState.SCANNING) {
            return;
        }

        // Once three devices are listed, later results are dropped before any object is built.
        if (this.pairingFragment.deviceAdapter.getCount() >= 3) {
            return;
        }

        DiscoveredDevice found = new DiscoveredDevice(device, extras);

        for (int i = 0; i < this.pairingFragment.deviceAdapter.getCount(); i++) {
            if (found.equals(this.pairingFragment.deviceAdapter.itemAt(i))) {
                return;
            }
        }

        DeviceListAdapter adapter = pairingFragment.deviceAdapter;
        // The adapter's list is changed directly, so notifyDataSetChanged must follow for the
        // ListView to redraw.
        adapter.items.add(found);
        adapter.notifyDataSetChanged();

        // Runs after the add, so the flag is raised on the result that fills the third slot: with
        // 2 listed, one new device makes 3 and sets it.
        if (this.pairingFragment.deviceAdapter.getCount() >= 3) {
            this.pairingFragment.appState.setFlag(true);
        }
    }
}
