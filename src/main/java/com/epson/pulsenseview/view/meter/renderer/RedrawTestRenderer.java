package com.epson.pulsenseview.view.meter.renderer;

/**
 * A renderer that draws only when it or a child requested a redraw.
 */
public abstract class RedrawTestRenderer extends AbstractRenderer {
    public boolean isRedrawTestEnable() {
        return true;
    }
}
