package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the tapped bar's device to the first bar and shifts the others down. Example: bars A,B,C
 * with C tapped become C,A,B.
 */
class PairingDeviceSearchFragmentEx$4 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;
    final PairingDeviceBar val$finalBar;
    public void run() {
        // Holds the fragment's lock while curDevices is read and rewritten.
        synchronized (this.this$0) {
            if (this.this$0.curDevices == null || this.this$0.curDevices.isEmpty()) {
                return;
            }
            final List<Peripheral> list = new ArrayList<Peripheral>();

            for (final PairingDeviceBar bar : this.this$0.curDevices) {
                list.add(bar.getPeripheral());
            }
            // Move the chosen device to the top of the list
            list.remove(this.val$finalBar.getPeripheral());
            list.add(0, this.val$finalBar.getPeripheral());

            for (int i = 0; i < this.this$0.curDevices.size(); ++i) {
                ((PairingDeviceBar)this.this$0.curDevices.get(i)).updatePeripheral(list.get(i));
            }
            // The first bar is then bolded.
            if (this.this$0.curDevices.isEmpty() == false) {
                ((PairingDeviceBar)this.this$0.curDevices.get(0)).setBold();
            }
        }
    }

    PairingDeviceSearchFragmentEx$4(final PairingDeviceSearchFragmentEx this$0, final PairingDeviceBar val$finalBar) {
        this.this$0 = this$0;
        this.val$finalBar = val$finalBar;
    }
}
