/*
 * Moves the device of a tapped row to the top of the device list, then bolds the top row. The rows
 * themselves stay in place; each row is given a different device through updatePeripheral.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import java.util.ArrayList;
import java.util.List;

class PairingDeviceSearchFragmentEx$4 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    final PairingDeviceBar tappedBar;
    public void run() {
        // Holds the fragment's monitor for the whole pass, so other code that locks the fragment
        // cannot change curDevices partway through.
        synchronized (this.fragment) {
            if (this.fragment.curDevices == null || this.fragment.curDevices.isEmpty()) {
                return;
            }
            final List<Peripheral> list = new ArrayList<Peripheral>();

            for (final PairingDeviceBar bar : this.fragment.curDevices) {
                list.add(bar.getPeripheral());
            }
            // Move the chosen device to the top of the list
            list.remove(this.tappedBar.getPeripheral());
            // Example: rows show A, B, C and C is tapped; the list becomes [A, B] and then [C, A,
            // B]. The rows then show C, A and B, so the tapped row object itself now holds B.
            list.add(0, this.tappedBar.getPeripheral());

            for (int i = 0; i < this.fragment.curDevices.size(); ++i) {
                // Each row gets the device at its own index in the reordered list, so the list
                // must be exactly as long as curDevices.
                this.fragment.curDevices.get(i).updatePeripheral(list.get(i));
            }
            if (this.fragment.curDevices.isEmpty() == false) {
                this.fragment.curDevices.get(0).setBold();
            }
        }
    }

    PairingDeviceSearchFragmentEx$4(final PairingDeviceSearchFragmentEx fragment, final PairingDeviceBar tappedBar) {
        this.fragment = fragment;
        this.tappedBar = tappedBar;
    }
}
