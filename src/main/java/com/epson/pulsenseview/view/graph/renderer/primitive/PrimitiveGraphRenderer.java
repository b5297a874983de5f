package com.epson.pulsenseview.view.graph.renderer.primitive;

import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;

/**
 * A single graph shape (line or bars) drawn inside a graph renderer.
 */
public abstract class PrimitiveGraphRenderer extends AbstractRenderer {
}
