package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

/**
 * One step of a sequence: it sends a request and, when the response comes back, sends the next
 * step. Tasks are rebuilt from their class name after recreation, so each needs a public no-argument
 * constructor.
 */
public interface ICallbackTask {
    String getTaskId();

    void onSendRequest(CallbackTaskContext context, String requestId);

    void onReceiveResponse(CallbackTaskContext context, String requestId);
}
