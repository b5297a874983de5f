/*
 * Shows two durations, elevated and relaxed, in the detail panel and animates each toward new
 * values. setWEDataEntity reads them from a per-period or daily stress entity, divides them by 60,
 * caps them and sets them as the targets of two CalculationData entries. onExec steps each current
 * value toward its target and posts the text from MeterCalculation.valueToTime to the matching
 * view. Both entries are saved to a Bundle with index-suffixed keys and restored in onCreate,
 * using the SaveState bundle under this class's name when the framework passes none.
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
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SnsFunctionGroup.SnsButtonDisabler;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation.CalculationData;

import java.util.ArrayList;
import java.util.List;

/**
 * 心理指標詳細データクラス
 * 
 */
public class StressDetailDataFragment extends DetailDataFragment {

    private Handler mHandler = new Handler();
    /**
     * Index 0 is the elevated duration and index 1 the relaxed one, in setWEDataEntity, calcData
     * and idList alike.
     */
    private static final int CALC_DATA_LENGTH = 2;
    private List<Integer> idList = new ArrayList<Integer>();
    private boolean isCreateView = false;
    private AQuery aq;

    private boolean isSave = false;
    private MeterCalculation calc = new MeterCalculation();
    /**
     * Created in the field initializer, so both entries exist before onCreate restores into them.
     */
    private CalculationData[] calcData = calc.createData(CALC_DATA_LENGTH);

    public StressDetailDataFragment() {
        LogUtils.d("StressDetailDataFragment C");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SaveState save = Global.getSaveState();
        // With no framework state, the copy saved by onDestroyView or setWEDataEntity is restored
        // instead.
        if (savedInstanceState == null && save.hasBundle(StressDetailDataFragment.class.getName()) == true) {
            savedInstanceState = save.getBundle(StressDetailDataFragment.class.getName());
        }
        // A bundle lacking the isSave flag written by onSaveInstanceState leaves both entries
        // untouched.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSave") == true) {
            // Keys end in the entry index, so "gap1" belongs to the relaxed entry, matching what
            // onSaveInstanceState writes.
            for (int cnt = 0; cnt < CALC_DATA_LENGTH; cnt++) {
                calcData[cnt].setTargetValue(savedInstanceState.getFloat("targetValue" + cnt));
                calcData[cnt].setNowValue(savedInstanceState.getFloat("nowValue" + cnt));
                calcData[cnt].setGap(savedInstanceState.getFloat("gap" + cnt));
                calcData[cnt].setGapFrame(savedInstanceState.getFloat("gapFrame" + cnt));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int cnt = 0; cnt < CALC_DATA_LENGTH; cnt++) {
            outState.putFloat("targetValue" + cnt, calcData[cnt].getTargetValue());
            outState.putFloat("nowValue" + cnt, calcData[cnt].getNowValue());
            outState.putFloat("gap" + cnt, calcData[cnt].getGap());
            outState.putFloat("gapFrame" + cnt, calcData[cnt].getGapFrame());
        }
        isSave = true;
        outState.putBoolean("isSave", isSave);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meter_graph_stressdetaildata, container, false);
        FragmentActivity act = getActivity();
        aq = new AQuery(act, v);
        // The order must match calcData: data01 shows the elevated value and data02 the relaxed
        // one.
        idList.add(R.id.text_meter_graph_stressdetaildata_data01);
        idList.add(R.id.text_meter_graph_stressdetaildata_data02);
        // Set only after both ids are added, since onExec reads idList by index once this is true.
        isCreateView = true;

        return v;
    }

    @Override
    public void onDestroyView() {
        // Saves both entries to the shared SaveState bundle before the view goes, so onCreate can
        // resume the animation.
        onSaveInstanceState(Global.getSaveState().getBundle(StressDetailDataFragment.class.getName()));
        super.onDestroyView();
    }

    @Override
    public void onExec() {
        if (isCreateView == false) {
            return;
        }

        // Each entry advances by gapFrame while it has not passed its target in the gap's
        // direction, then clamps. With now 10, target 12 and gapFrame 1.5, this gives 11.5, then
        // 13 clamped to 12.
        for (CalculationData data : calcData) {
            // 更新
            if ((data.getGap() > 0 && data.getNowValue() <= data.getTargetValue()) || (data.getGap() < 0 && data.getNowValue() >= data.getTargetValue())) {
                float value = data.getNowValue() + data.getGapFrame();
                if ((data.getGap() > 0 && value > data.getTargetValue()) || (data.getGap() < 0 && value < data.getTargetValue())) {
                    value = data.getTargetValue();
                }
                data.setNowValue(value);
            }
        }
        synchronized (calcData) {
            int cnt = 0;
            for (CalculationData data : calcData) {
                // 時間用フォーマットで表示
                final String timeStr = MeterCalculation.valueToTime(data.getNowValue());
                final TextView tv = aq.id(idList.get(cnt++)).getTextView();

                // Only changed text is posted through mHandler, and each change disables the SNS
                // buttons.
                if (!tv.getText().equals(timeStr)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(timeStr);
                        }
                    });
                    // 処理中はボタンを無効に
                    SnsButtonDisabler.getInstance().disable();
                }
            }
        }

    }

    /**
     * Accepts a WEDataStressEntity (its summed values) or a WEDataDailyStressEntity (its daily
     * values); any other type throws InvalidArgumentException, and null throws
     * NullPointerException at getClass().
     */
    @Override
    public void setWEDataEntity(WEDataEntity weDataEntity, boolean isSmooth) {
        WEDataStressEntity stressEntity = null;
        WEDataDailyStressEntity dailyEntity = null;
        if (weDataEntity instanceof WEDataStressEntity) {
            stressEntity = (WEDataStressEntity) weDataEntity;
        } else if (weDataEntity instanceof WEDataDailyStressEntity) {
            dailyEntity = (WEDataDailyStressEntity) weDataEntity;
        } else {
            throw new InvalidArgumentException("not support entity. (" + weDataEntity.getClass().getSimpleName() + ")");
        }

        float val[] = new float[CALC_DATA_LENGTH];

        // 目標値を算出
        if (dailyEntity != null) {
            // Integer division by 60 drops the remainder before the float cast, so 3599 becomes
            // 59.
            val[0] = (float) (dailyEntity.getDailyDataStress().getElevatedDuration() / 60L);
            val[1] = (float) (dailyEntity.getDailyDataStress().getRelaxedDuration() / 60L);
        } else if (weDataEntity != null) {
            val[0] = (float) (stressEntity.getElevatedSum() / 60L);
            val[1] = (float) (stressEntity.getRelaxedSum() / 60L);
        }

        for (int cnt = 0; cnt < CALC_DATA_LENGTH; cnt++) {
            // Caps each value at 59999 before it becomes a target.
            val[cnt] = Math.min(val[cnt], 59999f);
        }

        for (int cnt = 0; cnt < CALC_DATA_LENGTH; cnt++) {
            calcData[cnt].setTarget(val[cnt]);
            // Without smoothing, both values jump to their targets and the state is saved; with
            // smoothing, onExec animates toward them.
            if (isSmooth == false) {
                calcData[cnt].setNowValue(val[cnt]);

                onSaveInstanceState(Global.getSaveState().getBundle(StressDetailDataFragment.class.getName()));
            }
        }
    }

}
