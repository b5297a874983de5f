/*
 * Shows the workout log screen: a navigation bar and a log list as child fragments, with a
 * calendar or a heart-rate detail fragment added on top of the list in the same container. Records
 * are read from the local SQLite cache through CacheWorkoutRecordsModel, and a full download is
 * started through WorkoutApp. Workout responses and sync-sequence callbacks refresh the list, the
 * open detail or the calendar, and open error dialogs. mWorkoutRecordEntityList, mSelectEntity and
 * mDownloading are shared by every path and decide the detail navibar's title and button states.
 * The navibar, list, heart-rate and calendar listeners drive the open and close methods, and state
 * saved in onSaveInstanceState is read back in onCreateView.
 */
package com.epson.pulsenseview.view.workout;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.workout.IWorkoutListener;
import com.epson.pulsenseview.application.workout.WorkoutApp;
import com.epson.pulsenseview.application.workoutpulse.IWorkoutPulseListener;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.WorkoutAction;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.IOnRestartListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.calendar.ICalendarEventListener;
import com.epson.pulsenseview.view.calendar.WorkoutCalendarFragment;
import com.epson.pulsenseview.view.dialog.RotateErrorDialog;
import com.epson.pulsenseview.view.mainapp.ProgressBarCustomView;
import com.epson.pulsenseview.view.mainapp.TouchEventHandler;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingBaseMaskFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkoutLogMainFragment extends BaseFragment
        implements IWorkoutListener, IWorkoutPulseListener, IHardKeyListener, RotateErrorDialog.RotateErrorDialogListener {
    /**
     * The four save keys pair each write in onSaveInstanceState with a read in onCreateView's
     * restore branch.
     */
    private static final String KEY_SAVE_WORKOUT_RECORD_ENTITY_LIST = "WorkoutLogMainFragment.KEY_SAVE_WORKOUT_RECORD_ENTITY_LIST";
    private static final String KEY_SAVE_WORKOUT_SELECT_ENTITY = "WorkoutLogMainFragment.KEY_SAVE_WORKOUT_SELECT_ENTITY";
    private static final String KEY_SAVE_WORKOUT_DOWNLOADING = "WorkoutLogMainFragment.KEY_SAVE_WORKOUT_DOWNLOADING";
    private static final String KEY_SAVE_WORKOUT_LOCAL_ERROR = "WorkoutLogMainFragment.KEY_SAVE_WORKOUT_LOCAL_ERROR";
    /**
     * Tags let the restore branch find child fragments again with findFragmentByTag; the
     * heart-rate and calendar tags are found only if those fragments were open when the state was
     * saved.
     */
    private static final String TAG_NAVIBAR_FRAGMENT = "WorkoutLogMainFragment.TAG_NAVIBAR_FRAGMENT";
    private static final String TAG_LOG_LIST_FRAGMENT = "WorkoutLogMainFragment.TAG_LOG_LIST_FRAGMENT";
    private static final String TAG_HEARTRATE_FRAGMENT = "WorkoutLogMainFragment.TAG_HEARTRATE_FRAGMENT";
    private static final String TAG_CALENDAR_FRAGMENT = "WorkoutLogMainFragment.TAG_CALENDAR_FRAGMENT";

    /**
     * Example: a date string "D" and a time string "T" format to "D T -".
     */
    private static final String DETAIL_TITLE_FORMAT = "%s %s -";// 日付 + 時刻 + "-"

    /**
     * Taken from MainActivity in onCreateView; onResume, onPause and onDestroyView dereference it,
     * so it must be set before them.
     */
    SequenceController mSequence;
    /**
     * Order of this list defines the detail forward/back navigation, via the index from
     * getSelectWorkoutLogListIndex.
     */
    List<WorkWorkoutRecordEntity> mWorkoutRecordEntityList;    // Workout一覧リスト
    /**
     * Null while no detail is open; set before openHeartRateFragment or showHarteRateView, and
     * cleared first in closeHeartRateFragment.
     */
    WorkWorkoutRecordEntity mSelectEntity;    // 選択中Workout

    /**
     * Computed once per view creation; it gates progress bar updates and whether the back key may
     * close the detail.
     */
    boolean mPortrait;
    ProgressBarCustomView mProgressBar;

    WorkoutLogListFragment mLogListFragment;
    WorkoutLogHeartRateFragment mHeartRateFragment;
    WorkoutCalendarFragment mCalendarFragment;
    /**
     * True from startWorktoutDownload until a WORKOUT_GET response arrives; while true the delete
     * button is disabled. Saved across recreation.
     */
    private boolean mDownloading;
    /**
     * Holds the error of a pending dialog so its ordinal can be saved; cleared when the dialog
     * closes.
     */
    private LocalError mLocalError;
    private WorkoutLogNavibarFragment mNavibarFragment;

    /**
     * True while the view is slid right with a mask added; isMenuOpened reports it and the list
     * ignores taps while it is true.
     */
    private boolean mIsClose = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.workout_main, container, false);

        // タッチイベントを親で分散されないようにする
        MotionEventSplittingHelper.disable(view);

        final FragmentManager fragmentManager = getChildFragmentManager();

        // 表示方向の取得
        int iOrientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, counts as not portrait.
        if (iOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mPortrait = true;
        } else {
            mPortrait = false;
        }

        // A null bundle means first creation; otherwise the FragmentManager has already restored
        // the child fragments and only the references and data are fetched again.
        if (savedInstanceState == null) {

            // 設定画面から開かれた場合
            if (getSettingBaseFragment() != null) {
                // 表示左移動
                SettingAnimationHelper.moveLeft(view);
                // マスク削除
                SettingBaseMaskFragment.removeMask(this);
            }
            // Fragment生成
            mNavibarFragment = new WorkoutLogNavibarFragment();
            // Only the navibar and list are created here; calendar and detail are added on demand.
            mLogListFragment = new WorkoutLogListFragment();

            // Fragment登録
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.workout_right_navi, mNavibarFragment, TAG_NAVIBAR_FRAGMENT);
            fragmentTransaction.replace(R.id.workout_main, mLogListFragment, TAG_LOG_LIST_FRAGMENT);
            // commit is asynchronous, so the list below is handed to the fragment instance before
            // it is attached.
            fragmentTransaction.commit();

            // WorkoutRecord取得
            mWorkoutRecordEntityList = getWorkoutRecordEntityList();
            mLogListFragment.setWorkoutLogList(mWorkoutRecordEntityList);
        } else {
            // 復元された場合の処理

            // 一時保存していた情報の取得
            mWorkoutRecordEntityList = (List<WorkWorkoutRecordEntity>) savedInstanceState
                    .getSerializable(KEY_SAVE_WORKOUT_RECORD_ENTITY_LIST);
            // Restores the selection and the download flag saved in onSaveInstanceState.
            mSelectEntity = (WorkWorkoutRecordEntity) savedInstanceState.getSerializable(KEY_SAVE_WORKOUT_SELECT_ENTITY);
            mDownloading = savedInstanceState.getBoolean(KEY_SAVE_WORKOUT_DOWNLOADING);
            savedInstanceState.getInt(KEY_SAVE_WORKOUT_LOCAL_ERROR, -1);

            // Fragment取得
            mNavibarFragment = (WorkoutLogNavibarFragment) fragmentManager.findFragmentById(R.id.workout_right_navi);
            mHeartRateFragment = (WorkoutLogHeartRateFragment) fragmentManager.findFragmentByTag(TAG_HEARTRATE_FRAGMENT);
            mLogListFragment = (WorkoutLogListFragment) fragmentManager.findFragmentByTag(TAG_LOG_LIST_FRAGMENT);
            mCalendarFragment = (WorkoutCalendarFragment) fragmentManager.findFragmentByTag(TAG_CALENDAR_FRAGMENT);
            mNavibarFragment = (WorkoutLogNavibarFragment) fragmentManager.findFragmentByTag(TAG_NAVIBAR_FRAGMENT);

            // The list read from the bundle is handed again to the restored list fragment.
            mLogListFragment.setWorkoutLogList(mWorkoutRecordEntityList);

            // A detail fragment found by tag but not added is dropped, so later code treats the
            // detail as closed.
            if (mHeartRateFragment != null && mHeartRateFragment.isAdded() == false) {
                mHeartRateFragment = null;
            }

            // Rewires a restored detail the same way openHeartRateFragment sets up a new one,
            // including the download state and the navibar title.
            if (mHeartRateFragment != null) {
                mHeartRateFragment.setHeartRateListener(mHeartRateListener);
                mHeartRateFragment.setWorkoutEntity(mSelectEntity);
                if (mDownloading) {
                    mHeartRateFragment.setDownloading();
                    changeWorkoutLogDetailNavibar();
                }

                // The open detail may rotate; closing it forces portrait again.
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        // Listeners are set on both branches because the listener objects are fields of this
        // instance, not of any earlier one.
        mNavibarFragment.setWorkoutLogNavibarListener(mNavibarListener);
        mLogListFragment.setWorkoutLogListLister(mLogListListener);

        mProgressBar = (ProgressBarCustomView) view.findViewById(R.id.navi_progress_bar);

        // MainActivityから、Sequenceインスタンス取得
        mSequence = ((MainActivity) getActivity()).getSequenceController();

        // When a sync is already running, a portrait view resumes the bar at the current progress,
        // passing false where onProgress passes true; with no sync running only a first creation
        // starts a download, so recreation does not download again.
        if (mSequence.isSyncSequenceRunning()) {
            // 実行中の場合
            if (mPortrait) {
                mProgressBar.resetView();
                float progress = mSequence.getProgress();
                mProgressBar.setProgress(progress, false);
            }
        } else if (savedInstanceState == null) {
            // 初回はダウンロード開始
            startWorktoutDownload();
        }

        // Added here and removed in onDestroyView, so each view instance registers once.
        mSequence.addSyncSequenceProgressListener(mSyncSequenceProgressListener);

        //再開時のリスナ登録
        ((MainActivity) getActivity()).addOnRestartListener(mOnRestartListener);

        TouchEventHandler.get().setOnTouchListener(view);

        return view;
    }

    /**
     * Workoutリスト全ダウンロード開始
     */
    final void startWorktoutDownload() {
        // The flag is set before the request so any navibar refresh made meanwhile disables
        // delete. Called on first creation and when a sync sequence finishes.
        mDownloading = true;
        final WorkoutApp workoutApp = new WorkoutApp(getActivity());
        workoutApp.getAllData();
        // With a detail open, the detail is told about the download and its navibar is recomputed
        // to reflect mDownloading.
        if (mHeartRateFragment != null) {
            mHeartRateFragment.startWorkoutDownload();
            changeWorkoutLogDetailNavibar();
        }
    }

    @Override
    public void onDestroyView() {
        // 通信イベント監視解除
        mSequence.removeSyncSequenceProgressListener(mSyncSequenceProgressListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //再開時にSummary受信通知を有効化
        mSequence.setNotificationSummaryReady(true);
    }

    @Override
    public void onPause() {
        //Summary受信通知を無効化
        mSequence.setNotificationSummaryReady(false);
        super.onPause();
    }

    /**
     * Toggles the slide: when slid away it moves back left and removes the mask; otherwise it
     * moves right and adds the mask.
     */
    public void switchOpenClose() {
        if (mIsClose) {
            SettingAnimationHelper.moveLeft(this.getView());
            SettingBaseMaskFragment.removeMask(this);
            mIsClose = false;
        } else {
            SettingAnimationHelper.moveRight(this.getView());
            SettingBaseMaskFragment.addMask(this);
            mIsClose = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("" + LogUtils.m());
        super.onSaveInstanceState(outState);

        // 一時保存する情報
        outState.putSerializable(KEY_SAVE_WORKOUT_RECORD_ENTITY_LIST, (Serializable) mWorkoutRecordEntityList);
        outState.putSerializable(KEY_SAVE_WORKOUT_SELECT_ENTITY, mSelectEntity);
        outState.putBoolean(KEY_SAVE_WORKOUT_DOWNLOADING, mDownloading);

        // Written only while an error dialog is pending; the restore read defaults to -1 when
        // absent.
        if (mLocalError != null) {
            outState.putInt(KEY_SAVE_WORKOUT_LOCAL_ERROR, mLocalError.ordinal());
        }
    }

    /**
     * カレンダー詳細表示
     */
    final void openCalendarFragment() {
        // Built with the calendar listener and the current list, then added over the list rather
        // than replacing it, so the list stays underneath.
        mCalendarFragment = new WorkoutCalendarFragment(mCalendarEventListener);
        mCalendarFragment.setWorkoutLogList(mWorkoutRecordEntityList);

        getChildFragmentManager().beginTransaction()
                .add(R.id.workout_main, mCalendarFragment, TAG_CALENDAR_FRAGMENT)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();

        mNavibarFragment.changeCalendarState();
    }

    /**
     * カレンダー終了処理
     */
    final void closeCalendarFragment() {
        // The null check lets this run when no calendar is open; the navibar returns to the list
        // state either way.
        if (mCalendarFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mCalendarFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
        }
        mCalendarFragment = null;

        mNavibarFragment.changeWorkoutLogListState();
    }

    /**
     * ワークアウトセンサ計証詳細表示
     */
    final void openHeartRateFragment() {
        // HearrtRate表示
        mHeartRateFragment = new WorkoutLogHeartRateFragment();
        mHeartRateFragment.setHeartRateListener(mHeartRateListener);
        mHeartRateFragment.setWorkoutEntity(mSelectEntity);
        if (mDownloading) {
            mHeartRateFragment.setDownloading();
        }

        getChildFragmentManager().beginTransaction()
                .add(R.id.workout_main, mHeartRateFragment, TAG_HEARTRATE_FRAGMENT)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();

        mNavibarFragment.changeWorkoutLogDetailState();

        changeWorkoutLogDetailNavibar();

        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * ナビバー項目更新
     */
    final void changeWorkoutLogDetailNavibar() {
        // Without a selection there is no title to build, so the navibar is left unchanged.
        if (mSelectEntity == null) {
            return;
        }

        // 日時の表示
        String startDateUTC = mSelectEntity.getStartDate();
        String startTimeUTC = mSelectEntity.getStartTime();
        String dateString = DateTimeConvertHelper.makeWorkoutDateString(startDateUTC);
        String timeString = DateTimeConvertHelper.getWorkoutTimeStringUTC(startTimeUTC,
                EnvironmentPreferenceHelper.isTimeStyle24());

        String title = String.format(DETAIL_TITLE_FORMAT, dateString, timeString);

        // Delete is enabled only when the record has a server id and no download is running.
        boolean isDelete = !(mSelectEntity.getId() == null || mDownloading);

        // Example: with 3 records and index 2 selected, isForward is false and isBack true; with
        // index 0 selected, isForward is true and isBack false.
        int selectIndex = getSelectWorkoutLogListIndex();
        boolean isForward = !(selectIndex == mWorkoutRecordEntityList.size() - 1);
        boolean isBack = !(selectIndex == 0);

        // ナビバー更新
        mNavibarFragment.setWorkoutLogDetailNavibar(title, isDelete, isForward, isBack);
    }

    /**
     * 新しいWorkoutの詳細表示
     */
    final void showHarteRateView() {
        // Does nothing without a detail open; the navibar is updated before the detail shows the
        // new entity.
        if (mHeartRateFragment != null) {
            changeWorkoutLogDetailNavibar();
            mHeartRateFragment.setWorkoutEntityAndShow(mSelectEntity);
        }
    }

    /**
     * ワークアウトセンサ計証詳細終了処理
     */
    final void closeHeartRateFragment() {
        // Cleared first, so a navibar refresh during closing returns early.
        mSelectEntity = null;

        if (mHeartRateFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mHeartRateFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
        }
        mHeartRateFragment = null;

        // 一覧表示
        reloadLogList();
        mNavibarFragment.changeWorkoutLogListState();

        // Closing the detail locks the screen back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 選択中リストインデックス取得
     */
    final int getSelectWorkoutLogListIndex() {
        // Linear search by local id; -1 when no record matches. Requires mSelectEntity to be
        // non-null and every listed record to have a non-null local id.
        int selectIndex = -1;// 0~
        int listIndex = 0;
        for (WorkWorkoutRecordEntity entity : mWorkoutRecordEntityList) {
            if (entity.getLocalId().equals(mSelectEntity.getLocalId())) {
                // 一致
                selectIndex = listIndex;
                break;
            }
            listIndex++;
        }
        return selectIndex;
    }

    /**
     * 一覧表示再読み込み
     */
    public void reloadLogList() {
        // Re-reads the whole cache and replaces the list fragment's contents, unlike
        // setWorkoutLogList used at creation.
        mWorkoutRecordEntityList = getWorkoutRecordEntityList();

        mLogListFragment.replaceWorkoutLogList(mWorkoutRecordEntityList);
    }

    /**
     * ワークアウトデータ一覧取得
     *
     */
    private List<WorkWorkoutRecordEntity> getWorkoutRecordEntityList() {
        List<WorkWorkoutRecordEntity> workoutRecordEntityList = new ArrayList<>();

        // Returns every cached record from selectAll; the list built on the line above is replaced
        // by it.
        Database db = Database.open(false);
        workoutRecordEntityList = CacheWorkoutRecordsModel.selectAll(db);

        return workoutRecordEntityList;
    }

    @Override
    public boolean onBackKeyPressed() {
        // Priority: an open calendar closes first, then the detail (only in portrait; in landscape
        // nothing happens), then the settings parent. True is returned on every path, so the key
        // is always consumed.
        if (mCalendarFragment != null) {
            closeCalendarFragment();
        } else if (mHeartRateFragment != null) {
            if (mPortrait) {
                closeHeartRateFragment();
            }
        } else if (getSettingBaseFragment() != null) {
            // When already slid away the settings screen is closed through onMeterClicked(null);
            // otherwise the slide is started under the click lock.
            if (mIsClose) {
                getSettingBaseFragment().onMeterClicked(null); // 設定画面を閉じる
            } else if (OnClickStopper.lock(this)) {
                switchOpenClose();
            }
        }
        return true;
    }

    @Override
    public void onResponseWorkout(WorkoutServiceResponseEntity responseEntity) {
        // A missing web response counts as an error only for WORKOUT_SET and WORKOUT_DEL, so a
        // WORKOUT_GET with no response shows no dialog.
        LocalError localError = LocalError.ERROR_NONE;
        if (responseEntity.getWebResponseEntity() == null) {
            if (responseEntity.getWorkoutAction() == WorkoutAction.WORKOUT_SET
                    || responseEntity.getWorkoutAction() == WorkoutAction.WORKOUT_DEL) {
                // 作成、削除の失敗のみエラーとする
                localError = LocalError.WEB_COMMUNICATION_FAIL;
            }
        } else {
            localError = responseEntity.getWebResponseEntity().getLocalError();
        }
        // ダウンロード完了
        if (responseEntity.getWorkoutAction() == WorkoutAction.WORKOUT_GET) {
            mDownloading = false;
            if (mHeartRateFragment != null) {
                changeWorkoutLogDetailNavibar();
            }
        }

        // With a detail open the list is refreshed in memory only; the list fragment is updated
        // when closeHeartRateFragment reloads it.
        if (mHeartRateFragment != null) {
            // 再取得せず、キャッシュのみ読み込み
            mWorkoutRecordEntityList = getWorkoutRecordEntityList();
        } else {
            reloadLogList();
        }

        // The selection is re-read by local id so the detail gets the cached version; if the
        // record is gone it becomes null and the navibar is not updated.
        if (mHeartRateFragment != null && mSelectEntity != null) {
            Database db = Database.open(false);
            mSelectEntity = CacheWorkoutRecordsModel.selectLocalId(db, mSelectEntity.getLocalId());
            mHeartRateFragment.setWorkoutEntity(mSelectEntity);
            if (mSelectEntity != null) {
                changeWorkoutLogDetailNavibar();
            }
        } else if (mCalendarFragment != null) {
            mCalendarFragment.setWorkoutLogList(mWorkoutRecordEntityList);
            mCalendarFragment.reloadWorkoutLogCalendar();
        }

        if (localError != LocalError.ERROR_NONE) {
            openErrorDialog(localError);
        }

        // The detail receives the response after this fragment has updated its own state.
        if (mHeartRateFragment != null) {
            mHeartRateFragment.onResponseWorkout(responseEntity);
        }

        // Also releases the click lock taken in openProgressDialog.
        closeProgressDialog();
    }

    @Override
    public void onResponseWorkoutPulse(WorkoutPulseServiceResponseEntity responseEntity) {
        // Pulse responses are handled only when they carry the selected workout's server id; here
        // a missing web response counts as no error.
        if (mSelectEntity != null && mSelectEntity.getId() != null
                && mSelectEntity.getId().equals(responseEntity.getWorkoutId())) {
            LocalError localError;
            if (responseEntity.getWebResponseEntity() == null) {
                localError = LocalError.ERROR_NONE;
            } else {
                localError = responseEntity.getWebResponseEntity().getLocalError();
            }

            if (localError != LocalError.ERROR_NONE) {
                openErrorDialog(localError);
            }

            if (mHeartRateFragment != null) {
                mHeartRateFragment.onResponseWorkoutPulse(responseEntity);
            }

            closeProgressDialog();
        }
    }

    @Override
    public void onErrorDialogClose(LocalError localError, int errorCode) {
        // A WEB_WORKOUT_NOT_FOUND error closes an open detail once its dialog is dismissed.
        if (localError == LocalError.WEB_WORKOUT_NOT_FOUND && mHeartRateFragment != null) {
            closeHeartRateFragment();
        }
        mLocalError = null;
    }

    private void openErrorDialog(LocalError localError) {
        // Recorded so onSaveInstanceState can save the pending error.
        mLocalError = localError;
        DialogHelper.openCanRotateErrorDialog(getChildFragmentManager(), localError);
    }

    public void openProgressDialog() {
        // The progress dialog opens only when OnClickStopper.lock succeeds; closeProgressDialog
        // unlocks again.
        if (OnClickStopper.lock(this)) {
            DialogHelper.openNetworkProgress(getActivity());
        }
    }

    public void closeProgressDialog() {
        DialogHelper.closeNetworkProgress();
        OnClickStopper.unlock();
    }

    // ====================================================================================================
    // リスナー
    // ====================================================================================================
    private SequenceController.ISyncSequenceProgressListener mSyncSequenceProgressListener = new SequenceController.ISyncSequenceProgressListener() {
        @Override
        public void onSummaryReady() {
            //Summary受信完了
            if (!mSequence.isSyncSequenceRunning()) {
                mSequence.startUpdateSequence(true);
            }

        }

        @Override
        public void onStart() {
            // The progress bar is driven only in portrait; other orientations ignore progress
            // events.
            if (mPortrait) {
                mProgressBar.resetView();
            }
        }

        @Override
        public void onProgress(float progress) {
            if (mPortrait) {
                mProgressBar.setProgress(progress, true);
            }
        }

        @Override
        public void onResponseWorkout(LocalError localError) {
            // After a sync delivers workouts, the list, the detail navibar or the calendar is
            // refreshed from the cache.
            reloadLogList();
            if (mHeartRateFragment != null) {
                changeWorkoutLogDetailNavibar();
            } else if (mCalendarFragment != null) {
                mCalendarFragment.setWorkoutLogList(mWorkoutRecordEntityList);
                mCalendarFragment.reloadWorkoutLogCalendar();
            }
        }

        @Override
        public void onFinished() {
            // A finished sync sequence is followed by a full workout download.
            startWorktoutDownload();
        }

        // Simple summary responses need no action on this screen.
        @Override
        public void onResponseSimpleSummary(LocalError localError) {
        }
    };

    private IOnRestartListener mOnRestartListener = new IOnRestartListener() {
        @Override
        public void onRestart() {
            //再開時にSummary取得
            if (!mSequence.isSyncSequenceRunning()) {
                mSequence.startUpdateSequence(true);
            }
        }
    };

    // ====================================================================================================
    // リスナー
    // ====================================================================================================

    private WorkoutLogNavibarFragment.IWorkoutLogNavibarListener mNavibarListener = new WorkoutLogNavibarFragment.IWorkoutLogNavibarListener() {
        @Override
        public void onCalendarButtonClick() {
            openCalendarFragment();
        }

        @Override
        public void onCalendarBackButtonClick() {
            closeCalendarFragment();
        }

        @Override
        public void onWorkoutLogListBackButtonClick() {
            // The slide runs only when the click lock is obtained.
            if (OnClickStopper.lock(this)) {
                switchOpenClose();
            }
        }

        @Override
        public void onWorkoutLogDetailBackButtonClick() {
            closeHeartRateFragment();
        }

        @Override
        public void onWorkoutLogDeleteButtonClick() {
            // 表示中のワークアウトを削除します。
            mHeartRateFragment.deleteCurrentWorkoutEntity();
        }

        @Override
        public void onWorkoutLogForwardButtonClick() {
            // 前方に進む
            int index = getSelectWorkoutLogListIndex();
            mSelectEntity = mWorkoutRecordEntityList.get(index + 1);
            showHarteRateView();
        }

        @Override
        public void onWorkoutLogNextButtonClick() {
            // 後方に進む
            int index = getSelectWorkoutLogListIndex();
            mSelectEntity = mWorkoutRecordEntityList.get(index - 1);
            showHarteRateView();
        }
    };

    private WorkoutLogListFragment.IWorkoutLogListListener mLogListListener = new WorkoutLogListFragment.IWorkoutLogListListener() {
        @Override
        public void onSelectWorkoutLogList(WorkWorkoutRecordEntity selectWorkoutRecord) {
            // Taps are ignored while the view is slid away.
            if (isMenuOpened() == false) {
                mSelectEntity = selectWorkoutRecord;
                openHeartRateFragment();
            }
        }
    };

    private WorkoutLogHeartRateFragment.IHeartRateListener mHeartRateListener = new WorkoutLogHeartRateFragment.IHeartRateListener() {
        @Override
        public void onFinishDeleteWorkout() {
            // Closing reloads the list from the cache, so the deleted workout disappears.
            closeHeartRateFragment();
        }
    };

    private ICalendarEventListener mCalendarEventListener = new ICalendarEventListener() {
        @Override
        public void onSelectDate(String utcTime) {
            // The list selection moves to the chosen date before the calendar closes.
            mLogListFragment.setWorkoutLogSelection(utcTime);
            closeCalendarFragment();
        }
    };

    private SettingBaseFragment getSettingBaseFragment() {
        // The parent is a settings fragment only when this screen was opened from settings; the
        // slide and back-key logic depend on it.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof SettingBaseFragment) {
            return (SettingBaseFragment) parentFragment;
        }
        return null;
    }

    /**
     * Reports the slid-away state kept in mIsClose.
     */
    public boolean isMenuOpened() {
        return mIsClose;
    }
}
