/*
 * Measures elapsed milliseconds between calls, keyed by an event name. start stores the current
 * time for an event in the shared startTime map. lap returns the time since that event's last
 * start or lap and then moves its mark to now, so consecutive laps give the length of each
 * interval. Both methods return at once while ENABLE is false, so nothing is recorded and lap
 * returns 0. Every read and write of the map is synchronized on the map itself.
 */
package com.epson.pulsenseview.helper;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

public class TimeMeasurementHelper {
	/**
	 * Compile-time switch checked first in start and lap; while it is false, neither method
	 * touches the map.
	 */
	private static final boolean ENABLE = false;

	/**
	 * Maps an event name to its last mark in epoch milliseconds, with one slot per distinct event
	 * shared by all threads.
	 */
	private static Map<String, Long> startTime = new HashMap<>();
	private static Map<String, Long> lapCount = new HashMap<>();

	public static final String TAG_METER_SYNC = "meter.sync";
	public static final String TAG_METER_SYNC_BLE_COMM = "meter.sync.blecomm";
	public static final String TAG_METER_SYNC_PERFORMANCE_INPROVEMENT = "meter.sync.performanceimprovement";
	public static final String TAG_METER_SYNC_MAJOR = "meter.sync.major";
	public static final String TAG_METER_SYNC_LOAD_CASH = "meter.sync.loadcath";
	public static final String TAG_METER_SYNC_LOAD_CALC = "meter.sync.calc.one";
	public static final String TAG_METER_SYNC_LOAD_CALC_2DAY = "meter.sync.calc.2do";
	public static final String TAG_METER_SYNC_LOAD_ONE_CASH = "meter.sync.loadonecath";
	public static final String TAG_METER_SYNC_DAILY= "meter.sync.daily";
	public static final String TAG_METER_SYNC_TOTAL = "meter.sync.total";

	// time-count inner function
	public static final String TAG_METER_SYNC_THREAD_CATH = "meter.sync.thread.cath";
	public static final String TAG_METER_SYNC_THREAD_PULSE = "meter.sync.thread.pulse.one";
	public static final String TAG_METER_SYNC_THREAD_PULSE_BEFORE_DAY = "meter.sync.thread.pulse.beforeday";
	public static final String TAG_METER_SYNC_THREAD_PSYSICAL_FIT = "meter.sync.thread.psysicalfit";
	public static final String TAG_METER_SYNC_THREAD_MEAL = "meter.sync.thread.meal";
	public static final String TAG_METER_SYNC_THREAD_SLEEP = "meter.sync.thread.sleep.one";
	public static final String TAG_METER_SYNC_THREAD_SLEEP_SUMMARY = "meter.sync.thread.sleep.summary";
	public static final String TAG_METER_SYNC_THREAD_WEIGHT = "meter.sync.thread.weight";
	public static final String TAG_METER_SYNC_THREAD_WELLNESS_INFO= "meter.sync.thread.wellnessinfo";
	public static final String TAG_METER_SYNC_THREAD_USER_INFO = "meter.sync.thread.userinfo";
	public static final String TAG_METER_SYNC_THREAD_TARGET = "meter.sync.thread.target";
	public static final String TAG_METER_SYNC_THREAD_EVENT_MARKER = "meter.sync.thread.eventmarker";

	// time-count inner function 2day-over
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_PULSE= "meter.sync.thread.2do.pulse.one";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_PSYSICAL_FIT = "meter.sync.thread.2do.psysicalfit";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_SLEEP_SUMMARY = "meter.sync.thread.2do.sleep.summary";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_TARGET = "meter.sync.thread.2do.target";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_WEIGHT = "meter.sync.thread.2do.weight";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_USER_INFO= "meter.sync.thread.2do.userinfo";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_WELLNESS_INFO= "meter.sync.thread.2do.wellnessinfo";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_PULSE_SUMMARY= "meter.sync.thread.2do.pulse.summary";
	public static final String TAG_METER_SYNC_THREAD_2DAY_OVER_MEAL_SUMMARY= "meter.sync.thread.2do.meal.summary";
	public static final String TAG_METER_SYNC_THREAD_2DAY_CATH= "meter.sync.thread.2do.cath";
	
	public static final String TAG_UPLOAD_SERVICE_BLE ="upload.service.ble";
	
	public static final String TAG_METER_SYNC_GET_SIMPLE_SUMMARY = "get.simplesummary";
	public static final String TAG_METER_SYNC_GET_SIMPLE_SUMMARY_DISP_GRAPH=  "get.simplesummary.disp.graph";
	/**
	 * 引数eventをキーとして、記録開始関数を呼び出す
	 *
	 * 引数に対応する記録スロットがない場合は新たに作成し、
	 * そのスロットに現在日時を記録する
	 *
	 *
	 * @param tag 記録タグ
	 * @param event 記録イベント名
	 */
	@NonNull
	public static void start(String tag, String event) {
		if(!ENABLE) {
			return;
		}
		tag = tag==null? "tag": tag;
		// A null event is mapped to the literal "event", so all null events share one slot.
		event = event==null? "event": event;
		// Calling start again for the same event overwrites its mark; marks do not nest.
		setStartTime(event, System.currentTimeMillis());
	}

	private static void setStartTime(String event, long calendar){
		synchronized (startTime) {
			startTime.put(event, calendar);
		}
	}

	private static long getStartTime(String event){
		synchronized (startTime) {
			Long time = startTime.get(event);
			// With no slot yet, the current time is stored and returned, so a lap with no earlier
			// start measures about 0 ms rather than failing.
			if(time == null){
				time = System.currentTimeMillis();
				startTime.put(event, time);
			}
			return time;
		}
	}

	/**
	 * 引数eventをキーとして、区切り関数を呼び出す
	 *
	 * 引数に対応する記録スロットがない場合は新たに作成し、
	 * そのスロットに現在日時を記録し、古い現在日時を実行時刻からの差分の出力をする
	 *
	 * @param tag 記録タグ
	 * @param event 記録イベント名
	 */
	@NonNull
	public static int lap(String tag, String event) {
		if(!ENABLE) {
			return 0;
		}
		tag = tag==null? "tag": tag;
		event = event==null? "event": event;
		long now = System.currentTimeMillis();
		long lapTime = getStartTime(event);
		// Example: start at 1000 and lap at 1350 gives 350; the mark then moves to 1350, so a lap
		// at 1400 gives 50.
		long processTime = now - lapTime;

		// Resetting the mark here is what makes each lap measure only the time since the previous
		// one.
		setStartTime(event, now);
		// The cast to int wraps for intervals longer than Integer.MAX_VALUE ms, about 24.8 days.
		return (int)processTime;
	}
}
