/*
 * Runs the navigation bar above the meter and graph screens: a term label, menu and calendar
 * buttons, day-change arrows, a progress bar and a target-reached mask. Callers switch the bar
 * between screen states with the change… methods, which set the label and each button's visibility
 * through the setVisible… helpers; those helpers also record the flags that onSaveInstanceState
 * writes out. backupState stores those flags in backupMeterGraphState, and changeRestoreState
 * reads them back through onViewStateRestored, so backup and restore share one Bundle format. Taps
 * are fanned out to every registered INavibarBtnClickListener, and the immersive, operation and
 * landscape modes fade the bar's views with animators.
 */
package com.epson.pulsenseview.view.mainapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.helper.TermSelectHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * グラフやメーターの上にあるナビゲーションバー部分
 */
public class MeterNavibarFragment extends BaseFragment {

    /**
     * Bundle keys shared by onSaveInstanceState, onViewStateRestored and backupState. The same
     * keys serve both the framework's saved state and the private backup Bundle.
     */
    private static final String KEY_SAVE_NEW_MENU_BUTTON = "newMenuButton";
    private static final String KEY_SAVE_NAV_TEXT = "navText";
    private static final String KEY_SAVE_VISIBLE_IMMERSIVE_MENU_BUTTON = "visibleImmersiveMenuButton";
    private static final String KEY_SAVE_VISIBLE_DAY_CHANGE_LEFT_BUTTON = "visibleDayChangeLeftButton";
    private static final String KEY_SAVE_VISIBLE_DAY_CHANGE_LEFT_BUTTON_DARK = "visibleDayChangeLeftButtonDark";
    private static final String KEY_SAVE_VISIBLE_DAY_CHANGE_RIGHT_BUTTON = "visibleDayChangeRightButton";
    private static final String KEY_SAVE_VISIBLE_DAY_CHANGE_RIGHT_BUTTON_DARK = "visibleDayChangeRightButtonDark";
    private static final String KEY_SAVE_VISIBLE_CALENDAR_BUTTON = "visibleCalendarButton";
    private static final String KEY_SAVE_BUCKUP_METER_GRAPH_STATE = "backupMeterGraphState";

    private AQuery aq;
    private TextView dayText;
    private View imageBackground;
    View buttonMenu; //メニューボタン
    View buttonCalendar; //日付ボタン
    private View buttonLeft;
    private View buttonLeftDark;
    private View buttonRight;
    private View buttonRightDark;
    private View immersiveButtonMenu;
    private View targetReachedMask;
    private ProgressBarCustomView progressBar;

    private String navText;
    private boolean visibleImmersiveMenuButton;
    private boolean visibleDayChangeLeftButton;
    private boolean visibleDayChangeLeftButtonDark;
    private boolean visibleDayChangeRightButton;
    private boolean visibleDayChangeRightButtonDark;
    boolean visibleCalendarButton;
    /**
     * When true, changeRestoreState calls updateNewIcon. The input and calendar states clear it
     * because they give buttonMenu their own close background.
     */
    private boolean changeMenuButton = true;

    //クリックリスナー
    List<INavibarBtnClickListener> clickListener = new ArrayList<INavibarBtnClickListener>();

    //FragmentContext
    MainFragmentContext mainFragmentContext = null;
    /**
     * Snapshot of the bar written by backupState and replayed by changeRestoreState. It stays
     * empty until the first backup, which is what isBackupMeterGraphState reports.
     */
    private Bundle backupMeterGraphState = new Bundle();

