/*
 * Handles the day picked in the cache comparison dialog. It writes the day into the shared
 * calendar, shows it on the screen, runs the comparison for that single day, and then releases the
 * click lock.
 */
package com.epson.pulsenseview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付指定の決定時リスナー.
 */
class CompareDateSetListener implements DatePickerDialog.OnDateSetListener{
    final DebugErrorCountActivity activity;

    final Calendar calendar;

    CompareDateSetListener(final DebugErrorCountActivity debugErrorCountActivity, final Calendar calendar) {
        super();
        this.activity = debugErrorCountActivity;
        this.calendar = calendar;
    }

    /**
     * 決定時処理.
     * @param view 対象ビュー
     * @param year 年
     * @param month 月
     * @param date 日
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int date) {

        // Month arrives zero-based from DatePicker, which is the same base that Calendar.set
        // expects. The calendar is the instance the dialog was built with, so it is changed in
        // place.
        calendar.set(year, month, date);

        DialogHelper.openNetworkProgress(activity);
        activity.summaryCachecompaireDate.setText(DateTimeConvertHelper.getDbDateString(calendar.getTime()));

        final Date date2 = new Date();
        final String start = DateTimeConvertHelper.getDbDateString(calendar.getTime());
        String end;
        // The comparison covers one day, so the range end is the same date string as the start.
        end = start;

        // Runs the comparison on the calling UI thread. summaryAndCacheSelector closes the
        // progress indicator opened above.
        activity.summaryAndCacheSelector(start, end);
        OnClickStopper.unlock();
    }
}
