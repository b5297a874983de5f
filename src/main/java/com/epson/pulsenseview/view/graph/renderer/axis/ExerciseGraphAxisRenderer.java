/*
 * Draws the exercise graph's axis on a canvas: the shared grid lines and the heart-rate lines come
 * from the parent renderer, then this class adds a minimum-pulse line with its label and a target
 * line with a flag image. The setters only store values, so callers set them before draw() runs.
 * Each optional line is skipped while its value is still at the -1 default. Nothing is drawn until
 * MeterImageManager has loaded its images.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

/**
 * Exercise axis: grid lines, the maximum line, the day's minimum pulse line and the fat-burning
 * zone target line with its flag.
 */
public class ExerciseGraphAxisRenderer extends GraphAxisRenderer {

    private boolean isDrawTarget;
    /**
     * The -1 defaults fail the "> 0" and ">= 0" checks in draw(), so no target or minimum line
     * appears until a caller sets real values.
     */
    private float targetValue = -1;
    private float targetOrgValue = -1;
    private float minValue = -1;
    private float minOrgValue = -1;
    private String minValueStr = "";
    private RectF targetDstRect = new RectF();

    public ExerciseGraphAxisRenderer() {
        super(true);
    }

    public void setDrawTarget(boolean isDrawTarget) {
        this.isDrawTarget = isDrawTarget;
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    public void setTargetOrgValue(float targetOrgValue) {
        this.targetOrgValue = targetOrgValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMinOrgValue(float minOrgValue) {
        this.minOrgValue = minOrgValue;
    }

    public void setMinValueStr(String minValueStr) {
        this.minValueStr = minValueStr;
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack delegateMatrixStack) {
        MeterImageManager manager = MeterImageManager.get();
        // Returns false with nothing drawn while images are still loading, because the target flag
        // bitmap comes from this manager.
        if (!manager.isLoadComplete()) {
            return false;
        }
        // Holds the unit string list's lock while the grid lines are drawn, so other code that
        // locks the same list waits until the grid is finished.
        synchronized (getUnitStrList()) {
            drawGraphLine(canvas);
        }
        drawHRate(canvas);
        float k = getScreenCoefficient();
        // Same 384 baseline and 255-unit height as the other axes; values are heights above it.
        if (getGraphState() == GRAPH_STATE_DAY && minOrgValue > 0
                && Math.abs(getStrokeValue() - minValue) > GRAPH_DIF_BOARDER_VALUE) {
            // For example, minValue 100 gives minPosY 284; with k = 2 the line is at y 568 and its
            // label baseline at (284 + 12) * 2 = 592.
            float minPosY = 384f - minValue;
            canvas.drawLine(GRAPH_AXIS_LINE_START_X * k, minPosY * k, canvas.getWidth() - GRAPH_AXIS_LINE_DELAY_X * k, minPosY * k, getStrokePaint());
            canvas.drawText(minValueStr, GRAPH_AXIS_LINE_TEXT_X * k, (minPosY + 12f) * k, getMaxPaint());
        }
        if (isDrawTarget && targetOrgValue > 0 && targetValue >= 0) {
            float targetPosY = 384f - targetValue;
            canvas.drawLine(GRAPH_AXIS_TARGET_STROKE_START_X * k, targetPosY * k, canvas.getWidth() - GRAPH_AXIS_LINE_DELAY_X * k, targetPosY * k, getStrokePaint());
            Bitmap flag = manager.getImage(MeterImageManager.ID_GRAPH_TARGET_EXERCISE_FRAG);
            // The flag is scaled by 1.35 and starts at x 128. Its top sits 20 units above the
            // target line, and every coordinate is multiplied by k.
            targetDstRect.set(128f * k, (targetPosY - 20f) * k, (flag.getWidth() * 1.35f + 128f) * k, (targetPosY - 20f + flag.getHeight() * 1.35f) * k);
            canvas.drawBitmap(flag, null, targetDstRect, null);
        }
        return true;
    }
}
