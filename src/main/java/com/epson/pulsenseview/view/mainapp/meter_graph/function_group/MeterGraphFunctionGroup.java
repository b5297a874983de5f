package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.os.Bundle;

import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;

/**
 * One part of the meter/graph screen, owned by its MeterGraphFragment. Groups keep no state across
 * recreation unless they override the instance-state methods.
 */
public abstract class MeterGraphFunctionGroup implements IInstanceState {
    private final MeterGraphFragment owner;

    public MeterGraphFunctionGroup(MeterGraphFragment owner) {
        this.owner = owner;
    }

    public MeterGraphFragment getOwner() {
        return owner;
    }

    @Override
    public Bundle onCreateInstanceState() {
        return new Bundle();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
