/*
 * Switches the meter graph's overlay buttons between an immersive state (hidden) and an operation
 * state (shown), and passes button clicks on to registered listeners. Each show or hide is an
 * alpha ObjectAnimator. Two shared listeners set the view's visibility and clickability, and they
 * record in-flight animators per view in animatorWatcher, which toggleMode checks to ignore taps
 * during a transition. immersiveMode, operationMode and updateVisibility run under one lock, and
 * each mode change ends by recomputing button visibility and telling the navibar fragment the new
 * mode. The constructor sets up the views, sets the initial state from the screen orientation, and
 * registers for activity restarts and stress-graph event-marker taps; onDestroyView removes the
 * restart registration.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.IOnRestartListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.mainapp.meter_graph.IStressGraphEventMarkerTapListener;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表示レイヤー.
 */
public class OperationLayerFunctionGroup extends MeterGraphFunctionGroup implements View.OnClickListener, IOnRestartListener, IChangeLayoutType, ILifecycle {

    /**
     * ボタン類を表示/非表示にするアニメーションの時間（ミリ秒）.
     */
    public static final long ANIMATION_DURATION = 300;

    /**
     * 現在の表示モード.
     */
    Mode mode = Mode.IMMERSIVE;

    /**
     * Viewごとに実行中のアニメーションを管理する.
     */
    AnimatorWatcher animatorWatcher = new AnimatorWatcher();

    /**
     * These views come from AQuery lookups and may be null; visibleButton and invisibleButton skip
     * null views.
     */
    private View buttonUpdate;
    private View buttonSns;
    private View buttonInput;
    private View progressBar;
    private View mRealTimeHRButton;
    private View mMeterButton;
    private View mMeterGraphButton;
    private View mRealTimeHRCursorImageView;
    private View mMeterGraphCursorImageView;
    /**
     * Notified in registration order; nothing prevents the same listener being added twice, which
     * would make it receive each click twice.
     */
    private List<IOperationBtnClickListener> operationBtnClickListeners = new ArrayList<>();

    /**
     * Guards mode changes and updateVisibility; Java monitors are reentrant, so immersiveMode and
     * operationMode can call updateVisibility while already holding it.
     */
    private final Object lock = new Object();

    /**
     * コンストラクタ.
     *
     * @param meterGraphFragment MeterGraphFragment
     */
    public OperationLayerFunctionGroup(MeterGraphFragment meterGraphFragment) {
        super(meterGraphFragment);

        // ボタン類の初期化.
        AQuery eq = getOwner().getAQuery();
        buttonUpdate = eq.id(R.id.button_update).clicked(this).getView();
        buttonSns = eq.id(R.id.button_sns).clicked(this).getView();
        buttonInput = eq.id(R.id.button_input).clicked(this).getView();
        // The status view is faded directly by the mode methods, not by updateVisibility.
        progressBar = eq.id(R.id.btnBleConnectStatus).clicked(this).getView();
        mRealTimeHRButton = eq.id(R.id.operation_rt_hr).clicked(this).getView();
        mMeterButton = eq.id(R.id.operation_meter).clicked(this).getView();
        mMeterGraphButton = eq.id(R.id.operation_meter_graph).clicked(this).getView();
        mRealTimeHRCursorImageView = eq.id(R.id.operation_rt_hr_cursor).getView();
        mMeterGraphCursorImageView = eq.id(R.id.operation_meter_graph_cursor).getView();

        // ボタン類の初期状態の表示.
        if (ScreenOrientationHelper.isPortrait(meterGraphFragment.getActivity())) {
            immersiveMode(false);
        } else {
            landscapeMode(false);
        }

        // 再開時のリスナーを登録する.
        FragmentActivity activity = meterGraphFragment.getActivity();
        // Only MainActivity takes restart listeners; onDestroyView removes it under the same
        // check.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addOnRestartListener(this);
        }

