/*
 * Wraps a three-option period selector (day, week, month). It turns the chosen index into a day
 * span for listeners and fades the selector in or out as the layout switches between meter and
 * other layouts. Both fades share one listener, which uses the visible flag: interaction is turned
 * off when a fade-out starts and turned on when a fade-in ends. The selected index, visible and
 * reactable are saved to and restored from a Bundle.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示日選択ボタン群（今日, 1週間, 1ヶ月）.
 *
 */
public class PeriodSelectorFunctionGroup extends MeterGraphFunctionGroup implements IChangeLayoutType, PeriodSelectorView.IPeriodSelectorClickListener {
    private final static String KEY_SAVE_VISIBLE = "visible";
    private final static String KEY_SAVE_REACTABLE = "reactable";
    private final static String KEY_SAVE_PERIOD_SELECTOR_GET_INDEX = "periodSelector.getIndex";

    PeriodSelectorView periodSelector;
    ObjectAnimator fadeinAnimator;
    ObjectAnimator fadeoutAnimator;
    /**
     * Starts false, so the selector begins transparent and not clickable until a non-meter layout
     * is shown.
     */
    boolean visible = false;
    private boolean reactable = true;
    private List<IPeriodSelectorListener> listeners = new ArrayList<>();

    public PeriodSelectorFunctionGroup(MeterGraphFragment ownerFragment) {
        super(ownerFragment);

        periodSelector = (PeriodSelectorView) getOwner().getAQuery().id(R.id.meter_graph_period_selector).getView();
        initialiseView(0);
        // Both animators are made once and reused. Their explicit start and end values mean each
        // run starts from 0 or 1, not from the current alpha.
        fadeinAnimator = ObjectAnimator.ofFloat(periodSelector, "alpha", 0f, 1f);
        fadeinAnimator.setDuration(550L);
        fadeinAnimator.addListener(animatorListener);
        fadeoutAnimator = ObjectAnimator.ofFloat(periodSelector, "alpha", 1f, 0f);
        fadeoutAnimator.setDuration(550L);
        fadeoutAnimator.addListener(animatorListener);
    }

    /**
     * ビュー初期化.
     *
     * @param index 初期選択インデックス
     */
    private void initialiseView(int index) {
        // Rebuilds the selector each call and sets alpha and interaction to match visible at once.
        periodSelector.initialise(new int[]{R.string.common_period_day, R.string.common_period_week, R.string.common_period_month}, index, this);
        periodSelector.setClickable(visible);
        periodSelector.setFocusable(visible);
        periodSelector.setAlpha(visible ? 1.0f : 0.0f);
    }

    /**
     * 日数変更のリスナーを追加する.
     *
     * @param periodSelectorListener リスナー
     */
    public void addPeriodSelectorListener(IPeriodSelectorListener periodSelectorListener) {
        listeners.add(periodSelectorListener);
    }

    /**
     * 期間種別（7:1週間, 31:1ヶ月, それ以外:今日）を設定する.
     * @param termType
     */
    public void setTermType(int termType) {
        // Example: 7 selects index 1 (week), 31 selects index 2 (month); any other value, e.g. 30,
        // selects index 0.
        switch (termType) {
            case 7:
                initialiseView(1);
                break;
            case 31:
                initialiseView(2);
                break;
            default:
                initialiseView(0);
                break;
        }
    }

    public void setReactable(boolean yes) {
        reactable = yes;
        // Passes the flag to the view, and onCreateInstanceState saves it.
        periodSelector.setReactable(reactable);
    }

    @Override
    public void onClick(int index) {
        // Index to days: 0→0, 1→6, 2→30; any other index leaves 0. These are one less than the 7
        // and 31 that setTermType takes.
        int days = 0;
        switch (index) {
            case 0:
                days = 0;
                break;
            case 1:
                days = 6;
                break;
            case 2:
                days = 30;
                break;
        }

        for (IPeriodSelectorListener l : listeners) {
            l.onChangeDaysType(days);
        }
    }

    @Override
    public void onChangeLayoutType(String layoutType, boolean animated) {
        // The opposite fade is cancelled first so the two animators do not both drive alpha; a
        // zero duration applies the result at once.
        if ("layout.meter".equals(layoutType)) {
            visible = false;
            fadeinAnimator.cancel();
            fadeoutAnimator.setDuration(animated ? 550L : 0);
            fadeoutAnimator.start();

        } else {
            visible = true;
            fadeoutAnimator.cancel();
            fadeinAnimator.setDuration(animated ? 550L : 0);
            fadeinAnimator.start();
        }
    }

    @Override
    public Bundle onCreateInstanceState() {
        Bundle out = new Bundle();
        out.putInt(KEY_SAVE_PERIOD_SELECTOR_GET_INDEX, periodSelector.getIndex());
        out.putBoolean(KEY_SAVE_VISIBLE, visible);
        out.putBoolean(KEY_SAVE_REACTABLE, reactable);
        return out;
    }

    @Override
    public void onRestoreInstanceState(Bundle instanceState) {
        // visible is restored before initialiseView so the rebuilt selector gets the saved alpha
        // and clickability; a missing index falls back to 0.
        visible = instanceState.getBoolean(KEY_SAVE_VISIBLE);
        setReactable(instanceState.getBoolean(KEY_SAVE_REACTABLE));
        initialiseView(instanceState.getInt(KEY_SAVE_PERIOD_SELECTOR_GET_INDEX, 0));
    }

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // visible is read when the callback runs, so a layout change during a fade applies the
            // latest value.
            if (animation == fadeoutAnimator) {
                periodSelector.setClickable(visible);
                periodSelector.setFocusable(visible);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation == fadeinAnimator) {
                periodSelector.setClickable(visible);
                periodSelector.setFocusable(visible);
            }
        }
    };

    /**
     * 日数が切り替わった時のリスナー.
     */
    public interface IPeriodSelectorListener {
        /**
         * グラフの日数が切り替わった時に実行するメソッド.
         *
         * @param term 0:今日,6:1週間, 30:1ヶ月
         */
        void onChangeDaysType(int term);
    }
}
