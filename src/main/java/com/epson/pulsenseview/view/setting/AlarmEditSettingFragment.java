/*
 * Edits one alarm's on/off state, time, repeat days and added window time, all kept as strings
 * read from the fragment arguments in onCreateView. The buttons change those strings through a
 * time dialog, a window-time dialog and an embedded AlarmRepeatSettingFragment. Each commit marks
 * the screen changed and calls updateView to redraw. Leaving by the header or the back key packs
 * the current strings into a WorkAlarmSettingRecordEntity and hands it to the parent
 * AlarmSettingFragment. OnClickStopper is locked before a dialog, child screen or close starts,
 * and is unlocked from the commit or cancel callbacks or from the screen animations.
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
import android.widget.CompoundButton;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.AddWindowTimeDialog;
import com.epson.pulsenseview.view.dialog.InputTimeSelectorDialog;

/**
 * Must be added as a child of an AlarmSettingFragment, because close casts getParentFragment to
 * that type.
 */
public class AlarmEditSettingFragment extends BaseFragment implements IHardKeyListener, IView {
    private AQuery aq;
    private Switch switchOnOff;

    /**
     * Holds the open repeat-day screen, if any. It is set when that screen is added and cleared on
     * its commit, so the back key goes to it first while it is open.
     */
    IView child = null;

    /**
     * Becomes true after any edit: a switch change, a new time, new repeat days or a new window
     * time.
     */
    boolean isDarty = false;
    private boolean isClose = false;

    /**
     * enableFlag is "1" or "0". alarmTime is hour and minute joined by a colon. moveDay is seven
     * '0'/'1' flags with index 0 Sunday, 1 Saturday, and so on down to 6 Monday, as the labels in
     * updateView show. checkWindow is shown with a time unit.
     */
    String enableFlag;
    String alarmTime;
    String moveDay;
    String checkWindow;

    @Override
    public void showError(String message) {

    }

