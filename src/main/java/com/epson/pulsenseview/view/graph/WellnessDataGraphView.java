/*
 * Shows one wellness graph at a time (calorie, exercise, sleep, step or stress, for a day, week or
 * month) and turns touches into callbacks for registered listeners. It does this by pushing
 * entities and a graph-type string into a WellnessDataGraphRenderer, and reports swipes and taps
 * on stress markers. Two background threads run FpsControllerRunnable loops: one calls the
 * renderer's doCalculate, and the other calls doDraw, which only posts an invalidate when the
 * renderer reports one, so painting happens in onDraw on the UI thread. The threads are created in
 * onAttachedToWindow and must finish in onDetachedFromWindow before the renderer is destroyed,
 * while onPause and onResume only toggle their pause flag. Every data setter follows the same
 * order: skip if nothing changed, record the previous graph type, set the type and entity, then
 * ask that graph's graph and axis children to redraw and select it.
 */
package com.epson.pulsenseview.view.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.epson.pulsenseview.entity.meter.CalorieEntity;
import com.epson.pulsenseview.entity.meter.ExerciseDurationEntity;
import com.epson.pulsenseview.entity.meter.SleepDurationEntity;
import com.epson.pulsenseview.entity.meter.StepEntity;
import com.epson.pulsenseview.entity.meter.StressDurationEntity;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.graph.renderer.GraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.WellnessDataGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.GraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.StressGraphAxisRenderer.MarkerInfo;
import com.epson.pulsenseview.view.mainapp.TouchEventHandler;
import com.epson.pulsenseview.view.mainapp.meter_graph.FpsControllerRunnable;
import com.epson.pulsenseview.view.mainapp.meter_graph.IFpsControllerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own GestureDetector listener, so the detector created in init calls onDown,
 * onScroll, onFling and onSingleTapUp on this same instance. There they share beginTap and
 * tapEventMarkerTap with onTouchEvent.
 */
public class WellnessDataGraphView extends View implements GestureDetector.OnGestureListener {

    // Fields
    // ==================================================
    private final Object lock = new Object[0];

    /**
     * Created in init, so it stays null in edit mode; onTouchEvent feeds it every event that
     * arrives while the view is clickable.
     */
    private GestureDetector gestureDetector;

    /**
     * Raw screen X of the last down, or -1 when no swipe is armed. onDown arms it, onTouchEvent
     * clears it on up, cancel and outside, and onScroll or onFling clear it once they notify
     * listeners, so a single gesture triggers at most one swipe callback.
     */
    private float beginTap = -1;

    /**
     * Set by onSingleTapUp when a tap lands inside a stress event marker, and cleared by onDown at
     * the start of each gesture. While it is true, onTouchEvent sends touchCancel to the shared
     * TouchEventHandler instead of passing the event on.
     */
    private boolean tapEventMarkerTap = false;

    /**
     * Notified in the order of addTouchEventListener calls; ArrayList accepts duplicates, so a
     * listener added twice receives every callback twice.
     */
    private List<IGraphTouchEventListener> listeners;

    //---------------------------------------------
    // Thread control.
    private FpsControllerRunnable mCalculateRunnable;

    /**
     * Drives doDraw from mRenderThread; it is built with 30 where the calculate loop is built with
     * 60.
     */
    private FpsControllerRunnable mRenderRunnable;

    /**
     * Recreated on every attach because a Java Thread cannot be started again once it has run;
     * onDetachedFromWindow polls isAlive on it.
     */
    private Thread mCalculateThread;

    /**
     * Same lifecycle as mCalculateThread: both are started together in onAttachedToWindow and
     * awaited together in onDetachedFromWindow.
     */
    private Thread mRenderThread;

    //---------------------------------------------
    // View
    private static final float VIEW_ASPECT_RATE = 0.4f; // height=width * 40%

    /**
     * Holds the current and previous graph type, the graph state and the day, week and month
     * entities that this view reads and writes. It also resolves child renderers by names such as
     * graph.step.graph; it is package-private and returned by getMRenderer.
     */
    WellnessDataGraphRenderer mRenderer;

    /**
     * Bundle key for the clickable flag, which here also means the graph is shown: setShowGraph
     * toggles it and onTouchEvent ignores touches while it is false.
     */
    private static final String KEY_SAVE_VIEW_IS_CLICKABLE = "View.isClickable";

