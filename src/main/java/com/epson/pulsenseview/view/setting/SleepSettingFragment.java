/*
 * Sleep setting screen with an on/off switch and sleep and wake times, all stored as strings in
 * PreferencesUtils under sleep_setting_enable, sleep_start_time and sleep_end_time. On creation it
 * takes a snapshot of the three stored values, asks the host activity (as ISettingController) to
 * fetch the sleep preference, and shows a network progress dialog. onCompleteSettingPref then
 * refreshes the view and takes a new snapshot. Edits from the switch and the time dialogs are
 * written straight to preferences. On back, the values are compared with the snapshot: changed
 * values are sent and the screen closes after a successful completion, unchanged ones close at
 * once, and on failure the snapshot is written back before closing.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.InputTimeSelectorDialog;

/**
 * The open and close request methods of ISettingController are empty here; the fragment only uses
 * its completion callback, and requests go to the host activity through retry.
 */
public class SleepSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController, IView {

    Switch switchOnOff;
    AQuery aQuery;
    /**
     * Set once the user leaves by the back button or back key; after that, a successful completion
     * closes the fragment instead of taking a new snapshot.
     */
    private boolean isClose = false;
    /**
     * True while the pending request is the initial fetch, false while changed values are being
     * sent on exit; retry uses it to choose the controller call.
     */
    private boolean isOpen = false;
    /**
     * Snapshot of the stored values, taken at creation and again after a successful fetch;
     * checkDarty compares against it and setOriginal writes it back after an error.
     */
    private String enableOriginal;
    private String startOriginal;
    private String endOriginal;
    private boolean isEnabled = false;

