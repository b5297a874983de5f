package com.epson.gps.sportsmonitor.support;

import com.epson.gps.common.support.UtcZone;
import com.epson.gps.common.text.DateText;
import com.epson.gps.common.text.JoinedText;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * {@link Date} 型の日付(要は {@code long} 型)を処理するユーティリティ。
 */
public final class DateUtil {

	/**
	 * These formats are shared statically. Locale.US keeps the digits ASCII whatever the device
	 * locale.
	 */
	private static final DateFormat monthFormat = new SimpleDateFormat("yyyyMM", Locale.US);
	private static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	private static final DateFormat japaneseDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.US);
	/**
	 * This is 86,400,000 ms.
	 */
	public static int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * 引数の日付から月単位で情報の比較を行う。
	 *
	 * @param date1 比較する１つ目の日付。
	 * @param date2 比較する２つ目の日付。
	 *
	 * @return   1 : date1 > date2
	 *           0 : date1 = date2
	 *          -1 : date1 < date2
	 */
	public static int compareMonths(Date date1, Date date2) {
		// Both dates use the default time zone. Only year and month count, so any two days in the
		// same month give 0.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		int year1 = cal1.get(Calendar.YEAR);
		int month1 = cal1.get(Calendar.MONTH);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int year2 = cal2.get(Calendar.YEAR);
		int month2 = cal2.get(Calendar.MONTH);

		// 比較
		if (year1 == year2) {
			if (month1 == month2) {
				return 0;
			} else if (month1 > month2) {
				return 1;
			} else {
				return -1;
			}
		} else if (year1 > year2) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Compares two dates by calendar day in the default time zone, as compareMonths does by month.
	 */
	public static int compareDay(Date date1, Date date2) {
		final Date day1 = truncateToDay(date1);
		final Date day2 = truncateToDay(date2);
		return Integer.signum(day1.compareTo(day2));
	}

	/**
	 * "yyyyMMddHHmmss" 形式で {@link Date} をフォーマットする。
	 * 
	 * @param date
	 *     フォーマットする日付。
	 * @return
	 *     フォーマット済みのデータを表す {@link String} 。
	 */
	public static String formatTimestamp(Date date) {
		// Gives 14 digits on a 24-hour clock in the default time zone.
		return timestampFormat.format(date);
	}
	
	/**
	 * 現在時刻を取得する
	 */
	public static Date now() {
		return Calendar.getInstance().getTime();
		
	}
	
	/**
	 * 取得した時刻を午前/午後の開始時刻に丸める。
	 */
	public static Date truncateToMeridiem(Date date) {
		// Calendar.HOUR is the 12-hour field, so 15:40 becomes 12:00 and 09:40 becomes 00:00.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}
	
	/**
	 * 取得した時刻を日単位に丸める。
	 */
	public static Date truncateToDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// HOUR_OF_DAY is cleared, so 15:40 becomes 00:00 of the same day in the default time zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}	

	/**
	 * {@link Date} 型の値を、日付と 24 時間表記の時刻を空白で連結した形式で取得する。
	 * 
	 * @param date
	 *            フォーマットする {@link Date} 型インスタンス。
	 * 
	 * @return フォーマットされた日時。
	 */
	public static CharSequence formatTime24(Date date) {
		JoinedText joined = new JoinedText();
		CharSequence[] parts = new CharSequence[3];
		DateText dateText = new DateText(date.getTime());
		dateText.fieldMask = 7;
		parts[0] = dateText;
		parts[1] = " ";
		// The time part is taken in UtcZone.UTC.
		parts[2] = DateTimeConvertHelper.getTime24(date, UtcZone.UTC);
		return joined.append(parts);
	}
	
	/**
	 * {@link EphemerisRecord} 型の値を {@code Date} 型に変換する。
	 * 
	 * <pre>
	 * 年は 2000 年からの差分として保持されている。
	 * 変換後の値には offset と flags を分単位で加算する。
	 * </pre>
	 * 
	 * @param record
	 *     変換元の {@link EphemerisRecord} 型データ。
	 * @return
	 *     変換後の {@code Date} 型データ。 
	 */
	public static Date toDate(EphemerisRecord record) {
		// coeff1 counts years from 2000, so 15 gives 2015.
		final int year = record.coeff1 + 2000;
		final int    month = record.coeff2;
		final int    day = record.coeff3;
		final int    twentyFour_Hour = record.coeff4;
		final int    minute = record.coeff5;
		final int second = record.coeff6;
		final int    offsetValue = record.offset;
		final int    flag = record.flags;

		// Every field is overwritten, so only the default time zone carries over from the current
		// time.
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1); // 月は、0 始まり 0,1,2,..,11
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, twentyFour_Hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		
		// offset and flags are both added as minutes, and values roll over. For example, 23:50
		// plus 15 gives 00:05 on the next day.
		cal.add(Calendar.MINUTE, offsetValue);
		cal.add(Calendar.MINUTE, flag);
		
		return cal.getTime();
	}
	
	/**
	 * targetTimementMillis から currentTimeMillis までの経過時間が intervalMillis 以上のときに true を返します。
	 */
	public static boolean isElapsed(long targetTimementMillis, long currentTimeMillis, long intervalMillis) {
		// Exactly intervalMillis counts as elapsed. A target later than current gives a negative
		// value.
		long elapsedMillis = currentTimeMillis - targetTimementMillis;
		if(elapsedMillis >= intervalMillis) {
			return true;
		}
		return false;
	}
}
