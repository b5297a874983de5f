/*
 * Abstract base for data graphs. It keeps the axis renderer a graph is drawn against, a reference
 * day and the bar geometry, and leaves drawing to displayGraph in each subclass. The accessors
 * only hold values; nothing here computes or checks them.
 */
package com.epson.pulsenseview.view.graph.renderer;

import com.epson.pulsenseview.view.graph.renderer.axis.GraphAxisRenderer;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer;

import java.util.Date;

/**
 * A data graph drawn against its axis renderer. rectWidth, rectMargin and rectStartPosX describe
 * the bars and are handed on to the axis.
 */
public abstract class GraphRenderer extends EffectRenderer {
    private GraphAxisRenderer axis;
    /**
     * Stored as given; the same Date object the caller passed is kept.
     */
    private Date today;
    private float rectWidth;
    private float rectMargin;
    private float rectStartPosX;

    /**
     * How mode and isAnimation are read is up to each subclass; this class never calls the method
     * itself.
     */
    public abstract void displayGraph(int mode, boolean isAnimation);

    public GraphAxisRenderer getAxis() {
        return axis;
    }

    public void setAxis(GraphAxisRenderer axis) {
        this.axis = axis;
    }

    public Date getToday() {
        return today;
    }

    public void setToday(Date today) {
        this.today = today;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    public float getRectMargin() {
        return rectMargin;
    }

    public void setRectMargin(float rectMargin) {
        this.rectMargin = rectMargin;
    }

    public float getRectStartPosX() {
        return rectStartPosX;
    }

    public void setRectStartPosX(float rectStartPosX) {
        this.rectStartPosX = rectStartPosX;
    }
}
