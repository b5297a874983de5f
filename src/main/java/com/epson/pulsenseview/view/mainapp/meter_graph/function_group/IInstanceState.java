/*
 * Declares how a part saves its state into a Bundle and restores it from one.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.os.Bundle;

public interface IInstanceState {
    Bundle onCreateInstanceState();

    void onRestoreInstanceState(Bundle savedInstanceState);
}