    @Override
    public void updateView() {

        // In 24-hour style the stored time is shown as it is. In 12-hour style ":00" is appended
        // first so the converter gets hour, minute and second.
        String displayTime = "";
        if (EnvironmentPreferenceHelper.getTimeStyle() == EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_24) {
            displayTime = this.alarmTime;
        } else {
            String convAlarmTime = DateTimeConvertHelper.getTimeStringUTC(this.alarmTime + ":00", false);
            displayTime = convAlarmTime;
        }

        // The display string is built first, but nothing is drawn until the AQuery and the
        // activity exist.
        if (aq == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        this.aq.id(R.id.textViewAlarmTime).text(displayTime);

        String weekDay = "";
        // When all seven flags are set, a single every-day label is shown instead of a list of
        // days.
        if (this.moveDay.equals("1111111")) {
            weekDay = getActivity().getString(R.string.everyday_button);
            this.aq.id(R.id.button_every_day).text(weekDay);
        } else {
            // The labels are listed Sunday to Saturday, which means reading indexes 0, 6, 5, 4, 3,
            // 2, 1. For example, "1000001" gives the Sunday and Monday labels with a space between
            // them. trim drops the trailing space, and "0000000" leaves the button text empty.
            weekDay = "";
            if (this.moveDay.charAt(0) == '1') {
                weekDay += getActivity().getString(R.string.button_sunday).toString();
                weekDay = weekDay + " ";
            }
            if (this.moveDay.charAt(6) == '1') {
                weekDay += getActivity().getString(R.string.button_monday).toString();
                weekDay = weekDay + " ";
            }
            if (this.moveDay.charAt(5) == '1') {
                weekDay += getActivity().getString(R.string.button_tuesday).toString();
                weekDay = weekDay + " ";
            }
            if (this.moveDay.charAt(4) == '1') {
                weekDay += getActivity().getString(R.string.button_wednesday).toString();
                weekDay = weekDay + " ";
            }
            if (this.moveDay.charAt(3) == '1') {
                weekDay += getActivity().getString(R.string.button_thursday).toString();
                weekDay = weekDay + " ";
            }
            if (this.moveDay.charAt(2) == '1') {
                weekDay += getActivity().getString(R.string.button_friday).toString();
                weekDay = weekDay + " ";
            }
            if (this.moveDay.charAt(1) == '1') {
                weekDay += getActivity().getString(R.string.button_saturday).toString();
                weekDay = weekDay + " ";
            }
            weekDay = weekDay.trim();
            this.aq.id(R.id.button_every_day).text(weekDay);
        }

        // The window value is shown with the time-unit string appended directly after the number.
        this.aq.id(R.id.textViewAlarmAddWindowTime).text(checkWindow + getActivity().getString(R.string.time_unit));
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
        // Uses the app's open-enter and close-exit animations for the matching transitions and the
        // default otherwise. Any non-null animation is passed to OnClickStopper.unlock.
        Animation animation = null;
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

        // enableFlag and moveDay are dereferenced below, so if either argument is missing a
        // NullPointerException is thrown.
        this.enableFlag = this.getArguments().getString("enableFlag");
        this.alarmTime = this.getArguments().getString("alarmTime");
        this.moveDay = this.getArguments().getString("moveDay");
        this.checkWindow = this.getArguments().getString("checkWindow");

        View view = inflater.inflate(R.layout.alarm_edit, ViewGroup, false);

        Activity activity = getActivity();
        this.aq = new AQuery(activity, view);

        // AQuery calls the public method of each given name on this fragment, so those method
        // names must stay as written.
        aq.id(R.id.actionBarHeader).clicked(this, "onButtonBackClicked");
        aq.id(R.id.button_on_off).clicked(this, "onButtonOnOffClicked");
        aq.id(R.id.button_alarm_time).clicked(this, "onButtonAlarmTimeClicked");
        aq.id(R.id.button_alarm_repeat).clicked(this, "onButtonAlarmRepeatClicked");
        aq.id(R.id.button_alarm_add_window_time).clicked(this, "onButtonAlarmAddWindowTimeClicked");

        this.switchOnOff = (Switch) view.findViewById(R.id.switch_on_off);
        // The listener is attached before the initial setChecked. If that setChecked changes the
        // switch state, it fires the listener and sets isDarty at creation.
        this.switchOnOff.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                LogUtils.d("switchOnOff:onCheckedChanged");
                if (checked) {
                    enableFlag = "1";
                } else {
                    enableFlag = "0";
                }
                isDarty = true;
            }
        });
        if (this.enableFlag.equals("1")) {
            this.switchOnOff.setChecked(true);
        } else {
            this.switchOnOff.setChecked(false);
        }

        this.updateView();


        return view;
    }

    public void onButtonOnOffClicked(View Button) {
        LogUtils.d("onButtonOnOffClicked");

        // Toggling the switch goes through its listener, so enableFlag and isDarty update the same
        // way as when the switch is touched directly.
        this.switchOnOff.setChecked(!this.switchOnOff.isChecked());
    }

    public void onButtonAlarmTimeClicked(View Button) {
        LogUtils.d("onButtonAlarmTimeClicked");

        // The dialog opens with the current time and is shown only when OnClickStopper.lock
        // succeeds. Both the commit and the cancel callbacks unlock it.
        InputTimeSelectorDialog dialog = InputTimeSelectorDialog.newInstance(0, this.alarmTime);
        if (OnClickStopper.lock(dialog)) {
            dialog.setListener(new InputTimeSelectorDialog.OnCommitListener() {
                @Override
                public void onCommit(int param1, String alarmTime) {
                    // Keeps only the first two colon-separated parts, so "07:30:00" becomes
                    // "07:30". A value with no colon would throw ArrayIndexOutOfBoundsException.
                    String tempAlarmTime[] = alarmTime.split(":");
                    AlarmEditSettingFragment.this.alarmTime = tempAlarmTime[0] + ":" + tempAlarmTime[1];
                    AlarmEditSettingFragment.this.isDarty = true;
                    AlarmEditSettingFragment.this.updateView();
                    OnClickStopper.unlock();
                }

                @Override
                public void onCanceled(int param1, String alarmTime) {
                    OnClickStopper.unlock();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), InputTimeSelectorDialog.class.getSimpleName());
        }
    }

    public void onButtonAlarmRepeatClicked(View Button) {
        LogUtils.d("onButtonAlarmRepeatClicked");

        // The repeat screen is added as a child fragment inside alarm_repeat_back and receives
        // moveDay in stored order. Its commit removes it with the close transition, clears child
        // so the back key comes here again, and redraws.
        AlarmRepeatSettingFragment fragment = new AlarmRepeatSettingFragment();
        if (OnClickStopper.lock(fragment)) {
            fragment.setListener(new AlarmRepeatSettingFragment.OnCommitListener() {
                @Override
                public void onCommit(int param1, String addMoveDay) {
                    AlarmEditSettingFragment.this.moveDay = addMoveDay;
                    getChildFragmentManager().beginTransaction().remove(fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
                    AlarmEditSettingFragment.this.child = null;
                    AlarmEditSettingFragment.this.isDarty = true;
                    AlarmEditSettingFragment.this.updateView();
                    OnClickStopper.unlock();
                }
            });
            Bundle args = new Bundle();
            args.putString("moveDay", this.moveDay);
            fragment.setArguments(args);

            getChildFragmentManager().beginTransaction().add(R.id.alarm_repeat_back, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            child = fragment;
        }
    }

    public void onButtonAlarmAddWindowTimeClicked(View Button) {
        LogUtils.d("onButtonAlarmAddWindowTimeClicked");

        AddWindowTimeDialog dialog = AddWindowTimeDialog.newInstance(this.checkWindow);
        if (OnClickStopper.lock(dialog)) {
            dialog.setListener(new AddWindowTimeDialog.OnCommitListener() {

                @Override
                public void onCommit(int maxValue, String addCheckWindow) {
                    // The committed window value is stored as the dialog's string.
                    AlarmEditSettingFragment.this.checkWindow = addCheckWindow;

                    AlarmEditSettingFragment.this.isDarty = true;
                    AlarmEditSettingFragment.this.updateView();
                    OnClickStopper.unlock();
                }

                @Override
                public void onCanceled(int maxValue, float addCheckWindow) {
                    OnClickStopper.unlock();
                }
            });
            // Unlike the time dialog, this one is shown through getFragmentManager, with this
            // fragment set as its target.
            dialog.setTargetFragment(AlarmEditSettingFragment.this, 0);
            dialog.show(getFragmentManager(), "AddWindowTimeDialog");
        }
    }


    public void onButtonBackClicked(View Button) {
        // close runs only when OnClickStopper.lock succeeds, and nothing here unlocks it.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onButtonBackClicked");
            close();
        }
    }


    private void close() {
        // Throws ClassCastException unless the parent is an AlarmSettingFragment.
        AlarmSettingFragment fragment = ((AlarmSettingFragment) getParentFragment());

        WorkAlarmSettingRecordEntity alarmSettingrecordEntity = new WorkAlarmSettingRecordEntity();
        alarmSettingrecordEntity.setAlarmTime(this.alarmTime);
        alarmSettingrecordEntity.setEnableFlag(this.enableFlag);
        alarmSettingrecordEntity.setMoveDay(this.moveDay);
        alarmSettingrecordEntity.setCheckWindow(this.checkWindow);
        // deleteFlag is always "0" from this screen. The other fields carry the current, possibly
        // edited, strings.
        alarmSettingrecordEntity.setDeleteFlag("0");

        // Nothing here removes this fragment; what happens next is left to the parent.
        fragment.onEditFragmentClosed(AlarmEditSettingFragment.this, alarmSettingrecordEntity);
    }

    @Override
    public boolean onBackKeyPressed() {
        LogUtils.d("onBackKeyPressed isClose=" + this.isClose);

        // Let an open child screen handle the back key first
        if (this.child instanceof IHardKeyListener) {
            ((IHardKeyListener) this.child).onBackKeyPressed();
            // The child's handler commits through its listener, which removes the child and clears
            // this field. This path returns false, and every other path returns true.
            return false;
        }


        // isClose records that close ran and is read only by the log line above.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
            close();
            isClose = true;
        }
        return true;
    }

}
