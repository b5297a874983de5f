/*
 * Shows a one-month calendar grid in portrait, with a CalendarTimeBaseView control panel for
 * moving between months. calendarShowDate holds the shown year and month as a string. onCreateView
 * defaults it to the current month, seeds the control from the first of that month and builds the
 * grid. When the control reports a new date, the listener recomputes calendarShowDate and rebuilds
 * the grid. Tapping a cell passes that cell's date string to mListener. onDestroy resets the
 * activity orientation, and subclasses change the cells by overriding getAdapter.
 */
package com.epson.pulsenseview.view.calendar;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.input.InputTimeBaseView.OnTimeBaseDateListener;
import com.epson.pulsenseview.view.mainapp.MainFragmentContext;
import com.epson.pulsenseview.view.mainapp.OrientationHelper;

import java.util.Calendar;
import java.util.Date;

public class SimpleCalendarFragment extends BaseFragment {
    /**
     * Receives the tapped date and may be null, in which case a tap is only logged.
     */
    ICalendarEventListener mListener;

    // 現在表示しているカレンダーの月
    String calendarShowDate;
    public String getCalendarShowDate() {
        return calendarShowDate;
    }

    /**
     * Setting this before onCreateView makes the first display open on that month instead of the
     * current one, because onCreateView only fills it when it is null.
     */
    public void setCalendarShowDate(String calendarShowDate) {
        this.calendarShowDate = calendarShowDate;
    }

    /**
     * This form leaves mListener unset. Only the listener constructor below or setListener assigns it.
     */
    public SimpleCalendarFragment() {
    }

    // コンストラクタ
    public SimpleCalendarFragment(ICalendarEventListener listener) {
        this();
        mListener = listener;
    }

    /**
     * Sets the listener again on a calendar restored through the no-argument constructor.
     */
    public void setListener(ICalendarEventListener listener) {
        mListener = listener;
    }

    /**
     * Set only through setMainFragmentContext. When it is still null at onDestroy, the activity is
     * left in portrait.
     */
    private MainFragmentContext mMainFragmentContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is held in portrait while the calendar is shown, and onDestroy chooses the
        // orientation again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View view = inflater.inflate(R.layout.calendar_main, container, false);

