/*
 * Shows two sleep durations, still time and restless time, as time text that counts toward target
 * minute values. setWEDataEntity reads either a sleep entity or a daily sleep entity, turns the
 * two durations into capped minute targets and either sets them outright or lets onExec step
 * toward them. Each onExec call advances the values by gapFrame and posts changed text to the two
 * views, using idList indices that match calcData. State is stored per index in a Bundle and in
 * the global SaveState under this class name, and onCreate uses the system bundle first and the
 * global one otherwise.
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
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SnsFunctionGroup.SnsButtonDisabler;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation.CalculationData;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailDataFragment extends DetailDataFragment {

    /** 表示する計算結果の数 */
    private static final int CALC_DATA_LENGTH = 2;
    // データを増やす場合は変更する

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
        if (null == savedInstanceState && saveState.hasBundle(SleepDetailDataFragment.class.getName())) {
            // If the system supplies no bundle, the one kept in the global SaveState, filled by
            // onDestroyView or a non-animated setWEDataEntity, is used.
            savedInstanceState = saveState.getBundle(SleepDetailDataFragment.class.getName());
        }
        // Without the isSave flag written by onSaveInstanceState, nothing is restored and calcData
        // keeps the values from createData.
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
            // Keys are suffixed with the index, so "nowValue1" holds the restless value. The same
            // count must be used when reading in onCreate.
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
        View view = inflater.inflate(R.layout.fragment_sleep_detail_data, container, false);
        FragmentActivity thisActivity = getActivity();
        this.aq = new AQuery(thisActivity, view);

        // Index 0 must be the still time and index 1 the restless time, matching values in
        // setWEDataEntity, because onExec pairs idList and calcData by position.
        this.idList.add(R.id.time_sleep_value);
        this.idList.add(R.id.time_wake_value);

        // This guards onExec, which needs aq and idList from this method.
        isCreateView = true;

        return view;
    }

    @Override
    public void onDestroyView() {
        // The current state is kept in the global SaveState so the values can be restored after
        // the view is destroyed.
        this.onSaveInstanceState(Global.getSaveState().getBundle(SleepDetailDataFragment.class.getName()));
        super.onDestroyView();
    }

    @Override
    public void onExec() {
        if (!isCreateView) {
            return;
        }
        for (CalculationData c : calcData) {
            // The step repeats only while now has not passed the target in the direction of gap's
            // sign, and a zero gap leaves now unchanged. With gap 45, gapFrame 20 and now 0, calls
            // give 20, 40 and 60, and 60 is clamped to 45.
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
                // A post happens only when the formatted text differs from what the view shows.
                if (!textView.getText().equals(value)) {
                    final String time = value;
                    // The new text is applied through the Handler created with the fragment, so
                    // setText runs on that handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(time);
                        }
                    });
                    // Any changed value disables the SNS button, so it is disabled repeatedly
                    // while either value is still moving.
                    SnsButtonDisabler.getInstance().disable();
                }
                index++;
            }
        }
    }

    @Override
    public void setWEDataEntity(WEDataEntity entity, boolean isAnimate) {

        WEDataSleepEntity sleepEntity = null;
        WEDataDailySleepEntity dailySleepEntity = null;

        // A null entity reaches the else branch and throws a NullPointerException at getClass.
        if (entity instanceof WEDataSleepEntity) {
            sleepEntity = (WEDataSleepEntity) entity;
        } else if (entity instanceof WEDataDailySleepEntity) {
            dailySleepEntity = (WEDataDailySleepEntity) entity;
        } else {
            throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
        }

        /*
         * ■時刻表示
         * 時刻は”分”値とする
         * 最大59999分（999時間59分）とし、それ以上は59999分とする
         */
        float[] values = new float[CALC_DATA_LENGTH];
        if (dailySleepEntity != null) {
            // Dividing by 60 yields minutes, for example 27000 becomes 450.
            values[0] = (float) (dailySleepEntity.getDailyDataSleep().getStillDuration() / 60);
            values[1] = (float) (dailySleepEntity.getDailyDataSleep().getRestlessDuration() / 60);
        } else if (entity != null) {
            values[0] = (float) (sleepEntity.getStillDurationSum() / 60);
            values[1] = (float) (sleepEntity.getRestlessDurationSum() / 60);
        }

        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            // A value above 59999 minutes, such as 61000, is shown as 59999.
            values[i] = Math.min(values[i], 59999f);
        }

        for (int i = 0; i < CALC_DATA_LENGTH; i++) {
            calcData[i].setTarget(values[i]);
            // Without animation, nowValue jumps to the target and the state is saved to the global
            // bundle for each item. Otherwise onExec moves toward the new target on later calls.
            if (!isAnimate) {
                calcData[i].setNowValue(values[i]);
                this.onSaveInstanceState(Global.getSaveState().getBundle(SleepDetailDataFragment.class.getName()));
            }
        }
    }
}
