/*
 * Draws the axis for the real-time heart-rate graph: a baseline at y = 200 design units, plus
 * optional horizontal stroke lines with labels for a maximum and a minimum value. Each stroke
 * value is subtracted from the baseline y, so larger values sit higher. Every coordinate is a
 * design unit multiplied by the base renderer's screen coefficient. onActive derives the line
 * length from the display width. draw reads the stroke values and minStr, which must be set
 * through the setters beforehand.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.epson.pulsenseview.view.meter.MatrixStack;

public class RtHeartRateGraphAxisRenderer extends GraphAxisRenderer {
    public static final String KEY_RT_HEARTRATE_MAX_VALUE = "rtheartrate.axis.maxText";

    private float rtHeartrateLineLength = 0; //めもりの線の長さ
    private int strokeMaxValue = 0;
    private int strokeMinValue = 0;
    private String minStr; //最小値の表示
    public static final float RT_HEARTRATE_GRAPH_AXIS_LINE_START_X = 232f;    //めもりの線を書き始める「X」座標
    /**
     * Works out to 232 - 64 - 16 = 152, so both labels start 80 units left of where the lines
     * begin.
     */
    public static final float RT_HEARTRATE_GRAPH_AXIS_LINE_TEXT_X = RT_HEARTRATE_GRAPH_AXIS_LINE_START_X - 64f - 16f;    //最大値・最小値の文字を書き始める「X」座標
    public static final float RT_HEARTRATE_GRAPH_AXIS_LINE_Y = 200f;

    public RtHeartRateGraphAxisRenderer() {
        super(true);
    }

    public float getRtHeartrateLineLength() {
        return rtHeartrateLineLength;
    }

    public int getStrokeMaxValue() {
        return strokeMaxValue;
    }

    public void setStrokeMaxValue(int strokeMaxValue) {
        this.strokeMaxValue = strokeMaxValue;
    }

    public int getStrokeMinValue() {
        return strokeMinValue;
    }

    public void setStrokeMinValue(int strokeMinValue) {
        this.strokeMinValue = strokeMinValue;
    }

    public void setMinStr(String minStr) {
        this.minStr = minStr;
    }

    @Override
    public void onActive() {
        Display disp = ((WindowManager)getContext ().getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        Point screenSize = new Point();
        disp.getSize(screenSize);
        // The line runs from its start x to 110 units before the right edge. For example, with a
        // coefficient of 1.5 on a 1080-pixel-wide display, 1080 - 165 - 348 = 567. The cast
        // truncates to whole pixels before the value is stored as a float.
        rtHeartrateLineLength = (int) (screenSize.x - 110f*getScreenCoefficient() - RT_HEARTRATE_GRAPH_AXIS_LINE_START_X*getScreenCoefficient());
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack delegateMatrixStack) {
        //横軸を書く
        float startx = RT_HEARTRATE_GRAPH_AXIS_LINE_START_X*getScreenCoefficient();
        float starty = RT_HEARTRATE_GRAPH_AXIS_LINE_Y*getScreenCoefficient();
        float stopx = canvas.getWidth() - 110f * getScreenCoefficient();
        float stopy = RT_HEARTRATE_GRAPH_AXIS_LINE_Y*getScreenCoefficient();
        canvas.drawLine(startx, starty, stopx, stopy, this.getLinePaint());
        float startx2,stopx2;
        // A stroke value of 0 or less draws no max line. Otherwise the line's y is the baseline
        // minus the value, so a value of 120 puts it at 80 design units, above the baseline.
        if (strokeMaxValue > 0) {
            stopy = (RT_HEARTRATE_GRAPH_AXIS_LINE_Y - strokeMaxValue)*getScreenCoefficient();
            startx2 = RT_HEARTRATE_GRAPH_AXIS_LINE_START_X*getScreenCoefficient();
            stopx2 = canvas.getWidth() - 110f*getScreenCoefficient();
            canvas.drawLine(startx2, stopy, stopx2, stopy, this.getStrokePaint());
            // The label baseline is 12 units below the line's y, which brings the text level with
            // the line; the text comes from the base class's getMaxStr().
            canvas.drawText(getMaxStr(),RT_HEARTRATE_GRAPH_AXIS_LINE_TEXT_X*getScreenCoefficient(),(RT_HEARTRATE_GRAPH_AXIS_LINE_Y - strokeMaxValue + 12f)*getScreenCoefficient(),getMaxPaint());

        }

        // The min line is drawn only when it is more than 28 units from the max line, so the two
        // labels do not overlap. For example, max 120 and min 100 differ by 20, so only the max
        // line appears. A min of 0 or less is never drawn.
        if (Math.abs(strokeMaxValue - strokeMinValue) > 28  && strokeMinValue > 0) {
            stopy = (RT_HEARTRATE_GRAPH_AXIS_LINE_Y - strokeMinValue)*getScreenCoefficient();
            startx2 = RT_HEARTRATE_GRAPH_AXIS_LINE_START_X*getScreenCoefficient();
            stopx2 = canvas.getWidth() - 110f*getScreenCoefficient();
            canvas.drawLine(startx2, stopy, stopx2, stopy, this.getStrokePaint());
            // The min label uses the same paint as the max label, so both share one text style.
            canvas.drawText(minStr,RT_HEARTRATE_GRAPH_AXIS_LINE_TEXT_X*getScreenCoefficient(),(RT_HEARTRATE_GRAPH_AXIS_LINE_Y - strokeMinValue + 12f)*getScreenCoefficient(),getMaxPaint());
        }
        return true;
    }
}
