/*
 * Date-picker callback for the information update date. It puts the chosen day into the activity's
 * prepared Calendar, formats it with DateTimeConvertHelper, saves it as the last-update value in
 * HttpModified, and then redraws the activity's labels.
 */
package com.epson.pulsenseview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;

import java.util.Calendar;

class LastUpdateDateSetListener implements
		DatePickerDialog.OnDateSetListener {

	/** 親アクティビティ */
	final DebugMenuActivity activity;
	/** カレンダー */
	final Calendar calendar;

	/**
	 * コンストラクタ
	 * 
	 * @param activity 親アクティビティ
	 * @param calendar カレンダー
	 */
	LastUpdateDateSetListener(DebugMenuActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	/**
	 * {@inheritDoc}
	 * @see DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only the date fields change; the time of day from the parsed stored value is kept.
		// monthOfYear is zero-based, like Calendar.MONTH.
		calendar.set(year, monthOfYear, dayOfMonth);
		final String version = DateTimeConvertHelper.makeDateObjectIgnoreTimeZoneForInfomationModified(calendar.getTime());
		HttpModified.setLastUpdateInfomationLastupdate(version);
		activity.drawInfomationModified();
	}
}
