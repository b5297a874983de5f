/*
 * Builds the step chart's child renderers for three views: a day view with a pulse line plus 24
 * hourly bars, a week view with 7 daily bars, and a month view with one bar per day. A caller
 * first stores the matching data entity through its setter, then calls displayGraph with mode 0, 1
 * or 2. displayGraph detaches the previous children and hands off to the matching init method.
 * Each init method maps step counts into a 0..255 vertical range, turns that into a rectangle
 * between y 130 and about 384 scaled by the axis screen coefficient, and pushes maximum, stroke
 * and target values to the StepGraphAxisRenderer. When isUpdate is true the new children are
 * animated in over 500 ms before redraws are requested.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.meter.PlotPulseEntity;
import com.epson.pulsenseview.entity.meter.StepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.view.graph.renderer.axis.StepGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.LineGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.RectRenderer;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the current bar and line children in fields so the next displayGraph call can detach them
 * before building a new set.
 */
public class StepGraphRenderer extends GraphRenderer {

    /**
     * Used as the fade and bar-grow duration, and in day mode also as the delay before bars start
     * growing, so bars rise only after the fade has finished.
     */
    private static final long GRAPH_ANIMETION_TIME_MILLISECOND = 500L;
    /**
     * Child keys are formed by appending the bar index, e.g. week bar 3 is keyed
     * "step.week.graph.3", giving each bar of a view a distinct key.
     */
    public static final String KEY_STEP_DAY_GRAPH_BASE = "step.day.graph.";
    public static final String KEY_STEP_DAY_LINE_GRAPH_BASE = "step.day.linegraph.";
    public static final String KEY_STEP_WEEK_GRAPH_BASE = "step.week.graph.";
    public static final String KEY_STEP_MONTH_GRAPH_BASE = "step.month.graph.";

    /**
     * Only assigned in day mode and null otherwise, which is why displayGraph checks it before
     * removing it.
     */
    private LineGraphRenderer lineGraph;
    /**
     * Must be empty when an init method starts, because each one reads its new bars back with
     * barList.get(loopIndex).
     */
    private List<RectRenderer> barList = new ArrayList<>();

    /**
     * Read only by initDayGraph and dereferenced without a null check, so it must be set before
     * displayGraph(0, ...) or a NullPointerException follows.
     */
    private WEDataDailyStepEntity weDailyStepEntity;
    /**
     * Read by displayGraph and initWeekGraph for mode 1 and dereferenced directly, so it must be
     * set before that mode is shown.
     */
    private WEDataStepEntity weWeekStepEntity;
    /**
     * Read by displayGraph and initMonthGraph for mode 2 and dereferenced directly, so it must be
     * set before that mode is shown.
     */
    private WEDataStepEntity weMonthStepEntity;

    public void setWeDailyStepEntity(final WEDataDailyStepEntity weDailyStepEntity) {
        this.weDailyStepEntity = weDailyStepEntity;
    }

    public void setWeWeekStepEntity(final WEDataStepEntity weWeekStepEntity) {
        this.weWeekStepEntity = weWeekStepEntity;
    }

    public void setWeMonthStepEntity(final WEDataStepEntity weMonthStepEntity) {
        this.weMonthStepEntity = weMonthStepEntity;
    }

    @Override
    public void onActive() {
        int graphW = getView().getWidth();
    }

    /**
     * Mode 0 is day, 1 is week and 2 is month; any other mode only clears the old children and
     * requests redraws, leaving an empty chart.
     */
    @Override
    public void displayGraph(final int mode, final boolean isUpdate) {
        // Detaching the old children first keeps repeated calls from stacking bars, and clearing
        // the list restores the index-by-loop-counter rule the init methods depend on.
        if (barList != null) {
            for (RectRenderer rendererBar : barList) {
                if (rendererBar == null) {
                    continue;
                }
                removeChild(rendererBar);
            }
            barList.clear();
        }
        if (lineGraph != null) {
            removeChild(lineGraph);
            lineGraph = null;
        }
        // The cast assumes the axis attached to this renderer is a StepGraphAxisRenderer; any
        // other axis type throws ClassCastException.
        StepGraphAxisRenderer stepGraphAxisRenderer =
                (StepGraphAxisRenderer) getAxis();
        switch (mode) {
            case 0:
                // Day mode has no step target, so the axis is told not to draw one.
                stepGraphAxisRenderer.setDrawTarget(false);
                initDayGraph(mode, stepGraphAxisRenderer, isUpdate);
                break;
            case 1:
                getAxis().setToday(getToday());
                // The entity's start date is treated as epoch milliseconds, wrapped in a Date and
                // converted from local time to UTC before the axis receives it as its start day.
                getAxis().setStartDay(DateTimeConvertHelper.local2UTC(new Date(weWeekStepEntity.getStartDate())));
                stepGraphAxisRenderer.setDrawTarget(true);
                initWeekGraph(mode, stepGraphAxisRenderer, isUpdate);
                break;
            case 2:
                getAxis().setToday(getToday());
                getAxis().setStartDay(DateTimeConvertHelper.local2UTC(new Date(weMonthStepEntity.getStartDate())));
                stepGraphAxisRenderer.setDrawTarget(true);
                initMonthGraph(mode, stepGraphAxisRenderer, isUpdate);
                break;
        }
        requestRedraw();
        getAxis().requestRedraw();
        stepGraphAxisRenderer.requestRedraw();
    }

