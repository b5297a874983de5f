/*
 * A View that shows a group of meters through a MeterGroupRenderer it owns, and passes touch
 * gestures to that renderer as down, scroll, fling and up. Two worker threads run
 * FpsControllerRunnable: one calls the renderer's doCalculate, and the other only posts an
 * invalidate when the renderer reports it needs one, so the drawing itself happens in onDraw on
 * the UI thread. The threads start when the view is attached. On detach they are stopped and
 * awaited before the renderer is destroyed. After each layout, the view height is reset to a fixed
 * fraction of its width.
 */
package com.epson.pulsenseview.view.meter;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.mainapp.TouchEventHandler;
import com.epson.pulsenseview.view.mainapp.meter_graph.FpsControllerRunnable;
import com.epson.pulsenseview.view.mainapp.meter_graph.IFpsControllerListener;
import com.epson.pulsenseview.view.meter.adapter.IMeterAdapter;
import com.epson.pulsenseview.view.meter.renderer.MeterGroupRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

public class MeterGroupView extends View {

    /**
     * The portrait height is width times 0.8, so a view 1000 px wide gets a height of 800.
     */
    private static final float VIEW_ASPECT_RATE = 0.8f;  // アスペクト比固定用
    /**
     * The landscape height is width times 0.08, so a view 1000 px wide gets a height of 80.
     */
    private static final float VIEW_ASPECT_RATE_LANDSCAPE = 0.08f;  // アスペクト比固定用(横画面時)

    private Thread mCalculateThread;
    private Thread mRenderThread;
    MeterGroupRenderer mRenderer;
    private FpsControllerRunnable mCalculateRunnable;
    private FpsControllerRunnable mRenderRunnable;

    /* doDraw処理の排他制御 */
    private final Object lock = new Object[0];
    /**
     * Set only by a down accepted while touch is enabled, and cleared on ACTION_UP or ACTION_CANCEL. Scroll and
     * fling act only while it is set.
     */
    boolean isTouchDown = false;
    IMeterSingleTapListener singleTapListener;

    private Handler handler = new Handler();
    private GestureDetector gestureDetector;
    boolean isTouchEnable = true;

    /**
     * Posted from onLayout so that the height change, and the new layout it requests, run after
     * the current layout pass has finished.
     */
    private Runnable fixedAspectRunnable = new Runnable() {

        @Override
        public void run() {
            fixedAspect();
        }
    };

    private TouchEventHandler.OnUniaxialGestureListenerX onUniaxialGestureListenerX = new TouchEventHandler.OnUniaxialGestureListenerX() {

        @Override
        public void longPress(MotionEvent e) {
        }

        @Override
        public void showPress(MotionEvent e) {
        }

        @Override
        public boolean down(MotionEvent e) {
            // A down while touch is disabled is still consumed. isTouchDown stays false, so the
            // scroll and fling that follow are ignored, and the UP goes to View.onTouchEvent.
            if (!isTouchEnable) return true;

            isTouchDown = true;
            mRenderer.onTouchDown();
            return true;
        }

        @Override
        public boolean singleTapUp(MotionEvent e) {
            // A single tap is reported even when touch is disabled.
            if (singleTapListener != null) {
                singleTapListener.onMeterSingleTapUp();
            }
            return true;
        }

        @Override
        public boolean fling(MotionEvent e1, MotionEvent e2,
                             float distanceX, float distanceY) {
            if (!isTouchEnable) return true;
            if (!isTouchDown) return true;

            // The third argument is passed to the renderer unscaled, unlike scroll, which divides
            // it by the view width.
            mRenderer.onFlick(distanceX);
            return true;
        }

        @Override
        public boolean scroll(MotionEvent e1,
                              MotionEvent e2, float distanceX, float distanceY) {
            if (!isTouchEnable) return true;
            if (!isTouchDown) return true;

            // The distance is normalized to the view width, so a 100 px scroll on a 1000 px wide
            // view sends 0.1.
            mRenderer.onScroll(distanceX / getWidth());
            return true;
        }
    };

    public MeterGroupView(Context context) {
        super(context);
        init();
    }

    public MeterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeterGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isTouchEnable() {
        return isTouchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.isTouchEnable = touchEnable;
    }

    private void init() {
        // In an editor preview, init returns here, leaving mRenderer, the detector and the
        // runnables null. onAttachedToWindow, onDetachedFromWindow, onDraw and onLayout each check
        // isInEditMode before using them.
        if (isInEditMode() == true) return;

        // イメージファイルの一括読込み
        MeterImageManager.get().loadImages(getContext().getApplicationContext());

        // ジェスチャーを制御に使用
        gestureDetector = new GestureDetector(getContext(), onUniaxialGestureListenerX);   // 来るタイミング次第だけど、上下のタッチも必要かな
        // Renderer生成
        mRenderer = new MeterGroupRenderer(this);

        // The calculation runnable gets 60 and the redraw runnable gets 30, so calculation and
        // invalidation are paced separately on their own threads.
        final int CALC_SEC = 60;
        mCalculateRunnable = new FpsControllerRunnable(new IFpsControllerListener() {

            @Override
            public void onExec() {
                mRenderer.doCalculate();
            }
        }, CALC_SEC);

        final int REDRAW_SEC = 30;  // PEND 完成したら一番遅い所に合わせる。
        mRenderRunnable = new FpsControllerRunnable(new IFpsControllerListener() {

            @Override
            public void onExec() {
                doDraw();
            }
        }, REDRAW_SEC);
    }

    // 進捗変更用のリスナ/アクセスアクティビティで使用
    public void addMeterSelectionListener(IMeterSelectionListener listener) {
        mRenderer.addMeterSelectionListener(listener);
    }

