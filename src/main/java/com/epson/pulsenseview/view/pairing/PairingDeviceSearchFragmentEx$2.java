package com.epson.pulsenseview.view.pairing;

/**
 * Steps back from a search page: PS100_Search goes to SelectDevice, PS500_Search to PS500_3of3,
 * PS600_Search to PS600_4of4. Each new state is no search state, so at most one branch runs.
 */
class PairingDeviceSearchFragmentEx$2 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;
    public void run() {
        if (PairingDeviceSearchFragmentEx.PageState.PS100_Search.equals(this.this$0.mPageState)) {
            this.this$0.mPageState = PairingDeviceSearchFragmentEx.PageState.SelectDevice;
            this.this$0.showPreviousPage();
        }
        if (PairingDeviceSearchFragmentEx.PageState.PS500_Search.equals(this.this$0.mPageState)) {
            this.this$0.mPageState = PairingDeviceSearchFragmentEx.PageState.PS500_3of3;
            this.this$0.showPreviousPage();
        }
        if (PairingDeviceSearchFragmentEx.PageState.PS600_Search.equals(this.this$0.mPageState)) {
            this.this$0.mPageState = PairingDeviceSearchFragmentEx.PageState.PS600_4of4;
            this.this$0.showPreviousPage();
        }
    }

    PairingDeviceSearchFragmentEx$2(final PairingDeviceSearchFragmentEx this$0) {
        this.this$0 = this$0;
    }
}
