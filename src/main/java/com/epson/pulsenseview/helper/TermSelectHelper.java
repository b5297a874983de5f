/*
 * Tracks a selected period of a day, a week or a month around a target date and moves it between a
 * lower bound and today's midnight. next and prev move the target by one term and clamp it to
 * minDay or maxDay. getTermDate turns the target, term type and first flag into a Term with start,
 * end and day count, which toString formats for display. While first is true, week and month terms
 * are the 7 or 31 days ending at the target; after any step they snap to calendar weeks and
 * months.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.util.SparseIntArray;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

import java.util.Calendar;
import java.util.Date;

import lombok.Data;

public class TermSelectHelper {

	public static final int DAY = 1;

	public static final int WEEK = 7;

	public static final int MONTH = 31;

	/**
	 * target and minDay start as this same instance; the constructor replaces minDay, and target
	 * keeps the time of day of creation.
	 */
	private Date today = new Date();

	private Date target = today;

	private int termType = DAY;

	private Date minDay = today;

	private Date maxDay = today;

	private boolean first = true;

	/**
	 * minDay becomes year 2014, month 1, day 1 at midnight via CalendarUtils; maxDay becomes
	 * today's midnight.
	 */
	public TermSelectHelper() {
		minDay = CalendarUtils.setYear(this.minDay, 2014);
		minDay = CalendarUtils.setMonth(this.minDay, 1);
		minDay = CalendarUtils.setDayOfMonth(this.minDay, 1);
		minDay = CalendarUtils.setMidnight(this.minDay);
		this.maxDay = CalendarUtils.setMidnight(this.today);

	}

	/**
	 * Copies each Date into a new instance, so later changes to one helper's dates don't reach the
	 * other.
	 */
	public TermSelectHelper(TermSelectHelper copy) {
		this.today = new Date(copy.today.getTime());
		this.target = new Date(copy.target.getTime());
		this.termType = copy.termType;
		this.minDay = new Date(copy.minDay.getTime());
		this.maxDay = new Date(copy.maxDay.getTime());
		this.first = copy.first;
	}

	public Date getToday() {
		return this.today;
	}

	public Date getTarget() {
		return this.target;
	}

	public void setTarget(Date target) {
		this.target = target;
	}

	public int getTermType() {
		return this.termType;
	}

	public void setTermType(int termType) {
		this.termType = termType;
	}

	public Date getMinDay() {
		return this.minDay;
	}

	public Date getMaxDay() {
		return this.maxDay;
	}

	public boolean isFirst() {
		return this.first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setToday(Date toDay) {
		this.today = CalendarUtils.setMidnight(toDay);
		this.maxDay = CalendarUtils.setMidnight(this.today);
	}

	/**
	 * Probes by calling next and then restoring target and first. It returns false once clamping
	 * at maxDay leaves the Term equal, since Lombok's equals compares start, end and numberOfDays.
	 */
	public boolean isNext() {
		Date target = this.target;
		boolean first = this.first;
		Term currentTerm = getTermDate();
		next();
		Term nextTerm = getTermDate();

		this.target = target;
		this.first = first;

		return !currentTerm.equals(nextTerm);
	}

	public boolean isPrev() {
		Date target = this.target;
		boolean first = this.first;
		Term currentTerm = getTermDate();
		prev();
		Term prevTerm = getTermDate();

		this.target = target;
		this.first = first;

		return !currentTerm.equals(prevTerm);
	}

	public void next() {
		this.target = getNext();
		this.first = false;
	}

	public void prev() {
		this.target = getPrev();
		this.first = false;
	}

	public Term getTermDate() {
		Term term = new Term();
		switch (this.termType) {
		default:
			term.setStart(this.target);
			term.setEnd(this.target);
			break;
		case WEEK:
			if (this.first) {
				// SUNDAY - SATURDAY is -6, so the term covers the target and the six days before
				// it.
				term.setStart(CalendarUtils.addDate(this.target, Calendar.SUNDAY
						- Calendar.SATURDAY));
				term.setEnd(this.target);
			} else {
				// Calendar week from Sunday to the following Saturday that contains the target.
				term.setStart(getSunday(this.target));
				term.setEnd(CalendarUtils.addDate(term.getStart(), Calendar.SATURDAY
						- Calendar.SUNDAY));
			}
			break;
		case MONTH:
			if (this.first) {
				term.setStart(CalendarUtils.addDate(this.target, -30));
				term.setEnd(this.target);
			} else {
				term.setStart(getFastDayOfMonth(this.target));
				// First of the month to one day before the first of the next month, for example
				// Feb 1 to Feb 28 or 29.
				term.setEnd(CalendarUtils.addDate(CalendarUtils.addMonth(term.getStart(), 1), -1));
			}
			break;
		}
		term.setStart(CalendarUtils.setMidnight(term.getStart()));
		term.setEnd(CalendarUtils.setMidnight(term.getEnd()));
		// Both ends are converted to UTC before whole days are counted, then 1 is added, so a
		// single day counts 1 and a week 7.
		term.setNumberOfDays(UTCCalendarUtils.differenceDays(
				DateTimeConvertHelper.local2UTC(term.getStart()), DateTimeConvertHelper.local2UTC(term.getEnd())) + 1);
		return term;
	}

	private Date getNext() {
		Date work = CalendarUtils.setMidnight(this.target);
		Date next;
		if (this.termType == MONTH) {
			next = CalendarUtils.addMonth(work, 1);
		} else {
			next = CalendarUtils.addDate(work, this.termType);
		}
		// A step never passes maxDay; one that would overshoot stops exactly on it.
		if (next.after(this.maxDay)) {
			next = this.maxDay;
		}
		return next;
	}

	private Date getPrev() {
		Date work = CalendarUtils.setMidnight(this.target);
		Date prev;
		if (this.termType == MONTH) {
			prev = CalendarUtils.addMonth(work, -1);
		} else {
			prev = CalendarUtils.addDate(work, -this.termType);
		}
		if (prev.before(this.minDay)) {
			prev = this.minDay;
		}
		return prev;
	}

	/**
	 * Maps each Calendar day-of-week constant to its distance back to Sunday, from 0 for Sunday to
	 * 6 for Saturday.
	 */
	private final static SparseIntArray DIFF_SUNDAY = new SparseIntArray() {
		{
			append(Calendar.SUNDAY, Calendar.SUNDAY - Calendar.SUNDAY);// 0
			append(Calendar.MONDAY, Calendar.MONDAY - Calendar.SUNDAY);// 1
			append(Calendar.TUESDAY, Calendar.TUESDAY - Calendar.SUNDAY);// 2
			append(Calendar.WEDNESDAY, Calendar.WEDNESDAY - Calendar.SUNDAY);// 3
			append(Calendar.THURSDAY, Calendar.THURSDAY - Calendar.SUNDAY);// 4
			append(Calendar.FRIDAY, Calendar.FRIDAY - Calendar.SUNDAY);// 5
			append(Calendar.SATURDAY, Calendar.SATURDAY - Calendar.SUNDAY);// 6
		}
	};

	private Date getSunday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		return CalendarUtils.addDate(date, -DIFF_SUNDAY.get(weekday));
	}

	/**
	 * Subtracts day - 1 days, so the 17th goes back 16 days to the 1st; the time of day is kept.
	 */
	private Date getFastDayOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return CalendarUtils.addDate(date, 1 - day);
	}

	@Override
	public final String toString() {
		Term term = getTermDate();
		Date start = CalendarUtils.setMidnight(term.getStart());
		Date end = CalendarUtils.setMidnight(term.getEnd());
		Context context = Global.getContext();
		if (start.equals(end)) {
			return DateTimeConvertHelper.getDayAndMonth(context, start);
		}

		if (CalendarUtils.getMonth(start) == CalendarUtils.getMonth(end)) {
			// 1月1日 - 7日
			if (term.getNumberOfDays() > 7) {
				// 1月
				return DateTimeConvertHelper.getMonth(context, start);
			} else {
				switch (EnvironmentPreferenceHelper.getLanguage()) {
				case DE_DE:
					return String.format("%s. - %s", DateTimeConvertHelper.getDay(context, start),
							DateTimeConvertHelper.getDayAndMonth(context, end));
				case FR_CA:
				case FR_FR:
					return String.format("%s - %s", DateTimeConvertHelper.getDay(context, start),
							DateTimeConvertHelper.getDayAndMonth(context, end));
				default:
					return String.format("%s - %s",
							DateTimeConvertHelper.getDayAndMonth(context, start), DateTimeConvertHelper.getDay(context, end));
				}
			}
		}

		// 9月27日 - 10月3日
		return String.format("%s - %s", DateTimeConvertHelper.getDayAndMonth(context, start),
				DateTimeConvertHelper.getDayAndMonth(context, end));
	}

	@Data
	public static class Term {
		private Date start = new Date();

		private Date end = new Date();

		/**
		 * getTermDate always overwrites this default of 1.
		 */
		long numberOfDays = 1;
	}
}
