/*
 * Builds the sleep graph for day, week and month views as child renderers under a shared sleep
 * axis. A caller first stores the entity for the chosen view through its setter, then calls
 * displayGraph. displayGraph removes the children from the previous call, points the axis at the
 * period's start and hands off to initDayGraph, initWeekGraph or initMonthGraph. The day path
 * turns pulse samples into three line series scaled to 0–255 against the day's pulse range. The
 * week and month paths turn per-day still and restless durations into two-segment stacked bars
 * scaled against the period's longest sleep. barList holds exactly the children added by the
 * latest call, and every path ends by pushing scale limits and labels to the axis and requesting
 * redraws, optionally with a 500 ms animation.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.TimetableType;
import com.epson.pulsenseview.entity.meter.PlotPulseEntity;
import com.epson.pulsenseview.entity.meter.SleepDurationEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;
import com.epson.pulsenseview.view.graph.renderer.axis.SleepGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.LineGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.PrimitiveGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.StackBarGraphRenderer;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The graph content lives in child renderers registered through addChild. Each key is one of the
 * three prefixes plus the child's index in barList, e.g. sleep.week.graph.3 for the fourth day
 * bar.
 */
public class SleepGraphRenderer extends GraphRenderer {

    /**
     * キー文字列 （日表示グラフ用基底）
     */
    public static final String KEY_SLEEP_DAY_GRAPH_BASE = "sleep.day.graph.";

    /**
     * キー文字列 （週表示グラフ用基底）
     */
    public static final String KEY_SLEEP_WEEK_GRAPH_BASE = "sleep.week.graph.";

    /**
     * キー文字列 （月表示グラフ用基底）
     */
    public static final String KEY_SLEEP_MONTH_GRAPH_BASE = "sleep.month.graph.";

    /**
     * グラフの線の色設定インデックス（利用しない場合）
     */
    private static final int GRAPH_LINE_INDEX_NONE = 0;

    /**
     * グラフの線の色設定インデックス（浅い睡眠）
     */
    private static final int GRAPH_LINE_INDEX_SHALLOW = 1;

    /**
     * グラフの線の色設定インデックス（深い睡眠）
     */
    private static final int GRAPH_LINE_INDEX_DEEP = 2;

    /**
     * 積上数 （日毎の睡眠グラフ）
     */
    private static final int SLEEP_GRAPH_STACK_BAR_MAX = 2;

    /**
     * アニメーション所用時間 （睡眠用グラフ）
     */
    private static final long GRAPH_ANIMETION_TIME_MILLISECOND = 500L;

    /**
     * 秒数から分数へ変換（除算）　long
     */
    private static final long DIV_SECOND_TO_MINUTE_LONG = 60L;

    /**
     * 秒数から分数へ変換（除算）　float
     */
    private static final float DIV_SECOND_TO_MINUTE = 60.0F;

    /**
     * 計測データリストを保持する。
     */
    private List<PrimitiveGraphRenderer> barList = new ArrayList<>();

    /**
     * 日毎睡眠データ
     */
    private WEDataDailySleepEntity weDailySleepEntity;

    /**
     * 週表示睡眠データ
     */
    private WEDataSleepEntity weWeekSleepEntity;

    /**
     * 月表示睡眠データ
     */
    private WEDataSleepEntity weMonthSleepEntity;

    /**
     * グラデーション開始色データ
     */
    private int[] gStartColArray = new int[SLEEP_GRAPH_STACK_BAR_MAX];

    /**
     * グラデーション終了色データ
     */
    private int[] gEndColArray = new int[SLEEP_GRAPH_STACK_BAR_MAX];

    /**
     * コンストラクタ
     **/
    public SleepGraphRenderer() {
        // Index 0 holds the deep colours and index 1 the shallow ones. The bar builders put the
        // still-duration segment at stack index 0 and the restless segment at index 1, so still
        // sleep gets the deep gradient and restless sleep the shallow one.
        gStartColArray[0] = R.color.deep_start;
        gStartColArray[1] = R.color.shallow_start;
        gEndColArray[0] = R.color.deep_end;
        gEndColArray[1] = R.color.shallow_end;
    }

