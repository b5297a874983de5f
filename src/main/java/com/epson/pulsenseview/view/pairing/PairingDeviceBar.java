/*
 * Shows one found device as a row holding its name and a pairing button, and passes a button tap
 * on to the search fragment that owns the row. The device comes from the "peripheral" argument, or
 * from a device handed to updatePeripheral while no view existed, which takes priority. The name
 * is drawn bold when the device is bonded, or when setBold was called since the last view
 * creation. updatePeripheral and setBold change the screen at once when the view exists. They also
 * store pending values that the next onCreateView uses once and then clears.
 */
package com.epson.pulsenseview.view.pairing;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

/**
 * A fragment showing one found device with its pairing button.
 *
 */
public class PairingDeviceBar extends BaseFragment {

    /**
     * Stays null until onCreateView runs; updatePeripheral and setBold test it to tell whether
     * there is a view to update right away.
     */
    private AQuery aq;
    private Peripheral peripheral;
    // Pending values, applied when the view is created next and then cleared
    private Peripheral pendingPeripheral = null;
    /**
     * A Boolean rather than a boolean, so null means bold was never requested; only a true value
     * is ever read.
     */
    private Boolean pendingBold = null;

    public Peripheral getPeripheral() {
        return peripheral;
    }
    public void setPeripheral(final Peripheral peripheral) {
        this.peripheral = peripheral;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
        final View bar = inflater.inflate(R.layout.view_device_bar, container,false);

        final FragmentActivity activity = this.getActivity();
        this.aq = new AQuery(activity, bar);


        final Bundle args = this.getArguments();
        // A pending device takes priority over the argument, so a device swapped in by
        // updatePeripheral while the view was gone is the one shown when the view is made again.
        if (this.pendingPeripheral == null) {
            this.peripheral = (Peripheral) args.getSerializable("peripheral");
        } else {
            this.peripheral = this.pendingPeripheral;
        }
        final String name = this.peripheral.getName();
        aq.id(R.id.tvDeviceName).text(name);

        // A bonded device is always bold; an unbonded one is bold only when setBold was called
        // before this view was created.
        if (this.peripheral.isBonded() == false) {
            if (this.pendingBold != null && this.pendingBold.booleanValue() == true) {
                aq.id(R.id.tvDeviceName).typeface(Typeface.DEFAULT_BOLD);
            } else {
                aq.id(R.id.tvDeviceName).typeface(Typeface.DEFAULT);
            }
        } else {
            aq.id(R.id.tvDeviceName).typeface(Typeface.DEFAULT_BOLD);
        }


        // AQuery looks up the handler by its method name, so renaming onPairingButtonClicked
        // breaks the binding without a compile error.
        aq.id(R.id.btnPairing).clicked(this, "onPairingButtonClicked");

        // Clearing here makes each pending value apply to a single view creation only.
        this.pendingPeripheral = null;
        this.pendingBold = null;

        return bar;
    }

    /**
     * Looks first at the target fragment and then at the parent fragment, and passes this bar to
     * whichever is a PairingDeviceSearchFragmentEx; if neither is, a BadLogicException is thrown.
     */
    public void onPairingButtonClicked(final View v) {
        final Fragment parent = this.getTargetFragment();
        if (parent instanceof PairingDeviceSearchFragmentEx) {
            ((PairingDeviceSearchFragmentEx)parent).onPairingButtonClicked(this);
        } else {
            final Fragment parent2 = this.getParentFragment();
            if (parent2 instanceof PairingDeviceSearchFragmentEx) {
                ((PairingDeviceSearchFragmentEx)parent2).onPairingButtonClicked(this);
            } else {
                throw new BadLogicException("PairingDeviceSearchFragmentEx not found.");
            }
        }
    }

    /**
     * Returns the device shown before. The typeface is set from the new device's bonded state
     * alone, so an earlier setBold is undone on screen for an unbonded device, although
     * pendingBold is left as it was.
     */
    public Peripheral updatePeripheral(final Peripheral peripheral) {
        final Peripheral old = this.peripheral;
        this.peripheral = peripheral;
        this.pendingPeripheral = peripheral;
        if (this.aq != null) {
            this.aq.id(R.id.tvDeviceName).text(this.peripheral.getName());
            if (peripheral.isBonded() == true) {
                this.aq.id(R.id.tvDeviceName).typeface(Typeface.DEFAULT_BOLD);
            } else {
                this.aq.id(R.id.tvDeviceName).typeface(Typeface.DEFAULT);
            }
        }
        return old;
    }

    /**
     * Bolds the name now if the view exists, and records the request so the next onCreateView also
     * bolds an unbonded device.
     */
    public void setBold() {
        this.pendingBold = true;
        if (this.aq != null) {
            this.aq.id(R.id.tvDeviceName).typeface(Typeface.DEFAULT_BOLD);
        }
    }
}
