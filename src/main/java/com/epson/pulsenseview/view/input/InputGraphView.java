/*
 * Draws a horizontal time-axis graph of hourly, daily or monthly slots and lets the user drag a
 * selector along it to pick one slot. setGraphGauge builds the GridEntity list for a mode (1 = 24
 * hours, 7 = seven days, 31 = a day range), and callers then fill each entity's values.
 * setAppeearance chooses between meal dots, sleep bars and weight/fat lines. onMeasure derives
 * band heights from the width, and onDraw recomputes each entity's x and hit range before drawing
 * values. Touch drags move pointerX; on release, or through setTargetGrid, a background thread
 * steps pointerX to the chosen entity and then reports to the listener.
 */
package com.epson.pulsenseview.view.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.TimeStyleType;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements Runnable so that the view itself is the body of the slide-animation thread that
 * startAnimation creates.
 */
public class InputGraphView extends View implements Runnable  {
    ////////////////////////////
    // constant
    ////////////////////////////
    public static final int GRAPH_APPEARANCE_MEAL   = 0;
    /**
     * onMeasure compares appeearance with the literal 1, so this value is the one that gets a
     * taller graph body.
     */
    public static final int GRAPH_APPEARANCE_WEIGHT = 1;
    /**
     * Appearance values index selecterResIds directly, so they must stay 0, 1 and 2.
     */
    public static final int GRAPH_APPEARANCE_SLEEP  = 2;
    /**
     * ARGB colour for unselected labels: opaque dark grey.
     */
    public static final int GRAPH_LABEL_BASE = 0xFF333333;
    /**
     * Full scale of the sleep bars: 86,400. A value1 of 43,200 fills half of the graph body, and
     * larger values are clamped to the body height.
     */
    public static final long GRAPH_SLEEP_MAX = 24 * 60 * 60;

    ////////////////////////////
    // inner class
    ////////////////////////////
    public class GridEntity {
        /**
         * Centre x in pixels, rewritten by every onDraw from the slot index and the cell width, so
         * it is 0 until the first draw.
         */
        public int x;
        /**
         * Drawn y of the meal value or weight point, stored by onDraw; cleanValues resets it to
         * -1.
         */
        public float y1;
        /**
         * Drawn y of the body-fat point in the weight appearance.
         */
        public float y2;
        /**
         * Drawn y of the coordinate series, set only when hasCooinate is true.
         */
        public float y3;
        /**
         * left and right bound the touch/slider hit range: half a cell on each side of x,
         * recomputed in onDraw.
         */
        public int left;
        public int right;

        /**
         * Text shown under the slot: a zero-padded hour in hour mode, or a day of month otherwise;
         * hour mode parses it back to an int.
         */
        public String label;
        /**
         * Start of the slot, taken from a UTC calendar in setGraphGauge.
         */
        public Date date;

        public float goal1;
        public float goal2;

        /**
         * -1 marks a missing reading. The range scan skips it, and drawing additionally requires
         * at least 30 for weight and 1 for fat.
         */
        public float weight;
        public float fat;
        /**
         * Plotted on the weight scale and clipped to the weight band when hasCooinate is set.
         */
        public float coodinate;

        /**
         * Per-appearance value: a bit mask of meal rows in hour-mode meals, a count in the other
         * meal modes, and an amount scaled by GRAPH_SLEEP_MAX for sleep. -1 means no data.
         */
        public long value1;
        public long value2;

        /**
         * Uses a half-open range, so a point on the shared edge of two neighbours matches only the
         * right one. With x = 100 and cx = 40, left = 80 and right = 120, and px 120 belongs to
         * the next cell.
         */
        public boolean isOnSlider(float px) {
            if (this.left <= px && this.right > px) {
                return true;
            } else {
                return false;
            }
        }

    }

    ////////////////////////////
    // attribute values
    ////////////////////////////
    private static int[] pointerColors = {2131034323, 2131034327, 2131034325};
    private static int[] pointingLabelColors = {2131034323, 2131034327, 2131034325};
    /**
     * Indexed by appeearance in meal, weight, sleep order; setAppeearance keeps the index within
     * 0..2 with a modulo.
     */
    private static int[] selecterResIds = {2131165540, 2131165544, 2131165542};

    /**
     * Set from the time-style preference each time setGraphGauge builds hour mode. It controls the
     * label format, label thinning and the AM/PM markers.
     */
    private boolean isMillitaryTime = false;
    /**
     * One-shot flag so that the now-based fallback in setTargetGrid runs only on the first default
     * selection.
     */
    private boolean isFirstOpen = true;

    // input values
    private long mealNormal= 0;
    /**
     * Goals are compared in kg and converted to pounds only for display. Any value of -1 or less
     * hides the goal; mealNormal above is drawn only in non-hour meal mode.
     */
    private float goalWeight = -1;
    /**
     * Read with both > -1 and != -1 in onDraw, so -1 is the "no goal" marker.
     */
    private float goalFat = -1;

    public int getAppeearance() {
        return appeearance;
    }

    /**
     * Stays MEAL until setAppeearance is called, which decides the bitmaps, measured height and
     * drawing branch.
     */
    private int appeearance = GRAPH_APPEARANCE_MEAL;

    // layout inform values
    private int heightTargetPosition = 0;
    /**
     * Band heights set in onMeasure, stacked top to bottom: month/AM-PM text baseline, day-label
     * row, gap, graph body, selector icon.
     */
    private int heightAmPm = 0;
    private int heightLabel = 0;
    private int heightGraphBody = 0;
    private int heightIcon = 0;

    // reaction values
    private Date storeFinalDate = null;
    /**
     * Colour from setAppeearance, applied to the slider bar and bold label each time their getters
     * run.
     */
    private int colorBase = 0;
    /**
     * Consumed once by setTargetGrid's default search and then set back to null, so later default
     * searches pick the latest data instead.
     */
    private Date todayDateUTC = null;
    /**
     * Touches are ignored while this is null. Its clickable flag doubles as a lock while a slide
     * is in progress.
     */
    public AbstractBaseFragment parentFragment;
    private IInputGraphListener listener;

    /**
     * True from an ACTION_DOWN on the selector icon until release, cancel or the end of the
     * animation.
     */
    private boolean isSliding = false;
    /**
     * While true, touches return false and startAnimation refuses to start a second thread.
     */
    private boolean isAnimation = false;

    // Bitmaps for drawing
    private Bitmap bitmapSelector = null;
    private Rect rectSelectorSrc = null;
    private Rect rectSelectorDst = null;

    /**
     * The weight, fat and goal bitmaps are decoded only when setAppeearance selects the weight
     * appearance.
     */
    private Bitmap bitmapWeight = null;
    private Rect rectWeightSrc = null;
    private Rect rectWeightDst = null;
    private Bitmap bitmapFat = null;
    private Rect rectFatSrc = null;
    private Rect rectFatDst = null;
    private Bitmap bitmapGoal = null;
    private Rect rectGoalSrc = null;
    private Rect rectGoalDst = null;

    // state values
    private double graphMealMax = 0;
    private UnitSystemType unitType;
    /**
     * Unit text appended to the goal-weight label; set by setUnitType and empty until then.
     */
    private String unitChar = "";
    /**
     * Enables the coordinate series line in the weight appearance.
     */
    public boolean hasCooinate = false;