    /**
     * Builds the day view: a pulse line scaled into 0..255 from the plot pulses, then 24 hourly
     * step bars scaled against the day's step maximum.
     */
    private void initDayGraph(final int mode, StepGraphAxisRenderer stepGraphAxisRenderer, final boolean isUpdate) {
        // Width and margin are zeroed while the line graph is built and only set to bar values
        // later, just before the bars are laid out.
        setRectWidth(0f);
        setRectMargin(0f);
        setRectStartPosX(180.0f);

        // The line and its fill both use the pulse chart color.
        final int colorGraph =
                getContext().getResources().getColor(R.color.color_chart_pulse);
        int colorGraphFill = getContext().getResources().getColor(R.color.color_chart_pulse);

        // A null pulse list counts as zero points, which also suppresses the hourly bars further
        // down.
        int pulseSize;
        if (weDailyStepEntity.getPlotPulses() != null) {
            pulseSize = weDailyStepEntity.getPlotPulses().size();
        } else {
            pulseSize = 0;
        }
        final float[] pulseList = new float[pulseSize];
        int iList = 0;
        // span between the 28 bpm floor and the day's highest pulse
        final float pulseMinValue = weDailyStepEntity.getPulseMax() - 28.0f;

        // Each plot point fills exactly one slot, so pulseList matches the list size; a null point
        // or null pulse is passed as -1, which with a span of 100 maps to 255 * (-29 / 100) =
        // -73.95.
        for (PlotPulseEntity plotPulse : weDailyStepEntity.getPlotPulses() != null
                ? weDailyStepEntity.getPlotPulses() : new ArrayList<PlotPulseEntity>()) {
            if (plotPulse != null) {
                if (plotPulse.getPulse() != null) {
                    pulseList[iList] = getPulseValue(255.0f, plotPulse.getPulse(), pulseMinValue);
                } else {
                    pulseList[iList] = getPulseValue(255.0f, -1.0f, pulseMinValue);
                }
            } else {
                pulseList[iList] = getPulseValue(255.0f, -1.0f, pulseMinValue);
            }

            iList++;
        }

        // The line spans the axis line length and is scaled by the same screen coefficient as the
        // bars.
        final int graphWidth = stepGraphAxisRenderer.getLineLength();
        float unit = getAxis().getScreenCoefficient();
        lineGraph = new LineGraphRenderer(
                0,
                colorGraph,
                colorGraphFill,
                pulseList,
                null,
                graphWidth,
                true,
                unit);

        addChild(lineGraph, KEY_STEP_DAY_LINE_GRAPH_BASE);

        // The whole renderer fades from alpha 0 to 1; when the fade ends, redraws are requested so
        // the final frame gets painted.
        if (isUpdate) {
            AnimatorSet alphaAnimatorSet = new AnimatorSet();
            alphaAnimatorSet.play(RendererAnimatorFactory.createAlphaAnimator(this, 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
            alphaAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    requestRedraw();
                    getAxis().requestRedraw();
                }
            });
            alphaAnimatorSet.start();
        }

        // Bars are 26 units wide scaled by the coefficient and spaced one twenty-fourth of the
        // axis line length apart.
        setRectWidth(getAxis().getScreenCoefficient() * 26.0f);
        setRectMargin(getAxis().getLineLength() / 24);

        // The day's own maximum is the scale, so the busiest hour always reaches the full 255
        // units.
        final float stepMaxWeekValue = weDailyStepEntity.getStepMax();

