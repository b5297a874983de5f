/*
 * Renders a horizontally scrolling heart-rate trend chart, with dashed scale rows behind a
 * RecyclerView of per-day columns. A setTrendData call stores the entries and, in its
 * four-argument form, the nearest valid values of the neighbouring periods. It installs the
 * adapter on the first call and runs update. update rebuilds the scale rows and sets mScaleMin and
 * mScaleMax from the getMinPulse values. onLayout then moves each row vertically, and every column
 * maps its value to a y coordinate on the same scale. setToday must be called before columns draw,
 * because every date label goes through compareToday.
 */
package com.epson.pulsenseview.view.hrtrend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.view.widget.DisableImageButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrendGraph extends LinearLayout {

    public static final int GRAPH_TYPE_WEEKLY = 0;
    public static final int GRAPH_TYPE_MONTHLY = 1;

    private static final int HEARTRATE_MIN_OFFSET = 5;
    private static final int HEARTRATE_SCALE_STEP = 5;
    private static final int HEARTRATE_MAX_STEP = 10;

    private static final int WEEKLY_PLOT_NUM = 7;
    private static final int MONTHLY_PLOT_NUM = 31;

    /**
     * Entries shown, one column each; the adapter reads this list directly, so it must hold at
     * least every position the adapter reports.
     */
    List<TrendData> mTrendData;
    int mGraphType;

    /**
     * Scale rows as (label, line) pairs; index 0 is always the baseline row with the balloon
     * drawable, and higher indexes hold rising values.
     */
    List<Pair<TextView, ImageView>> mScaleViews;

    TrendData mPreData;
    /**
     * Index of mPreData on an axis where position 0 is the first shown entry, so it is always
     * negative; null when the previous period has no valid entry.
     */
    Integer mPreIndex;
    TrendData mNextData;
    /**
     * Index of mNextData on the same axis, at or after the list size; null when the next period
     * has no valid entry.
     */
    Integer mNextIndex;

    /**
     * Bounds of the value scale in bpm, shared by onLayout and every column's plot position; they
     * keep their old values when a range has no valid data.
     */
    int mScaleMin;
    int mScaleMax;

    private String mToday;

    private FrameLayout mGraphContainer;
    private RecyclerView mRecyclerView;
    private TextView mMessageTextView;
    private IconSelectorPopupWindow mPopup;
    private IConditionChangeListener mListener;
    private boolean mIsProcessing;
    private IConditionChangeListener mProcessingListener;

    public TrendGraph(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must exist before addNewScale below, which appends to it.
        mScaleViews = new ArrayList<>();

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.mh2_view_trend_graph, this);

        mGraphContainer = (FrameLayout) findViewById(R.id.mh2_hr_trend_graph_container);

        TextView titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mh2_hr_trend_graph_title_text_size));
        titleTextView.setText(getResources().getText(R.string.mh2_hr_trend_graph_title));
        titleTextView.setTextColor(getResources().getColor(R.color.mh2_hr_trend_graph_scale_color));
        mGraphContainer.addView(titleTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mMessageTextView = new TextView(context);
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mh2_hr_trend_graph_message_text_size));
        mMessageTextView.setText(getResources().getText(R.string.mh2_hr_trend_graph_message));
        mMessageTextView.setTextColor(getResources().getColor(R.color.mh2_hr_trend_graph_scale_color));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.topMargin = (int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_message_top_margin);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_title_left_margin);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_right_margin);
        mGraphContainer.addView(mMessageTextView, lp);
        mMessageTextView.setVisibility(GONE);

        // The baseline row is created here only to measure the label width that the RecyclerView
        // offset needs; update later replaces it.
        addNewScale("");

        mScaleViews.get(0).second.setBackgroundResource(R.drawable.mh2_hr_trend_guideline_baloon);

        TextView scaleTextView = mScaleViews.get(0).first;
        int scaleTextWidth = scaleTextView.getLayoutParams().width;
        // The RecyclerView starts after the label width plus one "0" of gap, which is the same
        // left margin each dashed line has, so columns begin where the guide lines begin.
        int scaleHorizontalMargin = Math.round(scaleTextView.getPaint().measureText("0"));

        mRecyclerView = new RecyclerView(context);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = scaleTextWidth + scaleHorizontalMargin;
        mGraphContainer.addView(mRecyclerView, lp);

        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        // Columns draw their connecting lines past their own bounds into neighbouring columns and
        // beyond the list ends, so neither parent may clip them.
        mGraphContainer.setClipChildren(false);
        mRecyclerView.setClipChildren(false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds one scale row: a right-aligned label sized to fit three digits, then a dashed line
     * filling the rest after a one-digit gap. The row is inserted at index 0 so it sits behind the
     * title, message and graph in drawing order.
     */
    private void addNewScale(String text) {
        Context context = this.getContext();

        LinearLayout newScaleLayout = new LinearLayout(context);
        newScaleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView newScaleText = new TextView(context);
        newScaleText.setGravity(Gravity.END);
        newScaleText.setTextColor(getResources().getColor(R.color.mh2_hr_trend_graph_scale_color));
        newScaleText.setText(text);
        int textWidth = Math.round(newScaleText.getPaint().measureText("000"));
        newScaleLayout.addView(newScaleText, new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView newScaleLine = new ImageView(context);
        newScaleLine.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        newScaleLine.setBackgroundResource(R.drawable.mh2_hr_trend_guideline_longdash);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = Math.round(newScaleText.getPaint().measureText("0"));
        newScaleLayout.addView(newScaleLine, lp);

        mScaleViews.add(Pair.create(newScaleText, newScaleLine));

        mGraphContainer.addView(newScaleLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces all scale rows and recomputes the scale from the valid entries in the inclusive
     * range, then redraws every column. Example with valid values 62 to 88 and no neighbours: min
     * becomes 62-5=57, rounded down to 55. The span is ceil((88-55)/10)=4 steps, so the max is
     * 55+40=95. Rows are then labelled 55, 60, and so on up to 95.
     */
    private void update(int startPosition, int endPosition) {
        for(Pair<TextView, ImageView> scale : mScaleViews) {
            LinearLayout scaleLayout = (LinearLayout) scale.first.getParent();
            mGraphContainer.removeView(scaleLayout);
        }
        mScaleViews.clear();
        addNewScale("");
        mScaleViews.get(0).second.setBackgroundResource(R.drawable.mh2_hr_trend_guideline_baloon);

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;

        for (int i = startPosition; i <= endPosition; i++) {
            if (mTrendData.get(i).isValid()) {
                min = Math.min(min, (int) mTrendData.get(i).getMinPulse());
                // Both bounds come from getMinPulse, so the scale spans the lowest and highest
                // minimum pulse.
                max = Math.max(max, (int) mTrendData.get(i).getMinPulse());
            }
        }

        // No valid data in range: show the message instead of a scale
        if(min == Integer.MAX_VALUE || max == Integer.MIN_VALUE) {
            // A second, empty row gives exactly two rows, which onLayout treats as the no-data
            // layout and never parses as a number.
            addNewScale("");
            mMessageTextView.setVisibility(VISIBLE);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            return;
        }

        // Including the neighbour values keeps the lines drawn toward them inside the scale.
        if(mPreData != null) {
            min = Math.min(min, (int) mPreData.getMinPulse());
            max = Math.max(max, (int) mPreData.getMinPulse());
        }

        if(mNextData != null) {
            min = Math.min(min, (int) mNextData.getMinPulse());
            max = Math.max(max, (int) mNextData.getMinPulse());
        }

        min -= HEARTRATE_MIN_OFFSET;
        // Rounds down to a multiple of 5. For negative values Java's remainder is negative, giving
        // 0 (-2 - (-2)), and the clamp on the next line covers the rest.
        min = (min - (min % HEARTRATE_SCALE_STEP));
        mScaleMin = min < 0 ? 0 : min;
        // At least 2 steps of 10, so the scale spans 20 bpm or more. This also means a range with
        // data always produces five or more rows, never two.
        int maxOffset = Math.max(2, (int) Math.ceil((max - mScaleMin) / (float) HEARTRATE_MAX_STEP));
        maxOffset *= HEARTRATE_MAX_STEP;
        mScaleMax = mScaleMin + maxOffset;

        mScaleViews.get(0).first.setText(String.valueOf(mScaleMin));

        for(int i = mScaleMin + HEARTRATE_SCALE_STEP; i <= mScaleMax; i += HEARTRATE_SCALE_STEP) {
            addNewScale(String.valueOf(i));
        }

        mMessageTextView.setVisibility(GONE);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Positions scale rows only once a column exists, because the date label band height comes
     * from a column view. The baseline row is placed at container height minus its own height.
     * Other rows sit higher by their value minus mScaleMin times rate pixels. Example: container
     * 400, date band 60, row height 20, scale 55..95. Here rate is 320/40=8, the baseline is at
     * 380, the 60 row at 340, and the 95 row at 60.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        TrendGraphItemView view = (TrendGraphItemView) mRecyclerView.getChildAt(0);
        if (view == null) {
            return;
        }
        int dateTextAreaHeight = view.getDateTextAreaHeight();

        TextView scaleTextView = mScaleViews.get(0).first;
        int scaleHeight = scaleTextView.getHeight();

        int graphHeight = mGraphContainer.getHeight() - dateTextAreaHeight;

        float rate = (graphHeight - scaleHeight) / (float) (mScaleMax - mScaleMin);

        int baseOffset = graphHeight + dateTextAreaHeight - scaleHeight;
        LinearLayout baseScaleLayout = (LinearLayout) mScaleViews.get(0).first.getParent();
        baseScaleLayout.setTranslationY(baseOffset);

        // Two rows happens only in the no-data case, where the second row just goes to the top of
        // the plot area.
        if(mScaleViews.size() == 2) {
            LinearLayout maxScaleLayout = (LinearLayout) mScaleViews.get(1).first.getParent();
            maxScaleLayout.setTranslationY(dateTextAreaHeight);
        } else {
            for(int i = 1; i < mScaleViews.size(); i++) {
                LinearLayout scaleLayout = (LinearLayout) mScaleViews.get(i).first.getParent();
                int scale = Integer.parseInt(mScaleViews.get(i).first.getText().toString());
                float lineOffset = (scale - mScaleMin) * rate;
                scaleLayout.setTranslationY(baseOffset - lineOffset);
            }
        }
    }

    /**
     * Supplies one TrendGraphItemView per entry; the view type is the graph type, so switching
     * between weekly and monthly creates new views at the new width.
     */
    class TrendGraphAdapter extends RecyclerView.Adapter<TrendGraphAdapter.ViewHolder> {
        final TrendGraph graph;

        TrendGraphAdapter(TrendGraph graph) {
            this.graph = graph;
        }

        @Override
        public TrendGraphAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TrendGraphAdapter.ViewHolder viewHolder = null;

            switch (viewType) {
                case GRAPH_TYPE_WEEKLY:
                    // Integer division of the measured width: 7 columns fill the view for weekly,
                    // 31 for monthly, and any remainder pixels stay unused.
                    viewHolder = new ViewHolder(this, new TrendGraphItemView(graph, graph.getContext(), parent.getMeasuredWidth() / WEEKLY_PLOT_NUM, parent.getMeasuredHeight()));
                    break;
                case GRAPH_TYPE_MONTHLY:
                    viewHolder = new ViewHolder(this, new TrendGraphItemView(graph, graph.getContext(), parent.getMeasuredWidth() / MONTHLY_PLOT_NUM, parent.getMeasuredHeight()));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TrendGraphItemView itemView = (TrendGraphItemView) holder.itemView;

            int plotNum = 0;

            switch (graph.mGraphType) {
                case GRAPH_TYPE_WEEKLY: plotNum = WEEKLY_PLOT_NUM; break;
                case GRAPH_TYPE_MONTHLY: plotNum = MONTHLY_PLOT_NUM; break;
            }

            int futurePosition = -1;

            // Next valid entry within one plot page, to draw the connecting line to
            for(int i = 1; i < plotNum; i++) {
                int j = position + i;
                if(j < graph.mTrendData.size() && graph.mTrendData.get(j).isValid()) {
                    futurePosition = j;
                    break;
                }
            }

            if(graph.mTrendData.get(position).isValid()) {
                itemView.refresh(position, futurePosition);
            } else {
                itemView.refresh(position, -1);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return graph.mGraphType;
        }

        @Override
        public int getItemCount() {
            return graph.mTrendData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final TrendGraphAdapter adapter;

            public ViewHolder(TrendGraphAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
            }
        }
    }

    /**
     * One day column: it draws the month and day labels in the top band and places the plot icon
     * at the value's height. It also draws lines to later points and to the neighbouring periods,
     * all in dispatchDraw after refresh sets the position.
     */
    class TrendGraphItemView extends FrameLayout {

        /**
         * The date band is split into three equal slices; the month label sits on the first slice
         * boundary and the day label on the second.
         */
        private static final int DATE_TEXT_LINE_NUM = 3;
        private static final float DATE_TEXT_LINE_SPACING_RATIO = 1.5f;

        final TrendGraph graph;

        private Paint mPaint;
        private TextPaint mTextPaint;
        private DisableImageButton mIconButton;

        private int mPosition;
        private int mFuturePosition;

        public TrendGraphItemView(TrendGraph graph, Context context, int width, int height) {
            super(context);

            this.graph = graph;

            setLayoutParams(new ViewGroup.LayoutParams(width, height));

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(getResources().getDimension(R.dimen.mh2_hr_trend_graph_plot_line_width));
            mPaint.setColor(getResources().getColor(R.color.mh2_hr_trend_graph_plot_color));

            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(getResources().getColor(R.color.mh2_hr_trend_graph_scale_color));
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.mh2_hr_trend_graph_date_text_size));

            mIconButton = new DisableImageButton(context);
            FrameLayout.LayoutParams lp = null;

            if(graph.mGraphType == GRAPH_TYPE_WEEKLY) {
                lp = new LayoutParams((int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_icon_width), (int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_icon_height), Gravity.CENTER_HORIZONTAL);
            } else {
                lp = new LayoutParams((int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_plot_width), (int) getResources().getDimension(R.dimen.mh2_hr_trend_graph_plot_height), Gravity.CENTER_HORIZONTAL);
            }

            addView(mIconButton, lp);
            mIconButton.setClickable(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            TrendData plot = graph.mTrendData.get(mPosition);
            Calendar cal = Calendar.getInstance();
            cal.setTime(plot.getMeasuredAt());

            String day = String.format(Locale.getDefault(), "%d", cal.get(Calendar.DAY_OF_MONTH));
            // For a date band of 54 px, the slice is 18 px, so the month label baseline is at y=18
            // and the day label at y=36.
            int dateGradationHeight = (int) (getDateTextAreaHeight() / DATE_TEXT_LINE_NUM);

            // Weekly columns label the month on the first column and on each first day of a month.
            // The following branch can only match monthly columns, since a weekly column that
            // fails here also fails it. It labels the first column only before the 20th, leaving
            // room before the next month's label.
            if (graph.mGraphType == GRAPH_TYPE_WEEKLY && (mPosition == 0 || cal.get(Calendar.DAY_OF_MONTH) == 1)) {
                canvas.drawText(DateTimeConvertHelper.getMonth(getContext(),cal.getTime()), getWidth() / 2, dateGradationHeight, mTextPaint);
            } else if (mPosition == 0 && cal.get(Calendar.DAY_OF_MONTH) < 20 || cal.get(Calendar.DAY_OF_MONTH) == 1) {
                canvas.drawText(DateTimeConvertHelper.getMonth(getContext(),cal.getTime()), getWidth() / 2, dateGradationHeight, mTextPaint);
            }

            if (graph.compareToday(plot.getMeasuredAt())) {
                // The typeface is restored right after, because the same paint draws every other
                // label.
                mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(day, getWidth() / 2, dateGradationHeight * 2, mTextPaint);
                mTextPaint.setTypeface(Typeface.DEFAULT);
            } else if (graph.mGraphType == GRAPH_TYPE_WEEKLY) {
                canvas.drawText(day, getWidth() / 2, dateGradationHeight * 2, mTextPaint);
            } else if (cal.get(Calendar.DAY_OF_MONTH) == 1 || cal.get(Calendar.DAY_OF_MONTH) % 10 == 0) {
                Calendar calPre = (Calendar) cal.clone();
                calPre.add(Calendar.DAY_OF_MONTH, -1);
                Calendar calNext = (Calendar) cal.clone();
                calNext.add(Calendar.DAY_OF_MONTH, 1);

                // Avoid overlapping with the bold label of an adjacent today
                if (graph.compareToday(calPre.getTime()) || graph.compareToday(calNext.getTime())) {
                    canvas.drawText("・", getWidth() / 2, dateGradationHeight * 2, mTextPaint);
                } else {
                    canvas.drawText(day, getWidth() / 2, dateGradationHeight * 2, mTextPaint);
                }

            } else {
                canvas.drawText("・", getWidth() / 2, dateGradationHeight * 2, mTextPaint);
            }

            if (plot.isValid()) {
                int centerX = getWidth() / 2;
                int centerY = getTransitionYForPlot(plot);

                mIconButton.setVisibility(VISIBLE);
                // Centres the icon vertically on the plot point; it is only moved, never resized.
                mIconButton.setTranslationY(getTransitionYForPlot(plot) - mIconButton.getHeight() / 2);

                if (mFuturePosition != -1) {
                    TrendData futurePlot = graph.mTrendData.get(mFuturePosition);
                    // The end x is measured from this column's left edge, so a next point three
                    // columns away ends 3 widths to the right of this centre.
                    canvas.drawLine(centerX, centerY, centerX + (getWidth() * (mFuturePosition - mPosition)), getTransitionYForPlot(futurePlot), mPaint);
                }

            } else {
                mIconButton.setVisibility(INVISIBLE);
            }

            // Head means this entry is valid and no valid entry comes before it; only then is the
            // line toward the previous period drawn.
            boolean isHead = true;

            if (plot.isValid()) {
                for (int i = 0; i < mPosition; i++) {
                    if (graph.mTrendData.get(i).isValid()) {
                        isHead = false;
                    }
                }
            } else {
                isHead = false;
            }

            // First valid plot: draw the line towards the previous period's value up to the left edge
            if (isHead && graph.mPreData != null) {
                int centerX = getWidth() / 2;
                int centerY = getTransitionYForPlot(plot);
                // The slope uses the true distance to the previous-period point, but the line
                // stops at the list's left edge. Example: width 50, position 1, mPreIndex -2. The
                // slope denominator is -150, and the line runs 75 px left, covering half the
                // height change.
                int endX = (graph.mPreIndex - mPosition) * getWidth();
                double a = (getTransitionYForPlot(graph.mPreData) - centerY) / (double) (endX);
                endX = -((mPosition * getWidth()) + getWidth() / 2);
                canvas.drawLine(centerX, centerY, centerX + endX, centerY + (int) (a * endX), mPaint);
            }

            boolean isTail = true;

            // Tail means this entry is valid and no valid entry follows it, the mirror of the head
            // check.
            if (plot.isValid()) {
                for (int i = graph.mTrendData.size() - 1; i > mPosition; i--) {
                    if (graph.mTrendData.get(i).isValid()) {
                        isTail = false;
                    }
                }
            } else {
                isTail = false;
            }

            // Last valid plot: draw the line towards the next period's value up to the right edge
            if (isTail && graph.mNextData != null) {
                int centerX = getWidth() / 2;
                int centerY = getTransitionYForPlot(plot);
                int endX = (graph.mNextIndex - mPosition) * getWidth();
                double a = (getTransitionYForPlot(graph.mNextData) - centerY) / (double) (endX);
                // Stops at the right edge of the last column. Example: 7 entries, position 5,
                // width 50: endX is 2*50-25=75.
                endX = (graph.mTrendData.size() - mPosition) * getWidth() - getWidth() / 2;
                canvas.drawLine(centerX, centerY, centerX + endX, centerY + (int) (a * endX), mPaint);
            }

            // Children are drawn after the lines, so the plot icon appears on top of them.
            super.dispatchDraw(canvas);
        }

        /**
         * Maps a value linearly between a top at half a scale row below the date band and a bottom
         * at half a row above the view's bottom. Example: height 400, row height 20, date band 60
         * and scale 55..95 give a top of 70 and a bottom of 390. A value of 75 then lands at
         * 70+320*20/40=230, the centre of the 75 scale row in the onLayout example.
         */
        private int getTransitionYForPlot(TrendData plot) {
            int target = (int) plot.getMinPulse();

            int baseLineHeight = graph.mScaleViews.get(0).first.getHeight();
            int dateTextHeight = getDateTextAreaHeight();

            int baseTop = baseLineHeight / 2 + dateTextHeight;
            int baseBottom = getHeight() - baseLineHeight / 2;

            int y = Math.round((baseBottom - baseTop) * ((float) (graph.mScaleMax - target) / (graph.mScaleMax - graph.mScaleMin)));

            return y + baseTop;
        }

        /**
         * Height of the digit glyphs from the date paint, times 3 lines, times 1.5 spacing; with
         * 12 px glyphs this gives 54 px.
         */
        public int getDateTextAreaHeight() {
            Rect r = new Rect();
            mTextPaint.getTextBounds("0123456789", 0, 9, r);
            return Math.round(r.height() * DATE_TEXT_LINE_NUM * DATE_TEXT_LINE_SPACING_RATIO);
        }

        /**
         * Stores the positions dispatchDraw reads and invalidates so the column redraws. Monthly
         * columns keep the icon fully transparent, leaving only the line.
         */
        public void refresh(int position, int futurePosition) {
            mPosition = position;
            mFuturePosition = futurePosition;

            if(graph.mTrendData.get(position).isValid()) {
                switch (graph.mGraphType) {
                    case GRAPH_TYPE_WEEKLY:
                        mIconButton.setBackgroundResource(R.drawable.mh2_trend_plot_iconbutton_6);
                        break;
                    case GRAPH_TYPE_MONTHLY:
                        mIconButton.setAlpha(0.0f);
                        break;
                }
            }

            invalidate();
        }
    }

    /**
     * Replaces the data and redraws over the whole list. It keeps whatever pre and next anchors
     * were set before. An empty list gives update(0, -1), which shows the message.
     */
    public void setTrendData(List<TrendData> data, int type) {
        mTrendData = data;
        mGraphType = type;

        // An open popup would refer to the old data, so it is closed first.
        if(mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }

        // The adapter reads this view's fields directly, so one adapter is enough for every data
        // set.
        if(mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(new TrendGraphAdapter(this));
        }

        update(0, data.size() - 1);
    }

    /**
     * Finds the last valid entry of pre and the first valid entry of next as line anchors, then
     * sets data. Example: pre of 7 with its last valid entry at index 5 gives mPreIndex -2. Next
     * with its first valid entry at index 0 and 7 data entries gives mNextIndex 7.
     */
    public void setTrendData(List<TrendData> pre, List<TrendData> data, List<TrendData> next, int type) {

        // Last valid entry of the previous period, indexed relative to the start of data (negative)
        mPreData = null;
        mPreIndex = null;
        for (int i = pre.size() - 1; i >= 0; i--) {
            if (pre.get(i).isValid()) {
                mPreData = pre.get(i);
                mPreIndex = i - pre.size();
                break;
            }
        }

        // First valid entry of the next period, indexed relative to the start of data
        mNextData = null;
        mNextIndex = null;
        for (int i = 0; i < next.size(); i++) {
            if (next.get(i).isValid()) {
                mNextData = next.get(i);
                mNextIndex = i + data.size();
                break;
            }
        }

        setTrendData(data, type);
    }

    public void setToday(String today) {
        mToday = today;
    }

    /**
     * True only when the database date string of measuredAt equals the string passed to setToday
     * exactly.
     */
    final boolean compareToday(Date measuredAt) {

        String measuredDate = DateTimeConvertHelper.getDbDateString(measuredAt);
        if ((mToday.compareTo(measuredDate) == 0)) {
            return true;
        }

        return false;
    }

    public void setListener(IConditionChangeListener listener) {
        mListener = listener;
    }

    interface IConditionChangeListener {
        void onConditionChange(TrendData data);
    }

    /**
     * The flag changes only once an adapter exists, so a call made before the first setTrendData
     * has no effect. A real change rebinds every column.
     */
    public void setIsProcessing(boolean isProcessing) {
        if(mIsProcessing != isProcessing) {
            if(mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                mIsProcessing = isProcessing;
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setProcessingListener(IConditionChangeListener listener) {
        mProcessingListener = listener;
    }
}