    // models
    private Handler handler = new Handler();

    /**
     * Null until setGraphGauge runs, and onDraw draws nothing while it is null. Later calls clear
     * and refill the same list instance.
     */
    private ArrayList<GridEntity> grids;
    /**
     * Slot mode: 1, 7 or 31. Any other value gives a cell width of 0 and no entities.
     */
    private int mode;
    /**
     * Slot chosen by the user or the default search; the animation moves pointerX to its x.
     */
    private GridEntity targetGridEntity = null;

    ////////////////////////////
    // drawing objests
    ////////////////////////////
    private Context context;
    /**
     * Returns the live list, so callers fill values directly into the entities onDraw uses.
     */
    public ArrayList<GridEntity> getGrids() {
        return grids;
    }

    public float getPointerX() {
        return pointerX;
    }

    public int getScrWidth() {
        return scrWidth;
    }

    public int getScrHeight() {
        return scrHeight;
    }

    /**
     * 0 means "not yet placed": onDraw then puts the pointer 1.3 cells from the left edge.
     */
    private float pointerX = 0;
    private int scrWidth = 0;
    private int scrHeight = 0;

    // Paint objects
    private Paint paintGridLine;
    private Paint paintLabel;
    private Paint paintLabelBold;
    private Paint paintPointer;
    
    /**
     * The circle paints are copies of these with fill style; the shadow is grey at alpha 0x66 and
     * is drawn over selected dots.
     */
    private Paint paintValue;
    private Paint paintCircleValue;
    private Paint paintValueShadow;
    private Paint paintCircleValueShadow;
    private Paint paintCoordinates;
    private Paint paintBaseLine;

    private Paint paintGoalLine;
    private Paint paintGoalValue;

    
    ////////////////////////////
    // constructor
    ////////////////////////////
    public InputGraphView(Context context) {
        super(context);
        // Every constructor runs the same initialize, so paints and the selector bitmap exist
        // whichever inflation path is used.
        initialize(context);
    }

    public InputGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    public InputGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    ////////////////////////////
    // public methods
    ////////////////////////////
    public void setMealNormal(long mealNormal) {
        // Drawn as a reference line only in non-hour meal mode, and only when it lies strictly
        // between 0 and the largest value1.
        this.mealNormal = mealNormal;
    }

