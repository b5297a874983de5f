/*
 * Drives a navigation bar for the workout history screens with three modes: list, detail and
 * calendar. onCreateView inflates the bar, attaches one shared click listener to its four buttons,
 * caches drawables and the orientation, applies list mode, and then switches to any mode found in
 * a saved bundle. The change…State methods set mNavibarState and restyle the buttons, and the
 * click listener reads that state to pick which listener callback a button fires.
 * setWorkoutLogDetailNavibar fills in the title and button states, but only once detail mode is
 * active. onSaveInstanceState stores the mode and widget states so that a recreated view can
 * reapply them.
 */
package com.epson.pulsenseview.view.workout;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.widget.DisablePressableImageButton;
import com.epson.pulsenseview.view.widget.PressableImageButton;

/**
 * workout log navigation bar.
 * 運動履歴用ナビゲーションバーのフラグメント
 */
public class WorkoutLogNavibarFragment extends BaseFragment {

    /** 画面の状態を保存 */
    private static final String KEY_SAVE_NAVIBAR_STATE = "WorkoutLogNavibarFragment.KEY_SAVE_NAVIBAR_STATE";
    /* ナビゲーションバータイトルの保存文字列 */
    private static final String KEY_SAVE_TITLE_TEXT = "WorkoutLogNavibarFragment.KEY_SAVE_TITLE_TEXT";
    /* 詳細画面ナビゲーションバーのDELETEボタン状態の保存文字列 */
    private static final String KEY_SAVE_DELETE_BUTTON_ENABLED = "WorkoutLogNavibarFragment.KEY_SAVE_DELETE_BUTTON_ENABLED";
    /* 詳細画面ナビゲーションバーの左矢印ボタン状態の保存文字列 */
    private static final String KEY_SAVE_ARROW_LEFT_BUTTON_ENABLED = "WorkoutLogNavibarFragment.KEY_SAVE_ARROW_LEFT_BUTTON_ENABLED";
    /* 詳細画面ナビゲーションバーの右矢印ボタン状態の保存文字列 */
    private static final String KEY_SAVE_ARROW_RIGHT_BUTTON_ENABLED = "WorkoutLogNavibarFragment.KEY_SAVE_ARROW_RIGHT_BUTTON_ENABLED";
    /** TextView タイトル */
    private TextView mTitleTextView;
    /** PressableImageButton LeftButton */
    private PressableImageButton mLeftButton;
    /** DisablePressableImageButton RightButton */
    private DisablePressableImageButton mRightButton;
    /** ImageButton LeftArrow */
    private ImageButton mArrowLeftButton;
    /** ImageButton RightArrow */
    private ImageButton mArrowRightButton;
    /** drawable 設定ボタン */
    private Drawable mNavSettingButtonDrawable;
    /** drawable 新規バッジ付き 設定ボタン */
    private Drawable mNavSettingButtonNewDrawable;
    /** drawable 閉じるボタン */
    private Drawable mCloseButtonDrawable;
    /** drawable 戻るボタン */
    private Drawable mBackButtonDrawable;
    /** drawable カレンダーボタン */
    private Drawable mCalendarButtonDrawable;
    /** drawable 削除ボタン */
    private Drawable mDeleteButtonDrawable;
    /** イベントリスナ */
    IWorkoutLogNavibarListener mListener;
    /* 現在のナビゲーションバーの状態 */
    NAV_STATE mNavibarState;
    /** 縦向きか */
    private boolean mPortrait;
    /**
     * イベント通知用リスナーを設定する.
     *
     * @param listener イベント通知用リスナー
     */
    public void setWorkoutLogNavibarListener(IWorkoutLogNavibarListener listener){
        // Clicks call this listener without a null check, so it must be set before the user can
        // press any button.
        this.mListener = listener;
    }

