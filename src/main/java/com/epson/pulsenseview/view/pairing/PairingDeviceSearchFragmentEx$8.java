package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.ble.helper.BleActivationHelper;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.OnClickStopper;

/**
 * Activation result for the device val$uuid. The click lock is released for every result.
 */
class PairingDeviceSearchFragmentEx$8 implements BleActivationHelper.Callback {
    final PairingDeviceSearchFragmentEx this$0;
    final String val$uuid;
    @Override
    public void onActivationComplete(final LocalError result) {
        OnClickStopper.unlock();
        // The uuid is stored only on success. Cancel and other errors take separate paths.
        if (result == LocalError.ERROR_NONE) {
            this.this$0.saveStoredUuid(this.val$uuid);
            this.this$0.openSuccessFragment();
        } else if (result == LocalError.ACTIVATION_CANCELED) {
            this.this$0.cancel(result);
        } else {
            this.this$0.openFailFragment(result);
        }
    }

    PairingDeviceSearchFragmentEx$8(final PairingDeviceSearchFragmentEx this$0, final String val$uuid) {
        this.this$0 = this$0;
        this.val$uuid = val$uuid;
    }
}