        // リスナーを登録する.
        getOwner().addStressGraphEventMarkerTapListener(stressGraphEventMarkerTapListener);
    }

    /**
     * ボタンクリックリスナーを追加する.
     *
     * @param operationBtnClickListener オペーレーションボタンのクリックのイベントを受け取るリスナー
     */
    public void addOperationBtnClickListener(IOperationBtnClickListener operationBtnClickListener) {
        operationBtnClickListeners.add(operationBtnClickListener);
    }

    /**
     * ボタンがクリックされた際にリスナーへ通知する.
     */
    @Override
    public void onClick(View v) {
        // Each button id fans out to every listener; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.button_update:
                for (IOperationBtnClickListener l : operationBtnClickListeners) {
                    l.onClickOperationUpdate(v);
                }
                break;
            case R.id.button_sns:
                for (IOperationBtnClickListener l : operationBtnClickListeners) {
                    l.onClickOperationSns(v);
                }
                // Runs after all listeners are notified; in landscape immersiveMode returns
                // without any change.
                immersiveMode(true);
                break;
            case R.id.button_input:
                for (IOperationBtnClickListener l : operationBtnClickListeners) {
                    l.onClickOperationInput(v);
                }
                break;
            case R.id.operation_rt_hr:
                for (IOperationBtnClickListener l : operationBtnClickListeners) {
                    l.onClickOperationRealTimeHR(v);
                }
                break;
            case R.id.operation_meter:
                for (IOperationBtnClickListener l : operationBtnClickListeners) {
                    l.onClickOperationMeter(v);
                }
                break;
            case R.id.operation_meter_graph:
                for (IOperationBtnClickListener l : operationBtnClickListeners) {
                    l.onClickOperationMeterGraph(v);
                }
                break;
        }
    }

    /**
     * 現在の表示モードを交互に切り替える.
     */
    public void toggleMode() {
        // アニメーションが走っている最中は何もしない.
        if (animatorWatcher.isRunning(buttonInput)) {
            // buttonInput is the probe for an in-flight transition: while any of its animators has
            // started but not ended, repeated toggles are dropped.
            return;
        }

        // 横向きの場合は何もしない.
        if (ScreenOrientationHelper.isLandscape(Global.getContext())) {
            return;
        }

        // Going back to immersive is refused while isClose() is true or the input window or
        // calendar is open; entering operation mode has no such checks.
        if (mode == Mode.OPERATION) {
            if (getOwner().getMainFragmentContext().isClose()) {
                return;
            }

            // 入力ウインドウが開いている場合は行わない.
            if (!getOwner().getMainFragmentContext().isCloseInput()) {
                return;
            }

            if (!getOwner().getMainFragmentContext().isCloseCalendar()) {
                return;
            }

            immersiveMode(true);
        } else { // mode == Mode.IMMERSIVE
            operationMode(true);
        }
    }

    /**
     * Reads mode without taking the lock.
     */
    public boolean isImmersiveMode(){
        return mode == Mode.IMMERSIVE;
    }

    /**
     * ボタン類を強制的に隠す.
     */
    public void immersiveMode(boolean animate) {
        synchronized(lock) {
            // 横向きの場合は何もしない.
            if (ScreenOrientationHelper.isLandscape(getOwner().getActivity())) {
                return;
            }

            mode = Mode.IMMERSIVE;
            // The status view is not handled by updateVisibility, so each mode method fades it
            // itself.
            invisibleButton(progressBar, animate);
            updateVisibility();
            // The navibar follows with the same animate flag, so both layers fade together or jump
            // together.
            getOwner().getNavibarFragment().immersiveMode(animate);
        }
    }

    /**
     * 表示レイヤーを表示する.
     */
    public void operationMode(boolean animate) {
        synchronized(lock) {
            // 横向きの場合は何もしない.
            if (ScreenOrientationHelper.isLandscape(getOwner().getActivity())) {
                return;
            }

            // 操作モードを表示済みにする.
            if (!getOwner().getMainFragmentContext().isShowedOperationMode()) {
                // This flag gates the real-time heart-rate button in updateVisibility; nothing in
                // this class clears it again.
                getOwner().getMainFragmentContext().setShowedOperationMode(true);
            }

            mode = Mode.OPERATION;
            visibleButton(progressBar, animate);
            updateVisibility();
            getOwner().getNavibarFragment().operationMode(animate);
        }
    }

    /**
     * ランドスケープ（横向き）に変更する際に実行する.
     *
     */
    private void landscapeMode(boolean animate) {
        // mode is left unchanged; since isPortrait is false here, updateVisibility hides the
        // update and real-time heart-rate buttons whatever the mode.
        invisibleButton(progressBar, animate);
        updateVisibility();
        getOwner().getNavibarFragment().landscapeMode(animate);
    }

    /**
     * ボタン類の表示 / 非表示をゲージやドロワーの開き具合や画面向きの切り替えに従って表示/非表示を自動設定.
     */
    public void updateVisibility() {
        // Recomputes every button from current state. Example: portrait, drawer closed, operation
        // mode gives an update button fading in over 300 ms; opening the drawer and calling again
        // fades it out.
        synchronized(lock) {
            boolean isPortrait = ScreenOrientationHelper.isPortrait(getOwner().getActivity()); // 縦向き
            boolean isOpen = getOwner().getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).isOpen(); // ドロワーが展開
            // Calling equals on the literal keeps a null layout type from throwing; any value
            // other than "layout.graph" counts as not graph.
            boolean isHrGraphFragment = ("layout.graph".equals(getOwner().getMainFragmentContext().getCurrantMeterOrGraphType())); // グラフ表示
            // True only in operation mode.
            boolean isDisplayRealtimeHr = mode == Mode.OPERATION; // 操作モード
            boolean isShowedOperationMode = getOwner().getMainFragmentContext().isShowedOperationMode(); // 操作モードを表示済み

            // 更新ボタン
            if (isPortrait && !isOpen && isDisplayRealtimeHr) {
                visibleButton(buttonUpdate, true);
            } else {
                invisibleButton(buttonUpdate, true);
            }

            // シェアボタン
            invisibleButton(buttonSns, false);

            // 入力ボタン
            invisibleButton(buttonInput, false);

            // リアルタイム心拍ボタン
            if (Global.getBle().isPairing()) { // ペアリングしている場合のみ表示
                // Without pairing, the real-time heart-rate button and its cursor are left as they
                // were. Example: paired, portrait, operation mode, meter layout, operation mode
                // already shown: both fade in.
                if (isPortrait && isDisplayRealtimeHr && !isHrGraphFragment && isShowedOperationMode) {
                    visibleButton(mRealTimeHRButton, true);
                } else {
                    invisibleButton(mRealTimeHRButton, true);
                }

                if (isPortrait && isDisplayRealtimeHr && !isHrGraphFragment && isShowedOperationMode) {
                    visibleButton(mRealTimeHRCursorImageView, true);
                } else {
                    invisibleButton(mRealTimeHRCursorImageView, true);
                }
            }

            // メーター/グラフボタン
            invisibleButton(mMeterButton, false);
            // Together with the meter button above, the meter/graph switch and its cursor are
            // hidden in every state by zero-duration animators.
            invisibleButton(mMeterGraphCursorImageView, false);
            invisibleButton(mMeterGraphButton, false);
        }
    }

    /**
     * アニメーションさせながらボタンを表示する.
     *
     * @param v        表示するViewオブジェクト
     * @param animated アニメーション指定
     */
    private void visibleButton(View v, boolean animated) {
        if (v != null) {
            // Animates alpha from its current value to 1. A new animator is made per call and
            // earlier ones on the view are not cancelled here, so each is tracked separately in
            // animatorWatcher.
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1f);
            // A zero duration jumps straight to the end value but still goes through the start and
            // end callbacks.
            animator.setDuration((animated) ? ANIMATION_DURATION : 0);
            animator.addListener(visibleAnimatorListener);
            animator.start();
        }
    }

    /**
     * アニメーションさせながらボタンを非表示にする.
     *
     * @param v        非表示にするViewオブジェクト
     * @param animated アニメーション指定
     */
    private void invisibleButton(View v, boolean animated) {
        if (v != null) {
            // Pairs with invisibleAnimatorListener: clicks are disabled when the fade starts and
            // the view becomes INVISIBLE only once it ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f);
            animator.setDuration((animated) ? ANIMATION_DURATION : 0);
            animator.addListener(invisibleAnimatorListener);
            animator.start();
        }
    }

    @Override
    public void onChangeLayoutType(String layoutType, boolean animated) {
        // Only animated layout changes drop back to immersive; non-animated ones leave the mode
        // alone.
        if (animated) {
            immersiveMode(animated);
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the constructor's registration so the activity does not keep calling onRestart
        // on this group.
        FragmentActivity activity = getOwner().getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).removeOnRestartListener(this);
        }
    }

    /**
     * Lifecycle hooks this group does not need.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public Bundle onCreateInstanceState() {
        // Nothing is saved, so after recreation the constructor's orientation-based default
        // applies.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle instanceState) {
    }

    /**
     * Re-applies the overlay on activity restart without animation.
     */
    @Override
    public void onRestart() {
        // 表示レイヤーの復帰.
        boolean isLandscape = ScreenOrientationHelper.isLandscape(getOwner().getActivity());
        // Reflects the current mode, not the context's "shown" flag.
        boolean isShowedOperationMode = (mode == Mode.OPERATION);
        boolean isClose = getOwner().getMainFragmentContext().isClose();
        boolean isNotCloseEventMarker = !getOwner().getMainFragmentContext().isCloseEventMarker();
        boolean isNotCloseInput = !getOwner().getMainFragmentContext().isCloseInput();
        boolean isNotCloseCalendar = !getOwner().getMainFragmentContext().isCloseCalendar();
        // Order matters: landscape wins, then any of isClose() or an open event marker, input or
        // calendar forces operation mode; otherwise operation mode falls back to immersive.
        // Example: portrait, OPERATION, everything closed and isClose() false leads to
        // immersiveMode(false).
        if (isLandscape) {
            // 横向きの場合はランドスケープモードを維持.
            landscapeMode(false);
        } else if (isClose || isNotCloseEventMarker || isNotCloseInput || isNotCloseCalendar) {
            // 操作モードを復旧する.
            operationMode(false);
        } else if (isShowedOperationMode) {
            immersiveMode(false);
        }
    }

    /**
     * 表示状態を表す列挙型クラス（Enum）.
     */
    enum Mode {
        /**
         * ボタン類の非表示.
         */
        IMMERSIVE,

        /**
         * 操作レイヤーの表示.
         */
        OPERATION,
    }

    /**
     * 操作ボタンのクリックを受け取るリスナー.
     */
    public interface IOperationBtnClickListener {
        /**
         * Each method corresponds to one button id in onClick.
         */
        void onClickOperationSns(View v);
        void onClickOperationUpdate(View v);
        void onClickOperationInput(View v);
        void onClickOperationRealTimeHR(View v);
        void onClickOperationMeter(View v);
        void onClickOperationMeterGraph(View v);
    }

    /**
     * AnimationのStart / Endのコールバック管理用.
     */
    class AnimatorWatcher extends HashMap<View, List<Animator>> {
        /**
         * 排他制御用のオブジェクト.
         */
        private final Object lock = new Object[0];

        /**
         * アニメーション開始.
         *
         * @param view 対象のView
         * @param animator Animator
         */
        public void start(View view, Animator animator) {
            // Lists are created the first time a view is seen and kept afterwards.
            synchronized (lock) {
                if (containsKey(view)) {
                    List<Animator> animators = get(view);
                    animators.add(animator);
                } else {
                    List<Animator> animators = new ArrayList<>();
                    animators.add(animator);
                    put(view, animators);
                }
            }
        }

        /**
         * アニメーション終了.
         *
         * @param view 対象のView
         * @param animator Animator
         */
        public void end(View view, Animator animator) {
            // Unknown views or animators are ignored, so a second end callback for an animator
            // already removed does nothing; emptied lists stay in the map.
            synchronized (lock) {
                if (containsKey(view)) {
                    List<Animator> animators = get(view);
                    if (animators.contains(animator)) {
                        animators.remove(animator);
                    }
                }
            }
        }

        /**
         * アニメーション実行中かを確認する.
         *
         * @param view 対象のView
         * @return true: アニメーション中, false: アニメーション中以外
         */
        public boolean isRunning(View view) {
            // A view with no entry, or only an empty list, counts as not animating.
            synchronized (lock) {
                if (containsKey(view)) {
                    return !get(view).isEmpty();
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 対象Viewのアニメーションリスナー.
     */
    abstract class ViewAnimatorListener implements Animator.AnimatorListener {

        /**
         * Routing cancel to the end callback still applies the final visibility or clickability
         * and removes the animator from the watcher.
         */
        @Override
        public void onAnimationCancel(Animator animator) {
            // アニメーションをキャンセルした際にもEndのコールバックを呼び出す.
            onAnimationEnd(animator);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        /**
         * 対象のViewを取得する.
         *
         * @param animator ObjectAnimator
         * @return 対象のView
         */
        protected View getTargetView(Animator animator) {
            // Returns null for animators without a View target, and the listeners then do nothing.
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objAnimator = (ObjectAnimator) animator;
                Object obj = objAnimator.getTarget();
                if (obj instanceof View) {
                    return ((View) obj);
                }
            }
            return null;
        }

    }

    /**
     * 表示アニメーションのリスナー.
     */
    private Animator.AnimatorListener visibleAnimatorListener = new ViewAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // The view is made VISIBLE before alpha rises so the fade-in can be seen.
            View view = getTargetView(animator);
            if (view != null) {
                // アニメーションをトレースする
                view.setVisibility(View.VISIBLE);
                animatorWatcher.start(view, animator);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            View view = getTargetView(animator);
            if (view != null) {
                // クリックを許可、アニメーションをトレースする
                view.setClickable(true);
                animatorWatcher.end(view, animator);
            }
        }
    };

    /**
     * 非表示アニメーションのリスナー.
     */
    private Animator.AnimatorListener invisibleAnimatorListener = new ViewAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            View view = getTargetView(animator);
            if (view != null) {
                // クリック禁止、アニメーションをトレースする
                view.setClickable(false);
                animatorWatcher.start(view, animator);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            View view = getTargetView(animator);
            if (view != null) {
                // 表示を消す、アニメーションをトレースする
                view.setVisibility(View.INVISIBLE);
                animatorWatcher.end(view, animator);
            }
        }
    };

    /**
     * A tap on an event marker in immersive mode brings the overlay up with animation; in
     * operation mode it does nothing.
     */
    private IStressGraphEventMarkerTapListener stressGraphEventMarkerTapListener = new IStressGraphEventMarkerTapListener() {

        @Override
        public void onGraphTapEventMarker(String text, String comment) {
            if (mode == Mode.IMMERSIVE) {
                operationMode(true);
            }
        }
    };
}
