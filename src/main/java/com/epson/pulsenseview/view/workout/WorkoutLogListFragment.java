/*
 * Shows workout records in a ListView, with an empty-state text when there are none, and reports a
 * tapped record to an IWorkoutLogListListener. The list must be given through setWorkoutLogList
 * before onCreateView, which builds the first adapter from it. replaceWorkoutLogList later swaps
 * in a new list and tries to keep the same record at the top, while setWorkoutLogSelection scrolls
 * to a start date.
 */
package com.epson.pulsenseview.view.workout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.List;

public class WorkoutLogListFragment extends BaseFragment {

    private ListView mWorkoutLogListView;
    private List<WorkWorkoutRecordEntity> mWorkoutRecordEntityList;
    private boolean mReload = false;

    /**
     * Set through setWorkoutLogListLister; the click handler calls it directly on every unlocked
     * tap.
     */
    IWorkoutLogListListener mListener;

    public void setWorkoutLogListLister(IWorkoutLogListListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View root = inflater.inflate(2131362063,
                container, false);

        mWorkoutLogListView = (ListView) root.findViewById(R.id.workoutLogList);
        // リストがない場合にメッセージを表示
        TextView emptyTextView = (TextView) root.findViewById(R.id.workoutLogListEmpty);
        mWorkoutLogListView.setEmptyView(emptyTextView);

        showWorkoutListView();
        
        return root;
    }

    /**
     * Returns the parent fragment only when it is a WorkoutLogMainFragment, and null otherwise,
     * including when there is no parent.
     */
    private WorkoutLogMainFragment getWorkoutLogMainFragment() {
        Fragment fragment = getParentFragment();
        if (fragment != null)
        {
            if (fragment instanceof WorkoutLogMainFragment)
            {
                return (WorkoutLogMainFragment) fragment;
            }
        }
        return null;
    }

    /**
     * WorkoutLogList情報の設定
     *
     * @param list
     *            WorkoutLogList情報
     */
    public void setWorkoutLogList(List<WorkWorkoutRecordEntity> list) {
        mWorkoutRecordEntityList = list;
    }

    /**
     * WorkoutLogList情報の再設定
     *
     * @param list
     *            WorkoutLogList情報
     */
    public void replaceWorkoutLogList(List<WorkWorkoutRecordEntity> list) {

        int position = 0;
        boolean replace = false;

        // Keeping the scroll spot needs both lists to be non-empty; if either is empty, the new
        // list is shown from position 0.
        if (!this.mWorkoutRecordEntityList.isEmpty())
        {
            if(!list.isEmpty())
            {
                replace = true;
            }
        }

        if (replace)
        {
            // The ListView still holds the old adapter here, so the first visible position indexes
            // the old list.
            position = mWorkoutLogListView.getFirstVisiblePosition();

            WorkWorkoutRecordEntity currentFirstEntity = this.mWorkoutRecordEntityList.get(position);

            WorkWorkoutRecordEntity newFirstEntity = list.get(0);

            WorkWorkoutRecordEntity newLastEntity = list.get(list.size() - 1);

            // Records are compared by start date and time. These branches treat the new list as
            // ordered from latest to earliest. An old top record later than the new first one goes
            // to row 0, and one earlier than the new last one goes to the last row. A record
            // inside that range is searched for below.
            if (compareStartDate(currentFirstEntity.getStartDate(), currentFirstEntity.getStartTime(), newFirstEntity.getStartDate(), newFirstEntity.getStartTime()) > 0)
            {
                position = 0;
            }
            else if (compareStartDate(currentFirstEntity.getStartDate(), currentFirstEntity.getStartTime(), newLastEntity.getStartDate(), newLastEntity.getStartTime()) < 0)
            {
                position = list.size() - 1;
            }
            else
            {
                position = 0;
                replace = false;
            }

            if (replace == false)
            {
                // The search starts at index 1 and stops at a record with the same local id, or at
                // s when the old top falls strictly between s and the next record e. With no
                // match, position stays 0. For the last record e is s itself, so only an id match
                // can select it.
                for(int index = 1; index < list.size(); index++)
                {
                    WorkWorkoutRecordEntity s = list.get(index);
                    WorkWorkoutRecordEntity e = (index + 1 < list.size()) ? list.get(index + 1) : s;

                    if (currentFirstEntity.getLocalId().equals(s.getLocalId()))
                    {
                        position = index;
                        break;
                    }

                    if (compareStartDate(currentFirstEntity.getStartDate(), currentFirstEntity.getStartTime(), s.getStartDate(), s.getStartTime()) < 0 &&
                            compareStartDate(currentFirstEntity.getStartDate(), currentFirstEntity.getStartTime(), e.getStartDate(), e.getStartTime()) > 0)
                    {
                        position = index;
                        break;
                    }
                }
            }
        }

        WorkoutListViewAdapter adapter =
                new WorkoutListViewAdapter(
                        2131362064,
                        getActivity().getLayoutInflater(),
                        list);

        mWorkoutLogListView.setAdapter(adapter);

        // Puts the chosen row at the top edge with no offset.
        mWorkoutLogListView.setSelectionFromTop(position, 0);

        // The list is stored only after the adapter swap, so the old list stayed available for the
        // position lookup above.
        this.mWorkoutRecordEntityList = list;
    }