    /*
     * OnClickListener
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // While the click stopper reports a lock, every button press is dropped before any
            // callback runs.
            if (OnClickStopper.isLock() == true) {
                return;
            }
            switch (v.getId()) {
                // One physical button maps to a different callback in each mode. In list mode the
                // left button goes back, in detail mode it leaves the detail view, and in calendar
                // mode it closes the calendar.
                case R.id.navibar_bottonLeft:
                    if (mNavibarState == NAV_STATE.WORKOUT_LOG_LIST ){
                        mListener.onWorkoutLogListBackButtonClick();
                    } else if (mNavibarState == NAV_STATE.WORKOUT_LOG_DETAIL){
                        mListener.onWorkoutLogDetailBackButtonClick();
                    } else if (mNavibarState == NAV_STATE.WORKOUT_CALENDAR){
                        mListener.onCalendarBackButtonClick();
                    }
                    break;
                // The right button has no branch for calendar mode, so pressing it there does
                // nothing even though changeCalendarState leaves it enabled.
                case R.id.navibar_bottonRight:
                    if (mNavibarState == NAV_STATE.WORKOUT_LOG_LIST ){
                        mListener.onCalendarButtonClick();
                    } else if (mNavibarState == NAV_STATE.WORKOUT_LOG_DETAIL){
                        mListener.onWorkoutLogDeleteButtonClick();
                    }
                    break;
                // The left arrow carries the "forward" id and the right arrow the "next" id. Both
                // act only in detail mode, the only mode that shows them.
                case R.id.workout_log_show_forward_workout:
                    if (mNavibarState == NAV_STATE.WORKOUT_LOG_DETAIL){
                        mListener.onWorkoutLogForwardButtonClick();
                    }
                    break;
                case R.id.workout_log_show_next_workout:
                    if (mNavibarState == NAV_STATE.WORKOUT_LOG_DETAIL){
                        mListener.onWorkoutLogNextButtonClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workoutlog_navigation_bar, container, false);

        // These casts assume the layout declares these exact widget classes under these ids; a
        // different class in the layout would throw ClassCastException here.
        mLeftButton = (PressableImageButton) view.findViewById(R.id.navibar_bottonLeft);
        mRightButton = (DisablePressableImageButton) view.findViewById(R.id.navibar_bottonRight);
        mTitleTextView = (TextView) view.findViewById(R.id.navibar_titleView);
        mArrowLeftButton = (ImageButton) view.findViewById(R.id.workout_log_show_forward_workout);
        mArrowRightButton = (ImageButton) view.findViewById(R.id.workout_log_show_next_workout);

        // The right button starts visible. The state methods below change its background and
        // enabled flag but never its visibility.
        mRightButton.setVisibility(View.VISIBLE);

        mLeftButton.setOnClickListener(mOnClickListener);
        mRightButton.setOnClickListener(mOnClickListener);
        mArrowLeftButton.setOnClickListener(mOnClickListener);
        mArrowRightButton.setOnClickListener(mOnClickListener);

        // The drawables are loaded once per created view and then reused by each mode switch,
        // which swaps button backgrounds among them.
        mNavSettingButtonDrawable = getResources().getDrawable(R.drawable.navibar_setting_button);
        mNavSettingButtonNewDrawable = getResources().getDrawable(R.drawable.navibar_setting_button_newbadge);
        mCloseButtonDrawable = getResources().getDrawable(R.drawable.navi_btn_close);
        mBackButtonDrawable = getResources().getDrawable(R.drawable.navi_btn_back);
        mCalendarButtonDrawable = getResources().getDrawable(R.drawable.navibar_calendar_button);
        mDeleteButtonDrawable = getResources().getDrawable(R.drawable.navibar_delete_button);

        // The orientation is read only here, so mPortrait stays fixed for this view's life. A
        // rotation that recreates the view reads it again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPortrait = true;
        } else {
            mPortrait = false;
        }

        // 初期状態は運動履歴リストとする
        changeWorkoutLogListState();

        // 保存状態からの復帰
        if (savedInstanceState != null) {
            mNavibarState = (NAV_STATE) savedInstanceState.getSerializable(KEY_SAVE_NAVIBAR_STATE);
            switch (mNavibarState) {
                case WORKOUT_LOG_LIST:
                    changeWorkoutLogListState();
                    break;
                case WORKOUT_LOG_DETAIL:
                    // The bundle holds the delete button's enabled flag under the DELETE key,
                    // which is read here into shareEnabled.
                    String title = savedInstanceState.getString(KEY_SAVE_TITLE_TEXT);
                    Boolean shareEnabled = savedInstanceState.getBoolean(KEY_SAVE_DELETE_BUTTON_ENABLED);
                    Boolean arrowLeftEnabled = savedInstanceState.getBoolean(KEY_SAVE_ARROW_LEFT_BUTTON_ENABLED);
                    Boolean arrowRightEnabled = savedInstanceState.getBoolean(KEY_SAVE_ARROW_RIGHT_BUTTON_ENABLED);
                    // The detail state must be set before setWorkoutLogDetailNavibar, because that
                    // method returns early unless mNavibarState is WORKOUT_LOG_DETAIL; without
                    // this order the saved title and arrows would be lost.
                    changeWorkoutLogDetailState();
                    setWorkoutLogDetailNavibar(title, shareEnabled,arrowLeftEnabled,arrowRightEnabled);
                    break;
                case WORKOUT_CALENDAR:
                    changeCalendarState();
                    break;
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("" + LogUtils.m());
        super.onSaveInstanceState(outState);
        // Widget states are saved in every mode, but only the detail branch of onCreateView reads
        // them back; list and calendar modes rebuild their widgets from fixed values.
        outState.putBoolean(KEY_SAVE_ARROW_LEFT_BUTTON_ENABLED, mArrowLeftButton.isEnabled());
        outState.putBoolean(KEY_SAVE_ARROW_RIGHT_BUTTON_ENABLED, mArrowRightButton.isEnabled());
        outState.putString(KEY_SAVE_TITLE_TEXT, mTitleTextView.getText().toString());
        outState.putBoolean(KEY_SAVE_DELETE_BUTTON_ENABLED, mRightButton.isEnabled());
        // The enum is stored with putSerializable and cast back on restore. Enums are
        // serializable, so no extra conversion is needed.
        outState.putSerializable(KEY_SAVE_NAVIBAR_STATE, mNavibarState);
    }

    /**
     * 運動履歴リスト画面ナビゲーションバーを表示する.
     */
    public void changeWorkoutLogListState() {
        mNavibarState = NAV_STATE.WORKOUT_LOG_LIST;
        // All three modes set the same title resource. In detail mode a later
        // setWorkoutLogDetailNavibar call replaces it with the given title.
        mTitleTextView.setText(getResources().getText(R.string.navibar_htitle_workout));
        // The settings button shows its badged drawable while the badge helper reports a pending
        // new item, and otherwise shows the plain one.
        if (NewBadgeHelper.getNewBadgeState())  {

            mLeftButton.setBackground(mNavSettingButtonNewDrawable);
        } else {
            mLeftButton.setBackground(mNavSettingButtonDrawable);
        }
        mLeftButton.setVisibility(View.VISIBLE);
        // The right button is re-enabled because detail mode may have disabled it through
        // shareEnabled. Without this line the calendar button could stay greyed out after
        // returning to the list.
        mRightButton.setEnabled(true);
        mRightButton.setBackground(mCalendarButtonDrawable);

        // GONE removes the arrows from the layout in list mode. Detail mode uses INVISIBLE
        // instead, which keeps their space.
        mArrowLeftButton.setVisibility(View.GONE);
        mArrowRightButton.setVisibility(View.GONE);
    }

