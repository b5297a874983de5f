/*
 * Syncs the activity goal (target) between the BLE device and the server. writeback saves the
 * activity and changeUser flag, then reads the device's target record, and updateTarget chooses
 * the direction. When the user changed or the stored server timestamp is newer, goal preferences
 * are copied into the record and written to the device. Otherwise the device's values are posted
 * through WebPFGoal, and the first goal in the response is stored back into preferences. Results
 * go to the overridable hooks onReadError, onWriteError and onWriteAfter.
 */
package com.epson.pulsenseview.ble.helper;

import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.GoalHelper;
import com.epson.pulsenseview.helper.StepHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BleTargetWritebackHelper implements IWritebackHelper {

	/*
	 * フィールド
	 */
	private boolean mChangeUser;
	FragmentActivity mActivity;


	/*
	 * 内部クラス
	 */
	BleReader reader;
	BleWriter writer;


	/*
	 * 公開メソッド
	 */
	// コンストラクタ
	public BleTargetWritebackHelper(){
		reader = new BleReader();
		writer = new BleWriter();
	}

	@Override
	public final void writeback(FragmentActivity activity, boolean changeUser){
		mActivity = activity;
		// Both fields must be set before readTarget starts: updateTarget reads mChangeUser, and
		// updateServerGoal needs mActivity.
		mChangeUser = changeUser;

		// ターゲットの送信
		readTarget();
	}


	/*
	 * 非公開メソッド
	 */
	/**
	 * ターゲットの読み取り要求。
	 */
	private void readTarget(){
		reader.read(new BleReader.TargetCallback(){
			@Override
			public void onReadComplete(LocalError error, DataClassId dataClassId, TargetModel readData){
				if(error != LocalError.ERROR_NONE){
					onReadError(error);

					LogUtils.fatal("Target read fail");
					return;
				}

				// 目標を更新
				updateTarget(readData);

				LogUtils.fatal("Target read success");
			}
		});
	}

	/**
	 * ターゲットの変更要求。
	 * @param target リードしたデータから更新に使うための処理済みデータ。
	 */
	final void updateTarget(TargetModel target){
		boolean hasFixDeviceData;
		if(mChangeUser){
			// ユーザ変更の場合は常に端末データを更新する
			hasFixDeviceData = true;
		}
		else{
			// サーバーから取得したデータと端末のデータを比較し、端末更新か判断する
			String serverUpdatedAt = PreferencesUtils.getString("setting_target_update_at");
			// The device's target update date is compared with the stored
			// "setting_target_update_at" string; true means the server copy is newer and the
			// device gets overwritten.
			hasFixDeviceData = DateTimeConvertHelper.isServerUpdateAtLatest(target.getTargetUpdateDate(), serverUpdatedAt);  // サーバのほうが新しい場合サーバ情報で更新
		}

		if(hasFixDeviceData) {
			// 端末情報変更
			writeGoalModel(target);
			// writeGoalModel must run before writeTarget so the record carries the preference
			// values. Weight, dates, calorie and step keep the values read from the device when
			// their preference is missing or out of range.
			writeTarget(target);
		} else{
			// サーバーデータ更新
			WebResponseEntity goal = updateServerGoal(target);

			// A null response is reported as WEB_COMMUNICATION_FAIL, a non-OK one with its own
			// error, and in both cases preferences stay unchanged.
			if(goal==null || !goal.isOk()){
				onWriteError(goal==null ? LocalError.WEB_COMMUNICATION_FAIL: goal.getLocalError());
				LogUtils.fatal("Target write fail");
				return;
			}

			// 取得データ格納
			writePrefGoal(goal);

			// Preferences are saved from the response before success is reported, so an
			// onWriteAfter override sees the new values.
			onWriteAfter(goal.getLocalError());

			LogUtils.fatal("Target write success");
		}

	}

	/**
	 * ターゲットの書き込み要求。
	 * @param target 処理済みの書き込むデータ。
	 */
	private void writeTarget(TargetModel target){
		writer.write(target, new BleWriteProgressCallback(){
			@Override
			public void onProgress(
					LocalError error,
					DataClassId dataClassId,
					int percent,
					boolean isSuccess
					){
				if(! error.isSuccess()){
					onWriteError(error);

					LogUtils.fatal("Target write fail");
					return;
				}

				onWriteAfter(error);

				LogUtils.fatal("Target write success");
			}
		});
	}
	/**
	 * 目標データリスト取得・サーバー更新・BLE同期後の関連データを更新する
	 * @param goal:取得関連データ
	 */
	private void  writePrefGoal(WebResponseEntity goal){
		// 保存処理
		List<WorkGoalRecordEntity> goalList = GetGoal.parseEntity(goal);	// WebAPIによるデータ取得
		// An empty list leaves all preferences untouched; only the first entry is ever used.
		if(goalList.size() > 0) {	// 取得データがある場合のみ更新する
			PreferencesUtils.setString("goal_weight", goalList.get(0).getWeight());
			PreferencesUtils.setString("goal_fat",    goalList.get(0).getFat());
			// target_term is 0 unless both the start and end dates are present; otherwise it is
			// computed from the two parsed dates.
			PreferencesUtils.setLong  ("target_term", (goalList.get(0).getStartDate()!=null&& goalList.get(0).getEndDate()!=null) ?
					GoalHelper.getTargetTerm(
							DateTimeConvertHelper.getDateFromOriginalFormat(goalList.get(0).getStartDate()),
							DateTimeConvertHelper.getDateFromOriginalFormat(goalList.get(0).getEndDate())
					) : 0L);
			// Distance is recalculated only when both the stored height and the goal step count
			// exist; otherwise the old "distance" value stays.
			if(PreferencesUtils.getString("height")!=null && goalList.get(0).getStep()!=null) {
				PreferencesUtils.setString("distance",
						Double.toString(StepHelper.getDistance(
								PreferencesUtils.getString("height"),
								goalList.get(0).getStep()
						)));
			}
			PreferencesUtils.setString("goal_period_start", goalList.get(0).getStartDate());
			PreferencesUtils.setString("goal_period_end", goalList.get(0).getEndDate());
			// A missing goal value removes the key instead of storing a placeholder, so later
			// reads see it as unset.
			if(goalList.get(0).getStep()!=null) PreferencesUtils.setLong  ("daily_step", goalList.get(0).getStep());				//設定なし対応
			else PreferencesUtils.remove("daily_step");
			if(goalList.get(0).getZoneDuration()!=null) PreferencesUtils.setLong  ("zone_duration", goalList.get(0).getZoneDuration());	//設定なし対応
			else PreferencesUtils.remove("zone_duration");
			if(goalList.get(0).getCalorieOut()!=null) PreferencesUtils.setLong  ("daily_carorie_out", goalList.get(0).getCalorieOut());	//設定なし対応
			else PreferencesUtils.remove("daily_carorie_out");
			if(goalList.get(0).getCalorieIn()!=null) PreferencesUtils.setLong("daily_carorie_in", goalList.get(0).getCalorieIn());	//設定なし対応
			else PreferencesUtils.remove("daily_carorie_in");

			// Storing the server's update time here keeps the next timestamp comparison in
			// updateTarget current; if the response has none, the key is removed.
			if(goalList.get(0).getUpdatedAtTime()!=null)PreferencesUtils.setString("setting_target_update_at", goalList.get(0).getUpdatedAtTime());
			else PreferencesUtils.remove("setting_target_update_at");
		}
	}
	/**
	 * ターゲットリスト取得・サーバー同期にて
	 * 情報をサーバーに送信する
	 */
	private WebResponseEntity updateServerGoal(TargetModel target) {
		// サーバに情報を送信する(WebAPI)
		String serverStartDate = target.getTargetStartDate().toString();
		String serverEndDate = target.getTargetEndDate().toString();
		String serverWeight = String.valueOf(target.getTargetWeight());
		// The device stores calories times ten, so 12345 on the device becomes 1234 kcal for the
		// server; integer division drops the last digit.
		Long   serverCalorie = target.getCalorie() / 10L;	// 端末の値は10倍なので変換
		Long   serverStep = (long)target.getStep();
		// The zone duration is sent as the seconds value of the device's duration time.
		Long   serverZoneDurations = target.getDuration().getSecondTime();
		WebPFGoal webPFGoal = new WebPFGoal(mActivity);
		return webPFGoal.updateData(false, null,
				serverStartDate,
				serverEndDate,
				serverWeight,
				null,
				null,
				null,
				null,
				serverCalorie,
				serverStep,
				serverZoneDurations,
				null);
	}

	/**
	 * 端末リスト取得・サーバー同期にて
	 * ターゲット端末情報を更新する
	 * @param goalModel
	 */
	private void writeGoalModel(TargetModel goalModel) {
		String weight = PreferencesUtils.getString("goal_weight");	// 目標体重
		if(weight != null) goalModel.setTargetWeight(Float.parseFloat(weight));
		String start = PreferencesUtils.getString("goal_period_start");	// 目標期間 START
		if(start != null) goalModel.setTargetStartDate(new SimpleDate(start));
		String end = PreferencesUtils.getString("goal_period_end");	// 目標期間　END
		if(end != null) goalModel.setTargetEndDate(new SimpleDate(end));

		// The calorie preference is multiplied by ten for the device format. For example 2000 kcal
		// becomes 20000, which is within 0 to 999999 and accepted, while 100000 kcal gives 1000000
		// and is only logged.
		int targetCarolie = PreferencesUtils.getInt("daily_carorie_out");	// 目標カロリー
		int targetData = targetCarolie * 10;
		if( (targetData >= 0) && (targetData<=999999) ) goalModel.setCalorie(targetData);
		else LogUtils.error("invalid value: calorie[kcal] = " + String.valueOf(targetCarolie));

		int targetStep = PreferencesUtils.getInt("daily_step");			// 目標歩数
		// Steps use the same 0 to 999999 range without scaling; a value outside it leaves the
		// device's step count in place and is logged.
		if( (targetStep >= 0) && (targetStep<=999999) ) goalModel.setStep(targetStep);
		else LogUtils.error("invalid value: step = " + String.valueOf(targetStep));

		int zoneDuration = PreferencesUtils.getInt("zone_duration");	// ZONE滞在時間
		// The zone duration in seconds becomes a Date whose local clock time, ignoring DST, equals
		// that duration, because the raw zone offset is subtracted. For example 1800 s in a UTC+9
		// zone gives 1800000 - 32400000 ms, which reads 00:30 local time.
		Date sample = new Date(zoneDuration * 1000 - TimeZone.getDefault().getRawOffset());
		LogUtils.debug(LogUtils.emptyLogHead() + ":" + zoneDuration + ":" + sample.toGMTString());
		// Unlike the other fields, the duration is always overwritten, even when "zone_duration"
		// is unset.
		goalModel.setDuration(new SimpleTime(new Date(zoneDuration * 1000 - TimeZone.getDefault().getRawOffset())));
	}
	/**
	 * ターゲット読み取りに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onReadError(LocalError error){
		// override用
	}

	/**
	 * ターゲットの書き込みに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onWriteError(LocalError error){
		// override用
	}

	/**
	 * ターゲットの書き込みに成功した後に呼ばれる。
	 * @param error
	 */
	protected void onWriteAfter(LocalError error){
		// override用
	}
}
