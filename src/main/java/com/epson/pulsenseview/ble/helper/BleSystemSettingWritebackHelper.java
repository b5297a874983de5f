/*
 * Syncs the device's system settings (LED, vibration, language, unit, clock format and zone alarm)
 * between the BLE device and the server, choosing a direction after reading the device's record.
 * writeback keeps the activity and changeUser flag in fields, then starts the read, and the read
 * callback hands the record to updateSystemSetting. If the user changed or the server timestamp is
 * newer, preference values are copied into the record and written to the device. Otherwise the
 * device's values are sent to the server through WebAppDevices. Outcomes are reported through the
 * overridable hooks onReadError, onWriteError and onWriteAfter.
 */
package com.epson.pulsenseview.ble.helper;

import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.application.WebAppDevices;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.LED;
import com.epson.pulsenseview.ble.constant.Language;
import com.epson.pulsenseview.ble.constant.Unit;
import com.epson.pulsenseview.ble.constant.Vibration;
import com.epson.pulsenseview.ble.constant.ZoneAlarm;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

public class BleSystemSettingWritebackHelper implements IWritebackHelper {

	/*
	 * フィールド
	 */
	FragmentActivity mActivity;
	private boolean mChangeUser;


	/*
	 * 内部クラス
	 */
	BleReader reader;
	BleWriter writer;


	/*
	 * 公開メソッド
	 */
	// コンストラクタ
	public BleSystemSettingWritebackHelper(){
		reader = new BleReader();
		writer = new BleWriter();
	}

	@Override
	public final void writeback(FragmentActivity activity, boolean changeUser){

		// 後で使うので隠しておく
		mActivity = activity;
		// Both fields must be set before readSystemSetting starts, because updateSystemSetting
		// reads mChangeUser and updateServerDeviceInfo needs mActivity to build WebAppDevices.
		mChangeUser = changeUser;

		// システム設定の送信
		readSystemSetting();
	}


	/*
	 * 非公開メソッド
	 */
	/**
	 * システム設定の読み取り要求。
	 */
	private void readSystemSetting(){
		reader.read(new BleReader.SystemSettingCallback(){
			@Override
			public void onReadComplete(LocalError error, DataClassId dataClassId, SystemSettingModel readData){
				if(error != LocalError.ERROR_NONE){
					onReadError(error);

					LogUtils.fatal("SystemSetting read fail");
					return;
				}

				// システム設定を更新
				updateSystemSetting(readData);

				LogUtils.fatal("SystemSetting read success");
			}
		});
	}

	/**
	 * システム設定の変更要求。
	 * @param systemSetting 更新に使う読み取り済みデータ。
	 */
	final void updateSystemSetting(SystemSettingModel systemSetting){
		// ユーザー変更時は常に端末を更新する
		boolean hasFixDeviceData;
		// A user change forces the device to take the preference values, skipping the timestamp
		// comparison.
		if(mChangeUser){
			hasFixDeviceData = true;
		}
		else{
			String serverUpdatedAt = PreferencesUtils.getString("setting_devise_updated_at");
			// The device timestamp is the later of the zone alarm and vibration update times; for
			// example 100 and 250 give 250. That value is compared with the stored server time
			// string.
			long deviceUpdatedAt = systemSetting.getZoneAlarmUpdateAt();
			if(deviceUpdatedAt < systemSetting.getVibrationSettingUpdateAt()){
				deviceUpdatedAt = systemSetting.getVibrationSettingUpdateAt();
			}
			hasFixDeviceData = DateTimeConvertHelper.isServerUpdateAtLatest(deviceUpdatedAt, serverUpdatedAt);  // サーバのほうが新しい場合サーバ情報で更新
		}

		if(hasFixDeviceData) {
			// writeSystemSettingModel returns true only when the stored zone alarm is NONE. In
			// that case the server is updated first, and a null or failing response ends the chain
			// with onWriteError before the device is written.
			if(writeSystemSettingModel(systemSetting)){
				// ZONEアラーム設定が無い場合は先にサーバーへ端末情報を送信
				WebResponseEntity webResponse = updateServerDeviceInfo(systemSetting);
				if(webResponse == null || !webResponse.isOk()){
					// A null response is reported as WEB_COMMUNICATION_FAIL; otherwise the
					// response's own error is passed on.
					onWriteError(webResponse == null ? LocalError.WEB_COMMUNICATION_FAIL: webResponse.getLocalError());
					LogUtils.fatal("SystemSetting write fail");
					return;
				}
			}
			// 端末書き込み実行
			writeSystemSetting(systemSetting);
		} else {
			// サーバーデータ更新
			WebResponseEntity webResponse = updateServerDeviceInfo(systemSetting);

			if(webResponse == null || !webResponse.isOk()){
				onWriteError(webResponse == null ? LocalError.WEB_COMMUNICATION_FAIL: webResponse.getLocalError());
				LogUtils.fatal("SystemSetting write fail");
				return;
			}

			// In this branch the device is not written, so success is reported directly with the
			// web response's error value.
			onWriteAfter(webResponse.getLocalError());

			LogUtils.fatal("SystemSetting write success");
		}
	}

