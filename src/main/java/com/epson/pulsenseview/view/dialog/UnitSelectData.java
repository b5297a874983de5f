package com.epson.pulsenseview.view.dialog;

/**
 * One row of the unit selection list.
 */
public class UnitSelectData {
    public String text;

    public UnitSelectData(String text) {
        this.text = text;
    }
}
