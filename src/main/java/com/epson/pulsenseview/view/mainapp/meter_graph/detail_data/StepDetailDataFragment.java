/*
 * Shows one walking-distance figure in the meter's detail panel and animates it toward each new
 * value. setWEDataEntity takes a per-period or daily step entity, converts its distance to km or
 * miles, caps it and sets it as the target of a single CalculationData. onExec, called repeatedly,
 * moves the current value toward that target and posts the formatted text to the view. The four
 * calculation fields go into a Bundle in onSaveInstanceState, and onCreate reads them back, using
 * the bundle kept in Global's SaveState under this class's name when the framework passes none.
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
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SnsFunctionGroup.SnsButtonDisabler;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation.CalculationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 歩数詳細データクラス
 * 
 */
public class StepDetailDataFragment extends DetailDataFragment {

    /**
     * Created with the fragment, so the Runnables onExec posts run on the looper of the thread
     * that constructed it.
     */
    private Handler mHandler = new Handler();
    /**
     * Only one animated value, the distance, so calcData and idList each hold one entry.
     */
    private static final int CALC_DATA_LENGTH = 1;
    /**
     * Text view ids in the same order as calcData; onExec pairs them by index.
     */
    private List<Integer> idList = new ArrayList<Integer>();
    /**
     * Set once onCreateView has built aq and idList; until then onExec returns at once.
     */
    private boolean isCreateView = false;
    private AQuery aq;

    private boolean isSave = false;
    private MeterCalculation calc = new MeterCalculation();
    /**
     * Built in the field initializer, so it exists before onCreate restores values into it.
     */
    private CalculationData[] calcData = calc.createData(CALC_DATA_LENGTH);

    public StepDetailDataFragment() {
        LogUtils.d("StepDetailDataFragment C");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SaveState save = Global.getSaveState();
        // With no framework state, the copy written to Global's SaveState by onDestroyView or
        // setWEDataEntity is used instead.
        if (savedInstanceState == null && save.hasBundle(StepDetailDataFragment.class.getName()) == true) {
            savedInstanceState = save.getBundle(StepDetailDataFragment.class.getName());
        }
        // A bundle without the isSave flag (false by default) leaves calcData at its created
        // values.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSave") == true) {
            // Runs once, for index 0; the cnt suffix gives keys such as "nowValue0", matching
            // those onSaveInstanceState writes.
            for (int cnt = 0; cnt <= 0; cnt++) {
                calcData[0].setTargetValue(savedInstanceState.getFloat("targetValue" + cnt));
                calcData[0].setNowValue(savedInstanceState.getFloat("nowValue" + cnt));
                calcData[0].setGap(savedInstanceState.getFloat("gap" + cnt));
                calcData[0].setGapFrame(savedInstanceState.getFloat("gapFrame" + cnt));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int cnt = 0; cnt <= 0; cnt++) {
            outState.putFloat("targetValue" + cnt, calcData[0].getTargetValue());
            outState.putFloat("nowValue" + cnt, calcData[0].getNowValue());
            outState.putFloat("gap" + cnt, calcData[0].getGap());
            outState.putFloat("gapFrame" + cnt, calcData[0].getGapFrame());
        }
        // Marks the bundle as holding the four values, which onCreate checks before reading any of
        // them.
        isSave = true;
        outState.putBoolean("isSave", isSave);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meter_graph_stepdetaildata, container, false);
        FragmentActivity act = getActivity();
        aq = new AQuery(act, v);
        // The unit label follows the current unit system, matching the km or mile conversion in
        // setWEDataEntity.
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.METRIC_SYSTEM) {
            aq.id(R.id.text_meter_graph_stepdetaildata_unit_data01).text(R.string.meterGraph_DetailData_StepUnit01);
        } else {
            aq.id(R.id.text_meter_graph_stepdetaildata_unit_data01).text(R.string.meterGraph_DetailData_StepUnit02);
        }
        // Added before isCreateView is set, because onExec reads idList.get(0) as soon as the flag
        // is true.
        idList.add(R.id.text_meter_graph_stepdetaildata_data01);
        isCreateView = true;

        return v;
    }

    @Override
    public void onDestroyView() {
        // Stores the current animation state in the shared SaveState bundle so a later onCreate
        // can resume from it.
        onSaveInstanceState(Global.getSaveState().getBundle(StepDetailDataFragment.class.getName()));
        super.onDestroyView();
    }

    @Override
    public void onExec() {
        if (isCreateView == false) {
            return;
        }

        // While nowValue has not passed the target in the gap's direction, add gapFrame and clamp
        // at the target. With now 1.0, target 2.0 and gapFrame 0.3, this gives 1.3, 1.6, 1.9, then
        // 2.2 clamped to 2.0; later calls keep re-clamping to 2.0. A gap of 0 never moves the
        // value.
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
                // 小数1桁で表示
                float value = data.getNowValue();
                // Locale.US keeps a dot as the decimal separator on every device; 12.345 becomes
                // "12.3".
                final String timeStr = String.format(Locale.US, "%.1f", value);
                final TextView tv = aq.id(idList.get(cnt++)).getTextView();

                // Only a changed string is posted, so an idle meter queues no UI work. Each change
                // also disables the SNS buttons through SnsButtonDisabler.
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
     * Accepts a WEDataStepEntity (its summed distance) or a WEDataDailyStepEntity (its daily
     * distance); any other type throws InvalidArgumentException. A null entity reaches getClass()
     * in that branch and throws NullPointerException.
     */
    @Override
    public void setWEDataEntity(WEDataEntity weDataEntity, boolean isSmooth) {
        WEDataStepEntity stepEntity = null;
        WEDataDailyStepEntity dailyEntity = null;
        if (weDataEntity instanceof WEDataStepEntity) {
            stepEntity = (WEDataStepEntity) weDataEntity;
        } else if (weDataEntity instanceof WEDataDailyStepEntity) {
            dailyEntity = (WEDataDailyStepEntity) weDataEntity;
        } else {
            throw new InvalidArgumentException("not support entity. (" + weDataEntity.getClass().getSimpleName() + ")");
        }

        float val[] = new float[CALC_DATA_LENGTH];

        // 目標値を算出
        if (dailyEntity != null) {
            val[0] = dailyEntity.getDailyStepEntity().getDistance().floatValue();
        } else if (weDataEntity != null) {
            val[0] = stepEntity.getDistanceSum().floatValue();
            LogUtils.d("STEPS values = " + val[0]);
        }

        // Converted before capping, so the cap applies to the displayed km or mile value.
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.METRIC_SYSTEM) {
            val[0] = UnitConvertHelper.cm2km(val[0]);
        } else {
            val[0] = UnitConvertHelper.cm2mile(val[0]);
        }

        // Caps the value at 99999.9 so it fits five whole digits plus the one decimal onExec
        // shows.
        for (int cnt = 0; cnt <= 0; cnt++) {
            val[cnt] = Math.min(val[cnt], 99999.9f);
        }

        for (int cnt = 0; cnt <= 0; cnt++) {
            calcData[cnt].setTarget(val[cnt]);
            // Without smoothing, the shown value jumps straight to the target and the state is
            // saved at once. With smoothing, only the target changes and onExec animates toward
            // it.
            if (isSmooth == false) {
                calcData[cnt].setNowValue(val[cnt]);

                onSaveInstanceState(Global.getSaveState().getBundle(StepDetailDataFragment.class.getName()));
            }
        }
    }

}
