package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

/**
 * A task that CallbackTaskAccessor.remove leaves in place.
 */
public interface INonCancelableCallbackTask extends ICallbackTask {
}
