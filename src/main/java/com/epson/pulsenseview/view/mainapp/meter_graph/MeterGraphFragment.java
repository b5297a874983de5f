/*
 * Drives the combined meter and graph screen by registering function groups and forwarding
 * lifecycle, layout-change and save/restore calls to those that implement the matching interfaces.
 * Refresh methods take the current entity from the MainActivity's SequenceController, hand it to
 * the meter, graph and detail groups, then run once-per-day target reached checks. Term, layout
 * type and meter type live in the shared MainFragmentContext, which, like the navibar fragment,
 * must be set before onCreateView. First boot and return from background chain a stale-data
 * confirmation to an information-modified check, and onDestroyView writes state into the global
 * SaveState for a later instance to restore.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.application.IHttpModifiedListener;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.meter.IRtHeartrateGraphListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateMeterListener;
import com.epson.pulsenseview.application.setting.SettingPrefApp;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.ChangeAppState;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IOnRestartListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.HttpModifiedResultEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.helper.TermSelectHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.graph.WellnessDataGraphView;
import com.epson.pulsenseview.view.mainapp.CalorieTargetReached;
import com.epson.pulsenseview.view.mainapp.ExerciseTargetReached;
import com.epson.pulsenseview.view.mainapp.IOnVisibilityChangeListener;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.mainapp.MainFragmentContext;
import com.epson.pulsenseview.view.mainapp.MeterNavibarFragment;
import com.epson.pulsenseview.view.mainapp.OrientationHelper;
import com.epson.pulsenseview.view.mainapp.ProgressBarCustomView;
import com.epson.pulsenseview.view.mainapp.StepTargetReached;
import com.epson.pulsenseview.view.mainapp.TouchEventHandler;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.DetailDataFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.GraphFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.IChangeLayoutType;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.IInstanceState;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.ILifecycle;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.MeterFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.MeterGraphFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.OperationGuideFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.OperationLayerFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.PeriodSelectorFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.RtHeartrateDrawerFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SequenceListenerFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SnsFunctionGroup;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController;
import com.epson.pulsenseview.view.meter.ICalendarSelectionListener;
import com.epson.pulsenseview.view.meter.IMeterSelectionListener;
import com.epson.pulsenseview.view.meter.MeterGroupView;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteException;

public class MeterGraphFragment
        extends BaseFragment
        implements IHttpModifiedListener,
        IRtHeartrateGraphListener,
        IRtHeartrateMeterListener,
        IOnRestartListener,
        WellnessDataGraphView.IGraphTouchEventListener,
        MainFragment.ISlideButtonListener,
        MeterNavibarFragment.INavibarBtnClickListener,
        DetailDataFunctionGroup.IDetailDataListener,
        OperationLayerFunctionGroup.IOperationBtnClickListener,
        PeriodSelectorFunctionGroup.IPeriodSelectorListener,
        RtHeartrateDrawerFunctionGroup.IRtHeartrateDrawerListener,
        ICalendarSelectionListener,
        IMeterSelectionListener,
        MeterGroupView.IMeterSingleTapListener {

    /**
     * Bound to this fragment's inflated view in onCreateView. Every view lookup in this class goes
     * through it, so it is null until then.
     */
    private AQuery aQuery;

    public AQuery getAQuery() {
        return aQuery;
    }


    /**
     * Sub fragment showing the real-time heart rate.
     */
    private RtHeartrateFragment meterSubGraphFragment;

    /**
     * Overlay views looked up in onCreateView. Each daily check hides the other two overlays
     * before possibly showing its own.
     */
    CalorieTargetReached calorieTargetReached;
    ExerciseTargetReached exerciseTargetReached;
    StepTargetReached stepTargetReached;

    /**
     * Shared context of the main screen.
     */
    MainFragmentContext mainFragmentContext = null;

    // Keys for saving and restoring the fragment state
    private static final String KEY_SAVE_CURRENT_LAYOUT_TYPE = "currantLayoutType";
    /**
     * Plain string keys shared by onSaveInstanceState and onViewStateRestoredFromOnCreateView.
     * Renaming one makes bundles saved under the old name, including the one kept in the global
     * SaveState, restore with missing values.
     */
    private static final String KEY_SAVE_TERM_GET_TODAY = "term.getToday()";
    private static final String KEY_SAVE_TERM_GET_TARGET = "term.getTarget()";
    private static final String KEY_SAVE_TERM_GET_TERM_TYPE = "term.getTermType()";
    private static final String KEY_SAVE_TERM_GET_IS_FIRST = "term.isFirst()";
    private static final String KEY_SAVE_CONTEXT_CURRANT_METER_OR_GRAPH_TYPE = "mainFragmentContext.getCurrantMeterOrGraphType()";
    private static final String KEY_SAVE_CONTEXT_CURRANT_METER_TYPE = "mainFragmentContext.getCurrantMeterType()";
    private static final String KEY_SAVE_CHANGE_ORIENTATION_DESTROY = "changeOrientationDestroy";
    private static final String KEY_SAVE_DIALOG_DATA_UPDATE = "dialog_data_update";
    private static final String KEY_SAVE_DIALOG_INFOMATION_UPDATE = "dialog_infomation_update";
    private static final String KEY_SAVE_TARGET_CALORIE = "save_target_calorie_long";
    private static final String KEY_SAVE_TARGET_EXERCISE = "save_target_exercise_long";
    private static final String KEY_SAVE_TARGET_STEP = "save_target_step_long";

    /**
     * Number of days after the last update before the data update confirmation is shown.
     */
    private static final int DATA_UPDATE_CONFIRM_DAY_COUNT = 15;

    /**
     * Maps the days type of the period selector to the term type.
     */
    private static final SparseIntArray DAYS_TYPE_TO_TERM_TYPE = new SparseIntArray() {{
        // Period selector days type to term type: days type 0 gives term type 1, 6 gives 7 and 30
        // gives 31. SparseIntArray.get returns 0 for any other key, so onChangeDaysType would then
        // set term type 0.
        put(0, 1);
        put(6, 7);
        put(30, 31);
    }};

    /**
     * Date format for save and restore.
     */
    private SimpleDateFormat saveDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Registered function groups.
     */
    private List<MeterGraphFunctionGroup> mFunctionGroupList = new ArrayList<>();

    /**
     * Must be set through setNavibarFragment before onCreateView, because initFragment registers
     * this fragment as its click listener without a null check. updateNavigationBar and
     * onChangeState tolerate null.
     */
    MeterNavibarFragment navibarFragment = null;

    /**
     * List of IStressGraphEventMarkerTapListener
     */
    private List<IStressGraphEventMarkerTapListener> eventMarkerTaplisteners = new ArrayList<>();

    /**
     * List of operation button click listeners
     */
    private List<OperationLayerFunctionGroup.IOperationBtnClickListener> operationBtnClickListeners = new ArrayList<>();

    /**
     * Whether the view was destroyed because of an orientation change.
     */
    private boolean changeOrientationDestroy = false;

    /**
     * Data update confirmation dialog
     */
    CommonDialog dialogDataUpdate = null;

    /**
     * Information update dialog
     */
    CommonDialog dialogInfoUpdate = null;

    /**
     * Looked up in initView and handed out by getUpdateButton. onClickOperationUpdate works on the
     * clicked view it receives, not on this field.
     */
    private UpdateButton updateButton;

    private ProgressBarCustomView progressBarUnderNavibar;

    /**
     * Gesture hooks installed into the TouchEventHandler singleton in onCreateView and removed in
     * onDestroyView. Drawer gestures require isScroll() and portrait, and OnClickStopper.lock
     * throttles repeated opens or closes.
     */
    private TouchEventHandler.IMainFragmentTouchListener mainFragmentTouchListener = new TouchEventHandler.IMainFragmentTouchListener() {
        @Override
        public void onSingleTapUp() {
            getFunctionGroup(OperationLayerFunctionGroup.class).toggleMode();
        }

        @Override
        public void onScrollTop() {
            if (!isScroll()) return;
            if (!ScreenOrientationHelper.isPortrait(getActivity())) return;
            if (getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).isOpen() && OnClickStopper.lock(this)) {
                getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).closeDrawer(true);
            }
        }

        @Override
        public void onScrollBottom() {
            if (!isScroll()) return;
            if (!ScreenOrientationHelper.isPortrait(getActivity())) return;
            // Portrait is already guaranteed above, so in the graph layout this branch returns.
            // Only the meter layout opens the drawer on onScrollBottom.
            if ("layout.graph".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
                if (ScreenOrientationHelper.isPortrait(getActivity())) return;
            } else if (!getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).isOpen() && OnClickStopper.lock(this)) {
                getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).openDrawer(true);
            }
        }
    };

    /**
     * Handed to SequenceListenerFunctionGroup and re-attached in initFragment to BLE enabling
     * dialogs that are already open. This way the result of enabling Bluetooth resumes the
     * sequence that asked for it.
     */
    private BleEnablingDialog.IBleEnablingListener bleEnablingListener = new BleEnablingDialog.IBleEnablingListener() {
        @Override
        public void onBleEnabling(final String tag) {
            // Start the matching sequence on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The restart tag starts the update sequence with true, as onRestart does. The
                    // button tag uses false, as the update button does.
                    if (SequenceController.TAG_BLE_ENABLING_DIALOG_UPDATE_RESTART.equals(tag)) {
                        ((MainActivity) getActivity()).getSequenceController().startUpdateSequence(true);
                    } else if (SequenceController.TAG_BLE_ENABLING_DIALOG_UPDATE_BUTTON.equals(tag)) {
                        ((MainActivity) getActivity()).getSequenceController().startUpdateSequence(false);
                    } else if (SequenceController.TAG_BLE_ENABLING_DIALOG_FIRST_BOOT.equals(tag)) {
                        // nothing to do
                    } else if (SequenceController.TAG_BLE_ENABLING_DIALOG_SCREEN_TRANSITION.equals(tag)) {
                        // nothing to do
                    }
                }
            });
        }

        @Override
        public void onBleEnablingCancel(String tag) {
        }
    };

    /**
     * Preloads the meter images into the MeterImageManager singleton with the global context, so
     * they are ready before any view of this fragment exists.
     */
    public MeterGraphFragment() {
        MeterImageManager.get().loadImages(Global.getContext());
    }

    public MeterNavibarFragment getNavibarFragment() {
        return navibarFragment;
    }

    public void setNavibarFragment(MeterNavibarFragment navibarFragment) {
        this.navibarFragment = navibarFragment;
    }

    /**
     * @return Fragment of RtHeartrateFragment
     */
    public RtHeartrateFragment getMeterSubGraphFragment() {
        return meterSubGraphFragment;
    }

    public MainFragmentContext getMainFragmentContext() {
        return mainFragmentContext;
    }

    public void setMainFragmentContext(MainFragmentContext mainFragmentContext) {
        this.mainFragmentContext = mainFragmentContext;
    }

    /**
     * Adds a function group to mFunctionGroupList.
     *
     * @param functionGroup Instance of the function group
     */
    private void addFunctionGroup(MeterGraphFunctionGroup functionGroup) {
        mFunctionGroupList.add(functionGroup);
    }

    /**
     * Adds an IStressGraphEventMarkerTapListener to eventMarkerTaplisteners.
     *
     * @param listener IStressGraphEventMarkerTapListener
     */
    public void addStressGraphEventMarkerTapListener(IStressGraphEventMarkerTapListener listener) {
        eventMarkerTaplisteners.add(listener);
    }

    /**
     * Returns the registered function group of the given class, or null.
     */
    public <T extends MeterGraphFunctionGroup > T getFunctionGroup(Class<T> classType) {
        // Linear scan in registration order that returns the first instance of the class. Before
        // intFunctionGroup runs, or for an unregistered class, it returns null, and callers here
        // use the result without a null check.
        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (classType.isInstance(functionGroup)) return classType.cast(functionGroup);
        }
        return null;
    }

    /**
     * The meter layout puts the navibar into meter state and any other layout into graph state,
     * both for the current term. Does nothing until a navibar is set.
     */
    public void updateNavigationBar() {
        if (navibarFragment == null) return;

        if ("layout.meter".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
            navibarFragment.changeMeterState(mainFragmentContext.getTermMeterGraph());
        } else {
            navibarFragment.changeGraphState(mainFragmentContext.getTermMeterGraph());
        }
    }

    /**
     * Full redraw of the meter, graph and detail groups from the controller's current entity. That
     * entity is also recorded as the displaying entity before the target checks run. With a null
     * entity nothing is drawn, but the timing lap is still logged.
     */
    public void refreshWellness(boolean animation) {
        WEDataEntity entity = ((MainActivity) getActivity()).getSequenceController().getEntity();
        if (entity != null) {
            SnsFunctionGroup.SnsButtonDisabler.getInstance().disable(1000L);
            ((MainActivity) getActivity()).getSequenceController().setDisplayingEntity(entity);
            getFunctionGroup(MeterFunctionGroup.class).refreshMeter(entity, animation);
            getFunctionGroup(GraphFunctionGroup.class).refreshGraph(entity, animation);
            getFunctionGroup(DetailDataFunctionGroup.class).refreshDetailData(entity, animation);
            targetReached(entity, animation);
        }
        TimeMeasurementHelper.lap("meter.sync", "refreshWellness end");
    }

    /**
     * Same as refreshWellness without the graph redraw. It still records the displaying entity and
     * runs the target checks.
     */
    public void refreshMeter(boolean animation) {
        WEDataEntity entity = ((MainActivity) getActivity()).getSequenceController().getEntity();
        if (entity != null) {
            SnsFunctionGroup.SnsButtonDisabler.getInstance().disable(1000L);
            ((MainActivity) getActivity()).getSequenceController().setDisplayingEntity(entity);
            getFunctionGroup(MeterFunctionGroup.class).refreshMeter(entity, animation);
            getFunctionGroup(DetailDataFunctionGroup.class).refreshDetailData(entity, animation);
            targetReached(entity, animation);
        }
        TimeMeasurementHelper.lap("meter.sync", "refreshMeter end");
    }

    /**
     * Last computed goal for each kind, -1 until a daily check runs. onSaveInstanceState saves
     * them only while an overlay is visible, so restore can redisplay that overlay without
     * recomputing it.
     */
    private Long calorieTargetLong = -1L;
    private Long exerciseTargetLong = -1L;
    private Long stepTargetLong = -1L;

    /**
     * Overlays apply only in portrait, only for daily entities, and only while the term's target
     * day equals today. A true isClose() on the context also stops the check. A non-daily entity
     * hides all three overlays, while a daily entity for a past day leaves them as they are.
     */
    public void targetReached(WEDataEntity entity, boolean isNeedAnim) {
        if (!ScreenOrientationHelper.isPortrait(getActivity())) return;

        if (entity instanceof WEDataDailyCalorieEntity || entity instanceof WEDataDailyExerciseEntity || entity instanceof WEDataDailyStepEntity) {
            String saveDate = DateTimeConvertHelper.getDbDateString(mainFragmentContext.getTermMeterGraph().getToday());
            if (mainFragmentContext.isClose()) {
                return;
            }
            if (mainFragmentContext.getTermMeterGraph().getToday().equals(mainFragmentContext.getTermMeterGraph().getTarget())) {
                if (entity instanceof WEDataDailyCalorieEntity) {
                    dailyCalorieTargetReach(saveDate, (WEDataDailyCalorieEntity) entity, isNeedAnim);
                } else if (entity instanceof WEDataDailyExerciseEntity) {
                    dailyExersiseTargetReach(saveDate, (WEDataDailyExerciseEntity) entity, isNeedAnim);
                } else if (entity instanceof WEDataDailyStepEntity) {
                    dailyStepTargetReach(saveDate, (WEDataDailyStepEntity) entity, isNeedAnim);
                }
            }
        } else {
            invisibleCalorieTargetReached();
            invisibleExerciseTargetReached();
            invisibleStepTargetReached();
        }
    }

    /**
     * The calorie goal comes from the first cached goal record, where a null calorie value counts
     * as 0. It falls back to the entity's target when the cache is empty or unreadable. Example:
     * goal 2000, resting 1500 plus active 600 gives 2100, so the overlay is set and today's date
     * is stored to block a second showing the same day.
     */
    private void dailyCalorieTargetReach(String saveDate, WEDataDailyCalorieEntity entity, boolean isNeedAnim) {
        invisibleExerciseTargetReached();
        invisibleStepTargetReached();

        // While the real-time heart rate drawer is open, the overlay is hidden and the stored day
        // cleared. Closing the drawer through onChangeState can then show it again today.
        if (!mainFragmentContext.isCloseRtHeartrate()) {
            calorieTargetReached.clearAnimation();
            calorieTargetReached.setVisibility(View.GONE);
            PermanentPreferencesUtils.remove("calorie_last_target_reach");
            return;
        }
        Date dateLay = DateTimeConvertHelper.getDateFromOriginalFormat(PermanentPreferencesUtils.getString("calorie_last_target_reach"));
        List<WorkGoalRecordEntity> workGoalEntity = databaseOpener();
        if (workGoalEntity != null && workGoalEntity.size() > 0) {
            calorieTargetLong = workGoalEntity.get(0).getCalorieOut() != null ? workGoalEntity.get(0).getCalorieOut().longValue() : 0L;
        } else {
            calorieTargetLong = entity.getDailyCalorieEntity().getTargetBurnCalorie();
        }
        // A zero, negative or missing goal never triggers the overlay.
        if (calorieTargetLong == null || calorieTargetLong <= 0) return;

        // Skips a day already shown: the stored date is compared by day with the term's today in
        // the default time zone.
        if (dateLay != null && DateTimeConvertHelper.isDayMatch(mainFragmentContext.getTermMeterGraph().getToday(), dateLay, TimeZone.getDefault())) {
            return;
        }
        Long targetLong = calorieTargetLong;
        if (targetLong == null || targetLong > entity.getDailyCalorieEntity().getRestingCalorieSum() + entity.getDailyCalorieEntity().getActiveCalorieSum()) {
            return;
        }

        calorieTargetReached.setTarget(calorieTargetLong, isNeedAnim);
        PermanentPreferencesUtils.setString("calorie_last_target_reach", saveDate);

        // setTarget decides the visibility. Only if it left the overlay showing is the context
        // flagged; restore and the orientation decision read that flag.
        if (calorieTargetReached.getVisibility() == View.VISIBLE) {
            mainFragmentContext.setOpenTargetReach(true);
            OrientationHelper.decideRequestedOrientation(mainFragmentContext, getActivity());
        }
    }

    /**
     * Mirrors the calorie check for exercise, taking zone duration from the cached goal record as
     * the goal.
     */
    private void dailyExersiseTargetReach(String saveDate, WEDataDailyExerciseEntity entity, boolean isNeedAnim) {
        invisibleCalorieTargetReached();
        invisibleStepTargetReached();

        if (!mainFragmentContext.isCloseRtHeartrate()) {
            exerciseTargetReached.clearAnimation();
            exerciseTargetReached.setVisibility(View.GONE);
            PermanentPreferencesUtils.remove("exercise_last_target_reach");
            return;
        }
        Date dateLay = DateTimeConvertHelper.getDateFromOriginalFormat(PermanentPreferencesUtils.getString("exercise_last_target_reach"));
        List<WorkGoalRecordEntity> workGoalEntity = databaseOpener();
        if (workGoalEntity != null && workGoalEntity.size() > 0) {
            exerciseTargetLong = workGoalEntity.get(0).getZoneDuration() != null ? workGoalEntity.get(0).getZoneDuration().longValue() : 0L;
        } else {
            exerciseTargetLong = entity.getDailyExerciseEntity().getTargetZoneDuration();
        }
        // Goals below 60 are ignored, since the comparison below works in whole units of 60 where
        // they would round to 0.
        if (exerciseTargetLong == null || exerciseTargetLong <= 59) return;

        if (dateLay != null && DateTimeConvertHelper.isDayMatch(mainFragmentContext.getTermMeterGraph().getToday(), dateLay, TimeZone.getDefault())) {
            return;
        }
        Long targetLong = exerciseTargetLong;
        // Each value is divided by 60 before comparing. Example: goal 1800 gives 30, zone 1500
        // gives 25 and above 330 gives 5. Since 30 is not greater than 25 plus 5, the goal counts
        // as reached.
        if (targetLong == null || targetLong / 60L > entity.getDailyExerciseEntity().getZoneDuration() / 60L + entity.getDailyExerciseEntity().getAboveDuration() / 60L) {
            return;
        }

        exerciseTargetReached.setTareget(exerciseTargetLong, isNeedAnim);
        PermanentPreferencesUtils.setString("exercise_last_target_reach", saveDate);

        if (exerciseTargetReached.getVisibility() == View.VISIBLE) {
            mainFragmentContext.setOpenTargetReach(true);
            OrientationHelper.decideRequestedOrientation(mainFragmentContext, getActivity());
        }
    }

    /**
     * Mirrors the calorie check for steps. The goal is reached once stepSum is at least the goal,
     * for example a goal of 8000 with 8000 steps.
     */
    private void dailyStepTargetReach(String saveDate, WEDataDailyStepEntity entity, boolean isNeedAnim) {
        invisibleCalorieTargetReached();
        invisibleExerciseTargetReached();

        if (!mainFragmentContext.isCloseRtHeartrate()) {
            stepTargetReached.clearAnimation();
            stepTargetReached.setVisibility(View.GONE);
            PermanentPreferencesUtils.remove("step_last_target_reach");
            return;
        }
        Date dateLay = DateTimeConvertHelper.getDateFromOriginalFormat(PermanentPreferencesUtils.getString("step_last_target_reach"));
        List<WorkGoalRecordEntity> workGoalEntity = databaseOpener();
        if (workGoalEntity != null && workGoalEntity.size() > 0) {
            stepTargetLong = workGoalEntity.get(0).getStep() != null ? workGoalEntity.get(0).getStep().longValue() : 0L;
        } else {
            stepTargetLong = entity.getDailyStepEntity().getTargetStep();
        }
        if (stepTargetLong == null || stepTargetLong <= 0) return;

        if (dateLay != null && DateTimeConvertHelper.isDayMatch(mainFragmentContext.getTermMeterGraph().getToday(), dateLay, TimeZone.getDefault())) {
            return;
        }
        Long targetLong = stepTargetLong;
        if (targetLong == null || targetLong > entity.getDailyStepEntity().getStepSum()) {
            return;
        }

        stepTargetReached.setTarget(stepTargetLong, isNeedAnim);
        PermanentPreferencesUtils.setString("step_last_target_reach", saveDate);

        if (stepTargetReached.getVisibility() == View.VISIBLE) {
            mainFragmentContext.setOpenTargetReach(true);
            OrientationHelper.decideRequestedOrientation(mainFragmentContext, getActivity());
        }
    }

    /**
     * Acts only when the overlay is visible, and removes its stored day so a later check the same
     * day can show it again. onCalendarSelect uses the three hide methods when leaving today.
     */
    private void invisibleCalorieTargetReached() {
        if (calorieTargetReached.getVisibility() == View.VISIBLE) {
            calorieTargetReached.clearAnimation();
            calorieTargetReached.setVisibility(View.GONE);
            PermanentPreferencesUtils.remove("calorie_last_target_reach");
        }
    }

    private void invisibleExerciseTargetReached() {
        if (exerciseTargetReached.getVisibility() == View.VISIBLE) {
            exerciseTargetReached.clearAnimation();
            exerciseTargetReached.setVisibility(View.GONE);
            PermanentPreferencesUtils.remove("exercise_last_target_reach");
        }
    }

    private void invisibleStepTargetReached() {
        if (stepTargetReached.getVisibility() == View.VISIBLE) {
            stepTargetReached.clearAnimation();
            stepTargetReached.setVisibility(View.GONE);
            PermanentPreferencesUtils.remove("step_last_target_reach");
        }
    }

    /**
     * Reads all cached goal records inside a transaction. Both SQLCipher and platform SQLite
     * exceptions are logged and yield null. The transaction is then not marked successful, so
     * endTransaction in finally ends it without committing, and callers fall back to the entity's
     * own target.
     */
    private List<WorkGoalRecordEntity> databaseOpener() {
        final Database db = Database.open(false);
        List<WorkGoalRecordEntity> entityList = null;

        db.beginTransaction();
        try {
            try {
                entityList = CacheGoalRecordModel.selectAll(db);
                db.setTransactionSuccessful();
            } catch (SQLiteException eSqlCipher) {
                LogUtils.d("目標キャッシュDB 取得失敗 " + eSqlCipher.toString());
            } catch (android.database.sqlite.SQLiteException eAndroid) {
                LogUtils.d("目標キャッシュDB 取得失敗 " + eAndroid.toString());
            }
        } finally {
            db.endTransaction();
        }
        return entityList;
    }

    /**
     * Graph-only redraw. Unlike the other refresh methods, it does not record the displaying
     * entity or run the target checks.
     */
    public void refreshGraph(boolean animation) {
        WEDataEntity entity = ((MainActivity) getActivity()).getSequenceController().getEntity();
        if (entity != null) {
            SnsFunctionGroup.SnsButtonDisabler.getInstance().disable(1000L);
            getFunctionGroup(GraphFunctionGroup.class).refreshGraph(entity, animation);
        }
        TimeMeasurementHelper.lap("meter.sync", "refreshGraph end");
    }


    /**
     * Switches between the meter layout and the graph layout.
     *
     * @param type    "layout.meter" for the meter, otherwise the graph
     * @param shouldAnimate animation
     */
    public void setLayoutType(String type, boolean shouldAnimate) {
        // Captured before the context changes, so the graph branch can tell a real switch from a
        // repeated call.
        final String oldLayoutType = mainFragmentContext.getCurrantMeterOrGraphType();

        // The meter layout always shows a one-day term on today: term type 1, first flag set,
        // target reset to today. This also discards any restored target day.
        if ("layout.meter".equals(type)) {
            mainFragmentContext.setCurrantMeterOrGraphType("layout.meter");
            mainFragmentContext.getTermMeterGraph().setTermType(1);
            mainFragmentContext.getTermMeterGraph().setFirst(true);
            mainFragmentContext.getTermMeterGraph().setTarget(mainFragmentContext.getTermMeterGraph().getToday());
            refreshMeter(shouldAnimate);
        } else {
            mainFragmentContext.setCurrantMeterOrGraphType("layout.graph");
            // The graph is drawn at once and the period selector reset to term type 1 only when
            // coming from another layout. A repeated call keeps the chosen period.
            if (!"layout.graph".equals(oldLayoutType)) {
                WEDataEntity entity = ((MainActivity) getActivity())
                        .getSequenceController().getEntity();
                if (entity != null) {
                    getFunctionGroup(GraphFunctionGroup.class).refreshGraph(entity, shouldAnimate);
                }
                getFunctionGroup(PeriodSelectorFunctionGroup.class).setTermType(1);
            }
            refreshWellness(shouldAnimate);
        }

        // Each group implementing IChangeLayoutType hears the final layout type, in registration
        // order.
        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (functionGroup instanceof IChangeLayoutType) {
                ((IChangeLayoutType) functionGroup).onChangeLayoutType(mainFragmentContext.getCurrantMeterOrGraphType(), shouldAnimate);
            }
        }

        OrientationHelper.decideRequestedOrientation(getMainFragmentContext(), getActivity());

        updateNavigationBar();

        // Re-enables meter touch, which onMeterSelectChange turns off while the detail data is
        // replaced.
        getFunctionGroup(MeterFunctionGroup.class).setTouchEnable(true);
    }

    /**
     * Switches the displayed meter.
     *
     * @param wellnessType meter type
     * @param shouldAnimate animation
     */
    public void setWellnessType(String wellnessType, boolean shouldAnimate) {
        // The type is stored in the context before the meter group switches, because
        // refreshWellness works from the context.
        mainFragmentContext.setCurrantMeterType(wellnessType);
        getFunctionGroup(MeterFunctionGroup.class).setCurrantMeter(wellnessType);
        refreshWellness(shouldAnimate);
    }

    /**
     * Moves the term to the current day if the date has changed.
     *
     * @return true if the date has changed
     */
    public boolean checkToday() {
        // Compares midnights. Example: the term's today is day 10 and the clock is on the evening
        // of day 11. The midnights differ and now is later, so the term moves to day 11 as a
        // one-day term. If the clock is earlier than the term's today, nothing changes.
        TermSelectHelper term = mainFragmentContext.getTermMeterGraph();

        final Date base = CalendarUtils.setMidnight(term.getToday()),
                now = CalendarUtils.setMidnight(new Date());
        final Date maxDate = term.getTermDate().getEnd(), minDate = term.getTermDate().getStart();
        final long maxMills = maxDate.getTime(), minMills = minDate.getTime();
        LogUtils.d("MeterGraphFragment#checkToday BEFORE："+term);

        if (CalendarUtils.equalDays(base, now) || !now.after(base)) {
            //If there is no reason for the date to change.
            return false;
        } else {
            //By changing the term setting, Update the date.
            term.setToday(now);
            term.setTermType(1);
            // The period selector switches to its day view so the UI matches term type 1.
            PeriodSelectorView periodSelectorView = (PeriodSelectorView) aQuery.id(R.id.meter_graph_period_selector).getView();
            periodSelectorView.toDay();
            term.setFirst(true);
            term.setTarget(term.getToday());
            updateNavigationBar();
            LogUtils.d("MeterGraphFragment#checkToday AFTER："+term);
            return true;
        }
    }

    /**
     * Initialization of UI
     *
     * @param savedInstanceState saved state of the fragment
     */
    private void initView(@Nullable Bundle savedInstanceState) {
        // Both views come from the inflated layout and are exposed through their getters.
        updateButton = (UpdateButton) aQuery.id(R.id.button_update).getView();
        progressBarUnderNavibar = (ProgressBarCustomView) aQuery.id(R.id.progress_under_navibar).getView();
    }

    /**
     * Initialization of Fragment
     *
     * @param savedInstanceState saved state of the fragment
     */
    private void initFragment(@Nullable Bundle savedInstanceState) {
        // The child fragment manager ties the heart rate fragment to this fragment's lifecycle.
        final FragmentManager supportFragmentManager = getChildFragmentManager();
        // A fresh create adds a new sub fragment. On recreation the child manager has already
        // restored one, and looking it up keeps that instance instead of replacing it.
        if (savedInstanceState == null) {
            meterSubGraphFragment = new RtHeartrateFragment();

            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.flContent0, meterSubGraphFragment);
            transaction.commit();
        } else {
            // Get from the FragmentManager if there is a fragment already.
            meterSubGraphFragment = (RtHeartrateFragment) supportFragmentManager.findFragmentById(R.id.flContent0);
        }
        navibarFragment.addClickListener(this);

        // Slide button events from a MainFragment parent lead to onChangeStateSlideButton. Other
        // parent types are not registered.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainFragment) {
            ((MainFragment) parentFragment).addSlideButtonListener(this);
        }

        // Add the listener to BLE enabling dialogs that are already shown.
        BleEnablingDialog restartBleEnablingDialog = BleEnablingDialog.findInstance(getActivity().getSupportFragmentManager(), SequenceController.TAG_BLE_ENABLING_DIALOG_UPDATE_RESTART);
        // findInstance returning null means no such dialog is open, and it is skipped.
        if (restartBleEnablingDialog != null) restartBleEnablingDialog.addListener(bleEnablingListener);
        BleEnablingDialog buttonBleEnablingDialog = BleEnablingDialog.findInstance(getActivity().getSupportFragmentManager(), SequenceController.TAG_BLE_ENABLING_DIALOG_UPDATE_BUTTON);
        if (buttonBleEnablingDialog != null) buttonBleEnablingDialog.addListener(bleEnablingListener);
    }


    /**
     * Adds the function groups and links their listeners to this fragment.
     */
    private void intFunctionGroup() {
        // Registration order fixes the order of lifecycle, layout-change and save calls.
        // getFunctionGroup returns the first match, so one instance per class is expected.
        addFunctionGroup(new MeterFunctionGroup(this));
        addFunctionGroup(new DetailDataFunctionGroup(this));
        addFunctionGroup(new RtHeartrateDrawerFunctionGroup(this));
        addFunctionGroup(new GraphFunctionGroup(this));
        addFunctionGroup(new PeriodSelectorFunctionGroup(this));
        addFunctionGroup(new SnsFunctionGroup(this));
        addFunctionGroup(new OperationLayerFunctionGroup(this));
        addFunctionGroup(new OperationGuideFunctionGroup(this));

        addFunctionGroup(new SequenceListenerFunctionGroup(this));

        //Each events are operated in the MeterGraphFragment side.
        getFunctionGroup(MeterFunctionGroup.class).addMeterSelectionListener(this);
        // Meter selection and single taps arrive at onMeterSelectChange and onMeterSingleTapUp in
        // this class.
        getFunctionGroup(MeterFunctionGroup.class).setSingleTapListener(this);

        getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).addRtHeartrateDrawerListener(this);

        getFunctionGroup(PeriodSelectorFunctionGroup.class).addPeriodSelectorListener(this);

        getFunctionGroup(DetailDataFunctionGroup.class).addDetailDataListener(this);

        getFunctionGroup(GraphFunctionGroup.class).addTouchEventListener(this);

        getFunctionGroup(OperationLayerFunctionGroup.class).addOperationBtnClickListener(this);

        // The same BLE enabling listener that initFragment attaches, so dialogs opened by the
        // sequence listener group resume the right sequence.
        getFunctionGroup(SequenceListenerFunctionGroup.class).setBleEnablingListener(bleEnablingListener);
    }

    /**
     * @return update button
     */
    public UpdateButton getUpdateButton() {
        return updateButton;
    }

    public ProgressBarCustomView getProgressBarUnderNavibar() {
        return progressBarUnderNavibar;
    }

    /**
     * Order matters. Views and overlays come first, then initView, initFragment and the function
     * groups. State restore follows because it needs the groups, then the start-up sequence, the
     * meter type and the orientation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meter_graph, container, false);
        aQuery = new AQuery(getActivity(), view);

        SaveState saveState = Global.getSaveState();

        calorieTargetReached = (CalorieTargetReached) aQuery.id(R.id.calorieTargetReached).getView();
        calorieTargetReached.setMainFragmentContext(mainFragmentContext);

        exerciseTargetReached = (ExerciseTargetReached) aQuery.id(R.id.exerciseTargetReached).getView();
        exerciseTargetReached.setMainFragmentContext(mainFragmentContext);

        stepTargetReached = (StepTargetReached) aQuery.id(R.id.stepTargetReached).getView();
        stepTargetReached.setMainFragmentContext(mainFragmentContext);

        // Shared by all three overlays. The navibar mask is removed when none is visible, and set
        // only when one is visible while both the calendar and input are closed.
        IOnVisibilityChangeListener listener = new IOnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (calorieTargetReached.getVisibility() != View.VISIBLE
                        && exerciseTargetReached.getVisibility() != View.VISIBLE
                        && stepTargetReached.getVisibility() != View.VISIBLE) {
                    navibarFragment.removerMask();
                } else if (mainFragmentContext.isCloseCalendar()
                        && mainFragmentContext.isCloseInput()) {
                    navibarFragment.setMask();
                } else {
                    navibarFragment.removerMask();
                }
            }
        };
        calorieTargetReached.setOnVisibilityChangeListener(listener);
        exerciseTargetReached.setOnVisibilityChangeListener(listener);
        stepTargetReached.setOnVisibilityChangeListener(listener);

        //Clear the setting prefs cache by initialize the setting state.
        SettingPrefApp.setPrefType(null);

        // Only logged. The BLE checks further down guard the actual calls.
        if (Global.getBle().getBleService() == null) {
            LogUtils.w("MeterGraphFragment#onCreateView : BleService Unbind.");
        }

        initView(savedInstanceState);
        initFragment(savedInstanceState);
        intFunctionGroup();

        // Restore prefers the framework bundle. Without one, it uses the bundle that onDestroyView
        // wrote into the global SaveState, so a fragment rebuilt without saved state still
        // restores.
        if(savedInstanceState != null){
            onViewStateRestoredFromOnCreateView(savedInstanceState);
        }else if(saveState.hasBundle(MeterGraphFragment.class.getName())){
            onViewStateRestoredFromOnCreateView(saveState.getBundle(MeterGraphFragment.class.getName()));
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addOnRestartListener(this);
        }

        // Fresh creation runs the start-up path. Recreation runs an update sequence unless the
        // view was destroyed by rotation, whose flag was restored just above.
        if (savedInstanceState == null) {

            // First boot means no state in the global SaveState, or a change.user.account
            // argument. getArguments() must be non-null here.
            boolean firstBoot = !(saveState.hasBundle(MeterGraphFragment.class.getName()));
            if(getArguments().containsKey(ChangeAppState.KEY_CHANGE_APP_STATE)){
                if(getArguments().getString(ChangeAppState.KEY_CHANGE_APP_STATE).equals("change.user.account")){
                    firstBoot = true;
                }
            }

            // Enable HRM service
            BleBinder ble = Global.getBle();
            // Heart rate is enabled only with a bound service, a paired wristband and Bluetooth
            // on.
            if (ble != null && ble.getBleService() != null &&
                    ble.isPairing() &&
                    ble.isBleEnabled()) {
                ble.enableHeartRate();
            }
            // The entity cache is reset before setLayoutType draws from it.
            if (firstBoot) {
                //First boot
                ((MainActivity) getActivity()).getSequenceController().initEntityCache();
            }
            setLayoutType("layout.graph", false);
            // First boot also opens the drawer and selects the exercise meter, which
            // setWellnessType applies below. The information check runs here only when no data
            // update dialog opened; otherwise it follows that dialog's OK or cancel.
            if (firstBoot) {
                FirmwareUpdateApp firmwareUpdateApp = new FirmwareUpdateApp(getActivity());
                firmwareUpdateApp.firmwareUpdateCheck();
                mainFragmentContext.setCurrantMeterType("meter.exercise");
                getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).openDrawer(false);
                //Ask for the data update first; otherwise request the information update.
                if (!logicDataUpdateConfirm(true)) {
                    logicHttpModified(true);
                }
            }

            ((MainActivity) getActivity()).getSequenceController().startScreenTransitionSequence(firstBoot);
        } else if (!changeOrientationDestroy) {
            ((MainActivity) getActivity()).getSequenceController().startUpdateSequence(true);
        }

        // Applies the meter type from restore or first boot and redraws with it.
        setWellnessType(mainFragmentContext.getCurrantMeterType(), false);

        // An open drawer pins the activity to portrait. Otherwise OrientationHelper decides from
        // the context.
        if(getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).isOpen()) {
            // The drawer is only shown in portrait.
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            OrientationHelper.decideRequestedOrientation(mainFragmentContext, activity);
        }

        //Set to send the measurement data.
        if(UploadService.getUploadService() != null) UploadService.getUploadService().setEnableSummaryReady(true);

        // The touch listener and target view are bound again on each view creation, and the
        // rotation flag is cleared after its use above.
        TouchEventHandler touchEventHandler = TouchEventHandler.get();
        touchEventHandler.setMainFragmentTouchListener(mainFragmentTouchListener);
        changeOrientationDestroy = false;

        TouchEventHandler.get().setOnTouchListener(aQuery.id(R.id.meter_graph_layout_body).getView());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (functionGroup instanceof ILifecycle) {
                ((ILifecycle) functionGroup).onStart();
            }
        }
    }

    /**
     * Groups resume before super.onResume, and in onPause they pause before super.onPause.
     */
    @Override
    public void onResume() {
        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (functionGroup instanceof ILifecycle) {
                ((ILifecycle) functionGroup).onResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (functionGroup instanceof ILifecycle) {
                ((ILifecycle) functionGroup).onPause();
            }
        }
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();

        //Set to display the orientation.
        OrientationHelper.decideRequestedOrientation(mainFragmentContext, activity);

        //Remove the restart listener.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).removeOnRestartListener(this);
        }

        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (functionGroup instanceof ILifecycle) {
                ((ILifecycle) functionGroup).onDestroyView();
            }
        }

        TouchEventHandler touchEventHandler = TouchEventHandler.get();
        touchEventHandler.removeMainFragmentTouchListener();

        // Also writes the state into the global SaveState bundle, so a replacement fragment
        // without a framework bundle can restore it in onCreateView. This recomputes
        // changeOrientationDestroy as well.
        onSaveInstanceState(Global.getSaveState().getBundle(MeterGraphFragment.class.getName()));
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Detection change display orientation.
        changeOrientationDestroy = (getActivity().getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) != 0;

        /** Save the state of each function group implementing IInstanceState */
        for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
            if (functionGroup instanceof IInstanceState) {
                // Each IInstanceState group is stored under its class name, which restore uses to
                // hand the bundle back.
                outState.putBundle(functionGroup.getClass().getName(), functionGroup.onCreateInstanceState());
            }
        }
        //Save the context of overall view.
        outState.putString(KEY_SAVE_CURRENT_LAYOUT_TYPE, mainFragmentContext.getCurrantMeterOrGraphType());
        // Dates are kept as yyyyMMdd, so the time of day is dropped. A target at 15:30 restores as
        // midnight of the same day.
        outState.putString(KEY_SAVE_TERM_GET_TODAY, saveDateFormat.format(mainFragmentContext.getTermMeterGraph().getToday()));
        outState.putString(KEY_SAVE_TERM_GET_TARGET, saveDateFormat.format(mainFragmentContext.getTermMeterGraph().getTarget()));
        outState.putInt(KEY_SAVE_TERM_GET_TERM_TYPE, mainFragmentContext.getTermMeterGraph().getTermType());
        outState.putBoolean(KEY_SAVE_TERM_GET_IS_FIRST, mainFragmentContext.getTermMeterGraph().isFirst());
        outState.putString(KEY_SAVE_CONTEXT_CURRANT_METER_OR_GRAPH_TYPE, mainFragmentContext.getCurrantMeterOrGraphType());
        outState.putString(KEY_SAVE_CONTEXT_CURRANT_METER_TYPE, mainFragmentContext.getCurrantMeterType());
        // Lets the recreated fragment skip the update sequence after a rotation.
        outState.putBoolean(KEY_SAVE_CHANGE_ORIENTATION_DESTROY, changeOrientationDestroy);
        // Only whether each dialog was open is saved. Restore reopens it from that flag.
        outState.putBoolean(KEY_SAVE_DIALOG_DATA_UPDATE, (dialogDataUpdate != null));
        outState.putBoolean(KEY_SAVE_DIALOG_INFOMATION_UPDATE, (dialogInfoUpdate != null));

        // Goals are saved only while an overlay is showing. Otherwise the keys are absent and read
        // back as 0, which restore ignores.
        if(calorieTargetReached.getVisibility() == View.VISIBLE || exerciseTargetReached.getVisibility() == View.VISIBLE || stepTargetReached.getVisibility() == View.VISIBLE){
            outState.putLong(KEY_SAVE_TARGET_CALORIE,calorieTargetLong);
            outState.putLong(KEY_SAVE_TARGET_EXERCISE,exerciseTargetLong);
            outState.putLong(KEY_SAVE_TARGET_STEP,stepTargetLong);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Restores the context of the entire view.
     *
     * @param savedInstanceState saved state, or null
     */
    public void onViewStateRestoredFromOnCreateView(Bundle savedInstanceState) {
        // A parse error prints the stack trace, and the setters after the failing line in this try
        // block are skipped.
        if (savedInstanceState != null) {
            LogUtils.d("MeterGraphFragment#onViewStateRestored");
            //Restore the context of overall view.
            mainFragmentContext.setCurrantMeterOrGraphType(savedInstanceState.getString(KEY_SAVE_CURRENT_LAYOUT_TYPE));
            try {
                mainFragmentContext.getTermMeterGraph().setToday(saveDateFormat.parse(savedInstanceState.getString(KEY_SAVE_TERM_GET_TODAY)));
                mainFragmentContext.getTermMeterGraph().setTarget(saveDateFormat.parse(savedInstanceState.getString(KEY_SAVE_TERM_GET_TARGET)));
                mainFragmentContext.getTermMeterGraph().setTermType(savedInstanceState.getInt(KEY_SAVE_TERM_GET_TERM_TYPE));
                mainFragmentContext.getTermMeterGraph().setFirst(savedInstanceState.getBoolean(KEY_SAVE_TERM_GET_IS_FIRST));
                mainFragmentContext.setCurrantMeterOrGraphType(savedInstanceState.getString(KEY_SAVE_CONTEXT_CURRANT_METER_OR_GRAPH_TYPE));
                mainFragmentContext.setCurrantMeterType(savedInstanceState.getString(KEY_SAVE_CONTEXT_CURRANT_METER_TYPE));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Groups restore before setLayoutType, so layout-change callbacks see their restored
            // state.
            for (MeterGraphFunctionGroup functionGroup : mFunctionGroupList) {
                if (functionGroup instanceof IInstanceState) {
                    ((IInstanceState) functionGroup).onRestoreInstanceState(savedInstanceState.getBundle(functionGroup.getClass().getName()));
                }
            }

            //Restore the layout.
            final String lastLayout = mainFragmentContext.getCurrantMeterOrGraphType();
            // Reapplies the layout. The meter layout returns the term to today. The graph layout
            // keeps the restored term, because the stored type already equals "layout.graph" and
            // the term type reset is skipped.
            if ("layout.meter".equals(lastLayout)) {
                setLayoutType("layout.meter", false);
            } else {
                setLayoutType("layout.graph", false);
            }
            changeOrientationDestroy = savedInstanceState.getBoolean(KEY_SAVE_CHANGE_ORIENTATION_DESTROY);
            //Restore the data update dialog.
            if (savedInstanceState.getBoolean(KEY_SAVE_DIALOG_DATA_UPDATE)) {
                // The data update dialog wins if both were flagged. It reopens with false, so its
                // OK or cancel runs the information check with false, as on restart.
                openDataUpdateDialog(false);
            } else if (savedInstanceState.getBoolean(KEY_SAVE_DIALOG_INFOMATION_UPDATE)) {
                openInfomationUpdateDialog();
            }

            // Only the overlay matching the current meter type is redisplayed, without animation.
            // Its key is removed so a reused SaveState bundle does not show it again.
            if(mainFragmentContext.isOpenTargetReach()){
                if(mainFragmentContext.getCurrantMeterType().equals("meter.calorie")&& savedInstanceState.getLong(KEY_SAVE_TARGET_CALORIE)>0){
                    calorieTargetReached.setTarget(savedInstanceState.getLong(KEY_SAVE_TARGET_CALORIE),false);
                    savedInstanceState.remove(KEY_SAVE_TARGET_CALORIE);
                }else if(mainFragmentContext.getCurrantMeterType().equals("meter.exercise") && savedInstanceState.getLong(KEY_SAVE_TARGET_EXERCISE)>0){
                    exerciseTargetReached.setTareget(savedInstanceState.getLong(KEY_SAVE_TARGET_EXERCISE),false);
                    savedInstanceState.remove(KEY_SAVE_TARGET_EXERCISE);
                }else if (mainFragmentContext.getCurrantMeterType().equals("meter.step") && savedInstanceState.getLong(KEY_SAVE_TARGET_STEP)>0){
                    stepTargetReached.setTarget(savedInstanceState.getLong(KEY_SAVE_TARGET_STEP),false);
                    savedInstanceState.remove(KEY_SAVE_TARGET_STEP);
                }
            }
        }

        // Redraws the meter with every cached entity, whether or not a bundle was given. Null
        // entries are skipped.
        for(WEDataEntity entity : ((MainActivity) getActivity()).getSequenceController().getEntitis()){
            if(entity!=null){
                getFunctionGroup(MeterFunctionGroup.class).refreshMeter(entity,false);
            }
        }

        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Toggles between the meter layout and the graph layout.
     */
    public void toggleLayoutType() {
        // OnClickStopper.lock refuses while a previous click holds the lock, so a double tap
        // toggles once.
        if (!OnClickStopper.lock(this)) return;
        if ("layout.meter".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
            setLayoutType("layout.graph", true);
        } else {
            setLayoutType("layout.meter", true);
        }
    }

    /**
     * Drawer gestures are allowed only when the calendar, input and event marker are all closed.
     */
    final boolean isScroll() {
        return mainFragmentContext.isCloseCalendar()
                && mainFragmentContext.isCloseInput()
                && mainFragmentContext.isCloseEventMarker();
    }

    /**
     * Called when the app returns from the background.
     */
    @Override
    public void onRestart() {
        ((MainActivity) getActivity()).getSequenceController().startUpdateSequence(true);
        //When returning from the background, check whether to implement Info update.
        if (!logicDataUpdateConfirm(false)) {
            // Not a first open, so each dialog is limited to once a day.
            logicHttpModified(false);
        }
    }

    @Override //IMeterSelectionListener
    public void onMeterSelectChange(String wellnessType) {
        // Reselecting the current type does nothing. Meter touch stays disabled until
        // onDetailDataReplaceFinished re-enables it.
        if (!mainFragmentContext.getCurrantMeterType().equals(wellnessType)) {
            mainFragmentContext.setCurrantMeterType(wellnessType);
            getFunctionGroup(MeterFunctionGroup.class).setTouchEnable(false);
            refreshWellness(true);
            getFunctionGroup(OperationLayerFunctionGroup.class).immersiveMode(true);
        }
    }

    @Override //IDetailDataListener
    public void onDetailDataReplaceFinished() {
        // Pairs with onMeterSelectChange to re-enable touch once the detail data replacement ends.
        getFunctionGroup(MeterFunctionGroup.class).setTouchEnable(true);
    }


    @Override //Listener of IRtHeartrateDrawerListener
    public void onChangeState(boolean isOpenRtHeartrate, boolean isCalendar) {

        // An open drawer puts the navibar into heart rate state. On close, the navibar restores a
        // backed-up state if there is one, else it is rebuilt from the layout.
        if (navibarFragment != null) {
            if (isOpenRtHeartrate) {
                navibarFragment.changeRtHeartrateState();
            } else {
                if (navibarFragment.isBackupMeterGraphState()) {
                    navibarFragment.changeRestoreState();
                } else {
                    updateNavigationBar();
                }
            }
        }

        // Closing the drawer re-runs the target checks with animation, since those checks hide
        // overlays while the drawer is open. A close caused by the calendar skips them.
        if (!isOpenRtHeartrate) {
            WEDataEntity entity = ((MainActivity) getActivity()).getSequenceController().getEntity();
            if (entity != null) {
                if (isCalendar) return;

                targetReached(entity, true);
            }
        }
    }

    @Override //Listener of IPeriodSelectorListener
    public void onChangeDaysType(int daysType) {
        // Example: daysType 30 sets term type 31. The navibar and a change-term sequence then
        // follow the new term.
        mainFragmentContext.getTermMeterGraph().setTermType(DAYS_TYPE_TO_TERM_TYPE.get(daysType));
        updateNavigationBar();
        ((MainActivity) getActivity()).getSequenceController().startChangeTermSequence();

        //Release immersive mode.
        OperationLayerFunctionGroup operationFunctionGroup
                = getFunctionGroup(OperationLayerFunctionGroup.class);
        operationFunctionGroup.immersiveMode(true);
    }

    @Override //Listener of IPeriodSelectorListener
    public void onArrowLeftClick() {
        // isPrev and isNext bound the term. At the limit the arrow does nothing.
        if (mainFragmentContext.getTermMeterGraph().isPrev()) {
            mainFragmentContext.getTermMeterGraph().prev();
            updateNavigationBar();
            ((MainActivity) getActivity()).getSequenceController().startChangeTermSequence();
        }
    }

    @Override //IPeriodSelectorListener
    public void onArrowRightClick() {
        if (mainFragmentContext.getTermMeterGraph().isNext()) {
            mainFragmentContext.getTermMeterGraph().next();
            updateNavigationBar();
            ((MainActivity) getActivity()).getSequenceController().startChangeTermSequence();
        }
    }

    /**
     * Show a dialog to pick a date.
     */
    @Override //IPeriodSelectorListener
    public void onTermLongTap() {
        final TermSelectHelper termMeterGraph = mainFragmentContext.getTermMeterGraph();

        CalendarUtils calendarUtils = new CalendarUtils(termMeterGraph.getTarget());

        // CalendarUtils months are 1-based and DatePicker months 0-based. March is 3 here and
        // passed as 2, and a picked 2 becomes 3 again in onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),

                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        CalendarUtils calendarUtils = new CalendarUtils()
                                .setYear(year).setMonth(monthOfYear + 1).setDayOfMonth(dayOfMonth).setMidnight();
                        // Same steps as onCalendarSelect: first flag cleared, target set, navibar
                        // updated, then a change-term sequence.
                        termMeterGraph.setFirst(false);
                        termMeterGraph.setTarget(calendarUtils.getTime());
                        updateNavigationBar();
                        ((MainActivity) getActivity()).getSequenceController().startChangeTermSequence();
                    }
                },
                calendarUtils.getYear(), calendarUtils.getMonth() - 1, calendarUtils.getDayOfMonth());
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setSpinnersShown(false);
        datePicker.setCalendarViewShown(true);
        // The picker is limited to the term's min and max days.
        datePicker.setMinDate(termMeterGraph.getMinDay().getTime());
        datePicker.setMaxDate(termMeterGraph.getMaxDay().getTime());
        dialog.show();
    }

    /**
     * Tapping the mask resets every overlay that is visible.
     */
    @Override
    public void onTargetReachedMaskTap() {
        if (calorieTargetReached.getVisibility() == View.VISIBLE) {
            calorieTargetReached.resetView();
        }
        if (exerciseTargetReached.getVisibility() == View.VISIBLE) {
            exerciseTargetReached.resetView();
        }
        if (stepTargetReached.getVisibility() == View.VISIBLE) {
            stepTargetReached.resetView();
        }
    }

    /**
     * @param entity RtHeartrateGraphEntity
     */
    @Override
    public void onUpdateGraph(RtHeartrateGraphEntity entity) {
        // The instanceof check also skips a null sub fragment before initFragment has run.
        if (meterSubGraphFragment instanceof IRtHeartrateGraphListener) {
            meterSubGraphFragment.onUpdateGraph(entity);
        }
    }

    /**
     * @param entity RtHeartrateMeterEntity
     */
    @Override
    public void onUpdateMeter(RtHeartrateMeterEntity entity) {
        if (meterSubGraphFragment instanceof IRtHeartrateMeterListener) {
            meterSubGraphFragment.onUpdateMeter(entity);
        }
    }

    @Override //IGraphTouchEventListener
    public void onGraphSwipeLeft() {
        // Swiping left moves to the next term, swiping right to the previous one.
        onArrowRightClick();
    }

    @Override //IGraphTouchEventListener
    public void onGraphSwipeRight() {
        onArrowLeftClick();
    }

    /**
     * @see IStressGraphEventMarkerTapListener#onGraphTapEventMarker(String, String)
     */
    @Override
    public void onGraphTapEventMarker(String startTime, String endTime) {
        // Event marker taps go to every registered listener in registration order.
        for (IStressGraphEventMarkerTapListener listener : eventMarkerTaplisteners) {
            listener.onGraphTapEventMarker(startTime, endTime);
        }
    }

    @Override
    public void onClickOperationUpdate(View view) {
        // The icon acts as a state. An error icon is cleared by the first tap without updating,
        // UPDATE ignores the tap, and NORMAL or any other icon starts a manual update sequence
        // with false.
        if (view instanceof UpdateButton) {
            UpdateButton updateButton = (UpdateButton) view;
            switch (updateButton.getIcon()) {
                case WEB_ERROR:
                case BLE_ERROR:
                    updateButton.setIcon(UpdateButton.Icon.NORMAL);
                    break;
                case UPDATE:
                    break;
                case NORMAL:
                default:
                    ((MainActivity) getActivity()).getSequenceController().startUpdateSequence(false);
                    break;
            }
        }

        // Listeners hear the click whatever the icon or view type.
        for (OperationLayerFunctionGroup.IOperationBtnClickListener listener : operationBtnClickListeners) {
            listener.onClickOperationUpdate(view);
        }
    }

    @Override
    public void onClickOperationSns(View view) {
        SnsFunctionGroup sns = getFunctionGroup(SnsFunctionGroup.class);
        sns.openSnsSelectDialog();
        for (OperationLayerFunctionGroup.IOperationBtnClickListener listener : operationBtnClickListeners) {
            listener.onClickOperationSns(view);
        }
    }

    @Override
    public void onClickOperationInput(View view) {
        for (OperationLayerFunctionGroup.IOperationBtnClickListener listener : operationBtnClickListeners) {
            listener.onClickOperationInput(view);
        }
    }

    @Override
    public void onClickOperationRealTimeHR(View view) {
        // In landscape these button handlers return before forwarding, so the listeners are not
        // told either.
        if (!ScreenOrientationHelper.isPortrait(getActivity())) return;
        if (!getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).isOpen() && OnClickStopper.lock(this)) {
            getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).openDrawer(true);
        }
        for (OperationLayerFunctionGroup.IOperationBtnClickListener listener : operationBtnClickListeners) {
            listener.onClickOperationRealTimeHR(view);
        }
    }

    @Override
    public void onClickOperationMeter(View view) {
        if (!ScreenOrientationHelper.isPortrait(getActivity())) return;
        // In the graph layout the meter button switches to the meter. In the meter layout it
        // closes an open drawer.
        if ("layout.graph".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
            if ("layout.graph".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
                toggleLayoutType();
            }
        } else {
            if (getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).isOpen() && OnClickStopper.lock(this)) {
                getFunctionGroup(RtHeartrateDrawerFunctionGroup.class).closeDrawer(true);
            }
        }
        for (OperationLayerFunctionGroup.IOperationBtnClickListener listener : operationBtnClickListeners) {
            listener.onClickOperationMeter(view);
        }
    }

    @Override
    public void onClickOperationMeterGraph(View view) {
        if (!ScreenOrientationHelper.isPortrait(getActivity())) return;
        // Only the meter layout reacts, switching to the graph. In the graph layout only the
        // listeners hear the click.
        if ("layout.meter".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
            if ("layout.meter".equals(mainFragmentContext.getCurrantMeterOrGraphType())) {
                toggleLayoutType();
            }
        }
        for (OperationLayerFunctionGroup.IOperationBtnClickListener listener : operationBtnClickListeners) {
            listener.onClickOperationMeterGraph(view);
        }
    }

    /**
     * Listeners are called after this fragment's own handling of each operation button.
     */
    public void addOperationBtnClickListener(OperationLayerFunctionGroup.IOperationBtnClickListener listener) {
        operationBtnClickListeners.add(listener);
    }

    /**
     * Moves the term to the selected date, not later than today.
     */
    @Override
    public void onCalendarSelect(String date) {

        // Clamps to today. Example: today is day 10 and the calendar returns day 12, so day 10 is
        // used. Any day other than today hides the overlays, which apply to today only.
        final Date server = DateTimeConvertHelper.getDateFromOriginalFormat(date);
        final Date today
                = CalendarUtils.setMidnight(mainFragmentContext.getTermMeterGraph().getToday());
        final Date newDate = today.before(server) ? today : server;
        if (!CalendarUtils.equalDays(newDate, mainFragmentContext.getTermMeterGraph().getToday())) {
            invisibleCalorieTargetReached();
            invisibleExerciseTargetReached();
            invisibleStepTargetReached();
        }
        mainFragmentContext.getTermMeterGraph().setTarget(newDate);
        mainFragmentContext.getTermMeterGraph().setFirst(false);
        updateNavigationBar();
        ((MainActivity) getActivity()).getSequenceController().startChangeTermSequence();
    }


    @Override
    public void onChangeStateSlideButton(boolean isOpen) {
        // Closing the slide panel starts the return-input sequence. Opening needs no action here.
        if (!isOpen) {
            ((MainActivity) getActivity()).getSequenceController().startReturnInputSequence();
        }
    }

    /**
     * Asks the parent MainFragment to update the setting base.
     */
    public void updateSettingBase() {
        // Throws BadLogicException when the parent is not a MainFragment.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainFragment) {
            ((MainFragment) parentFragment).updateSettingBase();
        } else {
            throw new BadLogicException("MainFragment not found.");
        }
    }

    /**
     * Refreshes the navibar badge, then the parent's setting base. InfomationUpdateDialogListener
     * calls it after the OK button.
     */
    final void updateNewIcon() {
        //Reflect the display on MeterNavibarFragment.
        getNavibarFragment().updateNewIcon();
        updateSettingBase();
    }

    /**
     * Opens the data update confirmation when the last update is too old.
     *
     * @return true if the dialog is open
     */
    private boolean logicDataUpdateConfirm(boolean isFirstOpen) {
        //If the data update dialog is already open, ignore and end the process.
        if (dialogDataUpdate != null) return true;

        // Decides in steps. An open dialog counts as shown. Then the last update must be older
        // than 15 days, then the once-a-day limit applies unless this is the first open, then a
        // paired wristband is required. A missing or unreadable last_update shows nothing.
        final String LastUpdateStr = PermanentPreferencesUtils.getString("last_update");
        //Time of last update of database
        final Date lastDatabaseUpdate = DateTimeConvertHelper.makeDateObject(LastUpdateStr);
        //Time of 15days ago
        final Calendar calendar = Calendar.getInstance();
        // Example: at noon on day 30, baseTime is noon on day 15. A last update on day 14 is
        // before it and goes on; one on day 16 stops at the next check.
        calendar.add(Calendar.DATE, -DATA_UPDATE_CONFIRM_DAY_COUNT);
        final Date baseTime = calendar.getTime();
        //If the last database update was more than 15 days ago
        if (lastDatabaseUpdate == null || !lastDatabaseUpdate.before(baseTime)) {
            return false;
        }
        final String ConfirmedStr = PreferencesUtils.getString("data_update_confirmed");
        //When the updating dialog is confirmed to be opened last time.
        final Date lastDialog = DateTimeConvertHelper.makeDateObject(ConfirmedStr);
        //Open dialog when first time for today
        if (!isFirstOpen && lastDialog != null && DateTimeConvertHelper.isDayMatch(lastDialog, new Date())) {
            // data_update_confirmed is written each time the dialog is shown, which drives this
            // daily limit.
            return false;
        }
        BleBinder ble = Global.getBle();
        if (ble.getBleService() == null || !ble.isPairing()) {
            //No dialog will be displayed if a wristband is not paired.
            return false;
        }
        // Once this point is reached, true is returned even when openDataUpdateDialog shows
        // nothing because the activity is finishing or the settings menu is open. The caller then
        // skips the information check.
        openDataUpdateDialog(isFirstOpen);
        return true;
    }

    /**
     * Records the time the dialog was shown, which logicDataUpdateConfirm reads for its once-a-day
     * limit.
     */
    private void openDataUpdateDialog(final boolean isFirstOpen) {


        // Requires a live activity and no dialog already open. The dialog is shown only when
        // mainFragmentContext.isClose() is false, i.e. the settings menu is not open.
        FragmentActivity activity = getActivity();
        if (activity != null
                && !activity.isFinishing() && !activity.isDestroyed()
                && dialogDataUpdate == null) {
            if (!mainFragmentContext.isClose()) {
                dialogDataUpdate = DialogHelper.openDataUpdateConfirm(activity, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDetailButtonClick(LocalError localError) {
                        dialogDataUpdate = null;
                    }

                    @Override
                    public void onCancel() {
                        // Cancel still runs the information check, like OK.
                        logicHttpModified(isFirstOpen);
                        dialogDataUpdate = null;
                    }

                    @Override
                    public void onButtonClick(@NonNull CommonDialog dialog, int which) {
                        // OK runs the information check. The detail button opens the help page
                        // instead and does not run it.
                        if (which == dialog.getOkButtonId()) {
                            //Request if there is modifications to info.
                            logicHttpModified(isFirstOpen);
                        } else if (which == dialog.getDetailButtonId()) {
                            //Open the help page
                            Uri uri = Uri.parse(HelpUrl.getHelpLastUpdateURL());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            dialog.getContext().startActivity(intent);
                        }
                        // Cleared on every button, so the next logicDataUpdateConfirm can open a
                        // new dialog and onSaveInstanceState records it as closed.
                        dialogDataUpdate = null;
                    }
                }, false);

                //Save the viewing time of Dialog.
                PreferencesUtils.setString("data_update_confirmed",
                        DateTimeConvertHelper.getDbDateTimeString(new Date()));
            }
        }
    }

    /**
     * Requests whether the information has been modified.
     */
    final void logicHttpModified(boolean isFirstOpen) {
        // Asks the server whether the information changed, passing isFirstOpen through to
        // HttpModified.
        HttpModified httpModified = new HttpModified(getActivity());
        httpModified.requestIfModifiedSince(new HttpModified.IHttpModifiedResult() {
            @Override
            public void onResponse(HttpModifiedResultEntity entity) {
                LogUtils.f("MainActivity#onRestart Infomation isModified = " + entity.isModified());
                // On a change, the information is marked unbrowsed and its last update stored,
                // parsed from an HTTP-style date in Locale.US.
                if (entity.isModified()) {
                    // Save the information flag to preference.
                    HttpModified.setLastUpdateInfomationBrowsed(false);
                    HttpModified.setLastUpdateInfomationLastupdate(
                            DateTimeConvertHelper.makeDateObjectIgnoreTimeZoneForInfomationModified(
                                    DateTimeConvertHelper.parseDate(entity.getLastUpdate(),
                                            "E, dd MMM yyyy HH:mm:ss zzz",
                                            Locale.US)));
                }
                // The badge check runs whether or not the information changed.
                onUpdateBadge(entity);
            }
        }, isFirstOpen);
    }

    /**
     * Opens the information update dialog unless it was already shown today.
     *
     * @param entity Modified flag
     */
    @Override
    public boolean onUpdateBadge(HttpModifiedResultEntity entity) {
        // Browsed information shows nothing. Otherwise the dialog opens unless it was confirmed
        // today and stat is not 1; stat 1 opens it even on a day already confirmed. The return
        // value is always true.
        boolean isConfirmed = HttpModified.getLastUpdateInfomationBrowsed();
        if (!isConfirmed) {
            Date checked = DateTimeConvertHelper.makeDateObject(HttpModified.getLastUpdateInfomationConfirmed());
            LogUtils.d("お知らせ : ダイアログ表示チェック");
            LogUtils.d("お知らせ : プリファレンス = " + checked);
            LogUtils.d("お知らせ : 現在 = " + new Date().toString());
            if (entity.getStat() != 1
                    && checked != null && DateTimeConvertHelper.isDayMatch(checked, new Date())) {
                LogUtils.d("お知らせ : 本日は既にダイアログを表示しました。(表示したままBtoFでもこのメッセージが表示されます。)");
            } else {
                openInfomationUpdateDialog();
            }
        }

        return true;
    }

    /**
     * Handles the back button while a target reached view is shown.
     *
     * @return true if the back button was consumed
     */
    public boolean onBackButton() {

        // Any visible overlay consumes the back press, and it is reset only when isClick() is
        // true. Overlays are checked calorie, exercise, then step, so only the first visible one
        // is handled. False lets the caller handle back.
        if (calorieTargetReached.getVisibility() == View.VISIBLE) {
            if (!calorieTargetReached.isClick()) {
                return true;
            } else {
                calorieTargetReached.resetView();
                return true;
            }
        } else if (exerciseTargetReached.getVisibility() == View.VISIBLE) {
            if (!exerciseTargetReached.isClick()) {
                return true;
            } else {
                exerciseTargetReached.resetView();
                return true;
            }
        } else if (stepTargetReached.getVisibility() == View.VISIBLE) {
            if (!stepTargetReached.isClick()) {
                return true;
            } else {
                stepTargetReached.resetView();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Callbacks required by the implemented interfaces that need no action in this class.
     */
    @Override public void onDetailDataMeterSingleTapUp() { /*Default implementation*/}

    @Override public void onChangeDetailData(String wellnessType, boolean animation) { /*Default implementation*/}

    @Override public void onMeterSingleTapUp() { /*Default implementation*/ }

    @Override public void onCalendarButtonClick() { /*Default implementation*/ }

    @Override public void onConfigButtonClick() { /*Default implementation*/ }

    public void onOpenEventMarker() { /*Default implementation*/ }

    /**
     * onUpdateBadge and state restore both route here to show the information dialog.
     * onSaveInstanceState checks dialogInfoUpdate, which InfomationUpdateDialogListener clears.
     */
    public void openInfomationUpdateDialog() { /*Default implementation*/ }


}
