/*
 * Shows a real-time heart-rate graph by handing all calculation and drawing to an
 * RtHeartrateMeterGraphRenderer, driven by two FpsControllerRunnable loops on background threads.
 * The calculate loop is built with 60 and calls the renderer's doCalculate. The render loop is
 * built with 30 and only posts an invalidate when the renderer reports it is invalid, so the real
 * drawing still happens in onDraw on the UI thread. Threads are started on attach and waited for
 * on detach, and only then is the renderer destroyed. onPause and onResume only toggle a pause
 * flag on both loops, and the data setters forward straight to the renderer.
 */
package com.epson.pulsenseview.view.meter;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.view.mainapp.meter_graph.FpsControllerRunnable;
import com.epson.pulsenseview.view.mainapp.meter_graph.IFpsControllerListener;
import com.epson.pulsenseview.view.meter.adapter.RtHeartrateAdapter;
import com.epson.pulsenseview.view.meter.renderer.RtHeartrateMeterGraphRenderer;

public class RtHeartrateMeterGraphView extends View {

    /**
     * Monitor used only by doDraw. An empty array works as a lock like any other object, and it
     * makes overlapping doDraw calls run one at a time.
     */
    private final Object lock = new Object[]{};
    private Thread mCalculateThread;
    private FpsControllerRunnable mCalculateRunnable;

    private Thread mRenderThread;
    private FpsControllerRunnable mRenderRunnable;

    RtHeartrateMeterGraphRenderer mRenderer;

    public RtHeartrateMeterGraphView(Context context) {
        super(context);
        init(context);
    }

    public RtHeartrateMeterGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RtHeartrateMeterGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        // In the layout editor the renderer and runnables are never created, so every override
        // below repeats this check to avoid touching null fields.
        if (isInEditMode()) {
            return;
        }
        MeterImageManager.get().loadImages(getContext().getApplicationContext());
        setDrawingCacheEnabled(true);
        mRenderer = new RtHeartrateMeterGraphRenderer(this);

        // These callbacks run on the background threads created in onAttachedToWindow, not on the
        // UI thread.
        mCalculateRunnable = new FpsControllerRunnable(new IFpsControllerListener() {
            @Override
            public void onExec() {
                mRenderer.doCalculate();
            }
        }, 60);

        mRenderRunnable = new FpsControllerRunnable(new IFpsControllerListener() {
            @Override
            public void onExec() {
                doDraw();
            }
        }, 30);
    }

    public void onPause() {
        mCalculateRunnable.setThreadPause(true);
        mRenderRunnable.setThreadPause(true);
    }

    public void onResume() {
        mRenderer.requestRedraw(); // foregroundに戻るとき用に再描画のリクエストを入れておく
        // The redraw request above is made before the loops are unpaused, so it is already in
        // place on the first render tick after resuming.
        mCalculateRunnable.setThreadPause(false);
        mRenderRunnable.setThreadPause(false);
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
        if (isInEditMode()) {
            return;
        }

        // Attach flags are set before the threads start. Fresh Thread objects are created on every
        // attach, so a detach followed by a re-attach starts new loops.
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
        mCalculateRunnable.setThreadAttach(false);
        mRenderRunnable.setThreadAttach(false);

        // The UI thread polls every 1 ms until both loops have returned after being told to
        // detach. This keeps doDestroy from running while a loop may still call doCalculate or
        // doDraw.
        while (mCalculateThread.isAlive() || mRenderThread.isAlive()) {
            sleep(1);
        }

        mRenderer.doDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        mRenderer.doDraw(canvas);
    }

    /**
     * An interrupt is only printed and the interrupt flag is not restored, so the wait loop in
     * onDetachedFromWindow simply keeps polling.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the render thread. postInvalidate queues onDraw on the UI thread from a worker
     * thread, where plain invalidate cannot be used.
     */
    public void doDraw() {
        synchronized (lock) {
            if (isInEditMode()) {
                return;
            }
            if (mRenderer.isInvalidate()) {
                postInvalidate();
            }
        }
    }


    public void updateMeter(RtHeartrateAdapter rtHeartrateAdapter, boolean animation) {
        mRenderer.updateMeter(rtHeartrateAdapter, animation);
    }

    public void setRtHeartrateGraphEntity(RtHeartrateGraphEntity rtHeartrateGraphEntity, boolean animation) {

        mRenderer.setRtHeartrateGraphEntity(rtHeartrateGraphEntity, animation);
    }

    public void initRtHeartRateGraph() {
        mRenderer.initRtHeartRateGraph();
    }

    public void setGraphFirst(boolean b) {
        mRenderer.setGraphFirst(b);
    }
}