        int iBar = 0;
        // Hourly bars are built only when pulse points exist; the hourly list must then hold at
        // least 24 entries, and null entries are drawn as zero steps.
        if (pulseSize > 0) {
            float barValue;
            float barValueFill;
            for (int iTime = 0; iTime < 24; iTime++) {

                long stepValue = 0;
                if (weDailyStepEntity.getHourlySteps().get(iTime) != null) {
                    stepValue = ((StepEntity) weDailyStepEntity.getHourlySteps().get(iTime)).getStep();
                }

                // A zero maximum would divide by zero, so every bar gets height 0 instead.
                // Example: 500 steps against a max of 1000 gives 127.5 units.
                if (stepMaxWeekValue != 0) {
                    barValue = stepValue / (float) stepMaxWeekValue * 255.0f;
                } else {
                    barValue = 0;
                }

                barValueFill = 255.0f - barValue;

                // Horizontal layout: the left edge is the offset plus 180 scaled, and the right
                // edge adds the bar width; with coefficient 1 and margin 30, hour 2 spans x 240 to
                // 266.
                int offsetX = (int) (iTime * getRectMargin());
                float rectWidth = 180.0f * getAxis().getScreenCoefficient() + getRectWidth();
                // Vertical layout: the top is fill + 130 and the bottom is truncated fill + value
                // + 130, both times the coefficient; for 127.5 units the top is 257 and the bottom
                // is (int)(127 + 127.5 + 130) = 384, so every bar ends near the 384 baseline and a
                // zero bar has no height.
                Rect rectBar = new Rect(
                        (int) (offsetX + 180.0f * getAxis().getScreenCoefficient()),
                        (int) ((int) (barValueFill + 130.0f) * getAxis()
                                .getScreenCoefficient()),
                        (int) (offsetX + rectWidth),
                        (int) ((int) ((int) barValueFill + barValue + 130.0f)
                                * getAxis().getScreenCoefficient())
                );
                barList.add(new RectRenderer(
                        rectBar,
                        R.color.color_chart_judge_stroke,
                        R.color.color_chart_judge_fill));
                addChild(barList.get(iBar), KEY_STEP_DAY_GRAPH_BASE + iBar);
                // Origin and position y are both set to the same value as the bars' bottom edge,
                // so a Y scale starting from 0 grows each bar upward from its base.
                barList.get(iBar).setOriginY(384.0f * getAxis().getScreenCoefficient());
                barList.get(iBar).setPosition(
                        barList.get(iBar).getX(),
                        384.0f * getAxis().getScreenCoefficient());
                // Bars start at zero scale and begin growing after a 500 ms delay, i.e. once the
                // fade has finished.
                if (isUpdate) {
                    barList.get(iBar).setScaleY(0.0f);
                    AnimatorSet barAnimatorSet = new AnimatorSet();
                    barAnimatorSet.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(iBar), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
                    barAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            requestRedraw();
                            getAxis().requestRedraw();
                        }
                    });
                    barAnimatorSet.setStartDelay(GRAPH_ANIMETION_TIME_MILLISECOND);
                    barAnimatorSet.start();
                }
                iBar++;
            }
        }
        // In day mode the stroke is fixed at 255 because the day maximum is the scale; with no
        // steps the axis gets -1 markers and a "0" label.
        if (stepMaxWeekValue > 0) {
            stepGraphAxisRenderer.setMaxOrgValue(stepMaxWeekValue);
            stepGraphAxisRenderer.setStrokeValue(255);
            stepGraphAxisRenderer.setMaxStr(Long.toString(weDailyStepEntity.getStepMax()));
        } else {
            stepGraphAxisRenderer.setMaxOrgValue(-1.0f);
            stepGraphAxisRenderer.setStrokeValue(-1);
            stepGraphAxisRenderer.setMaxStr("0");
        }

        requestRedraw();
        getAxis().requestRedraw();
        stepGraphAxisRenderer.requestRedraw();
    }

    /**
     * Builds seven daily bars 72 units wide, spaced a seventh of the axis line apart and starting
     * at x 196 scaled.
     */
    private void initWeekGraph(final int mode, StepGraphAxisRenderer stepGraphAxisRenderer, final boolean isUpdate) {
        setRectWidth(getAxis().getScreenCoefficient() * 72.0f);
        setRectMargin(getAxis().getLineLength() / 7);
        setRectStartPosX(196.0f);

        float barValue;
        float barValueFill;

        final long stepMaxHisValue = weWeekStepEntity.getStepMax();
        final long stepMaxTarget = weWeekStepEntity.getTargetStep();
        // The larger of the week's highest day and the step target becomes the 255-unit scale, so
        // both the tallest bar and the target line fit. Example: max 8000 and target 10000 give a
        // scale of 10000, and an 8000-step bar is 204 units tall.
        final float stepRgbMaxValue = (stepMaxHisValue > stepMaxTarget) ? stepMaxHisValue : stepMaxTarget;

        // When any daily data exists, exactly seven entries are read, so the list must hold at
        // least seven; null entries are drawn as zero steps.
        if (weWeekStepEntity.getDailySteps().size() > 0) {
            for (int iWeek = 0; iWeek < 7; iWeek++) {
                long stepValue = 0;
                if (weWeekStepEntity.getDailySteps().get(iWeek) != null) {
                    stepValue = ((StepEntity) weWeekStepEntity.getDailySteps().get(iWeek)).getStep();
                }
                // Same vertical mapping as day mode: each bar spans from fill + 130 down to about
                // 384, scaled by the coefficient.
                barValue = stepValue / stepRgbMaxValue * 255.0f;
                barValueFill = (255.0f - barValue);
                int offsetX = (int) (iWeek * getRectMargin());
                float rectWidth = 196.0f * getAxis().getScreenCoefficient() + getRectWidth();
                Rect rectBar = new Rect(
                        (int) (offsetX + 196.0f * getAxis().getScreenCoefficient()),
                        (int) ((int) (barValueFill + 130.0f)
                                * getAxis().getScreenCoefficient()),
                        (int) (offsetX + rectWidth),
                        (int) ((int) ((int) barValueFill + barValue + 130.0f) * getAxis().getScreenCoefficient())
                );
                barList.add(new RectRenderer(
                        rectBar,
                        R.color.color_chart_judge_stroke,
                        R.color.color_chart_judge_fill));
                addChild(barList.get(iWeek), KEY_STEP_WEEK_GRAPH_BASE + iWeek);
                barList.get(iWeek).setOriginY(384.0f * getAxis().getScreenCoefficient());
                barList.get(iWeek).setPosition(
                        barList.get(iWeek).getX(),
                        384.0f * getAxis().getScreenCoefficient());
                // Week bars begin growing at once, with no start delay and no zero scale set
                // beforehand.
                if (isUpdate) {
                    AnimatorSet scaleAnimator = new AnimatorSet();
                    scaleAnimator.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(iWeek), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            requestRedraw();
                            getAxis().requestRedraw();
                        }
                    });
                    scaleAnimator.start();
                }
            }
        }

        // The stroke marks where the highest day sits on the shared scale; in the example above it
        // is (int)(8000 / 10000 * 255) = 204, while the label shows 8000.
        if (stepMaxHisValue > 0) {
            final int mLineLength = (int) (stepMaxHisValue / stepRgbMaxValue * 255.0f);
            stepGraphAxisRenderer.setMaxOrgValue(stepMaxHisValue);
            stepGraphAxisRenderer.setStrokeValue(mLineLength);
            stepGraphAxisRenderer.setMaxStr(Integer.toString((int) stepMaxHisValue));
        } else {
            stepGraphAxisRenderer.setMaxOrgValue(-1.0f);
            stepGraphAxisRenderer.setStrokeValue(-1);
            stepGraphAxisRenderer.setMaxStr("0");
        }

        // The target line needs both a positive history and a positive target, otherwise both
        // target values are -1; with max 8000 and target 10000 the target sits at 255.
        if (stepMaxHisValue > 0 && stepMaxTarget > 0) {

            stepGraphAxisRenderer.setTargetOrgValue(stepMaxTarget);

            final float targetFillValue = stepMaxTarget / stepRgbMaxValue * 255.0f;

            stepGraphAxisRenderer.setTargetValue(targetFillValue);
        } else {
            stepGraphAxisRenderer.setTargetOrgValue(-1.0f);
            stepGraphAxisRenderer.setTargetValue(-1.0f);
        }
        requestRedraw();
        getAxis().requestRedraw();
        stepGraphAxisRenderer.requestRedraw();
    }

    /**
     * Builds one bar per day of the month, 20 units wide, spaced a thirty-first of the axis line
     * apart and starting at x 180 scaled.
     */
    private void initMonthGraph(final int mode, StepGraphAxisRenderer stepGraphAxisRenderer, final boolean isUpdate) {
        setRectWidth(getAxis().getScreenCoefficient() * 20.0f);
        setRectMargin(getAxis().getLineLength() / 31);
        setRectStartPosX(180.0f);

        float barValue;
        float barValueFill;

        final long stepMaxHisValue = weMonthStepEntity.getStepMax();
        final long stepMaxTarget = weMonthStepEntity.getTargetStep();
        // The scale is the larger of the history maximum and the target, as in the week view.
        final float stepRgbMaxValue = (stepMaxHisValue > stepMaxTarget) ? stepMaxHisValue : stepMaxTarget;

        if (weMonthStepEntity.getDailySteps().size() > 0) {
            // The axis is given the month's day count so its layout matches the bars; the loop
            // reads that many entries from the daily list.
            stepGraphAxisRenderer.setMonthLength(weMonthStepEntity.getNumberOfDays());

            for (int iMonth = 0; iMonth < weMonthStepEntity.getNumberOfDays(); iMonth++) {
                long stepValue = 0;
                if (weMonthStepEntity.getDailySteps().get(iMonth) != null) {
                    stepValue = ((StepEntity) weMonthStepEntity.getDailySteps().get(iMonth)).getStep();
                }

                barValue = stepValue / stepRgbMaxValue * 255.0f;
                barValueFill = (255.0f - barValue);
                // With coefficient 1 and a margin of 20, day 10 spans x 380 to 400.
                int offsetX = (int) (iMonth * getRectMargin());
                float rectWidth = 180.0f * getAxis().getScreenCoefficient() + getRectWidth();
                Rect rectBar = new Rect(
                        (int) (offsetX + 180.0f * getAxis().getScreenCoefficient()),
                        (int) ((int) (barValueFill + 130.0f)
                                * getAxis().getScreenCoefficient()),
                        (int) (offsetX + rectWidth),
                        (int) ((int) ((int) barValueFill + barValue + 130.0f) * getAxis().getScreenCoefficient())
                );
                barList.add(new RectRenderer(
                        rectBar,
                        R.color.color_chart_judge_stroke,
                        R.color.color_chart_judge_fill));
                addChild(barList.get(iMonth), KEY_STEP_MONTH_GRAPH_BASE + iMonth);
                barList.get(iMonth).setOriginY(384.0f * getAxis().getScreenCoefficient());
                barList.get(iMonth).setPosition(
                        barList.get(iMonth).getX(),
                        384.0f * getAxis().getScreenCoefficient());
                // As in the week view, bars grow immediately without a start delay.
                if (isUpdate) {
                    AnimatorSet scaleAnimatorSet = new AnimatorSet();
                    scaleAnimatorSet.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(iMonth), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
                    scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            requestRedraw();
                            getAxis().requestRedraw();
                        }
                    });
                    scaleAnimatorSet.start();
                }
            }
        }
        // Axis maximum, stroke and target are set the same way as in the week view, with -1
        // marking missing values.
        if (stepMaxHisValue > 0) {

            final int mLineLength = (int) (stepMaxHisValue / stepRgbMaxValue * 255.0f);
            stepGraphAxisRenderer.setMaxOrgValue(stepMaxHisValue);
            stepGraphAxisRenderer.setStrokeValue(mLineLength);
            stepGraphAxisRenderer.setMaxStr(Integer.toString((int) stepMaxHisValue));
        } else {
            stepGraphAxisRenderer.setMaxOrgValue(-1.0f);
            stepGraphAxisRenderer.setStrokeValue(-1);
            stepGraphAxisRenderer.setMaxStr("0");
        }

        if (stepMaxHisValue > 0 && stepMaxTarget > 0) {

            stepGraphAxisRenderer.setTargetOrgValue(stepMaxTarget);

            final float targetFillValue = stepMaxTarget / stepRgbMaxValue * 255.0f;

            stepGraphAxisRenderer.setTargetValue(targetFillValue);
        } else {
            stepGraphAxisRenderer.setTargetOrgValue(-1.0f);
            stepGraphAxisRenderer.setTargetValue(-1.0f);
        }
        requestRedraw();
        getAxis().requestRedraw();
        stepGraphAxisRenderer.requestRedraw();
    }

    // Scales a pulse above the 28 bpm floor into 0..rgbMax; -1 marks an invalid span.
    private float getPulseValue(final float rgbMax, final float pulseValue, final float pulseMinValue) {
        // A positive span scales linearly: with a day max of 128 the span is 100, so 78 bpm gives
        // 255 * 50 / 100 = 127.5 and 128 bpm gives 255.
        float reValue = 0;
        if (pulseMinValue > 0.0f) {
            reValue = rgbMax * ((pulseValue - 28.0f) / pulseMinValue);
        } else if (pulseMinValue != 0.0f) {
            reValue = -1.0f;
        }
        return reValue;
    }

    @Override
    public boolean draw(final Canvas canvas, final MatrixStack matrixStack) {
        return true;
    }

}
