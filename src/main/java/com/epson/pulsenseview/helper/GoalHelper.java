/*
 * Converts between a goal's date range and a term code. getTargetTerm counts the months from start
 * to end with differenceMonth and picks code 1, 2 or 3. getGoalEndDate adds that code's months to
 * a start date.
 */
package com.epson.pulsenseview.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class GoalHelper {

    /**
     * Example: January to the next January is 12 months, giving code 1. January to July is 6,
     * giving code 2. Fewer months, or a negative count, gives 3.
     */
    public static long getTargetTerm(Date startDate, Date endDate) {
        int iterm = differenceMonth(endDate, startDate);

        if ( 12 <= iterm ) {return 1L;}
        if ( 6 <= iterm )  {return 2L;}

        return 3L;
    }

    private static int differenceMonth(String older, String newer) throws ParseException {
        return differenceMonth(DateFormat.getDateInstance().parse(older),
                               DateFormat.getDateInstance().parse(newer));
    }

    /**
     * Returns the first date's month minus the second's, with days ignored. April and January give
     * 3, January and April give -3, and the same month gives 0. The else branch starts at -1
     * because its loop steps one month past equality.
     */
    public static int differenceMonth(Date older, Date newer) {
        int count = -1;
        Calendar olderCal = Calendar.getInstance();
        olderCal.setTime(older);
        olderCal.set(olderCal.get(Calendar.YEAR), olderCal.get(Calendar.MONTH), 1, 0, 0, 0);
        olderCal.set(Calendar.MILLISECOND, 0);
        Calendar newerCal = Calendar.getInstance();
        newerCal.setTime(newer);
        newerCal.set(newerCal.get(Calendar.YEAR), newerCal.get(Calendar.MONTH), 1, 0, 0, 0);
        newerCal.set(Calendar.MILLISECOND, 0);

        if (olderCal.before(newerCal)) {
            count = 0;
            while (olderCal.before(newerCal)) {
                olderCal.add(Calendar.MONTH, 1);
                count--;
            }
        }
        else {
            while (!olderCal.before(newerCal)) {
                olderCal.add(Calendar.MONTH, -1);
                count++;
            }
        }

        return count;
    }

    /**
     * 集計開始日と目標期間（Long値1,2,3数字で渡される）を受け取り、集計終了日を求める。
     * [集計終了日ルール]
     * 1:12ヶ月、2:6ヶ月、3:3ヶ月を開始日に加算し、同じ日付になった場合はその前日を終了日とする。
     *
     * @param from 開始日
     * @param term 期間
     * @return 終了日
     */
    public static Date getGoalEndDate(Date from, long term) {
        Calendar calendar = DateTimeConvertHelper.getCalendar(from);
        int fromDay = calendar.get(Calendar.DATE);
        // Any other term adds nothing, so the day check below returns the day before from.
        switch ((int)term) {
            case 3:
                calendar.add(Calendar.MONTH, +3);
                break;

            case 2:
                calendar.add(Calendar.MONTH, +6);
                break;

            case 1:
                calendar.add(Calendar.MONTH, +12);
                break;
        }
        // 計算結果が集計開始日と同じ日の場合は、前日を終了日とする。
        if ( fromDay == calendar.get(Calendar.DATE)) {
            calendar.add(Calendar.DATE, -1);
        }

        return calendar.getTime();
    }

}
