package com.epson.pulsenseview.view.graph.renderer.primitive;

/**
 * Bars of a graph.
 */
public abstract class BarGraphRenderer extends PrimitiveGraphRenderer {
}
