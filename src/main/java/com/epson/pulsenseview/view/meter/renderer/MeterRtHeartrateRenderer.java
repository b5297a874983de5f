/*
 * Positions and scales the realtime heart-rate meter on the canvas. The constructor adds a clipped
 * RtHeartrateMeterRenderer child named "meter.realtime", updateMeter forwards adapter data to that
 * child, and draw prepends a centring transform to the shared matrix stack.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.adapter.RtHeartrateAdapter;

/**
 * Heartrate MeterRenderer.
 */
public class MeterRtHeartrateRenderer extends AbstractRenderer {
    private Float scale;
    static final float IOS_SCREEN_WIDTH = 320f;

    public MeterRtHeartrateRenderer () {
        RectF bgOutline = MeterImageManager.get().getRect(R.drawable.mter_bg_bottom);
        RtHeartrateMeterRenderer meter = new RtHeartrateMeterRenderer();
        // Clips the child meter to the bounds of the bottom background image, which are truncated
        // to integer pixels.
        meter.addEffect(new EffectRenderer.EffectClip(new Rect((int)bgOutline.left, (int)bgOutline.top, (int)bgOutline.right, (int)bgOutline.bottom)));
        addChild(meter, "meter.realtime");
    }

    public void updateMeter(RtHeartrateAdapter adapter, boolean isBackground) {
        RtHeartrateMeterRenderer meter = (RtHeartrateMeterRenderer)getChild("meter.realtime");
        meter.updateMeter(adapter, isBackground);
    }

    @Override
    public void save(Bundle bundle) {
    }

    @Override
    public void restore(Bundle bundle) {
    }

    @Override
    protected boolean draw(Canvas canvas, MatrixStack matrix) {

        RectF bgOutline = MeterImageManager.get().getRect(R.drawable.mter_bg_bottom);
        if (scale == null) {
            // Computed on the first draw and then kept, so later canvas size changes do not alter
            // it; e.g. a 1200x900 canvas with a 600x600 outline gives min(2.0, 1.5 * 1.2 = 1.8) =
            // 1.8.
            scale = Math.min(canvas.getWidth()/ bgOutline.width(), canvas.getHeight()/ bgOutline.height()*1.2f);
        }

        Matrix workMatrix = new Matrix();

        workMatrix.postTranslate(-bgOutline.width()/ 2f, -bgOutline.height()/ 2f);
        workMatrix.postScale(scale, scale);

        //center balance change
        workMatrix.postTranslate(canvas.getWidth() / 2f, ((scale * bgOutline.height() / 2f)) * 0.8f);

        // preConcat applies the work transform before whatever is already on the current matrix,
        // so children drawn afterwards land in the centred, scaled space.
        matrix.getCurrantMatrix().preConcat(workMatrix);
        return true;
    }

}
