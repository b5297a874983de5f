/*
 * Backs out of a search page when run. Each search state maps to the page state before it:
 * PS100_Search goes to SelectDevice, PS500_Search goes to PS500_3of3, and PS600_Search goes to
 * PS600_4of4. Then the previous page is shown. The three checks run one after another, but no new
 * state is itself a search state, so at most one branch fires; in any other state nothing happens.
 */
package com.epson.pulsenseview.view.pairing;

class PairingDeviceSearchFragmentEx$2 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    public void run() {
        if (PairingDeviceSearchFragmentEx.PageState.PS100_Search.equals(this.fragment.mPageState)) {
            this.fragment.mPageState = PairingDeviceSearchFragmentEx.PageState.SelectDevice;
            this.fragment.showPreviousPage();
        }
        if (PairingDeviceSearchFragmentEx.PageState.PS500_Search.equals(this.fragment.mPageState)) {
            this.fragment.mPageState = PairingDeviceSearchFragmentEx.PageState.PS500_3of3;
            this.fragment.showPreviousPage();
        }
        if (PairingDeviceSearchFragmentEx.PageState.PS600_Search.equals(this.fragment.mPageState)) {
            this.fragment.mPageState = PairingDeviceSearchFragmentEx.PageState.PS600_4of4;
            this.fragment.showPreviousPage();
        }
    }

    PairingDeviceSearchFragmentEx$2(final PairingDeviceSearchFragmentEx fragment) {
        this.fragment = fragment;
    }
}
