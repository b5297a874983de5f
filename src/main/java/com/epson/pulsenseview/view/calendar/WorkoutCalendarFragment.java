/*
 * Extends the simple calendar so that each day shows a workout summary. setWorkoutLogList groups
 * the records by start date into per-month maps of day to WorkoutCountEntity, each holding a total
 * count and the event type with the highest count. getAdapter hands the shown month's map to
 * WorkoutCalendarGridViewAdapter. setWorkoutLogList must run before the view is created or
 * redrawn, because getWorkoutNumberOfDateMap reads mWorkoutNumberOfDateMap directly.
 * reloadWorkoutLogCalendar redraws the grid after new data arrives.
 */
package com.epson.pulsenseview.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.helper.OnClickStopper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkoutCalendarFragment extends SimpleCalendarFragment {

    /**
     * Keyed by the year-month string from numberDateToStr, then by day of month.
     */
    private Map<String, Map<Integer, WorkoutCalendarGridViewAdapter.WorkoutCountEntity>> mWorkoutNumberOfDateMap;

    // コンストラクタ
    public WorkoutCalendarFragment(ICalendarEventListener listener) {
        super(listener);
    }

    /**
     * アニメーション処理
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim != null) {
            // 連続した、アニメーション呼び出しを抑制する
            OnClickStopper.lock(anim);
        }

        return anim;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ログ情報を設定する
     * @param workWorkoutRecordEntityList
     */
    public void setWorkoutLogList(List<WorkWorkoutRecordEntity> workWorkoutRecordEntityList) {
        // The map is rebuilt on every call. Records of the same day must be adjacent: in an order
        // like A, B, A, the second group for day A replaces the first.
        mWorkoutNumberOfDateMap = new LinkedHashMap<>();
        SimpleDate beforeDate = null;
        Map<String, Integer> typeMap = null;
        for (WorkWorkoutRecordEntity rec : workWorkoutRecordEntityList) {
            SimpleDate date = new SimpleDate(rec.getStartDate());
            if (beforeDate == null) {
                typeMap = createWorkEventCountMap();
                beforeDate = date;
            } else if (!beforeDate.toString().equals(date.toString())) {
                // 日付が変わった為、アイコン情報を生成する
                setDayOfWorkoutCountEntity(typeMap, beforeDate);
                typeMap = createWorkEventCountMap();
                beforeDate = date;
            }

            // イベント種別ごとに件数を数える
            int num = typeMap.get(rec.getEvent());
            num++;
            typeMap.put(rec.getEvent(), num);
        }
        // An empty list leaves beforeDate null, so the map stays empty and every cell shows no
        // workout.
        if (beforeDate != null) {
            // 一番後ろの情報のケア
            setDayOfWorkoutCountEntity(typeMap, beforeDate);
        }
    }

    /**
     * 各ワークアウトイベントをカウントするMapを生成する
     * @return
     */
    private Map<String, Integer> createWorkEventCountMap() {
        // Insertion order fixes the order of iteration in setDayOfWorkoutCountEntity, so ties go
        // to the earlier key.
        Map<String, Integer> typeMap = new LinkedHashMap<>();
        typeMap.put("0", 0);
        typeMap.put("1", 0);
        typeMap.put("2", 0);
        typeMap.put("10", 0);
        typeMap.put("11", 0);
        typeMap.put("99", 0);
        return typeMap;
    }

    /**
     * WorkoutCountEntityを設定する
     * @param typeMap
     * @param beforeDate
     */
    private void setDayOfWorkoutCountEntity(Map<String, Integer> typeMap, SimpleDate beforeDate) {
        String yearMonth = CalendarFragmentUtil.numberDateToStr(beforeDate.getYear(), beforeDate.getMonth());
        int count = 0;
        String maxType = null;
        int maxCount = 0;
        for (String type : typeMap.keySet()) {
            int num = typeMap.get(type);
            // The comparison is strict, so ties keep the earlier type; for example, "1"=2 and
            // "10"=2 give "1". The first key is taken even with a count of 0, so maxType is never
            // null.
            if (maxType == null || num > maxCount) {
                maxCount = num;
                maxType = type;
            }
            count += num;
        }

        WorkoutCalendarGridViewAdapter.WorkoutCountEntity entity = new WorkoutCalendarGridViewAdapter.WorkoutCountEntity();
        entity.setEvent(maxType);
        entity.setCount(count);
        // Month maps are created only when a month first has a recorded day.
        if (!mWorkoutNumberOfDateMap.containsKey(yearMonth)) {
            mWorkoutNumberOfDateMap.put(yearMonth, new LinkedHashMap<Integer, WorkoutCalendarGridViewAdapter.WorkoutCountEntity>());
        }
        // A day that appears again overwrites its earlier entity.
        mWorkoutNumberOfDateMap.get(yearMonth).put(beforeDate.getDay(), entity);
    }

    /**
     * カレンダーを再表示する
     */
    public void reloadWorkoutLogCalendar() {
        // Redraws the currently shown month with the latest counts. Nothing is drawn if the view
        // is gone.
        super.showCalendar(getView());
    }

    private Map<Integer, WorkoutCalendarGridViewAdapter.WorkoutCountEntity> getWorkoutNumberOfDateMap() {
        Map<Integer, WorkoutCalendarGridViewAdapter.WorkoutCountEntity> map = new LinkedHashMap<>();
        // Parsing and formatting calendarShowDate again yields the same form of key that
        // setDayOfWorkoutCountEntity stored.
        String yearMonthStr = CalendarFragmentUtil.numberDateToStr(CalendarFragmentUtil.strYearMonthToNumberYear(getCalendarShowDate()),
                CalendarFragmentUtil.strYearMonthToNumberMonth(getCalendarShowDate()));
        // A month with no workouts gets an empty map rather than null.
        if (mWorkoutNumberOfDateMap.containsKey(yearMonthStr)) {
            map = mWorkoutNumberOfDateMap.get(yearMonthStr);
        }
        return map;
    }

    @Override
    protected BaseAdapter getAdapter(int numberYear, int numberMonth) {
        return new WorkoutCalendarGridViewAdapter(R.layout.calendar_month_cell_box_layout,
                getActivity().getLayoutInflater(),
                numberYear, numberMonth,
                getWorkoutNumberOfDateMap());
    }
}