	/**
	 * システム設定の書き込み要求。
	 * @param systemSetting 送信するデータ。
	 */
	private void writeSystemSetting(SystemSettingModel systemSetting){
		writer.write(systemSetting, new BleWriteProgressCallback(){
			@Override
			public void onProgress(
					LocalError error,
					DataClassId dataClassId,
					int percent,
					boolean isSuccess
					){
				if(! error.isSuccess()){
					onWriteError(error);

					LogUtils.fatal("SystemSetting write fail");
					return;
				}

				onWriteAfter(error);

				LogUtils.fatal("SystemSetting write success");
			}
		});
	}

	/**
	 * システム設定リスト情報の編集
	 * @param systemSetting
	 */
	private boolean writeSystemSettingModel(SystemSettingModel systemSetting){
		boolean hasAnyDeviceChanged = true;  // ZONEアラーム設定が無ければtrue
		// LED
		String deviceLed = PreferencesUtils.getString("device_led");
		// LED is overwritten only when the preference exists; Integer.parseInt throws if the
		// stored string is not a number.
		if(deviceLed != null){
			systemSetting.setLED(LED.order(Integer.parseInt(deviceLed)));
		}
		// バイブレーション
		systemSetting.setVibration("1".equals(PreferencesUtils.getString("device_vibration")));
		// バイブレーション(PS-600用)
		systemSetting.setVibrationForPS600(
				Vibration.makeEnumSet(
						PreferencesUtils.getLong("vibration_flag_detail")
				)
		);
		// 言語
		systemSetting.setLanguage(Language.fromString(PreferencesUtils.getString("language")));
		// 単位
		systemSetting.setUnit("metric_system".equals(PreferencesUtils.getString("unit_system")) ? Unit.METER : Unit.YARD);

		// 表示形式(時刻表示)
		String deviceDisplay = PreferencesUtils.getString("time_style");
		// The clock format changes only when "time_style" is set; "24" selects the 24-hour form
		// and any other value selects false.
		if(deviceDisplay != null){
			systemSetting.setClock("24".equals(deviceDisplay));
		}

		// ZONEアラーム設定
		if(ZoneAlarm.getZoneAlarm(PreferencesUtils.getLong("information_zone")) != ZoneAlarm.NONE){
			systemSetting.setZoneAlarm(ZoneAlarm.getZoneAlarm(PreferencesUtils.getLong("information_zone")));
			hasAnyDeviceChanged = false;
		}

		return hasAnyDeviceChanged;
	}

	/**
	 * 端末情報リスト取得・サーバー同期にて
	 * 情報をサーバーに送信する
	 */
	private WebResponseEntity updateServerDeviceInfo(SystemSettingModel systemSetting){
		// LED
		String led = LED.getString(systemSetting.getLED());
		// バイブレーション
		String vibration = systemSetting.getVibration() ? "1" : "0";
		// バイブレーション(for PS-600)
		String vibrationDetail = null;
		// vibrationDetail stays null when the record has no detailed vibration set, and null is
		// passed on to updateData as is.
		if(systemSetting.getVibrationForPS600() != null){
			vibrationDetail = Vibration.makeString(systemSetting.getVibrationForPS600());
		}
		// ZONEアラーム通知
		String zoneAlarm = ZoneAlarm.getString(systemSetting.getZoneAlarm());
		// サーバに情報を送信する(WebAPI)
		WebAppDevices webAppDevices = new WebAppDevices(mActivity);
		// updateData returns the response directly, with false as its first argument;
		// updateSystemSetting decides success or failure from this result.
		return webAppDevices.updateData(false, led, vibration, vibrationDetail, zoneAlarm);
	}

	/**
	 * システム設定の読み取りに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onReadError(LocalError error){
		// override用
	}

	/**
	 * システム設定の書き込みに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onWriteError(LocalError error){
		// override用
	}

	/**
	 * システム設定の書き込みに成功した後に呼ばれる。
	 * @param error
	 */
	protected void onWriteAfter(LocalError error){
		// override用
	}
}
