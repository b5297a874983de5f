/*
 * Shows five exercise-intensity durations as time text, each counting toward a target minute
 * value. setWEDataEntity takes a per-exercise or a daily exercise entity and fills five targets,
 * from the maximum zone down to the below-zone time, capped at 59999 minutes. Each onExec call
 * moves every nowValue one gapFrame nearer its target and posts any changed text to the matching
 * view. idList and calcData are paired by index. The four floats per item plus an isSave flag go
 * into a Bundle, both the system one and the one Global.getSaveState() holds under this class
 * name, and onCreate restores from whichever is present.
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

public class ExerciseDetailDetailDataFragment extends DetailDataFragment {

    /** 表示する計算結果の数 */
    private static final int CALC_DATA_LENGTH = 5;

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
        if (null == savedInstanceState && saveState.hasBundle(ExerciseDetailDetailDataFragment.class.getName())) {
            // Falls back to the bundle kept in the global SaveState, written by onDestroyView or
            // by setWEDataEntity when not animating, if the system gave none.
            savedInstanceState = saveState.getBundle(ExerciseDetailDetailDataFragment.class.getName());
        }
        // An absent or false isSave flag means the bundle holds no values from
        // onSaveInstanceState, so calcData keeps its initial state.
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
            // With five items this writes keys "targetValue0" to "gapFrame4". Changing
            // CALC_DATA_LENGTH changes the key set both here and in onCreate.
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
        View view = inflater.inflate(R.layout.fragment_exercise_detail_detail_data, container, false);
        FragmentActivity thisActivity = getActivity();
        this.aq = new AQuery(thisActivity, view);

        // The order must follow values in setWEDataEntity: maximum, anaerobic, aerobic, zone and
        // below. onExec uses the same index for calcData and idList, so reordering one without the
        // other shows values in the wrong fields.
        this.idList.add(R.id.time_zone_extreme_exercise_value);
        this.idList.add(R.id.time_zone_high_intensity_exercise_value);
        this.idList.add(R.id.time_interval_exercise_value);
        this.idList.add(R.id.time_low_intensity_exercise_value);
        this.idList.add(R.id.time_fat_burning_exercise_value);

        // onExec does nothing before this flag is set, because aq and the ID list are built just
        // above.
        isCreateView = true;

        return view;
    }

    @Override
    public void onDestroyView() {
        // Saves into the global bundle so the values survive the view being torn down and a later
        // onCreate that receives no system bundle.
        this.onSaveInstanceState(Global.getSaveState().getBundle(ExerciseDetailDetailDataFragment.class.getName()));
        super.onDestroyView();
    }

    @Override
    public void onExec() {
        if (!isCreateView) {
            return;
        }
        for (CalculationData c : calcData) {
            // A positive gap counts up and a negative one counts down while now has not passed the
            // target. With gap 30, gapFrame 12 and now 0, calls give 12, 24 and 36, and 36 is
            // clamped to 30. Further calls recompute 42, which clamps back to 30.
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

        // Formatting goes through MeterCalculation.valueToTime, and the view is looked up by the
        // same index as the CalculationData.
        synchronized (calcData) {
            int index = 0;
            for (CalculationData c : calcData) {
                String value = MeterCalculation.valueToTime(c.getNowValue());
                final TextView textView =
                                aq.id(idList.get(index).intValue()).getTextView();
                // Only a change in the displayed text causes a post, so unchanged values cost no
                // UI work.
                if (!textView.getText().equals(value)) {
                    final String time = value;
                    // setText is posted to mHandler, which was created with the fragment, so it
                    // runs on that handler's thread whatever thread calls onExec.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(time);
                        }
                    });
                    // Every differing value calls disable on the singleton, so the SNS button is
                    // disabled again on each step of a running count.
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

        // A null entity matches neither type and fails with a NullPointerException at getClass
        // instead of the InvalidArgumentException.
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
        if (dailyExerciseEntity != null) {
            // Each sum is divided by 60 to reach minutes, for example 1800 becomes 30.
            values[0] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getMaximumDuration() / 60);
            values[1] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getAnaerobicDuration() / 60);
            values[2] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getAerobicDuration() / 60);
            values[3] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getZoneDuration() / 60);
            values[4] = (float) (dailyExerciseEntity.getDailyExerciseEntity().getBelowDuration() / 60);
        } else if (entity != null) {
            values[0] = (float) (exerciseEntity.getMaximumSum() / 60);
            values[1] = (float) (exerciseEntity.getAnaerobicSum() / 60);
            values[2] = (float) (exerciseEntity.getAerobicSum() / 60);
            values[3] = (float) (exerciseEntity.getZoneSum() / 60);
            values[4] = (float) (exerciseEntity.getBelowSum() / 60);
        }

        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            // The cap keeps the display within 999 hours 59 minutes; a value of 60000 becomes
            // 59999.
            values[i] = Math.min(values[i], 59999f);
        }

        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            calcData[i].setTarget(values[i]);
            // When not animating, nowValue is set to the target immediately and the state is
            // stored in the global bundle after each item. When animating, only the target changes
            // and onExec closes the distance.
            if (!isAnimate) {
                calcData[i].setNowValue(values[i]);
                this.onSaveInstanceState(Global.getSaveState().getBundle(ExerciseDetailDetailDataFragment.class.getName()));
            }
        }
    }
}