        if (calendarShowDate == null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so +1 is needed; for example the third month reads 2
            // and is stored as 3.
            calendarShowDate = CalendarFragmentUtil.numberDateToStr(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
        int fromYear = CalendarFragmentUtil.strYearMonthToNumberYear(calendarShowDate);
        int fromMonth = CalendarFragmentUtil.strYearMonthToNumberMonth(calendarShowDate);

        // カレンダーの操作パネル
        CalendarTimeBaseView tv = view.findViewById(R.id.calendar_control);
        tv.setIsFirst(false);
        // The control gets day 1 of the shown month and a range of 31. Its listener is attached
        // only after the date is in place.
        tv.setDate(DateTimeConvertHelper.getDbDateString(fromYear, fromMonth, 1), 31);
        tv.changeRange(31);
        tv.setListener(mOnTimeBaseDateListener);

        // The new view is passed directly because getView() still returns null while onCreateView
        // is running.
        showCalendar(view);

        return view;
    }

    /**
     * アニメーション処理
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // Opening slides in from the bottom and closing slides out to the bottom. Any other
        // transition falls back to the default animation.
        if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
        } else if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) && !enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (anim != null) {
            // Each non-null animation goes to OnClickStopper.unlock. WorkoutCalendarFragment then
            // also passes the same animation to lock.
            OnClickStopper.unlock(anim);
        }
        return anim;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /***
     * 破棄
     */
    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());
        super.onDestroy();
        // Once the calendar goes away, the orientation is decided from the main fragment context,
        // or portrait is kept when none was set.
        if (mMainFragmentContext != null) {
            // 画面の向きを設定する
            getActivity().setRequestedOrientation(OrientationHelper
                    .decideRequestedOrientation(mMainFragmentContext));
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * カレンダ日付処理
     */
    private OnTimeBaseDateListener mOnTimeBaseDateListener = new OnTimeBaseDateListener() {
            @Override
            public void onTimeBaseDateChanged(Date newFrom, Date newTo, int selection, Date target) {
                // Only newFrom is used. newTo, selection and target are ignored. The month is
                // taken from newFrom, with +1 because Calendar.MONTH is zero-based. The view hands
                // newFrom on shifted to UTC (local2UTC), so it is shifted back to local time first.
                Calendar cal = Calendar.getInstance();
                cal.setTime(DateTimeConvertHelper.UTC2Local(newFrom));
                int numberYear = cal.get(Calendar.YEAR);
                int numberMonth = cal.get(Calendar.MONTH) + 1;
                // For example, a newFrom falling in the fifth month of its local year yields
                // numberMonth 5, and that pair is stored as the shown month.
                calendarShowDate = CalendarFragmentUtil.numberDateToStr(numberYear, numberMonth);

                // If the view is already gone, showCalendar returns without drawing, but
                // calendarShowDate has still been updated for the next display.
                showCalendar(getView());

                // The unlock happens only after the grid has been rebuilt for the new month.
                OnClickStopper.unlock();
            }
    };

    /**
     * カレンダ表示処理
     * @param rootView
     */
    protected void showCalendar(View rootView) {
        // Called both from onCreateView and from the date listener. A null root, such as a
        // fragment with no view, draws nothing.
        if (rootView == null) {
            return;
        }

        int numberYear = CalendarFragmentUtil.strYearMonthToNumberYear(calendarShowDate);
        int numberMonth = CalendarFragmentUtil.strYearMonthToNumberMonth(calendarShowDate);

        int firstDayOfWeek = CalendarFragmentUtil.getFirstDayOfWeek();

        // Fills the seven weekday header cells, starting from the configured first day of the
        // week.
        for (int i =0; i < 7; i++) {
            int width = 7;
            int subUi = 0;
            switch (i) {
                case 0:
                    subUi = R.id.calendar_week_day1;
                    break;
                case 1:
                    subUi = R.id.calendar_week_day2;
                    break;
                case 2:
                    subUi = R.id.calendar_week_day3;
                    break;
                case 3:
                    subUi = R.id.calendar_week_day4;
                    break;
                case 4:
                    subUi = R.id.calendar_week_day5;
                    break;
                case 5:
                    subUi = R.id.calendar_week_day6;
                    break;
                case 6:
                    subUi = R.id.calendar_week_day7;
                    break;
                default:
                    break;
            }
            TextView textView = rootView.findViewById(subUi);

            String dayOfWeek;
            // The header weekday comes from Calendar numbering, Sunday 1 to Saturday 7. For
            // example, with firstDayOfWeek 2, i=0 gives 2 (Monday), i=5 gives 7 (Saturday) and i=6
            // gives 8, which wraps to 1 (Sunday).
            int modI = firstDayOfWeek+i;
            if (modI > width) {
                modI = modI % width;
            }
            switch (modI) {
                case Calendar.SUNDAY:
                    dayOfWeek = getResources().getString(R.string.sunday_text);
                    break;
                case Calendar.MONDAY:
                    dayOfWeek = getResources().getString(R.string.monday_text);
                    break;
                case Calendar.TUESDAY:
                    dayOfWeek = getResources().getString(R.string.tuesday_text);
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeek = getResources().getString(R.string.wednesday_text);
                    break;
                case Calendar.THURSDAY:
                    dayOfWeek = getResources().getString(R.string.thursday_text);
                    break;
                case Calendar.FRIDAY:
                    dayOfWeek = getResources().getString(R.string.friday_text);
                    break;
                case Calendar.SATURDAY:
                    dayOfWeek = getResources().getString(R.string.saturday_text);
                    break;
                default:
                    // Reached only when modI falls outside 1 to 7, which leaves the header cell
                    // without text.
                    dayOfWeek = null;
            }
            textView.setText(dayOfWeek);

            // Despite its name, colorResId holds a resolved colour value. Sunday and Saturday
            // headers override the normal colour.
            int colorResId = getResources().getColor(R.color.week_normal_color);
            if (modI == Calendar.SUNDAY) {
                // 日曜日
                colorResId = getResources().getColor(R.color.week_sunday_color);
            } else if (modI == Calendar.SATURDAY) {
                // 土曜日
                colorResId = getResources().getColor(R.color.week_saturday_color);
            }
            textView.setTextColor(colorResId);

            GridView gridView = rootView.findViewById(R.id.calendar_gridview);
            // A fresh adapter for the shown month replaces the previous one, so every cell is
            // rebuilt for the new month.
            gridView.setAdapter(getAdapter(numberYear, numberMonth));
            gridView.setOnItemClickListener(mGridViewItemClickListener);
        }
    }

    /**
     * Subclasses override this to supply their own cells. The base version shows plain dates for
     * the given year and month.
     */
    protected BaseAdapter getAdapter(int numberYear, int numberMonth) {
        BaseAdapter adapter;
        adapter = new SimpleCalendarGridViewAdapter(R.layout.calendar_month_cell_box_layout,
                getActivity().getLayoutInflater(),
                numberYear, numberMonth);
        return adapter;
    }

    private AdapterView.OnItemClickListener mGridViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            // getItem returns the cell's date string, or null for cells outside the month. A
            // GridView skips clicks on cells whose isEnabled is false, such as empty cells and
            // dates after today.
            String selectDate = (String)adapter.getItem(position);

            if (mListener != null) {
                mListener.onSelectDate(selectDate);
            }

            LogUtils.d("selectDate = " + selectDate);
        }
    };

    /**
     * Must be set before onDestroy to take effect, because onDestroy reads it to choose the
     * orientation to restore.
     */
    public void setMainFragmentContext(MainFragmentContext context) {
        this.mMainFragmentContext = context;
    }
}
