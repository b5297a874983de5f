/*
 * Draws the sleep graph axis: the base class's grid lines and hour labels, then, for graph states
 * 0 and 3, a horizontal minimum line with its label. The minimum line appears only when an
 * original minimum has been supplied. minOrgValue and minValue start at Float.MAX_VALUE, and draw
 * treats that value as "no minimum set". Callers supply minValue, minOrgValue and minValueStr
 * through the setters before drawing.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.meter.MatrixStack;

public class SleepGraphAxisRenderer extends GraphAxisRenderer {

    public static final String KEY_SLEEP_MAX_VALUE = "sleep.axis.maxText";
    private float minValue = Float.MAX_VALUE; //グラフの最小値
    private float maxPosY; //グラフの最大値のY座標
    private float minPosY; //グラフの最小値のY座標
    private String minValueStr = ""; //グラフの最小値
    private Paint unitPaint; //グラフの単位のペイント
    /**
     * Float.MAX_VALUE means no minimum was supplied, and draw checks this before drawing the
     * minimum line.
     */
    private float minOrgValue = Float.MAX_VALUE; //グラフの最小値（元の値）

    public void setMaxPosY(float maxPosY) {
        this.maxPosY = maxPosY;
    }

    public SleepGraphAxisRenderer() {
        super(true);
        // The unit paint is built once here: 24-unit anti-aliased text, centred on its x and
        // coloured from the common axis-unit resource.
        int color = getContext().getResources().getColor(R.color.common_axis_unit);
        float fontSize = 24f*getScreenCoefficient();

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(fontSize);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(color);

    }

    public float getMinValue() {
        return minValue;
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
        // Holds the monitor of the base class's unit string list while the grid is drawn. This is
        // the same monitor StressGraphAxisRenderer takes while iterating that list.
        synchronized (getUnitStrList()) {
            drawGraphLine(canvas);
        }
        drawHRate(canvas);
        if ((getGraphState() == 0 && minOrgValue != Float.MAX_VALUE) //最後３０ポイントグラフ、最小値が有り
             || (getGraphState() == 3 && minOrgValue != Float.MAX_VALUE)) { //最後の１週間グラフ、最小値が有り
            // The minimum line is skipped when it lies within 28 units of the base class's stroke
            // value, keeping its label clear of the line drawn there. For example, a stroke of 200
            // and a minimum of 180 differ by only 20, so nothing is drawn.
            if (Math.abs(getStrokeValue() - minValue) > 28f) {
                // minValue is a height measured up from y = 384, so a value of 100 gives minPosY =
                // 284.
                minPosY = 384f - minValue;
                canvas.drawLine(172f*getScreenCoefficient(), minPosY*getScreenCoefficient(),
                        canvas.getWidth()-18f*getScreenCoefficient(), minPosY*getScreenCoefficient(), getStrokePaint());
                canvas.drawText(minValueStr, 20f*getScreenCoefficient(), (minPosY + 12f)*getScreenCoefficient(), getMaxPaint());
            }
        }

        return true;
    }
}
