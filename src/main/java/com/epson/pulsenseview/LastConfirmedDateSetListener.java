/*
 * Date-picker callback for the alert-confirmed date. It writes the chosen day into the Calendar
 * prepared by the activity, formats that with DateTimeConvertHelper, stores it through
 * HttpModified, and then redraws the activity's labels.
 */
package com.epson.pulsenseview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;

import java.util.Calendar;

class LastConfirmedDateSetListener implements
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
	LastConfirmedDateSetListener(DebugMenuActivity activity, Calendar calendar) {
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
		// set(year, month, day) leaves the hour, minute and second parsed earlier. monthOfYear is
		// zero-based, like Calendar.MONTH.
		calendar.set(year, monthOfYear, dayOfMonth);
		final String version = DateTimeConvertHelper.makeDateObjectIgnoreTimeZoneForInfomationModified(calendar.getTime());
		HttpModified.setLastUpdateInfomationConfirmed(version);
		activity.drawInfomationModified();
	}
}
