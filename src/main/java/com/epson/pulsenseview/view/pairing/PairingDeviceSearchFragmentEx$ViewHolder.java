package com.epson.pulsenseview.view.pairing;

import android.view.View;
import android.widget.ViewFlipper;

/**
 * Holds the views for the pairing pages plus the sub ViewFlipper, with one field per numbered
 * PS500 and PS600 page.
 */
class PairingDeviceSearchFragmentEx$ViewHolder {
    final PairingDeviceSearchFragmentEx this$0;
    /**
     * There is one search view and one select-device view. No field exists for Seccess.
     */
    private View ps500_3of3;
    private View ps600_1of4;
    private View ps600_4of4;
    private View search;
    private ViewFlipper subViewFlipper;
    View selectDevice;
    private View ps500_1of3;
    private View ps500_2of3;
    private View ps600_2of4;
    private View ps600_3of4;

    /**
     * Plain getters and setters with no checks. A getter returns null until its setter has run.
     */
    public ViewFlipper getSubViewFlipper() {
        return this.subViewFlipper;
    }

    public void setSubViewFlipper(final ViewFlipper subViewFlipper) {
        this.subViewFlipper = subViewFlipper;
    }

    /**
     * selectDevice is package-private, unlike the other fields, so it can also be read directly.
     */
    public View getSelectDevice() {
        return this.selectDevice;
    }

    public void setSelectDevice(final View selectDevice) {
        this.selectDevice = selectDevice;
    }

    public View getPs500_1of3() {
        return this.ps500_1of3;
    }

    public void setPs500_1of3(final View ps500_1of3) {
        this.ps500_1of3 = ps500_1of3;
    }

    public View getPs500_2of3() {
        return this.ps500_2of3;
    }

    public void setPs500_2of3(final View ps500_2of3) {
        this.ps500_2of3 = ps500_2of3;
    }

    public View getPs500_3of3() {
        return this.ps500_3of3;
    }

    public void setPs500_3of3(final View ps500_3of3) {
        this.ps500_3of3 = ps500_3of3;
    }

    public View getPs600_1of4() {
        return this.ps600_1of4;
    }

    public void setPs600_1of4(final View ps600_1of4) {
        this.ps600_1of4 = ps600_1of4;
    }

    public View getPs600_2of4() {
        return this.ps600_2of4;
    }

    public void setPs600_2of4(final View ps600_2of4) {
        this.ps600_2of4 = ps600_2of4;
    }

    public View getPs600_3of4() {
        return this.ps600_3of4;
    }

    public void setPs600_3of4(final View ps600_3of4) {
        this.ps600_3of4 = ps600_3of4;
    }

    public View getPs600_4of4() {
        return this.ps600_4of4;
    }

    public void setPs600_4of4(final View ps600_4of4) {
        this.ps600_4of4 = ps600_4of4;
    }

    public View getSearch() {
        return this.search;
    }

    public void setSearch(final View search) {
        this.search = search;
    }

    PairingDeviceSearchFragmentEx$ViewHolder(final PairingDeviceSearchFragmentEx this$0) {
        this.this$0 = this$0;
    }
}
