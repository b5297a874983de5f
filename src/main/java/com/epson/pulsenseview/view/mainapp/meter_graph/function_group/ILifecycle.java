package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

/**
 * Fragment lifecycle calls handed on to a function group.
 */
public interface ILifecycle {
    void onStart();

    void onResume();

    void onPause();

    void onDestroyView();
}
