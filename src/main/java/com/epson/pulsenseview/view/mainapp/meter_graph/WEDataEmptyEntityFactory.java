/*
 * Builds empty meter entities whose value lists hold only nulls, sized to the term chosen in the
 * TermSelectHelper. createWEDataEntity picks a builder from the meter id and the helper's term
 * type. Term type 1 gets a daily entity with fixed per-day slot counts. Any other type gets a
 * period entity that stores the term's start as epoch milliseconds and holds one null per day of
 * the term.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.TermSelectHelper;
import com.epson.pulsenseview.helper.TermSelectHelper.Term;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Date;

public class WEDataEmptyEntityFactory {
	/**
	 * Hours in a day. It sets the hourly slot count and, multiplied by 60, the minutes a day has
	 * for the ten-minute plot slots.
	 */
	private static final int CNT_DAY = 24;

	public static  WEDataDailyStressEntity createWEDataDailyStressEntity(TermSelectHelper helper){
		WEDataDailyStressEntity dailyStressEntity = new WEDataDailyStressEntity();

		int minutes = 24 * 60;
		// Stepping by 10 across 1440 minutes adds 144 nulls, one per ten-minute interval.
		for (int idx = 0; idx < minutes; idx = idx +10) {
			dailyStressEntity.getPlotPulses().add(null);
		}
		return dailyStressEntity;
	}

	public static WEDataStressEntity createWEDataStressEntity(TermSelectHelper helper ){
		WEDataStressEntity entity = new WEDataStressEntity();

		Term termDate = helper.getTermDate();

		// The start is stored as epoch milliseconds taken from the term's start.
		entity.setStartDate(termDate.getStart().getTime());
		entity.setNumberOfDays(termDate.getNumberOfDays());

		// The bound is read back from the entity, so setNumberOfDays must run first. A 7-day term
		// gives 7 null durations.
		for (long i = 0; i < entity.getNumberOfDays(); i++) {
			entity.getDurations().add(null);
		}
		return entity;
	}

	public static WEDataDailyExerciseEntity createWEDataDailyExerciseEntity(TermSelectHelper helper){
		WEDataDailyExerciseEntity entity = new WEDataDailyExerciseEntity();

		int minutes = 24 * 60;

		for (int i = 0; i < minutes; i+=10) {
			entity.getPlotPulses().add(null);
		}
		return entity;
	}


	public static WEDataExerciseEntity createWEDataExerciseEntity(TermSelectHelper helper ){
		WEDataExerciseEntity entity = new WEDataExerciseEntity();

		Term termDate = helper.getTermDate();

		entity.setStartDate(termDate.getStart().getTime());
		entity.setNumberOfDays(termDate.getNumberOfDays());

		// One null daily duration per term day, with the same ordering rule as the stress builder.
		for (long i = 0; i < entity.getNumberOfDays(); i++) {
			entity.getDailyDurations().add(null);
		}

		return entity;
	}


	public static WEDataDailyCalorieEntity createWEDataDailyCalorieEntity(TermSelectHelper helper){
		WEDataDailyCalorieEntity entity = new WEDataDailyCalorieEntity();
		// 24 nulls, one per hour of the day.
		for (int i = 0; i < CNT_DAY; i++) {
			entity.getHourlyCalories().add(null);
		}
		return entity;
	}

	public static WEDataCalorieEntity createWEDataCalorieEntity(TermSelectHelper helper ){
		WEDataCalorieEntity entity = new WEDataCalorieEntity();

		Term termDate = helper.getTermDate();

		entity.setStartDate(termDate.getStart().getTime());
		entity.setNumberOfDays(termDate.getNumberOfDays());

		for (long i = 0; i < entity.getNumberOfDays(); i++) {
			entity.getDailyCalories().add(null);
		}

		return entity;
	}

	public static WEDataDailySleepEntity createWEDataDailySleepEntity(TermSelectHelper helper){
		WEDataDailySleepEntity entity = new WEDataDailySleepEntity();

		// The sleep window runs from the term start's midnight to the next midnight minus one
		// minute. Both ends are stored as DB date-time strings built by DateTimeConvertHelper.
		final Date start = CalendarUtils.setMidnight(helper.getTermDate().getStart());
		Date end = CalendarUtils.addDate(start, 1);
		// 23時59分
		end = CalendarUtils.addMinute(end, -1);
		entity.getDailyDataSleep().setFirstSleep(DateTimeConvertHelper.getDbDateTimeString(start));
		entity.getDailyDataSleep().setLastWakeup(DateTimeConvertHelper.getDbDateTimeString(end));
		// 60 * 24 = 1440 minutes stepped by 10 gives 144 null plot slots, the same count the other
		// daily builders use.
		for (int i = 0; i < 60 * CNT_DAY; i = i + 10) {
			entity.getPlotPulses().add(null);
		}
		return entity;
	}

	public static WEDataSleepEntity createWEDataSleepEntity(TermSelectHelper helper){

		WEDataSleepEntity entity = new WEDataSleepEntity();

		Term termDate = helper.getTermDate();

		entity.setStartDate(termDate.getStart().getTime());
		entity.setNumberOfDays(termDate.getNumberOfDays());

		for (long i = 0; i < entity.getNumberOfDays(); i++) {
			entity.getDurations().add(null);
		}

		return entity;
	}

	public static WEDataDailyStepEntity createWEDataDailyStepEntity(TermSelectHelper helper) {
		WEDataDailyStepEntity entity = new WEDataDailyStepEntity();
		// Each of the 24 hours adds one null hourly step and six null plot slots, so 144
		// ten-minute slots in all.
		for (int i = 0; i < CNT_DAY; i++) {
			entity.getHourlySteps().add(null);
			for (int j = 0; j < 6; j++) {
				entity.getPlotPulses().add(null);
			}
		}
		return entity;
	}


	public static WEDataStepEntity createWEDataStepEntity(TermSelectHelper helper){
		WEDataStepEntity entity = new WEDataStepEntity();

		Term termDate = helper.getTermDate();

		entity.setStartDate(termDate.getStart().getTime());
		entity.setNumberOfDays(termDate.getNumberOfDays());

		for (long i = 0; i < entity.getNumberOfDays(); i++) {
			entity.getDailySteps().add(null);
		}

		return entity;
	}

	/**
	 * No lists are pre-filled here, and createWEDataEntity never calls this builder.
	 */
	public static RtHeartrateGraphEntity createRtHeartrateGraphEntity() {
		RtHeartrateGraphEntity entity = new RtHeartrateGraphEntity();
		return entity;
	}

	/**
	 * The meter id is matched by exact string. For example, "meter.sleep" with term type 1 returns
	 * a WEDataDailySleepEntity, and with any other type returns a WEDataSleepEntity sized by the
	 * term's day count.
	 */
	public static WEDataEntity createWEDataEntity(String meterId, TermSelectHelper helper) {
		// term type 1 is a single day
		if ("meter.stress".equals(meterId)) {
			if (helper.getTermType() == 1) {
				return createWEDataDailyStressEntity(helper);
			}else {
				return WEDataEmptyEntityFactory.createWEDataStressEntity(helper);
			}
		}else if ("meter.exercise".equals(meterId)) {
			if (helper.getTermType() == 1) {
				return createWEDataDailyExerciseEntity(helper);
			}else {
				return WEDataEmptyEntityFactory.createWEDataExerciseEntity(helper);
			}
		}else if ("meter.calorie".equals(meterId)) {
			if (helper.getTermType() == 1) {
				return createWEDataDailyCalorieEntity(helper);
			}else {
				return createWEDataCalorieEntity(helper);
			}
		}else if ("meter.sleep".equals(meterId)) {
			if (helper.getTermType() == 1) {
				return createWEDataDailySleepEntity(helper);
			}else {
				return createWEDataSleepEntity(helper);
			}
		}else if ("meter.step".equals(meterId)) {
			if (helper.getTermType() == 1) {
				return createWEDataDailyStepEntity(helper);
			}else {
				return createWEDataStepEntity(helper);
			}
		}else {
			// Any id other than the five matched above returns null to the caller.
			return null;
		}
	}
}
