/*
 * Lets the user view and edit goal settings held in PreferencesUtils: goal weight and body fat,
 * target term, daily steps, fat-burning zone time, and daily calories burned and taken in. On view
 * creation it snapshots the stored goals into the *Original fields, draws them with updateView
 * and, unless already closed, asks the hosting activity (an ISettingController) to open the TARGET
 * settings. The activity reports back through onCompleteSettingPref, which either refreshes the
 * snapshot while opening or closes the screen and copies goals into the goal cache database rows.
 * Back handling compares current preferences with the snapshot (checkDarty) and validates goal
 * weight (check) before requesting an upload through retry. Edits go through dialogs guarded by
 * OnClickStopper locks, and the seek bar turns zone minutes into calorie values through
 * GoalCarorieCalcEntity.
 */
package com.epson.pulsenseview.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.setting.GoalCarorieCalcEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.FatDialog;
import com.epson.pulsenseview.view.dialog.InputCarolieSelectorDialog;
import com.epson.pulsenseview.view.dialog.StepDialog;
import com.epson.pulsenseview.view.dialog.TermDialog;
import com.epson.pulsenseview.view.dialog.WeightDialog;
import com.epson.pulsenseview.view.dialog.ZoneDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteException;

/**
 * 目標設定フラグメント
 */
