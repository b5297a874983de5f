/*
 * Shows the heart-rate trend tab, where a period selector and date control pick a week or month
 * range, a graph shows each day's resting pulse and condition, and a button slides the view to
 * reveal or hide the navigation menu. When the range changes, the graph is first redrawn from the
 * local cache and then HRTrendApp is asked for that range widened by seven days on each side.
 * onResponseHRTrend redraws again only if the response covers the current widened range. Sync
 * progress from the shared SequenceController drives the progress bar and starts a download when
 * it finishes. A condition edit in the graph opens a progress dialog that the add/set response
 * closes.
 */
package com.epson.pulsenseview.view.hrtrend;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.hrtrend.HRTrendApp;
import com.epson.pulsenseview.application.hrtrend.IHRTrendListener;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.constant.HRTrendAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.input.InputTimeBaseView;
import com.epson.pulsenseview.view.input.InputTimeBaseView.OnTimeBaseDateListener;
import com.epson.pulsenseview.view.mainapp.ProgressBarCustomView;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController.ISyncSequenceProgressListener;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingBaseMaskFragment;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 心拍数の推移タブFragment */
public class HRTrendFragment extends BaseFragment implements IHRTrendListener, IHardKeyListener {

    /** 期間選択ボタンの表示文字列 (週 / 月) */
    private static final int[] RES_PERIOD_COLUMNS = new int[] {
            R.string.interval_btn4, R.string.interval_btn5 };

    /**
     * Its background is swapped between the new-badge and plain drawables by updateNaviMenuButton,
     * both on creation and on every menu toggle.
     */
    private ImageButton mNaviMenuButton;

    /** 期間状態 */
    InputTimeBaseView mInputTimeBase;

    /** 心拍数の推移グラフ */
    private TrendGraph mTrendGraph;

    /** 同期シーケンス制御 */
    SequenceController mSequence;

    /** ProgressBar */
    ProgressBarCustomView mProgressBar;

    /**
     * Created lazily by getController, so the get, add and set requests all go through one
     * instance.
     */
    private HRTrendApp mTrendApp;

    /** ナビメニュー閉じ状態 */
    private boolean mIsClose = false;

    /** 画面 表示期間操作イベントリスナ. */
    private OnTimeBaseDateListener mOnTimeBaseDateListener = new OnTimeBaseDateListener() {
        // Redraws from cache first so the new range appears at once, releases the click lock, then
        // requests fresh data, whose response redraws the graph a second time.
        @Override
        public void onTimeBaseDateChanged(Date start, Date end, int termType, Date today) {
            refreshTrendGraph();
            OnClickStopper.unlock();
            downloadHRTrendData();
        }
    };

    /** ISyncSequenceProgressListener */
    private ISyncSequenceProgressListener mSyncSequenceProgressListener = new ISyncSequenceProgressListener() {

        @Override
        public void onStart() {
            // Clears the bar when a new sync starts, before onProgress begins reporting.
            mProgressBar.resetView();
        }

        @Override
        public void onProgress(float progress) {
            mProgressBar.setProgress(progress, true);
        }

        @Override
        public void onFinished() {
            // A finished sync may have brought new data, so the widened range is downloaded again.
            downloadHRTrendData();
        }

        @Override
        public void onSummaryReady() {
            // Starts the update sequence only when no sync is running; these notifications are
            // enabled only between onResume and onPause.
            if (mSequence.isSyncSequenceRunning() == false) {
                mSequence.startUpdateSequence(true);
            }
        }

        @Override
        public void onResponseSimpleSummary(LocalError localError) {

        }

        @Override
        public void onResponseWorkout(LocalError localError) {

        }

    };

    /**
     * 心拍数トレンドのThumbsUp/Sadの編集を検知するlistener.
     * 「処理中」でない状態で編集された場合に、エントリを追加または更新する。
     */
    private TrendGraph.IConditionChangeListener mConditionChangeListener =
                            new TrendGraph.IConditionChangeListener() {
        // Reached for edits made while not processing; the request result arrives later in
        // onResponseHRTrend.
        @Override
        public void onConditionChange(TrendData trendData) {
            Date measuredAt = trendData.getMeasuredAt();
            String id = trendData.getId();
            String condition = trendData.getPhysicalCond();

            // The dialog stays open until an HR_TREND_ADD/SET response or an error response closes
            // it.
            openProgressDialog();

            // A non-null id means getCacheTrendData found a cached trend row for that day, so the
            // entry is updated; otherwise a new entry is added for the date.
            if (id != null) {
                getController().setPhysicalCond(id, measuredAt, condition);
            } else {
                getController().addData(measuredAt, condition);
            }
        }
    };

