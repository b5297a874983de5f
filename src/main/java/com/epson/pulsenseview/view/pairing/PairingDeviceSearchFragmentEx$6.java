package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Shows or hides the loading indicator. It touches views, so it must run on the UI thread.
 */
class PairingDeviceSearchFragmentEx$6 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;
    final boolean val$isShow;
    public void run() {
        LogUtils.d(LogUtils.m() + " isShow = " + this.val$isShow + ":mPageState=" + String.valueOf(this.this$0.mPageState));
        if (this.val$isShow) {
            this.this$0.aq.id(R.id.loading).visible();
        } else {
            this.this$0.aq.id(R.id.loading).invisible();
        }
    }

    PairingDeviceSearchFragmentEx$6(final PairingDeviceSearchFragmentEx this$0, final boolean val$isShow) {
        this.this$0 = this$0;
        this.val$isShow = val$isShow;
    }
}