    /**
     * 開始時刻比較
     *
     * @param startDate1 開始日付１
     * @param startTime1 開始時刻１
     * @param startDate2 開始日付２
     * @param startTime2 開始時刻２
     * @return compareTo()の比較結果
     */
    private int compareStartDate(String startDate1, String startTime1,
                                String startDate2, String startTime2) {

        // Comparison is by string, so date and time order matches chronological order only when
        // both use fixed-width formats.
        String str1 = startDate1 + startTime1;
        String str2 = startDate2 + startTime2;

        return str1.compareTo(str2);
    }

    /**
     * 選択WorkoutLog情報の設定
     *
     * @param startDate
     *            開始日
     */
    public void setWorkoutLogSelection(String startDate) {
        
        int position = 0;
        boolean found = false;
        
        // position counts the records before the first one with a matching start date; without a
        // match it ends at the list size, and the found flag resets it to 0.
        for (WorkWorkoutRecordEntity entity : mWorkoutRecordEntityList) {
            if (entity.getStartDate().equals(startDate)) {
                found = true;
                break;
            }
            position++;
        }

        // 見つからない場合は先頭
        if (!found) {
            position = 0;
        }

        mWorkoutLogListView.setSelectionFromTop(position, 0);
        
    }

    /**
     * ListViewを表示する。
     */
    public void showWorkoutListView() {


        // A new adapter is built from the current list on each call, and the click listener is
        // attached here; replaceWorkoutLogList swaps adapters without attaching it again, so it
        // relies on the listener staying on the ListView.
        WorkoutListViewAdapter adapter =
                new WorkoutListViewAdapter(
                        2131362064,
                        getActivity().getLayoutInflater(),
                        mWorkoutRecordEntityList);

        mWorkoutLogListView.setAdapter(adapter);
        mWorkoutLogListView.setOnItemClickListener(mListViewItemClickListener);
    }

    /**
     * ListView項目クリックリスナ
     */
    private AdapterView.OnItemClickListener mListViewItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    // While OnClickStopper reports a lock, taps are ignored.
                    if (OnClickStopper.isLock()) {
                        return;
                    }

                    ListView listView = (ListView) parent;

                    // getItemAtPosition goes through the adapter, so the entity is the record
                    // shown in the tapped row.
                    WorkWorkoutRecordEntity ent =
                            (WorkWorkoutRecordEntity) listView
                                    .getItemAtPosition(position);

                    mListener.onSelectWorkoutLogList(ent);

                }
            };

    /**
     * WorkoutLog選択リスナ
     */
    public interface IWorkoutLogListListener {

        /**
         * WorkoutLog選択(リスト内)
         */
        void onSelectWorkoutLogList(WorkWorkoutRecordEntity ent);
    }

}
