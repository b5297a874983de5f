/*
 * Backs the calendar grid with a fixed 6×7 set of cells for one month. The constructor finds the
 * cell of day 1 from the first weekday and the exclusive end cell from the month's length.
 * getItem, isEnabled and getViewDateCalendar all map a cell inside that range to day position −
 * first + 1 and treat every other cell as empty. getView reuses cell views through ViewHolder.
 * showCalendarDate shows an icon in empty cells and colours each date as future, past, Sunday or
 * Saturday, setting today in bold.
 */
package com.epson.pulsenseview.view.calendar;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

public class SimpleCalendarGridViewAdapter extends BaseAdapter {

    // for day of month
    protected static class ViewHolder {
        /**
         * Caches the cell's two views, so findViewById runs only when a cell view is first
         * inflated.
         */
        private TextView dateTextView;
        private ImageView dateIconImageView;

        protected ViewHolder() {
            // EMPTY
        }

        public TextView getDateTextView() {
            return dateTextView;
        }

        public void setDateTextView(TextView dateTextView) {
            this.dateTextView = dateTextView;
        }

        public ImageView getDateIconImageView() {
            return dateIconImageView;
        }

        public void setDateIconImageView(ImageView dateIconImageView) {
            this.dateIconImageView = dateIconImageView;
        }
    }

    // 行数
    private final static int MAX_ROW = 6;
    // 一行の列数
    private final static int MAX_COL = 7;
    // 表示するレイアウト
    private int mLayoutId;
    protected int getLayoutId() {
        return mLayoutId;
    }

    // レイアウトインフレーター
    private LayoutInflater mInflater;
    protected LayoutInflater getInflater() {
        return mInflater;
    }

    // カレンダー表示の年
    private int mYear;
    // カレンダー表示の月
    private int mMonth;

    // その月の最初日の日付の位置
    private int mFirstDatePosition;
    protected int getFirstDatePosition() {
        return mFirstDatePosition;
    }

    // その月の最後日の日付の位置
    private int mLastDatePosition;
    protected int getLastDatePosition() {
        return mLastDatePosition;
    }

    public SimpleCalendarGridViewAdapter(int resourceId, LayoutInflater inflater, int numberYear, int numberMonth) {
        this.mLayoutId = resourceId;
        this.mInflater = inflater;
        this.mYear = numberYear;
        this.mMonth = numberMonth;

        int firstDayOfWeek = CalendarFragmentUtil.getFirstDayOfWeek();
        // For example, with getFirstDayOfMonth 4 and a first weekday of 1, day 1 sits at position
        // 3. With 1 and 2 the difference is −1, which wraps to 6, the last column.
        mFirstDatePosition = CalendarFragmentUtil.getFirstDayOfMonth(mYear, mMonth) - firstDayOfWeek;
        if (mFirstDatePosition < 0) {
            mFirstDatePosition += 7;
        }
        // This bound is exclusive; for example, 3 + 31 = 34, so positions 3 to 33 hold days 1 to
        // 31.
        mLastDatePosition = mFirstDatePosition + CalendarFragmentUtil.getLastDateOfMonth(mYear, mMonth);
    }

    /**
     * カレンダのアイテムとしてカレンダの日付を返す
     * @param position
     * @return
     */
    @Override
    public String getItem(int position) {
        // カレンダの日付
        // 有効な日付ではない場合にはnullを返す
        String date = null;
        // Position 3 with mFirstDatePosition 3 gives day 1. Cells before day 1 or after the last
        // day return null.
        if (mFirstDatePosition <= position && mLastDatePosition > position) {
            date = CalendarFragmentUtil.numberDateToStr(mYear, mMonth, position - mFirstDatePosition + 1);
        }
        return date;
    }

    /**
     * アイテムIDを返す（常に0）
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * カレンダのセル数を返す
     * @return
     */
    @Override
    public int getCount() {
        // Always 42 cells, enough even when day 1 falls at position 6 in a 31-day month, which
        // ends at position 36.
        return MAX_ROW * MAX_COL;
    }

