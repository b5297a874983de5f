/*
 * Declares a single no-argument callback, onExec, for its listener.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

public interface IFpsControllerListener {
    void onExec();
}