public class TargetSettingFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener,
		IHardKeyListener, ISettingController, IView {
	/** 閉じる処理済みかどうか */
	boolean isClose = false;
	/** 開く処理中かどうか */
	private boolean isOpen = false;
	/**
	 * Set true when the intake-calorie dialog is opened, even if its lock then fails, and reset to
	 * false when calcAdvise requests a goal calculation.
	 */
	private boolean isChanged = false;
	/**
	 * The inflater, container and bundle passed to onCreateView are kept here; onStart reads
	 * savedInstanceState to tell a restored fragment from a new one.
	 */
	private LayoutInflater inflater;
	private ViewGroup container;
	private Bundle savedInstanceState;
	/**
	 * Term value captured when the term dialog opens; onTermDialogClosed compares the new stored
	 * term against it to decide whether advice must be recalculated.
	 */
	private long targetTermPrev;
	/**
	 * Bound to the inflated root view in onCreateView; updateView returns early while it is null.
	 */
	private AQuery aq;
	/**
	 * Working copies reloaded from preferences by updateView and checkDarty. Weights and fat are
	 * decimal strings; "0" means no weight and "-1" means no fat value. For the long values, -1
	 * means no advice value; zone seconds are capped at 7200 and calories at 4000 before display.
	 */
	private String height;
	private String current_weight;
	private String current_fat;
	private String goal_weight;
	private String goal_fat;
	private long target_term;
	private long daily_step;
	private long zone_duration;
	private long daily_carorie_in;
    private long zone_duration_max;
    private long daily_carorie_out_max;
    private long daily_carorie_out_min;
    private long daily_carorie_out;
    private long daily_carorie_in_max;
    private long daily_carorie_in_min;

	/**
	 * Snapshot of stored goals taken when the view is built and again when an open request
	 * succeeds; checkDarty compares the current preferences against these to decide whether an
	 * upload is needed on back.
	 */
	private String goalWeightOriginal;//目標体重データの保管変数
	private String goalFatOriginal;
    private long targetTermOriginal;
	private long dailyStepOriginal;
	private long zoneDurationOriginal;
	private long dailyCarorieOutOriginal;
	private long dailyCarorieInOriginal;

	/**
	 * Type of the last TARGET or CALCULATE_GOAL completion; when it is TARGET, updateView reloads
	 * zone_duration from preferences before positioning the seek bar.
	 */
	private SettingPrefType lastSettingPrefType = null;
    /**
     * Holds the zone maximum and the min/max calorie ranges set by updateView; the seek bar
     * handlers ask it for the calorie values that match a zone duration.
     */
    private GoalCarorieCalcEntity goalCarorieCalcEntity = new GoalCarorieCalcEntity();

    @Override
	public void onCreate(Bundle savedInstanceState){
		// A restored isClose lets onCreateView skip the open request when this screen had already
		// been closed before it was recreated.
		super.onCreate(savedInstanceState);

		//ナビゲーション復帰の場合は閉じるボタンを押した状態に戻す
		if(savedInstanceState != null){
			isClose = savedInstanceState.getBoolean("isClose");
		}
	}

	/**
	 * 状態復元情報の保存.
	 * @param outState 保存先
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving isClose here pairs with the restore in onCreate; without it a recreated fragment
		// would start a new open request.
		super.onSaveInstanceState(outState);

		//閉じるボタンを押した状態を保持する
		outState.putBoolean("isClose", isClose);
	}

	/**
	 * Builds the view, binds the buttons and seek bar, snapshots the goals, draws them and starts
	 * the open request. AQuery's clicked(handler, name) finds the named public method on this
	 * object at click time, so renaming those handlers breaks the binding.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;

		View view = inflater.inflate(R.layout.fragment_target_setting, container, false);

		FragmentActivity activity = this.getActivity();
		//AQueryタグを割り当てる
        aq = new AQuery(activity,view);

		aq.id(R.id.btn_back).clicked(this, "onBackButtonClicked");
		aq.id(R.id.btn_goal_weit).clicked(this, "onkButtonGoalWeitClicked");
        aq.id(R.id.btn_goal_fat).clicked(this, "onkButtonGoalFatClicked");
        aq.id(R.id.btn_goal_period).clicked(this, "onkButtonGoalPeriodClicked");
        aq.id(R.id.btn_target_step).clicked(this, "onkButtonTargetStepClicked");

		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);

		//目標設定データの保管
		goalWeightOriginal = PreferencesUtils.getString("goal_weight");
		goalFatOriginal = PreferencesUtils.getString("goal_fat");
		targetTermOriginal = PreferencesUtils.getLong("target_term");
		dailyStepOriginal = PreferencesUtils.getLong("daily_step");
		zoneDurationOriginal = PreferencesUtils.getLong("zone_duration");
		dailyCarorieOutOriginal = PreferencesUtils.getLong("daily_carorie_out");
		dailyCarorieInOriginal = PreferencesUtils.getLong("daily_carorie_in");

		LogUtils.d("onCreateView:goalWeightOriginal = " + goalWeightOriginal);

		// updateView runs after aq is set, because it returns early while aq is null.
		updateView();
		//閉じる機能かどうか判定
		if(!isClose) {
			// 通信データをサーバに要求
			isOpen = true;
			retry();
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Motion event splitting is turned off for this screen's root view, so only one touch
		// target at a time receives a gesture.
		MotionEventSplittingHelper.disable(this.getView());

		if (savedInstanceState != null) {
			//回復時はなにもしない
			return;
		}

	}

	/**
	 * フラグメントがユーザーから操作可能な状態になった時に呼び出されます。
	 */
	@Override
	public void onResume() {
		// The settings mask is restored before the superclass resume runs.
		SettingBaseMaskFragment.resumeMask(this);
		super.onResume();
	}

	/**
	 * Reloads every goal from preferences, normalizes missing or out-of-range values, sets the
	 * calorie ranges, and redraws every label, the seek bar and the calculate buttons. Called
	 * after each dialog, network completion and advice change, so it must stay cheap and free of
	 * side effects apart from the -1 writes below.
	 */
	@Override
	public void updateView() {
		// Guards calls that arrive before the view exists or after the fragment has left its
		// activity, since the body needs both aq and getActivity().
		if (aq == null || this.getActivity() == null) {
			return;
		}

		height = PreferencesUtils.getString("height");
		current_weight = PreferencesUtils.getString("current_weight");
		current_fat = PreferencesUtils.getString("current_fat");
		goal_weight = PreferencesUtils.getString("goal_weight");
		goal_fat = PreferencesUtils.getString("goal_fat");
		target_term = PreferencesUtils.getLong("target_term");
		daily_step = PreferencesUtils.getLong("daily_step");
		zone_duration = PreferencesUtils.getLong("zone_duration");
		zone_duration_max = PreferencesUtils.getLong("zone_duration_max");
		daily_carorie_out = PreferencesUtils.getLong("daily_carorie_out");
		daily_carorie_out_min = PreferencesUtils.getLong("daily_carorie_out_min");
		daily_carorie_out_max = PreferencesUtils.getLong("daily_carorie_out_max");
		daily_carorie_in = PreferencesUtils.getLong("daily_carorie_in");
		daily_carorie_in_min = PreferencesUtils.getLong("daily_carorie_in_min");
		daily_carorie_in_max = PreferencesUtils.getLong("daily_carorie_in_max");

        LogUtils.d("---- updateView PreferencesUtils.getLong lastSettingPrefType = " + lastSettingPrefType + " -----");
        LogUtils.d("height = " + height);
        LogUtils.d("current_weight = " + current_weight);
        LogUtils.d("current_fat = " + current_fat);
        LogUtils.d("goal_weight = " + goal_weight);
        LogUtils.d("goal_fat = " + goal_fat);
        LogUtils.d("target_term = " + target_term);
        LogUtils.d("daily_step = " + daily_step);
        LogUtils.d("zone_duration = " + zone_duration);
        LogUtils.d("zone_duration_max = " + zone_duration_max);
        LogUtils.d("daily_carorie_out = " + daily_carorie_out);
        LogUtils.d("daily_carorie_out_min = " + daily_carorie_out_min);
        LogUtils.d("daily_carorie_out_max = " + daily_carorie_out_max);
        LogUtils.d("daily_carorie_in = " + daily_carorie_in);
        LogUtils.d("daily_carorie_in_min = " + daily_carorie_in_min);
        LogUtils.d("daily_carorie_in_max = " + daily_carorie_in_max);

		//消費・摂取カロリー単位
		String unit = null;
        // Calorie values carry a unit label chosen by the unit system; the numbers themselves are
        // not converted.
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
			unit = getActivity().getString(R.string.label_calorie_imperial);
		} else {
			unit = getActivity().getString(R.string.label_calorie_metric);
		}

        // Missing strings get defaults that the display code treats as blank: weight "0" hides
        // current weight and fat "-1" hides fat. Height "0" gives a zero distance.
        if (height == null) {
            height = "0";
        }
        if (current_weight == null) {
            current_weight = "0";
        }
        if (current_fat == null) {
            current_fat = "-1";
        }
        if (goal_weight == null) {
            goal_weight = "0";
        }
        if (goal_fat == null) {
            goal_fat = "-1";
        }
        // Presence is checked with getString. If the key is absent, the field is set to -1 and
        // that value is stored. A stored value above 7200 seconds is capped only in the field: a
        // stored 9000 becomes 7200 here but stays 9000 in preferences. A negative value is turned
        // into -1 and written back.
        if (PreferencesUtils.getString("zone_duration") != null) {
            if (zone_duration > 7200) {
                zone_duration = 7200;
            }
            if (zone_duration < 0) {
                zone_duration = -1;
                PreferencesUtils.setLong("zone_duration", zone_duration);
            }
        } else {
            LogUtils.d("zone_duration = null");
            zone_duration = -1;
            PreferencesUtils.setLong("zone_duration", zone_duration);
        }

        // Same rule for the zone maximum, which later sets the seek bar range; a value below 60
        // makes isIllegalZoneValues disable the slider.
        if (PreferencesUtils.getString("zone_duration_max") != null) {
            if (zone_duration_max > 7200) {
                zone_duration_max = 7200;
            }
            if (zone_duration_max < 0) {
                zone_duration_max = -1;
                PreferencesUtils.setLong("zone_duration_max", zone_duration_max);
            }
        } else {
            LogUtils.d("zone_duration_max = null");
            zone_duration_max = -1;
            PreferencesUtils.setLong("zone_duration_max", zone_duration_max);
        }

        // Each calorie key follows the zone rule with a cap of 4000. An absent key is stored as
        // -1, a value above 4000 is capped in the field only, and a negative value is stored as
        // -1.
        if (PreferencesUtils.getString("daily_carorie_out") != null) {
            if (daily_carorie_out > 4000) {
                daily_carorie_out = 4000;
            }
            if (daily_carorie_out < 0) {
                daily_carorie_out = -1;
                PreferencesUtils.setLong("daily_carorie_out", daily_carorie_out);
            }
        } else {
            LogUtils.d("daily_carorie_out = null");
            daily_carorie_out = -1;
            PreferencesUtils.setLong("daily_carorie_out", daily_carorie_out);
        }
        if (PreferencesUtils.getString("daily_carorie_out_min") != null) {
            if (daily_carorie_out_min > 4000) {
                daily_carorie_out_min = 4000;
            }
            if (daily_carorie_out_min < 0) {
                daily_carorie_out_min = -1;
                PreferencesUtils.setLong("daily_carorie_out_min", daily_carorie_out_min);
            }
        } else {
            LogUtils.d("daily_carorie_out_min = null");
            daily_carorie_out_min = -1;
            PreferencesUtils.setLong("daily_carorie_out_min", daily_carorie_out_min);
        }
        if (PreferencesUtils.getString("daily_carorie_out_max") != null) {
            if (daily_carorie_out_max > 4000) {
                daily_carorie_out_max = 4000;
            }
            if (daily_carorie_out_max < 0) {
                daily_carorie_out_max = -1;
                PreferencesUtils.setLong("daily_carorie_out_max", daily_carorie_out_max);
            }
        } else {
            LogUtils.d("daily_carorie_out_max = null");
            daily_carorie_out_max = -1;
            PreferencesUtils.setLong("daily_carorie_out_max", daily_carorie_out_max);
        }
        if (PreferencesUtils.getString("daily_carorie_in") != null) {
            if (daily_carorie_in > 4000) {
                daily_carorie_in = 4000;
            }
            if (daily_carorie_in < 0) {
                daily_carorie_in = -1;
                PreferencesUtils.setLong("daily_carorie_in", daily_carorie_in);
            }
        } else {
            LogUtils.d("daily_carorie_in = null");
            daily_carorie_in = -1;
            PreferencesUtils.setLong("daily_carorie_in", daily_carorie_in);
        }
        if (PreferencesUtils.getString("daily_carorie_in_min") != null) {
            if (daily_carorie_in_min > 4000) {
                daily_carorie_in_min = 4000;
            }
            if (daily_carorie_in_min < 0) {
                daily_carorie_in_min = -1;
                PreferencesUtils.setLong("daily_carorie_in_min", daily_carorie_in_min);
            }
        } else {
            LogUtils.d("daily_carorie_in_min = null");
            daily_carorie_in_min = -1;
            PreferencesUtils.setLong("daily_carorie_in_min", daily_carorie_in_min);
        }
        if (PreferencesUtils.getString("daily_carorie_in_max") != null) {
            if (daily_carorie_in_max > 4000) {
                daily_carorie_in_max = 4000;
            }
            if (daily_carorie_in_max < 0) {
                daily_carorie_in_max = -1;
                PreferencesUtils.setLong("daily_carorie_in_max", daily_carorie_in_max);
            }
        } else {
            LogUtils.d("daily_carorie_in_max = null");
            daily_carorie_in_max = -1;
            PreferencesUtils.setLong("daily_carorie_in_max", daily_carorie_in_max);
        }

        // 一時変数に最新の値を設定
        goalCarorieCalcEntity.setZoneDurationMax(zone_duration_max / 60 * 60);
        goalCarorieCalcEntity.setDailyCarorieOut(daily_carorie_out_min, daily_carorie_out_max);
        goalCarorieCalcEntity.setDailyCarorieIn(daily_carorie_in_min, daily_carorie_in_max);

        LogUtils.d("---- updateView 値補正・スライダー設定後-----");
        LogUtils.d("height = " + height);
        LogUtils.d("current_weight = " + current_weight);
        LogUtils.d("current_fat = " + current_fat);
        LogUtils.d("goal_weight = " + goal_weight);
        LogUtils.d("goal_fat = " + goal_fat);
        LogUtils.d("target_term = " + target_term);
        LogUtils.d("daily_step = " + daily_step);
        LogUtils.d("zone_duration = " + zone_duration);
        LogUtils.d("zone_duration_max = " + zone_duration_max);
        LogUtils.d("daily_carorie_out = " + daily_carorie_out);
        LogUtils.d("daily_carorie_out_min = " + daily_carorie_out_min);
        LogUtils.d("daily_carorie_out_max = " + daily_carorie_out_max);
        LogUtils.d("daily_carorie_in = " + daily_carorie_in);
        LogUtils.d("daily_carorie_in_min = " + daily_carorie_in_min);
        LogUtils.d("daily_carorie_in_max = " + daily_carorie_in_max);

        // Distance is steps × height × 0.45, handed to cm2km or cm2mile, so the product is treated
        // as centimetres; 8000 steps at height 170 gives 612000.
        float h = Float.parseFloat(height);
        float d = (float) (daily_step * h * 0.45);
        LogUtils.d("h = " + h);
        LogUtils.d("d = " + d);

        UnitSystemType systemType = EnvironmentPreferenceHelper.getUnitSystem();

		//Viewを更新する
		//現在体重
        if(!current_weight.equals("0")) {
			float fkg;
			String gkg;
            if (systemType.equals(UnitSystemType.METRIC_SYSTEM)) {
				fkg = limitWeight(Float.parseFloat(current_weight));
				gkg = String.format(Locale.US, "%5.1f", fkg);
                aq.id(R.id.txt_current_weigt).text(gkg + getActivity().getString(R.string.label_watt_kg));
			} else {
				fkg = limitWeight(UnitConvertHelper.kg2lb(Float.parseFloat(current_weight)));
				gkg = String.format(Locale.US, "%5.1f", fkg);
                aq.id(R.id.txt_current_weigt).text(gkg + getActivity().getString(R.string.label_watt_lb));
			}
		} else {
			aq.id(R.id.txt_current_weigt).text("");
		}
		//現在体脂肪
        if(current_fat.equals("-1")){
			aq.id(R.id.txt_current_fat).text("");
		} else {
			float ffat = Float.parseFloat(current_fat);
			String gfat = String.format(Locale.US, "%2.1f", ffat);
			aq.id(R.id.txt_current_fat).text(gfat + getActivity().getString(R.string.label_percent));
		}
		//目標体重
        if(systemType.equals(UnitSystemType.METRIC_SYSTEM)) {
			float fkg;
			String gkg;
			fkg = limitWeight(Float.parseFloat(goal_weight));
			gkg = String.format(Locale.US, "%5.1f", fkg);
            LogUtils.d("weight check : updateView kg = " + fkg);
            LogUtils.d("weight check : updateView gkg = " + gkg);
            aq.id(R.id.txt_goal_weigt).text(gkg + getActivity().getString(R.string.label_watt_kg));
		} else {
			float flb;
			String glb;
            flb = limitWeight(UnitConvertHelper.kg2lb(Float.parseFloat(goal_weight)));
			glb = String.format(Locale.US, "%5.1f", flb);
            aq.id(R.id.txt_goal_weigt).text(glb + getActivity().getString(R.string.label_watt_lb));
		}
		//目標体脂肪
		if(goal_fat.equals("-1")){
			aq.id(R.id.txt_goal_fat).text("");
		} else {
			float ffat = Float.parseFloat(goal_fat);
			String gfat = String.format(Locale.US, "%2.1f", ffat);
			aq.id(R.id.txt_goal_fat).text(gfat + getActivity().getString(R.string.label_percent));
		}
		//期間
		if (target_term == 3) {
			aq.id(R.id.txt_goal_period).text(getActivity().getString(R.string.msg_3_months));
		}
		if (target_term == 2) {
			aq.id(R.id.txt_goal_period).text(getActivity().getString(R.string.msg_6_months));
		}
		if (target_term == 1) {
			aq.id(R.id.txt_goal_period).text(getActivity().getString(R.string.msg_1_year));
		}

		//ステップ数
        if(PreferencesUtils.getString("daily_step")!=null) {
            if (daily_step >= 0) {
                aq.id(R.id.txt_target_step).text(daily_step + getActivity().getString(R.string.label_step));
            }
        }

        //距離
        if(systemType.equals(UnitSystemType.METRIC_SYSTEM)) {
            float km = UnitConvertHelper.cm2km(d);
            String gkm = String.format(Locale.US, "%5.1f", km);
            aq.id(R.id.txt_target_dis).text(gkm + getActivity().getString(R.string.label_dis_km));
        } else {
            float miles = UnitConvertHelper.cm2mile(d);
            String g_miles = String.format(Locale.US, "%5.1f", miles);
            aq.id(R.id.txt_target_dis).text(g_miles + getActivity().getString(R.string.label_dis_miles));
        }

        //脂肪燃焼ゾーン
        if (zone_duration > 7200) {
            zone_duration = 7200;
        }
        if (zone_duration >= 0) {
            aq.id(R.id.txt_target_fat_burning).text((zone_duration / 60) + getActivity().getString(R.string.label_minutes));
        } else {
            aq.id(R.id.txt_target_fat_burning).text("");
        }

        // 拡張カロリーアドバイス
        //消費カロリー
        if (daily_carorie_out > 4000) {
            daily_carorie_out = 4000;
        }
        if (daily_carorie_out >= 0) {
            aq.id(R.id.txt_target_consume).text(daily_carorie_out + unit);
        } else {
            aq.id(R.id.txt_target_consume).text("");
        }

        //摂取カロリー
        if (daily_carorie_in > 4000) {
            daily_carorie_in = 4000;
        }
        if (daily_carorie_in >= 0) {
            aq.id(R.id.txt_target_take).text(daily_carorie_in + unit);
        } else {
            aq.id(R.id.txt_target_take).text("");
        }

        // With any invalid advice value the slider is fixed at range 120, position 0 and disabled,
        // and all three advice labels are cleared. Otherwise its range is the zone maximum in
        // minutes and its position is the current zone in minutes, e.g. 7140 s and 2700 s give
        // range 119 and position 45.
        SeekBar seek = (SeekBar) aq.id(R.id.seek_bar).getView();
        if (isIllegalZoneValues()) {
            LogUtils.d("アドバイス異常値判定 = 異常");
            seek.setMax(120);
            seek.setProgress(0);
            seek.setEnabled(false);
            aq.id(R.id.txt_target_fat_burning).text("");
            aq.id(R.id.txt_target_consume).text("");
            aq.id(R.id.txt_target_take).text("");
        } else {
            LogUtils.d("アドバイス異常値判定 = 正常");
            // After a TARGET completion the zone position comes from the stored value again,
            // discarding the cap applied to the field above.
            if ((lastSettingPrefType == SettingPrefType.TARGET)) {
                zone_duration = PreferencesUtils.getLong("zone_duration");
            }
            seek.setMax((int) goalCarorieCalcEntity.getZoneDurationMax() / 60);
            seek.setProgress((int) zone_duration / 60);
            seek.setEnabled(true);
        }

		//計算ボタンの使用可否
		if (Float.parseFloat(current_weight) <= Float.parseFloat(goal_weight)) {
			aq.id(R.id.btn_target_take).enabled(false);
			aq.id(R.id.btn_target_consume).enabled(false);
			daily_carorie_in = 2000;
		} else {
            aq.id(R.id.btn_target_take).enabled(true);
            aq.id(R.id.btn_target_consume).enabled(true);
		}
	}

	/**
	 * ゾーン時間・カロリーの値に不正値が含まれるかどうかを判定する
	 */
    private boolean isIllegalZoneValues(){
        // Advice is usable only when every zone and calorie value is non-negative and the zone
        // maximum is at least 60 s, so the slider range is at least one minute.
        if (zone_duration < 0) {
            return true;
        }
        if (zone_duration_max < 60) {
            return true;
        }
        if (daily_carorie_out < 0) {
            return true;
        }
        if (daily_carorie_out_min < 0) {
            return true;
        }
        if (daily_carorie_out_max < 0) {
            return true;
        }
        if (daily_carorie_in < 0) {
            return true;
        }
        if (daily_carorie_in_min < 0) {
            return true;
        }
        if (daily_carorie_in_max < 0) {
            return true;
        }
        return false;
    }

    /**
     * Redraws only the three advice labels after a drag. It recomputes both calorie values from
     * zone_duration, caps and blanks them as updateView does, and disables and clears the slider
     * group if any value is negative. It never changes the slider range or stores anything;
     * saveAdviceItems does the storing when the touch ends.
     */
    private void updateSliderGroup() {

        LogUtils.d("TTT zone_duration = " + zone_duration);
        LogUtils.d("TTT daily_carorie_out = " + daily_carorie_out);
        LogUtils.d("TTT daily_carorie_in = " + daily_carorie_in);

        String unit = null;
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
            unit = getActivity().getString(R.string.label_calorie_imperial);
        } else {
            unit = getActivity().getString(R.string.label_calorie_metric);
        }

        // 脂肪燃焼ゾーン
        if (zone_duration > 7200) {
            zone_duration = 7200;
        }
        if (zone_duration >= 0) {
            aq.id(R.id.txt_target_fat_burning).text((zone_duration / 60) + getActivity().getString(R.string.label_minutes));
        } else {
            aq.id(R.id.txt_target_fat_burning).text("");
        }


        // 消費カロリー
        daily_carorie_out = goalCarorieCalcEntity.getDailyCarorieOut(zone_duration);
        if (daily_carorie_out > 4000) {
            daily_carorie_out = 4000;
        }
        if (daily_carorie_out >= 0) {
            aq.id(R.id.txt_target_consume).text(daily_carorie_out + unit);
        } else {
            aq.id(R.id.txt_target_consume).text("");
        }

        //摂取カロリー
        daily_carorie_in = goalCarorieCalcEntity.getDailyCarorieIn(zone_duration);
        if (daily_carorie_in > 4000) {
            daily_carorie_in = 4000;
        }
        if (daily_carorie_in >= 0) {
            aq.id(R.id.txt_target_take).text(daily_carorie_in + unit);
        } else {
            aq.id(R.id.txt_target_take).text("");
        }

        SeekBar seek = (SeekBar) aq.id(R.id.seek_bar).getView();
        if (zone_duration < 0 || daily_carorie_out < 0 || daily_carorie_in < 0) {
            LogUtils.d("消費カロリー及び摂取カロリーが表示されないようなケースと判定。");
            seek.setMax(120);
            seek.setProgress(0);
            seek.setEnabled(false);
            aq.id(R.id.txt_target_fat_burning).text("");
            aq.id(R.id.txt_target_consume).text("");
            aq.id(R.id.txt_target_take).text("");
            return;
        }
        seek.setEnabled(true);
    }

	/**
	 * Clamps a weight in the active unit system: 30–180 in metric and 66.3–397.3 in imperial. The
	 * caller must already have converted the value, e.g. 200 in metric returns 180 and 20 returns
	 * 30.
	 */
	private float limitWeight(float w) {
		UnitSystemType systemType = EnvironmentPreferenceHelper.getUnitSystem();
		float weight = w;
        if(systemType.equals(UnitSystemType.METRIC_SYSTEM)) {
			if(w > 180 ) {
				weight = 180;
			}
			if(w < 30 ) {
				weight = 30;
			}
		} else {
			if(w > 397.3f) {
				weight = 397.3f;
			}
			if(w < 66.3f) {
				weight = 66.3f;
			}
		}
		return weight;
	}

	/**
	 * 目標体重ボタンクリック
	 * @param view 対象ビュー
	 */
	public void onkButtonGoalWeitClicked(View view) {
		// Opens the weight dialog seeded with the stored goal. In metric the value is first
		// rounded to one decimal by formatting and reparsing, e.g. 65.04 becomes 65.0. In imperial
		// the stored value is passed unchanged.
		LogUtils.d("onkButtonGoalWeitClicked");

		float fkg = Float.parseFloat(goal_weight);
        LogUtils.d("weight check : onkButtonGoalWeitClicked goal_weight = " + goal_weight);
        LogUtils.d("weight check : onkButtonGoalWeitClicked fkg = " + fkg);

		float fw = fkg;
        if(EnvironmentPreferenceHelper.getUnitSystem().equals(UnitSystemType.METRIC_SYSTEM)) {
			String skg = String.format(Locale.US,"%5.1f", fkg);
			fw = Float.parseFloat(skg);
		}
        LogUtils.d("weight check : onkButtonGoalWeitClicked goal_weight = " + goal_weight);
        LogUtils.d("weight check : onkButtonGoalWeitClicked fkg = " + fkg);
        LogUtils.d("weight check : onkButtonGoalWeitClicked fw = " + fw);
		final WeightDialog dialog = WeightDialog.newInstance(0, fw);
		// The dialog is shown only when OnClickStopper.lock succeeds; both listener paths call
		// unlock so later taps work again.
		if (OnClickStopper.lock(dialog)) {
			dialog.setListener(new WeightDialog.OnCommitListener() {
				@Override
				public void onCommit(int requestCode, float value) {
					LogUtils.d("weight check : value = " + value);
					// A committed value is stored as text. calcAdvise then requests a new advice
					// calculation, or clears advice, before the screen is redrawn.
					PreferencesUtils.setString("goal_weight", String.valueOf(value));
					calcAdvise();
					updateView();
					OnClickStopper.unlock();

				}

				@Override
				public void onCanceled(int requestCode, float value) {
					LogUtils.d("weight check(cancel) : value = " + value);
					// Cancelling also recalculates, so advice is brought in line with the stored
					// weights even when nothing changed.
					calcAdvise();
					updateView();
					OnClickStopper.unlock();
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), "WeightDialog");
		}
	}

    /**
     * アドバイス情報をクリアする
     */
    private void clearAdvice(){
        // Sets all three advice values to -1 in both the fields and preferences, then redraws;
        // isIllegalZoneValues then disables the slider and blanks the advice labels.
        daily_carorie_in = -1;
        daily_carorie_out = -1;
        zone_duration = -1;

        PreferencesUtils.setLong("daily_carorie_in", daily_carorie_in);
        PreferencesUtils.setLong("daily_carorie_out", daily_carorie_out);
        PreferencesUtils.setLong("zone_duration", zone_duration);

        this.updateView();
    }

	/**
	 * 目標体重が現在体重より小さい場合はアドバイスの計算を要求し、それ以外はアドバイスをクリアする
	 */
    final void calcAdvise() {
		// Requests advice only when both weights are stored and current is greater than goal, e.g.
		// 70 and 65. Equal or missing weights clear advice instead. The request goes to the
		// activity as CALCULATE_GOAL with a progress dialog, and its result arrives in
		// onCompleteSettingPref.
		boolean b = false;
        if (PreferencesUtils.getString("current_weight") != null &&
                PreferencesUtils.getString("goal_weight") != null) {
            current_weight = PreferencesUtils.getString("current_weight");
            goal_weight = PreferencesUtils.getString("goal_weight");
            if (Float.parseFloat(current_weight) > Float.parseFloat(goal_weight)) {
                b = true;
            } else {
                b = false;
            }
        } else {
            b = false;
        }

        LogUtils.d("calcAdvise :current_weight = " + current_weight);
        LogUtils.d("calcAdvise :goal_weight = " + goal_weight);
        LogUtils.d("calcAdvise :b = " + b);

		if (b) {
			isChanged = false;
			ISettingController controller = (ISettingController) this.getActivity();
			controller.onOpenSettingPref(SettingPrefType.CALCULATE_GOAL);
			DialogHelper.openNetworkProgress(getActivity());
		} else {
            clearAdvice();
		}
	}

	/**
	 * 目標脂肪ボタンクリック
	 * @param view 対象ビュー
	 */
	public void onkButtonGoalFatClicked(View view) {
		LogUtils.d("onkButtonGoalFatClicked");

		// The stored "-1" marker parses to -1, so the dialog is seeded with -1 when no goal fat is
		// set.
		float goalFat = Float.parseFloat(goal_fat);
		final FatDialog dialog = FatDialog.newInstance(0, goalFat);
		if (OnClickStopper.lock(dialog)) {
			dialog.setListener(new FatDialog.OnCommitListener() {
				@Override
				public void onCommit(int requestCode, float value) {
					LogUtils.d("onCommit:goal_fat = " + value);
					// A committed 0 is stored as the "-1" unset marker, so zero fat is never kept
					// as a value.
					if(value==0.0f) {
						PreferencesUtils.setString("goal_fat", "-1");
					} else {
						PreferencesUtils.setString("goal_fat", String.valueOf(value));
					}
					updateView();
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int requestCode, float value) {
					// Cancel only releases the lock; nothing is stored or redrawn.
					LogUtils.d("onCanceled:goal_fat = " + value);
					OnClickStopper.unlock();
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), "FatDialog");
		}
	}

	/**
	 * 期間ボタンクリック
	 * @param view 対象ビュー
	 */
	public void onkButtonGoalPeriodClicked(View view) {
		LogUtils.d("onkButtonGoalPeriodClicked");

		// The term before the dialog is remembered so onTermDialogClosed can detect a change.
		targetTermPrev = target_term;

		final TermDialog dialog = new TermDialog();
		if (OnClickStopper.lock(dialog)) {
			// The term dialog gets this fragment as its target; onTermDialogClosed is the callback
			// that rereads the term and releases the lock.
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), "TermDialog");
		}
	}

	/**
	 * 設定ステップボタンクリック
	 * @param view 対象ビュー
	 */
	public void onkButtonTargetStepClicked(View view) {
		LogUtils.d("onkButtonGoalPeriodClicked");

		// The step dialog is seeded with the current field value. Its listener callbacks only
		// release the lock and store nothing here; the dialog also gets this fragment as its
		// target.
		final StepDialog dialog = StepDialog.newInstance(daily_step);
		if (OnClickStopper.lock(dialog)) {
			dialog.setListener(new StepDialog.OnCommitListener() {
				@Override
				public void onCommit(int requestCode, float value) {
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int requestCode, float value) {
					OnClickStopper.unlock();
				}
			});
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), "StepDialog");
		}
	}

	/**
	 * 脂肪燃焼ボタンクリック
	 *
	 * @param view 対象ビュー
	 */
	public void onkButtonTargetFatBurningClicked(View view) {
		LogUtils.d("onkButtonTargetFatBurningClicked");

		// Seeded with the zone seconds field; as with steps, the listener only releases the lock
		// and the fragment is set as the dialog's target.
		final ZoneDialog dialog = ZoneDialog.newInstance(zone_duration);
		if (OnClickStopper.lock(dialog)) {
			dialog.setListener(new ZoneDialog.OnCommitListener() {
				@Override
				public void onCommit(int requestCode, float value) {
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int requestCode, float value) {
					OnClickStopper.unlock();
				}
			});
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), "ZoneDialog");
		}
	}

	/**
	 * 消費カロリーボタンクリック
     */
	public void onkButtonTargetConsumeClicked(View view) {
		LogUtils.d("onkButtonTargetConsumeClicked");

		// Seeded with the burned-calorie field. A commit stores the long value and redraws, which
		// reapplies the 4000 cap for display; cancel only unlocks.
		final InputCarolieSelectorDialog dialog = InputCarolieSelectorDialog.newInstance(0, daily_carorie_out);
		if (OnClickStopper.lock(dialog)) {
			dialog.setListener(new InputCarolieSelectorDialog.OnCommitListener() {
				@Override
				public void onCommit(int requestCode, long value) {
					PreferencesUtils.setLong("daily_carorie_out", value);

					updateView();
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int requestCode, String value) {
					OnClickStopper.unlock();
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), "InputTypeSelectorDialog");
		}
	}

	/**
	 * 摂取カロリーボタンクリック
     */
	public void onkButtonTargetTakeClicked(View view) {
		LogUtils.d("onkButtonTargetTakeClicked");

		// Seeded with the intake field, which updateView may have set to 2000 without storing it.
		// A commit stores the chosen value and redraws.
		final InputCarolieSelectorDialog dialog = InputCarolieSelectorDialog.newInstance(0, daily_carorie_in);
		isChanged = true;
		if (OnClickStopper.lock(dialog)) {
			dialog.setListener(new InputCarolieSelectorDialog.OnCommitListener() {
				@Override
				public void onCommit(int requestCode, long value) {
					PreferencesUtils.setLong("daily_carorie_in", value);

					updateView();
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int requestCode, String value) {
					OnClickStopper.unlock();
				}
			});
            dialog.show(getActivity().getSupportFragmentManager(), "InputTypeSelectorDialog");
		}
	}

	/**
	 * 目標体重チェック
	 * @return 目標体重が期間に応じた制限内であればtrue
	 */
	public boolean check() {
        // Accepts a goal weight only if it is not below current × 0.95^n, where n is 3, 6 or 12
        // for term codes 3, 2 and 1, rounded half-up to one decimal. For current 70 and term 3 the
        // limit is 70 × 0.857375 = 60.01625, which rounds to 60.0, so 60.0 passes and 59.9 fails.
        // Any other term leaves n at 0, making the limit the current weight itself. An empty
        // current weight passes.
        boolean re = true;

        if (current_weight.equals("")) {
            return re;
        }

		BigDecimal np = new BigDecimal(current_weight);
		int n = 0;
		if (target_term == 3) n = 3;
		if (target_term == 2) n = 6;
		if (target_term == 1) n = 12;

		BigDecimal up = new BigDecimal("0.95");
		for (int i = 0; i < n; i++) {
			np = np.multiply(up);
		}

		np = np.setScale(1, BigDecimal.ROUND_HALF_UP);

		BigDecimal g = new BigDecimal(goal_weight);
		// compareTo returns -1 only when the goal is strictly below the limit; equality passes.
		if (g.compareTo(np) == -1) {	//目標が制限より下回っている場合
			re = false;
		}

		return re;
	}

	/**
	 * ダーティフラグチェック
	 */
	private boolean checkDarty() {
        // Reloads goal fields from preferences, overwriting the working values, and reports
        // whether any differs from the snapshot. Strings are compared with null handling, so a
        // value that went from absent to set counts as a change.
        boolean actionDarty = false;

        goal_weight = PreferencesUtils.getString("goal_weight");
        goal_fat = PreferencesUtils.getString("goal_fat");
        target_term = PreferencesUtils.getLong("target_term");
        daily_step = PreferencesUtils.getLong("daily_step");
        zone_duration = PreferencesUtils.getLong("zone_duration");
        daily_carorie_out = PreferencesUtils.getLong("daily_carorie_out");
        daily_carorie_in = PreferencesUtils.getLong("daily_carorie_in");

        LogUtils.d("goal_weight = " + goal_weight);
        LogUtils.d("goal_fat = " + goal_fat);
        LogUtils.d("target_term = " + target_term);
        LogUtils.d("daily_step = " + daily_step);
        LogUtils.d("zone_duration = " + zone_duration);
        LogUtils.d("daily_carorie_out = " + daily_carorie_out);
        LogUtils.d("daily_carorie_in = " + daily_carorie_in);

        LogUtils.d("goalWeightOriginal = " + goalWeightOriginal);
		LogUtils.d("goalFatOriginal = " + goalFatOriginal);
		LogUtils.d("targetTermOriginal = " + targetTermOriginal);
		LogUtils.d("dailyStepOriginal = " + dailyStepOriginal);
        LogUtils.d("zoneDurationOriginal = " + zoneDurationOriginal);
        LogUtils.d("dailyCarorieOutOriginal = " + dailyCarorieOutOriginal);
        LogUtils.d("dailyCarorieInOriginal = " + dailyCarorieInOriginal);

        /** PS-600の場合は常に変更ありとする */
        if ("PS-600".equals(Global.getBle().getConnectingDeviceName())) {
            actionDarty = true;
        } else {
            //目標体重
            if (goalWeightOriginal == null ? goal_weight != null : !goalWeightOriginal.equals(goal_weight)) {
                LogUtils.d("is darty true : 1");
                actionDarty = true;
            }
            //目標体脂肪
            if (goalFatOriginal != null) {
                if (!goalFatOriginal.equals(goal_fat)) {
                    LogUtils.d("is darty true : 2");
                    actionDarty = true;
                }
            } else {
                if (goal_fat != null) {
                    LogUtils.d("is darty true : 3");
                    actionDarty = true;
                }
            }
            //目標期日
            if (targetTermOriginal != target_term) {
                LogUtils.d("is darty true : 4");
                actionDarty = true;
            }

            //目標歩数
            if (dailyStepOriginal != daily_step) {
                LogUtils.d("is darty true : 5");
                actionDarty = true;
            }

            if (zoneDurationOriginal != zone_duration) {
                LogUtils.d("is darty true : 6");
                actionDarty = true;
            }

            if (dailyCarorieOutOriginal != daily_carorie_out) {
                LogUtils.d("is darty true : 7");
                actionDarty = true;
            }

            if (dailyCarorieInOriginal != daily_carorie_in) {
                LogUtils.d("is darty true : 8");
                actionDarty = true;
            }
        }

        LogUtils.d("is darty = " + actionDarty);

		return actionDarty;
	}

	/**
	 * 復旧処理
	 */
	private void onUpdate() {
		// If the goal weight passes check, this sends the close/upload request. isOpen is cleared
		// first so retry sends a close request. isClose must be true before onCompleteSettingPref
		// runs, because that callback reads it to decide whether to close and write the cache. On
		// failure an error dialog is shown and each of its buttons releases the click lock.
		if(check()) {
			LogUtils.d("check:OK");
			//復帰処理
			isOpen = false;
			retry();
			isClose = true;
		} else {
			LogUtils.d("check:NG");
			//エラーメッセージの表示
			LocalError error = LocalError.TARGET_WEIGHT_SETTING_ERROR;
			DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener() {
				@Override
				public void onButtonClick(CommonDialog dialog, int index) {
					OnClickStopper.unlock();
				}

				@Override
				public void onCancel() {
					OnClickStopper.unlock();
				}

				@Override
				public void onDetailButtonClick(LocalError e){
					OnClickStopper.unlock();
					// The detail button also opens the help page for this error.
					ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(e));
				}
			}, false);
		}
	}

	/**
	 * 閉じるボタンクリック
	 * @param view 対象ビュー
	 */
	public void onBackButtonClicked(View view) {
		// The lock is taken on this fragment and not released on the close path; it blocks further
		// taps while the screen closes or a request is in progress.
		if (OnClickStopper.lock(this)) {
			// isClose can already be true after a failed or restored close. In that case back
			// sends a fresh open request instead of closing, which reloads the settings.
			if(isClose) {
				LogUtils.d("check:isClose:true");
				isClose = false;
				isOpen = true;
				retry();
			} else {
				LogUtils.d("check:isClose:false");
				// Changed settings go through validation and upload; unchanged ones close at once,
				// and the fragment is marked closed so onSaveInstanceState keeps that state.
				if(checkDarty()) {
					onUpdate();
				} else {
					//このフラグメントを閉じる
					close();
					isClose = true;
				}
			}
		}
	}

	/**
	 * ダイアログが閉じた時の処理
	 */
	public void onDialogClosed() {
		// Generic dialog callback: redraws the screen and releases the click lock taken when the
		// dialog opened.
		updateView();
		OnClickStopper.unlock();
	}

	/**
	 * 通信復旧処理
	 */
	private void retry() {
		// The hosting activity must implement ISettingController; the cast throws
		// ClassCastException otherwise. A progress dialog is shown, then isOpen chooses between
		// the open (load) and close (upload) request for TARGET.
		ISettingController controller = (ISettingController) this.getActivity();

		//ダイアログを表示する
		DialogHelper.openNetworkProgress(getActivity());

		//開く場合
		if(isOpen) {
			controller.onOpenSettingPref(SettingPrefType.TARGET);
		} else {
			controller.onCloseSettingPref(SettingPrefType.TARGET);
		}
	}

	/**
	 * このフラグメントを閉じて親のSettingsFragmentに通知する
	 */
	final void close() {
		// Closing is posted to the main looper, so it runs after the current callback returns
		// rather than during it. The parent fragment must be a SettingsFragment, otherwise
		// BadLogicException is thrown on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				//親がSettingsFragmentであることをチェックする
				if (!(TargetSettingFragment.this.getParentFragment() instanceof SettingsFragment)) {
					throw new BadLogicException("SettingsFragment not found.");
				}
				//このフラグメントを閉じる
				closeThisFragment();
			}
		});
	}

	/**
	 * The parent SettingsFragment removes this fragment; only close calls this method in this
	 * class, after checking the parent's type.
	 */
	final void closeThisFragment() {
		((SettingsFragment)getParentFragment()).onChildFragmentClosed(this);
	}

	/**
	 * ハードキーを押下された時の処理を通知する
	 * @return false:デフォルト処理 true:処理済
	 */
	@Override
	public boolean onBackKeyPressed() {
		// Works like the back button but has no isClose branch and does not set isClose on a clean
		// close. It always returns true so the activity skips its default back handling.
		LogUtils.d("onBackKeyPressed isClose=" + isClose);

        if (OnClickStopper.lock(this)) {
            if (checkDarty()) {
                onUpdate();
            } else {
                close();
            }
        }

		//すべて処理済とする
		return true;
	}

	/**
	 * フラグメントが開始や再開なりする時に使用するアニメーションの読み込み・インスタンス化を行います。
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Uses the shared open animation when entering on an open transition and the close
		// animation when leaving on a close transition; other cases fall back to the superclass. A
		// non-null animation is handed to OnClickStopper.unlock so the click lock is tied to that
		// animation.
		Animation animation = null;

		if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.common_frag_open);

		}else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.common_frag_close);

		}else{
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}

		if (animation != null) {
			OnClickStopper.unlock(animation);
		}

		return animation;
	}

	/**
	 * HTTPアップロード通信が完了時にコールされます。
	 */
	@Override
	public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {
		// Any HTTP upload completion only triggers a redraw from preferences.
		LogUtils.d(LogUtils.m());
		updateView();
	}

    /**
     * Required by ISettingController. This fragment makes these calls on the activity and does
     * nothing when they arrive here.
     */
    @Override
    public void onCloseSettingPref(SettingPrefType settingPrefType) {

    }

    @Override
    public void onOpenSettingPref(SettingPrefType settingPrefType) {

    }

    /**
     * Ignores completions other than TARGET and CALCULATE_GOAL. For those it records the type,
     * closes the progress dialog and redraws. A successful CALCULATE_GOAL with neither isClose nor
     * isOpen set ends after the redraw.
     */
    @Override
	public void onCompleteSettingPref(final SettingPrefType settingPrefType, LocalError error){
		LogUtils.d("onHttpComplete calcAdvise prefType = :" + settingPrefType);
		if (settingPrefType != SettingPrefType.TARGET && settingPrefType != SettingPrefType.CALCULATE_GOAL) {
			return;
		}
        this.lastSettingPrefType = settingPrefType;
        DialogHelper.closeNetworkProgress2();

		updateView();
		if(error == LocalError.ERROR_NONE) {
			LogUtils.d("onHttpComplete:OK");
			if(isClose) {
				LogUtils.d("onHttpComplete:isClose");
				//このフラグメント閉じる
				close();

                //----- ここから変更後の目標データを目標キャッシュDBへ保存する -----
                boolean isSuccess = false;
                // The cached goal rows are read in one transaction and rewritten in a second. Each
                // catch pair names both the SQLCipher and the platform exception type, because
                // they are separate classes. A failed read returns before any write, and a failed
                // write is only logged.
                List<WorkGoalRecordEntity> dbList = null;
                Database openHelperDb = Database.open(false);
                openHelperDb.beginTransaction();
                try {
                    dbList = CacheGoalRecordModel.selectAll(openHelperDb);
                    isSuccess = true;
                    openHelperDb.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    LogUtils.d("目標キャッシュDB 取得失敗 " + e.toString());
                } catch (android.database.sqlite.SQLiteException e) {
                    LogUtils.d("目標キャッシュDB 取得失敗 " + e.toString());
                } finally {
                    openHelperDb.endTransaction();
                }

                if(!isSuccess){
                    return;
                }
				if (dbList == null) {
					return;
				}

                // Each cached row takes the stored zone, burned and intake calories and steps, so
                // the cache matches what was just uploaded; the other row fields are written back
                // as read.
                for(WorkGoalRecordEntity entity : dbList) {
                    entity.setZoneDuration(PreferencesUtils.getLong("zone_duration"));
                    entity.setCalorieOut(PreferencesUtils.getLong("daily_carorie_out"));
                    entity.setCalorieIn(PreferencesUtils.getLong("daily_carorie_in"));
                    entity.setStep(PreferencesUtils.getLong("daily_step"));
                }

                openHelperDb.beginTransaction();
                try {
                    CacheGoalRecordModel.insertOrUpdateAll(openHelperDb, dbList);
                    openHelperDb.setTransactionSuccessful();
                } catch (SQLiteConstraintException e) {
                    LogUtils.d("目標キャッシュDB 書き込みor更新失敗 " + e.toString());
                } catch (android.database.sqlite.SQLiteConstraintException e) {
                    LogUtils.d("目標キャッシュDB 書き込みor更新失敗 " + e.toString());
                } finally {
                    openHelperDb.endTransaction();
                }

			} else if (isOpen) {
				LogUtils.d("onHttpComplete:isOpen");
				//各設定値を退避
				goalWeightOriginal = PreferencesUtils.getString("goal_weight");
				goalFatOriginal = PreferencesUtils.getString("goal_fat");
				targetTermOriginal = PreferencesUtils.getLong("target_term");
				dailyStepOriginal = PreferencesUtils.getLong("daily_step");
				zoneDurationOriginal = PreferencesUtils.getLong("zone_duration");
				dailyCarorieOutOriginal = PreferencesUtils.getLong("daily_carorie_out");
				dailyCarorieInOriginal = PreferencesUtils.getLong("daily_carorie_in");

				LogUtils.d("onHttpComplete:goalWeightOriginal = " + goalWeightOriginal);
				isOpen = false;
			}
		} else {
			LogUtils.d("onHttpComplete:NG");
			String errorId = error.getErrorCoodeString();
			String msg = getActivity().getString(error.getStringId());
			LogUtils.d("onCompleteSettingPref:errorId = " + errorId);
			LogUtils.d("onCompleteSettingPref:message = " + msg);
			//ダイアログが閉じられるまでクリックをロックする
			OnClickStopper.lock(this);
			DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener() {
				@Override
				public void onButtonClick(CommonDialog dialog, int index) {
					if (settingPrefType != SettingPrefType.CALCULATE_GOAL) {
						close();
						isClose = true;
					} else {
						OnClickStopper.unlock();
					}
				}

				@Override
				public void onCancel() {
					if (settingPrefType != SettingPrefType.CALCULATE_GOAL) {
						close();
						isClose = true;
					} else {
						OnClickStopper.unlock();
					}
				}

				@Override
				public void onDetailButtonClick(LocalError e){
					close();
					isClose = true;
					ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(e));
				}
			}, false);
		}
	}

	/**
	 * ターム選択ダイアログコールバックメソッド
	 */
	public void onTermDialogClosed() {
		// Advice is recalculated only when the stored term differs from the one captured before
		// the dialog. The screen is always redrawn and the lock released.
		LogUtils.d("onTermDialogClosed");
		target_term = PreferencesUtils.getLong("target_term");
		if(targetTermPrev!=target_term) {
            LogUtils.d("onTermDialogClosed : is darty true");
            calcAdvise();
		}
		updateView();
		OnClickStopper.unlock();
	}

	/**
	 * エラーを表示する.
	 * このメソッドは基本的にUIスレッドで呼び出される事を想定しています.
	 * もし非UIスレッドからのトリガーの可能性があるようであればHandlerなどを使いUIスレッドへ処理を委託する事。
	 * @param message メッセージ.
	 */
	@Override
	public void showError(String message) {
	}

    // シークバーの値が変わったときの処理
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtils.d("seek progress = " + progress + " -------------- fromUser = " + fromUser);
        // Only user drags recompute values. Programmatic setProgress calls from updateView and
        // updateSliderGroup are ignored, which avoids feeding back into those methods.
        if (fromUser == false) {
            return;
        }
        // Slider steps are minutes, stored as seconds, e.g. progress 45 gives 2700 s. The calorie
        // values for that duration come from the calculation entity, and nothing is stored until
        // the touch ends.
        zone_duration = progress * 60; // 秒に直す

        LogUtils.d("seek zone_duration = " + zone_duration);
        daily_carorie_out = goalCarorieCalcEntity.getDailyCarorieOut(zone_duration);
        LogUtils.d("seek daily_carorie_out = " + daily_carorie_out);
        daily_carorie_in = goalCarorieCalcEntity.getDailyCarorieIn(zone_duration);
        LogUtils.d("seek daily_carorie_in = " + daily_carorie_in);
        LogUtils.d("seek ----------------------------");

        updateSliderGroup();
    }

    //シークバーに触れたとき
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    //シークバーを離したとき
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 最後に各種設定値が確定されたとき
        saveAdviceItems();
    }

    // シークバーから確定されたアドバイス設定値を保存
    private void saveAdviceItems() {
        // Stores the three values chosen on the slider when the touch ends; once stored they can
        // differ from the snapshot, which checkDarty then reports as a change.
        PreferencesUtils.setLong("zone_duration", zone_duration);
        PreferencesUtils.setLong("daily_carorie_out", daily_carorie_out);
        PreferencesUtils.setLong("daily_carorie_in", daily_carorie_in);
    }
}