    //==================================================
    // Interface/Inner class/Enum
    //==================================================
    public interface IGraphTouchEventListener {

        /**
         * Fired from onScroll on a horizontal drag to the left of more than 40% of the view width,
         * or from onFling on a leftward velocity above the threshold.
         */
        void onGraphSwipeLeft();

        /**
         * Mirror of onGraphSwipeLeft for a positive X difference or a positive velocity.
         */
        void onGraphSwipeRight();

        /**
         * Called from onSingleTapUp for each tapped stress marker. id is null when the marker
         * entity has none, and in that case daytime is never null because such markers are not
         * reported.
         */
        void onGraphTapEventMarker(String id, String daytime);
    }


    //==================================================
    // Constructor
    //==================================================
    public WellnessDataGraphView(Context context) {
        // Every constructor creates the listener list before init, so addTouchEventListener works
        // even in edit mode, where init returns before creating the renderer, detector and loops.
        super(context);

        this.listeners = new ArrayList<IGraphTouchEventListener>();
        init(context);
    }

    public WellnessDataGraphView(Context context, AttributeSet attrs) {
        // Same setup as the one-argument constructor; attrs is only forwarded to View.
        super(context, attrs);

        this.listeners = new ArrayList<IGraphTouchEventListener>();
        init(context);
    }

    public WellnessDataGraphView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is only forwarded to View; the rest of the setup is identical to the other
        // constructors.
        super(context, attrs, defStyle);

