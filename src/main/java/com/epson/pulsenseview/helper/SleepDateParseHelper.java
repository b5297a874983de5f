/*
 * Decodes a sleep summary byte record into a WorkSleepRecordEntity. It reads a start and an end
 * timestamp, shifts both by a time zone and DST offset via UTCCalendarUtils, and formats them as
 * date and time strings. It then reads three durations as seconds. Returns null when either year
 * falls outside 2000 to 2099.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.utility.BynaryUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

public class SleepDateParseHelper {

	public static WorkSleepRecordEntity parseSleepData(byte[] bytes) {
		LogUtils.d(LogUtils.m() + ":sleepSummary.length=" + bytes.length);
		LogUtils.d(LogUtils.m() + "sleepSummary = 0x" + asHex(bytes));

		WorkSleepRecordEntity entity = new WorkSleepRecordEntity();

		// Reading begins at offset 2. The record must hold at least 34 bytes, since the last
		// duration byte sits at offset 33; a shorter array throws ArrayIndexOutOfBoundsException.
		int idx = 2;
		// unused header bytes
		BynaryUtils.unsigned(bytes[idx++]);
		BynaryUtils.unsigned(bytes[idx++]);

		// start date (little endian year)
		int sYear = BynaryUtils.unsigned(bytes[idx++]) | BynaryUtils.unsigned(bytes[idx++]) << 8;
		// The year occupies offsets 4 and 5, low byte first, so bytes 0xDE then 0x07 give 2014; a
		// year outside 2000..2099 rejects the whole record.
		if (sYear > 2099 || sYear < 2000) {
			return null;
		}

		int sMonth = BynaryUtils.unsigned(bytes[idx++]);
		int sDay = BynaryUtils.unsigned(bytes[idx++]);
		int sHour = BynaryUtils.unsigned(bytes[idx++]);
		int sMin = BynaryUtils.unsigned(bytes[idx++]);
		int sSec = BynaryUtils.unsigned(bytes[idx++]);
		int stz = BynaryUtils.signed(bytes[idx++]);
		int sdst = BynaryUtils.unsigned(bytes[idx++]);
		LogUtils.d("dst check : startDate = " + sYear + "/" + sMonth + "/" + sDay + " " + sHour + ":" + sMin + ":"
				+ sSec + " TZ=" + stz + " DST=" + sdst);
		// Skips offset 13, so the two ignored bytes land at 14 and 15 and the end year at 16 and
		// 17.
		idx++;
		LogUtils.d(LogUtils.m() + " startDate " + sYear + "/" + sMonth + "/" + sDay + " " + sHour + ":" + sMin
				+ ":" + sSec);

		// ignore
		BynaryUtils.unsigned(bytes[idx++]);
		BynaryUtils.unsigned(bytes[idx++]);

		// end date (little endian year)
		int eYear = BynaryUtils.unsigned(bytes[idx++]) | BynaryUtils.unsigned(bytes[idx++]) << 8;
		if (eYear > 2099 || eYear < 2000) {
			return null;
		}

		int eMonth = BynaryUtils.unsigned(bytes[idx++]);
		int eDay = BynaryUtils.unsigned(bytes[idx++]);
		int eHour = BynaryUtils.unsigned(bytes[idx++]);
		int eMin = BynaryUtils.unsigned(bytes[idx++]);
		int eSec = BynaryUtils.unsigned(bytes[idx++]);
		int etz = BynaryUtils.signed(bytes[idx++]);
		int edst = BynaryUtils.unsigned(bytes[idx++]);
		LogUtils.d(LogUtils.m() + " endDate " + eYear + "/" + eMonth + "/" + eDay + " " + eHour + ":" + eMin
				+ ":" + eSec + " TZ=" + etz + " DST=" + edst);

		// time zone and DST are counted in 15 minute units
		UTCCalendarUtils sDate = new UTCCalendarUtils().setYear(sYear)
				.setMonth(sMonth)
				.setDayOfMonth(sDay)
				.setHourOfDay(sHour)
				.setMinute(sMin)
				.setSecond(sSec);
		// Both dates are shifted by 15 times (etz + edst) minutes; etz 36 with edst 0 gives 540
		// minutes, moving 15:00 to 00:00 the next day.
		sDate = sDate.addMinute((15 * (etz + edst)));
		entity.setStartDate(String.format("%04d-%02d-%02d", sDate.getYear(), sDate.getMonth(), sDate.getDayOfMonth()));
		entity.setStartTime(String.format("%02d:%02d:%02d", sDate.getHourOfDay(), sDate.getMinute(), sDate.getSecond()));
		LogUtils.d("dst check : converted startDate = "
				+ String.format("%04d-%02d-%02d", sDate.getYear(), sDate.getMonth(), sDate.getDayOfMonth()) + " "
				+ String.format("%02d:%02d:%02d", sDate.getHourOfDay(), sDate.getMinute(), sDate.getSecond()));
		UTCCalendarUtils eDate = new UTCCalendarUtils().setYear(eYear)
				.setMonth(eMonth)
				.setDayOfMonth(eDay)
				.setHourOfDay(eHour)
				.setMinute(eMin)
				.setSecond(eSec);
		eDate = eDate.addMinute((15 * (etz + edst)));
		entity.setEndDate(String.format("%04d-%02d-%02d", eDate.getYear(), eDate.getMonth(), eDate.getDayOfMonth()));
		entity.setEndTime(String.format("%02d:%02d:%02d", eDate.getHourOfDay(), eDate.getMinute(), eDate.getSecond()));
		// Each duration is three bytes of hours, minutes and seconds, combined into seconds; 7,
		// 30, 0 gives 27000. They sit at offsets 25-27, 28-30 and 31-33.
		entity.setDurationL4((long) (BynaryUtils.unsigned(bytes[idx++]) * 60 * 60 + BynaryUtils.unsigned(bytes[idx++]) * 60 + BynaryUtils
				.unsigned(bytes[idx++])));
		entity.setDurationL1((long) (BynaryUtils.unsigned(bytes[idx++]) * 60 * 60 + BynaryUtils.unsigned(bytes[idx++]) * 60 + BynaryUtils
				.unsigned(bytes[idx++])));
		entity.setAwakeDuration((long) (BynaryUtils.unsigned(bytes[idx++]) * 60 * 60 + BynaryUtils.unsigned(bytes[idx++]) * 60 + BynaryUtils
				.unsigned(bytes[idx++])));

		LogUtils.d(LogUtils.m() + " " + entity);

		return entity;
	}

	/**
	 * Writes each byte as two lowercase hex digits, padding values below 0x10 with a leading zero,
	 * so 0x0A becomes 0a.
	 */
	private static String asHex(byte buf[]) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			if (((int) buf[i] & 0xff) < 0x10)
				strbuf.append("0");

			strbuf.append(Integer.toHexString((int) buf[i] & 0xff));
		}

		return strbuf.toString();
	}

}