    // 外部クリック用のリスナ/アクセスアクティビティで使用
    public void setSingleTapListener(IMeterSingleTapListener listener) {
        singleTapListener = listener;
    }

    // 現在見えているメーターを設定/アクセスアクティビティで使用
    public void setCurrantMeter(String currantMeter) {
        mRenderer.setCurrantMeter(currantMeter);
    }

    // メーターの更新/アダプタから使用
    public void updateMeter(IMeterAdapter adapter, boolean isGoalAchieved) {
        mRenderer.updateMeter(adapter, isGoalAchieved);
    }

    /**
     * 画面表示状態管理
     */
    public void changeViewState(String nextState, boolean forceMode) {
        // Any state other than "layout.meter", null included, switches the renderer to graph
        // state.
        if ("layout.meter".equals(nextState)) {
            mRenderer.changeMeterState(forceMode);
        } else {
            mRenderer.changeGraphState(forceMode);
        }
    }

    public void setStateChangeAnimationListener(AnimatorListenerAdapter stateChangeAnimationListener) {
        mRenderer.setStateChangeAnimationListener(stateChangeAnimationListener);
    }

    /** Child Meter Renderer取得関数 */
    public final MeterRenderer getMeterRenderer(String currantMeter) {
        // The cast is unchecked: a child that is not a MeterRenderer throws ClassCastException.
        return (MeterRenderer) mRenderer.getChild(currantMeter);
    }

    public void onPause() {
        // Only pauses the runnables. The threads keep running until the view is detached.
        mCalculateRunnable.setThreadPause(true);
        mRenderRunnable.setThreadPause(true);
    }

    public void onResume() {
        // The redraw is requested before the runnables resume. fixedAspect then recomputes the
        // height for the current orientation.
        mRenderer.requestRedraw();
        mCalculateRunnable.setThreadPause(false);
        mRenderRunnable.setThreadPause(false);

        fixedAspect();
    }

    public void onSaveInstanceState(Bundle bundle) {
        mRenderer.doSave(bundle);
    }

    public void onViewStateRestored(Bundle bundle) {
        mRenderer.doRestore(bundle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode() == true) return;

        // The attach flags are set before each thread starts, and a new Thread object is created
        // on every attach.
        mCalculateRunnable.setThreadAttach(true);
        mRenderRunnable.setThreadAttach(true);

        mCalculateThread = new Thread(mCalculateRunnable);
        mCalculateThread.start();
        mRenderThread = new Thread(mRenderRunnable);
        mRenderThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            super.onDetachedFromWindow();
            return;
        }

        // Clearing the attach flags lets both runnables end. The loop below blocks the UI thread
        // in 1 ms sleeps until both threads are dead, so doDestroy never runs while either thread
        // might still call the renderer.
        mCalculateRunnable.setThreadAttach(false);
        mRenderRunnable.setThreadAttach(false);

        // 終了待ち(ANR対策)
        while (mCalculateThread.isAlive() || mRenderThread.isAlive()) {
            sleep(1);
        }
        // 描画リソースの破棄
        mRenderer.doDestroy();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Preview画面での表示制御
        if (isInEditMode() == true) return;

        mRenderer.doDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 連打対策のためにイベントが無効化されている状態では、UP/CANCEL/OUTSIDE以外は処理せず終了
        boolean handled = TouchEventHandler.get().onTouch(this, event);
        // While OnClickStopper is locked, only UP, CANCEL and OUTSIDE reach the gesture detector
        // and the drag-ending code, so a drag already in progress can still finish.
        if (OnClickStopper.isLock() && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL
                && event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return handled;
        }

        gestureDetector.onTouchEvent(event);

        // An UP or CANCEL without an accepted down goes to View.onTouchEvent. Otherwise it ends the
        // renderer's drag.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!isTouchDown) {
                super.onTouchEvent(event);
            } else {
                isTouchDown = false;
                mRenderer.onTouchUp();
            }
        }

        // Always returns true, so the view consumes every event whatever TouchEventHandler
        // returned.
        return handled | true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isInEditMode()) return;

        handler.post(fixedAspectRunnable);

        // A redraw is requested after every layout, because the size may have changed.
        mRenderer.requestRedraw();
    }

    /**
     * アスペクト比を固定
     */
    final void fixedAspect() {

        // Portrait用
        int newHeight = (int)(getWidth() * VIEW_ASPECT_RATE);
        // Landscape uses a much smaller ratio.
        if (!ScreenOrientationHelper.isPortrait(getContext())) {    // Landscape用
            newHeight = (int)(getWidth() * VIEW_ASPECT_RATE_LANDSCAPE);
        }

        final ViewGroup.LayoutParams params = this.getLayoutParams();
        // Returning early when the height is unchanged stops a loop. setLayoutParams triggers
        // another layout, which would post fixedAspect again.
        if (params.height == newHeight) return;

        params.height = newHeight;
        this.setLayoutParams(params);
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // An interrupt is only printed, and the interrupt flag is cleared. The detach wait
            // loop simply continues.
            e.printStackTrace();
        }
    }

    /**
     * 再描画処理
     * ※描画タスクからコールされる
     */
    public void doDraw() {
        synchronized (lock) {
            // This runs on the render thread. postInvalidate schedules onDraw on the UI thread,
            // which is where mRenderer.doDraw actually draws.
            if (mRenderer.isInvalidate()) {
                // モデルの状態によって再描画をリクエストする
                postInvalidate();
            }
        }
    }

    public boolean isAnimation() {
        return mRenderer.isAnimation();
    }

    /**
     * Set through setSingleTapListener. It is called on every single tap, whether or not touch is
     * enabled.
     */
    public interface IMeterSingleTapListener {

        void onMeterSingleTapUp();
    }
}
