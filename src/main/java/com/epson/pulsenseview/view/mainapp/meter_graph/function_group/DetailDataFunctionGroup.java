/*
 * Keeps the detail fragment under the meters in step with the selected meter. refreshDetailData
 * picks the fragment class from the owner's current meter and layout. If a fragment of that class
 * is already shown, it only gets the new data. Otherwise a new fragment replaces the old one with
 * a fade. Registered listeners get onDetailDataReplaceFinished once the panel is ready: at once
 * when the fragment is reused or nothing was shown before, otherwise when the new fragment reports
 * that its fade-in has finished.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.CalorieDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.DetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.ExerciseDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.ExerciseDetailDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.SleepDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.StepDetailDataFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.detail_data.StressDetailDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the detail panel of the selected meter under the meters. A change of meter cross-fades
 * the panel; listeners hear when the new panel has faded in.
 */
public class DetailDataFunctionGroup extends MeterGraphFunctionGroup {

    public interface IDetailDataListener {
        void onDetailDataReplaceFinished();

        void onDetailDataMeterSingleTapUp();

        void onChangeDetailData(String wellnessType, boolean animation);
    }

    private final List<IDetailDataListener> listeners = new ArrayList<>();

    public DetailDataFunctionGroup(MeterGraphFragment owner) {
        super(owner);
    }

    public void addDetailDataListener(IDetailDataListener listener) {
        listeners.add(listener);
    }

    public void refreshDetailData(WEDataEntity entity, boolean animation) {
        Class<? extends DetailDataFragment> type = getDetailType();
        FragmentManager manager = getOwner().getChildFragmentManager();
        Fragment current = manager.findFragmentById(R.id.fragment_meter_graph_detaildata);
        // isInstance is false for a null current, so an empty container always leads to a new
        // fragment.
        if (type.isInstance(current)) {
            ((DetailDataFragment) current).setWEDataEntity(entity, animation);
            notifyFinished();
            return;
        }
        DetailDataFragment fragment;
        try {
            // Each detail class needs a public no-argument constructor. A reflection failure is
            // rethrown as IllegalStateException.
            fragment = type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The listener and the data are set before the transaction is committed, so the fragment
        // has both when it is attached.
        fragment.setFadeinFinishListener(new DetailDataFragment.IFadeinFinishListener() {
            @Override
            public void onFadeinFinished() {
                notifyFinished();
            }
        });
        fragment.setWEDataEntity(entity, animation);
        manager.beginTransaction().replace(R.id.fragment_meter_graph_detaildata, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        if (current == null) {
            // No panel faded out, so nothing waits for a fade-in.
            notifyFinished();
        }
    }

    private Class<? extends DetailDataFragment> getDetailType() {
        String meter = getOwner().getMainFragmentContext().getCurrantMeterType();
        if ("meter.exercise".equals(meter)) {
            // The exercise meter uses one of two classes, chosen by whether the layout type is
            // "layout.graph".
            return "layout.graph".equals(getOwner().getMainFragmentContext().getCurrantMeterOrGraphType())
                    ? ExerciseDetailDetailDataFragment.class : ExerciseDetailDataFragment.class;
        } else if ("meter.calorie".equals(meter)) {
            return CalorieDetailDataFragment.class;
        } else if ("meter.sleep".equals(meter)) {
            return SleepDetailDataFragment.class;
        } else if ("meter.step".equals(meter)) {
            return StepDetailDataFragment.class;
        }
        // Any other meter value, including null, falls through to the stress panel.
        return StressDetailDataFragment.class;
    }

    private void notifyFinished() {
        for (IDetailDataListener listener : listeners) {
            listener.onDetailDataReplaceFinished();
        }
    }
}