    /**
     * カレンダ表示処理
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // convertViewがnullの場合はlayout.xmlからViewを生成する
            convertView = mInflater.inflate(mLayoutId, null, false);
            // セルの高さを設定する
            convertView.setMinimumHeight((int)(((GridView)parent).getColumnWidth() * 1.26875f));

            holder = new ViewHolder();
            holder.setDateTextView((TextView)convertView.findViewById(R.id.calendar_box_text_date));
            holder.setDateIconImageView((ImageView)convertView.findViewById(R.id.calendar_box_text_date_bg));

            // The holder rides on the view's tag so that a recycled view can reach its child views
            // without another lookup.
            convertView.setTag(holder);
        } else {
            // convertViewがnullでない場合は生成済みのViewを保持しているHolderを取得する
            holder = (ViewHolder)convertView.getTag();
        }

        // 日付表示処理
        showCalendarDate(position, holder);

        return convertView;
    }

    /**
     * 選択可否処理
     *
     * @param position
     * @return
     */
    @Override
    public boolean isEnabled(int position) {
        boolean selectable = true;
        Calendar cal = getViewDateCalendar(position);
        // cal is built before new Date(), with today's date and the current time of day, so the
        // today cell compares as not later and stays selectable.
        if (cal == null || cal.getTime().compareTo(new Date()) > 0) {
            // カレンダ情報なし or 今日より先の日付の場合は、選択不可
            selectable = false;
        }
        return selectable;
    }

    /**
     * 日付表示処理
     * @param position
     * @param holder
     */
    protected void showCalendarDate(int position, ViewHolder holder) {
        Calendar cal = getViewDateCalendar(position);

        // Visibility is set in both branches because a recycled view may still carry the previous
        // cell's state.
        if (cal == null) {
            // 日付外のセルは日付を隠してアイコンを表示する
            holder.getDateTextView().setVisibility(View.INVISIBLE);
            holder.getDateIconImageView().setVisibility(View.VISIBLE);
        } else {
            // The weekday of the date is used only to choose Sunday and Saturday colours for today
            // and past days.
            int subI = cal.get(Calendar.DAY_OF_WEEK);
            // 日付TextViewを表示する
            holder.getDateTextView().setVisibility(View.VISIBLE);
            holder.getDateIconImageView().setVisibility(View.INVISIBLE);
            holder.getDateTextView().setText(Integer.toString(cal.get(Calendar.DATE)));

            // カレンダの曜日
            int weekDayColor = mInflater.getContext().getResources().getColor(R.color.calendar_week_normal_color);
            if (CalendarUtils.compareDays(cal.getTime(), new Date()) <= 0) {
                // 今日か過去日
                weekDayColor = mInflater.getContext().getResources().getColor(R.color.calendar_week_past_color);
                if (subI == Calendar.SUNDAY) {
                    // 日曜日
                    weekDayColor = mInflater.getContext().getResources().getColor(R.color.calendar_week_sunday_color);
                } else if (subI == Calendar.SATURDAY) {
                    // 土曜日
                    weekDayColor = mInflater.getContext().getResources().getColor(R.color.calendar_week_saturday_color);
                }
            }
            holder.getDateTextView().setTextColor(weekDayColor);

            // The typeface is reset for cells other than today, since a recycled view may still be
            // bold.
            if (CalendarUtils.equalDays(cal.getTime(), new Date())) {
                // 当日
                holder.getDateTextView().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.getDateTextView().setTypeface(Typeface.DEFAULT);
            }

        }
    }

    /**
     * カレンダー日付取得処理
     *
     * @param position
     * @return カレンダー見つからない場合はnull
     */
    protected Calendar getViewDateCalendar(int position) {
        Calendar cal = null;
        if (mFirstDatePosition <= position && mLastDatePosition > position) {
            cal = Calendar.getInstance();

            // Calendar.getInstance keeps the current time of day, and only year, month and day are
            // replaced. mMonth − 1 converts to the zero-based Calendar month.
            cal.set(mYear, mMonth - 1, position - mFirstDatePosition + 1);
        }
        return cal;
    }
}
