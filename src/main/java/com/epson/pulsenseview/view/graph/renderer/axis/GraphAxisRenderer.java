/*
 * Draws the horizontal axis of a measurement graph: a base line, an optional dashed target line
 * with its value label, tick labels along the axis, AM/PM markers for hour-based axes and an
 * optional heart-rate caption. The constructor reads the display size once and derives
 * screenCoefficient, which scales every reference-pixel layout constant below. Callers set
 * graphState, timeMode, startDay, today, monthLength, variableDayLength and the unit graph start
 * and width through setters, then call setUnitText, which rebuilds the label lists and their X
 * positions for that state. drawGraphLine later reads those parallel lists, and both sides lock on
 * unitStrList so drawing never sees a half-built set.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通常/拡大測定画面のグラフ描画クラスの基底クラス.
 * 主にグラフの軸目盛の表示を行う.
 */
public abstract class GraphAxisRenderer extends EffectRenderer {
    // 24時間表示フラグ
    public static final int GRAPH_TIME_MODE_24 = 0;
    // 0-11時表示フラグ
    public static final int GRAPH_TIME_MODE_0_11 = 1;
    // 1-12時表示フラグ
    public static final int GRAPH_TIME_MODE_1_12 = 2;

    // 1日表示フラグ
    public static final int GRAPH_STATE_DAY = 0;
    // 1週間表示フラグ
    public static final int GRAPH_STATE_WEEK = 1;
    // 1ヶ月表示フラグ
    public static final int GRAPH_STATE_MONTH = 2;
    // 可変日表示フラグ
    public static final int GRAPH_STATE_VARIABLE_DAY = 3;

    // graph layout position
    public static final int GRAPH_AXIS_LINE_START_X = 172;
    /**
     * Right-hand margin of the axis in reference pixels, subtracted from the canvas width when
     * drawing and from the screen width when computing lineLength.
     */
    public static final int GRAPH_AXIS_LINE_DELAY_X = 18;
    /**
     * Left X of the target value label; maxPaint is left-aligned, so the text starts here.
     */
    public static final float GRAPH_AXIS_LINE_TEXT_X = 20;
    public static final int GRAPH_AXIS_CONTRAST_LINE_Y = 258;
    public static final int GRAPH_AXIS_TARGET_STROKE_START_X = 144;

    public static final int GRAPH_DIF_BOARDER_VALUE = 28;
    public static final int GRAPH_CARRY_BORDER = 10;

    // グラフの縦位置関係
    public static final int GRAPH_AXIS_LINE_Y = 384;
    /**
     * Vertical layout values are in reference pixels, where 1080 is the screen width, and are
     * multiplied by screenCoefficient before use.
     */
    public static final int GRAPH_AXIS_STROKE_Y = 126;
    /**
     * Baseline of the AM/PM markers, which sits above the tick labels drawn at GRAPH_UNIT_POS_Y.
     */
    public static final int GRAPH_AXIS_AM_PM_Y = 90;
    public static final int GRAPH_AXIS_TARGET_FLAG_MARGIN_Y = 112;
    public static final int GRAPH_UNIT_POS_Y = 120;

    // x positions of unit.
    public static final float GRAPH_DAY_UNIT_LEFT_POS_X = 180;
    public static final float GRAPH_WEEK_UNIT_LEFT_POS_X = 196;
    public static final float GRAPH_MONTH_UNIT_LEFT_POS_X = 180;

    // number of units on the axis.
    public static final int GRAPH_UNIT_MONTH_MAX = 31;
    public static final int GRAPH_UNIT_WEEK_MAX = 7;
    public static final int GRAPH_UNIT_DAY_MAX = 24;
    // 月表示で日付を表示する日
    private static final int[] GRAPH_MONTH_DISPLAY_UNIT_ARRAY = {1, 10, 20, 30};
    public static final int GRAPH_AXIS_VARIABLE_UNIT_MARGIN = 24;

    public static final int GRAPH_ONE_DAY_HOUR = 24;
    public static final int GRAPH_HALF_DAY_HOUR = 12;
    public static final int GRAPH_10_MIN_DIV = 6;

    // key for string.xml
    public static final String KEY_GRAPH_UNIT_TEXT_BASE = "step.text.unit.";

    //  横画面時の縮小係数
    public static final float GRAPH_LANDSCAPE_COEFFICIENT = 0.8F;
    //  HRateのテキストサイズ
    public static final int GRAPH_H_RATE_TEXT_SIZE = 36;

    public static final float GRAPH_HDPI_TO_XHDPI_SCALE = 1.35F;

