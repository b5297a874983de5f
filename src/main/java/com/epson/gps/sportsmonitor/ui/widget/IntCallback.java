/*
 * Callback that receives one selected int value.
 */
package com.epson.gps.sportsmonitor.ui.widget;

public interface IntCallback {

    void onValueSelected(int value);
}