    /**
     * Latest values read from preferences by updateView or checkDarty; the time dialogs open with
     * these as their initial times.
     */
    String sleep_setting_enable;
    String sleep_start_time;
    String sleep_end_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sleep_setting, container, false);

        Activity activity = this.getActivity();
        aQuery = new AQuery(activity, v);
        aQuery.id(R.id.buttonBack).clicked(this, "onButtonBackClicked");
        aQuery.id(R.id.buttonOnOff).clicked(this, "onButtonOnOffClicked");
        aQuery.id(R.id.buttonSleep).clicked(this, "onButtonSleepClicked");
        aQuery.id(R.id.buttonAwake).clicked(this, "onButtonAwakeClicked");

        switchOnOff = (Switch) v.findViewById(R.id.switchOnOff);
        // setChecked fires this listener only when the checked state actually changes, so both
        // user taps and the syncing done in updateView can write the enable flag here.
        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LogUtils.d("switchOnOff:onCheckedChanged");
                if(b)
                    PreferencesUtils.setString("sleep_setting_enable", "1");
                else
                    PreferencesUtils.setString("sleep_setting_enable", "0");
                setEnable();
            }
        });

        // Taken before any fetch, so leaving before the fetch completes compares against the
        // values stored when the screen opened.
        enableOriginal = PreferencesUtils.getString("sleep_setting_enable");
        startOriginal  = PreferencesUtils.getString("sleep_start_time");
        endOriginal    = PreferencesUtils.getString("sleep_end_time");

        updateView();
        // updateView only posts its work, so this setEnable sees the switch in its layout state;
        // if the posted update changes the switch, the listener calls setEnable again.
        setEnable();
        if(!isClose) { // 既に戻るボタンが押下されていたら以下は不要
            isOpen = true;
            this.retry();
        }
        return v;
    }

    /**
     * アニメーションの作成
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation anim = null;
        // Only the entering half of an open and the exiting half of a close get the slide
        // animations; every other combination falls back to the superclass.
        if(transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.common_slide_back_in);
        }else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.common_slide_back_out);
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        // OnClickStopper.unlock is given the animation only when one exists; onStop also calls
        // unlock without an argument.
        if(anim != null) OnClickStopper.unlock(anim);
        return anim;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.d("SleepSettingFragment : onResume()");
        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtils.d(LogUtils.m());
        super.onStop();
        // Releases the click lock after the fragment stops, so a lock still held from this screen
        // is not left behind.
        OnClickStopper.unlock();
    }

    public void onButtonBackClicked(View v) {
        // A failed lock means another click is already being handled, so this press is ignored.
        if(!OnClickStopper.lock(this)) return;
        LogUtils.d("onButtonBackClicked");

        // Changed values must be sent before leaving: setting isOpen to false makes retry send
        // them, and the actual close happens in onCompleteSettingPref; unchanged values close at
        // once.
        if(checkDarty()){
            isOpen = false;
            this.retry();
        }else{
            this.close();
        }
        // Set after either branch so a later completion leads to close; it also stops onCreateView
        // from starting a fetch if this press came first.
        isClose = true;
    }

    /**
     * Returns true when any stored value differs from the snapshot, compared with equals on the
     * snapshot strings; for example, a stored start of "23:00" against a snapshot of "23:59" gives
     * true. It also refreshes the cached sleep_* fields.
     */
    private boolean checkDarty() {
        sleep_setting_enable = PreferencesUtils.getString("sleep_setting_enable");
        sleep_start_time     = PreferencesUtils.getString("sleep_start_time");
        sleep_end_time       = PreferencesUtils.getString("sleep_end_time");

        LogUtils.d("enableOriginal = " + enableOriginal);
        LogUtils.d("startOriginal = " + startOriginal);
        LogUtils.d("endOriginal = " + endOriginal);

        LogUtils.d("sleep_setting_enable = " + sleep_setting_enable);
        LogUtils.d("sleep_start_time = " + sleep_start_time);
        LogUtils.d("sleep_end_time = " + sleep_end_time);

        if ( !enableOriginal.equals(sleep_setting_enable))  return true;
        if ( !startOriginal.equals(sleep_start_time))       return true;
        if ( !endOriginal.equals(sleep_end_time))           return true;
        return false;
    }

    public void onButtonOnOffClicked(View v) {
        LogUtils.d("onButtonOnOffClicked");
        // Toggling through setChecked runs the switch listener, which stores the flag and updates
        // which controls are enabled.
        switchOnOff.setChecked(!switchOnOff.isChecked());
    }

    final void setEnable() {
        if (switchOnOff == null) return;
        if(aQuery == null) return;

        // isEnabled also gates the sleep and wake handlers, on top of the buttons' enabled state.
        isEnabled = switchOnOff.isChecked();

        this.aQuery.id(R.id.buttonSleep).enabled(isEnabled);
        this.aQuery.id(R.id.buttonAwake).enabled(isEnabled);
        this.aQuery.id(R.id.textViewSleep).getTextView().setEnabled(isEnabled);
        this.aQuery.id(R.id.textViewAwake).getTextView().setEnabled(isEnabled);
    }

    public void onButtonSleepClicked(View v)
    {
        LogUtils.d("onButtonSleepClicked");
        if(!isEnabled)
            return;
        // Both time dialogs are created with type 0; they differ only in the initial time and in
        // the preference key their commit writes.
        InputTimeSelectorDialog dialog =
                InputTimeSelectorDialog.newInstance(
                        0,
                        sleep_start_time);
        if(OnClickStopper.lock(dialog)) {

            dialog.setListener(new InputTimeSelectorDialog.OnCommitListener() {
                @Override
                public void onCommit(int type, String time) {
                    // Keeps only hours and minutes, so "07:30:00" becomes "07:30"; the committed
                    // time is expected to contain at least one colon.
                    String[] tmpString = time.split(":");
                    String startTime = tmpString[0] + ":" + tmpString[1];
                    LogUtils.d("startTime = " + startTime);
                    PreferencesUtils.setString("sleep_start_time", startTime);
                    updateView();
                    // Releases the lock taken before show; cancelling releases it as well.
                    OnClickStopper.unlock();
                }
                @Override
                public void onCanceled(int type, String originalData) {
                    OnClickStopper.unlock();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(),
                    InputTimeSelectorDialog.class.getSimpleName());
        }
    }

    public void onButtonAwakeClicked(View v)
    {
        LogUtils.d("onButtonAwakeClicked");
        if(!isEnabled)
            return;
        InputTimeSelectorDialog dialog =
                InputTimeSelectorDialog.newInstance(
                        0,
                        sleep_end_time);
        if(OnClickStopper.lock(dialog)) {

            dialog.setListener(new InputTimeSelectorDialog.OnCommitListener() {
                @Override
                public void onCommit(int type, String time) {
                    String[] tmpString = time.split(":");
                    String endTime = tmpString[0] + ":" + tmpString[1];
                    LogUtils.d("endTime = " + endTime);
                    PreferencesUtils.setString("sleep_end_time", endTime);
                    updateView();
                    OnClickStopper.unlock();
                }
                @Override
                public void onCanceled(int type, String originalData) {
                    OnClickStopper.unlock();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(),
                    InputTimeSelectorDialog.class.getSimpleName());
        }
    }

    @Override
    public void updateView() {
        // The work is posted to the main looper, so this can be called from network callbacks
        // while fields and widgets are still changed on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sleep_setting_enable = PreferencesUtils.getString("sleep_setting_enable");
                sleep_start_time     = PreferencesUtils.getString("sleep_start_time");
                sleep_end_time       = PreferencesUtils.getString("sleep_end_time");

                LogUtils.d("sleep_setting_enable = " + sleep_setting_enable);
                LogUtils.d("sleep_start_time = " + sleep_start_time);
                LogUtils.d("sleep_end_time = " + sleep_end_time);

                // Missing values default to enabled, a start of "23:59" and an end of "11:50".
                if(sleep_setting_enable == null)  sleep_setting_enable = "1";
                if(sleep_start_time == null)      sleep_start_time     = "23:59";
                if(sleep_end_time == null)        sleep_end_time       = "11:50";

                //開始時刻と終了時刻が同じ時は非活性
                if ( sleep_start_time.equals(sleep_end_time))     sleep_setting_enable = "0";

                // When start equals end, the flag was just forced to "0", so "22:00" and "22:00"
                // uncheck the switch; if its state changes, the listener writes "0" to
                // preferences, and checkDarty will then see that change.
                if (switchOnOff != null) {
                    if(sleep_setting_enable == null){
                        sleep_setting_enable = "0";
                    }
                    if(sleep_setting_enable.equals("1")){
                        switchOnOff.setChecked(true);
                    }else{
                        switchOnOff.setChecked(false);
                    }
                }

                String startTime;
                String endTime;
                // In 24-hour style the stored "HH:mm" is shown as is; otherwise ":00" is appended
                // and the result is formatted by DateTimeConvertHelper.getTimeStringUTC with false
                // as its second argument.
                if (EnvironmentPreferenceHelper.getTimeStyle() ==
                        EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_24) {
                    startTime = sleep_start_time;
                    endTime = sleep_end_time;
                } else {
                    String startTimeStr = DateTimeConvertHelper.getTimeStringUTC(sleep_start_time + ":00", false);
                    startTime = startTimeStr;

                    String endTimeStr = DateTimeConvertHelper.getTimeStringUTC(sleep_end_time + ":00", false);
                    endTime = endTimeStr;
                }

                aQuery.id(R.id.textViewSleep).text(startTime);
                aQuery.id(R.id.textViewAwake).text(endTime);
            }
        });
    }

    /**
     * スリーププリファレンスの設定受信通知
     */
    @Override
    public void onHttpComplete(LocalError error, WebResponseEntity entity) {
        LogUtils.d("onHttpComplete");
        // Because updateView is posted, this setEnable runs against the switch before that refresh
        // is applied.
        this.updateView();
        this.setEnable();
    }

    /**
     * 設定再取得
     */
    private void retry() {
        // The host activity must implement ISettingController; isOpen chooses a fetch on open or a
        // send on close, and the progress dialog stays up until onCompleteSettingPref closes it.
        ISettingController supervisor = (ISettingController)this.getActivity();
        if (isOpen) {
            supervisor.onOpenSettingPref(SettingPrefType.SLEEP);
        } else {
            supervisor.onCloseSettingPref(SettingPrefType.SLEEP);
        }
        DialogHelper.openNetworkProgress(getActivity());
    }

    /**
     * フラグメントを閉じる
     */
    final void close() {
        // The parent fragment must be a WristBandSettingFragment; it is told that this child has
        // closed.
        WristBandSettingFragment supervisor = (WristBandSettingFragment)getParentFragment();
        supervisor.onChildFragmentClosed(this);
    }

    /**
     * Restores the snapshot in preferences only; no request is sent.
     */
    final void setOriginal() {
        PreferencesUtils.setString("sleep_setting_enable", enableOriginal);
        PreferencesUtils.setString("sleep_start_time", startOriginal);
        PreferencesUtils.setString("sleep_end_time", endOriginal);
    }

    @Override
    public void onCloseSettingPref(SettingPrefType prefType) {
    }

    @Override
    public void onOpenSettingPref(SettingPrefType prefType) {
    }

    /**
     * 端末への設定送信通知
     * @param prefType スリーププリファレンス
     * @param error Localエラー種類
     */
    @Override
    public void onCompleteSettingPref(SettingPrefType prefType, final LocalError error) {
        LogUtils.d("onCompleteSettingPref");
        // Completions for other preference types return before the progress dialog is closed.
        switch (prefType) {
            case SLEEP:
                this.updateView();
                break;
            default:
                return ;
        }

        DialogHelper.closeNetworkProgress2();

        if (error == LocalError.ERROR_NONE) {
            LogUtils.d("onCompleteSettingPref:OK");
            // isClose is checked before isOpen, so once back has been pressed, a successful
            // completion ends the screen.
            if (isClose) {
                LogUtils.d("onCompleteSettingPref:isClose");
                this.close();
                return;
            }
            if (isOpen) {
                // 設定クライアントから設定を取得した際の処理
                enableOriginal = PreferencesUtils.getString("sleep_setting_enable");
                startOriginal  = PreferencesUtils.getString("sleep_start_time");
                endOriginal    = PreferencesUtils.getString("sleep_end_time");
                return;
            }
        } else {
            LogUtils.d("onHttpComplete:NG:" + error);
            // The runnable checks the activity again because it may finish before the UI thread
            // runs it.
            if(getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // Every dialog outcome restores the snapshot and closes the fragment; the
                    // detail button also opens the help page for the error.
                    DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onButtonClick(CommonDialog dialog, int buttonIndex) {
                            setOriginal();
                            close();
                        }

                        @Override
                        public void onDetailButtonClick(LocalError error) {
                            setOriginal();
                            close();
                            ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(error));
                        }

                        @Override
                        public void onCancel() {
                            setOriginal();
                            close();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showError(String message) {
    }

    /**
     * 戻るキー処理
     */
    @Override
    public boolean onBackKeyPressed() {
        // Every path returns true, so the back key is always consumed here, even when the lock
        // fails.
        if(!OnClickStopper.lock(this)) return true;
        LogUtils.d("onBackKeyPressed" + " isClose=" + isClose);

        // Follows the same dirty-check flow as onButtonBackClicked.
        if(checkDarty()) {
            isOpen = false;
            this.retry();
        }else{
            // 内部の設定に変更がない場合は端末設定を行わずに閉じる
            this.close();
        }

        isClose = true;

        return true;
    }
}
