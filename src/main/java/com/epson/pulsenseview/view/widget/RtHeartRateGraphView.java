/*
 * Draws a scrollable real-time heart rate line chart whose vertical axis is split into five zone
 * bands derived from a resting and a maximum heart rate. The outer FrameLayout measures a graph
 * rectangle. It draws the Y labels, grid lines, zone label bars and X time labels itself, and
 * places a HorizontalScrollView on that rectangle. Inside the scroll view, a body view whose width
 * is a whole number of visible widths draws the line into a viewport-sized off-screen bitmap and
 * tints it per zone. All three views read the sample list, the visible duration in seconds and the
 * entries-per-point count kept on the outer view. add() runs a two-step slide-then-grow animation,
 * and scale changes made between beginScaleModify() and commitScaleModify() are buffered, then
 * animated while keeping the first visible time in view.
 */
package com.epson.pulsenseview.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.epson.pulsenseview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared chart state; the child scroll view gets its size from onMeasure and its
 * position from onLayout rather than from FrameLayout's own rules.
 */
public class RtHeartRateGraphView extends FrameLayout {

    /**
     * Seconds covered by one list entry; point spacing, page width and the popup's elapsed time
     * all multiply by it.
     */
    static final Long TIME_PER_HEARTRATE = 4L;
    /**
     * Values for setGraphXScaleFormat; anything other than MINUTES falls back to the
     * hours-and-minutes form.
     */
    public static final int GRAPH_X_SCALE_FORMAT_ELAPSED_TIME = 0;
    public static final int GRAPH_X_SCALE_FORMAT_MINUTES = 1;
    /**
     * Values for setGraphXScalePosition; anything other than BOTTOM reserves label space above the
     * graph.
     */
    public static final int GRAPH_X_SCALE_POSITION_TOP = 0;
    public static final int GRAPH_X_SCALE_POSITION_BOTTOM = 1;

    /**
     * Default visible span in seconds; at 4 s per entry and one entry per point it shows 75
     * points.
     */
    private static final Long GRAPH_X_DURATION_DEFAULT = 300L;
    /**
     * A view id lets the framework save and restore the body view's instance state, which carries
     * the scroll position.
     */
    private static final int GRAPHBODYVIEW_ID = View.generateViewId();
    /**
     * Inclusive bounds of accepted heart rates: entries outside them are skipped when averaging,
     * and they are the outer ends of the lowest and highest zones.
     */
    static final Long GRAPH_Y_MIN = 28L;
    static final Long GRAPH_Y_MAX = 220L;
    private static final int UNIT_TEXT_COLOR = 2131034412;
    private static final int DASH_LINE_COLOR = 2131034416;
    private static final int SOLID_LINE_COLOR = 2131034417;
    /**
     * Color resource ids that updateZone resolves with getColor for the five zone bands.
     */
    private static final int AEROBIC_COLOR = 2131034419;
    private static final int ANAEROBIC_COLOR = 2131034420;
    private static final int BELOW_COLOR = 2131034421;
    private static final int FAT_BURN_COLOR = 2131034422;
    private static final int MAXIMUM_COLOR = 2131034423;
    /**
     * Positions of the two steps inside mGraphAddPlotAnimation, matching the playSequentially
     * order in add().
     */
    private static final int GRAPH_ADD_PLOT_ANIMATION_INDEX_PHASE1 = 0;
    private static final int GRAPH_ADD_PLOT_ANIMATION_INDEX_PHASE2 = 1;
    /**
     * Durations in milliseconds of the slide step, the line-growth step and the scale change
     * animation.
     */
    private static final int GRAPH_ADD_PLOT_ANIMATION_DURATION_PHASE1 = 300;
    private static final int GRAPH_ADD_PLOT_ANIMATION_DURATION_PHASE2 = 300;
    private static final int SCALE_MODIFY_ANIMATION_DURATION = 250;
    /**
     * Read by the single-tap handler; when false, taps never open a popup.
     */
    boolean mHeartRatePopupEnabled = false;
    /**
     * When true, onInterceptTouchEvent takes every touch sequence away from the scroll view, so
     * the chart neither scrolls nor opens popups.
     */
    private boolean mIgnoreTouch = false;
    /**
     * Decides whether the body view writes and reads the first visible time in its saved state.
     */
    boolean mShouldKeepPositionDidRestore = false;
    /**
     * Entries in time order, oldest at index 0; null entries or values outside 28..220 leave a gap
     * in the line.
     */
    List<Long> mHeartRateList = new ArrayList<>();
    /**
     * Visible time span in seconds; one page of the body view covers this much time.
     */
    Long mGraphXMax = GRAPH_X_DURATION_DEFAULT;
    /**
     * Seconds between X labels; 0 hides them, and a negative value lays them out from the right
     * end of the content toward the left.
     */
    Long mGraphXInterval = 0L;
    /**
     * Pending values collected while mIsScaleModifying is true and applied by commitScaleModify.
     */
    Long mNewGraphXMax; // MEMO: アニメーション後の値
    Long mNewGraphXInterval;
    private int mGraphXScalePosition = GRAPH_X_SCALE_POSITION_TOP;
    private int mGraphXScaleFormat = GRAPH_X_SCALE_FORMAT_ELAPSED_TIME;
    /**
     * Consecutive entries averaged into one plotted point; getFitWidth and add() divide by it, so
     * it must be at least 1.
     */
    int mNumPerPlot = 1;
    int mNewNumberPlot;
    private GraphHorizontalScrollView mHorizontalScrollView;
    GraphBodyView mGraphBodyView;
    private TextPaint mUnitTextPaint;
    private Paint mSolidLinePaint;
    private Paint mDashLinePaint;
    /**
     * Shared fill paint whose color is overwritten per zone by drawZoneRect and by the body view's
     * tint pass.
     */
    Paint mZoneLabelRectPaint;
    /**
     * SRC_ATOP keeps the destination alpha, so zone rectangles drawn through this layer recolor
     * only pixels the line already covers.
     */
    Paint mGraphPorterDuffPaint;
    /**
     * Its stroke width also sets the half-stroke inset used when mapping a heart rate to y.
     */
    Paint mGraphLinePaint;
    /**
     * Pixel metrics computed in onMeasure; they stay null until the first measure, which
     * updateZone checks for.
     */
    private Integer mZoneLabelRectWidth;
    private Integer mLeftMargin;
    private Integer mRightMargin;
    /**
     * Graph rectangle in this view's coordinates; the scroll view is laid out exactly on it, and
     * its width is the body view's visible width.
     */
    Integer mGraphLeft;
    Integer mGraphTop;
    private Integer mGraphBottom;
    Integer mGraphRight;
    /**
     * Resting and maximum heart rate from which updateZone derives thresholds; onSizeChanged
     * recomputes zones from them, so they need values once the graph rectangle exists.
     */
    private Long mHRRest;
    private Long mHRMax;
    /**
     * Five stacked zones rebuilt by updateZone; each zone's bottom equals the top of the zone
     * below it.
     */
    Zone mBelow;
    Zone mFatBurn;
    Zone mAerobic;
    Zone mAnAerobic;
    Zone mMaximum;
    /**
     * Non-null from add() until its animation ends; onDraw reads its child animators to shift and
     * grow the line.
     */
    AnimatorSet mGraphAddPlotAnimation;
    /**
     * True between beginScaleModify and commitScaleModify; the scale setters then only record
     * pending values.
     */
    private boolean mIsScaleModifying;