        this.listeners = new ArrayList<IGraphTouchEventListener>();
        init(context);
    }

    private void init(Context context) {
        // The layout editor preview stops here, leaving the detector, renderer and runnables null;
        // the overrides below check isInEditMode before touching them.
        if (this.isInEditMode()) return;

        // getContext() returns the context given to View's constructor, the same one passed in as
        // the parameter.
        gestureDetector = new GestureDetector(getContext(), this);

        // The renderer receives this view and is created before the loops that call into it.
        mRenderer = new WellnessDataGraphRenderer(this);

        // Setting thread.
        mCalculateRunnable = new FpsControllerRunnable(new IFpsControllerListener() {
            // Runs on mCalculateThread rather than the UI thread, so doCalculate can run while
            // onDraw is drawing; this loop is built with 60.
            @Override
            public void onExec() {
                mRenderer.doCalculate();
            }
        }, 60);

        // The render loop, built with 30, only calls doDraw, which posts an invalidate; no drawing
        // is done on this thread, and neither thread is started until onAttachedToWindow.
        mRenderRunnable = new FpsControllerRunnable(new IFpsControllerListener() {
            @Override
            public void onExec() {
                doDraw();
            }
        }, 30);
    }

    /**
     * Lets callers reach renderer state that this view does not wrap; returns null in edit mode.
     */
    public WellnessDataGraphRenderer getMRenderer() {
        return this.mRenderer;
    }

    /**
     * Clickable is switched before the renderer is told to show or hide, and isAnimation is passed
     * through unchanged to either call.
     */
    public void setShowGraph(boolean isShow, boolean isAnimation) {
        if( isShow ) {
            this.setClickable(true);
            mRenderer.showRenderer(isAnimation);
        }
        else {
            this.setClickable(false);
            mRenderer.hideRenderer(isAnimation);
        }
    }



    /**
     * Only forwards the date to the renderer; no redraw is requested here.
     */
    public void setToday(Date today){
        mRenderer.setToday(today);
    }

    //
    // Public methods
    //==================================================
    public void addTouchEventListener(IGraphTouchEventListener listener) {
        // Listeners are only ever added; nothing in this class removes or clears them.
        this.listeners.add(listener);
    }

    /**
     * Only the pause flag changes here; the threads are not stopped, which happens only in
     * onDetachedFromWindow.
     */
    public void onPause() {
        // Stop rendering.
        mCalculateRunnable.setThreadPause(true);
        mRenderRunnable.setThreadPause(true);
    }


    /**
     * Unlike onPause, this also asks the renderer for a redraw, and does so before unpausing both
     * loops.
     */
    public void onResume() {
        // Start rendering.
        mRenderer.requestRedraw();
        mCalculateRunnable.setThreadPause(false);
        mRenderRunnable.setThreadPause(false);
    }


    /**
     * An overload taking a Bundle, not View's own no-argument onSaveInstanceState, so the hosting
     * screen must call it. It stores the clickable flag and then lets the renderer write its own
     * entries.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean(KEY_SAVE_VIEW_IS_CLICKABLE, this.isClickable());

        mRenderer.doSave(bundle);
    }


    /**
     * Bundle.getBoolean returns false for a missing key, so restoring from a bundle that
     * onSaveInstanceState did not fill leaves the view non-clickable and ignoring touches.
     */
    public void onViewStateRestored(Bundle bundle) {
        this.setClickable(bundle.getBoolean(KEY_SAVE_VIEW_IS_CLICKABLE));

        mRenderer.doRestore(bundle);
    }


    //
    // Overrides
    //==================================================
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Edit mode has no loops to start; super has already run.
        if (this.isInEditMode()) return;

        // Start thread.
        mCalculateRunnable.setThreadAttach(true);
        // The attach flags are set before the threads start, so each flag is already true when its
        // thread begins.
        mRenderRunnable.setThreadAttach(true);
        // A new Thread wraps the same runnable on every attach, since a Java Thread cannot be
        // restarted; the runnables themselves are reused across attach and detach cycles.
        mCalculateThread = new Thread(mCalculateRunnable);
        mCalculateThread.start();
        mRenderThread = new Thread(mRenderRunnable);
        mRenderThread.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        // pause -> attach = false -> detach -> destroy
        if (this.isInEditMode()) {
            // Edit mode never started threads, so only the View teardown runs.
            super.onDetachedFromWindow();
            return;
        }

        // Stop thread.
        mCalculateRunnable.setThreadAttach(false);
        // Clearing the attach flags comes before the wait; the loop below ends only once both
        // threads have died.
        mRenderRunnable.setThreadAttach(false);

        // wait for threads had done.
        while (mCalculateThread.isAlive() || mRenderThread.isAlive()) {
            // Busy-waits on the UI thread in 1 ms sleeps, so detaching blocks until both loops
            // have left their run methods.
            try {
                Thread.sleep( 1 );
            }
            catch (InterruptedException e) {
                // An interrupt is only printed; the loop goes on waiting for both threads.
                e.printStackTrace();
            }
        }

        // Destroy.
        mRenderer.doDestroy();

        // View teardown runs last, after both threads have ended and doDestroy has been called on
        // the renderer.
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Edit mode has no renderer, so the preview draws nothing.
        if (this.isInEditMode()) return;

        // Runs on the UI thread, in response to the postInvalidate calls that doDraw makes from
        // the render thread or to any other invalidate of this view.
        mRenderer.doDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not clickable leaves the touch to other views; no gesture state is
        // updated, so beginTap keeps its previous value.
        if (!this.isClickable()) return false;

        boolean result = false;
        // getAction is not masked, so only plain up, cancel and outside values match; a pointer up
        // from another finger falls to default. Disarming happens before the gesture detector sees
        // the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                beginTap = -1;
                break;
            default:
                break;
        }
        // The detector runs before the flag check. An ACTION_UP that completes a single tap on a
        // stress marker has therefore already set tapEventMarkerTap, and the shared handler
        // receives touchCancel for that same event.
        this.gestureDetector.onTouchEvent(event);

        if (tapEventMarkerTap == false) {
            // TouchEventHandler.get() supplies the shared handler; its result is stored but cannot
            // change the return value below.
            result = TouchEventHandler.get().onTouch(this, event);
        } else {
            TouchEventHandler.get().touchCancel(this);
        }
        // View's own touch handling still runs after the custom handling; its return value is
        // discarded.
        super.onTouchEvent(event);

        // OR with true makes the result always true, so every event is consumed while the view is
        // clickable.
        return result | true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super is measured first, so setMeasuredDimension below only overrides the height when it
        // is too tall.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example: a width of 1080 gives defaultHeight (int)(0.4 * 1080) = 432. A height of 1920
        // is cut to 432, while a height of 300 stays as super measured it.
        int defaultHeight = (int) (VIEW_ASPECT_RATE * width);
        // getDefaultSize returns the spec size for both AT_MOST and EXACTLY, so the cap applies
        // even when the parent asks for an exact height.
        if (height > defaultHeight) {
            setMeasuredDimension(width, defaultHeight);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // changed is ignored; a renderer redraw is requested on every layout pass outside edit
        // mode.
        super.onLayout(changed, left, top, right, bottom);
        if (this.isInEditMode()) return;

        mRenderer.requestRedraw();
    }

    //
    // Interface methods
    //==================================================

    //--------------------------------------------------
    // GestureDetector
    @Override
    public boolean onDown(MotionEvent e) {
        // Raw screen coordinates keep the down position comparable with e2.getRawX in onScroll,
        // independent of where the view sits.
        beginTap = e.getRawX();
        // Each new gesture starts with marker taps forgotten, so its events go to the
        // TouchEventHandler again until a marker tap is seen.
        tapEventMarkerTap = false;

        return true; // Judge result later
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Markers are hit-tested only for the stress graph in graph state 0 while the screen is
        // portrait; in any other case the tap is simply consumed.
        if ("graph.stress".equals(mRenderer.getCurrantGraphType())
                && mRenderer.getCurrantGraphState() == 0
                && ScreenOrientationHelper.isPortrait(Global.getContext())) {
                // Every marker is tested, so overlapping rectangles notify the listeners once for
                // each marker hit.
                List<MarkerInfo> markerInfos = mRenderer.getMarkerInfos();
                for (MarkerInfo info : markerInfos) {
                    RectF rect = info.getRowRect();
                    // getX and getY are view-local coordinates, and the row rectangles are
                    // compared against them directly.
                    if (true == rect.contains(e.getX(), e.getY())) {
                        Iterator<IGraphTouchEventListener> ite = listeners.iterator();

                        while (ite.hasNext()) {
                            IGraphTouchEventListener listener = ite.next();
                            //if EventMarker have ID, call listener with ID and onlyDaytime
                            //if EventMarker do not have ID, but has Daytime, call listener with onlyDaytime
                            if (info.getEntity().getId() != null) {
                                listener.onGraphTapEventMarker(info.getEntity().getId(), info.getEntity().getDaytime());
                            } else {
                                if (info.getEntity().getDaytime() != null) {
                                    listener.onGraphTapEventMarker(null, info.getEntity().getDaytime());
                                } else {
                                    // Returning here leaves the remaining markers unchecked and
                                    // tapEventMarkerTap as it was, which is false unless an
                                    // earlier marker already matched.
                                    Log.w("onSingleTapUp", "EventMarker Daytime is null!!");
                                    return true;
                                }
                            }
                        }
                        // Set after notifying, even with no listeners registered, so onTouchEvent
                        // sends touchCancel for this tap instead of forwarding it.
                        tapEventMarkerTap = true;
                    }
                }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Ignored until a down has armed beginTap, and after a swipe has already fired in this
        // gesture.
        if (beginTap < 0) return true;

        // Measured from the down position rather than the per-step distanceX, so the drag
        // accumulates across scroll events.
        float diff = e2.getRawX() - beginTap;
        // Example: on a 1000 px wide view the finger must travel more than 400 px. A diff of -450
        // calls onGraphSwipeLeft, +450 calls onGraphSwipeRight, and exactly 400 either way does
        // nothing.
        if (Math.abs(diff) > getWidth() * 0.4f) {
            Iterator<IGraphTouchEventListener> ite;
            if (diff < 0) {
                ite = listeners.iterator();

                while (ite.hasNext()) {
                    IGraphTouchEventListener listener = ite.next();
                    listener.onGraphSwipeLeft();
                }
            }
            else {
                ite = listeners.iterator();
                while (ite.hasNext()) {
                    IGraphTouchEventListener listener = ite.next();
                    listener.onGraphSwipeRight();
                }
            }

            // Disarming stops later scroll events and onFling from repeating the swipe within this
            // gesture.
            beginTap = -1;
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // GestureDetector supplies velocityX in pixels per second, compared here against
        // UnitConvertHelper.dp2Pix(10) truncated to int. The beginTap check stops a fling from
        // firing after onScroll has already swiped.
        if (Math.abs(velocityX) > UnitConvertHelper.dp2Pix(10).intValue()
                && beginTap >= 0) {
            Iterator<IGraphTouchEventListener> ite;
            // A negative velocity is leftward motion, matching the negative diff case in onScroll.
            if (velocityX < 0) {
                ite = listeners.iterator();
                while (ite.hasNext()) {
                    IGraphTouchEventListener listener = ite.next();
                    listener.onGraphSwipeLeft();
                }
            } else {
                ite = listeners.iterator();
                while (ite.hasNext()) {
                    IGraphTouchEventListener listener = ite.next();
                    listener.onGraphSwipeRight();
                }
            }

            // Disarmed as in onScroll, so one gesture cannot report two swipes.
            beginTap = -1;
        }

        return true;
    }


    //==================================================
    // Internal use methods
    //==================================================
    public void doDraw() {
        // Called on the render thread; postInvalidate is the View method usable off the UI thread
        // and schedules onDraw on the UI thread.
        synchronized( this.lock ) {
            // If invalidated, request a redraw.
            if (mRenderer.isInvalidate()) {
                // Nothing is posted while the renderer reports no invalidation, so an idle render
                // loop costs only this check.
                this.postInvalidate();
            }
        }
    }


    //==================================================
    // Accessor
    //==================================================
    //
    // Public
    //==================================================
    public void setCalorieDateEntity(WEDataDailyCalorieEntity calorieDate, boolean isAnime) {

        // The timestamps feed only the debug logs. Each "div ms" value is the difference between
        // two stage times; for example, a start of 1000 and a setEntity time of 1003 log div 3.
        LogUtils.d("DEBUG PAF setCalorieDateEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieDateEntity overlap start ms = " + String.valueOf(startTime));
        // Skipped when an equal daily calorie entity is already shown as the calorie graph in
        // state 0; a null stored entity, a different type or any other state falls through to a
        // full update.
        if( mRenderer.getCalorieDailyEntity() != null
                && mRenderer.getCalorieDailyEntity().equals(calorieDate)
                && mRenderer.getCurrantGraphType() == "graph.calorie"
                && mRenderer.getCurrantGraphState() == 0 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieDateEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        // The previous type is read before setCurrantGraphType overwrites it; in the reverse order
        // both values would be graph.calorie.
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.calorie");
        mRenderer.setCalorieDailyEntity(calorieDate);
        // Called only after the new entity is stored, with isAnime passed unchanged.
        mRenderer.setGraphDateEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieDateEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.calorie.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.calorie.axis")).requestRedraw();
        // The graph.calorie.graph and graph.calorie.axis children were asked to redraw just above,
        // and the casts throw ClassCastException if either has another type. selectRedraw then
        // receives the same base name.
        mRenderer.selectRedraw("graph.calorie");
        LogUtils.d("DEBUG PAF setCalorieDateEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    public void setExerciseDateEntity(WEDataDailyExerciseEntity exerciseDate, boolean isAnime) {

        LogUtils.d("DEBUG PAF setExerciseDateEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseDateEntity overlap start ms = " + String.valueOf(startTime));
        // Same skip rule as the calorie day setter, applied to the exercise day entity, type
        // graph.exercise and state 0.
        if( mRenderer.getExerciseDailyEntity() != null
                && mRenderer.getExerciseDailyEntity().equals(exerciseDate)
                && mRenderer.getCurrantGraphType() == "graph.exercise"
                && mRenderer.getCurrantGraphState() == 0 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseDateEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        // As in every setter, the old type is saved before the new one is written.
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.exercise");
        mRenderer.setExerciseDailyEntity(exerciseDate);
        mRenderer.setGraphDateEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseDateEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.exercise.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.exercise.axis")).requestRedraw();
        // Selected only after both graph.exercise children were asked to redraw.
        mRenderer.selectRedraw("graph.exercise");
        LogUtils.d("DEBUG PAF setExerciseDateEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setSleepDateEntity(WEDataDailySleepEntity sleepDate, boolean isAnime) {

        LogUtils.d("DEBUG PAF setSleepDateEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepDateEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for sleep: equal day entity, type graph.sleep and state 0.
        if( mRenderer.getSleepDailyEntity() != null
                && mRenderer.getSleepDailyEntity().equals(sleepDate)
                && mRenderer.getCurrantGraphType() == "graph.sleep"
                && mRenderer.getCurrantGraphState() == 0 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepDateEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.sleep");
        // The sleep day entity is stored before setGraphDateEntity so the day setup runs after the
        // data is in place.
        mRenderer.setSleepDailyEntity(sleepDate);
        mRenderer.setGraphDateEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepDateEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));
        ((GraphRenderer)mRenderer.getChild("graph.sleep.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.sleep.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.sleep");
        LogUtils.d("DEBUG PAF setSleepDateEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setStepDateEntity(WEDataDailyStepEntity stepDate, boolean isAnime) {

        LogUtils.d("DEBUG PAF setStepDateEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepDateEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for steps: equal day entity, type graph.step and state 0.
        if( mRenderer.getStepDailyEntity() != null
                && mRenderer.getStepDailyEntity().equals(stepDate)
                && mRenderer.getCurrantGraphType() == "graph.step"
                && mRenderer.getCurrantGraphState() == 0 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepDateEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.step");
        mRenderer.setStepDailyEntity(stepDate);
        mRenderer.setGraphDateEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepDateEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.step.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.step.axis")).requestRedraw();
        // Uses the graph.step.graph and graph.step.axis children, named by appending suffixes to
        // this base name.
        mRenderer.selectRedraw("graph.step");
        LogUtils.d("DEBUG PAF setStepDateEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setStressDateEntity(WEDataDailyStressEntity stressDate, boolean isAnime) {

        LogUtils.d("DEBUG PAF setStressDateEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressDateEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for stress: equal day entity, type graph.stress and state 0; onSingleTapUp
        // tests markers only in that same type and state.
        if( mRenderer.getStressDailyEntity() != null
                && mRenderer.getStressDailyEntity().equals(stressDate)
                && mRenderer.getCurrantGraphType() == "graph.stress"
                && mRenderer.getCurrantGraphState() == 0 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressDateEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        // After this line the renderer reports graph.stress, one of the two conditions
        // onSingleTapUp checks before testing markers.
        mRenderer.setCurrantGraphType("graph.stress");
        mRenderer.setStressDailyEntity(stressDate);
        mRenderer.setGraphDateEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressDateEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.stress.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.stress.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.stress");
        LogUtils.d("DEBUG PAF setStressDateEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    public void setCalorieWeekEntity(WEDataCalorieEntity calorieWeek, boolean isAnime) {

        LogUtils.d("DEBUG PAF setCalorieWeekEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieWeekEntity overlap start ms = " + String.valueOf(startTime));

        // Complement the entities.
        while( calorieWeek.getDailyCalories().size() < 7 ) {
            // Pads the list to 7 entries with empty CalorieEntity objects, changing the caller's
            // entity. numberOfDays grows by one per added entry, so 5 entries with numberOfDays 5
            // become 7 and 7, while a list of 7 or more is left alone.
            calorieWeek.getDailyCalories().add( new CalorieEntity() );
            calorieWeek.setNumberOfDays( calorieWeek.getNumberOfDays()+1 );
        }
        // Padding happens before the comparison, so equals sees the padded form; skipping a week
        // update needs graph state 1.
        if( mRenderer.getCalorieWeekEntity() != null
                && mRenderer.getCalorieWeekEntity().equals(calorieWeek)
                && mRenderer.getCurrantGraphType() == "graph.calorie"
                && mRenderer.getCurrantGraphState() == 1 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieWeekEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.calorie");
        mRenderer.setCalorieWeekEntity(calorieWeek);
        // Week counterpart of setGraphDateEntity, called after the week entity is stored.
        mRenderer.setGraphWeekEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieWeekEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.calorie.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.calorie.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.calorie");
        LogUtils.d("DEBUG PAF setCalorieWeekEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setExerciseWeekEntity(WEDataExerciseEntity exerciseWeek, boolean isAnime) {

        LogUtils.d("DEBUG PAF setExerciseWeekEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseWeekEntity overlap start ms = " + String.valueOf(startTime));

        // Complement the entities.
        while( exerciseWeek.getDailyDurations().size() < 7 ) {
            // Same padding as the calorie week setter, using ExerciseDurationEntity. numberOfDays
            // is incremented rather than set, so it reaches 7 only if it matched the list size
            // beforehand.
            exerciseWeek.getDailyDurations().add(new ExerciseDurationEntity());
            exerciseWeek.setNumberOfDays( exerciseWeek.getNumberOfDays()+1 );
        }
        // Skip rule for exercise weeks: equal padded entity, type graph.exercise and state 1.
        if( mRenderer.getExerciseWeekEntity() != null
                && mRenderer.getExerciseWeekEntity().equals(exerciseWeek)
                && mRenderer.getCurrantGraphType() == "graph.exercise"
                && mRenderer.getCurrantGraphState() == 1 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseWeekEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.exercise");
        mRenderer.setExerciseWeekEntity(exerciseWeek);
        mRenderer.setGraphWeekEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseWeekEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.exercise.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.exercise.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.exercise");
        LogUtils.d("DEBUG PAF setExerciseWeekEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    public void setSleepWeekEntity(WEDataSleepEntity sleepWeek, boolean isAnime) {

        LogUtils.d("DEBUG PAF setSleepWeekEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepWeekEntity overlap start ms = " + String.valueOf(startTime));

        // Complement the entities.
        while( sleepWeek.getDurations().size() < 7 ) {
            // Pads the sleep durations to 7 with empty SleepDurationEntity objects, adding one to
            // numberOfDays for each entry added.
            sleepWeek.getDurations().add( new SleepDurationEntity() );
            sleepWeek.setNumberOfDays( sleepWeek.getNumberOfDays()+1 );
        }
        // Skip rule for sleep weeks: equal padded entity, type graph.sleep and state 1.
        if( mRenderer.getSleepWeekEntity() != null
                && mRenderer.getSleepWeekEntity().equals(sleepWeek)
                && mRenderer.getCurrantGraphType() == "graph.sleep"
                && mRenderer.getCurrantGraphState() == 1 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepWeekEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.sleep");
        mRenderer.setSleepWeekEntity(sleepWeek);
        mRenderer.setGraphWeekEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepWeekEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.sleep.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.sleep.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.sleep");
        LogUtils.d("DEBUG PAF setSleepWeekEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setStepWeekEntity(WEDataStepEntity stepWeek, boolean isAnime) {

        LogUtils.d("DEBUG PAF setStepWeekEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepWeekEntity overlap start ms = " + String.valueOf(startTime));

        // Complement the entities.
        while( stepWeek.getDailySteps().size() < 7 ) {
            // Pads the daily steps to 7 with empty StepEntity objects, adding one to numberOfDays
            // for each entry added.
            stepWeek.getDailySteps().add(new StepEntity());
            stepWeek.setNumberOfDays( stepWeek.getNumberOfDays()+1 );
        }
        // Skip rule for step weeks: equal padded entity, type graph.step and state 1.
        if( mRenderer.getStepWeekEntity() != null
                && mRenderer.getStepWeekEntity().equals(stepWeek)
                && mRenderer.getCurrantGraphType() == "graph.step"
                && mRenderer.getCurrantGraphState() == 1 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepWeekEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.step");
        mRenderer.setStepWeekEntity(stepWeek);
        mRenderer.setGraphWeekEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepWeekEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.step.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.step.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.step");
        LogUtils.d("DEBUG PAF setStepWeekEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setStressWeekEntity(WEDataStressEntity stressWeek, boolean isAnime) {

        LogUtils.d("DEBUG PAF setStressWeekEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressWeekEntity overlap start ms = " + String.valueOf(startTime));

        // Complement the entities.
        while( stressWeek.getDurations().size() < 7 ) {
            // Pads the stress durations to 7 with empty StressDurationEntity objects, adding one
            // to numberOfDays for each entry added.
            stressWeek.getDurations().add(new StressDurationEntity());
            stressWeek.setNumberOfDays( stressWeek.getNumberOfDays()+1 );
        }
        // Skip rule for stress weeks: equal padded entity, type graph.stress and state 1.
        if( mRenderer.getStressWeekEntity() != null
                && mRenderer.getStressWeekEntity().equals(stressWeek)
                && mRenderer.getCurrantGraphType() == "graph.stress"
                && mRenderer.getCurrantGraphState() == 1 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressWeekEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.stress");
        mRenderer.setStressWeekEntity(stressWeek);
        mRenderer.setGraphWeekEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressWeekEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.stress.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.stress.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.stress");
        LogUtils.d("DEBUG PAF setStressWeekEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setCalorieMonthEntity(WEDataCalorieEntity calorieMonth, boolean isAnime) {

        LogUtils.d("DEBUG PAF setCalorieMonthEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieMonthEntity overlap start ms = " + String.valueOf(startTime));
        // Month entities are not padded; the skip needs an equal calorie month entity, type
        // graph.calorie and graph state 2.
        if( mRenderer.getCalorieMonthEntity() != null
                && mRenderer.getCalorieMonthEntity().equals(calorieMonth)
                && mRenderer.getCurrantGraphType() == "graph.calorie"
                && mRenderer.getCurrantGraphState() == 2 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieMonthEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.calorie");
        mRenderer.setCalorieMonthEntity(calorieMonth);
        // Month counterpart of setGraphDateEntity, called after the month entity is stored.
        mRenderer.setGraphMonthEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setCalorieMonthEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.calorie.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.calorie.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.calorie");
        LogUtils.d("DEBUG PAF setCalorieMonthEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    public void setExerciseMonthEntity(WEDataExerciseEntity exerciseMonth, boolean isAnime) {

        LogUtils.d("DEBUG PAF setExerciseMonthEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseMonthEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for exercise months: equal entity, type graph.exercise and state 2.
        if( mRenderer.getExerciseMonthEntity() != null
                && mRenderer.getExerciseMonthEntity().equals(exerciseMonth)
                && mRenderer.getCurrantGraphType() == "graph.exercise"
                && mRenderer.getCurrantGraphState() == 2 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseMonthEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.exercise");
        mRenderer.setExerciseMonthEntity(exerciseMonth);
        mRenderer.setGraphMonthEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setExerciseMonthEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.exercise.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.exercise.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.exercise");
        LogUtils.d("DEBUG PAF setExerciseMonthEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    public void setSleepMonthEntity(WEDataSleepEntity sleepMonth, boolean isAnime) {

        LogUtils.d("DEBUG PAF setSleepMonthEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepMonthEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for sleep months: equal entity, type graph.sleep and state 2.
        if( mRenderer.getSleepMonthEntity() != null
                && mRenderer.getSleepMonthEntity().equals(sleepMonth)
                && mRenderer.getCurrantGraphType() == "graph.sleep"
                && mRenderer.getCurrantGraphState() == 2 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepMonthEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.sleep");
        mRenderer.setSleepMonthEntity(sleepMonth);
        mRenderer.setGraphMonthEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setSleepMonthEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.sleep.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.sleep.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.sleep");
        LogUtils.d("DEBUG PAF setSleepMonthEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    public void setStepMonthEntity(WEDataStepEntity stepMonth, boolean isAnime) {

        LogUtils.d("DEBUG PAF setStepMonthEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepMonthEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for step months: equal entity, type graph.step and state 2.
        if( mRenderer.getStepMonthEntity() != null
                && mRenderer.getStepMonthEntity().equals(stepMonth)
                && mRenderer.getCurrantGraphType() == "graph.step"
                && mRenderer.getCurrantGraphState() == 2 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepMonthEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.step");
        mRenderer.setStepMonthEntity(stepMonth);
        mRenderer.setGraphMonthEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStepMonthEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.step.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.step.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.step");
        LogUtils.d("DEBUG PAF setStepMonthEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));

    }

    public void setStressMonthEntity(WEDataStressEntity stressMonth, boolean isAnime) {

        LogUtils.d("DEBUG PAF setStressMonthEntity -----------------------------------------------");
        long startTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressMonthEntity overlap start ms = " + String.valueOf(startTime));
        // Skip rule for stress months: equal entity, type graph.stress and state 2.
        if( mRenderer.getStressMonthEntity() != null
                && mRenderer.getStressMonthEntity().equals(stressMonth)
                && mRenderer.getCurrantGraphType() == "graph.stress"
                && mRenderer.getCurrantGraphState() == 2 ) {
            return;
        }
        long setEntityTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressMonthEntity setEntity start ms = " + String.valueOf(setEntityTime) + " div ms = " + String.valueOf(setEntityTime - startTime));
        mRenderer.setBeforeGraphType( mRenderer.getCurrantGraphType() );
        mRenderer.setCurrantGraphType("graph.stress");
        mRenderer.setStressMonthEntity(stressMonth);
        mRenderer.setGraphMonthEntity(isAnime);
        long redrawTime = System.currentTimeMillis();
        LogUtils.d("DEBUG PAF setStressMonthEntity redraw start ms = " + String.valueOf(redrawTime) + " div ms = " + String.valueOf(redrawTime - setEntityTime));

        ((GraphRenderer)mRenderer.getChild("graph.stress.graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild("graph.stress.axis")).requestRedraw();
        mRenderer.selectRedraw("graph.stress");
        LogUtils.d("DEBUG PAF setStressMonthEntity redraw end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - redrawTime));
    }

    /**
     * graphName must be a base name such as graph.step, because .graph and .axis are appended to
     * find the children. Unlike the setters, it changes no type or entity and never skips.
     */
    public void graphRedraw(String graphName) {
        ((GraphRenderer)mRenderer.getChild(graphName + ".graph")).requestRedraw();
        ((GraphAxisRenderer)mRenderer.getChild(graphName + ".axis")).requestRedraw();
        mRenderer.selectRedraw(graphName);
    }


}
