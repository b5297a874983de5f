/*
 * Feeds activity data entities into the graph view and keeps that graph, and a progress indicator
 * above it, in step with the screen's current layout. refreshGraph picks a week, month or
 * single-day setter on the view from the entity's concrete type and day count. onChangeLayoutType
 * shows the graph for any layout except the meter one and fades the indicator. The graph-visible
 * and indicator-visible flags go into a Bundle together with the view's own saved state, and
 * restoring puts them back and re-applies the indicator to the screen. The constructor needs the
 * owner's layout to be inflated already, because it looks up its views by id at once.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.graph.WellnessDataGraphView;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;

public class GraphFunctionGroup extends MeterGraphFunctionGroup implements IChangeLayoutType, ILifecycle {
    /**
     * Indicator visible
     */
    private static final Boolean FLAG_GRAPH_INDICATOR_ENABLE = false;
    /**
     * Save Key : Graph is visible
     */
    private static final String KEY_SAVE_VISIBLE = "visible";
    /**
     * Save Key : Progress indicator is visible
     */
    private static final String KEY_SAVE_PROGRESS_VISIBLE = "progressVisible";

    /**
     * Target graph view
     */
    private WellnessDataGraphView mView;
    /**
     * graph visible(not meter layout)
     */
    private boolean visible = false;
    /**
     * Shown state of the progress indicator. It is always the request ANDed with
     * FLAG_GRAPH_INDICATOR_ENABLE, and it is written into and read back from the saved-state
     * Bundle.
     */
    boolean progressVisible = false;

    public GraphFunctionGroup(MeterGraphFragment parent) {
        super(parent);
        // Fetched once through the owner's AQuery, so the wellnessView id must already exist in
        // the inflated layout when this group is built.
        mView = (WellnessDataGraphView) parent.getAQuery().id(R.id.wellnessView).getView();
        mView.setToday(getOwner().getMainFragmentContext().getTermMeterGraph().getToday());

        // Starts with the indicator hidden; with the flag false the indicator stays hidden
        // whatever is later requested.
        setVisibleProgress(false);
    }

    /**
     * add touch event listener
     * @param listener target listener
     */
    public void addTouchEventListener(WellnessDataGraphView.IGraphTouchEventListener listener){
        mView.addTouchEventListener(listener);
    }

    /**
     * Refresh graph
     */
    public void refreshGraph(WEDataEntity entity, boolean animation){
        // Re-reads "today" from the owner's term on every refresh, so a date change between
        // refreshes reaches the graph before the new data is set.
        mView.setToday(getOwner().getMainFragmentContext().getTermMeterGraph().getToday());

        // Each entity type is matched in a fixed order, and an entity that matches no branch, null
        // included, leaves the graph unchanged. Of the daily branches, only the step one calls
        // graphRedraw afterwards.
        if(entity instanceof WEDataStressEntity){
            WEDataStressEntity sts_entity = (WEDataStressEntity)entity;
            // A range of seven days or fewer is drawn as a week; for example, 7 days picks the
            // week setter and 8 or 30 pick the month setter. The same rule is used for exercise,
            // calorie, sleep and step.
            if(sts_entity.getNumberOfDays() <= 7) {
                mView.setStressWeekEntity(sts_entity, animation);
            }else {
                mView.setStressMonthEntity(sts_entity, animation);
            }
            mView.graphRedraw("graph.stress");
        }else if(entity instanceof WEDataDailyStressEntity){
            mView.setStressDateEntity((WEDataDailyStressEntity)entity, animation);
        }else  if(entity instanceof WEDataExerciseEntity) {
            WEDataExerciseEntity daily_entity = (WEDataExerciseEntity) entity;
            //Update graph
            if (daily_entity.getNumberOfDays() <= 7) {
                mView.setExerciseWeekEntity(daily_entity, animation);
            } else {
                mView.setExerciseMonthEntity(daily_entity, animation);
            }
            mView.graphRedraw("graph.exercise");
        }else if(entity instanceof WEDataDailyExerciseEntity) {
            //Update graph
            mView.setExerciseDateEntity((WEDataDailyExerciseEntity) entity, animation);
        } else if(entity instanceof WEDataCalorieEntity){
            //Week or Month data
            WEDataCalorieEntity entity_calorie_wm = (WEDataCalorieEntity)entity;

            if(entity_calorie_wm.getNumberOfDays() <= 7) {
                //*** WeekMeterView ***//
                mView.setCalorieWeekEntity(entity_calorie_wm, animation);
            }else {
                //*** MonthMeterView ***//
                mView.setCalorieMonthEntity(entity_calorie_wm, animation);
            }
            mView.graphRedraw("graph.calorie");
        }else if(entity instanceof WEDataDailyCalorieEntity){
            mView.setCalorieDateEntity((WEDataDailyCalorieEntity)entity, animation);
        } else if(entity instanceof WEDataSleepEntity){
            WEDataSleepEntity entity_sleep_wm = (WEDataSleepEntity)entity;

            if(entity_sleep_wm.getNumberOfDays() <= 7) {
                //*** WeekMeterView ***//
                mView.setSleepWeekEntity(entity_sleep_wm, animation);
            }else {
                //*** MonthMeterView ***//
                mView.setSleepMonthEntity(entity_sleep_wm, animation);
            }

            mView.graphRedraw("graph.sleep");
        }else if(entity instanceof WEDataDailySleepEntity){
            mView.setSleepDateEntity((WEDataDailySleepEntity)entity, animation);

        } else if(entity instanceof WEDataStepEntity){//Step week/month
            WEDataStepEntity entity_wm = (WEDataStepEntity)entity;

            if(entity_wm.getNumberOfDays() <= 7) {
                //*** WeekMeterView ***//
                mView.setStepWeekEntity(entity_wm, animation);
            }else {
                //*** MonthMeterView ***//
                mView.setStepMonthEntity(entity_wm, animation);
            }
            mView.graphRedraw("graph.step");

        }else if(entity instanceof WEDataDailyStepEntity){
            mView.setStepDateEntity((WEDataDailyStepEntity)entity, animation);
            mView.graphRedraw("graph.step");
        }
    }

    /**
     * Set visibility of progress indicator
     * @param visible visible of progress indicator
     */
    public void setVisibleProgress(boolean visible){
        // Bitwise AND on two booleans, with the Boolean constant unboxed: the result is true only
        // when both are true.
        this.progressVisible = visible & FLAG_GRAPH_INDICATOR_ENABLE;

        Runnable r = new Runnable() {
            @Override
            public void run() {
               // Reads the field when the runnable runs, not when it is created, so a posted
               // runnable applies whatever value is current at that moment.
               getOwner().getAQuery().id(R.id.meter_graph_progress1).visibility(progressVisible ? View.VISIBLE : View.INVISIBLE);
            }
        };
        // View changes must happen on the main thread. A caller already on it is served at once,
        // and any other thread posts the change to the main looper, so there it takes effect
        // later.
        if(Looper.myLooper() == Looper.getMainLooper()){
            r.run();
        }else{
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
        mView.onPause();
    }

    @Override
    public void onResume() {
        mView.onResume();
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onChangeLayoutType(String layout_name, boolean animation) {
        // Any name other than "layout.meter", null included, counts as a graph layout and sets the
        // graph visible.
        visible = (!"layout.meter".equals(layout_name));
        mView.setShowGraph(visible, animation);

        View progress = getOwner().getAQuery().id(R.id.meter_graph_progress1).getView();

        //Crash measures processing
        if(progress == null){
            // The graph visibility was already applied above, so a missing indicator view skips
            // only the fade handling.
            return;
        }

        if(!FLAG_GRAPH_INDICATOR_ENABLE){
            return;
        }

        if(visible){
            //View non display
            if(progress.getVisibility() == View.INVISIBLE){
                progress.setAlpha(1.0f);
                return;
            }

            if (progress.getVisibility() == View.VISIBLE) {
                ObjectAnimator al = ObjectAnimator.ofFloat(progress, "alpha", 1.0f);
                // 550 ms fade when animating; a duration of 0 sets the final alpha at once.
                al.setDuration(animation ? 550 : 0);
                al.start();
                return;
            }

            // Reached only for a visibility that is neither INVISIBLE nor VISIBLE, such as GONE;
            // the alpha is left as it is.
            LogUtils.d("!Visibility of progress is other.");
        }else{
            //Fade out progress
            ObjectAnimator al1 = ObjectAnimator.ofFloat(progress, "alpha", 0.0f);
            al1.setDuration(animation ?  550 : 0);
            al1.start();
        }
    }

    @Override
    public Bundle onCreateInstanceState() {
        Bundle result = new Bundle();
        result.putBoolean(KEY_SAVE_VISIBLE, visible);
        result.putBoolean(KEY_SAVE_PROGRESS_VISIBLE, progressVisible);
        // The view writes its own entries into the same Bundle, so its keys share space with
        // "visible" and "progressVisible".
        mView.onSaveInstanceState(result);
        return result;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Bundle.getBoolean returns false for a missing key, so a Bundle without these entries
        // restores both flags as hidden.
        visible = savedInstanceState.getBoolean(KEY_SAVE_VISIBLE);
        progressVisible = savedInstanceState.getBoolean(KEY_SAVE_PROGRESS_VISIBLE);
        mView.onViewStateRestored(savedInstanceState);
        // Restoring the field alone does not touch the screen; this call pushes the restored
        // indicator state onto the view.
        setVisibleProgress(progressVisible);
    }
}