    public void setMainFragmentContext(MainFragmentContext mainFragmentContext) {
        this.mainFragmentContext = mainFragmentContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each flag saved here is the value the matching setVisible… helper last recorded, not one
        // read back from the views.
        outState.putString(KEY_SAVE_NAV_TEXT, navText);
        outState.putBoolean(KEY_SAVE_VISIBLE_IMMERSIVE_MENU_BUTTON,
                visibleImmersiveMenuButton);
        outState.putBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_LEFT_BUTTON,
                visibleDayChangeLeftButton);
        outState.putBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_LEFT_BUTTON_DARK,
                visibleDayChangeLeftButtonDark);
        outState.putBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_RIGHT_BUTTON,
                visibleDayChangeRightButton);
        outState.putBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_RIGHT_BUTTON_DARK,
                visibleDayChangeRightButtonDark);
        outState.putBoolean(KEY_SAVE_VISIBLE_CALENDAR_BUTTON, visibleCalendarButton);
        outState.putBoolean(KEY_SAVE_NEW_MENU_BUTTON, changeMenuButton);
        // When backupState passes backupMeterGraphState in as outState, this line nests the Bundle
        // inside itself; backupState removes that entry right after.
        outState.putBundle(KEY_SAVE_BUCKUP_METER_GRAPH_STATE, backupMeterGraphState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A null Bundle (first creation) leaves every field and view as it is. onCreateView also
        // calls this method directly, so the view fields must already be bound before it runs.
        if (savedInstanceState != null) {
            // A missing label falls back to the empty string, and the visibility flags fall back
            // to false.
            navText = savedInstanceState.getString(KEY_SAVE_NAV_TEXT, "");
            dayText.setText(navText);
            adjustFontSize(dayText);
            setVisibleImmersiveMenuButton(savedInstanceState.getBoolean(KEY_SAVE_VISIBLE_IMMERSIVE_MENU_BUTTON, false));
            setVisibleDayChangeLeftButton(savedInstanceState.getBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_LEFT_BUTTON, false));
            setVisibleDayChangeLeftButtonDark(savedInstanceState.getBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_LEFT_BUTTON_DARK, false));
            setVisibleDayChangeRightButton(savedInstanceState.getBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_RIGHT_BUTTON, false));
            setVisibleDayChangeRightButtonDark(savedInstanceState.getBoolean(KEY_SAVE_VISIBLE_DAY_CHANGE_RIGHT_BUTTON_DARK, false));
            setVisibleCalendarButton(savedInstanceState.getBoolean(KEY_SAVE_VISIBLE_CALENDAR_BUTTON, false));
            // The menu-icon flag is assigned directly with no view update; changeRestoreState acts
            // on it afterwards.
            changeMenuButton = savedInstanceState.getBoolean(KEY_SAVE_NEW_MENU_BUTTON, true);
            // The nested backup is only replaced when it is present, so restoring from the backup
            // itself (which has that key removed) keeps the current Bundle object.
            Bundle bundleTmp = savedInstanceState.getBundle(KEY_SAVE_BUCKUP_METER_GRAPH_STATE);
            if (bundleTmp != null) {
                backupMeterGraphState = bundleTmp;
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_meter_navibar, container, false);

        Activity activityTemp = this.getActivity();

        // Every view lookup and click binding in this class goes through this AQuery, which is
        // scoped to the inflated layout.
        aq = new AQuery(activityTemp, viewFragment);
        dayText = (TextView) aq.id(R.id.navbar_day_text).getTextView();

        imageBackground = aq.id(R.id.meter_navibar).getView();

        buttonMenu = aq.id(R.id.navbar_left_button).getView();
        immersiveButtonMenu = aq.id(R.id.easy_navbar_left_button).getView();
        buttonCalendar = aq.id(R.id.navbar_right_button).getView();

        buttonLeft = aq.id(R.id.navbar_arrowleft_button).getView();
        buttonLeftDark = aq.id(R.id.navbar_arrowleft_dark_button).getView();
        buttonRight = aq.id(R.id.navbar_arrowright_button).getView();
        buttonRightDark = aq.id(R.id.navbar_arrowright_dark_button).getView();
        targetReachedMask = aq.id(R.id.screen_mask_targetreached).getView();

        //maskは、最初は表示しない(マスクが必要な時だけ表示する。)
        targetReachedMask.setVisibility(View.GONE);

        //プログレスバー
        progressBar = (ProgressBarCustomView) aq.id(R.id.navbar_easy_progress).getView();

        // On a fresh view the bar starts in the same state changeMeterState sets, with an empty
        // label and only the immersive menu button visible.
        if (savedInstanceState == null) {
            navText = "";
            dayText.setText(navText);
            adjustFontSize(dayText);
            setVisibleImmersiveMenuButton(true);
            setVisibleDayChangeLeftButton(false);
            setVisibleDayChangeLeftButtonDark(false);
            setVisibleDayChangeRightButton(false);
            setVisibleDayChangeRightButtonDark(false);
            setVisibleCalendarButton(false);
        } else {
            // Restores the views from the saved Bundle straight away, because the state fields
            // were never set on this instance.
            onViewStateRestored(savedInstanceState);
        }
        //メニューボタンアイコン更新
        updateNewIcon();
        return viewFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        ///////////////////////////////////////////////////
        // クリックリスナーの割り当て
        ///////////////////////////////////////////////////

        //左上ボタン押下
        aq.id(R.id.navbar_left_button).clicked(mBackButtonClickListener);
        //左上ボタン押下（モード切替時）
        aq.id(R.id.easy_navbar_left_button).clicked(mBackButtonClickListener);

        //右上ボタン押下（カレンダーボタン）
        aq.id(R.id.navbar_right_button).clicked(mCalendarButtonClickListener);
        //右上ボタン押下（カレンダーボタン）（モード切替時）
        aq.id(R.id.easy_navbar_right_button).clicked(mCalendarButtonClickListener);

        //左、向き矢印押下
        aq.id(R.id.navbar_arrowleft_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped unless the arrow is VISIBLE, so a hidden arrow never moves the
                // term. The dark variant below uses the same guard and reports the same
                // onArrowLeftClick.
                if (v.getVisibility() != View.VISIBLE) {
                    LogUtils.d("left button is invisible.");
                    return;
                }
                // The lock guards against addClickListener and removeClickListener changing the
                // list during iteration from another thread.
                synchronized (clickListener) {
                    for (INavibarBtnClickListener listener : clickListener) {
                        listener.onArrowLeftClick();
                    }
                }
                LogUtils.d("day change left button clicking.");
            }
        });
        //左、向き矢印押下
        aq.id(R.id.navbar_arrowleft_dark_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() != View.VISIBLE) {
                    LogUtils.d("left button is invisible.");
                    return;
                }
                synchronized (clickListener) {
                    for (INavibarBtnClickListener listener : clickListener) {
                        listener.onArrowLeftClick();
                    }
                }
                LogUtils.d("day change left button clicking.");
            }
        });
        //右、向き矢印押下
        aq.id(R.id.navbar_arrowright_button).clicked(new View.OnClickListener() {
            // The right arrows mirror the left ones and report onArrowRightClick.
            @Override
            public void onClick(View v) {
                if (v.getVisibility() != View.VISIBLE) {
                    LogUtils.d("right button is invisible.");
                    return;
                }
                synchronized (clickListener) {
                    for (INavibarBtnClickListener listener : clickListener) {
                        listener.onArrowRightClick();
                    }
                }
                LogUtils.d("day change right button clicking.");
            }
        });
        //右、向き矢印押下
        aq.id(R.id.navbar_arrowright_dark_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() != View.VISIBLE) {
                    LogUtils.d("right button is invisible.");
                    return;
                }
                synchronized (clickListener) {
                    for (INavibarBtnClickListener listener : clickListener) {
                        listener.onArrowRightClick();
                    }
                }
                LogUtils.d("day change right button clicking.");
            }
        });

        // The long-tap shortcut on the label is only bound in debug builds. It reads the current
        // term from mainFragmentContext, so setMainFragmentContext must have been called first.
        if (Global.isDebug()) {
            aq.id(R.id.navbar_day_text).longClicked(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TermSelectHelper helper = mainFragmentContext.getTermMeterGraph();
                    // Listeners are only told when the term has a neighbour on at least one side.
                    if (helper.isPrev() || helper.isNext()) {
                        synchronized (clickListener) {
                            for (INavibarBtnClickListener listener : clickListener) {
                                listener.onTermLongTap();
                            }
                        }
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

        //マスク押下
        aq.id(R.id.screen_mask_targetreached).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps reach listeners only while setMask has made the mask VISIBLE.
                if (v.getVisibility() != View.VISIBLE) {
                    LogUtils.d("mask is invisible.");
                    return;
                }
                synchronized (clickListener) {
                    for (INavibarBtnClickListener listener : clickListener) {
                        listener.onTargetReachedMaskTap();
                    }
                }
                LogUtils.d("mask clicking.");
            }
        });
    }

    /**
     * ナビゲーションバーのボタン押下時のイベントを通知する．
     *
     * @param lis リスナ
     */
    public void addClickListener(INavibarBtnClickListener lis) {
        // The same listener can be added twice, and it is then called twice per tap; remove takes
        // out one entry at a time.
        synchronized (clickListener) {
            clickListener.add(lis);
        }
    }

    public void removeClickListener(INavibarBtnClickListener lis) {
        synchronized (clickListener) {
            clickListener.remove(lis);
        }
    }

    /**
     * すべてのヘッダー表示を解除して、メーター用のヘッダー表示にする。
     *
     * @param term 対象期間
     */
    public void changeMeterState(@NonNull TermSelectHelper term) {
        // The backup is taken after the fields change, so it holds this meter state as the one to
        // return to.
        navText = term.toString();
        dayText.setText(navText);
        adjustFontSize(dayText);
        setVisibleImmersiveMenuButton(true);
        setVisibleDayChangeLeftButton(false);
        setVisibleDayChangeLeftButtonDark(false);
        setVisibleDayChangeRightButton(false);
        setVisibleDayChangeRightButtonDark(false);
        setVisibleCalendarButton(false);
        changeMenuButton = true;
        backupState();
    }

    /**
     * Graph state shows each arrow pair only when the term has a previous or next period. For
     * example, a term with a previous period but no next one shows both left arrows and hides both
     * right arrows.
     */
    public void changeGraphState(@NonNull TermSelectHelper term) {
        navText = term.toString();
        dayText.setText(navText);
        adjustFontSize(dayText);
        setVisibleImmersiveMenuButton(true);
        setVisibleDayChangeLeftButton(term.isPrev());
        setVisibleDayChangeLeftButtonDark(term.isPrev());
        setVisibleDayChangeRightButton(term.isNext());
        setVisibleDayChangeRightButtonDark(term.isNext());

        // The calendar flag is recorded as true only in portrait, but setVisibleCalendarButton
        // hides the buttons either way; the flag is read by visibleAnimatorListener.
        setVisibleCalendarButton(ScreenOrientationHelper.isPortrait(Global.getContext()));
        changeMenuButton = true;
        // Like changeMeterState, the backup is taken after the update, so the graph state becomes
        // the restore point.
        backupState();
    }

    /**
     * Resets the text to 20dp and then shrinks it in 10% steps until the measured text fits the
     * view's current width. For example, at 60px with a 200px width and text measuring 250px, the
     * steps are 54 then 48.6 then about 43.7px, at which point the text measures roughly 182px and
     * fits.
     */
    private void adjustFontSize(TextView v) {
        //TextViewの最大幅を取得
        float w = v.getWidth();
        LogUtils.d("navbar check : View Width = " + v.getWidth());
        LogUtils.d("navbar check : Text Width = " + v.getPaint().measureText(v.getText().toString()));

        //サイズを20dpにしてから、サイズを合わせる
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitConvertHelper.dp2Pix(20).intValue());

        // A width of 0 means the view has not been laid out yet, so no fitting is possible and the
        // 20dp size stays.
        if (w > 0) {
            float l = v.getPaint().measureText(v.getText().toString());
            float ds;
            while (w < l) {
                ds = v.getTextSize();
                // Stops once the size falls below 1px, which ends the loop even when the text can
                // never fit.
                if (ds < 1) {
                    return;
                }
                ds *= 0.9f;
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds);
                l = v.getPaint().measureText(v.getText().toString());
                LogUtils.d("navbar check : l = " + l);
            }
        } else {
            //TextViewがまだ表示されていない
            //20dpに手動で設定する。
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitConvertHelper.dp2Pix(20).intValue());
        }
    }

    /**
     * すべてのヘッダー表示を解除して、心拍表示用のヘッダー表示にする。
     */
    public void changeRtHeartrateState() {
        // The backup is taken before the label changes, so changeRestoreState returns to the meter
        // or graph state that was showing.
        backupState();
        //: 心拍表示
        navText = getActivity().getString(R.string.S3_2_1111);
        dayText.setText(navText);
        adjustFontSize(dayText);
        setVisibleImmersiveMenuButton(true);
        setVisibleDayChangeLeftButton(false);
        setVisibleDayChangeLeftButtonDark(false);
        setVisibleDayChangeRightButton(false);
        setVisibleDayChangeRightButtonDark(false);
        setVisibleCalendarButton(false);
        changeMenuButton = true;
    }


    /////////////////////////////////////////////////////////
    // 入力画面に「移動」したときのコール用
    /////////////////////////////////////////////////////////
    public void changeInputState() {
        // Same ordering as changeRtHeartrateState: the prior state is backed up first so the input
        // screen can be left with changeRestoreState.
        backupState();
        navText = getActivity().getString(R.string.S2_7_2039);
        dayText.setText(navText);
        adjustFontSize(dayText);
        buttonMenu.setBackgroundResource(R.drawable.nav_bt_close_selector);
        // Cleared after the close background is set, but the backup already holds the earlier
        // value, so a restore still redraws the menu icon.
        changeMenuButton = false;
        setVisibleImmersiveMenuButton(false);
        setVisibleDayChangeLeftButton(false);
        setVisibleDayChangeLeftButtonDark(false);
        setVisibleDayChangeRightButton(false);
        setVisibleDayChangeRightButtonDark(false);
        setVisibleCalendarButton(false);
    }

    /////////////////////////////////////////////////////////
    // カレンダー画面に「移動」したときのコール用
    /////////////////////////////////////////////////////////
    public void changeCalendarState(String meter_name) {
        // Backs up the prior state before switching the bar to the calendar label and close
        // button.
        backupState();
        if (!"meter.calorie".equals(meter_name) && !"meter.exercise".equals(meter_name) && !"meter.sleep".equals(meter_name)) {
            "meter.step".equals(meter_name);
        }
        navText = getActivity().getString(R.string.S6_1_5e51);
        dayText.setText(navText);
        adjustFontSize(dayText);
        buttonMenu.setBackgroundResource(R.drawable.nav_bt_close);
        changeMenuButton = false;
        setVisibleImmersiveMenuButton(false);
        setVisibleDayChangeLeftButton(false);
        setVisibleDayChangeLeftButtonDark(false);
        setVisibleDayChangeRightButton(false);
        setVisibleDayChangeRightButtonDark(false);
        setVisibleCalendarButton(false);

    }

    /////////////////////////////////////////////////////////
    // 元の画面に戻った時のコール用
    /////////////////////////////////////////////////////////
    public void changeRestoreState() {
        // Replays the Bundle from the last backupState into the fields and views. The lines after
        // it apply the same fields again and refresh the menu icon only if the restored flag asks
        // for it.
        Bundle bak = backupMeterGraphState;
        if (bak != null) {
            onViewStateRestored(bak);
        }

        dayText.setText(navText);
        adjustFontSize(dayText);
        setVisibleImmersiveMenuButton(visibleImmersiveMenuButton);
        setVisibleDayChangeLeftButton(visibleDayChangeLeftButton);
        setVisibleDayChangeLeftButtonDark(visibleDayChangeLeftButtonDark);
        setVisibleDayChangeRightButton(visibleDayChangeRightButton);
        setVisibleDayChangeRightButtonDark(visibleDayChangeRightButtonDark);
        setVisibleCalendarButton(visibleCalendarButton);
        if (changeMenuButton) {
            updateNewIcon();
        }

    }

    /**
     * 左上のメニューボタンを表示する。
     *
     * @param newVisible true/false
     */
    private void setVisibleImmersiveMenuButton(boolean newVisible) {
        visibleImmersiveMenuButton = newVisible;
        // INVISIBLE rather than GONE keeps the button's layout space, so the label does not shift
        // when buttons appear. The four arrow helpers below follow the same rule.
        int visibility = newVisible ? View.VISIBLE : View.INVISIBLE;
        immersiveButtonMenu.setVisibility(visibility);
    }

    /**
     * 左の矢印ボタンを表示する。
     *
     * @param newVisible true/false
     */
    private void setVisibleDayChangeLeftButton(boolean newVisible) {
        visibleDayChangeLeftButton = newVisible;
        int visibility = newVisible ? View.VISIBLE : View.INVISIBLE;
        buttonLeft.setVisibility(visibility);
    }

    /**
     * 左の矢印ボタンを表示する（モード切替時）。
     *
     * @param newVisible true/false
     */
    private void setVisibleDayChangeLeftButtonDark(boolean newVisible) {
        visibleDayChangeLeftButtonDark = newVisible;
        int visibility = newVisible ? View.VISIBLE : View.INVISIBLE;
        buttonLeftDark.setVisibility(visibility);
    }

    /**
     * 右の矢印ボタンを表示する。
     *
     * @param newVisible true/false
     */
    private void setVisibleDayChangeRightButton(boolean newVisible) {
        visibleDayChangeRightButton = newVisible;
        int visibility = newVisible ? View.VISIBLE : View.INVISIBLE;
        buttonRight.setVisibility(visibility);
    }

    /**
     * 右の矢印ボタンを表示する（モード切替時）。
     *
     * @param newVisible true/false
     */
    private void setVisibleDayChangeRightButtonDark(boolean newVisible) {
        visibleDayChangeRightButtonDark = newVisible;
        int visibility = newVisible ? View.VISIBLE : View.INVISIBLE;
        buttonRightDark.setVisibility(visibility);
    }

    /**
     * 右上のカレンダーボタンの表示状態を記録する。
     * ボタン自体は指定にかかわらず常に非表示にする。
     *
     * @param newVisible true/false
     */
    private void setVisibleCalendarButton(boolean newVisible) {
        visibleCalendarButton = newVisible;
        aq.id(R.id.navbar_right_button).visibility(View.INVISIBLE);
        aq.id(R.id.easy_navbar_right_button).visibility(View.INVISIBLE);
    }


    /**
     * 上バーの状態を保存する。
     */
    private void backupState() {
        // Reuses onSaveInstanceState to write the current flags into the backup Bundle,
        // overwriting the previous snapshot key by key.
        onSaveInstanceState(backupMeterGraphState);
        // Drops the self-reference that onSaveInstanceState put in, so the backup does not contain
        // itself.
        backupMeterGraphState.remove(KEY_SAVE_BUCKUP_METER_GRAPH_STATE);
    }


    ///////////////////////////////////////////////////
    //戻るメニューボタン動作
    ///////////////////////////////////////////////////
    private View.OnClickListener mBackButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.d("R.id.back_button onClick");

            // The tap is dropped when OnClickStopper.lock refuses this view, so listeners are not
            // told at that point.
            if (!OnClickStopper.lock(v)) {
                return;
            }

            synchronized (clickListener) {
                for (INavibarBtnClickListener listener : clickListener) {
                    //コマンドを送出する。
                    listener.onConfigButtonClick();
                }
            }
        }
    };

    ///////////////////////////////////////////////////
    //カレンダーボタン動作
    ///////////////////////////////////////////////////
    private View.OnClickListener mCalendarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.d("R.id.navbar_right_button onClick");
            // Same gate as the menu button before onCalendarButtonClick is sent to each listener.
            if (!OnClickStopper.lock(v)) {
                return;
            }
            synchronized (clickListener) {
                for (INavibarBtnClickListener listener : clickListener) {
                    //コマンドを送出する
                    listener.onCalendarButtonClick();
                }
            }
        }
    };

    public boolean isBackupMeterGraphState(){
        // False until backupState has run once, because the Bundle starts empty.
        return !backupMeterGraphState.isEmpty();
    }

    /**
     * Shared by every fade-in animator. It makes the target clickable and enabled when the fade
     * ends, and it only forces visibility for buttonMenu, or for buttonCalendar while the calendar
     * flag is set.
     */
    private Animator.AnimatorListener visibleAnimatorListener = new ViewAnimatorListener(){
        @Override
        public void onAnimationStart(Animator animation) {
            //前処理（表示）
            View v = getTargetView(animation);
            if (v == buttonMenu || (v == buttonCalendar && visibleCalendarButton)) {
                if (v.getAlpha() >= 0f) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            //後処理（表示）
            View v = getTargetView(animation);
            if (v == null) {
                return;
            }
            v.setClickable(true);
            v.setEnabled(true);
            if (v == buttonMenu || (v == buttonCalendar && visibleCalendarButton)) {
                if (v.getAlpha() >= 0f) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Shared by every fade-out animator. It disables the target as soon as the fade starts so it
     * cannot be tapped mid-fade, and it hides buttonMenu or buttonCalendar once their alpha
     * reaches 0.
     */
    private Animator.AnimatorListener invisibleAnimatorListener = new ViewAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            //前処理（非表示）
            View v = getTargetView(animation);
            if (v == null) {
                return;
            }
            v.setClickable(false);
            v.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            //後処理（非表示）
            View v = getTargetView(animation);
            if (v == null) {
                return;
            }
            v.setClickable(false);
            v.setEnabled(false);
            if (v == buttonMenu || v == buttonCalendar) {
                if (v.getAlpha() <= 0f) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    //easyモードに変更する
    public void immersiveMode(boolean isAnim) {
        //背景色とテキストカラーをセットする
        @ColorInt int txtColor = getActivity().getResources().getColor(R.color.navText_color_easy);
        // ArgbEvaluator blends each color channel separately; plain int interpolation of the
        // packed color would pass through unrelated colors.
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(dayText, "textColor", txtColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(colorAnimator);
        // The bar background, menu button and normal arrows fade to 0 while the dark arrows and
        // the progress bar fade to 1, all in parallel because each one is added with play().
        animatorSet.play(ObjectAnimator.ofFloat(imageBackground, "alpha", 0f));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonMenu, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonLeft, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonLeftDark, "alpha", 1f), visibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonRight, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonRightDark, "alpha", 1f), visibleAnimatorListener));
        animatorSet.play(ObjectAnimator.ofFloat(progressBar, "alpha", 1f));
        // With isAnim false the duration is 0, so every view jumps to its end alpha and the
        // listeners still run.
        animatorSet.setDuration(isAnim ? 300 : 0);
        animatorSet.start();
    }

    //通常操作モードに変更する(縦)
    public void operationMode(boolean isAnim) {
        @ColorInt int txtColor = getActivity().getResources().getColor(R.color.navText_color);
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(dayText, "textColor", txtColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(colorAnimator);
        // This is the reverse of immersiveMode: the background, menu button and normal arrows fade
        // in, and the dark arrows and progress bar fade out.
        animatorSet.play(ObjectAnimator.ofFloat(imageBackground, "alpha", 1f));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonMenu, "alpha", 1f), visibleAnimatorListener));

        if (mainFragmentContext.isCloseRtHeartrate() && mainFragmentContext.isCloseInput() && mainFragmentContext.isCloseCalendar() && mainFragmentContext.isCloseEventMarker()) {

        }
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonLeft, "alpha", 1f), visibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonLeftDark, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonRight, "alpha", 1f), visibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonRightDark, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(ObjectAnimator.ofFloat(progressBar, "alpha", 0f));
        animatorSet.setDuration(isAnim ? 300 : 0);
        animatorSet.start();
    }


    //通常操作モードに変更する(横)
    public void landscapeMode(boolean isAnim) {
        @ColorInt int txtColor = getActivity().getResources().getColor(R.color.navText_color);
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(dayText, "textColor", txtColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(colorAnimator);
        animatorSet.play(ObjectAnimator.ofFloat(imageBackground, "alpha", 1f));
        // Unlike operationMode, both the immersive and the normal menu buttons fade out here, so
        // landscape shows no menu button.
        animatorSet.play(addListener(ObjectAnimator.ofFloat(immersiveButtonMenu, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonMenu, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonLeft, "alpha", 1f), visibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonLeftDark, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonRight, "alpha", 1f), visibleAnimatorListener));
        animatorSet.play(addListener(ObjectAnimator.ofFloat(buttonRightDark, "alpha", 0f), invisibleAnimatorListener));
        animatorSet.play(ObjectAnimator.ofFloat(progressBar, "alpha", 0f));
        animatorSet.setDuration(isAnim ? 300 : 0);
        animatorSet.start();
    }

    /**
     * Attaches the listener and returns the same animator so the call can sit inline inside
     * play().
     */
    private Animator addListener(Animator animator, Animator.AnimatorListener animatorListener) {
        animator.addListener(animatorListener);
        return animator;
    }

    /**
     * メニューボタンのアイコンを更新する
     */
    public void updateNewIcon() {
        // Clears the background color of both menu buttons to 0, which undoes a color but not the
        // close drawable set by the input and calendar states.
        aq.id(R.id.navbar_left_button).backgroundColor(0);
        aq.id(R.id.easy_navbar_left_button).backgroundColor(0);
    }

    public void setProgress(float progress, boolean isAnim) {
        progressBar.setProgress(progress, isAnim);
    }

    public void setMask() {
        // The mask is only ever shown in portrait; in landscape this call hides it instead.
        if (ScreenOrientationHelper.isLandscape(getActivity())) {
            targetReachedMask.setVisibility(View.GONE);
        } else {
            targetReachedMask.setVisibility(View.VISIBLE);
        }
    }

    public void removerMask() {
        targetReachedMask.setVisibility(View.GONE);
    }

    /**
     * ナビゲーションバーのボタン押下時のリスナ．
     */
    public interface INavibarBtnClickListener {

        /**
         * カレンダーボタン押下時
         */
        void onCalendarButtonClick();

        /**
         * 左上のメニューボタン押下時
         */
        void onConfigButtonClick();

        /**
         * 左矢印ボタン押下時
         */
        void onArrowLeftClick();

        /**
         * 右矢印ボタン押下時
         */
        void onArrowRightClick();

        /**
         * マスクタップ時
         */
        void onTargetReachedMaskTap();

        /**
         * 期間表示テキストのロングタップ時
         */
        void onTermLongTap();

    }

    /**
     * Base for the two fade listeners. It routes a cancelled animation to onAnimationEnd, so a
     * fade interrupted by a new mode change still leaves the view clickable or disabled.
     */
    abstract class ViewAnimatorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }
        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        //アニメーション対象のViewを取得する（View以外ならnull）
        protected View getTargetView(Animator animation){
            // Returns null for any animator that is not an ObjectAnimator aimed at a View, and the
            // end and start handlers then do nothing.
            if (animation instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animation;
                if (objectAnimator.getTarget() instanceof View) {
                    return (View) objectAnimator.getTarget();
                }
            }
            return null;
        }

    }
}