    /**
     * Expected in kg; onDraw converts it with kg2lb only for the imperial label.
     */
    public void setGoalWeight(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public void setGoalFat(float goalFat) {
        this.goalFat = goalFat;
    }

    public void setListener(IInputGraphListener listener) {
        this.listener = listener;
    }

    public void setHasCooinate(boolean hasCooinate) {
        this.hasCooinate = hasCooinate;
    }

    /**
     * Builds every paint once; label, bold-label and pointer paints go through their lazy getters,
     * which also apply current size and colour.
     */
    private void initialize(Context context) {

        Resources res = getResources();
        this.context = context;

        // Starts at the epoch and is replaced with the selected slot's date when each slide
        // animation ends.
        this.storeFinalDate = new Date(0L);

        paintGridLine = new Paint();
        paintGridLine.setStyle(Paint.Style.STROKE);
        paintGridLine.setStrokeWidth(1);
        paintGridLine.setColor(0xFF666666);

        getPaintLabel();
        getPaintLabelBold();

        paintValue = new Paint();
        paintValue.setColor(0xFF222222);

        paintValueShadow = new Paint();
        // Adding the alpha byte gives 0x66999999: grey at about 40% opacity.
        paintValueShadow.setColor(0x999999 + 0x66000000);

        // The copy constructor keeps paintValue's colour and changes only the style to fill for
        // the dots.
        paintCircleValue = new Paint(paintValue);
        paintCircleValue.setStyle(Paint.Style.FILL);

        paintCircleValueShadow = new Paint(paintValueShadow);
        paintCircleValueShadow.setStyle(Paint.Style.FILL);

        paintBaseLine = new Paint();
        paintBaseLine.setColor(0xFF222222);
        paintBaseLine.setAntiAlias(true);
        paintBaseLine.setStrokeWidth(2);

        paintGoalLine = new Paint();
        paintGoalLine.setStyle(Paint.Style.STROKE);
        paintGoalLine.setStrokeWidth(2);
        paintGoalLine.setColor(res.getColor(2131034327));

        paintGoalValue = new Paint();
        paintGoalValue.setColor(paintGoalLine.getColor());
        // Right alignment lets goal labels be drawn with x = scrWidth so that they end at the
        // right edge.
        paintGoalValue.setTextAlign(Paint.Align.RIGHT);

        paintCoordinates = new Paint();
        paintCoordinates.setStyle(Paint.Style.STROKE);
        paintCoordinates.setStrokeWidth(2);
        paintCoordinates.setColor(res.getColor(2131034296));

        getPaintPointer();

        // Bitmaps for drawing
        bitmapSelector = BitmapFactory.decodeResource(res, selecterResIds[appeearance]);
        // appeearance is still MEAL here; setAppeearance decodes the selector again for the chosen
        // appearance.
        rectSelectorSrc = new Rect(0,0,bitmapSelector.getWidth(),bitmapSelector.getHeight());
        rectSelectorDst = new Rect();

        //これが必要
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Must be set before touches have any effect, since onTouchEvent returns false while the
     * fragment is null.
     */
    public void setBaseFragment(AbstractBaseFragment frag) {
        this.parentFragment = frag;
    }

    /**
     * 外的要因によりView設定数値（幅・高さ）の変更が行われる際に呼ばれる
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read; the height always follows from the width.
        this.scrWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 画面の幅に対して描画領域の横幅の比率を設定
        this.scrHeight = (this.scrWidth / 2);

        // With width 1080, scrHeight is 540, giving target 39, AM/PM 63, label 29 and icon 97
        // pixels after int truncation.
        heightTargetPosition=(int)(scrHeight / 13.8);
        heightAmPm =(int)(scrHeight / 8.53);
        heightLabel =(int)(scrHeight / 18.3);
        heightIcon =(int)(scrHeight / 5.55);

        // Only the graph body grows for the weight appearance, because the other bands were
        // computed before this. For width 1080, 540 becomes 810.
        if (appeearance == 1) {
            scrHeight*=1.5f;
        }
        heightGraphBody = (int)(scrHeight / 2.09);
        // The measured height is the sum of the bands. For width 1080 that is 39+63+29+258+97 =
        // 486 for meal/sleep, and 39+63+29+387+97 = 615 for weight.
        scrHeight = heightTargetPosition + heightAmPm + heightLabel + heightGraphBody + heightIcon;

        setMeasuredDimension ( scrWidth, scrHeight );
    }

    ////////////////////////////
    // draw graph area i
    ////////////////////////////
    private void drawCiecle(Canvas canvas, GridEntity r, float y) {
        // Dot radius is half the label height, so dots scale with the view width.
        canvas.drawCircle( r.x, y, heightLabel / 2, this.paintCircleValue );

        // The selected cell gets a larger translucent disc drawn over its dot; the dot still shows
        // through because of the shadow alpha.
        if (r.isOnSlider(this.pointerX)) {
            canvas.drawCircle( r.x, y, heightLabel * 0.8f, this.paintCircleValueShadow );
        }
    }

    /** Canvasへの直接描画 */
    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is laid out until setGraphGauge has created the list.
        if(null == grids) {
            super.onDraw(canvas);
            return;
        }

        float cx;
        // The cell width leaves one spare cell: 24 hours in width/25, 7 days in width/8, up to 31
        // days in width/32. The division is integer, so width 1080 gives 43, 135 or 33.
        switch (this.mode) {
            case 1:
                cx = getScrWidth() / 25;
                break;
            case 7:
                cx = getScrWidth() / 8;
                break;
            case 31:
                cx = getScrWidth() / 32;
                break;
            default:
                cx = 0;
        }
        // First placement lands slightly right of the first cell's centre. With cx 43 the pointer
        // starts at 55.9.
        this.pointerX = (this.pointerX == 0) ? (float)(cx * 1.3) : this.pointerX;

        // check day grids
        float startY = heightTargetPosition + heightAmPm + heightLabel;

        getPaintLabel().setTextSize(this.heightLabel);

        // x, left and right are recomputed every frame, so touch hit tests always use the last
        // drawn layout.
        for ( int i=0; i<grids.size(); i++ ) {
            GridEntity r = grids.get(i);

            // Month mode shifts every slot 8 px right. With cx 33, the first centre is 41 instead
            // of 33.
            int offsetMonth = (mode == 31) ? 8 : 0;
            r.x = (int)((i + 1) * cx + offsetMonth);

            // Hit range spans half a cell each side. With cx 43 and x 86, it covers 64 to 107.
            r.left = (int)(r.x - cx / 2);
            r.right = (int)(r.x + cx / 2);

            float bottom = startY + this.heightGraphBody;
            // Vertical dashed line through the slot, ending 2 px above the body bottom.
            drawGridLine(canvas, r.x, startY, r.x, bottom - 2);

            if (mode == 1) {
                // In 12-hour mode the label "12" appears only at index 0 (midnight) and 12 (noon),
                // so the meridiem marker goes above those two slots.
                if(!isMillitaryTime && r.label.equals("12")) {    // "12" is first on 1 or 13
                    String meridiem = (i == 0) ? "AM" : "PM";
                    canvas.drawText(DateTimeConvertHelper.replaceMarker(meridiem), r.x, heightTargetPosition, getPaintLabel());
                }
            } else if (mode == 7 && i == 0) {
                // Week mode names the month above the first day; later days fall through to the
                // day-1 check below.
                canvas.drawText(DateTimeConvertHelper.getMonth(context, grids.get(i).date, AppTimeZone.UTC), r.x, heightTargetPosition, getPaintLabel());
            } else if (mode == 31 && i == 0 &&
                    DateTimeConvertHelper.getCalendar(grids.get(i).date, AppTimeZone.UTC).get(Calendar.DAY_OF_MONTH) < 20) { //20日以降はその日の"1"とかぶるので回避
                // Month mode names the month on the first slot only before day 20, so it does not
                // collide with the month name drawn on a later day 1.
                canvas.drawText(DateTimeConvertHelper.getMonth(context, grids.get(i).date, AppTimeZone.UTC), r.x, heightTargetPosition, getPaintLabel());
            } else if (DateTimeConvertHelper.getCalendar(grids.get(i).date, AppTimeZone.UTC).get(Calendar.DAY_OF_MONTH) == 1) {
                // Any other slot that starts a month gets the month name; hour mode never reaches
                // here because its branch above catches every slot.
                canvas.drawText(DateTimeConvertHelper.getMonth(context, grids.get(i).date, AppTimeZone.UTC), r.x, heightTargetPosition, getPaintLabel());
            }

            // The selected slot's label is drawn bold in colorBase; getDayLabel also shows its
            // full text.
            Paint p = (r.isOnSlider(this.pointerX)) ? getPaintLabelBold() : getPaintLabel();
            canvas.drawText(getDayLabel(r), r.x, heightTargetPosition + heightAmPm, p);
        }

        // draw slider
        canvas.drawRect(this.pointerX -4, startY, this.pointerX + 4, getScrHeight() - heightIcon / 2, getPaintPointer());

        // draw select icon
        int scrHeightLogic = this.scrHeight;
        int heightIconLogic = this.heightIcon;
        // Selector icon: a heightIcon-wide square centred on pointerX and resting on the view
        // bottom. ACTION_DOWN uses the same rectangle as its touch target.
        rectSelectorDst.set(
                (int) (this.pointerX - heightIconLogic / 2),
                scrHeightLogic - heightIconLogic,
                (int) this.pointerX + heightIconLogic / 2,
                scrHeightLogic - heightIconLogic + heightIconLogic);
        if (bitmapSelector != null && rectSelectorSrc != null && rectSelectorDst != null)
            canvas.drawBitmap(bitmapSelector, rectSelectorSrc, rectSelectorDst, null);

        // draw base line
        float basePosition = heightTargetPosition + heightAmPm + heightLabel;

        int graphAreaHeight;
        // graphAreaHeight is the full body for meal and sleep, and half the body for each of the
        // two weight bands.
        switch (this.appeearance) {
            case GRAPH_APPEARANCE_MEAL:
                // check min or max
                graphAreaHeight = heightGraphBody;

                // Hour-mode meals are a bit mask: bit d of value1 puts a dot on row dcPoints[d].
                // With body 258, the rows sit at 258, 198, 129 and 64 px below the base, and
                // value1 = 5 (binary 101) draws rows 0 and 2.
                if (mode == 1) {
                    int[] dcPoints = {graphAreaHeight, (int) (graphAreaHeight / 1.3), graphAreaHeight / 2, graphAreaHeight / 4};
                    float y = basePosition;
                    // Reference line through row index 2, the middle of the body.
                    canvas.drawLine(0 - 0, y + dcPoints[2], this.scrWidth, y + dcPoints[2] - 0, this.paintBaseLine);

                    for (int i = 0; i < grids.size(); i++) {
                        GridEntity r = grids.get(i);
                        if (r.value1 > 0) {
                            for (int d = 0; d < 4; d++) {
                                // >>> binds tighter than &, so this reads bit d of value1.
                                if ((r.value1 >>> d & 0x0001) > 0) {
                                    drawCiecle(canvas, r, y + dcPoints[d]);
                                }
                            }
                        }
                    }
                } else {
                    // Daily meal counts are scaled to the largest value1 in view, recomputed on
                    // every frame.
                    graphMealMax = 0;
                    for (int i = 0; i < grids.size(); i++) {
                        if (grids.get(i).value1 > graphMealMax) {
                            graphMealMax = grids.get(i).value1;
                        }
                    }

                    // draw normal line
                    if (mealNormal > 0 && mealNormal < graphMealMax) {
                        // Example: body 258, mealNormal 2, max 6 gives 86 px, so the line sits 86
                        // px above the body bottom.
                        int hPerGrphl = (int) (graphAreaHeight * mealNormal / graphMealMax);
                        canvas.drawLine(0, basePosition + graphAreaHeight - hPerGrphl, this.scrWidth, basePosition + graphAreaHeight - hPerGrphl, this.paintBaseLine);
                    }

                    // draw values
                    float prevX = -1;
                    float prevY = -1;
                    for (int i = 0; i < grids.size(); i++) {
                        GridEntity r = grids.get(i);

                        int hPerGrphl;
                        // With body 258, max 6 and value1 3, the point is 129 px above the bottom.
                        // Slots with -1 are skipped below, and prevX is kept, so the line bridges
                        // empty slots.
                        hPerGrphl = (int) (graphAreaHeight * r.value1 / graphMealMax);
                        r.y1 = basePosition + graphAreaHeight - hPerGrphl;
                        if (r.value1 >= 0) {
                            drawCiecle(canvas, r, r.y1);
                            // prevX > 0 holds only after a point was drawn, because every slot x
                            // is positive.
                            if (prevX > 0) canvas.drawLine(r.x, r.y1, prevX, prevY, this.paintBaseLine);
                            prevX = r.x;
                            prevY = r.y1;
                        }
                    }
                }

                if ((int)(graphAreaHeight * this.mealNormal / graphMealMax) > graphAreaHeight)
                    return;
                break;
            case GRAPH_APPEARANCE_SLEEP:
                // The sleep baseline is the bottom of the body, and bars grow upward from it.
                graphAreaHeight = heightGraphBody;

                canvas.drawLine(0 - 0, basePosition + graphAreaHeight, this.scrWidth, basePosition + graphAreaHeight - 0, paintBaseLine);

                // Bar half-width is a fifth of a cell, so bars fill two fifths. With cx 135, each
                // bar is 54 px wide.
                float cxSleepValue = cx / 5;
                long sleepHourMax = 0;
                for ( int i=0; i<grids.size(); i++ ) {
                    GridEntity r = grids.get(i);

                    if (r.value1 >= 0 ) {
                        sleepHourMax = (r.value1 > sleepHourMax) ? r.value1 : sleepHourMax;
                        // Long arithmetic before the int cast. With body 258 and value1 28,800,
                        // the bar is 258 × 28,800 / 86,400 = 86 px.
                        int hPerGrphl = (int) (graphAreaHeight * r.value1 / GRAPH_SLEEP_MAX);

                        // Values above a day are clamped so bars never leave the body.
                        int boxHeight = (hPerGrphl > graphAreaHeight) ? graphAreaHeight : hPerGrphl;

                        if (r.isOnSlider(this.pointerX)) {
                            // The selected bar gets a shadow rectangle 8 px larger on every side,
                            // drawn before the bar.
                            canvas.drawRect( r.x - cxSleepValue - 8, basePosition + graphAreaHeight - boxHeight - 8, r.x + cxSleepValue + 8, basePosition + graphAreaHeight + 8, paintValueShadow );
                        }

                        canvas.drawRect( r.x - cxSleepValue, basePosition + graphAreaHeight - boxHeight, r.x + cxSleepValue, basePosition + graphAreaHeight, paintValue );
                    }
                }

                // Horizontal line at the tallest bar's height, clamped like the bars.
                int sleepNormalGrphl = (int)(graphAreaHeight * sleepHourMax / GRAPH_SLEEP_MAX);
                sleepNormalGrphl = (sleepNormalGrphl > graphAreaHeight) ? graphAreaHeight : sleepNormalGrphl;
                canvas.drawLine(0 - 0, basePosition + graphAreaHeight - sleepNormalGrphl, this.scrWidth, basePosition + graphAreaHeight - sleepNormalGrphl, paintBaseLine);
                break;
            case GRAPH_APPEARANCE_WEIGHT:
                // The body is split in two: weight in the upper half above mealLineY, body fat in
                // the lower half above fatLineY.
                graphAreaHeight = heightGraphBody / 2;
                float mealLineY = basePosition + graphAreaHeight;
                float fatLineY = basePosition + heightGraphBody;

                // check min or max
                float initialWeightMin = 30;
                // The seeds are crossed (minimum seeded with 180, maximum with 30) so that any
                // reading replaces them. With no readings the span stays negative and triggers the
                // fallback below.
                float initialWeightMax = 180;
                float weightGridsMin = initialWeightMax;
                float weightGridsMax = initialWeightMin;
                // Fat uses the same crossed seeding: minimum 70, maximum 1.
                float initialFatMin = 70;
                float initialFatMax = 1;
                float fatGridsMin = initialFatMin;
                float fatGridsMax = initialFatMax;
                int weightCount = 0;
                int fatCount = 0;
                // Scans all slots for the extreme readings and counts how many slots have any
                // weight or fat.
                for ( int i=0; i<grids.size(); i++ ) {
                    GridEntity r = grids.get(i);
                    //体重
                    if(r.weight != -1){
                        weightCount++;  //体重データが１つは存在する
                        if(r.weight > weightGridsMax){
                            weightGridsMax = r.weight;
                        }
                        if(r.weight < weightGridsMin){
                            weightGridsMin = r.weight;
                        }
                    }
                    //体脂肪率
                    if(r.fat != -1){
                        fatCount++; //体脂肪率データが１つは存在する
                        if(r.fat > fatGridsMax){
                            fatGridsMax = r.fat;
                        }
                        if(r.fat < fatGridsMin){
                            fatGridsMin = r.fat;
                        }
                    }
                }

                // considers target lines
                if (goalWeight > -1) {
                    // Widening by the goal keeps the goal line inside the plotted range when
                    // possible.
                    weightGridsMax = Math.max(weightGridsMax, goalWeight);
                    weightGridsMin = Math.min(weightGridsMin, goalWeight);
                }
                // 10% padding. Readings from 60 to 70 give a weight scale of 54 to 77.
                float weightGraphMax = weightGridsMax * 1.1f;
                float weightGraphMin = weightGridsMin * 0.9f;

                if (goalFat != -1) {
                    fatGridsMax = Math.max(fatGridsMax, goalFat);
                    fatGridsMin = Math.min(fatGridsMin, goalFat);
                }

                // If either fat extreme is still a seed value, the scale falls back to 1..70,
                // which becomes 0.9..77 after padding.
                if ((fatGridsMax == initialFatMax) || (fatGridsMin == initialFatMin) ) {
                    fatGridsMax = initialFatMin;
                    fatGridsMin = initialFatMax;
                }

                // limit layoutToInt
                float fatGraphMax = fatGridsMax * 1.1f;
                float fatGraphMin = fatGridsMin * 0.9f;

                // usable height of each graph band
                float graphAreaRange = 0.91f * graphAreaHeight;

                // The span in tenths, truncated to int, divides every y position below. A 54..77
                // scale gives 230.
                float weightDefferentialToInt = (weightGraphMax * 10) - (weightGraphMin * 10);
                int weightDefferentialInt = (int)(weightDefferentialToInt);
                float fatDefferentialToInt = (fatGraphMax * 10) - (fatGraphMin * 10);
                int fatDefferentialInt = (int)(fatDefferentialToInt);
                // A non-positive span is replaced. With data, the minimum drops to 0. Without
                // data, the scale becomes 0..goal when a goal is set, else 30..180, which is 1500
                // tenths.
                if( weightDefferentialInt <= 0 ){
                    if(weightCount > 0){
                        //グリッドのデータの方がデータすくない場合
                        weightGraphMin = 0;
                    }
                    else{
                        // グラフ左端は30、右端を設定
                        weightGraphMax = initialWeightMax;
                        if(goalWeight > -1 ){
                            weightGraphMax = goalWeight;
                            weightGraphMin = 0;
                        }
                        else {
                            //dispose one line (avoid division by zero)
                            weightGraphMin = initialWeightMin;
                        }
                    }
                    // Recomputed so the plotting below uses the replacement range.
                    weightDefferentialToInt = (weightGraphMax * 10) - (weightGraphMin * 10);
                    weightDefferentialInt = (int)(weightDefferentialToInt);
                }
                // Same replacement for fat: 0..max with data, otherwise 0..goal or 1..70.
                if( fatDefferentialInt <= 0 ){
                    if(fatCount > 0){
                        fatGraphMin = 0;
                    }
                    else{
                        //グラフ右端を設定
                        fatGraphMax = initialFatMin;
                        if(goalFat > -1 ){
                            fatGraphMax = goalFat;
                            fatGraphMin = 0;
                        }
                        else {
                            fatGraphMin = initialFatMax;
                        }
                    }
                    fatDefferentialToInt = (fatGraphMax * 10) - (fatGraphMin * 10);
                    fatDefferentialInt = (int)(fatDefferentialToInt);
                }

                // draw base lines
                canvas.drawLine(0 - 0, basePosition + heightGraphBody, this.scrWidth, basePosition + heightGraphBody - 0, paintBaseLine);
                // Divider between the weight band above and the fat band below.
                canvas.drawLine(0 - 0, mealLineY, this.scrWidth, mealLineY, paintBaseLine);

                // Centres the weight icon in the upper half. With body 387 and a 60 px icon, the
                // margin is (193 − 60) / 2 = 66.
                int margenY = (int) ((heightGraphBody/2 - rectWeightSrc.height()) / 2);
                if (bitmapWeight != null && rectWeightSrc != null && rectWeightDst != null) {
                    rectWeightDst.set(0, (int) (basePosition + margenY), rectWeightSrc.width(), (int) (basePosition + margenY + rectWeightSrc.height()));
                    canvas.drawBitmap(bitmapWeight, rectWeightSrc, rectWeightDst, null);
                }

                margenY = (int) ((heightGraphBody/2 - rectFatSrc.height()) / 2);
                if (bitmapFat != null && rectFatSrc != null && rectFatDst != null) {
                    rectFatDst.set(0, (int) (mealLineY + margenY), rectFatSrc.width(), (int) (mealLineY + margenY + rectFatSrc.height()));
                    canvas.drawBitmap(bitmapFat, rectFatSrc, rectFatDst, null);
                }


                // Goal labels use the label paint's current text size.
                paintGoalValue.setTextSize(paintLabel.getTextSize());

                // draw target lines and icons
                if(goalWeight > -1) {
                    int goalWeightLine = 0;
                    if( weightGraphMin <= goalWeight && goalWeight <= weightGraphMax) {
                        //グラフ範囲内のとき
                        goalWeightLine = (int) ((int) mealLineY - (((goalWeight - weightGraphMin) * 10)/weightDefferentialInt * graphAreaRange));
                        drawGoalLine(canvas,goalWeightLine);
                    }
                    else{ //グラフ範囲外の時は、線は引かないアイコンのみ、グラフの一番上に配置
                        // An out-of-range goal draws no line; its icon goes to the top of the
                        // plotted range instead.
                        goalWeightLine = (int) ((int) mealLineY - (((weightGraphMax - weightGraphMin) * 10)/weightDefferentialInt * graphAreaRange));
                    }

                    if (bitmapGoal != null && rectGoalSrc != null && rectGoalDst != null) {
                        // Centres the icon vertically on the goal position.
                        goalWeightLine -= rectGoalSrc.height()/2;
                        rectGoalDst.set(
                                this.scrWidth - rectGoalSrc.width(),
                                goalWeightLine,
                                this.scrWidth,
                                goalWeightLine + rectGoalSrc.height());
                        int iconButtomLine = rectGoalDst.bottom;

                        // The text baseline sits half a text height below the icon bottom.
                        float y = iconButtomLine + paintGoalValue.getTextSize() / 2;
                        double border = mealLineY;  //目標体重線は脂肪率線より上にあるのでラインのほうが下座標の下限
                        // The goal weight lies in the upper band, so its label must stay above the
                        // divider. With text size 24 and the icon bottom 10 px above the divider,
                        // both move up 14 px.
                        if (y + paintGoalValue.getTextSize() / 2 > border) {
                            int heightMargen = (int) (y + paintGoalValue.getTextSize() / 2 - (float) border);
                            rectGoalDst.set(
                                    rectGoalDst.left,
                                    (rectGoalDst.top - heightMargen),
                                    rectGoalDst.right,
                                    (rectGoalDst.bottom - heightMargen)
                            );
                            y -= heightMargen;
                        }

                        canvas.drawBitmap(bitmapGoal, rectGoalSrc, rectGoalDst, null);

                        // Locale.US keeps the decimal point a period; the value is converted to
                        // pounds for imperial units and followed by unitChar.
                        canvas.drawText(String.format(Locale.US, "%.1f",(unitType == UnitSystemType.IMPERIAL_UNITS) ? UnitConvertHelper.kg2lb(goalWeight) : goalWeight) + unitChar, scrWidth, y, paintGoalValue);
                    }
                }
                // The fat goal uses the same mapping on the lower band, but its icon and label are
                // not shifted.
                if(goalFat > -1){
                    int goalFatLine = 0;
                    if( fatGraphMin <= goalFat && goalFat <= fatGraphMax) {
                        //グラフ範囲内のとき
                        goalFatLine = (int) ((int) fatLineY - (((goalFat - fatGraphMin) * 10)/fatDefferentialInt * graphAreaRange));
                        drawGoalLine(canvas,goalFatLine);
                    }
                    else{
                        goalFatLine = (int) ((int) fatLineY - (((fatGraphMax - fatGraphMin) * 10)/fatDefferentialInt * graphAreaRange));
                    }

                    if (bitmapGoal != null && rectGoalSrc != null && rectGoalDst != null) {
                        rectGoalDst.set(
                                this.scrWidth - rectGoalSrc.width(),
                                goalFatLine - rectGoalSrc.height()/2,
                                this.scrWidth,
                                goalFatLine + rectGoalSrc.height()/2
                        );
                        canvas.drawBitmap(bitmapGoal, rectGoalSrc, rectGoalDst, null);
                        // Float concatenation prints the goal as, for example, "25.0%".
                        canvas.drawText( goalFat +"%" , scrWidth, rectGoalDst.bottom + paintGoalValue.getTextSize()/2, paintGoalValue);
                    }
                }

                // draw values (from bottom)
                float prevIx = -1;
                // Each series keeps its own previous point, so a line links only points of the
                // same series.
                float prevIy = -1;
                float prevWx = -1;
                float prevFx = -1;
                float prevWy = -1;
                float prevFy = -1;

                for ( int i=0; i<grids.size(); i++ ) {
                    GridEntity r = grids.get(i);

                    // coordinate
                    if (hasCooinate) {
                        // The clip keeps the coordinate line inside the usable weight area;
                        // save/restore removes the clip before the weight and fat points are
                        // drawn.
                        float border = mealLineY - graphAreaRange;
                        canvas.save();
                        canvas.clipRect(0, border, this.scrWidth, mealLineY);
                        // Plotted on the weight scale, 1 px above the weight mapping. Every slot
                        // is joined, and values outside the scale are cut off by the clip.
                        r.y3 = mealLineY - (float)((r.coodinate - weightGraphMin) * 10) / (float)weightDefferentialInt * graphAreaRange - 1;
                        if (prevIx > 0) canvas.drawLine(r.x, r.y3, prevIx, prevIy, this.paintCoordinates);
                        prevIx = r.x;
                        prevIy = r.y3;
                        canvas.restore();
                    }

                    // draw weight
                    if (r.weight >= initialWeightMin) {
                        // The weight point uses the same mapping as the goal line, relative to the
                        // divider.
                        r.y1 = mealLineY - (float)((r.weight - weightGraphMin) * 10) / (float)weightDefferentialInt * graphAreaRange;
                        drawCiecle(canvas, r, r.y1);
                        if (prevWx > 0) canvas.drawLine(r.x, r.y1, prevWx, prevWy, this.paintBaseLine);
                        prevWx = r.x;
                        prevWy = r.y1;
                    }

                    // draw fat
                    if (r.fat >= initialFatMax) {
                        // The fat point is measured up from the body bottom on the fat scale.
                        r.y2 = fatLineY - (float)((r.fat - fatGraphMin) * 10) / (float)fatDefferentialInt * graphAreaRange;
                        drawCiecle(canvas, r, r.y2);
                        if (prevFx > 0) canvas.drawLine(r.x, r.y2, prevFx, prevFy, this.paintBaseLine);
                        prevFx = r.x;
                        prevFy = r.y2;
                    }
                }

                break;
            default:
        }
    }

    /**
     * Draws dashes along the line, each 5 px long with a 10 px period, up to endY. startX equals
     * endX in the only call, so the dashes are vertical.
     */
    protected void drawGridLine(Canvas canvas, float startX, float startY, float endX, float endY ) {
        for( ; startY < endY; startY += 10 ) {
            canvas.drawLine(startX, startY, endX, startY + 5, this.paintGridLine );
        }
    }

    /**
     * Horizontal dashes across the full width: 5 px drawn every 10 px.
     */
    private void drawGoalLine(Canvas canvas, float targetLine) {
        for(float step = 0 ; step < this.scrWidth; step += 10 ) {
            canvas.drawLine(step - 0, targetLine, step + 5, targetLine, this.paintGoalLine);
        }
    }

    /**
     * Unselected labels are thinned to avoid crowding; the selected slot always shows its own
     * label.
     */
    private String getDayLabel(GridEntity r) {
        String label;

        if (r.isOnSlider(this.pointerX) == true) {
            label = r.label;
        } else {
            // Month mode keeps day 1 and multiples of 10 and shows a dot elsewhere; hour mode
            // keeps every 2nd hour in 24-hour style and every 4th hour otherwise.
            switch (mode) {
                case 7:
                    label = r.label;
                    break;
                case 31:
                    Calendar c = DateTimeConvertHelper.getCalendar(r.date, AppTimeZone.UTC);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    if (day == 1) {
                        label = r.label;
                    } else if ((day % 10) == 0) {
                        label = r.label;
                    } else {
                        label = "・";
                    }
                    break;
                case 1:
                    // Labels are decimal digits from setGraphGauge, so "08" parses to 8.
                    int hour = Integer.parseInt(r.label);
                    if (isMillitaryTime) {
                        if (hour % 2 == 0) {
                            label = r.label;
                        } else {
                            label = "・";
                        }
                    } else {
                        // In 12-hour style the labels kept are 12, 04 and 08, each appearing twice
                        // a day.
                        if (hour % 4 == 0) {
                            label = r.label;
                        } else {
                            label = "・";
                        }
                    }
                    break;
                default:
                    label = r.label;
            }
        }

        return label;
    }

    /**
     * meridiemでのラベル表示は描画タイミングで処理すること
     */
    public void setGraphGauge(Date startDate, Date endDate, int mode, Date todayDate) {
        // Only startDate drives modes 1 and 7; endDate is read only in mode 31, and todayDate is
        // kept for the next default selection.
        if(todayDate!=null) {
            LogUtils.d("today = " + todayDate.toString());
        }
        this.todayDateUTC = todayDate;

        // The list instance is reused, so references obtained through getGrids stay valid but lose
        // their old entities.
        if(grids==null) {
            grids = new ArrayList<GridEntity>();
        }
        grids.clear();
        this.mode = mode;

        String eachLabel;
        Calendar c = Calendar.getInstance(AppTimeZone.UTC);
        c.setTime(startDate);

        switch ( mode ) {
            case 1:
                // The time style is re-read on each hour-mode build, so labels follow a preference
                // change after the next rebuild.
                isMillitaryTime = EnvironmentPreferenceHelper.getTimeStyle() == TimeStyleType.TIME_STYLE_24;
                for( int loop = 0; loop < 24; loop++ ) {
                    GridEntity r = new GridEntity();
                    // In 12-hour style, slot 0 is 12 and slot 13 is 01; in 24-hour style the label
                    // is the slot index.
                    eachLabel = String.format("%02d", isMillitaryTime ? loop : (loop % 12 == 0) ? 12 : loop % 12);
                    r.label = eachLabel;
                    r.date = c.getTime();

                    // Adding to HOUR advances the UTC calendar by one hour per slot.
                    c.add(Calendar.HOUR, 1);

                    grids.add(r);
                }

                break;

            case 31:
                // Builds getDistanceUTC(start, end) + 1 entities, one per day from startDate.
                int loopCount = DateTimeConvertHelper.getDistanceUTC( startDate, endDate );
                loopCount++;

                for( int loop = 1; loop <= loopCount; loop++ ) {
                    GridEntity r = new GridEntity();
                    eachLabel = String.format("%d", c.get(Calendar.DAY_OF_MONTH));
                    r.label = eachLabel;
                    r.date = c.getTime();
                    // Day slots start with no data. Hour-mode entities keep value1 at 0, which
                    // setTargetGrid's value1 >= 0 test counts as data.
                    r.value1 = -1;

                    c.add(Calendar.DAY_OF_MONTH, 1);

                    grids.add(r);
                }

                break;

            case 7:
                // Always exactly seven consecutive days from startDate.
                for( int loop = 0; loop < 7; loop++ ) {
                    GridEntity r = new GridEntity();
                    eachLabel = String.format("%d", c.get(Calendar.DAY_OF_MONTH));
                    r.label = eachLabel;
                    r.date = c.getTime();
                    r.value1 = -1;

                    c.add(Calendar.DAY_OF_MONTH, 1);

                    grids.add(r);
                }

                break;

            default:
        }
    }

    /**
     * Lazily creates the paint and resets the text size to 24 on every call, so a size set by a
     * caller lasts only until the next call.
     */
    public Paint getPaintLabel() {
        if (this.paintLabel == null) {
            this.paintLabel = new Paint();
            this.paintLabel.setTextAlign(Paint.Align.CENTER);
            this.paintLabel.setColor(GRAPH_LABEL_BASE);
        }

        this.paintLabel.setTextSize(24);

        return this.paintLabel;
    }

    /**
     * Bold size 25 is set once; the colour is refreshed from colorBase on every call so it follows
     * setAppeearance.
     */
    public Paint getPaintLabelBold() {
        if (this.paintLabelBold == null) {
            this.paintLabelBold = new Paint();
            this.paintLabelBold.setTextAlign(Paint.Align.CENTER);
            this.paintLabelBold.setTextSize(25);
            this.paintLabelBold.setTypeface(Typeface.DEFAULT_BOLD);
        }

        this.paintLabelBold.setColor(this.colorBase);

        return this.paintLabelBold;
    }

    /**
     * The slider bar takes colorBase, refreshed on each call.
     */
    public Paint getPaintPointer() {
        if (this.paintPointer == null) {
            this.paintPointer = new Paint();
        }

        this.paintPointer.setColor(this.colorBase);

        return this.paintPointer;
    }

    ////////////////////////////
    // events
    ////////////////////////////

    /****************************************************************
     * タッチ操作 *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false declines the gesture while an animation runs or before a fragment is
        // attached.
        if (this.isAnimation==true || this.parentFragment == null) {
            return false;
        }

        float evX = event.getX();
        float evY = event.getY();

        switch ( event.getAction() ) {
            // Release: the slot under pointerX becomes the target only when a slide was in
            // progress, which starts the snap animation. Scrolling and clickability are restored
            // by stopAnimation.
            case MotionEvent.ACTION_UP:
                for( int i=0; i < grids.size(); i++ ) {
                    GridEntity r = grids.get(i);
                    if (r.isOnSlider(this.pointerX)) {
                        if (isSliding) {
                            setTargetGrid(r);
                        }
                        break;
                    }
                }

                isSliding = false;
                break;

            // Move: the pointer follows the finger, clamped between the first and last slot
            // centres.
            case MotionEvent.ACTION_MOVE:
                // if slider is going : move slider position
                if (this.isSliding) {
                    this.pointerX = evX;

                    // prevent overrun of slider position
                    if(this.pointerX < grids.get(0).x){
                        // Clamping uses x from the last onDraw, so slots must have been drawn
                        // once.
                        this.pointerX = grids.get(0).x;
                    }
                    if(this.pointerX >  grids.get(grids.size() - 1).x){
                        this.pointerX = grids.get(grids.size() - 1).x;
                    }

                    // reset selectors
                    int heightIconLogic = this.heightIcon;
                    int scrHeightLogic = this.scrHeight;
                    // The icon rectangle is updated at once so the touch target follows the finger
                    // before the next draw.
                    rectSelectorDst.set((int) (this.pointerX - heightIconLogic / 2),
                            scrHeightLogic - heightIconLogic,
                            (int) this.pointerX + heightIconLogic / 2,
                            scrHeightLogic);

                    // redraw
                    invalidate();
                    // Scrolling of the enclosing view is disabled while the pointer is being
                    // dragged.
                    InputFragment.scrollView.isScrollable = false;
                }
                break;

            // Down: a slide starts only when the touch is strictly inside the selector icon and
            // the fragment is clickable. The fragment is then made unclickable, which blocks a
            // second slide.
            case MotionEvent.ACTION_DOWN:
                if (!this.isSliding && this.parentFragment.isClickable()) {
                    if(this.rectSelectorDst.left < evX && evX < this.rectSelectorDst.right && this.rectSelectorDst.top < evY && evY < this.rectSelectorDst.bottom) {
                        this.isSliding = true;
                        this.parentFragment.setClickable(false);
                        InputFragment.scrollView.isScrollable = false;
                    }
                }
                break;
            // Cancel releases the locks taken on down and returns false.
            case MotionEvent.ACTION_CANCEL:
                if (this.isSliding) {
                    this.parentFragment.setClickable(true);
                }
                this.isSliding = false;
                InputFragment.scrollView.isScrollable = true;
                return false;
        }

        return true;
    }

    public void setAppeearance(int appeearance,int colorCode) {
        // The modulo keeps the appearance a valid selecterResIds index: 4 becomes WEIGHT (1). Call
        // this before measuring, since onMeasure reads it.
        this.appeearance = appeearance % 3;
        this.colorBase = colorCode;

        getPaintPointer();
        getPaintLabelBold();

        // Only the weight appearance needs the weight, fat and goal bitmaps.
        if (this.appeearance == GRAPH_APPEARANCE_WEIGHT) {
            bitmapWeight = BitmapFactory.decodeResource(getResources(), 2131165548);
            rectWeightSrc = new Rect(0,0,bitmapWeight.getWidth(),bitmapWeight.getHeight());
            rectWeightDst = new Rect();
            bitmapFat = BitmapFactory.decodeResource(getResources(), 2131165547);
            rectFatSrc = new Rect(0,0,bitmapFat.getWidth(),bitmapFat.getHeight());
            rectFatDst = new Rect();
            bitmapGoal = BitmapFactory.decodeResource(getResources(), 2131165545);
            rectGoalSrc = new Rect(0,0,bitmapGoal.getWidth(),bitmapGoal.getHeight());
            rectGoalDst = new Rect();
        }

        bitmapSelector = BitmapFactory.decodeResource(getResources(), selecterResIds[this.appeearance]);
        rectSelectorSrc = new Rect(0,0,bitmapSelector.getWidth(),bitmapSelector.getHeight());
        // A fresh empty rectangle cannot be hit by ACTION_DOWN until the next onDraw sizes it.
        rectSelectorDst = new Rect();
    }

    /**
     * Marks every slot as no data (-1) while keeping labels and dates, so new values can be filled
     * in.
     */
    public void cleanValues() {
        for( int i=0; i < grids.size(); i++ ){
            GridEntity r = grids.get(i);
            r.goal1 = -1;
            r.goal2 = -1;
            r.weight = -1;
            r.fat = -1;
            r.coodinate = -1;
            r.value1 = -1;
            r.value2 = -1;
            r.y1 = -1;
            r.y2 = -1;
            r.y3 = -1;
        }
    }
    
    /**
     * Returns null until a target has been chosen.
     */
    public Date getCurrentDate() {
        if (this.targetGridEntity == null) {
            return null;
        } else {
            return this.targetGridEntity.date;
        }
    }

    public Date getYesterday() {
        if (this.targetGridEntity == null) {
            return null;
        } else {
            Calendar c = Calendar.getInstance(AppTimeZone.UTC);
            c.setTime(this.targetGridEntity.date);
            // One calendar day before the selected slot, computed in UTC.
            c.add(Calendar.DAY_OF_MONTH, -1);
            return c.getTime();
        }
    }

    public void setUnitType(UnitSystemType type) {
        this.unitType = type;
        // Chooses the pound or kilogram string resource as the goal label suffix.
        this.unitChar = (this.unitType == UnitSystemType.IMPERIAL_UNITS) ? getResources().getString(R.string.common_unit_lb) : getResources().getString(R.string.common_unit_kg);
    }

    // data set controll
    public void setTargetGrid( GridEntity r ) {
        // A non-null argument is used as given; null triggers the default search below.
        this.targetGridEntity = r;

        // if r is null, choice default row
        if (this.targetGridEntity == null) {
            // Scans backward from the last slot and stops at the first slot on today's date or
            // with data. If neither exists, the loop ends on the first slot.
            for (int i = (grids.size()-1); i >= 0; i--) {
                this.targetGridEntity = grids.get(i);
                // The date comparison runs in UTC, matching the dates built by setGraphGauge.
                if(null!=todayDateUTC && DateTimeConvertHelper.isDayMatchUTC(grids.get(i).date,todayDateUTC)) { //DayFunction's comparison is UTC
                    if(mode == 1) {  //Hour mode, to last one
                        // In hour mode, the last hour with value1 > 0 is chosen; with none, the
                        // search ends on the first hour.
                        for(int j = grids.size()-1; j>= 0; j--) {
                            targetGridEntity=grids.get(j);
                            if(grids.get(j).value1 > 0) {
                                break;
                            }
                        }
                    }
                    // Clearing today's date makes later default searches fall back to the latest
                    // data.
                    todayDateUTC=null;
                    break;
                } else if ((this.appeearance == InputGraphView.GRAPH_APPEARANCE_WEIGHT && (grids.get(i).weight >= 3.0f || grids.get(i).fat >= 1.0f)) ||
                        ((this.appeearance != InputGraphView.GRAPH_APPEARANCE_WEIGHT) && (grids.get(i).value1 >= 0))) {   // check latest data
                    // Weight data means a weight of at least 3 or a fat value of at least 1; other
                    // appearances need value1 >= 0.
                    break;
                }

            }

            // set latest day when are first viewing
            if(isFirstOpen){
                // Only the first default search may fall back to the current time.
                isFirstOpen = false;
                // Ending on the first slot means the backward search found nothing, unless that
                // slot itself has data.
                if(this.targetGridEntity == grids.get(0)) {
                    GridEntity entity = grids.get(0);
                    // Each line overrides hasData only for its own appearance, so the result
                    // reflects the current appearance alone.
                    boolean hasData = this.appeearance == InputGraphView.GRAPH_APPEARANCE_MEAL && entity.value1 >= 0;
                    hasData = this.appeearance == InputGraphView.GRAPH_APPEARANCE_WEIGHT && entity.weight >= 0 ? true : hasData;
                    hasData = this.appeearance == GRAPH_APPEARANCE_SLEEP && entity.value1 >= 0 ? true : hasData;

                    if(!hasData) {
                        // Meal hour mode picks the slot for the current hour, and every other case
                        // picks the slot for the current day. If nothing matches, the first slot
                        // stays selected.
                        Date now = DateTimeConvertHelper.local2UTC(new Date());
                        if(this.appeearance==InputGraphView.GRAPH_APPEARANCE_MEAL) {
                            if(mode == 1) {
                                for (int i = 0; i < grids.size(); i++) {
                                    if (DateTimeConvertHelper.isTimeHourMatch(now, grids.get(i).date,AppTimeZone.UTC)) {
                                        this.targetGridEntity = grids.get(i);
                                        break;
                                    }
                                }
                            }else{
                                for (int i = 0; i < grids.size(); i++) {
                                    if (DateTimeConvertHelper.isDayMatchUTC(now, grids.get(i).date)) {
                                        this.targetGridEntity = grids.get(i);
                                        break;
                                    }
                                }
                            }
                        }
                        else{
                            for (int i = 0; i < grids.size(); i++) {
                                if (DateTimeConvertHelper.isDayMatchUTC(now, grids.get(i).date)) {
                                    this.targetGridEntity = grids.get(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The listener hears the chosen slot before the pointer starts moving.
        if(listener != null) {
            listener.onSlideEnd(this.targetGridEntity.date, this.targetGridEntity);
        }

        startAnimation();
    }

    /**
     * In hour mode every slot shares the date's day, so the first hour is selected; with no match,
     * the default search runs.
     */
    public void setTargetGridToday(Date date) {
        LogUtils.d("[Input] setTargetGridToday発生。 date:"+ date +" @ " + date.getTime() );

        boolean isHit = false;
        for (int i = 0; i < grids.size(); i++) {
            LogUtils.d("[Input] setTargetGridToday発生。 grids.get(i):"+grids.get(i).date+" @ "+grids.get(i).date.getTime());

            if (DateTimeConvertHelper.isDayMatchUTC(grids.get(i).date, date)) {
                this.targetGridEntity = grids.get(i);
                isHit = true;
                break;
            }
        }

        LogUtils.d("[Input] setTargetGridToday  isHit = " + isHit);


        if (isHit) {
            if(listener != null) {
                listener.onSlideEnd(this.targetGridEntity.date, this.targetGridEntity);
            }

            startAnimation();
        } else {
            setTargetGrid(null);
        }
    }

    ////////////////////////////
    // Runnable implementation for animation
    ////////////////////////////
    private Thread thread;
    /**
     * Pointer step per frame in pixels; with the 5 ms sleep below, a 400 px slide takes 50 frames,
     * roughly a quarter second.
     */
    private static final long SPEED_SLIDE_ANIMATION = 8;
    private static final long MILLI_SECOND_SLIDE_ANIMATION = 5;

    // threading methods
    private final void redraw(){
        // invalidate is posted through the Handler created with the view, so it runs on that
        // thread rather than on the animation thread.
        handler.post( new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

        try {	// wait for moving thread
            Thread.sleep(MILLI_SECOND_SLIDE_ANIMATION);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps 8 px toward the target and snaps once within 8 px. From 100 to 141 it visits 108, 116,
     * 124, 132 and 140, then snaps to 141 and returns false.
     */
    private final boolean moveTo(){

        int target = this.targetGridEntity.x;
        this.pointerX += (this.pointerX < target) ? SPEED_SLIDE_ANIMATION : -SPEED_SLIDE_ANIMATION;

        if (this.pointerX > target - SPEED_SLIDE_ANIMATION && this.pointerX < target + SPEED_SLIDE_ANIMATION) {
            this.pointerX = target;
            redraw();
            return	false;
        }

        redraw();

        return true;
    }

    /**
     * Runs on the animation thread: steps until the snap, then releases the locks and notifies the
     * listener.
     */
    @Override
    public void run() {

        while ( this.moveTo() ) {	// true is moving animation

        }

        this.stopAnimation();
    }

    private final void startAnimation() {

        if (this.isAnimation == true) return;
        this.isAnimation = true;

        // stopAnimation clears the field, so each slide gets a new Thread, since a Thread object
        // can be started only once.
        if (thread == null) {
            thread = new Thread(this);
        }

        thread.start();
    }

    /**
     * Undoes the touch locks: sliding ends, scrolling and fragment clicks are restored.
     */
    private final void stopAnimation() {

        thread = null;
        this.isAnimation = false;
        this.isSliding = false;
        InputFragment.scrollView.isScrollable = true;
        if(this.parentFragment != null) {
            this.parentFragment.setClickable(true);
        }

        // Records the date the pointer finally came to rest on.
        this.storeFinalDate = this.targetGridEntity.date;

        if(listener!=null) {
            listener.onAnimationEnd();
        }
    }
}
