/*
 * Callback that receives the id of a newly selected meter.
 */
package com.epson.pulsenseview.view.meter;

public interface IMeterSelectionListener {
    void onMeterSelectChange(String id);
}
