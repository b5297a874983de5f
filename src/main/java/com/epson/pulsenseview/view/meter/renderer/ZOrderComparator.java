/*
 * Orders renderers by ascending z-order; doDraw follows this order, so higher z paints on top.
 * Returning the sign keeps differences under 1 ordered.
 */
package com.epson.pulsenseview.view.meter.renderer;

import java.util.Comparator;

class ZOrderComparator implements Comparator<AbstractRenderer> {

    @Override
    public int compare( AbstractRenderer a, AbstractRenderer b ) {
        float z = a.getZOrder() - b.getZOrder();
        if( z == 0.0f ) return 0;
        return z < 0.0f ? -1 : 1;
    }
}
