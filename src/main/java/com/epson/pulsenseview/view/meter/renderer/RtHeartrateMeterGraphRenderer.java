/*
 * Builds a fixed tree of two children under string keys and reaches them again by key and cast, so
 * each key and its child type must stay paired. Each update method changes one child and then
 * requests a redraw. The root clears with a zero color in DST mode, which keeps the destination
 * pixels and so leaves the canvas as it was. Its redraw test is turned off, so drawing is not
 * limited to requested redraws.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.view.graph.renderer.RtHeartRateDataGraphRenderer;
import com.epson.pulsenseview.view.mainapp.meter_graph.WEDataEmptyEntityFactory;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.adapter.RtHeartrateAdapter;

/**
 * Root of the live heart-rate view: the heart-rate meter and the heart-rate graph below it.
 */
public class RtHeartrateMeterGraphRenderer extends RootRenderer {
    private static final String KEY_METER = "rtheartrate.meter";
    private static final String KEY_GRAPH = "rtheartrate.graph";

    public RtHeartrateMeterGraphRenderer(View view) {
        super(view);
        addChild(new MeterRtHeartrateRenderer(), KEY_METER);
        addChild(new RtHeartRateDataGraphRenderer(view), KEY_GRAPH);
    }

    public void updateMeter(RtHeartrateAdapter adapter, boolean animation) {
        ((MeterRtHeartrateRenderer) getChild(KEY_METER)).updateMeter(adapter, animation);
        requestRedraw();
    }

    public void setRtHeartrateGraphEntity(RtHeartrateGraphEntity entity, boolean animation) {
        RtHeartRateDataGraphRenderer graph = (RtHeartRateDataGraphRenderer) getChild(KEY_GRAPH);
        graph.setRtHeartRateEntity(entity);
        graph.setGraphEntity(animation);
        requestRedraw();
    }

    /**
     * Resets the graph to an empty entity and marks it as first, without animation.
     */
    public void initRtHeartRateGraph() {
        RtHeartRateDataGraphRenderer graph = (RtHeartRateDataGraphRenderer) getChild(KEY_GRAPH);
        graph.setRtHeartRateEntity(WEDataEmptyEntityFactory.createRtHeartrateGraphEntity());
        graph.setFirst(true);
        graph.setGraphEntity(false);
        requestRedraw();
    }

    public void setGraphFirst(boolean first) {
        ((RtHeartRateDataGraphRenderer) getChild(KEY_GRAPH)).setFirst(first);
    }

    @Override
    protected boolean draw(Canvas canvas, MatrixStack stack) {
        // Returns true without drawing anything itself; the two children hold all the visible
        // content.
        return true;
    }

    @Override
    public int getCanvasClearColor() {
        return 0;
    }

    @Override
    public PorterDuff.Mode getCanvasClearMode() {
        return PorterDuff.Mode.DST;
    }

    @Override
    public boolean isRedrawTestEnable() {
        return false;
    }
}
