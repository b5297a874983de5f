package com.epson.pulsenseview.view.pairing;

/**
 * Pairing flow pages. Each search page steps back to the page before it.
 */
public enum PairingDeviceSearchFragmentEx$PageState {
    SelectDevice,
    PS100_Search,
    PS500_1of3,
    PS500_2of3,
    PS500_3of3,
    PS500_Search,
    PS600_1of4,
    PS600_2of4,
    PS600_3of4,
    PS600_4of4,
    PS600_Search,
    Seccess;
}
