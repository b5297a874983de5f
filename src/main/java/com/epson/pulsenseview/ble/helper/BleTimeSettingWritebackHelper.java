/*
 * Sets the BLE device's clock to the phone's current time. The device's time setting record is
 * read, filled with the current date, time, zone offset and daylight-saving offset, and written
 * back. writeback starts the read, and the read callback calls updateTimeSetting, which fills the
 * record through the static currentTimeSetting and starts the write. Outcomes reach the
 * overridable hooks onReadError, onWriteError and onWriteAfter; the activity and changeUser
 * arguments are not used.
 */
package com.epson.pulsenseview.ble.helper;

import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

import java.util.Date;
import java.util.TimeZone;

public class BleTimeSettingWritebackHelper implements IWritebackHelper {
	/*
	 * 内部クラス
	 */
	private BleReader reader;
	private BleWriter writer;


	/*
	 * staticメソッド
	 */
	/**
	 * 現在時刻を使って端末に時刻設定を要求するための都合の良いデータを作る。
	 * @param timeSetting 現在時刻を設定するModel
	 */
	public static void currentTimeSetting(TimeSettingModel timeSetting){
		// A single instant feeds the date, time and DST check, so they all describe the same
		// moment even across a midnight or second boundary.
		Date now = new Date();
		TimeZone timeZone = TimeZone.getDefault();

		// 端末に合わせる都合の良い形式
		timeSetting.setDate(new SimpleDate(
				UTCCalendarUtils.getYear(now),
				UTCCalendarUtils.getMonth(now),
				UTCCalendarUtils.getDayOfMonth(now)));
		timeSetting.setTime(new SimpleTime(
				UTCCalendarUtils.getHourOfDay(now),
				UTCCalendarUtils.getMinute(now),
				UTCCalendarUtils.getSecond(now)));
		// The zone offset is stored in 15-minute units. For example UTC+9 gives 32400000 / 900000
		// = 36 and UTC+5:30 gives 22, while integer division rounds negative offsets toward zero.
		timeSetting.setTimeZone(timeZone.getRawOffset() / (1000*60*15));
		// The DST offset, in the same 15-minute units, is set only while daylight time is in
		// effect at now; a one-hour saving gives 4.
		if(timeZone.inDaylightTime(now)){
			timeSetting.setDstOffset(timeZone.getDSTSavings() / (1000*60*15));
		}
		else{
			// サマータイムが有効でない場合は0を設定する
			timeSetting.setDstOffset(0);
		}
		LogUtils.fatal(LogUtils.emptyLogHead() + ":時刻設定開始:" + timeSetting.getDate() + " " + timeSetting.getTime() + ":" + timeSetting.getTimeZone()  + ":" + timeSetting.getDstOffset());
	}


	/*
	 * 公開メソッド
	 */
	// コンストラクタ
	public BleTimeSettingWritebackHelper(){
		reader = new BleReader();
		writer = new BleWriter();
	}

	@Override
	public final void writeback(FragmentActivity activity, boolean changeUser){
		readTimeSetting();
	}


	/*
	 * 非公開メソッド
	 */
	/**
	 * 時刻設定の読み取り要求。
	 */
	private void readTimeSetting(){
		reader.read(new BleReader.TimeSettingCallback(){
			@Override
			public void onReadComplete(LocalError error, DataClassId dataClassId, TimeSettingModel readData){
				if(error != LocalError.ERROR_NONE){
					onReadError(error);

					LogUtils.fatal("TimeSetting read fail");
					return;
				}

				// 時刻
				updateTimeSetting(readData);

				LogUtils.fatal("TimeSetting read success");
			}
		});
	}

	/**
	 * 時刻の変更要求。
	 * @param timeSetting リードしたデータ。公開メソッドで現在時刻を設定する。
	 */
	final void updateTimeSetting(TimeSettingModel timeSetting){
		// The record read from the device is filled in place and then written, so this fill must
		// come before writeTimeSetting.
		currentTimeSetting(timeSetting);

		writeTimeSetting(timeSetting);
	}

	/**
	 * 時刻の書き込み要求。
	 * @param timeSettingModel 処理済みのすぐ送信できるもの。
	 */
	private void writeTimeSetting(TimeSettingModel timeSettingModel){
		writer.write(timeSettingModel, new BleWriteProgressCallback(){
			@Override
			public void onProgress(
					LocalError error,
					DataClassId dataClassId,
					int percent,
					boolean isSuccess
					){
				// Only error.isSuccess() decides the outcome; the percent and isSuccess arguments
				// are ignored.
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
	 * 時刻読み取りに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onReadError(LocalError error){
		// override用
	}

	/**
	 * 時刻の書き込みに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onWriteError(LocalError error){
		// override用
	}

	/**
	 * 時刻の書き込みに成功した後に呼ばれる。
	 * @param error
	 */
	protected void onWriteAfter(LocalError error){
		// override用
	}
}