    /**
     * 心拍数トレンドのThumbsUp/Sadの編集を検知するlistener.
     * 「処理中」の場合に、その旨を通知する。
     */
    private TrendGraph.IConditionChangeListener mProcessingListener  =
                            new TrendGraph.IConditionChangeListener() {
        // Makes no request; it only shows an OK dialog with the processing message.
        @Override
        public void onConditionChange(TrendData trendData) {
            String message = getResources().getString(R.string.msg_setting_processing);
            DialogHelper.openCommonDialog(getActivity(), CommonDialogType.OK, message, null, true);
        }
    };

    /**
     * Returns mIsClose, which switchOpenClose sets to true when it slides the view right and adds
     * the mask.
     */
    public boolean isMenuOpened() {
        return mIsClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hr_trend, container, false);

        // When hosted in a SettingBaseFragment, the view starts slid left with no mask, which
        // matches the initial mIsClose value of false.
        if (getSettingBaseFragment() != null) {
            SettingAnimationHelper.moveLeft(view);
            SettingBaseMaskFragment.removeMask(this);
        }

        mNaviMenuButton = (ImageButton) view.findViewById(R.id.hrtrend_navi_menu_btn);
        mNaviMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switchOpenClose runs only when the OnClickStopper lock is obtained, so rapid
                // repeated taps cannot toggle the menu twice.
                if (OnClickStopper.lock(this)) {
                    switchOpenClose();
                }
            }
        });

        updateNaviMenuButton();

        final PeriodSelectorView periodSelectorView =
            (PeriodSelectorView) view.findViewById(R.id.hrtrend_graph_period);
        // Position 0 (week) starts selected; positions map to ranges of 7 and 31 days, and
        // refreshTrendGraph reads those values back as the term type.
        periodSelectorView.initialise(RES_PERIOD_COLUMNS, 0, new PeriodSelectorView.IPeriodSelectorClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                case 0: // 週
                    mInputTimeBase.changeRange(7);
                    break;
                case 1: // ヶ月
                    mInputTimeBase.changeRange(31);
                    break;

                default:
                    break;
                }
            }
        });

        mInputTimeBase = (InputTimeBaseView) view.findViewById(R.id.hrtrend_graph_calendar);
        mInputTimeBase.setIsFirst(true);
        Date date = Calendar.getInstance().getTime();
        String today = DateTimeConvertHelper.getDbDateString(date);
        // The listener is attached only after the initial date and range are set, so these calls
        // cannot reach mOnTimeBaseDateListener; onCreateView draws and downloads explicitly
        // instead.
        mInputTimeBase.setDate(today, 7);
        mInputTimeBase.changeRange(7);
        mInputTimeBase.setListener(mOnTimeBaseDateListener);

        mTrendGraph = (TrendGraph) view.findViewById(R.id.hrtrend_graph);
        mTrendGraph.setListener(mConditionChangeListener);
        mTrendGraph.setProcessingListener(mProcessingListener);

        // The controller is shared with MainActivity, so the host activity must be a MainActivity
        // or this cast fails.
        mSequence = ((MainActivity) getActivity()).getSequenceController();

        mProgressBar = (ProgressBarCustomView) view.findViewById(R.id.hrtrend_progressbar);
        // During a running sync, only the current progress is shown and no download is made,
        // because onFinished downloads once the sync completes.
        if (mSequence.isSyncSequenceRunning()) {
            mProgressBar.resetView();
            float progress = mSequence.getProgress();
            mProgressBar.setProgress(progress, false);
        } else {
            downloadHRTrendData();
        }

        // Registered here and removed in onDestroyView, so the callbacks never touch the views of
        // a destroyed layout.
        mSequence.addSyncSequenceProgressListener(mSyncSequenceProgressListener);

        // Draws from the cache right away, whether or not a download is pending.
        refreshTrendGraph();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Summary-ready notifications are wanted only while this tab is resumed; onPause turns
        // them off again.
        mSequence.setNotificationSummaryReady(true);
    }

    @Override
    public void onPause() {
        mSequence.setNotificationSummaryReady(false);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mSequence.removeSyncSequenceProgressListener(mSyncSequenceProgressListener);

        super.onDestroyView();
    }

    /** SettingBaseFragment を取得 */
    private SettingBaseFragment getSettingBaseFragment() {
        // Returns null when there is no parent or when the parent is another fragment type, so
        // callers must handle null.
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof SettingBaseFragment) {
            return (SettingBaseFragment) fragment;
        }
        return null;
    }

    final HRTrendApp getController() {
        if (mTrendApp == null) {
            mTrendApp = new HRTrendApp(getActivity());

        }
        return mTrendApp;
    }

    /**
     * Builds three day-by-day lists: the shown range, the seven days before it and the seven days
     * after it. For example, a shown range of the 10th to the 16th gives a previous span of the
     * 3rd to the 9th and a next span of the 17th to the 23rd.
     */
    final void refreshTrendGraph() {
        Date start = mInputTimeBase.getStart();
        Date end = mInputTimeBase.getEnd();
        Date today = mInputTimeBase.getToday();
        int type = mInputTimeBase.getTermType();

        // 期間種別が月の場合に1
        int bSkip = 0;
        // Only a term type of 31 sets bSkip to 1; 7 and any other value leave it at 0.
        switch (type) {
        case 7:
            break;
        case 31:
            bSkip = 1;
            break;
        }

        Calendar cal = Calendar.getInstance();

        // 前週のデータ (表示開始日の前日から7日分)
        cal.setTime(start);
        cal.add(Calendar.DATE, -1);
        Date previousTo = cal.getTime();
        cal.add(Calendar.DATE, -6);
        Date previousFrom = cal.getTime();

        // 次週のデータ (表示終了日の翌日から7日分)
        cal.setTime(end);
        cal.add(Calendar.DATE, 1);
        Date nextFrom = cal.getTime();
        cal.add(Calendar.DATE, 6);
        Date nextTo = cal.getTime();

        List<TrendData> currentData = getCacheTrendData(start, end);
        List<TrendData> previousData = getCacheTrendData(previousFrom, previousTo);
        List<TrendData> nextData = getCacheTrendData(nextFrom, nextTo);

        // Today's date is formatted in UTC for the graph, while the cache lookups use the default
        // getDbDateString.
        mTrendGraph.setToday(DateTimeConvertHelper.getDbDateString(today, AppTimeZone.UTC));
        mTrendGraph.setTrendData(previousData, currentData, nextData, bSkip);
    }

    /**
     * Requests the shown range widened by seven days on each side: a week from the 10th to the
     * 16th asks for the 3rd to the 23rd, and a 31-day month asks for 45 days. onResponseHRTrend
     * recomputes the same bounds, so any change here must be made there too, or every response
     * will be discarded.
     */
    final void downloadHRTrendData() {
        Date start = mInputTimeBase.getStart();
        Date end = mInputTimeBase.getEnd();

        // 前週のデータは、さらに一週間前の分まで取得
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.add(Calendar.DATE, -7);
        Date from = cal.getTime();

        // 次週のデータは、さらに一週間分まで取得
        cal.setTime(end);
        cal.add(Calendar.DATE, 7);
        Date to = cal.getTime();

        getController().getData(from, to, 100, "desc");
    }

    private void updateNaviMenuButton() {
        // The badge state is read on each call, so the button reflects the current state whenever
        // the menu is toggled.
        boolean isNewBadge = NewBadgeHelper.getNewBadgeState();

        if (isNewBadge) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_top_mymenu_new);
            mNaviMenuButton.setBackground(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_top_mymenu);
            mNaviMenuButton.setBackground(drawable);
        }
    }

    /**
     * 指定期間のトレンドデータ（体調情報）を取得する。
     * 安静時心拍数は睡眠サマリーの値を使用する。
     */
    private List<TrendData> getCacheTrendData(Date start, Date end) {
        // Returns one entry per calendar day, both ends inclusive. A day with no sleep summary
        // gets a pulse of -1, and a day with no trend row gets an empty condition and a null id.
        String startDate = DateTimeConvertHelper.getDbDateString(start);
        String endDate = DateTimeConvertHelper.getDbDateString(end);

        Database database = Database.open(false);
        List<WorkHRTrendsEntity> trends = CacheHRTrendModel.select(database, startDate, endDate);
        List<WorkSleepsSummaryRecordEntity> summaries = CacheSleepsSummaryRecordsModel.selectExistMinPulse(database, startDate, endDate);

        List<TrendData> list = new ArrayList<TrendData>();

        // The distance from the 10th to the 16th is 6, so 7 days are produced.
        int days = DateTimeConvertHelper.getDistanceUTC(start, end) + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        for (int index = 0; index < days; ++index, calendar.add(Calendar.DATE, 1)) {
            Date date = calendar.getTime();
            String dateString = DateTimeConvertHelper.getDbDateString(date);
            long pulse = -1;
            // Summaries are matched by their end date, and those with a null resting pulse are
            // skipped. If several match, the last one in the list wins.
            for (WorkSleepsSummaryRecordEntity summary : summaries) {
                if (dateString.equals(summary.getEndDate()) && summary.getRestingPulse() != null) {
                    pulse = summary.getRestingPulse();
                }
            }
            String physicalCond = "";
            String id = null;
            // If several trend rows share the day, the last one's condition and id are used.
            for (WorkHRTrendsEntity entity : trends) {
                if (dateString.equals(entity.getDay())) {
                    physicalCond = entity.getPhysicalCond();
                    id = entity.getId();
                }
            }
            list.add(new TrendData(id, date, pulse, physicalCond));
        }
        return list;
    }

    /**
     * Each call flips the state: a closed menu slides the view right and adds the mask, and an
     * open menu slides it back left and removes the mask.
     */
    public void switchOpenClose() {
        updateNaviMenuButton();

        if (mIsClose) {
            SettingAnimationHelper.moveLeft(getView());
            SettingBaseMaskFragment.removeMask(this);
            mIsClose = false;
        } else {
            SettingAnimationHelper.moveRight(getView());
            SettingBaseMaskFragment.addMask(this);
            mIsClose = true;
        }
    }

    /**
     * The dialog opens only if the lock keyed on the parent settings fragment is obtained, so a
     * second edit during a pending request shows nothing new.
     */
    final void openProgressDialog() {
        if (OnClickStopper.lock(getSettingBaseFragment())) {
            DialogHelper.openNetworkProgress(getActivity());
        }
    }

    /**
     * Releases the lock taken in openProgressDialog along with the dialog.
     */
    private void closeProgressDialog() {
        DialogHelper.closeNetworkProgress();
        OnClickStopper.unlock();
    }

    /** バックキー押下の処理 */
    @Override
    public boolean onBackKeyPressed() {
        // Always returns true, so the back key is consumed. Outside a settings parent, nothing
        // else happens.
        LogUtils.d("onBackKeyPressed");
        if (getSettingBaseFragment() != null) {
            if (mIsClose) {
                // ナビメニューが開いている場合の処理
                getSettingBaseFragment().onMeterClicked(null);
                return true;
            } else {
                // ナビメニューが閉じている場合の処理
                if (OnClickStopper.lock(this)) {
                    switchOpenClose();
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public void onResponseHRTrend(HRTrendServiceResponseEntity entity) {
        // ADD and SET responses close the dialog and fall through to the redraw, and a GET
        // response for an outdated range returns early. The default case also reaches the redraw.
        switch (entity.getHrTrendAction()) {
            case HR_TREND_ADD:
            case HR_TREND_SET:
                closeProgressDialog();
                break;
            case HR_TREND_GET:
                // 表示期間を変更していた場合など、ダウンロード対象期間が異なる場合は、
                // グラフの表示は変更しない。
                boolean isExist = true;
                Calendar cal = Calendar.getInstance();
                // 前週のデータは、さらに一週間前の分まで取得
                cal.setTime(mInputTimeBase.getStart());
                cal.add(Calendar.DATE, -7);
                Date from = cal.getTime();

                // 次週のデータは、さらに一週間分まで取得
                cal.setTime(mInputTimeBase.getEnd());
                cal.add(Calendar.DATE, 7);
                Date to = cal.getTime();

                // Date.equals needs the exact millisecond, which holds only when mInputTimeBase
                // still returns the same start and end that downloadHRTrendData used.
                if (!(entity.getFrom().equals(from) && entity.getTo().equals(to))) {
                    isExist = false;
                }

                if (isExist == false) {
                    return;
                }
                break;
            default:
        }

        // The redraw reads only from the cache, through refreshTrendGraph.
        refreshTrendGraph();

        LocalError localError = LocalError.ERROR_NONE;
        // A missing web response counts as a communication failure only for ADD/SET. For GET it
        // yields ERROR_NONE, so no dialog is shown.
        if (entity.getWebResponseEntity() == null) {
            if (entity.getHrTrendAction() == HRTrendAction.HR_TREND_ADD ||
                    entity.getHrTrendAction() == HRTrendAction.HR_TREND_SET) {
                localError = LocalError.WEB_COMMUNICATION_FAIL;
            }
        } else {
            localError = entity.getWebResponseEntity().getLocalError();
        }

        // Any error closes the progress dialog and unlocks, even for GET where no dialog was
        // opened, and then shows the error dialog.
        if (localError != LocalError.ERROR_NONE) {
            closeProgressDialog();
            DialogHelper.openCommonDialog(getActivity(), localError, null);
        }
    }
}