    /**
     * 運動履歴詳細画面ナビゲーションバーを表示する.
     */
    public void changeWorkoutLogDetailState() {
        mNavibarState = NAV_STATE.WORKOUT_LOG_DETAIL;
        mTitleTextView.setText(getResources().getText(R.string.navibar_htitle_workout));
        mLeftButton.setBackground(mBackButtonDrawable);
        // The right button becomes delete here and is enabled by default;
        // setWorkoutLogDetailNavibar can then disable it.
        mRightButton.setBackground(mDeleteButtonDrawable);
        mRightButton.setEnabled(true);
        mArrowLeftButton.setVisibility(View.VISIBLE);
        mArrowRightButton.setVisibility(View.VISIBLE);
        // In landscape the back button is made INVISIBLE rather than GONE, so it still holds its
        // space and the title and arrows keep their positions.
        if(mPortrait)
        {
            mLeftButton.setVisibility(View.VISIBLE);
        }else{
            // 横画面の場合は左ボタンを隠す
            mLeftButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * カレンダー画面ナビゲーションバーを表示する.
     */
    public void changeCalendarState() {
        // Only the left button and the arrows are restyled here, so the right button keeps the
        // look and enabled flag left by the previous mode. For example, coming from the list, it
        // still shows the calendar drawable.
        mNavibarState = NAV_STATE.WORKOUT_CALENDAR;
        mTitleTextView.setText(getResources().getText(R.string.navibar_htitle_workout));
        mLeftButton.setBackground(mCloseButtonDrawable);
        mLeftButton.setVisibility(View.VISIBLE);

        mArrowLeftButton.setVisibility(View.GONE);
        mArrowRightButton.setVisibility(View.GONE);
    }

    public void setWorkoutLogDetailNavibar(String title, boolean shareEnabled, boolean arrowLeftEnabled, boolean arrowRightEnabled) {
        // Outside detail mode the call is ignored, so callers must switch to detail with
        // changeWorkoutLogDetailState first.
        if (mNavibarState != NAV_STATE.WORKOUT_LOG_DETAIL) {
            return;
        }
        mTitleTextView.setText(title);
        mRightButton.setEnabled(shareEnabled);
        mArrowLeftButton.setEnabled(arrowLeftEnabled);
        // A disabled arrow is also hidden but keeps its space. For example, with arrowLeftEnabled
        // false and arrowRightEnabled true, only the right arrow appears and the right arrow stays
        // in its usual position.
        if (arrowLeftEnabled) {
            mArrowLeftButton.setVisibility(View.VISIBLE);
        } else {
            mArrowLeftButton.setVisibility(View.INVISIBLE);
        }
        mArrowRightButton.setEnabled(arrowRightEnabled);
        if (arrowRightEnabled) {
            mArrowRightButton.setVisibility(View.VISIBLE);
        } else {
            mArrowRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Workout log Navigation bar listener
     */
    public interface IWorkoutLogNavibarListener {

        /**
         * workout log list back button click
         * 運動履歴リストの戻るボタン押下時処理.
         */
        void onWorkoutLogListBackButtonClick();

        /**
         * workout log calendar button click
         * 運動履歴リストのカレンダー押下時処理.
         */
        void onCalendarButtonClick();

        /**
         * workout log detail forward button click
         * 運動履歴詳細の前ボタン押下時処理.
         */
        void onWorkoutLogForwardButtonClick();

        /**
         * workout log detail next button click
         * 運動履歴詳細の次ボタン押下時処理.
         */
        void onWorkoutLogNextButtonClick();

        /**
         * workout log detail back button click
         * 運動履歴詳細の戻るボタン押下時処理.
         */
        void onWorkoutLogDetailBackButtonClick();

        /**
         * workout log detail delete button click.
         * 運動履歴詳細のDELETEボタン押下時処理.
         */
        void onWorkoutLogDeleteButtonClick();

        /**
         * calendar back button click.
         * カレンダー閉じるボタン押下時処理.
         */
        void onCalendarBackButtonClick();
    }

    /**
     * mNavibarState holds the current mode. The click listener and setWorkoutLogDetailNavibar
     * branch on it, and the bundle stores it so a recreated view can reapply it.
     */
    enum NAV_STATE {
        /* 運動履歴リスト */
        WORKOUT_LOG_LIST,
        /* 運動履歴詳細 */
        WORKOUT_LOG_DETAIL,
        /* カレンダー */
        WORKOUT_CALENDAR
    }
}