    // 横軸の線
    private Paint linePaint;
    // 目標線(破線)
    private Paint strokePaint;
    // 単位の文字
    private Paint unitPaint;
    // AMPM
    private Paint unitAmPmPaint;
    // 今日の日付
    private Paint unitBoldPaint;
    // 目標値の文字
    private Paint maxPaint;
    // HRate
    private Paint hrPaint;


    /**
     * Text of each tick. Index i here, in unitPosXList and in paintList all describe the same
     * tick, so the three lists must be kept the same length.
     */
    private List<String> unitStrList;
    /**
     * Screen X of each tick centre, filled by calcUnitPosX separately from the text lists.
     */
    private List<Float>  unitPosXList;
    /**
     * Paint per tick: unitBoldPaint marks today on week and month axes, and unitPaint is used for
     * every other tick.
     */
    private List<Paint> paintList;
    /**
     * AM/PM marker texts. In day mode they are drawn at fixed tick indices; in variable-day mode
     * the matching entry of ampmPosIndexList gives the tick.
     */
    private List<String> ampmStrList;
    /**
     * Tick index for each ampmStrList entry. It is filled only by the variable-day builder.
     */
    private List<Integer> ampmPosIndexList;

    // @see setTimeMode()
    private int timeMode = 0;
    private int fontColor;
    // @see setUseStrokeLine()
    // stroke line setting to the graph. target of the Exerciser.
    private boolean isUseStrokeLine;
    /**
     * One of the GRAPH_STATE_* values. It selects both the label builder in setUnitText and the
     * spacing formula in calcUnitPosX.
     */
    private int graphState;

    /**
     * Height of the target line above the axis in reference pixels. drawGraphLine resets it to 0
     * whenever no target line is drawn.
     */
    private int strokeValue;
    // max value by the user.
    private String maxStr = "default";
    // the original value .it's for ont parsed value.
    private float maxOrgValue = 0;

    private float unitMargin = 0;

    // this will indicate whether we want to show heart rate X for today
    private boolean isDrawHRate;
    private long hRrateValue = 0;
    private String hRrateValueStr = "";

    private String hRrateTitleStr;


    /**
     * Hours covered by the variable-day axis. Values of 0 or 1 are raised by one before ticks are
     * counted, so the axis shows maxHour + 1 ticks, e.g. 6 gives 7 ticks.
     */
    private long variableDayLength = 0;
    /**
     * Width of one data bar in screen pixels. Half of it is added, unscaled, so that tick labels
     * centre on the bars.
     */
    private float unitGraphWidth = 0;
    /**
     * Left X of the first data bar in reference pixels. calcUnitPosX scales it by
     * screenCoefficient.
     */
    private float unitGraphStartPosX = 0;
    private float screenWidth = -1;
    private float screenHight = -1;
    /**
     * Width divided by 1080, times 0.8 in landscape. For example, a 1440-pixel-wide portrait
     * screen gives 1.333 and the same width in landscape gives 1.067.
     */
    private float screenCoefficient = -1; // this will be used for the unit display and also the size of the string size
    /**
     * Axis length in screen pixels. In portrait at 1080 wide: 1080 - 18 - 172 = 890.
     */
    private int lineLength;

    private Date today;
    private Date startDay;
    /**
     * Number of day ticks on the month axis. It is a float, so the loops run while i <
     * monthLength; 30.0 gives ticks 0 to 29.
     */
    private float monthLength;

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public Paint getUnitPaint() {
        return unitPaint;
    }

    public Paint getUnitAmPmPaint() {
        return unitAmPmPaint;
    }

    public Paint getUnitBoldPaint() {
        return unitBoldPaint;
    }

    public Paint getMaxPaint() {
        return maxPaint;
    }

