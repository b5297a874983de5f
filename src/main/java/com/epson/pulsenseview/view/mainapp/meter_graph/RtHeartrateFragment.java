/*
 * Drives a live heart-rate measurement screen: a start/stop button starts and stops RtHeartrateApp
 * measurement and updates a timer view, a meter graph and a scrolling line graph. Data comes in
 * through listener callbacks; onUpdateGraph only stores the latest graph entity under the lock,
 * and onUpdateTimer, run as the timer view's listener, copies average and calories to the text
 * views and draws any new entity. State is kept across view recreation in the framework Bundle and
 * in a global SaveState bundle, which onDestroyView writes and onCreateView reads. onResume checks
 * whether measurement stopped because of a time change and shows an alert; whether that alert is
 * open is saved as well.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.meter.IRtHeartrateGraphListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateMeterListener;
import com.epson.pulsenseview.application.meter.RtHeartrateApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.appmessage.RtHeartrateNotRestoredMessage;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.sqlite.WorkRtHeartRateEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.WorkOutCheckHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.RtHeartrateMeterGraphView;
import com.epson.pulsenseview.view.meter.adapter.RtHeartrateAdapter;
import com.epson.pulsenseview.view.widget.RtHeartRateGraphView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class RtHeartrateFragment extends BaseFragment implements IRtHeartrateGraphListener, IRtHeartrateMeterListener, RtHeartrateTimerView.IHeartrateTimerListener {

    /**
     * Keys used in both the framework Bundle and the global SaveState bundle, so both restore
     * paths read the same layout.
     */
    private static final String KEY_STOP_WATCH_VALUE = "stopWatchValue";
    private static final String KEY_BUTTON_TEXT_ID = "buttonTextID";
    private static final String KEY_IS_START = "isStart";
    private static final String KEY_IS_PAUSE = "isPause";
    private static final String KEY_AVE_HEARTRATE = "aveHeartrate";
    private static final String KEY_CALORIE_OUT = "calorieOut";
    private static final String KEY_RT_HEART_RATE_VIEW = "rtHeartRateView";
    private static final String KEY_OPEN_REALTIME_TIME_CHANGE_ALERT = "openRealTimeTimeChangeAlert";

    /**
     * Vertical scale applied to the line graph when the timer layout is hidden in no-record mode.
     */
    private final float rtHeartRateGraphViewSize = 1.2f;

    // view controls
    private AQuery aq;
    private Button stopWatchButton;
    private RtHeartrateTimerView rtHeartRateView;

    private RtHeartrateMeterGraphView rtHeatrateMeterGraph;
    private RtHeartRateGraphView rtHeatrateGraph;

    private View rtHeartRateFrameLayout;

    private View rtHeartRateGraphView;

    /**
     * Set to SystemClock.elapsedRealtime() on the fresh-creation path and carried through save and
     * restore.
     */
    private long stopWatchValue;
    /**
     * String resource for the button: cva025g_170 while measuring and cva025g_160 while stopped.
     */
    private int buttonTextID;
    boolean isStart;
    /**
     * Set true when a running measurement is stopped; onCreateView uses it to reload and redraw
     * the last graph entity.
     */
    private boolean isPause = false;

    /**
     * Latest entity from onUpdateGraph; together with updateGraphEntity it is read and written
     * only under lock.
     */
    private RtHeartrateGraphEntity graphEntity = null;
    /**
     * True while graphEntity holds data that onUpdateTimer has not drawn yet.
     */
    private boolean updateGraphEntity = false;

    /**
     * Guards graph state and redraws; Java monitors are reentrant, so the nested synchronized
     * blocks reached through onUpdateGraph and onUpdateTimer do not block the same thread.
     */
    private Object lock = new Object();

    /**
     * Created with the fragment; the watchdog task is scheduled in onCreate and the timer is
     * cancelled in onDestroy.
     */
    private Timer logTimer = new Timer();
    private LogTimerTask logTimerTask = new LogTimerTask(this);

    /**
     * True while the time-change alert is showing; it is saved so a recreated view reopens the
     * dialog.
     */
    boolean openRealTimeTimeChangeAlert = false;

    public AQuery getAq() {
        return aq;
    }

    public RtHeartrateFragment() {
        super();

        // Meter images are loaded at construction, before any view is inflated.
        MeterImageManager.get().loadImages(Global.getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First check after 10 s, then every 10 s; a meter update must arrive within each window
        // or the task logs.
        logTimer.schedule(logTimerTask, 10 * 1000, 10 * 1000);

        isStart = false;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the watchdog; a cancelled Timer cannot be scheduled again, so this
        // instance cannot restart it.
        logTimer.cancel();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_STOP_WATCH_VALUE, stopWatchValue);
        outState.putInt(KEY_BUTTON_TEXT_ID, buttonTextID);
        outState.putBoolean(KEY_IS_START, isStart);
        outState.putBoolean(KEY_IS_PAUSE, isPause);
        outState.putBoolean(KEY_OPEN_REALTIME_TIME_CHANGE_ALERT, openRealTimeTimeChangeAlert);
        // The displayed text of average and calories is saved rather than numbers, so "- - -"
        // placeholders survive too.
        outState.putString(KEY_AVE_HEARTRATE, aq.id(R.id.rt_hr_avg).getText().toString());
        outState.putString(KEY_CALORIE_OUT, aq.id(R.id.rt_hr_cal).getText().toString());

        // The timer view saves through two calls: one into a nested bundle and one stored under
        // its class name; onHrViewStateRestored reads both back.
        Bundle rtHeartRateViewBundle = new Bundle();
        rtHeartRateView.onSaveInstanceState(rtHeartRateViewBundle);
        outState.putBundle(KEY_RT_HEART_RATE_VIEW, rtHeartRateViewBundle);
        outState.putBundle(rtHeartRateView.getClass().getName(), rtHeartRateView.onCreateInstanceState());

        // The meter graph writes its own keys directly into outState.
        rtHeatrateMeterGraph.onSaveInstanceState(outState);
    }

    /**
     * isStopWatchEta is true when restoring from the global SaveState on a fresh fragment and
     * false for a framework Bundle; when true the current isPause is kept and, if the timer is
     * stopped, the saved texts are not applied.
     */
    public void onHrViewStateRestored(Bundle savedInstanceState, boolean isStopWatchEta) {
        if(savedInstanceState != null) {
            stopWatchValue = savedInstanceState.getLong(KEY_STOP_WATCH_VALUE);
            buttonTextID = savedInstanceState.getInt(KEY_BUTTON_TEXT_ID);
            isStart = savedInstanceState.getBoolean(KEY_IS_START);

            if (!isStopWatchEta) {
                isPause = savedInstanceState.getBoolean(KEY_IS_PAUSE);
            }
            openRealTimeTimeChangeAlert = savedInstanceState.getBoolean(KEY_OPEN_REALTIME_TIME_CHANGE_ALERT);

            Bundle rtv = savedInstanceState.getBundle(KEY_RT_HEART_RATE_VIEW);
            if(rtv != null) {
                rtHeartRateView.onViewStateRestored(rtv, isStopWatchEta);
            }

            // For example, a SaveState restore with the timer stopped leaves the placeholders from
            // onCreateView in place.
            if(!(rtHeartRateView.isStop() && isStopWatchEta)) {
                aq.id(R.id.rt_hr_avg).text(savedInstanceState.getString(KEY_AVE_HEARTRATE));
                aq.id(R.id.rt_hr_cal).text(savedInstanceState.getString(KEY_CALORIE_OUT));
            }

            rtHeartRateView.onRestoreInstanceState(savedInstanceState.getBundle(rtHeartRateView.getClass().getName()));

            rtHeatrateMeterGraph.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rt_hr, container, false);

        aq = new AQuery(getActivity(), rootView);

        stopWatchButton = aq.id(R.id.stop_watch_button).getButton();

        rtHeartRateView = (RtHeartrateTimerView) aq.id(R.id.rt_hr_timer_view).getView();
        rtHeartRateView.addHeartrateTimerListener(this);

        TextView textView = (TextView) aq.id(R.id.rt_hr_avg).getView();
        // Placeholder shown until a measurement writes values.
        textView.setText("- - -");

        textView = (TextView) aq.id(R.id.rt_hr_cal).getView();
        textView.setText("- - -");

        // The calorie unit label follows the unit-system preference.
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
            aq.id(R.id.rt_hr_cal_unit).text(getString(R.string.ms05edset_cal_uit));
        }
        else {
            aq.id(R.id.rt_hr_cal_unit).text(getString(R.string.idk_word_7));
        }

        rtHeatrateMeterGraph = (RtHeartrateMeterGraphView) aq.id(R.id.rt_hr_meter_view).getView();
        rtHeatrateGraph = (RtHeartRateGraphView) aq.id(R.id.heartrate_graph).getView();
        rtHeatrateGraph.setGraphXScalePosition(1);
        rtHeatrateGraph.setGraphXScaleFormat(1);
        // Resets the line graph and marks it empty, so the first drawn entity loads the full list.
        clearRtHeatrateGraph();

        rtHeartRateFrameLayout = aq.id(R.id.heartrate_timer_layout).getView();

        rtHeartRateGraphView = aq.id(R.id.heartrate_graph).getView();

        // no record
        if (WorkOutCheckHelper.workOutCheck()) {

            rtHeartRateFrameLayout.setVisibility(View.GONE);
            rtHeartRateGraphView.setScaleY(rtHeartRateGraphViewSize);

            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams)rtHeartRateGraphView.getLayoutParams());
            params.setMargins(conversionDp(0), conversionDp(10), conversionDp(0), conversionDp(100));
            rtHeartRateGraphView.setLayoutParams(params);
        }

        SaveState saveState = Global.getSaveState();
        // pollAll removes every pending not-restored message; if any was present, both restore
        // branches below are skipped.
        List<RtHeartrateNotRestoredMessage> messages = Global.getMessageQueue().pollAll(RtHeartrateNotRestoredMessage.class);
        // Framework restore path: the activity was recreated and no not-restored message was
        // queued.
        if (savedInstanceState != null && messages.isEmpty()) { // Not have a not restored message
            this.onHrViewStateRestored(savedInstanceState, false);

            // A stopped measurement draws nothing live, so the stored graph entity is fetched once
            // and drawn through the same onUpdateGraph and onUpdateTimer path a live update would
            // take.
            if (isPause) {
                synchronized (lock) {
                    RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this.getActivity());
                    RtHeartrateGraphEntity rtHeartrateGraphEntity = rtHeartrateApp.getRtHeartrateGraphEntity();

                    if (rtHeartrateGraphEntity != null) {
                        rtHeatrateMeterGraph.initRtHeartRateGraph();
                        rtHeatrateMeterGraph.setGraphFirst(true);
                        clearRtHeatrateGraph();

                        onUpdateGraph(rtHeartrateGraphEntity);
                        onUpdateTimer();
                    }
                }
            }
        }
        else {
            // Fresh path: default to the stopped button text and stamp the stopwatch value.
            buttonTextID = R.string.cva025g_160;
            stopWatchValue = SystemClock.elapsedRealtime();

            // Restores from the bundle that onDestroyView wrote into the global SaveState.
            if (saveState.hasBundle(RtHeartrateFragment.class.getName()) && messages.isEmpty()) { // Not have a not restored message
                this.onHrViewStateRestored(saveState.getBundle(RtHeartrateFragment.class.getName()), true);
            }

            // If the app is not measuring, the UI is forced to stopped: the timer is reset,
            // placeholders are shown, and a session that was running becomes paused.
            if (!new RtHeartrateApp(this.getActivity()).isBeingMeasured()) {
                rtHeartRateView.resetTimer();

                textView = (TextView) aq.id(R.id.rt_hr_avg).getView();
                textView.setText("- - -");

                textView = (TextView) aq.id(R.id.rt_hr_cal).getView();
                textView.setText("- - -");

                if (isStart) {
                    isPause = true;
                }

                buttonTextID = R.string.cva025g_160;
                isStart = false;
                stopWatchButton.setText(buttonTextID);
                rtHeartRateView.setStop(!isStart);
            }
        }

        // Set again because either restore path may have changed buttonTextID.
        stopWatchButton.setText(buttonTextID);

        // Reopens the time-change dialog if it was open when the state was saved.
        if (openRealTimeTimeChangeAlert) {
            showRealTimeTimeChangeAlert();
        }

        return rootView;
    }

    /**
     * Converts dp to pixels by display density, truncating; for example 10 dp at density 2.0 gives
     * 20 px.
     */
    private int conversionDp(float dp) {
        return (int)(dp * Global.getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button toggles: stop while measuring, start otherwise.
        aq.id(R.id.stop_watch_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isStart) {
                    stopTimer();
                } else {
                    startTimer();
                }
            }
        });

        // no record mode && no measure
        if (WorkOutCheckHelper.workOutCheck() &&
                !new RtHeartrateApp(this.getActivity()).isBeingMeasured()) {

            // In no-record mode, measurement starts by itself whenever the app is not already
            // measuring.
            startTimer();
        }
    }

    @Override
    public void onPause() {
        // Child views pause before the base class does.
        rtHeartRateView.onPause();
        rtHeatrateMeterGraph.onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The time-change check runs before the child views resume, so any stop and redraw it does
        // comes first.
        checkRealTimeTimeChange();
        rtHeartRateView.onResume();
        rtHeatrateMeterGraph.onResume();
    }

    @Override
    public void onDestroyView() {
        // Writes the current state into the global SaveState bundle that onCreateView reads on the
        // next creation.
        Bundle bundle = Global.getSaveState().getBundle(RtHeartrateFragment.class.getName());
        this.onSaveInstanceState(bundle);
        super.onDestroyView();
    }

    /**
     * Clears any pending entity under lock so a stale graph from a previous session is not drawn,
     * then resets the timer, graphs and texts before asking the app to measure.
     */
    final void startTimer() {
        synchronized (lock) {
            graphEntity = null;
            updateGraphEntity = false;
        }

        buttonTextID = R.string.cva025g_170;

        // timer
        rtHeartRateView.reset();
        // The timer view is started from the current wall-clock time.
        rtHeartRateView.setStartTime(System.currentTimeMillis());
        rtHeartRateView.setUseTimer(true);
        isStart = true;
        isPause = false;

        // rtHeatrateGraph
        rtHeatrateMeterGraph.initRtHeartRateGraph();
        clearRtHeatrateGraph();

        TextView textView = (TextView) aq.id(R.id.rt_hr_avg).getView();
        // Values show 0 from the start of measurement instead of the placeholder.
        textView.setText(Integer.toString(0));

        textView = (TextView) aq.id(R.id.rt_hr_cal).getView();
        textView.setText(Integer.toString(0));

        // In no-record mode the app is started with a null date; otherwise with the timer view's
        // stop time as a Date.
        if (WorkOutCheckHelper.workOutCheck()) {
            new RtHeartrateApp(this.getActivity()).start(null);
        } else {
            new RtHeartrateApp(this.getActivity()).start(new Date(rtHeartRateView.getStopTime()));
        }

        stopWatchButton.setText(buttonTextID);
        rtHeartRateView.setStop(!isStart);
    }

    /**
     * Only a running measurement becomes paused; stopping when already stopped leaves isPause as
     * it was.
     */
    final void stopTimer() {
        if (isStart) {
            isPause = true;
        }

        buttonTextID = R.string.cva025g_160;
        isStart = false;

        new RtHeartrateApp(this.getActivity()).stop();

        stopWatchButton.setText(buttonTextID);
        rtHeartRateView.setStop(!isStart);
    }

    /**
     * Acts only when the device data service exists and the app reports that measurement stopped
     * because of a time change; otherwise it returns with nothing changed.
     */
    private void checkRealTimeTimeChange() {

        RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this.getActivity());

        if (RtHeartrateApp.getDeviceDataManagerService() == null) {
            return;
        }

        if (!rtHeartrateApp.isStopReasonTimeChange()) {
            return;
        }

        // Stops locally first so the button and timer show the stopped state before the graph is
        // redrawn.
        stopTimer();

        synchronized (lock) {

            if (!WorkOutCheckHelper.workOutCheck()) {
                RtHeartrateGraphEntity rtHeartrateGraphEntity = rtHeartrateApp.getRtHeartrateGraphEntity();
                if (rtHeartrateGraphEntity != null) {
                    rtHeatrateMeterGraph.initRtHeartRateGraph();
                    rtHeatrateMeterGraph.setGraphFirst(true);
                    clearRtHeatrateGraph();

                    onUpdateGraph(rtHeartrateGraphEntity);
                    onUpdateTimer();
                }

                // get Time Counter Time
                if (rtHeartrateApp.getRtHeartrateEndTime() >= 0
                        && rtHeartrateApp.getRtHeartrateStartTime() >= 0) {
                    // Start and end are in milliseconds, so the counter receives seconds; for
                    // example, end 125000 and start 5000 give 120.
                    rtHeartRateView.setTimeCounter((rtHeartrateApp.getRtHeartrateEndTime() - rtHeartrateApp.getRtHeartrateStartTime()) / 1000);
                }
            }
        }

        // The alert, like the redraw above, is skipped in no-record mode.
        if (!WorkOutCheckHelper.workOutCheck()) {
            showRealTimeTimeChangeAlert();
        }
    }

    private void showRealTimeTimeChangeAlert() {
        // Set before the dialog opens; the button, detail and cancel callbacks each clear it.
        openRealTimeTimeChangeAlert = true;
        DialogHelper.openCommonDialog(this.getActivity(),
                LocalError.REALTIME_TIME_CHANGE,
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(CommonDialog commonDialog, int actionIndex) {
                        openRealTimeTimeChangeAlert = false;
                    }

                    @Override
                    public void onDetailButtonClick(LocalError localError) {
                        openRealTimeTimeChangeAlert = false;
                    }

                    @Override
                    public void onCancel() {
                        openRealTimeTimeChangeAlert = false;
                    }
                });
    }

    // IRtHeartrateGraphListener
    @Override
    public void onUpdateGraph(RtHeartrateGraphEntity rtHeartrateGraphEntity) {
        // Only stores the entity and raises the flag; drawing happens in the next onUpdateTimer.
        LogUtils.d(LogUtils.m() + " : " + rtHeartrateGraphEntity.toString());

        synchronized (lock) {
            graphEntity = rtHeartrateGraphEntity;
            updateGraphEntity = true;
        }
    }

    // IRtHeartrateMeterListener
    @Override
    public void onUpdateMeter(RtHeartrateMeterEntity entity) {
        LogUtils.d(LogUtils.m() + " : " + entity.toString());
        // Marks the watchdog so its next run does not log.
        logTimerTask.receiveUpdateMeter();

        RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this.getActivity());

        // HRmax and HRrest are copied from the physical-fitness data, or set to null when none
        // exists, before the meter is drawn.
        RtHeartrateMeterEntity physicalFitness = rtHeartrateApp.getPhysicalFitness();
        if (physicalFitness != null) {
            entity.setHrMax(physicalFitness.getHrMax());
            entity.setHrRest(physicalFitness.getHrRest());
        } else {
            entity.setHrMax(null);
            entity.setHrRest(null);
        }

        // Updates can arrive before onCreateView has looked up the meter view, so the null check
        // is needed.
        if(rtHeatrateMeterGraph != null) {
            rtHeatrateMeterGraph.updateMeter(new RtHeartrateAdapter(entity), true);
        }

        // In no-record mode a meter update also starts measurement if the app is not measuring
        // yet.
        if (WorkOutCheckHelper.workOutCheck()) {
            RtHeartrateApp app = new RtHeartrateApp(this.getActivity());
            if (!app.isBeingMeasured()) {
                startTimer();
            }
        }
    }

    // IHeartrateTimerListener
    // timer change Listener - Update UI
    @Override
    public void onUpdateTimer() {
        synchronized (lock) {

            // Returns before touching views once the fragment is detached.
            if (getActivity() == null) {
                return;
            }

            Long aveHeartrate = null;
            Long calorieOut = null;
            if (graphEntity != null) {
                aveHeartrate = graphEntity.getAveHeartrate();
                calorieOut = graphEntity.getCalorieOut();
            }

            // Missing values are shown as 0, and calories are capped at 9999; for example 12000
            // shows as 9999.
            if (aveHeartrate == null) {
                aveHeartrate = (long) 0;
            }

            if (calorieOut == null) {
                calorieOut = (long) 0;
            }

            calorieOut = Math.min(calorieOut, 9999);

            aq.id(R.id.rt_hr_avg).text(Long.toString(aveHeartrate));
            aq.id(R.id.rt_hr_cal).text(Long.toString(calorieOut));

            // Texts refresh on every tick, but the graphs redraw only once per new entity.
            if (graphEntity == null || !updateGraphEntity) {
                return;
            }

            updateGraphEntity = false;

            // Null maximum or minimum is replaced by -1 before the entity goes to the meter graph.
            if (graphEntity.getMaxHeartrate() == null) {
                graphEntity.setMaxHeartrate((long) -1);
            }
            if (graphEntity.getMinHeartrate() == null) {
                graphEntity.setMinHeartrate((long) -1);
            }

            // Entries whose heart rate is null are set to null in the entity's own list, and a
            // parallel list of rates is built with null where there is no sample.
            List<WorkRtHeartRateEntity> workRtHeartRateEntityList = graphEntity.getHeartrateList();
            List<Long> rateEntities = new ArrayList<Long>();
            for (int i = 0; i < workRtHeartRateEntityList.size(); i++) {
                if (workRtHeartRateEntityList.get(i) != null) {
                    if (workRtHeartRateEntityList.get(i).getHeartRate() == null) {
                        workRtHeartRateEntityList.set(i, null);
                    }
                }

                if (workRtHeartRateEntityList.get(i) != null) {
                    rateEntities.add(workRtHeartRateEntityList.get(i).getHeartRate());
                } else {
                    rateEntities.add(null);
                }
            }

            rtHeatrateMeterGraph.setRtHeartrateGraphEntity(graphEntity, true);

            // The first draw after a clear sets the HR range and loads the whole list; later draws
            // append only the last sample.
            if (this.emptyRtHeatrateGraph) {
                emptyRtHeatrateGraph = false;

                RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this.getActivity());

                RtHeartrateMeterEntity physicalFitness = rtHeartrateApp.getPhysicalFitness();
                if (physicalFitness != null) {
                    rtHeatrateGraph.setHRRestAndHRMax(physicalFitness.getHrRest(), physicalFitness.getHrMax());
                }
                else {
                    // Same fallback range as clearRtHeatrateGraph when no physical-fitness data
                    // exists.
                    rtHeatrateGraph.setHRRestAndHRMax((long) 28, (long) 220);
                }

                // Pads at the front to at least 75 points so the samples sit at the right end; for
                // example 20 samples get 55 leading nulls.
                while(rateEntities.size() < 75) {
                    // insert start null data
                    rateEntities.add(0, null);
                }

                rtHeatrateGraph.setHeartRateList(rateEntities);
                Log.i("test", "=== heartrats size: " + rateEntities.size());
            } else {
                rtHeatrateGraph.add(rateEntities.get(rateEntities.size() - 1));
            }
        }
    }

    @Override
    public void onOverflow() {
        LogUtils.d(LogUtils.m());

        // Stops measurement, then draws the stored entity once, but only if no entity has been
        // received in this session.
        stopTimer();

        synchronized (lock) {
            if (graphEntity == null) {
                RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this.getActivity());
                RtHeartrateGraphEntity rtHeartrateGraphEntity = rtHeartrateApp.getRtHeartrateGraphEntity();

                if (rtHeartrateGraphEntity != null) {
                    rtHeatrateMeterGraph.initRtHeartRateGraph();
                    rtHeatrateMeterGraph.setGraphFirst(true);
                    clearRtHeatrateGraph();

                    onUpdateGraph(rtHeartrateGraphEntity);
                    onUpdateTimer();
                }
            }
        }
    }

    /**
     * Puts the line graph into its empty live state: data cleared, popup and touch disabled, fixed
     * x range and one value per plot, and marks it empty for onUpdateTimer.
     */
    private void clearRtHeatrateGraph() {
        emptyRtHeatrateGraph = true;
        rtHeatrateGraph.clear();
        rtHeatrateGraph.setHeartRatePopupEnabled(false);
        rtHeatrateGraph.setGraphXMax((long) 300, (long) -60);
        rtHeatrateGraph.setNumPerPlot(1);
        rtHeatrateGraph.setIgnoreTouch(true);

        RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(this.getActivity());

        RtHeartrateMeterEntity physicalFitness = rtHeartrateApp.getPhysicalFitness();
        if (physicalFitness != null) {
            // The range comes from the physical-fitness data when it exists; otherwise the
            // fallback of 28 and 220 is used.
            rtHeatrateGraph.setHRRestAndHRMax(physicalFitness.getHrRest(), physicalFitness.getHrMax());
            return;
        }

        rtHeatrateGraph.setHRRestAndHRMax((long) 28, (long) 220);
    }

    /**
     * True after each clear; the first onUpdateTimer draw afterwards loads the full list and then
     * sets it false.
     */
    private boolean emptyRtHeatrateGraph = true;
}
