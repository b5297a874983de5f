/*
 * Draws the step graph axis through the base class's grid and hour-label methods. It then adds a
 * dashed target line, with the step icon at its left end, when isDrawTarget is on and
 * targetOrgValue is positive. Drawing needs MeterImageManager to have finished loading its images;
 * until then draw returns false and paints nothing. targetValue is a graph-space height measured
 * up from y = 384, while targetOrgValue only gates whether the target appears.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

public class StepGraphAxisRenderer extends GraphAxisRenderer {

    public static final String KEY_STEP_MAX_VALUE = "step.axis.maxText";
    public static final String KEY_STEP_TARGET_FLAG = "step.axis.flag";

    private Bitmap targetBmp; //歩数の目標値のアイコン

    private Rect targetSrcRect = new Rect();
    private RectF targetDstRect = new RectF();

    private float maxPosY; //グラフの最大値のY座標
    private float targetValue; //歩数の目標値
    private float targetPosY; //歩数の目標値のy座標(グラフ上)
    private boolean isDrawTarget; //歩数の目標値を表示すべきかどうか
    private float targetOrgValue = 0;

    private Paint targetPaint = new Paint();

    public void setMaxPosY(float maxPosY) {
        this.maxPosY = maxPosY;
    }

    public StepGraphAxisRenderer() {
        super(true);
        // The dash pattern is 5 pixels on and 5 off, with a 2 dp stroke width, so the target reads
        // as a dashed line distinct from the solid grid lines.
        targetPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setStrokeWidth(UnitConvertHelper.dp2Pix(2).intValue());
        targetPaint.setColor(getContext().getResources().getColor(R.color.step_graph_target));
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    public void setTargetOrgValue(float targetOrgValue) {
        this.targetOrgValue = targetOrgValue;
    }

    public void setDrawTarget(boolean isDrawTarget) {
        this.isDrawTarget = isDrawTarget;
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack delegateMatrixStack) {
        MeterImageManager manager = MeterImageManager.get();
        // Returning before anything is drawn means neither the grid nor the target appears until
        // the icon can be fetched.
        if(!manager.isLoadComplete()){
            return false;
        }
        // The icon is fetched on every draw, and the source rectangle always covers the whole
        // bitmap.
        targetBmp = (Bitmap) manager.getImage(R.drawable.steps_icon_180314_h);
        targetSrcRect.set(0, 0, targetBmp.getWidth(), targetBmp.getHeight());

        drawGraphLine(canvas);
        drawHRate(canvas);
        if (isDrawTarget && targetOrgValue > 0) {
            // A target value of 150 gives targetPosY = 384 - 150 = 234 design units.
            targetPosY = 384f - targetValue;
            canvas.drawLine(144f* getScreenCoefficient(), targetPosY * getScreenCoefficient(),
                    canvas.getWidth() - 18f * getScreenCoefficient(), targetPosY * getScreenCoefficient(), targetPaint);
            // The icon is scaled by 1.35, has its left edge at 128 units and its top 20 units
            // above the line. For example, a 40 x 30 bitmap covers 54 x 40.5 units, so a
            // 30-unit-tall icon sits across the line.
            targetDstRect.set(128f * getScreenCoefficient(), (targetPosY - 20f) * getScreenCoefficient(),
                    (targetSrcRect.right * 1.35f + 128f) * getScreenCoefficient(), ((targetPosY - 20f) + (targetSrcRect.bottom * 1.35f)) * getScreenCoefficient());
            canvas.drawBitmap(targetBmp, targetSrcRect, targetDstRect, targetPaint);
        }
        return true;
    }
}
