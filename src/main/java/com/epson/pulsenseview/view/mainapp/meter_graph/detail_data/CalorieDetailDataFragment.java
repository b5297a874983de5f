/*
 * Shows four calorie totals (active, resting, burned, taken) and steps each shown number toward
 * its target. setWEDataEntity reads the totals from either a period or a daily calorie entity and
 * sets them as targets in four CalculationData slots. onExec moves each slot's now value by its
 * per-frame gap and posts changed text to the labels through a Handler. The animation state is
 * saved to a Bundle, also under this class name in the global SaveState. onCreate restores it from
 * there when the system passes no bundle.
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
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.SaveState;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.SnsFunctionGroup.SnsButtonDisabler;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation.CalculationData;

import java.util.ArrayList;
import java.util.List;

public class CalorieDetailDataFragment extends DetailDataFragment {
	/**
	 * Slot index matches idList order: 0 active, 1 resting, 2 burned, 3 taken.
	 */
	private static final int CALC_DATA_LENGTH = 4;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. onExec
	 * posts TextView changes through it instead of setting them directly.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Filled in onCreateView. onExec reads it by the same index as calcData.
	 */
	private List<Integer> idList = new ArrayList<Integer>();
	private boolean isCreateView = false;
	private boolean isSave = false;
	private MeterCalculation calc = new MeterCalculation();
	private CalculationData[] calcData = calc.createData(CALC_DATA_LENGTH);
	private WEDataDailyCalorieEntity weDailyEntity;
	private WEDataCalorieEntity weEntity;
	private AQuery aq;


	public void setWeDailyEntity(WEDataDailyCalorieEntity weDailyEntity) {
		this.weDailyEntity = weDailyEntity;
	}

	public void setWeEntity(WEDataCalorieEntity weEntity) {
		this.weEntity = weEntity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SaveState sv = Global.getSaveState();
		// With no system bundle, the fallback is the global SaveState bundle that onDestroyView
		// and setWEDataEntity write under this class name.
		if (savedInstanceState == null) {
			if (sv.hasBundle(CalorieDetailDataFragment.class.getName())) {
				savedInstanceState = sv.getBundle(CalorieDetailDataFragment.class.getName());
			}
		}
		// Values are restored only when the bundle carries isSave=true. Otherwise the slots keep
		// what createData gave them.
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
    	// Keys join a field name and the slot index, for example "gapFrame2" for the
    	// burned-calorie slot.
    	for (int i = 0; i < CALC_DATA_LENGTH; i++) {
		    savedInstanceState.putFloat("targetValue".concat(String.valueOf(i)),calcData[i].getTargetValue());
		    savedInstanceState.putFloat("nowValue".concat(String.valueOf(i)),calcData[i].getNowValue());
		    savedInstanceState.putFloat("gap".concat(String.valueOf(i)),calcData[i].getGap());
		    savedInstanceState.putFloat("gapFrame".concat(String.valueOf(i)),calcData[i].getGapFrame());
    	}
    	isSave = true;
    	savedInstanceState.putBoolean("isSave", isSave);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_meter_menu_detail_data_calorie, container, false);
		FragmentActivity activity = getActivity();

		aq = new AQuery(activity, view);

		idList.add(R.id.fragment_meter_detail_data_calorie_active);
		idList.add(R.id.fragment_meter_detail_data_calorie_rest);
		idList.add(R.id.fragment_meter_detail_data_calorie_burn);
		idList.add(R.id.fragment_meter_detail_data_calorie_taken);

		String unit;
		// Imperial units use calorie_kcal, and every other unit system uses calorie_kcal_metric.
		// The same string goes to all four unit labels.
		if (EnvironmentPreferenceHelper.getUnitSystem() == UnitSystemType.IMPERIAL_UNITS) {
			unit = getResources().getString( R.string.calorie_kcal);
		}else {
			unit = getResources().getString( R.string.calorie_kcal_metric);
		}
		aq.id(R.id.fragment_meter_detail_data_calorie_active_unit).text(unit);
		aq.id(R.id.fragment_meter_detail_data_calorie_rest_unit).text(unit);
		aq.id(R.id.fragment_meter_detail_data_calorie_burn_unit).text(unit);
		aq.id(R.id.fragment_meter_detail_data_calorie_taken_unit).text(unit);

		// onExec returns early until this is set, because it needs aq and the label ids made
		// above.
		isCreateView = true;
		return view;
	}

	@Override
	public void onDestroyView() {
		SaveState sv = Global.getSaveState();
		// Writes the current animation state into the global bundle before the view goes, so a
		// later onCreate can restore it.
		Bundle savedInstanceState = sv.getBundle(CalorieDetailDataFragment.class.getName());
		onSaveInstanceState(savedInstanceState);
		super.onDestroyView();
	}

	@Override
	public void onExec() {
		if (isCreateView == false) return;
		for (CalculationData data : calcData) {
			// A slot moves only while its now value has not passed the target in the direction of
			// gap's sign. A gap of 0 leaves it still. Example: gap > 0, target 100, now 40,
			// gapFrame 25 gives 65, then 90, then 115, clamped to 100.
			if ((data.getGap() > 0.0f && data.getNowValue() <= data.getTargetValue()) || (data.getGap() < 0.0f && data.getNowValue() >= data.getTargetValue())) {
				float f = data.getNowValue() + data.getGapFrame();
				// Clamping stops the last step from overshooting, so the number stops exactly on
				// the target.
				if ((data.getGap() > 0.0f && f > data.getTargetValue()) || (data.getGap() < 0.0f && f < data.getTargetValue())) {
					f = data.getTargetValue();
				}
				data.setNowValue(f);
			}
		}

		synchronized(calcData) {
			int idx = 0;
			for (CalculationData data : calcData) {
				// The value is cut to an int, so 123.9 shows as "123".
				final String text = Integer.toString((int)data.getNowValue());
				final TextView textView = aq.id(idList.get(idx)).getTextView();
				// Text is posted only when it differs from the label. Each change also calls
				// SnsButtonDisabler.disable().
				if (!textView.getText().equals(text)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							textView.setText(text);
						}
					});
					SnsButtonDisabler.getInstance().disable();
				}
				idx++;
			}
		}
	}

	@Override
	public void setWEDataEntity(WEDataEntity entity, boolean isAnimation) {
		WEDataDailyCalorieEntity weDailyEntity = null;
		WEDataCalorieEntity weEntity = null;
		// Only period or daily calorie entities are accepted. Any other type throws
		// InvalidArgumentException, and a null entity fails at getClass().
		if (entity instanceof WEDataCalorieEntity) {
			weEntity = (WEDataCalorieEntity) entity;
			this.weEntity = weEntity;
		}else if (entity instanceof WEDataDailyCalorieEntity) {
			weDailyEntity = (WEDataDailyCalorieEntity) entity;
			this.weDailyEntity = weDailyEntity;
		}else {
			throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
		}

		float[] values = new float[CALC_DATA_LENGTH];
		// For the daily entity, active and resting sums come from the nested
		// getDailyCalorieEntity(), while the burned and taken sums come from the entity itself.
		if (weDailyEntity != null) {
			values[0] = weDailyEntity.getDailyCalorieEntity().getActiveCalorieSum();
			values[1] = weDailyEntity.getDailyCalorieEntity().getRestingCalorieSum();
			values[2] = weDailyEntity.getBurnCalorieSum();
			values[3] = weDailyEntity.getTakenCalorieSum();
		}else if (weEntity != null) {
			values[0] = weEntity.getActiveCalorieSum();
			values[1] = weEntity.getRestingCalorieSum();
			values[2] = weEntity.getBurnCalorieSum();
			values[3] = weEntity.getTakenCalorieSum();
		}
		// Each total is capped at 999999, so 1234567 becomes 999999.
		for (int i = 0; i < CALC_DATA_LENGTH; i++) {
			values[i] = Math.min(values[i], 999999);
		}

		for (int i = 0; i < CALC_DATA_LENGTH; i++) {
			// The target drives onExec's animation. With isAnimation false, the now value jumps
			// straight to the total and the state is written to the global bundle.
			calcData[i].setTarget(values[i]);
			if (isAnimation == false) {
				calcData[i].setNowValue(values[i]);
				SaveState sv = Global.getSaveState();
				onSaveInstanceState(sv.getBundle(CalorieDetailDataFragment.class.getName()));
			}
		}
	}
}