    /**
     * 日毎睡眠データのセッター
     *
     * @param dailySleepEntity 日毎睡眠データ
     */
    public void setWeDailySleepEntity(WEDataDailySleepEntity dailySleepEntity) {
        // The day path dereferences this entity, its daily sleep record and its pulse list without
        // null checks, so it must be set before displayGraph(0).
        this.weDailySleepEntity = dailySleepEntity;
    }

    /**
     * 週表示睡眠データのセッター
     *
     * @param weWeekSleepEntity 週表示睡眠データ
     */
    public void setWeWeekSleepEntity(WEDataSleepEntity weWeekSleepEntity) {
        // Read only by displayGraph(1) and initWeekGraph, neither of which checks for null, so it
        // must be set before that call.
        this.weWeekSleepEntity = weWeekSleepEntity;
    }

    /**
     * 月表示睡眠データのセッター
     *
     * @param weMonthSleepEntity 月表示睡眠データ
     */
    public void setWeMonthSleepEntity(WEDataSleepEntity weMonthSleepEntity) {
        // Read only by displayGraph(2) and initMonthGraph, neither of which checks for null, so it
        // must be set before that call.
        this.weMonthSleepEntity = weMonthSleepEntity;
    }
    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void onActive() {
        // The width is read and discarded; activation changes no state here.
        getView().getWidth();
    }

    /**
     * グラフ表示メソッド
     *
     * @param dispGraph 日、週、月、の表示種別
     * @param animation アニメーションアプリ判定
     */
    @Override
    public void displayGraph(int dispGraph, boolean animation) {
        //消去用
        if (barList != null) {
            // Each child from the previous call is detached before the list is emptied, so
            // switching views leaves no old lines or bars registered.
            for (PrimitiveGraphRenderer item : barList) {
                if (item != null) {
                    removeChild(item);
                }
            }
            // The init methods fetch the child they just added with barList.get(index). That only
            // finds the right child because indices restart at 0 after this clear.
            barList.clear();
        }
        // The cast assumes the axis attached to this renderer is a SleepGraphAxisRenderer. The
        // code below uses both this reference and getAxis() for that axis.
        SleepGraphAxisRenderer axis = (SleepGraphAxisRenderer) getAxis();
        // 0 selects the day view, 1 the week view and 2 the month view. Any other value still
        // removes the old children above but adds none.
        switch (dispGraph) {
            case 0:
                getAxis().setToday(getToday());
                //1日表示
                //睡眠開始時刻の設定
                if (weDailySleepEntity.getDailyDataSleep().getFirstSleep() != null) {
                    Date firstSleepTime = DateTimeConvertHelper
                            .makeDateObject(weDailySleepEntity.getDailyDataSleep()
                                    .getFirstSleep(), AppTimeZone.UTC);
                    getAxis().setStartDay(UTCCalendarUtils.roundDownMinute(firstSleepTime));
                    LogUtils.d("setSleepFirst GetDate " + getAxis().getStartDay());
                } else {
                    // With no first-sleep time, the start is setMidnight applied to the current
                    // time converted by local2UTC, the same expression initDayGraph uses as its
                    // fallback.
                    Date todayMidnight = UTCCalendarUtils
                            .setMidnight(DateTimeConvertHelper.local2UTC(new Date()));
                    getAxis().setStartDay(todayMidnight);
                    LogUtils.d("setSleepFirst DummyCreate" + getAxis().getStartDay());
                }
                //心拍表示Off
                getAxis().setDrawHRate(false);
                //日毎睡眠グラフ初期化
                initDayGraph(dispGraph, axis, animation);
                //表示リセット
                getAxis().requestRedraw();
                break;
            case 1:
                getAxis().setToday(getToday());
                //1週表示
                Date weekDate = DateTimeConvertHelper.local2UTC(new Date(
                        weWeekSleepEntity.getStartDate()));
                getAxis().setStartDay(weekDate);
                //心拍表示Off
                getAxis().setDrawHRate(false);
                //週睡眠グラフ初期化
                initWeekGraph(dispGraph, axis, animation);
                break;
            case 2:
                getAxis().setToday(getToday());
                //1ヶ月表示
                Date monthDate = DateTimeConvertHelper.local2UTC(new Date(
                        weMonthSleepEntity.getStartDate()));
                getAxis().setStartDay(monthDate);
                //心拍表示Off
                getAxis().setDrawHRate(false);
                //月睡眠グラフ初期化
                initMonthGraph(dispGraph, axis, animation);
                break;
            default:
                break;
        }
        // These redraw requests run for every view type, including the default case.
        requestRedraw();
        getAxis().requestRedraw();
        axis.requestRedraw();

    }

