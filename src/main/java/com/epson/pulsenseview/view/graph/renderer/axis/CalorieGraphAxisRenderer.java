/*
 * Draws the calorie graph's axis once the meter images have loaded: the shared grid lines, a
 * horizontal contrast line, a maximum line with a text label above it and another below it, and,
 * when enabled, target lines marked with flag images. Setters provide offsets from the contrast
 * line in base units. The matching Org values only decide whether each line appears. Every
 * coordinate is in a base layout and is multiplied by the screen coefficient k when drawn, so one
 * layout fits all screen densities.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

/**
 * Calorie axis: burned calories rise above the 258 contrast line and taken calories hang below
 * it, each on a 128-unit scale, with their maximum lines and target lines.
 */
public class CalorieGraphAxisRenderer extends GraphAxisRenderer {

    private boolean isDrawTarget;
    /**
     * −1 marks a value as not set. draw skips a maximum line until its Org value is above 0 and
     * its stroke value is 0 or more, and skips a target line until its target Org value is above
     * 0.
     */
    private float topOrgValue = -1;
    private int topStrokeValue = -1;
    private String topValueStr = "0";
    private float topTargetOrgValue = -1;
    private float topTargetValue = -1;
    private float buttomOrgValue = -1;
    private int buttomStrokeValue = -1;
    private String buttomValueStr = "0";
    private float bottomTargetOrgValue = -1;
    private float bottomTargetValue = -1;
    /**
     * Reused for every flag, so draw does not allocate a rect each time it runs.
     */
    private RectF targetDstRect = new RectF();

    public CalorieGraphAxisRenderer() {
        super(false);
    }

    public void setDrawTarget(boolean isDrawTarget) {
        this.isDrawTarget = isDrawTarget;
    }

    public void setTopOrgValue(float topOrgValue) {
        this.topOrgValue = topOrgValue;
    }

    public void setTopStrokeValue(int topStrokeValue) {
        this.topStrokeValue = topStrokeValue;
    }

    public void setTopValueStr(String topValueStr) {
        this.topValueStr = topValueStr;
    }

    public void setTopTargetOrgValue(float topTargetOrgValue) {
        this.topTargetOrgValue = topTargetOrgValue;
    }

    public void setTopTargetValue(float topTargetValue) {
        this.topTargetValue = topTargetValue;
    }

    public void setButtomOrgValue(float buttomOrgValue) {
        this.buttomOrgValue = buttomOrgValue;
    }

    public void setButtomStrokeValue(int buttomStrokeValue) {
        this.buttomStrokeValue = buttomStrokeValue;
    }

    public void setButtomValueStr(String buttomValueStr) {
        this.buttomValueStr = buttomValueStr;
    }

    public void setBottomTargetOrgValue(float bottomTargetOrgValue) {
        this.bottomTargetOrgValue = bottomTargetOrgValue;
    }

    public void setBottomTargetValue(float bottomTargetValue) {
        this.bottomTargetValue = bottomTargetValue;
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack delegateMatrixStack) {
        MeterImageManager manager = MeterImageManager.get();
        if (!manager.isLoadComplete()) {
            // Returns false without drawing anything until MeterImageManager reports that its
            // images are loaded.
            return false;
        }
        // drawGraphLine runs while holding the lock on the unit string list, so code that locks
        // the same list cannot change it mid-draw.
        synchronized (getUnitStrList()) {
            drawGraphLine(canvas);
        }
        float k = getScreenCoefficient();
        float right = canvas.getWidth() - GRAPH_AXIS_LINE_DELAY_X * k;
        float mid = GRAPH_AXIS_CONTRAST_LINE_Y;
        canvas.drawLine(GRAPH_AXIS_LINE_START_X * k, mid * k, right, mid * k, getLinePaint());
        if (topOrgValue > 0 && topStrokeValue >= 0) {
            // Screen y grows downward, so the upper line subtracts its offset. With the contrast
            // line at base y m, a stroke value of 100 puts the line at m − 100 and the label
            // baseline at m − 88, both times k.
            float y = mid - topStrokeValue;
            canvas.drawLine(GRAPH_AXIS_LINE_START_X * k, y * k, right, y * k, getStrokePaint());
            canvas.drawText(topValueStr, GRAPH_AXIS_LINE_TEXT_X * k, (y + 12f) * k, getMaxPaint());
        }
        if (buttomOrgValue > 0 && buttomStrokeValue >= 0) {
            // The lower line adds its offset, so it sits below the contrast line by the same rule.
            float y = mid + buttomStrokeValue;
            canvas.drawLine(GRAPH_AXIS_LINE_START_X * k, y * k, right, y * k, getStrokePaint());
            canvas.drawText(buttomValueStr, GRAPH_AXIS_LINE_TEXT_X * k, (y + 12f) * k, getMaxPaint());
        }
        if (isDrawTarget && topTargetOrgValue > 0) {
            // Target offsets follow the same rule: the burned target is drawn above the contrast
            // line and the taken target below it, each with its own flag image.
            drawTarget(canvas, mid - topTargetValue, manager.getImage(MeterImageManager.ID_GRAPH_TARGET_CALORIE_OUT_FRAG), right, k);
        }
        if (isDrawTarget && bottomTargetOrgValue > 0) {
            drawTarget(canvas, mid + bottomTargetValue, manager.getImage(MeterImageManager.ID_GRAPH_TARGET_CALORIE_IN_FRAG), right, k);
        }
        return true;
    }

    private void drawTarget(Canvas canvas, float y, Bitmap flag, float right, float k) {
        canvas.drawLine(GRAPH_AXIS_TARGET_STROKE_START_X * k, y * k, right, y * k, getStrokePaint());
        // The flag starts at x 128 with its top 20 units above the line and is scaled to 1.35
        // times its bitmap size. For example, a 40 × 30 bitmap fills 54 × 40.5 base units, times
        // k.
        targetDstRect.set(128f * k, (y - 20f) * k, (flag.getWidth() * 1.35f + 128f) * k, (y - 20f + flag.getHeight() * 1.35f) * k);
        canvas.drawBitmap(flag, null, targetDstRect, null);
    }
}
