/*
 * Connects the meter view to activity data, listeners, layout changes and lifecycle events.
 * refreshMeter wraps each incoming entity in an adapter chosen by its type and hands it to the
 * view. When the view's state-change animation ends, the guide group's controls are updated, which
 * keeps the operation guide consistent with the meter's final layout. Saved state is only what the
 * meter view itself stores.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;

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
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;
import com.epson.pulsenseview.view.meter.IMeterSelectionListener;
import com.epson.pulsenseview.view.meter.MeterGroupView;
import com.epson.pulsenseview.view.meter.adapter.CalorieMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.ExerciseMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.IMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.SleepMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.StepMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.StressMeterAdapter;

public class MeterFunctionGroup extends MeterGraphFunctionGroup implements IChangeLayoutType, ILifecycle {
    /**
     * Target meter view
     */
    private MeterGroupView mView;

    /**
     * Constractor
     * @param parent parent fragment
     */
    public MeterFunctionGroup(MeterGraphFragment parent) {
        super(parent);
        //Collects references
        mView = (MeterGroupView) parent.getAQuery().id(R.id.meterGroupview).getView();
        // The guide group is looked up from the owner each time an animation ends, not here, so it
        // only needs to be registered by the time an animation finishes.
        mView.setStateChangeAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getOwner().getFunctionGroup(OperationGuideFunctionGroup.class).updateScreenControlVisibility();
            }
        });
    }

    /**
     * Add listener of meter selection
     * @param listener meter selection listener
     */
    public void addMeterSelectionListener(IMeterSelectionListener listener){
        mView.addMeterSelectionListener(listener);
    }

    public void setSingleTapListener(MeterGroupView.IMeterSingleTapListener listener){
        mView.setSingleTapListener(listener);
    }


    public void setCurrantMeter(String meter_tag){
        mView.setCurrantMeter(meter_tag);
    }

    public void setTouchEnable(boolean enable){
        mView.setTouchEnable(enable);
    }

    /**
     * Refresh meter
     */
    public void refreshMeter(WEDataEntity entity, boolean animation){
        // A period entity and its daily counterpart share one adapter type, for example
        // WEDataStepEntity and WEDataDailyStepEntity both use StepMeterAdapter. The adapter
        // receives the entity as a WEDataEntity.
        IMeterAdapter meter_adapter = null;
        if(entity instanceof  WEDataStressEntity ||
                entity instanceof WEDataDailyStressEntity) {
            meter_adapter = new StressMeterAdapter(entity);
        }else if(entity instanceof WEDataExerciseEntity ||
                entity instanceof  WEDataDailyExerciseEntity) {
            meter_adapter = new ExerciseMeterAdapter(entity);
        } else if(entity instanceof WEDataCalorieEntity ||
                entity instanceof WEDataDailyCalorieEntity ){
            meter_adapter = new CalorieMeterAdapter(entity);
        } else if(entity instanceof WEDataSleepEntity ||
                entity instanceof WEDataDailySleepEntity){
            meter_adapter = new SleepMeterAdapter(entity);
        } else if(entity instanceof WEDataStepEntity ||
                entity instanceof WEDataDailyStepEntity){
            meter_adapter = new StepMeterAdapter(entity);
        }

        // With an unmatched or null entity no adapter exists and the meter view is left unchanged.
        if(meter_adapter != null){
            mView.updateMeter(meter_adapter, animation);
        }
    }

    public void setStateChangeAnimationListener(AnimatorListenerAdapter listener){
        mView.setStateChangeAnimationListener(listener);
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
    public void onChangeLayoutType(String layout_name, boolean animation) {
        // The layout name is passed through unchanged; the view decides how each name maps to a
        // visual state.
        mView.changeViewState(layout_name, animation);
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public Bundle onCreateInstanceState() {
        // The Bundle holds nothing of this class's own, only the entries the meter view writes.
        Bundle result = new Bundle();
        mView.onSaveInstanceState(result);
        return result;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mView.onViewStateRestored(savedInstanceState);
    }
}
