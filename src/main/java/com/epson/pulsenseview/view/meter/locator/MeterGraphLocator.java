/*
 * Stores the MeterGroupRenderer it places and leaves all layout, touch handling and state saving
 * to subclasses. The owner is fixed at construction and exposed by getOwner. getPositions and
 * getScales return arrays of points and scale factors, and save and restore write to and read from
 * a Bundle.
 */
package com.epson.pulsenseview.view.meter.locator;

import android.graphics.PointF;
import android.os.Bundle;

import com.epson.pulsenseview.view.meter.renderer.MeterGroupRenderer;

/**
 * Places the meters of a MeterGroupRenderer for one layout (meter or graph) and moves them on
 * touch input.
 */
public abstract class MeterGraphLocator {
    private final MeterGroupRenderer owner;

    public MeterGraphLocator(MeterGroupRenderer owner) {
        this.owner = owner;
    }

    public MeterGroupRenderer getOwner() {
        return owner;
    }

    public abstract void updateLocation();

    public abstract void setCurrantMeter(String meterTag);

    public abstract PointF[] getPositions();

    public abstract float[] getScales();

    public abstract boolean isAnimation();

    public abstract void onTouchDown();

    public abstract void onScroll(float distance);

    public abstract void onTouchUp();

    public abstract void onFlick(float velocity);

    public abstract void onExec();

    public abstract void save(Bundle bundle);

    public abstract void restore(Bundle bundle);
}