    /**
     * Builds every Paint from the screen metrics and resources once. Later orientation or size
     * changes are not picked up unless a new renderer is created.
     */
    public GraphAxisRenderer(boolean useStroke) {
        super();

        unitStrList = new ArrayList<>();
        unitPosXList = new ArrayList<>();
        paintList = new ArrayList<>();
        ampmStrList = new ArrayList<>();
        ampmPosIndexList = new ArrayList<>();

        this.isUseStrokeLine = useStroke;

        // 横画面時の係数
        float screenCoefficientLandScape = 1;
        // The landscape factor shrinks screenCoefficient and screenHight, but not screenWidth or
        // the raw width used for lineLength.
        if (ScreenOrientationHelper.isLandscape(this.getContext())) {
            screenCoefficientLandScape = GRAPH_LANDSCAPE_COEFFICIENT;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        Point size = new Point();
        disp.getSize(size);

        this.screenWidth = size.x;
        // Every reference-pixel constant is multiplied by this factor, so the layout keeps its
        // proportions across screen widths.
        this.screenCoefficient = screenWidth / 1080.0f * screenCoefficientLandScape;
        this.screenHight = size.y * screenCoefficientLandScape;

        linePaint = new Paint();
        // Stroke widths are converted from dp, so line thickness follows screen density rather
        // than screenCoefficient.
        linePaint.setStrokeWidth(UnitConvertHelper.dp2Pix(1).intValue());
        linePaint.setColor((getContext().getResources().getColor(R.color.base_light_blue)));

        strokePaint = new Paint();
        // Dash pattern of 5 pixels drawn and then 5 pixels skipped, starting at phase 0.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(UnitConvertHelper.dp2Pix(2).intValue());
        strokePaint.setColor((getContext().getResources().getColor(R.color.base_light_blue)));

        fontColor = (getContext().getResources().getColor(R.color.custom_font_teal));

        // 24 reference pixels. At a 1080-wide portrait screen this is 24 px, and at 1440 it is 32
        // px.
        float unitPaintTextSize = 24 * screenCoefficient;

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(unitPaintTextSize);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(fontColor);

        unitAmPmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // to meet the boundary of the view by using more than 3 characters(AM or PM) etc.
        if (((String) getContext().getResources().getText(R.string.graph_amTitleTxt)).length() > 2) {
            unitAmPmPaint.setTextSize(18 * screenCoefficient);
        } else {
            unitAmPmPaint.setTextSize(unitPaintTextSize);
        }
        unitAmPmPaint.setTextAlign(Paint.Align.CENTER);
        unitAmPmPaint.setColor(fontColor);

        unitBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitBoldPaint.setTextSize(unitPaintTextSize);
        unitBoldPaint.setTextAlign(Paint.Align.CENTER);
        unitBoldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        unitBoldPaint.setColor(fontColor);

        maxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxPaint.setTextSize(32 * screenCoefficient);
        maxPaint.setTextAlign(Paint.Align.LEFT);
        // Left-aligned so that the target label grows rightwards from GRAPH_AXIS_LINE_TEXT_X.
        maxPaint.setColor(getFontColor());

        hrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hrPaint.setTextSize(GRAPH_H_RATE_TEXT_SIZE * screenCoefficient);
        // 右寄せ。
        hrPaint.setTextAlign(Paint.Align.RIGHT);
        hrPaint.setColor(getFontColor());

        hRrateTitleStr = (String) getContext().getResources().getText(R.string.graph_hrTitleTxt);

        //  画面幅から左右の余白を引いた横軸の長さ。
        lineLength = (int) ((size.x) - (GRAPH_AXIS_LINE_DELAY_X * screenCoefficient) - (GRAPH_AXIS_LINE_START_X * screenCoefficient));
        
        LogUtils.d("LINE_LENGTH widthBase = " + lineLength);
        LogUtils.d("screenCoefficient = " + screenCoefficient);
    }

    public List<String> getUnitStrList() {
        return unitStrList;
    }

    public List<Float> getUnitPosXList() {
        return unitPosXList;
    }

    public List<Paint> getPaintList() {
        return paintList;
    }

    public List<String> getAmpmStrList() {
        return ampmStrList;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setUseStrokeLine(boolean isUseStrokeLine) {
        this.isUseStrokeLine = isUseStrokeLine;
    }

    public int getGraphState() {
        return graphState;
    }

    public void setGraphState(int graphState) {
        this.graphState = graphState;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int val) {
        this.timeMode = val;
    }

    public int getStrokeValue() {
        return strokeValue;
    }

    public void setStrokeValue(int v) {
        strokeValue = v;
    }

    public String getMaxStr() {
        return maxStr;
    }

    public void setMaxStr(String maxStr) {
        this.maxStr = maxStr;
    }

    public void setMaxOrgValue(float maxOrgValue) {
        this.maxOrgValue = maxOrgValue;
    }

    public void setUnitMargin(float unitMargin) {
        this.unitMargin = unitMargin;
    }

    public void setUnitGraphWidth(float val) {
        unitGraphWidth = val;
    }

    public void setUnitGraphStartPosX(float val) {
        unitGraphStartPosX = val;
    }

    public long getHRrateValue() {
        return hRrateValue;
    }

    public void setHRrateValue(long v) {
        hRrateValue = v;
    }

    public void setHRrateValueStr(String s) {
        hRrateValueStr = s;
    }

    public void setDrawHRate(boolean flag) {
        isDrawHRate = flag;
    }

    public void setVariableDayLength(long val) { variableDayLength = val; }

    public int getLineLength() {
        return lineLength;
    }

    public Date getToday() {
        return today;
    }

    public void setToday(Date val) {
        today = val;
    }

    public Date getStartDay() {
        return startDay;
    }

    public void setStartDay(Date val) {
        startDay = val;
    }

    public void setMonthLength(float day) {
        monthLength = day;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHight() {
        return screenHight;
    }

    public float getScreenCoefficient() {
        return screenCoefficient;
    }

    /**
     * draw all of the units.
     *
     * @param canvas
     * @return
     */
    public boolean drawGraphLine(Canvas canvas) {
        // draw base line.
        canvas.drawLine(GRAPH_AXIS_LINE_START_X * screenCoefficient, GRAPH_AXIS_LINE_Y * screenCoefficient, canvas.getWidth() - (GRAPH_AXIS_LINE_DELAY_X * screenCoefficient), GRAPH_AXIS_LINE_Y * screenCoefficient, linePaint);

        // 目標線と目標値
        if (isUseStrokeLine && maxOrgValue > 0) {
            // The target line is strokeValue reference units above the base line and spans the
            // same X range as the base line.
            canvas.drawLine(GRAPH_AXIS_LINE_START_X * screenCoefficient, (GRAPH_AXIS_LINE_Y - strokeValue) * screenCoefficient, canvas.getWidth() - (GRAPH_AXIS_LINE_DELAY_X * screenCoefficient), (GRAPH_AXIS_LINE_Y - strokeValue) * screenCoefficient, strokePaint);
            // The label baseline is 12 units below the target line, using the value of
            // GRAPH_HALF_DAY_HOUR as the offset, so the text sits just under the dashed line.
            canvas.drawText(maxStr, GRAPH_AXIS_LINE_TEXT_X * screenCoefficient, (GRAPH_AXIS_LINE_Y - strokeValue + GRAPH_HALF_DAY_HOUR) * screenCoefficient, maxPaint);
        } else {
            // Clearing strokeValue means getStrokeValue returns 0 whenever no target is shown,
            // either because the stroke is turned off or because maxOrgValue is 0 or below.
            strokeValue = 0;
        }

        // draw units.
        if (unitPosXList.size() > 0) {
            // Same lock as setUnitText, so the loop cannot run while the lists are being cleared
            // and refilled.
            synchronized (unitStrList) {
                LogUtils.d("unitStrList = " + unitStrList.size());
                int index = 0;
                for (String unitStr : unitStrList) {
                    // Reads the position and paint at the same index as the text, so unitPosXList
                    // and paintList must each hold at least as many entries as unitStrList.
                    canvas.drawText(unitStr, unitPosXList.get(index), GRAPH_UNIT_POS_Y * screenCoefficient, paintList.get(index));
                    index++;
                }
            }
        }

        // draw unit time.
        synchronized (unitStrList) {
            if (unitPosXList.size() > 0 && ampmStrList.size() > 0) {
                // Markers appear only in the 12-hour modes. The day builder also fills ampmStrList
                // in 24-hour mode, but those entries are skipped here.
                if (timeMode != GRAPH_TIME_MODE_24 && graphState == GRAPH_STATE_DAY) {
                    for (int i = 0; i < ampmStrList.size(); i++) {
                        // i * 11 + i equals 12 * i, so AM is drawn over tick 0 and PM over tick
                        // 12, the 12:00 tick.
                        canvas.drawText(ampmStrList.get(i), unitPosXList.get(i * 11 + i), GRAPH_AXIS_AM_PM_Y * screenCoefficient, unitAmPmPaint);
                    }
                } else if (timeMode != GRAPH_TIME_MODE_24 && graphState == GRAPH_STATE_VARIABLE_DAY) {
                    for (int i = 0; i < ampmStrList.size(); i++) {
                        // Variable-day markers use the tick indices stored when the labels were
                        // built, because the axis may start at any hour.
                        canvas.drawText(ampmStrList.get(i), unitPosXList.get((int) ampmPosIndexList.get(i)), GRAPH_AXIS_AM_PM_Y * screenCoefficient, unitAmPmPaint);
                    }
                }
            }
        }
        // Always returns true.
        return true;
    }

    /**
     * 心拍数を描画する.
     *
     * @param canvas
     */

    public void drawHRate(Canvas canvas) {
        // The value is always rebuilt from hRrateValue, so any string set earlier through
        // setHRrateValueStr is overwritten before drawing.
        if (isDrawHRate) {
            hRrateValueStr = Long.toString(hRrateValue);
            // X equals lineLength + 172 * screenCoefficient, which is the right end of the axis in
            // portrait. With right alignment, the caption ends there, 36 units below the axis
            // line.
            canvas.drawText(hRrateTitleStr + hRrateValueStr, lineLength + (GRAPH_AXIS_LINE_START_X * screenCoefficient), (GRAPH_AXIS_LINE_Y + GRAPH_H_RATE_TEXT_SIZE) * screenCoefficient, hrPaint);
        }
    }

    /**
     * set the unit texts by the current graph state.
     *
     * @param mode not used
     */
    public void setUnitText(int mode) {

        // reset all the lists first and set them again after that
        synchronized (unitStrList) {
            // ensure that we have all the list are flashed
            initList();
            // calculate the x positions of the units.
            calcUnitPosX();
            // Positions are computed before the switch, and each builder then adds one text and
            // one paint per position. The mode parameter plays no part.
            switch (graphState) {
                case GraphAxisRenderer.GRAPH_STATE_DAY:
                    setDayUnitText();
                    break;
                case GraphAxisRenderer.GRAPH_STATE_WEEK:
                    setWeekUnitText();
                    break;
                case GraphAxisRenderer.GRAPH_STATE_MONTH:
                    setMonthUnitText();
                    break;
                case GraphAxisRenderer.GRAPH_STATE_VARIABLE_DAY:
                    setVariableDayUnitText();
                    break;
                default:
                    // An unknown state leaves the text lists empty, so drawGraphLine draws no tick
                    // labels.
                    LogUtils.d("Mismatch of graph unit text state.");
                    break;
            }
            // let's render the view again.
            requestRedraw();
        }
    }

    /**
     * initialize the all the arrays to avoid the multiple about AM and PM
     */
    private void initList() {
        // The lock is re-entrant, so taking it again here while setUnitText holds it does not
        // block. unitPosXList is not cleared here; calcUnitPosX clears it itself.
        synchronized (unitStrList) {
            // remove.
            if (unitStrList != null) {
                unitStrList.clear();
            }
            if (paintList != null) {
                paintList.clear();
            }
            if (ampmStrList != null) {
                ampmStrList.clear();
            }
            if (ampmPosIndexList != null) {
                ampmPosIndexList.clear();
            }
        }
    }

    /**
     * this will set the text by the FIXED FORMAT OF TIME (every 1 hour.) & setup for the AM PM
     */
    private void setDayUnitText() {
        // Always builds 24 hourly ticks, from index 0 for 0:00 to index 23 for 23:00, matching the
        // 24 positions from calcUnitPosX.
        int time = 0;
        // add 24 hours in the list
        for (int i = 0; i < GRAPH_ONE_DAY_HOUR; i++) {
            String unitStr = "";
            // set the paint for the unit string for each layout of them. default or bold.
            paintList.add(unitPaint);
            time = i;
            switch (timeMode) {
                // 24時表示
                case GraphAxisRenderer.GRAPH_TIME_MODE_24:
                    // Hours below 10 get a leading zero, e.g. 7 becomes "07".
                    if (time < 10) {
                        unitStr = "0" + Integer.toString(time);
                    } else {
                        unitStr = Integer.toString(time);
                    }
                    break;
                // 0-11時表示
                case GraphAxisRenderer.GRAPH_TIME_MODE_0_11:
                    // Wraps the afternoon hours, e.g. i = 13 gives "01" and i = 12 gives "00".
                    time = i % GRAPH_HALF_DAY_HOUR;
                    if (time < 10) {
                        unitStr = "0" + Integer.toString(time);
                    } else {
                        unitStr = Integer.toString(time);
                    }
                    break;
                // 1-12時表示
                case GraphAxisRenderer.GRAPH_TIME_MODE_1_12:
                    time = i % GRAPH_HALF_DAY_HOUR;
                    if (time < 10) {
                        unitStr = "0" + Integer.toString(time);
                    } else {
                        unitStr = Integer.toString(time);
                    }
                    // In 1-12 mode the "00" produced at i = 0 and i = 12 is shown as "12".
                    if (unitStr.equals("00")) {
                        unitStr = "12";
                    }
                    break;
                // An unknown timeMode leaves the label as an empty string, though it still becomes
                // a dot on odd hours.
                default:
                    break;
            }
            // 奇数時は表示しない
            boolean hide = i % 2 != 0;
            if (hide) {
                unitStr = "･";
            }
            unitStrList.add(unitStr);

            // Adds exactly one AM entry at i = 0 and one PM entry at i = 12, matching the fixed
            // indices 0 and 12 used by drawGraphLine.
            if (i == 0) {
                // + AM
                ampmStrList.add((String) getContext().getResources().getText(R.string.graph_amTitleTxt));
            } else if (i == GRAPH_HALF_DAY_HOUR) {
                // + PM
                ampmStrList.add((String) getContext().getResources().getText(R.string.graph_pmTitleTxt));
            }
        }
        // invalid the view and render the graph.
        requestRedraw();
    }

    /**
     * 週単位で日付(日のみ)を付加する。
     * 今日の日付は太字で表示する。
     */
    private void setWeekUnitText() {
        //// 開始日。
        Calendar calContext = Calendar.getInstance(AppTimeZone.UTC);
        // startDay and today must be set before a week or month build, because both are passed to
        // Calendar.setTime. Both calendars use UTC, so day boundaries follow UTC rather than the
        // device zone.
        calContext.setTime(startDay);
        // 今日の日付。　bold による強調表示へ。
        Calendar calToday = Calendar.getInstance(AppTimeZone.UTC);
        calToday.setTime(today);
        int todayDayValue = calToday.get(Calendar.DAY_OF_MONTH);
        int todayYearValue = calToday.get(Calendar.YEAR);

        int date;
        int year;
        String unitStr = "";
        for (int i = 0; i < GRAPH_UNIT_WEEK_MAX ; i++) {
            date = calContext.get(Calendar.DAY_OF_MONTH);
            year = calContext.get(Calendar.YEAR);
            // Bold only when day, month and year all equal today. For example, if startDay is the
            // 28th of a 28-day month and today is the 2nd of the next month, the labels read 28,
            // 1, 2, 3, 4, 5, 6 with 2 in bold.
            if(date == todayDayValue &&  todayYearValue == year
                    &&(calContext.get(Calendar.MONTH) == calToday.get(Calendar.MONTH) ))
                paintList.add(unitBoldPaint);
            else
                paintList.add(unitPaint);
            // Week ticks always show the day of month and are never hidden, unlike the day and
            // month axes.
            unitStr = Integer.toString(date);
            unitStrList.add(unitStr);
            // 1日追加
            calContext.add(Calendar.DAY_OF_MONTH, 1); 
        }
        // invalid the view and render the graph.
        requestRedraw();
    }

    /**
     * 1日単位で目盛文字を設定する。
     * 1,10,20,30日(昨日と明日を除く)と今日のみ日付を表示し、今日は太字にする。
     */
    private void setMonthUnitText() {
        Calendar calendar = Calendar.getInstance(AppTimeZone.UTC);
        calendar.setTime(startDay);

        Calendar calendar2 = Calendar.getInstance(AppTimeZone.UTC);
        calendar2.setTime(today);
        int todatDayValue = calendar2.get(Calendar.DAY_OF_MONTH);

        int date;
        int year;
        String unitStr = "";

        // Whole dates are formatted as yyyy-MM-dd strings so that yesterday and tomorrow can be
        // matched across month and year boundaries by simple string equality.
        SimpleDateFormat ddMMFormat = new SimpleDateFormat("yyyy-MM-dd");
        ddMMFormat.setTimeZone(AppTimeZone.UTC);

        // getting yesterday and tomorrow  strings for formatted
        Calendar yesterdayCal = Calendar.getInstance(AppTimeZone.UTC);
        yesterdayCal.setTime(today);
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        // yesterdayCal is reset to today and reused to build the tomorrow string.
        String yesterdayStr = ddMMFormat.format(yesterdayCal.getTime());

        // getting tmr string for formatte
        yesterdayCal.setTime(today);
        yesterdayCal.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrowStr = ddMMFormat.format(yesterdayCal.getTime());
        int todayYearValue = calendar2.get(Calendar.YEAR);
        // Walks one day per tick from startDay, adding exactly one text and one paint per tick.
        for (int i = 0; i <  monthLength; i++) {
            date = calendar.get(Calendar.DAY_OF_MONTH);
            year = calendar.get(Calendar.YEAR);
            // 1,10,20,30日以外は表示しない
            boolean dayHideFlag = true;
            // Only the 1st, 10th, 20th and 30th are candidates for a number. The 31st and other
            // days show a dot.
            for (int currentDay : GRAPH_MONTH_DISPLAY_UNIT_ARRAY) {
                if (date == currentDay) {
                    dayHideFlag = false;
                    break;
                }
            }
            // today should not be hidden!
            String compareStr = ddMMFormat.format(calendar.getTime());
            // Matches today by day, month and year. The next check comes second, so today is never
            // hidden.
            boolean todayFlag = date == todatDayValue && year == todayYearValue &&  (calendar2.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) );
            // yesterday and tomorrow are hidden.
            boolean todayRegionFlag = compareStr.equals(yesterdayStr) || compareStr.equals(tomorrowStr);

            // Order of checks: today is shown in bold. Otherwise yesterday, tomorrow and the
            // non-listed days become dots. For example, if today is the 11th, the 10th is a dot
            // and 11 is bold; if today is the 2nd, the 1st is a dot.
            if (todayFlag) {
                // Bold & date.
                unitStr = Integer.toString(date);
                paintList.add(unitBoldPaint);
            } else if (dayHideFlag || todayRegionFlag) {
                unitStr = "･";
                paintList.add(unitPaint);
            } else {
                unitStr = Integer.toString(date);
                paintList.add(unitPaint);
            }
            unitStrList.add(unitStr);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // invalid the view and render the graph.
        requestRedraw();
    }


    /**
     * this will set the text by the FIXED FORMAT OF TIME (every 1 hour.) & setup for the AM PM
     */
    private void setVariableDayUnitText() {
        // Tick hours come from startDay in UTC and advance one hour per tick, so the labels follow
        // clock hours across midnight.
        long time = 0;

        Calendar calendar = Calendar.getInstance(AppTimeZone.UTC);
        calendar.setTime(startDay);

        // make sure that we have one cycle even when we have the date data in the variable data
        long maxHour = variableDayLength;
        // Lengths of 0 or 1 become one more, matching calcUnitPosX, so both methods produce the
        // same tick count: 0 gives 2 ticks, 1 gives 3, and n of 2 or more gives n + 1.
        if (maxHour <= 1) {
            maxHour+=1;
        }

        for (int i = 0; i < (maxHour + 1); i++) {
            String unitStr = "";
            int currentTimeValue =  calendar.get(Calendar.HOUR_OF_DAY);
            // set the unit values
            paintList.add(unitPaint);

            switch (timeMode) {
                // 24時表示
                case GraphAxisRenderer.GRAPH_TIME_MODE_24:
                    // Taking the hour modulo 24 leaves HOUR_OF_DAY, which is already within 0 to
                    // 23, unchanged.
                    time = currentTimeValue % 24;
                    if (time < 10) {
                        unitStr = "0" + Integer.toString((int) time);
                    } else {
                        unitStr = Integer.toString((int) time);
                    }
                    break;
                // 0-11時表示
                case GraphAxisRenderer.GRAPH_TIME_MODE_0_11:
                    time = currentTimeValue % GRAPH_HALF_DAY_HOUR;
                    if (time < 10) {
                        unitStr = "0" + Integer.toString((int) time);
                    } else {
                        unitStr = Integer.toString((int) time);
                    }
                    break;
                // 1-12時表示
                case GraphAxisRenderer.GRAPH_TIME_MODE_1_12:
                    time = currentTimeValue % GRAPH_HALF_DAY_HOUR;
                    if (time < 10) {
                        unitStr = "0" + Integer.toString((int) time);
                    } else {
                        unitStr = Integer.toString((int) time);
                    }
                    if (unitStr.equals("00")) {
                        unitStr = "12";
                    }
                    break;
                default:
                    LogUtils.d("Mismatch of graph unit texts.");
                    break;
            }

            // 奇数時は表示しない。
            boolean hide = currentTimeValue % 2 != 0;
            //　1時間だけなら全て表示。
            if (variableDayLength < 2) hide = false;
            if (hide) {
                unitStr = "･";
            }
            unitStrList.add(unitStr);

            // Markers are collected only in 12-hour modes, paired with the tick index at which
            // drawGraphLine places them.
            if (timeMode != GRAPH_TIME_MODE_24) {
                // Each tick at 0:00 receives AM and each tick at 12:00 receives PM, so a range
                // crossing midnight or noon gets a marker at that point.
                if (currentTimeValue == 0) {
                    // + AM
                    ampmStrList.add((String) getContext().getResources().getText(R.string.graph_amTitleTxt));
                    // 表示位置のインデックス
                    ampmPosIndexList.add(i);
                } else if (currentTimeValue == GRAPH_HALF_DAY_HOUR) {
                    // + PM
                    ampmStrList.add((String) getContext().getResources().getText(R.string.graph_pmTitleTxt));
                    ampmPosIndexList.add(i);
                }
                // 先頭にAM/PMがなく、文字が重ならない場合は先頭に付ける。
                if (i == 0 && ampmStrList.size() <= 0) {
                    boolean margineFlag = isOverlapAMPMText(maxHour,  currentTimeValue);
                    if(!margineFlag) {
                        // am / pm flag
                        if (currentTimeValue < GRAPH_HALF_DAY_HOUR) {
                            // + AM
                            ampmStrList.add((String) getContext().getResources().getText(R.string.graph_amTitleTxt));
                            ampmPosIndexList.add(i);
                        } else {
                            // + PM
                            ampmStrList.add((String) getContext().getResources().getText(R.string.graph_pmTitleTxt));
                            ampmPosIndexList.add(i);
                        }
                    }
                }
            }
            // next hour.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }

        // invalid the view and render the graph.
        requestRedraw();
    }

    /**
     * Each position equals unitGraphStartPosX * screenCoefficient + unitGraphWidth / 2 + step * i,
     * because the 172-unit terms cancel. The step is an integer pixel count.
     */
    public void calcUnitPosX() {
        if(unitPosXList!=null) {
            unitPosXList.clear();
        }
        LogUtils.d("UNIT_MARGIN = " + unitMargin);
        switch (graphState) {
            case GraphAxisRenderer.GRAPH_STATE_DAY:
                for (int i = 0; i < GRAPH_ONE_DAY_HOUR; i++) {
                    // Step is lineLength / 24 in integer arithmetic; for 890 that gives 37 px.
                    unitPosXList.add((GRAPH_AXIS_LINE_START_X * screenCoefficient) + ((unitGraphStartPosX - GRAPH_AXIS_LINE_START_X) * screenCoefficient + unitGraphWidth * 0.5f) + ((int) (lineLength / GRAPH_ONE_DAY_HOUR) * i));
                }
                break;
            case GraphAxisRenderer.GRAPH_STATE_WEEK:
                for (int i = 0; i < 7; i++) {
                    // Step is lineLength / 7; for 890 that gives 127 px.
                    unitPosXList.add((GRAPH_AXIS_LINE_START_X * screenCoefficient) + ((unitGraphStartPosX - GRAPH_AXIS_LINE_START_X) * screenCoefficient + unitGraphWidth * 0.5f) + (int) (lineLength / 7) * i);
                }
                break;
            case GraphAxisRenderer.GRAPH_STATE_MONTH:
                for (int i = 0; i < monthLength; i++) {
                    // The step always divides by 31, whatever monthLength is, so a 30-day month
                    // leaves one step empty at the right. For 890 the step is 28 px.
                    unitPosXList.add((GRAPH_AXIS_LINE_START_X * screenCoefficient) + ((unitGraphStartPosX - GRAPH_AXIS_LINE_START_X) * screenCoefficient + unitGraphWidth * 0.5f) + (int) (lineLength / 31) * i);
                }
                break;
            case GraphAxisRenderer.GRAPH_STATE_VARIABLE_DAY:
                // Uses the same adjustment of variableDayLength as setVariableDayUnitText, so both
                // methods agree on the tick count.
                long maxHour = variableDayLength;
                if (maxHour <= 1) {
                    maxHour +=1;
                }
                for (int i = 0; i < (maxHour + 1); i++) {
                    // With variableDayLength 0, no positions are added, which avoids a division by
                    // zero, and drawGraphLine then skips every label.
                    if (variableDayLength > 0) {
                        // i is the order and the lineposition
                        unitPosXList.add(GRAPH_AXIS_LINE_START_X * screenCoefficient + ((unitGraphStartPosX - GRAPH_AXIS_LINE_START_X) * screenCoefficient + unitGraphWidth * 0.5F) + i * (lineLength / variableDayLength - 24 / variableDayLength));
                    }
                }
                break;
            default:
                LogUtils.d("Mismatch of graph unit text state.");
                break;
        }

    }

    /*
     *     // check the overwritten or not.
     *     true if overlap
     */
    private boolean isOverlapAMPMText(float maxHour, int currentTimeValue) {
        // Compares the space per hour, lineLength / maxHour, with the width of the marker as
        // measured by unitPaint, not unitAmPmPaint. For example, 890 / 6 gives 148.3 px, so the
        // marker fits unless it is at least that wide.
        if(currentTimeValue < GRAPH_HALF_DAY_HOUR) {
            float flgMarginPix = (lineLength / maxHour) - unitPaint.measureText((String) getContext().getResources().getText(R.string.graph_amTitleTxt));
            // A spacing of zero or less counts as an overlap, and the caller then adds no leading
            // marker.
            if (flgMarginPix <= 0) {
                return true;
            } else {
                return false;
            }

        } else{
            float flgMarginPix = (lineLength / maxHour) - unitPaint.measureText((String) getContext().getResources().getText(R.string.graph_pmTitleTxt));
            if (flgMarginPix <= 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