    /**
     * Builds the view tree and the paints; the scroll view is added with zero width because
     * onMeasure measures it to the graph rectangle itself.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mGraphBodyView = new GraphBodyView(this, getContext());
        mGraphBodyView.setId(GRAPHBODYVIEW_ID);
        mHorizontalScrollView = new GraphHorizontalScrollView(this, getContext());
        mHorizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The body view ignores the width spec and picks its own width in its onMeasure, which is
        // what makes the content scrollable.
        mHorizontalScrollView.addView(mGraphBodyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mHorizontalScrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mUnitTextPaint = new TextPaint();
        mUnitTextPaint.setAntiAlias(true);
        mUnitTextPaint.setTextAlign(Align.CENTER);
        mUnitTextPaint.setColor(getResources().getColor(R.color.rtGraphUnitTextColor));
        mSolidLinePaint = new Paint();
        mSolidLinePaint.setAntiAlias(true);
        mSolidLinePaint.setStyle(Style.STROKE);
        // Stroke widths and dash lengths are given in points and converted to pixels with the
        // display metrics, so lines keep their physical size across densities.
        mSolidLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 0.5f, metrics));
        mSolidLinePaint.setColor(getResources().getColor(R.color.rtGraphSolidLineColor));
        mDashLinePaint = new Paint();
        mDashLinePaint.setAntiAlias(true);
        mDashLinePaint.setStyle(Style.STROKE);
        mDashLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 0.5f, metrics));
        mDashLinePaint.setPathEffect(new DashPathEffect(new float[]{TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1.0f, metrics),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1.0f, metrics)}, 0.0f));
        mDashLinePaint.setColor(getResources().getColor(R.color.rtGraphDashLineColor));
        mZoneLabelRectPaint = new Paint();
        mZoneLabelRectPaint.setAntiAlias(true);
        mZoneLabelRectPaint.setStyle(Style.FILL);
        mGraphLinePaint = new Paint();
        mGraphLinePaint.setAntiAlias(true);
        mGraphLinePaint.setStyle(Style.STROKE);
        mGraphLinePaint.setStrokeJoin(Join.BEVEL);
        mGraphLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1.0f, metrics));
        mGraphPorterDuffPaint = new Paint();
        mGraphPorterDuffPaint.setAntiAlias(true);
        mGraphPorterDuffPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_ATOP));
    }

    /**
     * Any dimension not given EXACTLY takes the display width, or 30% of the display height in
     * portrait and 50% in landscape; a 2000 px tall portrait display gives 600 px. Only the scroll
     * view is measured, exactly to the graph rectangle computed here, and onSizeChanged and
     * onLayout then read the same fields.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (widthMode != View.MeasureSpec.EXACTLY) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            widthSize = dm.widthPixels;
        }
        if (heightMode != View.MeasureSpec.EXACTLY) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (isLandscape) {
                // landscape: heightSize = displayHeight * 0.5f
                heightSize = Math.round(dm.heightPixels * 0.5f);
            } else {
                // portrait: heightSize = displayHeight * 0.3f
                heightSize = Math.round(dm.heightPixels * 0.3f);
            }
        }
        setMeasuredDimension(widthSize, heightSize);

        // Margins and bars scale with the width: for 1080 px the left margin is 65, the right
        // margin 86, the zone bar 11 and its gap 5, so mGraphRight = 1080 - 86 - 11 - 5 = 978.
        mLeftMargin = Math.round((0.06f * widthSize));
        mRightMargin = Math.round((0.08f * widthSize));

        Rect bounds = new Rect();
        mUnitTextPaint.setTextSize(getResources().getDimension(R.dimen.rtGraphUnitTextSize));
        // The width of three digits sizes the Y label column; the graph starts one and a half such
        // widths past the left margin.
        String yText = "000";
        mUnitTextPaint.getTextBounds(yText, 0, yText.length(), bounds);
        int yUnitTextWidth = bounds.width();
        int yUnitTextHeight = bounds.height();
        float xUnitTextHeight = Math.abs(mUnitTextPaint.ascent()) + Math.abs(mUnitTextPaint.descent());
        Integer marginBetweenZoneLabelAndGraph = Math.round(widthSize * 0.005f);
        mZoneLabelRectWidth = Math.round(widthSize * 0.01f);
        // Half a label height is kept above and below, so the top and bottom Y labels, centered on
        // their lines, stay inside the view.
        mGraphTop = Math.round(yUnitTextHeight / 2.0f);
        mGraphBottom = Math.round(heightSize - yUnitTextHeight / 2.0f);
        mGraphLeft = Math.round(mLeftMargin + yUnitTextWidth * 1.5f);
        mGraphRight = widthSize - mRightMargin - mZoneLabelRectWidth - marginBetweenZoneLabelAndGraph;
        // Two text lines of height are reserved on the side where the X labels go.
        if (mGraphXScalePosition != GRAPH_X_SCALE_POSITION_BOTTOM) {
            mGraphTop += Math.round(xUnitTextHeight * 2);
        } else {
            mGraphBottom -= Math.round(xUnitTextHeight * 2);
        }
        mHorizontalScrollView.measure(View.MeasureSpec.makeMeasureSpec(mGraphRight - mGraphLeft, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mGraphBottom - mGraphTop, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the scroll view is positioned; FrameLayout's own child layout is not used.
        mHorizontalScrollView.layout(mGraphLeft, mGraphTop, mGraphRight, mGraphBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zones map heart rates to pixels between mGraphTop and mGraphBottom, so they are rebuilt
        // whenever the size changes.
        super.onSizeChanged(w, h, oldw, oldh);
        updateZone();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIgnoreTouch;
    }

    /**
     * Axes, zone bars and X labels are drawn before the children, so the scrolling line content is
     * painted over them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawYUnitTextAndLine(canvas);
        drawZoneRect(canvas);
        drawXUnitText(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Y目盛テキストと目盛線を描画する。
     */
    @SuppressWarnings("deprecation")
    private void drawYUnitTextAndLine(Canvas canvas) {
        // Draws six horizontal lines: the bottom of each zone plus the top of Maximum, which is
        // why mMaximum appears twice. Each label is the zone's minimum, except the last, which
        // shows Maximum's upper bound. Labels are right-aligned in a column as wide as "000": the
        // paint centers text, so x = margin + column width - text width / 2.
        Zone[] zones = {mBelow, mFatBurn, mAerobic, mAnAerobic, mMaximum, mMaximum,};

        float yUnitTextAreaWidth = mUnitTextPaint.measureText("000");
        // 縦軸
        for (int index = 0; index < zones.length; index++) {
            float y = 0.0f;
            // Lines are inset by half a stroke, so each one lies inside its zone's band.
            if (index == zones.length - 1) {
                // 最大値側の上線
                y = zones[index].getTop() + mDashLinePaint.getStrokeWidth() / 2;
            } else {
                y = zones[index].getBottom() - mDashLinePaint.getStrokeWidth() / 2;
            }

            // Labels are skipped for zones with a non-positive bound; after clear() sets both
            // rates to 0, every threshold becomes 0, so Below spans 28..-1, the others start at 0,
            // and no label is drawn.
            if (zones[index].getMin() > 0 && zones[index].getMax() > 0) {
                String text;
                if (index == zones.length - 1) {
                    // 最大値側の上線
                    text = String.valueOf(zones[index].getMax());
                } else {
                    text = String.valueOf(zones[index].getMin());
                }
                float textWidth = mUnitTextPaint.measureText(text);
                // Subtracting half of ascent plus descent centers the text vertically on the line.
                canvas.drawText(text, mLeftMargin + (yUnitTextAreaWidth - textWidth) + textWidth / 2,
                        y - (mUnitTextPaint.ascent() + mUnitTextPaint.descent()) / 2, mUnitTextPaint);
            }
            // The baseline at the bottom of Below is solid and the others are dashed; all lines
            // run under the zone bars up to the right margin.
            if (index == 0) {
                canvas.drawLine(mGraphLeft, y, getWidth() - mRightMargin, y, mSolidLinePaint);
            } else {
                canvas.drawLine(mGraphLeft, y, getWidth() - mRightMargin, y, mDashLinePaint);
            }
        }
    }

