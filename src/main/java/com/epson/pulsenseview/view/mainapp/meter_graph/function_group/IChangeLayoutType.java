/*
 * Declares a single callback that receives a layout name and whether to animate.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

public interface IChangeLayoutType {
    void onChangeLayoutType(String layoutName, boolean animation);
}