    /**
     * 日毎睡眠データ設定メソッド
     * @param dispGraph 日、週、月、の表示種別
     * @param axis      睡眠用目盛データ基底
     * @param animation アニメーションアプリ判定
     */
    private void initDayGraph(int dispGraph, SleepGraphAxisRenderer axis, boolean animation) {
        //初期化　グラフをセット
        // パラメータセット
        // 長方形の幅
        this.setRectWidth(0.0f);
        // 長方形の左余白
        this.setRectMargin(0.0f);
        //スタートX位置
        this.setRectStartPosX(172.0f);

        // The three arrays run parallel to the pulse list: the full wave, measured-sleep samples
        // only and deep-sleep samples only, each indexed by sample position.
        float tempDrawValueSample[] = new float[weDailySleepEntity.getPlotPulses().size()];
        float tempDrawValueSampleMeasured[] = new float[weDailySleepEntity.getPlotPulses().size()];
        float tempDrawValueSampleSleep[] = new float[weDailySleepEntity.getPlotPulses().size()];
        //表示最高値
        float graphMaxValue = weDailySleepEntity.getPulseMax() - 28;
        float graphMinValue = weDailySleepEntity.getPulseMin() - 28;
        //時刻読み込み
        //あとで分単位減算すると考慮、開始時刻は切り捨て
        Date first = null;
        Date baseFirst = null;
        // first keeps the exact time and baseFirst the minute-truncated one. With no first-sleep
        // time, both refer to the same midnight Date.
        if (weDailySleepEntity.getDailyDataSleep().getFirstSleep() != null) {
            first = DateTimeConvertHelper
                    .makeDateObject(weDailySleepEntity.getDailyDataSleep().getFirstSleep(),
                            AppTimeZone.UTC);
            baseFirst = UTCCalendarUtils.roundDownMinute(first);
        } else {
            first = UTCCalendarUtils.setMidnight(DateTimeConvertHelper.local2UTC(new Date()));
            //表示を短縮して24hとする
            baseFirst = first;
        }
        Date last = null;
        Date baseLast = null;
        // Without a last-wakeup time, the end is derived from first by addDate(first, 1) and then
        // one minute less.
        if (weDailySleepEntity.getDailyDataSleep().getLastWakeup() != null) {
            last = DateTimeConvertHelper
                    .makeDateObject(weDailySleepEntity.getDailyDataSleep().getLastWakeup(),
                            AppTimeZone.UTC);
            baseLast = UTCCalendarUtils.roundUpMinute(last);
        } else {
            //24hとする
            baseLast = UTCCalendarUtils.addDate(first, 1);
            baseLast = UTCCalendarUtils.addMinute(baseLast, -1);
        }
        //日毎の睡眠時刻
        long sleepTimeDelta = baseLast.getTime() - baseFirst.getTime();
        //短縮時の時の長さを計算
        axis.setVariableDayLength(TimeUnit.MILLISECONDS.toHours(sleepTimeDelta));
        int sampleCount = weDailySleepEntity.getPlotPulses().size();
        //拍点置き換え処理
        for (int loop = 0; loop < sampleCount; loop++) {
            if (weDailySleepEntity.getPlotPulses().get(loop) != null) {
                PlotPulseEntity pc = weDailySleepEntity.getPlotPulses().get(loop);

                // Example: pulseMax 88 gives graphMaxValue 60, so a pulse of 58 becomes
                // (58-28)/60*255 = 127.5.
                float pulse = pc.getPulse();
                float scalePulse = 255.0f;

                tempDrawValueSample[loop] = getPulseValue(scalePulse, pulse, graphMaxValue);

                //計測中データのみ
                if (pc.getTimetableType().equals(TimetableType.MeasuredSleepTime.toString())) {
                    float measurPulse = pc.getPulse();
                    float scale = 255.0f;
                    tempDrawValueSampleMeasured[loop] = getPulseValue(
                            scale,
                            measurPulse,
                            graphMaxValue
                    );
                } else {
                    tempDrawValueSampleMeasured[loop] = -1.0f;
                }
                //深睡眠時データのみ
                if (pc.getTimetableType().equals(TimetableType.DeepSleepTime.toString())) {
                    float sleepPulse = pc.getPulse();
                    float scale = 255.0f;
                    tempDrawValueSampleSleep[loop] = getPulseValue(scale, sleepPulse, graphMaxValue);
                } else {
                    tempDrawValueSampleSleep[loop] = -1.0f;
                }
            } else {
                //エラー処理
                tempDrawValueSample[loop] = -1.0f;
                tempDrawValueSampleMeasured[loop] = -1.0f;
                tempDrawValueSampleSleep[loop] = -1.0f;
            }
        }

        PrimitiveGraphRenderer measuredLine;
        PrimitiveGraphRenderer deepLine;
        PrimitiveGraphRenderer waveLine;

        // The wave series passes one colour for both colour arguments and null as its second
        // array. The measured and deep series pass the full wave array as their second array.
        waveLine = new LineGraphRenderer(
                dispGraph,
                getContext().getResources().getColor(R.color.sleep_wave),
                getContext().getResources().getColor(R.color.sleep_wave),
                tempDrawValueSample,
                null,
                axis.getLineLength(),
                false,
                getAxis().getScreenCoefficient()
        );

        barList.add(waveLine);
        // Added first, so the wave line is index 0 in barList and key suffix 0; the measured and
        // deep lines follow as 1 and 2.
        addChild(barList.get(0), KEY_SLEEP_DAY_GRAPH_BASE + 0);

        //計測データはタイムライン表示で
        measuredLine = new LineGraphRenderer(
                dispGraph,
                getContext().getResources().getColor(R.color.shallow_start),
                getContext().getResources().getColor(R.color.shallow_end),
                tempDrawValueSampleMeasured,
                tempDrawValueSample,
                axis.getLineLength(),
                false,
                getAxis().getScreenCoefficient()
        );
        barList.add(measuredLine);
        addChild(barList.get(1), KEY_SLEEP_DAY_GRAPH_BASE + 1);

        //睡眠データはタイムライン表示で
        deepLine = new LineGraphRenderer(
                dispGraph,
                getContext().getResources().getColor(R.color.deep_start),
                getContext().getResources().getColor(R.color.deep_start),
                tempDrawValueSampleSleep,
                tempDrawValueSample,
                axis.getLineLength(),
                false,
                getAxis().getScreenCoefficient()
        );
        barList.add(deepLine);
        addChild(barList.get(2), KEY_SLEEP_DAY_GRAPH_BASE + 2);

        //目盛のセット
        //原値をセット
        if (graphMaxValue >= 0.0f) {
            axis.setMaxOrgValue(graphMaxValue);
            //目盛値をセット
            float tempScaleMax = (graphMaxValue / graphMaxValue) * 255.0f;
            axis.setStrokeValue(Integer.valueOf((int) tempScaleMax));
            //原値文字列をセット
            axis.setMaxStr(Long.toString(weDailySleepEntity.getPulseMax()));
            //最小値をセット
            axis.setMinOrgValue(graphMinValue);
            //最小値を算出
            float strokeMinValue = (graphMinValue / graphMaxValue) * 255.0f;
            axis.setMinValue(strokeMinValue);
            //最小値文字列をセット
            axis.setMinValueStr(Long.toString(weDailySleepEntity.getPulseMin()));
        } else {
            // A negative range, as with a pulseMax below 28, sets every axis value to -1 and shows
            // "0" for both labels.
            axis.setMaxOrgValue(-1.0f);
            //目盛値をセット
            axis.setStrokeValue(-1);
            //原値文字列をセット
            axis.setMaxStr("0");
            //最小値をセット
            axis.setMinOrgValue(-1.0f);
            //最小値を算出
            axis.setMinValue(-1.0f);
            //最小値文字列をセット
            axis.setMinValueStr("0");
        }
        //心拍値(今日)をセット
        axis.setHRrateValue(weDailySleepEntity.getDailyDataSleep().getHrRest());

        //全データを設定後にアニメーションを実行する。
        if (animation) {
            // The fade runs on this renderer as a whole, from alpha 0 to 1 over 500 ms, and starts
            // only after every child and axis value is set. Its end listener repaints this
            // renderer and the axis.
            AnimatorSet animatorSet = new AnimatorSet();
            Animator alphaAnimator = RendererAnimatorFactory.createAlphaAnimator(this, 0.0f, 1.0f,
                    GRAPH_ANIMETION_TIME_MILLISECOND);
            animatorSet.play(alphaAnimator);
            animatorSet.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            requestRedraw();
                            //受け取り内容は無視する
                            getAxis().requestRedraw();
                        }
                    }
            );
            animatorSet.start();
        }

        //表示リセット
        requestRedraw();
        getAxis().requestRedraw();
        axis.requestRedraw();
    }

    /**
     * 週間毎睡眠データ設定メソッド
     * @param dispGraph 日、週、月、の表示種別
     * @param axis      睡眠用目盛データ基底
     * @param animation アニメーションアプリ判定
     */
    private void initWeekGraph(int dispGraph, SleepGraphAxisRenderer axis, boolean animation) {
        //長方形のセット
        // 長方形の幅
        this.setRectWidth(72.0f * getAxis().getScreenCoefficient());
        // 長方形の左余白
        this.setRectMargin(getAxis().getLineLength() / 7);
        //スタートX位置
        this.setRectStartPosX(196.0f);

        //原値最大
        // 1週間表示時
        long sleepTimeMax = weWeekSleepEntity.getSleepDurationpMax();
        // Integer division then multiplication cuts the maximum to whole minutes: 28830 s becomes
        // 480 min, then 28800 s. Each day's durations get the same cut, so days and maximum share
        // one minute grid.
        sleepTimeMax = sleepTimeMax / DIV_SECOND_TO_MINUTE_LONG;
        sleepTimeMax = sleepTimeMax * DIV_SECOND_TO_MINUTE_LONG;

        // With zero days no bars are built, but the axis is still set below. With any days all
        // seven bars are built, so getDurations() must hold at least seven entries.
        if (weWeekSleepEntity.getNumberOfDays() > 0) {
            for (int loopW = 0; loopW < 7; loopW++) {
                Rect[] stackBar = new Rect[SLEEP_GRAPH_STACK_BAR_MAX];
                int startScaleX;
                int stopScaleX;

                long stillSleepTime;
                long restlessSleepTime;
                float stillSleep[] = new float[SLEEP_GRAPH_STACK_BAR_MAX];
                float restlessSleep[] = new float[SLEEP_GRAPH_STACK_BAR_MAX];
                float baseStillSleep = 0.0f;
                //グラフX位置
                int positionAlongXaxis = (int) (loopW * getRectMargin());
                startScaleX = (int) (196.0f * getAxis().getScreenCoefficient()
                        + (float) positionAlongXaxis);
                stopScaleX = (int) (196.0f * getAxis().getScreenCoefficient()
                        + getRectWidth() + (float) positionAlongXaxis);

                //データより睡眠計測時間を取得する
                for (int stackx = 0; stackx < SLEEP_GRAPH_STACK_BAR_MAX; stackx++) {
                    if (weWeekSleepEntity.getDurations().get(loopW) != null) {
                        stillSleepTime = ((SleepDurationEntity)
                                weWeekSleepEntity.getDurations().get(loopW)).getStillDuration();
                        stillSleepTime = stillSleepTime / DIV_SECOND_TO_MINUTE_LONG;
                        stillSleepTime = stillSleepTime * DIV_SECOND_TO_MINUTE_LONG;
                        restlessSleepTime = ((SleepDurationEntity)
                                weWeekSleepEntity.getDurations().get(loopW)).getRestlessDuration();
                        restlessSleepTime = restlessSleepTime / DIV_SECOND_TO_MINUTE_LONG;
                        restlessSleepTime = restlessSleepTime * DIV_SECOND_TO_MINUTE_LONG;
                    } else {
                        // A null day entry gives both segments zero height, so their top and
                        // bottom coincide.
                        stillSleepTime = 0;
                        restlessSleepTime = 0;
                    }
                    if (stackx > 0) {
                        stillSleep[stackx] = (float) restlessSleepTime / (float) sleepTimeMax * 255.0f;
                    } else {
                        stillSleep[stackx] = (float) stillSleepTime / (float) sleepTimeMax * 255.0f;
                    }
                    // restlessSleep only feeds y2, which works out to 385 minus the offset up to
                    // float rounding. So each segment's bottom sits at 385 - baseStillSleep
                    // whatever its height.
                    restlessSleep[stackx] = 255.0f - stillSleep[stackx];

                    // Example: max 28800 s and still 14400 s give height 127.5, y1 = 257 and y2 =
                    // 385, so the offset becomes 128. Restless 7200 s (height 63.75) then gives y1
                    // = 193 and y2 = 257, placing it directly on top of the still segment.
                    int y1 = (int) (255.0f - stillSleep[stackx] + 130.0f - baseStillSleep);
                    int y2 = (int) (restlessSleep[stackx] + stillSleep[stackx] + 130.0f - baseStillSleep);
                    // y1 is the top and y2 the bottom in unscaled units; only here are they
                    // multiplied by the screen coefficient.
                    stackBar[stackx] = new Rect(startScaleX,
                            (int) (y1 * getAxis().getScreenCoefficient()),
                            stopScaleX,
                            (int) (y2 * getAxis().getScreenCoefficient()));
                    //次の積上は直前の棒の高さ分ずらす
                    baseStillSleep = y2 - y1;
                }

                PrimitiveGraphRenderer weekViewBar;

                // Each day gets its own two-segment bar, paired with the start and end colour
                // arrays filled by the constructor.
                weekViewBar = new StackBarGraphRenderer(
                        stackBar,
                        gStartColArray,
                        gEndColArray
                );
                barList.add(weekViewBar);
                // get(loopW) returns the bar just added, because the list started empty and one
                // bar is added per day.
                addChild(barList.get(loopW), KEY_SLEEP_WEEK_GRAPH_BASE + loopW);

                // Origin and y position are both set to 384 scaled units, one unit above the
                // unscaled segment bottom at 385, before the scale-Y animator is attached to this
                // bar.
                barList.get(loopW).setOriginY(384.0f * getAxis().getScreenCoefficient());
                barList.get(loopW).setPosition(barList.get(loopW).getX(), 384.0f * getAxis().getScreenCoefficient());

                if (animation) {
                    // Each bar gets its own animator scaling it from 0 to 1 over 500 ms, and all
                    // bars start in the same pass. Each end listener repaints this renderer and
                    // the axis.
                    AnimatorSet animatorSet = new AnimatorSet();
                    Animator scaleYAnimator = RendererAnimatorFactory.createScaleYAnimator(
                            barList.get(loopW),
                            0.0f,
                            1.0f,
                            GRAPH_ANIMETION_TIME_MILLISECOND
                    );
                    animatorSet.play(scaleYAnimator);
                    animatorSet.addListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    requestRedraw();
                                    //受け取り内容は無視する
                                    getAxis().requestRedraw();
                                }
                            }
                    );
                    animatorSet.start();
                }
            }
        }
        //原値をセット
        if (sleepTimeMax > 0) {
            axis.setMaxOrgValue(weWeekSleepEntity.getSleepDurationpMax());
            //目盛値をセット
            float tempScaleMax = ((float) weWeekSleepEntity.getSleepDurationpMax()
                    / (float) sleepTimeMax) * 255.0f;
            getAxis().setStrokeValue(Integer.valueOf((int) tempScaleMax));
            //原値文字列をセット
            getAxis().setMaxStr(
                    MeterCalculation.valueToTime(
                            (float) weWeekSleepEntity.getSleepDurationpMax()
                                    / DIV_SECOND_TO_MINUTE
                    )
            );
        } else {
            axis.setMaxOrgValue(-1);
            //目盛値をセット
            axis.setStrokeValue(-1);
            //原値文字列をセット
            axis.setMaxStr("0");
        }

        //心拍値(今日)をセット
        getAxis().setHRrateValue(weWeekSleepEntity.getHrRest());
        //表示リセット
        requestRedraw();
        getAxis().requestRedraw();
        axis.requestRedraw();
    }

    /**
     * 月間毎睡眠データ設定メソッド
     *
     * @param dispGraph 日、週、月、の表示種別
     * @param axis      睡眠用目盛データ基底
     * @param animation アニメーションアプリ判定
     */
    private void initMonthGraph(int dispGraph, SleepGraphAxisRenderer axis, boolean animation) {
        //長方形のセット
        // 長方形の幅
        this.setRectWidth(20.0f * getAxis().getScreenCoefficient());
        // 長方形の左余白
        this.setRectMargin(getAxis().getLineLength() / 31);
        //スタートX位置
        this.setRectStartPosX(180.0f);

        //原値最大
        long sleepTimeMax = weMonthSleepEntity.getSleepDurationpMax();
        sleepTimeMax = sleepTimeMax / DIV_SECOND_TO_MINUTE_LONG;
        sleepTimeMax = sleepTimeMax * DIV_SECOND_TO_MINUTE_LONG;

        // Unlike the week view, the bar count follows getNumberOfDays(), which also goes to the
        // axis as the month length. getDurations() needs at least that many entries.
        if (weMonthSleepEntity.getNumberOfDays() > 0) {
            // 1ヶ月表示用束縛
            axis.setMonthLength(weMonthSleepEntity.getNumberOfDays());

            for (int loopW = 0; loopW < weMonthSleepEntity.getNumberOfDays(); loopW++) {
                Rect[] stackBar = new Rect[SLEEP_GRAPH_STACK_BAR_MAX];
                int startScaleX;
                int stopScaleX;

                long stillSleepTime;
                long restlessSleepTime;
                float stillSleep[] = new float[SLEEP_GRAPH_STACK_BAR_MAX];
                float restlessSleep[] = new float[SLEEP_GRAPH_STACK_BAR_MAX];
                float baseStillSleep = 0.0f;
                //グラフX位置
                int positionAlongXaxis = (int) (loopW * getRectMargin());
                startScaleX = (int) (180.0f * getAxis().getScreenCoefficient()
                        + (float) positionAlongXaxis);
                stopScaleX = (int) (180.0f * getAxis().getScreenCoefficient()
                        + getRectWidth() + (float) positionAlongXaxis);

                //データより睡眠計測時間を取得する
                for (int stackx = 0; stackx < SLEEP_GRAPH_STACK_BAR_MAX; stackx++) {
                    if (weMonthSleepEntity.getDurations().get(loopW) != null) {
                        stillSleepTime = ((SleepDurationEntity)
                                weMonthSleepEntity.getDurations().get(loopW)).getStillDuration();
                        stillSleepTime = stillSleepTime / DIV_SECOND_TO_MINUTE_LONG;
                        stillSleepTime = stillSleepTime * DIV_SECOND_TO_MINUTE_LONG;
                        restlessSleepTime = ((SleepDurationEntity)
                                weMonthSleepEntity.getDurations().get(loopW)).getRestlessDuration();
                        restlessSleepTime = restlessSleepTime / DIV_SECOND_TO_MINUTE_LONG;
                        restlessSleepTime = restlessSleepTime * DIV_SECOND_TO_MINUTE_LONG;
                    } else {
                        stillSleepTime = 0;
                        restlessSleepTime = 0;
                    }
                    if (stackx > 0) {
                        stillSleep[stackx] = (float) restlessSleepTime / (float) sleepTimeMax * 255.0f;
                    } else {
                        stillSleep[stackx] = (float) stillSleepTime / (float) sleepTimeMax * 255.0f;
                    }
                    restlessSleep[stackx] = 255.0f - stillSleep[stackx];

                    int y1 = (int) (255.0f - stillSleep[stackx] + 130.0f - baseStillSleep);
                    int y2 = (int) (restlessSleep[stackx] + stillSleep[stackx] + 130.0f - baseStillSleep);
                    stackBar[stackx] = new Rect(startScaleX,
                            (int) (y1 * getAxis().getScreenCoefficient()),
                            stopScaleX,
                            (int) (y2 * getAxis().getScreenCoefficient()));
                    //次の積上は直前の棒の高さ分ずらす
                    baseStillSleep = y2 - y1;
                }

                PrimitiveGraphRenderer monthViewBar;

                monthViewBar = new StackBarGraphRenderer(
                        stackBar,
                        gStartColArray,
                        gEndColArray
                );
                barList.add(monthViewBar);
                // Keys run from sleep.month.graph.0 to one less than the day count, matching the
                // bar's index in barList.
                addChild(barList.get(loopW), KEY_SLEEP_MONTH_GRAPH_BASE + loopW);

                barList.get(loopW).setOriginY(384.0f * getAxis().getScreenCoefficient());
                barList.get(loopW).setPosition(barList.get(loopW).getX(), 384.0f * getAxis().getScreenCoefficient());

                // As in the week view, every bar's grow animation starts in the same pass, so all
                // bars rise together.
                if (animation) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    Animator scaleYAnimator = RendererAnimatorFactory.createScaleYAnimator(
                            barList.get(loopW),
                            0.0f,
                            1.0f,
                            GRAPH_ANIMETION_TIME_MILLISECOND
                    );
                    animatorSet.play(scaleYAnimator);
                    animatorSet.addListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    requestRedraw();
                                    //受け取り内容は無視する
                                    getAxis().requestRedraw();
                                }
                            }
                    );
                    animatorSet.start();
                }
            }
        }
        //原値をセット
        if (sleepTimeMax > 0) {
            axis.setMaxOrgValue(weMonthSleepEntity.getSleepDurationpMax());
            //目盛値をセット
            float tempScaleMax = ((float) weMonthSleepEntity.getSleepDurationpMax()
                    / (float) sleepTimeMax) * 255.0f;
            getAxis().setStrokeValue(Integer.valueOf((int) tempScaleMax));
            //原値文字列をセット
            getAxis().setMaxStr(
                    MeterCalculation.valueToTime(
                            (float) weMonthSleepEntity.getSleepDurationpMax()
                                    / DIV_SECOND_TO_MINUTE
                    )
            );
        } else {
            axis.setMaxOrgValue(-1);
            //目盛値をセット
            axis.setStrokeValue(-1);
            //原値文字列をセット
            axis.setMaxStr("0");
        }

        //心拍値(今日)をセット
        getAxis().setHRrateValue(weMonthSleepEntity.getHrRest());
        //表示リセット
        requestRedraw();
        getAxis().requestRedraw();
        axis.requestRedraw();
    }

    /**
     * 比率算出
     * @param scale 基準値
     * @param target  対象値
     * @param high  最大値
     * @return  目盛値
     */
    private float getPulseValue(float scale, float target, float high) {
        // The 28 offset comes off target only; callers pass a high already reduced by 28. A
        // positive high gives the scaled ratio, a negative high gives -1, and a high of exactly 0
        // leaves 0.0f. Example: target 88, high 60, scale 255 gives 255.
        float result = 0.0f;
        float ttarget = target - 28;
        if (high > 0.0f) {
            result = (ttarget / high) * scale;
        } else if (high != 0.0f) {
            result = -1.0f;
        }
        return result;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public boolean draw(Canvas canvas, MatrixStack matrixStack) {
        // Draws nothing on the canvas and reports true.
        return true;
    }
}
