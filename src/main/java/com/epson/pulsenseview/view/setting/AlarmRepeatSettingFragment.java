/*
 * Shows a checklist of the seven weekdays, Sunday first, built from the seven-character moveDay
 * argument. It returns the edited flags through OnCommitListener when the header back button or
 * the back key is used. The flags are reordered on the way in from stored order (Sunday, Saturday,
 * Friday down to Monday) into list order (Sunday, Monday up to Saturday), and reordered back when
 * read out. The checked state lives in the AlarmRepeatSettingData items, which the adapter's
 * checkbox listener updates, and tapping a row just toggles that checkbox.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AlarmRepeatSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        IHardKeyListener, IView {
    private AlarmRepeatSettingAdapter mAdapter;
    private ListView listView;

    private AQuery aq;

    private boolean isDarty = false;
    private boolean isClose = false;
    /**
     * Holds the flags in list order. It starts empty and has seven characters appended in
     * onCreateView.
     */
    private String moveDay = "";

    public interface OnCommitListener {
        public void onCommit(int checkedID, String moveDay);
    }

    /**
     * Must be set before the screen closes, because close calls it without a null check.
     */
    private OnCommitListener listener;

    public void setListener(OnCommitListener listener) {
        this.listener = listener;
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void onHttpComplete(LocalError error, WebResponseEntity entity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Uses the open-enter and close-exit animations for the matching transitions and the
        // default otherwise. Any non-null animation is passed to OnClickStopper.unlock.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter == true) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_open_enter);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && enter == false) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_close_exit);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ViewGroup, Bundle savedInstanceState) {

        // The argument needs at least seven characters; a shorter one throws
        // StringIndexOutOfBoundsException in the reordering below.
        final String temp_moveDay = this.getArguments().getString("moveDay");

        final View view = inflater.inflate(R.layout.alarm_repeat, ViewGroup, false);

        Activity activity = getActivity();
        this.aq = new AQuery(activity, view);
        this.listView = aq.id(R.id.daySetting).getListView();

        aq.id(R.id.btn_B).clicked(this, "onButtonBackClicked");

        final String[] week = {
                activity.getString(R.string.common_sunday),
                activity.getString(R.string.common_monday),
                activity.getString(R.string.common_tuesday),
                activity.getString(R.string.common_wedensday),
                activity.getString(R.string.common_thursday),
                activity.getString(R.string.common_friday),
                activity.getString(R.string.common_saturday)
        };

        List<AlarmRepeatSettingData> contactList = new ArrayList<AlarmRepeatSettingData>();

        LogUtils.d("Alarm Check :temp_moveDay = " + temp_moveDay);

        // Reorder the stored day flags into list display order
        this.moveDay += (temp_moveDay.charAt(0) == '1' ? "1" : "0");
        this.moveDay += (temp_moveDay.charAt(6) == '1' ? "1" : "0");
        this.moveDay += (temp_moveDay.charAt(5) == '1' ? "1" : "0");
        this.moveDay += (temp_moveDay.charAt(4) == '1' ? "1" : "0");
        this.moveDay += (temp_moveDay.charAt(3) == '1' ? "1" : "0");
        this.moveDay += (temp_moveDay.charAt(2) == '1' ? "1" : "0");
        this.moveDay += (temp_moveDay.charAt(1) == '1' ? "1" : "0");
        LogUtils.d("Alarm Check :moveDay = " + this.moveDay);

        // Row i is checked when list-order flag i is '1', so week[i] and its flag line up. For
        // example, stored "1000001" reorders to "1100000" and checks Sunday and Monday.
        for (int i = 0; i < 7; i++) {
            if (this.moveDay.charAt(i) == '1') {
                contactList.add(new AlarmRepeatSettingData(week[i], true));
            } else {
                contactList.add(new AlarmRepeatSettingData(week[i], false));
            }
        }

        // The list holds the items the adapter writes into, and isRowChecked reads them back by
        // position.
        this.mAdapter = new AlarmRepeatSettingAdapter(view.getContext(), contactList);
        this.listView.setAdapter(mAdapter);
        this.listView.setOnItemClickListener(this);


        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("onItemClick");
        // Toggling the row's box fires the adapter's listener, which updates that row's item.
        // setResultData reads the item, not the view.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(!checkBox.isChecked());
    }

    // Converts the list rows back into the stored day flag order
    private String setResultData() {
        String result = "";
        // Each row is read through the adapter by list position, so rows need not be on screen.
        result += isRowChecked(0) ? "1" : "0";
        // Positions 0, 6, 5, 4, 3, 2, 1 invert the mapping from onCreateView. For example, rows
        // Sunday and Monday checked give "1000001".
        result += isRowChecked(6) ? "1" : "0";
        result += isRowChecked(5) ? "1" : "0";
        result += isRowChecked(4) ? "1" : "0";
        result += isRowChecked(3) ? "1" : "0";
        result += isRowChecked(2) ? "1" : "0";
        result += isRowChecked(1) ? "1" : "0";
        LogUtils.d("Alarm Check :result = " + result);

        return result;
    }

    // Reads the adapter's item for the given list position; its row's checkbox keeps it current
    private boolean isRowChecked(int position) {
        return this.mAdapter.getItem(position).isChecked;
    }




    public void onButtonBackClicked(View Button) {
        LogUtils.d("onButtonBackClicked");
        close();
    }

    private void close() {
        // Reports checkedID 0 and the flags in stored order, and leaves removing this screen to
        // the listener.
        this.listener.onCommit(0, setResultData());
    }

    @Override
    public boolean onBackKeyPressed() {
        // Unlike the header button, the back key goes through OnClickStopper.lock, so close runs
        // only when the lock succeeds. The edit screen's commit handler calls
        // OnClickStopper.unlock.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onBackKeyPressed isClose=" + this.isClose);

            LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
            close();
            isClose = true;
        }
        // Returns true whether or not close ran.
        return true;
    }
}