    /**
     * Draws a colored bar per zone right of the graph, inset two stroke widths from each boundary
     * line so neighboring bars stay apart.
     */
    private void drawZoneRect(Canvas canvas) {
        // ゾーンラベル
        Zone[] zones = {mBelow, mFatBurn, mAerobic, mAnAerobic, mMaximum,};
        for (int index = 0; index < zones.length; index++) {
            Zone zone = zones[index];
            mZoneLabelRectPaint.setColor(zone.getColor());
            float offset = mDashLinePaint.getStrokeWidth() / 2;
            float top = zone.getTop() + mDashLinePaint.getStrokeWidth() * 2;
            // The top line of Maximum sits half a stroke below its top, so its inset grows by that
            // half stroke where the others shrink.
            if (zone == mMaximum) {
                top += offset;
            } else {
                top -= offset;
            }
            float bottom = zone.getBottom() - mDashLinePaint.getStrokeWidth() * 2 - offset;
            canvas.drawRect(getWidth() - mRightMargin - mZoneLabelRectWidth, top, getWidth() - mRightMargin, bottom, mZoneLabelRectPaint);
        }
    }

    /**
     * Labels follow the scroll: each is drawn at its second's content position minus the scroll
     * offset, and the layer starting at the left margin clips labels scrolled past it.
     */
    private void drawXUnitText(Canvas canvas) {
        // An interval of 0 means no labels; commitScaleModify sets it to 0 for the length of a
        // scale animation.
        if (mGraphXInterval == 0) {
            return;
        }
        canvas.saveLayer(mLeftMargin, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Integer page count of the body view; with 300 s visible, a 60 s interval and two pages,
        // count is 2 * 5 + 1 = 11 labels for 0 through 600 s. The division of the two Long values
        // is integral.
        int xUnitRatio = mGraphBodyView.getWidth() / mGraphBodyView.getVisibleWidth();
        int count = (int) Math.ceil(xUnitRatio * (mGraphXMax / Math.abs(mGraphXInterval))) + 1;

        mUnitTextPaint.setTextSize(getResources().getDimension(R.dimen.rtGraphUnitTextSize));
        float yUnitTextHeight = Math.abs(mUnitTextPaint.ascent()) + Math.abs(mUnitTextPaint.descent());
        for (int index = 0; index < count; index++) {
            long second = Math.abs(mGraphXInterval) * index;
            String text;
            // The hours-and-minutes form turns 600 s into "00:10'"; the minutes form prints 10,
            // and at 0 s shows the minute unit string in a smaller size.
            if (mGraphXScaleFormat != GRAPH_X_SCALE_FORMAT_MINUTES) {
                // 時間表記(Default)
                text = String.format("%02d:%02d'", second / 3600, (second % 3600) / 60);
                mUnitTextPaint.setTextSize(getResources().getDimension(R.dimen.rtGraphUnitTextSize));
            } else if (second != 0) {
                // 時間表記以外
                text = String.format("%d", second / 60);
                mUnitTextPaint.setTextSize(getResources().getDimension(R.dimen.rtGraphUnitTextSize));
            } else {
                // 時間表記以外 経過0の時
                text = getResources().getString(R.string.rtGraphUnitMinute);
                mUnitTextPaint.setTextSize(getResources().getDimension(R.dimen.rtGraphMiniUnitTextSize));
            }

            float x;
            // A positive interval counts from the left end of the content; a negative one puts 0
            // at the last label position and counts toward the left.
            if (mGraphXInterval > 0) {
                x = mGraphLeft + mGraphBodyView.getWidthPerSecond() * second - ((HorizontalScrollView)mHorizontalScrollView).getScrollX();
            } else {
                long maxSecond = Math.abs(mGraphXInterval) * (count - 1);
                x = mGraphLeft + mGraphBodyView.getWidthPerSecond() * (maxSecond - second)
                        - ((HorizontalScrollView)mHorizontalScrollView).getScrollX();
            }
            // Top labels sit 1.5 text heights down, bottom labels one text height above the bottom
            // edge.
            float y = mGraphXScalePosition != GRAPH_X_SCALE_POSITION_BOTTOM ? yUnitTextHeight * 1.5f : getHeight() - yUnitTextHeight * 1.0f;
            canvas.drawText(text, x, y, mUnitTextPaint);
        }
        canvas.restore();
    }

    /**
     * Thresholds are the resting rate plus 40, 70, 80 and 90% of its difference to the maximum;
     * rest 60 and max 190 give 112, 151, 164 and 177. Each zone ends one below the next threshold,
     * so adjacent zones do not overlap. Screen shares are 1/7, 3/7, 1/7, 1/7 and the remainder for
     * Maximum, stacked upward from mGraphBottom, so the scale is linear only within each zone.
     */
    @SuppressWarnings("deprecation")
    private void updateZone() {
        // Nothing can be placed before onMeasure has set the graph rectangle.
        if (mGraphBottom == null || mGraphTop == null) {
            return;
        }
        Long fatBurnPeriodHR = Math.round((mHRMax - mHRRest) * 0.4f) + mHRRest;
        Long aerobicPeriodHR = Math.round((mHRMax - mHRRest) * 0.7f) + mHRRest;
        Long anaerobicPeriodHR = Math.round((mHRMax - mHRRest) * 0.8f) + mHRRest;
        Long maxPeriodHR = Math.round((mHRMax - mHRRest) * 0.9f) + mHRRest;

        Float rangeY = mGraphBottom - mGraphTop.floatValue();
        mBelow = new Zone(this, GRAPH_Y_MIN, fatBurnPeriodHR - 1, mGraphBottom - rangeY * 0.14285715f, mGraphBottom.floatValue(),
                getResources().getColor(BELOW_COLOR));
        mFatBurn = new Zone(this, fatBurnPeriodHR, aerobicPeriodHR - 1, mBelow.getTop() - rangeY * 0.42857143f, mBelow.getTop(),
                getResources().getColor(FAT_BURN_COLOR));
        mAerobic = new Zone(this, aerobicPeriodHR, anaerobicPeriodHR - 1, mFatBurn.getTop() - rangeY * 0.14285715f, mFatBurn.getTop(),
                getResources().getColor(AEROBIC_COLOR));
        mAnAerobic = new Zone(this, anaerobicPeriodHR, maxPeriodHR - 1, mAerobic.getTop() - rangeY * 0.14285715f, mAerobic.getTop(),
                getResources().getColor(ANAEROBIC_COLOR));
        mMaximum = new Zone(this, maxPeriodHR, GRAPH_Y_MAX, mGraphTop.floatValue(), mAnAerobic.getTop(),
                getResources().getColor(MAXIMUM_COLOR));
    }

    /**
     * The label position changes the graph rectangle, so a new measure pass is requested.
     */
    public void setGraphXScalePosition(int position) {
        mGraphXScalePosition = position;
        requestLayout();
    }

    public void setGraphXScaleFormat(int format) {
        mGraphXScaleFormat = format;
        requestLayout();
    }

    public void setHeartRatePopupEnabled(boolean enabled) {
        mHeartRatePopupEnabled = enabled;
    }

    public void setIgnoreTouch(boolean ignore) {
        mIgnoreTouch = ignore;
    }

    public void setShouldKeepScrollPositionDidRestore(boolean should) {
        mShouldKeepPositionDidRestore = should;
    }

    /**
     * Rebuilds zones for the new rates and redraws; an open popup is closed because its point may
     * move.
     */
    public void setHRRestAndHRMax(Long hrRest, Long hrMax) {
        mGraphBodyView.dismissPopup();
        this.mHRRest = hrRest;
        this.mHRMax = hrMax;
        updateZone();
        invalidate();
    }

    /**
     * Keeps the caller's list object, which add() and clear() later modify in place; the body view
     * is re-measured because its width grows with the list length.
     */
    public void setHeartRateList(List<Long> heartRateList) {
        mGraphBodyView.dismissPopup();
        this.mHeartRateList = heartRateList;
        mGraphBodyView.requestLayout();
        invalidate();
    }

    /**
     * Adds one entry in two animated steps. The first slides the drawn line left by one point
     * spacing; at its end the list is padded with leading nulls up to one page's point count, the
     * value is appended, and one oldest entry is dropped if that count is exceeded. The second
     * draws the last segment growing toward the new point.
     */
    public void add(final Long heartRate) {
        mGraphBodyView.dismissPopup();
        ValueAnimator animatorPhase1 = ValueAnimator.ofFloat(0, mGraphBodyView.getWidthPerPlot());
        animatorPhase1.setDuration(GRAPH_ADD_PLOT_ANIMATION_DURATION_PHASE1);
        animatorPhase1.setInterpolator(new LinearInterpolator());
        animatorPhase1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animatorPhase1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Point count of one page: 300 s with one entry per point gives 300 / 4 = 75.
                long numberPlot = mGraphXMax / (TIME_PER_HEARTRATE * mNumPerPlot);
                for (int index = mHeartRateList.size(); index < numberPlot; index++) {
                    // Leading nulls push a short list's data to the right, so the new value ends
                    // up at the right edge of the page.
                    mHeartRateList.add(0, null);
                }
                mHeartRateList.add(heartRate);
                // Removes at most one entry, so a list already longer than a page keeps its extra
                // length.
                if (mHeartRateList.size() > numberPlot) {
                    mHeartRateList.remove(0);
                }
            }
        });

        ValueAnimator animatorPhase2 = ValueAnimator.ofFloat(0, 1);
        animatorPhase2.setDuration(GRAPH_ADD_PLOT_ANIMATION_DURATION_PHASE2);
        animatorPhase2.setInterpolator(new LinearInterpolator());
        animatorPhase2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        // Clearing the field at the end tells onDraw that no add animation is running.
        mGraphAddPlotAnimation = new AnimatorSet();
        mGraphAddPlotAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mGraphAddPlotAnimation = null;
            }
        });
        mGraphAddPlotAnimation.playSequentially(animatorPhase1, animatorPhase2);
        mGraphAddPlotAnimation.start();
    }

    /**
     * Restores the default scale, zero rates and hidden X labels, empties the list in place and
     * rebuilds zones with zero thresholds.
     */
    public void clear() {
        mGraphBodyView.dismissPopup();
        this.mHRRest = 0L;
        this.mHRMax = 0L;
        this.mGraphXMax = GRAPH_X_DURATION_DEFAULT;
        this.mGraphXInterval = 0L;
        this.mNumPerPlot = 1;

        mHeartRateList.clear();
        updateZone();
        mGraphBodyView.requestLayout();
        invalidate();
    }

    /**
     * Outside a scale modification the change applies at once; the first visible time is saved
     * first, so the body view's next layout scrolls back to the same second at the new scale.
     */
    public void setGraphXMax(Long graphXMax, Long graphInterval) {
        if (mIsScaleModifying) {
            mNewGraphXMax = graphXMax;
            mNewGraphXInterval = graphInterval;
            return;
        }
        mGraphBodyView.dismissPopup();
        mGraphBodyView.saveFirstVisibleTime();
        mGraphXMax = graphXMax;
        mGraphXInterval = graphInterval;
        mGraphBodyView.requestLayout();
        invalidate();
    }

    /**
     * Works like setGraphXMax, for the number of entries averaged per point.
     */
    public void setNumPerPlot(int numberPlot) {
        if (mIsScaleModifying) {
            mNewNumberPlot = numberPlot;
            return;
        }
        mGraphBodyView.dismissPopup();
        mGraphBodyView.saveFirstVisibleTime();
        mNumPerPlot = numberPlot;
        mGraphBodyView.requestLayout();
        invalidate();
    }

    /**
     * Seeds the pending values with the current ones, so any setter not called during the
     * modification leaves its value unchanged.
     */
    public void beginScaleModify() {
        mIsScaleModifying = true;
        mNewGraphXMax = mGraphXMax;
        mNewGraphXInterval = mGraphXInterval;
        mNewNumberPlot = mNumPerPlot;
    }

    /**
     * When only the label interval changed, it is applied directly. Otherwise labels are hidden,
     * and duration and entries per point animate together over 250 ms; each frame applies only if
     * the saved first visible time still fits the scroll range at that scale, and the end applies
     * the exact pending values.
     */
    public void commitScaleModify() {
        if (!mIsScaleModifying) {
            return;
        }
        mIsScaleModifying = false;
        mGraphBodyView.dismissPopup();
        if (mNewGraphXMax.equals(mGraphXMax) && mNewNumberPlot == mNumPerPlot) {
            mGraphXInterval = mNewGraphXInterval;
            mGraphBodyView.requestLayout();
            invalidate();
            return;
        }
        mGraphXInterval = 0L;

        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Pair<Long, Integer>>() {
            @Override
            public Pair<Long, Integer> evaluate(float fraction, Pair<Long, Integer> start, Pair<Long, Integer> end) {
                // Linear interpolation truncated toward zero: from (300, 1) to (600, 3), fraction
                // 0.5 gives (450, 2).
                long graphXMax = (long) (start.first + (end.first - start.first) * fraction);
                int numberPlotPerPoint = (int) (start.second + (end.second - start.second) * fraction);
                return new Pair<>(graphXMax, numberPlotPerPoint);
            }
        }, new Pair<>(mGraphXMax, mNumPerPlot), new Pair<>(mNewGraphXMax, mNewNumberPlot));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Pair<Long, Integer> value = (Pair<Long, Integer>) animation.getAnimatedValue();
                // saveFirstVisibleTime records only when nothing is pending, so the time saved on
                // the first frame is kept until a layout consumes it.
                mGraphBodyView.saveFirstVisibleTime();
                if (mGraphBodyView.canScrollSavedFirstVisibleTime(mHeartRateList, value.first, value.second)) {
                    mGraphXMax = value.first;
                    mNumPerPlot = value.second;
                    mGraphBodyView.requestLayout();
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mGraphBodyView.saveFirstVisibleTime();
                mGraphXMax = mNewGraphXMax;
                mGraphXInterval = mNewGraphXInterval;
                mNumPerPlot = mNewNumberPlot;
                mGraphBodyView.requestLayout();
                invalidate();
            }
        });
        animator.setDuration(SCALE_MODIFY_ANIMATION_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Scrollable content whose width is a whole number of visible widths; it draws only the
     * visible part into a viewport-sized bitmap, placed at the current scroll offset.
     */
    class GraphBodyView extends View {
        final RtHeartRateGraphView owner;

        /**
         * Seconds from the content start to scroll to on the next layout; -1 means nothing
         * pending, and the initial 0 makes the first layout scroll to the start.
         */
        private int mSavedFirstVisibleTime = 0;
        private Path mLinePath = new Path();
        /**
         * Sized to the visible area, not the full width, and reused while that size is unchanged.
         */
        public Bitmap mOffScreenBitmap;
        private Canvas mOffScreenCanvas;
        private HeartRatePopupWindow mPopup;
        private Bitmap mPointIcon = BitmapFactory.decodeResource(getResources(), R.drawable.btn_point_icon);

        public GraphBodyView(RtHeartRateGraphView owner, Context context) {
            super(context);
            this.owner = owner;
        }

        @Override
        protected Parcelable onSaveInstanceState() {
            Bundle bundle = new Bundle();
            bundle.putParcelable("instanceState", super.onSaveInstanceState());
            // The time is stored only when the view has been laid out and the owner asks to keep
            // the position.
            if (getWidth() > 0 && getHeight() > 0 && owner.mShouldKeepPositionDidRestore) {
                saveFirstVisibleTime();
                bundle.putInt("SavedFirstVisibleTime", mSavedFirstVisibleTime);
            }
            return bundle;
        }

        @Override
        protected void onRestoreInstanceState(Parcelable state) {
            if (state instanceof Bundle) {
                Bundle bundle = (Bundle) state;
                // Bundle.getInt returns 0 for a missing key, so a set flag without a saved time
                // scrolls to the start; -1 leaves the scroll position alone.
                if (owner.mShouldKeepPositionDidRestore) {
                    mSavedFirstVisibleTime = bundle.getInt("SavedFirstVisibleTime");
                } else {
                    mSavedFirstVisibleTime = -1;
                }
                super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            } else {
                super.onRestoreInstanceState(state);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the list length and scale; height comes from the scroll view's spec.
            setMeasuredDimension(getFitWidth(owner.mHeartRateList, owner.mGraphXMax, owner.mNumPerPlot),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Converts the saved seconds back to pixels with the new width per second, then clears
            // the request so later layouts do not scroll.
            if (mSavedFirstVisibleTime >= 0) {
                HorizontalScrollView hsv = (HorizontalScrollView) getParent();
                hsv.scrollTo(Math.round(mSavedFirstVisibleTime * getWidthPerSecond()), 0);
                mSavedFirstVisibleTime = -1;
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The bitmap depends only on visible width and height, so a width change from new data
            // does not reallocate it.
            if (mOffScreenBitmap != null && mOffScreenBitmap.getWidth() == getVisibleWidth() && mOffScreenBitmap.getHeight() == getHeight()) {
                return;
            }
            if (mOffScreenBitmap != null) {
                mOffScreenBitmap.recycle();
                mOffScreenBitmap = null;
            }
            mOffScreenBitmap = Bitmap.createBitmap(getVisibleWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mOffScreenCanvas = new Canvas(mOffScreenBitmap);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Recreates what onDetachedFromWindow recycled, so the view can be attached again.
            if (mPointIcon == null) {
                mPointIcon = BitmapFactory.decodeResource(getResources(), R.drawable.btn_point_icon);
            }
            if (mOffScreenBitmap == null && getWidth() > 0 && getHeight() > 0) {
                mOffScreenBitmap = Bitmap.createBitmap(getVisibleWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mOffScreenCanvas = new Canvas(mOffScreenBitmap);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Recycles both bitmaps; onAttachedToWindow rebuilds them.
            if (mOffScreenBitmap != null) {
                mOffScreenBitmap.recycle();
                mOffScreenBitmap = null;
            }
            if (mPointIcon != null) {
                mPointIcon.recycle();
                mPointIcon = null;
            }
            super.onDetachedFromWindow();
        }

        /**
         * Draws into the viewport-sized bitmap in visible coordinates, then copies it onto the
         * content canvas at the scroll offset, so it covers exactly the visible area.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            // 背景をクリア
            mOffScreenCanvas.drawColor(0x000000, Mode.CLEAR);

            // アニメーション中のオブジェクトを取得する
            ValueAnimator animator1 = null;
            ValueAnimator animator2 = null;
            if (owner.mGraphAddPlotAnimation != null && owner.mGraphAddPlotAnimation.isRunning()) {
                List<Animator> animatorList = owner.mGraphAddPlotAnimation.getChildAnimations();
                animator1 = (ValueAnimator) animatorList.get(GRAPH_ADD_PLOT_ANIMATION_INDEX_PHASE1);
                animator2 = (ValueAnimator) animatorList.get(GRAPH_ADD_PLOT_ANIMATION_INDEX_PHASE2);
            }

            // 折れ線グラフ
            if (animator1 != null && animator1.isRunning()) {
                // During the slide step, the whole line shifts left by the animated offset, from 0
                // up to one point spacing.
                mOffScreenCanvas.save();
                mOffScreenCanvas.translate(-(Float) animator1.getAnimatedValue(), 0);
            }

            // Two extra points on each side let segments crossing the viewport edges be drawn.
            int forLoopBegin = Math.max(getFirstVisibleIndex() - 2, 0);
            int forLoopEnd = getFirstVisibleIndex() + Math.round(getVisibleWidth() / getWidthPerPlot()) + 2;

            // 折れ線グラフ ライン描画
            mLinePath.reset();
            Float beforeX = null;
            Float beforeY = null;
            for (int index = forLoopBegin; index <= forLoopEnd; index++) {
                // Point i averages entries i*n through i*n+n-1; a null result breaks the line, so
                // the next valid point starts a new subpath.
                Long hr = computeHeartRateAverage(index * owner.mNumPerPlot, owner.mNumPerPlot);
                if (hr == null) {
                    beforeX = null;
                    beforeY = null;
                    continue;
                }

                // x is relative to the viewport: point spacing times index, minus the scroll
                // offset.
                Float nowX = getWidthPerPlot() * index - getScrolledX();
                Float nowY = getPlotY(hr);
                /*
                 * 現在のプロット点を計算
                 */
                if (beforeX != null && beforeY != null) {
                    // During the growth step, the segment ending at the point whose group reaches
                    // the list end is drawn only up to the animated fraction of its length.
                    if (animator2 != null && animator2.isRunning() && (index * owner.mNumPerPlot + owner.mNumPerPlot >= owner.mHeartRateList.size())) {
                        Float x2 = beforeX + (nowX - beforeX) * (Float) animator2.getAnimatedValue();
                        Float y2 = beforeY + (nowY - beforeY) * (Float) animator2.getAnimatedValue();
                        mLinePath.lineTo(x2, y2);
                    } else {
                        mLinePath.lineTo(nowX, nowY);
                    }
                } else {
                    mLinePath.moveTo(nowX, nowY);
                }
                beforeX = nowX;
                beforeY = nowY;
            }
            mOffScreenCanvas.drawPath(mLinePath, owner.mGraphLinePaint);

            if (animator1 != null && animator1.isRunning()) {
                mOffScreenCanvas.restore();
            }

            // 折れ線グラフ ゾーン範囲描画
            mOffScreenCanvas.saveLayer(null, owner.mGraphPorterDuffPaint, Canvas.ALL_SAVE_FLAG);
            // Each zone's rectangle is drawn through the SRC_ATOP layer, recoloring the line only
            // where it passes through that zone; zone coordinates belong to the outer view, so
            // mGraphTop is subtracted.
            Zone[] zones = {owner.mBelow, owner.mFatBurn, owner.mAerobic, owner.mAnAerobic, owner.mMaximum,};
            for (int index = 0; index < zones.length; index++) {
                Zone zone = zones[index];
                owner.mZoneLabelRectPaint.setColor(zone.getColor());
                mOffScreenCanvas.drawRect(0, zone.getTop() - owner.mGraphTop, getWidth(), zone.getBottom() - owner.mGraphTop, owner.mZoneLabelRectPaint);
            }
            mOffScreenCanvas.restore();

            canvas.drawBitmap(mOffScreenBitmap, getScrolledX(), 0, null);
        }

        /**
         * Converts the scroll offset to seconds, e.g. 906 px at about 3.02 px per second is 300 s;
         * does nothing before layout or while a saved time is still pending.
         */
        public void saveFirstVisibleTime() {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            if (mSavedFirstVisibleTime == -1) {
                mSavedFirstVisibleTime = Math.round(getScrolledX() / getWidthPerSecond());
            }
        }

        /**
         * x is the tap position in the scroll view, so adding the scroll offset and dividing by
         * the point spacing rounds to the nearest point. Tapping the same point keeps the popup,
         * and another point replaces it. A point icon goes into an overlay added to the root view
         * and removed when the popup is dismissed.
         */
        public void showPopup(float x) {
            int plotIndex = Math.round((getScrolledX() + x) / getWidthPerPlot());
            Long hr = computeHeartRateAverage(plotIndex * owner.mNumPerPlot, owner.mNumPerPlot);
            if (hr == null) {
                dismissPopup();
                return;
            }
            if (mPopup != null) {
                if (mPopup.getTag() == plotIndex) {
                    return;
                } else {
                    dismissPopup();
                }
            }
            mPopup = new HeartRatePopupWindow(getContext().getApplicationContext());
            Point origin = new Point(Math.round(getWidthPerPlot() * plotIndex - getScrolledX()), Math.round(getPlotY(hr)));
            mPopup.setTag(plotIndex);
            // Elapsed seconds of the point: 4 s times the entries before it, so point 10 with 2
            // entries per point is 80 s.
            mPopup.show((int) (TIME_PER_HEARTRATE * plotIndex * owner.mNumPerPlot), hr.intValue(), GraphBodyView.this, origin.x,
                    Math.round(origin.y - mPointIcon.getHeight()));
            final ViewGroup rootView = (ViewGroup) getRootView();
            final FrameLayout layout = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(mPointIcon);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Maps through screen positions; the body's screen position and origin.x both include
            // the scroll shift, so one scroll offset is added back.
            Point newPoint = convertPoint(origin, GraphBodyView.this, rootView);
            newPoint.x += getScrolledX();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mPointIcon.getWidth(), mPointIcon.getHeight());
            // Margins center the icon on the point.
            lp.setMargins(newPoint.x - mPointIcon.getWidth() / 2, newPoint.y - mPointIcon.getHeight() / 2, 0, 0);
            layout.addView(imageView, lp);
            rootView.addView(layout);
            layout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect rect = new Rect();
                    owner.mGraphBodyView.getGlobalVisibleRect(rect);
                    // Touches inside the graph's visible rectangle pass through, so tapping
                    // another point or scrolling still works; touches elsewhere close the popup
                    // and are consumed.
                    if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return false;
                    } else {
                        dismissPopup();
                        return true;
                    }
                }
            });
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    rootView.removeView(layout);
                }
            });
        }

        /**
         * Maps a point from sourceView to targetView coordinates using the difference of their
         * screen positions.
         */
        private Point convertPoint(Point point, View sourceView, View targetView) {
            int[] globalLocationSource = new int[2];
            int[] globalLocationTarget = new int[2];
            sourceView.getLocationOnScreen(globalLocationSource);
            targetView.getLocationOnScreen(globalLocationTarget);
            return new Point(globalLocationSource[0] - globalLocationTarget[0] + point.x, globalLocationSource[1] - globalLocationTarget[1] + point.y);
        }

        /**
         * mPopup is cleared only when the popup was showing.
         */
        public void dismissPopup() {
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
                mPopup = null;
            }
        }

        /**
         * Returns 0 until laid out, before the width is known.
         */
        public Float getWidthPerSecond() {
            if (getWidth() == 0 || getHeight() == 0) {
                return 0.0f;
            }
            return getWidthPerSecond(getWidth(), owner.mGraphXMax);
        }

        /**
         * Divides width by the page count times the visible span, less one entry's 4 s, so the
         * last point lands on the right edge: one 900 px page of 300 s gives 900 / 296 px per
         * second, and point 74 sits at 74 * 4 * 900 / 296 = 900. width / getVisibleWidth() is
         * integer division, giving the page count.
         */
        private Float getWidthPerSecond(int width, Long graphXMax) {
            return width / (float) ((width / getVisibleWidth()) * graphXMax - TIME_PER_HEARTRATE);
        }

        public Float getWidthPerPlot() {
            /*
             * 1PLOT間の幅 = 1秒間の幅 * 1plot内の秒数 = 1秒間の幅 * (1Plot内の脈拍数 * 4) ※心拍数は4秒間隔
             */
            return getWidthPerSecond() * TIME_PER_HEARTRATE * owner.mNumPerPlot;
        }

        /**
         * Finds the zone holding hr, maps it inside that zone with a half-line-width inset, and
         * subtracts mGraphTop for body coordinates; -1 when no zone matches.
         */
        private Float getPlotY(Long hr) {
            Zone[] zones = {owner.mBelow, owner.mFatBurn, owner.mAerobic, owner.mAnAerobic, owner.mMaximum,};
            for (Zone zone : zones) {
                if (zone.isContains(hr)) {
                    return zone.getPlotY(hr, owner.mGraphLinePaint.getStrokeWidth() / 2) - owner.mGraphTop;
                }
            }
            return -1.0F;
        }

        /**
         * Truncates, so a partly visible point counts as the first visible one.
         */
        private int getFirstVisibleIndex() {
            return (int) (getScrolledX() / getWidthPerPlot());
        }

        /**
         * Averages valid entries from firstIndex, stopping after maxLength entries or at the list
         * end, and rounds; 100, null, 300, 104 gives (100 + 104) / 2 = 102. Null when no entry is
         * valid or firstIndex is past the end.
         */
        private Long computeHeartRateAverage(int firstIndex, int maxLength) {
            Long sum = 0L;
            int count = 0;
            for (int index = 0; index < maxLength && owner.mHeartRateList.size() > firstIndex + index; index++) {
                Long hr = owner.mHeartRateList.get(firstIndex + index);
                if (isHeartRateValidated(hr)) {
                    sum += hr;
                    count++;
                }
            }
            if (count == 0) {
                return null;
            }
            return (long) Math.round((float) sum / (float) count);
        }

        private boolean isHeartRateValidated(Long hr) {
            return (hr != null && GRAPH_Y_MIN <= hr && hr <= GRAPH_Y_MAX);
        }

        private int getScrolledX() {
            return ((HorizontalScrollView) getParent()).getScrollX();
        }

        /**
         * A page holds span / (4 s * n) points, and the width is as many visible widths as pages
         * needed, at least one. At 300 s and n = 1 a page holds 75 entries, so 80 entries give two
         * pages; at n = 2, 37 points hold 74 entries.
         */
        private int getFitWidth(List<Long> hrList, Long graphXMax, int numberPlot) {
            // 表示に必要なプロットの個数を求める
            int plotSize = (int) (graphXMax / (TIME_PER_HEARTRATE * numberPlot));
            // 表示に必要な画幅を求める
            return (int) Math.max(Math.ceil((double) hrList.size() / (plotSize * numberPlot)), 1.0) * getVisibleWidth();
        }

        /**
         * Predicts, at the given scale, whether the saved time still lies within the scroll range,
         * content width minus visible width; true when nothing is saved.
         */
        public boolean canScrollSavedFirstVisibleTime(List<Long> heartRateList, Long graphXMax, int numberPlot) {
            if (mSavedFirstVisibleTime == -1) {
                return true;
            }
            int fitWidth = getFitWidth(heartRateList, graphXMax, numberPlot);
            return Math.round(mSavedFirstVisibleTime * getWidthPerSecond(fitWidth, graphXMax)) <= fitWidth - getVisibleWidth();
        }

        /**
         * Graph rectangle width; null until the owner's onMeasure has run.
         */
        final Integer getVisibleWidth() {
            return owner.mGraphRight - owner.mGraphLeft;
        }
    }

    /**
     * Scroll view that routes every touch through a tap detector, can disable scrolling, and
     * redraws the owner on scroll so the X labels move.
     */
    class GraphHorizontalScrollView extends HorizontalScrollView {
        final RtHeartRateGraphView owner;

        private GestureDetector mSingleTapDetector;
        private boolean mIsScrollEnabled = true;

        public GraphHorizontalScrollView(RtHeartRateGraphView owner, Context context) {
            super(context);
            this.owner = owner;
            mSingleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Opens the popup at the tap's x only when popups are enabled; x is in the
                    // scroll view's own coordinates.
                    if (GraphHorizontalScrollView.this.owner.mHeartRatePopupEnabled && e.getX() >= 0) {
                        GraphHorizontalScrollView.this.owner.mGraphBodyView.showPopup(e.getX());
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Any scroll gesture closes the popup.
                    GraphHorizontalScrollView.this.owner.mGraphBodyView.dismissPopup();
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            });
        }

        public void setScrollEnabled(boolean isScrollEnabled) {
            this.mIsScrollEnabled = isScrollEnabled;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The detector sees every event before normal dispatch, even with scrolling disabled,
            // so taps still open popups; the event is always reported as handled.
            mSingleTapDetector.onTouchEvent(ev);
            super.dispatchTouchEvent(ev);
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // With scrolling disabled, the scroll view neither handles nor intercepts touches.
            return mIsScrollEnabled && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mIsScrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The owner draws the X labels from the scroll offset, so it has to redraw.
            super.onScrollChanged(l, t, oldl, oldt);
            ((ViewGroup) getParent()).invalidate();
        }
    }

    /**
     * A heart rate range mapped linearly onto a vertical pixel span in the owner's coordinates.
     */
    class Zone {
        private Long mMin;
        private Long mMax;
        private Float mTop;
        private Float mBottom;
        private int mColor;
        final RtHeartRateGraphView owner;

        public Zone(RtHeartRateGraphView owner, Long min, Long max, Float top, Float bottom, int color) {
            this.owner = owner;
            this.mMin = min;
            this.mMax = max;
            this.mTop = top;
            this.mBottom = bottom;
            this.mColor = color;
        }

        /**
         * Both bounds are inclusive.
         */
        public boolean isContains(Long checkValue) {
            return mMin <= checkValue && checkValue <= mMax;
        }

        /**
         * min maps to the bottom and max to the top, each inset by offset; for 112..150 over y
         * 100..300 with offset 1, 131 gives (101 - 299) * 0.5 + 299 = 200.
         */
        public Float getPlotY(Long nowValue, float offset) {
            Float firstValue = mTop + offset;
            Float lastValue = mBottom - offset;
            return ((firstValue - lastValue) * ((nowValue.floatValue() - mMin.floatValue()) / (mMax.floatValue() - mMin.floatValue()))) + lastValue;
        }

        final Long getMin() {
            return mMin;
        }

        final Long getMax() {
            return mMax;
        }

        public Float getTop() {
            return mTop;
        }

        public Float getBottom() {
            return mBottom;
        }

        public int getColor() {
            return mColor;
        }

    }

    /**
     * The only constructor, taking attributes from layout inflation; init runs after the
     * superclass is set up.
     */
    public RtHeartRateGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
