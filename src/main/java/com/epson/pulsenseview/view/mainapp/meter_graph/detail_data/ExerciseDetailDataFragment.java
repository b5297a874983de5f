/*
 * Shows three exercise durations as time text and animates each one from its current value toward
 * a new target. setWEDataEntity accepts either a per-exercise or a daily exercise entity and turns
 * its three sums into capped minute targets. It then either jumps straight to them or leaves the
 * stepping to onExec. Each onExec call advances every CalculationData by its gapFrame and posts
 * changed text to the view whose ID sits at the same index in idList. The calculation state goes
 * into a Bundle on save and on view teardown, including the one Global.getSaveState() keeps under
 * this class name, and onCreate reads it back so an interrupted animation resumes.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.detail_data;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SnsFunctionGroup.SnsButtonDisabler;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation.CalculationData;

import java.util.ArrayList;
import java.util.List;

public class ExerciseDetailDataFragment extends DetailDataFragment {

    /** 表示する計算結果の数 */
    private static final int CALC_DATA_LENGTH = 3;

    /** UIスレッドハンドラ */
    private Handler mHandler = new Handler();

    /** AQuery */
    private AQuery aq;

    /** 表示するIDリスト */
    private List<Integer> idList = new ArrayList<Integer>();

    /** 画面構築終了フラグ */
    private boolean isCreateView = false;

    /** 保存情報の有無 */
    private boolean isSave = false;

    /** MeterCalculation */
    private MeterCalculation calc = new MeterCalculation();

    /** 計算結果 */
    private CalculationData[] calcData = calc.createData(CALC_DATA_LENGTH);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveState saveState = Global.getSaveState();
        // 状態復帰
        if (null == savedInstanceState && saveState.hasBundle(ExerciseDetailDataFragment.class.getName())) {
            savedInstanceState = saveState.getBundle(ExerciseDetailDataFragment.class.getName());
        }
        // Only bundles written by onSaveInstanceState carry isSave true, so any other bundle
        // leaves calcData at its initial values.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSave")) {
            for (int i = 0; i < CALC_DATA_LENGTH; i++) {
                calcData[i].setTargetValue(savedInstanceState.getFloat("targetValue".concat(String.valueOf(i))));
                calcData[i].setNowValue(savedInstanceState.getFloat("nowValue".concat(String.valueOf(i))));
                calcData[i].setGap(savedInstanceState.getFloat("gap".concat(String.valueOf(i))));
                calcData[i].setGapFrame(savedInstanceState.getFloat("gapFrame".concat(String.valueOf(i))));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            // Each key carries the item index, for example "gap2" for the third item, so this loop
            // and the restore loop in onCreate must use the same count.
            outState.putFloat("targetValue".concat(String.valueOf(i)), calcData[i].getTargetValue());
            outState.putFloat("nowValue".concat(String.valueOf(i)), calcData[i].getNowValue());
            outState.putFloat("gap".concat(String.valueOf(i)), calcData[i].getGap());
            outState.putFloat("gapFrame".concat(String.valueOf(i)), calcData[i].getGapFrame());
        }
        isSave = true;
        outState.putBoolean("isSave", isSave);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise_detail_data, container, false);
        FragmentActivity thisActivity = getActivity();
        this.aq = new AQuery(thisActivity, view);

        // Insertion order must match calcData: index 0 is the above-zone time, 1 the in-zone time
        // and 2 the below-zone time, as filled in setWEDataEntity. A recreated view appends the
        // IDs again, but the first three entries are still the same IDs in the same order.
        this.idList.add(R.id.time_zone_almost_maximum_value);
        this.idList.add(R.id.time_zone_anaerobic_value);
        this.idList.add(R.id.time_zone_aerobic_value);

        // Until this is set, onExec returns at once, because aq and idList are not ready before
        // this point.
        isCreateView = true;

        return view;
    }

    @Override
    public void onDestroyView() {
        // The state is written into the global SaveState so that a later onCreate without a system
        // bundle can resume the values.
        this.onSaveInstanceState(Global.getSaveState().getBundle(ExerciseDetailDataFragment.class.getName()));
        super.onDestroyView();
    }

    @Override
    public void onExec() {
        if (!isCreateView) {
            return;
        }
        for (CalculationData c : calcData) {
            // The sign of gap gives the direction, and a zero gap moves nothing. With gap 90,
            // gapFrame 30 and now 0, successive calls give 30, 60 and 90. At 90 the test still
            // matches, so 120 is computed and clamped back to 90, and the value stays on target.
            if (((c.getGap() > 0f) && (c.getNowValue() <= c.getTargetValue()))
                    || ((c.getGap() < 0f) && (c.getNowValue() >= c.getTargetValue()))) {
                float value = c.getNowValue() + c.getGapFrame();
                if (((c.getGap() > 0f) && (value > c.getTargetValue()))
                        || ((c.getGap() < 0f) && (value < c.getTargetValue()))) {
                    value = c.getTargetValue();
                }
                c.setNowValue(value);
            }
        }

        synchronized (calcData) {
            int index = 0;
            for (CalculationData c : calcData) {
                String value = MeterCalculation.valueToTime(c.getNowValue());
                final TextView textView =
                                aq.id(idList.get(index).intValue()).getTextView();
                // Text is posted only when the formatted value differs, so a settled meter
                // triggers neither a view update nor the disabler.
                if (!textView.getText().equals(value)) {
                    final String time = value;
                    // The update is posted to the Handler created with the fragment, so setText
                    // runs on that handler's thread rather than the caller's.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(time);
                        }
                    });
                    // The SNS button is disabled for every changed value, which means on each
                    // animation step until all values settle.
                    SnsButtonDisabler.getInstance().disable();
                }
                index++;
            }
        }
    }

    @Override
    public void setWEDataEntity(WEDataEntity entity, boolean isAnimate) {

        WEDataExerciseEntity exerciseEntity = null;
        WEDataDailyExerciseEntity dailyExerciseEntity = null;

        // A null entity fails both instanceof tests and throws a NullPointerException at getClass
        // in the else branch.
        if (entity instanceof WEDataExerciseEntity) {
            exerciseEntity = (WEDataExerciseEntity) entity;
        } else if (entity instanceof WEDataDailyExerciseEntity) {
            dailyExerciseEntity = (WEDataDailyExerciseEntity) entity;
        } else {
            throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
        }

        /*
         * ■時刻表示
         * 時刻は”分”値とする
         * 最大59999分（999時間59分）とし、それ以上は59999分とする
         */
        float[] values = new float[CALC_DATA_LENGTH];
        // Dividing by 60 gives the minute value, so a sum of 5400 becomes 90.
        if (dailyExerciseEntity != null) {
            values[0] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getAboveDuration() / 60);
            values[1] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getZoneDuration() / 60);
            values[2] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getBelowDuration() / 60);
        } else if (entity != null) {
            values[0] = (float) (exerciseEntity.getAboveSum() / 60);
            values[1] = (float) (exerciseEntity.getZoneSum() / 60);
            values[2] = (float) (exerciseEntity.getBelowSum() / 60);
        }

        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            // A sum of 70000 minutes, for instance, is shown as 59999.
            values[i] = Math.min(values[i], 59999f);
        }

        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            calcData[i].setTarget(values[i]);
            // Without animation the value jumps to the target at once and the state is saved to
            // the global bundle, once per item. With animation, onExec moves nowValue toward the
            // target step by step.
            if (!isAnimate) {
                calcData[i].setNowValue(values[i]);
                this.onSaveInstanceState(Global.getSaveState().getBundle(ExerciseDetailDataFragment.class.getName()));
            }
        }
    }
}
