/*
 * Runs the data-sync sequences behind the meter and graph screen: screen transition, term change,
 * manual or automatic update, and return-to-input. Each start method sets a task's static
 * arguments and then sends the task through a CallbackTaskAccessor under a request id built from
 * the sequence name, term start and term type. Response messages are taken from the global message
 * queue and handled on the main thread. Upload percentages are mapped into one 0–1 progress value
 * for the registered listeners, and received entities are parked in the global save-state Bundle
 * until receiveEntity copies them into a static per-term cache that getEntity reads. onDestroy
 * stops queue polling, and onResume replays any messages that queued up meanwhile.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.appmessage.UploadServiceErrorMessage;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccumulateDailyEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.TermSelectHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccumulateDailyModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.epson.pulsenseview.view.mainapp.MainFragmentContext;
import com.epson.pulsenseview.view.mainapp.meter_graph.UpdateButton;
import com.epson.pulsenseview.view.mainapp.meter_graph.WEDataEmptyEntityFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteException;

public class SequenceControllerImpl extends SequenceController  {

    /*** インスタンス状態保存用定数 ***/
    private static final String KEY_SAVE_LAST_PROGRESS = "lastProgress";
    /**
     * Keys inside this class's save-state Bundle; saveInstanceState writes both and
     * restoreInstanceState reads them back, falling back to false and 0.0.
     */
    private static final String KEY_SAVE_SEQUENCE_CANCELLED = "sequenceCancelled";

    /*** 最後に同期した時刻から60秒未満の場合は同期を開始しない ***/
    private static final long SYNC_START_INTERVAL = (60 * 1000);
    
    /*** 画面遷移シーケンスを途中でキャンセルしたか ***/
    private boolean sequenceCancelled = false;

    /*** ステート ***/
    private MainActivity activity;
    /**
     * Taken once in the constructor; every term, today and meter-type lookup below goes through
     * this context's meter-graph term helper.
     */
    private MainFragmentContext mfContext;

    /*** シーケンサ ***/
    CallbackTaskAccessor ctAccessor;

	/*** イベント通知 ***/
	SequenceController.IMeterGraphUpdateViewListener meterGraphUpdateViewListener;
    /**
     * Every add, remove and iteration synchronizes on this list itself, so a listener cannot be
     * added or removed while setProgressBar, progressStart, progressEnd or onResponse is
     * notifying.
     */
    List<ISyncSequenceProgressListener> syncSequenceProgressListeners = new ArrayList<ISyncSequenceProgressListener>();

    /*** コールバック処理と破棄の排他制御 ***/
    private boolean callbackTaskAccessDisabled = false;
    /**
     * Monitor shared by onResponse() and onDestroy, so the destroyed flag cannot change while a
     * poll from the queue is in progress.
     */
    private Object lock = new Object();

    /*** プログレスバーの位置 ***/
    private float lastProgress = 0.0F;

    /*** 期間種別ごとのエンティティキャッシュ ***/
	private static Map<CashTermType, WEDataEntityMap> weEntities = new HashMap<CashTermType, WEDataEntityMap>();

    /*** 最後にシーケンスを開始した時刻 ***/
    private long lastSyncStartDate = -1;

    /**
     * The entity cache (weEntities) is static and outlives any one controller, so a recreated
     * controller keeps the data already received; it is only rebuilt here when it holds no buckets
     * at all.
     */
    public SequenceControllerImpl(MainActivity activity) {
        this.activity = activity;
        mfContext = activity.getMainFragmentContext();
        // One accessor per controller; it tracks the running sequences by request id, and its
        // state is what saveInstanceState stores.
        ctAccessor = new CallbackTaskAccessor(activity);

        // Only the first controller, or one created after the map was cleared, builds the empty
        // buckets.
        if (weEntities.isEmpty()) {
            initEntityCache();
        }
    }

    @Override
    public void setMeterGraphUpdateViewListener(IMeterGraphUpdateViewListener val) {
        // A null listener is allowed, because every call site below checks for null before
        // notifying.
        this.meterGraphUpdateViewListener = val;
    }

    @Override
    public void addSyncSequenceProgressListener(ISyncSequenceProgressListener listener) {
        // Synchronized on the list for the same reason as the field comment: notification loops
        // hold this monitor.
        synchronized (syncSequenceProgressListeners) {
            this.syncSequenceProgressListeners.add(listener);
        }
    }

    @Override
    public void removeSyncSequenceProgressListener(ISyncSequenceProgressListener listener) {
        // A listener that was never added is simply not found; List.remove returns false and
        // nothing else changes.
        synchronized (syncSequenceProgressListeners) {
            this.syncSequenceProgressListeners.remove(listener);
        }
    }

    @Override
    public WEDataEntity getEntity() {
        // Bucket choice follows CashTermType.valueOf: term type 7 gives WEEK and 31 gives MONTH
        // whatever the date; any other type gives DAILY_SUMMARY when the term starts on today and
        // DAY otherwise.
        TermSelectHelper termHelper = mfContext.getTermMeterGraph();
        // Returns null if the current meter type string is not one of the five "meter.*" keys the
        // buckets hold.
        return weEntities.get(CashTermType.valueOf(termHelper.getTermDate().getStart(), termHelper.getTermType(), termHelper.getToday())).get(mfContext.getCurrantMeterType());
    }

	@Override
	public List<WEDataEntity> getEntitis() {
        // Uses the same bucket rule as getEntity, but returns every meter entity of that bucket.
        TermSelectHelper termHelper = mfContext.getTermMeterGraph();
		// The result is a new list, so adding to or removing from it leaves the cache untouched.
		// Its order follows HashMap iteration and is not fixed.
		return new ArrayList<WEDataEntity>(weEntities.get(CashTermType.valueOf(termHelper.getTermDate().getStart(), termHelper.getTermType(), termHelper.getToday())).values());
	}
	
	/**
	 * 現在の表示中のキャッシュに反映させる
	 * @param weEntity
	 */
	@Override
	public void setDisplayingEntity(WEDataEntity weEntity) {
		// Writes only into the DISPLAYING bucket. The key is chosen by class, so the per-period
		// and daily variants of a meter share one slot, and a type matching no branch is ignored.
		WEDataEntityMap map = weEntities.get(CashTermType.DISPLAYING);

		//deleteなどの削除がある場合は、Map全削除して、ここでセットを繰り返せばできる。
		//ひとまずは追加と更新のだけなので。。。
		//複数のエンティティにも対応できていない。

		if (weEntity instanceof WEDataStressEntity || weEntity instanceof WEDataDailyStressEntity) {
			map.put("meter.stress", weEntity);
		} else if (weEntity instanceof WEDataExerciseEntity || weEntity instanceof WEDataDailyExerciseEntity) {
			map.put("meter.exercise", weEntity);
		} else if (weEntity instanceof WEDataCalorieEntity || weEntity instanceof WEDataDailyCalorieEntity) {
			map.put("meter.calorie", weEntity);
		} else if (weEntity instanceof WEDataSleepEntity || weEntity instanceof WEDataDailySleepEntity) {
			map.put("meter.sleep", weEntity);
		} else if (weEntity instanceof WEDataStepEntity || weEntity instanceof WEDataDailyStepEntity) {
			map.put("meter.step", weEntity);
		}
	}

    /**
     * Reads the DISPLAYING bucket for the meter type currently shown. It is the counterpart of
     * setDisplayingEntity.
     */
    WEDataEntity getDisplayingEntity() {
        return weEntities.get(CashTermType.DISPLAYING).get(mfContext.getCurrantMeterType());
    }

    /**
	 * 現在の表示中のキャッシュに反映させる
	 * @param weEntity
	 */
    boolean lessenFromDisplayingEntity(WEDataEntity weEntity) {
        // Returns false when the argument matches none of the ten classes. The daily classes are
        // tested first, so a daily argument never reaches the per-period branches.
        boolean success = false;
        WEDataEntityMap map = weEntities.get(CashTermType.DISPLAYING);

        if (weEntity instanceof WEDataDailyStressEntity) {
            // Precondition: the DISPLAYING slot for this key must hold the same class as the
            // argument. Otherwise the cast throws ClassCastException, and a null slot throws on
            // lessen.
            WEDataDailyStressEntity entity = (WEDataDailyStressEntity)map.get("meter.stress");
            success = entity.lessen((WEDataDailyStressEntity)weEntity);
        } else if (weEntity instanceof WEDataDailyExerciseEntity) {
            WEDataDailyExerciseEntity entity = (WEDataDailyExerciseEntity)map.get("meter.exercise");
            success = entity.lessen((WEDataDailyExerciseEntity)weEntity);
        } else if (weEntity instanceof WEDataDailyCalorieEntity) {
            WEDataDailyCalorieEntity entity = (WEDataDailyCalorieEntity)map.get("meter.calorie");
            success = entity.lessen((WEDataDailyCalorieEntity) weEntity);
        } else if (weEntity instanceof WEDataDailySleepEntity) {
            WEDataDailySleepEntity entity = (WEDataDailySleepEntity)map.get("meter.sleep");
            success = entity.lessen((WEDataDailySleepEntity) weEntity);
        } else if (weEntity instanceof WEDataDailyStepEntity) {
            WEDataDailyStepEntity entity = (WEDataDailyStepEntity)map.get("meter.step");
            success = entity.lessen((WEDataDailyStepEntity) weEntity);
        } else if (weEntity instanceof WEDataStressEntity) {
            WEDataStressEntity entity = (WEDataStressEntity)map.get("meter.stress");
            success = entity.lessen((WEDataStressEntity) weEntity);
        } else if (weEntity instanceof WEDataExerciseEntity) {
            WEDataExerciseEntity entity = (WEDataExerciseEntity)map.get("meter.exercise");
            success = entity.lessen((WEDataExerciseEntity) weEntity);
        } else if (weEntity instanceof WEDataCalorieEntity) {
            WEDataCalorieEntity entity = (WEDataCalorieEntity)map.get("meter.calorie");
            success = entity.lessen((WEDataCalorieEntity) weEntity);
        } else if (weEntity instanceof WEDataSleepEntity) {
            WEDataSleepEntity entity = (WEDataSleepEntity)map.get("meter.sleep");
            success = entity.lessen((WEDataSleepEntity) weEntity);
        } else if (weEntity instanceof WEDataStepEntity) {
            WEDataStepEntity entity = (WEDataStepEntity)map.get("meter.step");
            success = entity.lessen((WEDataStepEntity) weEntity);
        }

        return success;
    }

	/**
	 * Drops every bucket of the static cache and rebuilds all five CashTermType buckets, each with
	 * empty entities for the five meter keys. The term type is taken from toTermType: WEEK uses 7,
	 * MONTH uses 31, and DAILY_SUMMARY, DAY and DISPLAYING use 1. The entities are built on a
	 * TermSelectHelper constructed from the screen's helper, and only that new helper's term type
	 * is changed.
	 */
	@Override
	public void initEntityCache() {
        weEntities.clear();
        TermSelectHelper termHelper = new TermSelectHelper(activity.getMainFragmentContext().getTermMeterGraph());
        for (CashTermType cashType: CashTermType.values()) {
            termHelper.setTermType(cashType.toTermType());
            WEDataEntityMap map = new WEDataEntityMap();
            map.put("meter.stress", WEDataEmptyEntityFactory.createWEDataEntity("meter.stress", termHelper));
            map.put("meter.exercise", WEDataEmptyEntityFactory.createWEDataEntity("meter.exercise", termHelper));
            map.put("meter.calorie", WEDataEmptyEntityFactory.createWEDataEntity("meter.calorie", termHelper));
            map.put("meter.sleep", WEDataEmptyEntityFactory.createWEDataEntity("meter.sleep", termHelper));
            map.put("meter.step", WEDataEmptyEntityFactory.createWEDataEntity("meter.step", termHelper));
            weEntities.put(cashType, map);
        }
	}

	/**
	 * Starts the screen-transition sync. On first boot it always clears the accessor and starts.
	 * Otherwise it first refreshes today, restores cached goals into the daily summary, and starts
	 * only when a background upload is running, the date moved during onCheckToday, or the last
	 * sequence was cancelled; in any other case it returns early. A disabled Bluetooth adapter
	 * only posts a dialog and does not stop the sequence.
	 */
	@Override
    public void startScreenTransitionSequence(final boolean firstBoot) {

        // Runs before anything else, so the error counter is checked against the current day even
        // when the sequence is skipped below.
        ErrorCountHelper.checkToday();

        if (!firstBoot) {
            /**
             * 画面が遷移してくる場合は、current, input, Displaying ともに選択中のタームに変化する場合があります。。(＾＾；
             */
            final Date startMeterDate = mfContext.getTermMeterGraph().getToday();
		    // Today is read before and after onCheckToday, so a day rollover during that call can
		    // be detected in the restart condition further down.
		    if (meterGraphUpdateViewListener != null) {
			    meterGraphUpdateViewListener.onCheckToday();
		    }
            final Date endMeterDate = mfContext.getTermMeterGraph().getToday();

			/*** 目標キャッシュ復旧処理 ***/
			// キャッシュされた目標があれば、デイリーサマリにキャッシュの目標を設定
			Database db = Database.open(false);
			// The transaction ends in the finally block on every path. success stays false if
			// either SQLite exception type is thrown, and then the goals are not applied.
			db.beginTransaction();
			List<WorkGoalRecordEntity> cashGoalEntityList = null;
			boolean success = false;
			try {
				cashGoalEntityList = CacheGoalRecordModel.selectAll(db);
				success = true;
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				LogUtils.d("目標キャッシュDB 取得失敗 " + e.toString());
			} catch (android.database.sqlite.SQLiteException s) {
				LogUtils.d("目標キャッシュDB 取得失敗 " + s.toString());
			} finally {
				db.endTransaction();
			}

			// success is checked first, so a null list from a failed read is never dereferenced.
			// An empty cache table changes nothing.
			if ( success && cashGoalEntityList.size() > 0) {
				// These casts require DAILY_SUMMARY to hold the daily entity variants, which the
				// factory produces for term type 1.
				WEDataDailyExerciseEntity dailyExerciseEntity = (WEDataDailyExerciseEntity)weEntities.get(CashTermType.DAILY_SUMMARY).get("meter.exercise");
				WEDataDailyCalorieEntity dailyCalorieEntity = (WEDataDailyCalorieEntity)weEntities.get(CashTermType.DAILY_SUMMARY).get("meter.calorie");
				WEDataDailyStepEntity dailyStepEntity = (WEDataDailyStepEntity)weEntities.get(CashTermType.DAILY_SUMMARY).get("meter.step");

				// キャッシュに保存した目標を設定
				Long zoneTargetDuration           = cashGoalEntityList.get(0).getZoneDuration() != null ? cashGoalEntityList.get(0).getZoneDuration().longValue() : 0l;
				// Only the first cached goal row is used. A null field becomes 0 rather than
				// leaving the earlier target in place.
				Long calorieOutTarget             = cashGoalEntityList.get(0).getCalorieOut() != null ? cashGoalEntityList.get(0).getCalorieOut().longValue() : 0l;
				Long calorieInTarget              = cashGoalEntityList.get(0).getCalorieIn() != null ? cashGoalEntityList.get(0).getCalorieIn().longValue() : 0l;
				Long stepGoal                     = cashGoalEntityList.get(0).getStep() != null ? cashGoalEntityList.get(0).getStep().longValue() : 0l;

				dailyExerciseEntity.getDailyExerciseEntity().setTargetZoneDuration(zoneTargetDuration);
				dailyCalorieEntity.getDailyCalorieEntity().setTargetBurnCalorie(calorieOutTarget);
				dailyCalorieEntity.getDailyCalorieEntity().setTargetTakenCalorie(calorieInTarget);
				dailyStepEntity.getDailyStepEntity().setTargetStep(stepGoal);
			}

			// Example: if startMeterDate is the evening of one day and onCheckToday moved today to
			// the next day, equalDays is false and the sequence restarts. With the same day, no
			// running upload and no earlier cancel, the method returns and the current data is
			// kept.
			if (((new MeterGraphApp(activity)).isBackgroundUploadingRunning() || !CalendarUtils.equalDays(startMeterDate, endMeterDate)) || sequenceCancelled) {
                sequenceCancelled = false;
                // Clearing the accessor drops whatever sequence was pending, so the new one starts
                // from a clean state. The cancel flag is consumed here.
                ctAccessor.clear();
            } else {
                LogUtils.f("SequenceController#startScreenTransitionSequence Skip because have not canceled.");
                return;
            }
        } else {
            sequenceCancelled = false;
            ctAccessor.clear();
        }
        LogUtils.f("SequenceController#startScreenTransitionSequence firstBoot=" + firstBoot);
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 同期開始");
        TimeMeasurementHelper.start("meter.sync", LogUtils.m() + ":start");

        // With no BLE service this check is skipped entirely. Either way the sequence goes on,
        // unlike startUpdateSequence, which returns when Bluetooth is off.
        if (Global.getBle().getBleService() != null) {
			if (!Global.getBle().isBleEnabled()) {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one. The dialog tag tells the listener whether this was first
                // boot or a screen transition.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (meterGraphUpdateViewListener != null) {
                            //Bluetooth設定を許可してもらう
                            if (firstBoot) {
                                meterGraphUpdateViewListener.onShowBleEnablingDialog(TAG_BLE_ENABLING_DIALOG_FIRST_BOOT);
                            } else {
                                meterGraphUpdateViewListener.onShowBleEnablingDialog(TAG_BLE_ENABLING_DIALOG_SCREEN_TRANSITION);
                            }
                        }
                    }
                });
            }
        }

		// The sequence always targets today's date, both as start and end, with the term type
		// currently selected.
		Date currentDate = mfContext.getTermMeterGraph().getToday();
		int termType = mfContext.getTermMeterGraph().getTermType();

        // Example: a time of 4096 ms and term type 31 format as
        // "sequenceScreenTransition.1000@1f". The "sequenceScreenTransition" prefix is the same
        // name passed to progressStart, remove and sendMerterGraphWebServiceCancel.
        final String requestId = "sequenceScreenTransition" + "." + String.format("%x@%x", new Object[]{currentDate.getTime(), termType});

        // Resets the error and residue flags and tells listeners onStart with progress 0 before
        // any response for this request can arrive.
        progressStart("sequenceScreenTransition");

        // With simple-summary mode off, UPLOADING messages in the passage-upload stage map to the
        // full 0–1 range in onResponse instead of 0.5–1.
        ctAccessor.setSimpleSummaryMode(false);
        // setArgs is static, so it must be called right before send, and no other start of the
        // same task may happen in between.
        ScreenTransitionTask1C.setArgs(ctAccessor, requestId, currentDate, currentDate, firstBoot);
        ctAccessor.send(requestId, new ScreenTransitionTask1C());
        // Stamped after the send. startUpdateSequence compares it with the 60-second interval to
        // suppress automatic restarts.
        lastSyncStartDate = System.currentTimeMillis();
	}

	/**
	 * Runs when the user picks another term. A change-term sequence that is already running is
	 * removed and its web request cancelled, for both the main and the "pre" request. For a
	 * one-day term on today, it only refreshes wellness and, when an interrupted change-term was
	 * flagged, resends the display task. For any other term it empties that term's cache bucket
	 * and starts the change-term task, plus the pre-change task unless an upload is running.
	 */
	@Override
	public void startChangeTermSequence() {
        LogUtils.f("SequenceController#startChangeTermSequence");
        TimeMeasurementHelper.start("meter.sync", LogUtils.m() + ":start");

        // Both request names are removed by their fixed names, so an older change-term for a
        // different term is dropped too.
        if (ctAccessor.isChangeTermSequenceRunning()) {
            ctAccessor.remove("sequenceChangeTerm");
			ctAccessor.remove("sequencePreChangeTerm");
			ctAccessor.sendMerterGraphWebServiceCancel("sequenceChangeTerm");
			ctAccessor.sendMerterGraphWebServiceCancel("sequencePreChangeTerm");
		}

        // 変化してくる期間を取得する。inputTermのことでm
		TermSelectHelper.Term inputTerm = mfContext.getTermMeterGraph().getTermDate();
		int inputTermType = mfContext.getTermMeterGraph().getTermType();

		// The id carries the input term's start and type, so responses for an older term arrive
		// under a different id than this one.
		final String requestId = "sequenceChangeTerm" + "." + String.format("%x@%x", new Object[]{inputTerm.getStart().getTime(), inputTermType});
		// True only for a one-day term on today; a week or month containing today takes the else
		// branch.
		if (isSelectedTermToday()) {
            refreshWellness(true);

			// Without the interrupt flag, the today term needs no task at all;
			// refreshWellness(true) is the only update.
			if (ctAccessor.isChangeTermSequenceInterruptFlag()) {

                // 復元フラグ解除
                ctAccessor.setChangeTermSequenceInterruptFlag(false);

                // 表示更新
                ChangeTermTask3M.setArgs(ctAccessor, requestId, mfContext.getTermMeterGraph().getToday());
                // The display task gets only today's date, not a term start and length.
                ctAccessor.send(requestId, new ChangeTermTask3M());
            }
		} else {
			// The bucket is replaced with empty entities before the tasks run, so the view reads
			// empty data until the new response arrives rather than the previous term's.
			clearCache(inputTermType);

			// Unlike ChangeTermTask1C, the pre-change task runs under the fixed id
			// "sequencePreChangeTerm", and it is skipped while an upload is in progress.
			if (!(new MeterGraphApp(Global.getContext())).isUploading()) {
				PreChangeTermTask1C.setArgs(ctAccessor, "sequencePreChangeTerm", inputTerm.getStart(), inputTerm.getNumberOfDays(),
						mfContext.getTermMeterGraph().getToday());
				ctAccessor.send("sequencePreChangeTerm", new PreChangeTermTask1C());
			}

			ChangeTermTask1C.setArgs(ctAccessor, requestId, inputTerm.getStart(), inputTerm.getNumberOfDays(),
					mfContext.getTermMeterGraph().getToday());
			ctAccessor.send(requestId, new ChangeTermTask1C());
		}
	}

    /**
     * @param foreground 画面復帰時の自動更新なら true、更新ボタン操作なら false
     */
	@Override
	public void startUpdateSequence(final boolean foreground) {

        // Starts an update sync, either automatically on return to the screen (foreground true) or
        // from the update button (false). It refuses to start while the UI already shows a
        // screen-transition or update run. Automatic starts are further limited by the
        // running-sequence and 60-second checks. When Bluetooth is off it only shows a dialog and
        // returns. Otherwise it cancels any running screen-transition or update sequence,
        // including its Bluetooth transfer and web request, and then starts UpdateTask1C on the
        // current term.
        ErrorCountHelper.checkToday();

		// データ転送中、過去画面遷移中は動作しない
		if (ctAccessor.isScreenTransitionSequenceUiRunning() || ctAccessor.isUpdateSequenceUiRunning()) {
		    // These are the UI-visible running states, the same ones
		    // isSyncSequenceRunningWhenSeenFromButton reports, so a button press during such a run
		    // does nothing.
		    return;
		}

		// The limits below apply only to automatic starts with no background upload running.
		// lastSyncStartDate is -1 until a first start, so 0 <= fails and the first start always
		// passes. Example: a start at 1,000,000 ms blocks until 1,060,000 ms, because 1,000,000 +
		// 60,000 must no longer exceed the current time. A button press skips this throttle
		// entirely.
		if (foreground && !(new MeterGraphApp(activity)).isBackgroundUploadingRunning()) {

		    // 進行中のシーケンスがあれば終了する。
		    if (ctAccessor.isScreenTransitionSequenceRunning() || ctAccessor.isUpdateSequenceRunning()) {
                return;
            }

            // 前回のシーケンス開始から１分経っていなければキャンセル
			if (0 <= lastSyncStartDate && lastSyncStartDate + SYNC_START_INTERVAL > System.currentTimeMillis()) {
				return;
			}
		}

		if (Global.getBle().getBleService() != null) {
			if (!Global.getBle().isBleEnabled()) {
                // Posted to the calling thread's Looper. The foreground flag picks the tag,
                // restart versus button, and the method then returns without starting a sequence.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (meterGraphUpdateViewListener != null) {
                            // Bluetooth設定を許可してもらう
                            if (foreground) {
                                meterGraphUpdateViewListener.onShowBleEnablingDialog(TAG_BLE_ENABLING_DIALOG_UPDATE_RESTART);
                            } else {
                                meterGraphUpdateViewListener.onShowBleEnablingDialog(TAG_BLE_ENABLING_DIALOG_UPDATE_BUTTON);
                            }
                        }
                    }
                });
                return;
            }
		}

		// すでに起動時シーケンスが動作していたら止める
		if (ctAccessor.isScreenTransitionSequenceRunning()) {

			// Stopping a running screen-transition sequence here means the update below replaces
			// it rather than running next to it.
			LogUtils.d("cancel check : 起動シーケンスをキャンセル");

			// Bluetooth転送ストップ
			ctAccessor.sendDataUploadCancel();
			// シーケンス停止
			ctAccessor.remove("sequenceScreenTransition");
			// Webリクエストの停止
			ctAccessor.sendMerterGraphWebServiceCancel("sequenceScreenTransition");
		}

		// すでに更新シーケンスが動作していたら止める
		if (ctAccessor.isUpdateSequenceRunning()) {

			// An earlier update run is likewise cancelled and removed before the new one is sent.
			LogUtils.d("cancel check : 更新シーケンスをキャンセル");

			// Bluetooth転送ストップ
			ctAccessor.sendDataUploadCancel();
			// シーケンス停止
			ctAccessor.remove("sequenceUpdate");
			// Webリクエストの停止
			ctAccessor.sendMerterGraphWebServiceCancel("sequenceUpdate");
		}

        LogUtils.f("SequenceController#startUpdateSequence foreground=" + foreground);
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 同期開始");
        TimeMeasurementHelper.start("meter.sync", LogUtils.m() + ":start");

        // 中途半端なも復元ソースを削除
        ctAccessor.remove("returnInput");

        // Cleared here, so a later screen transition that is not a first boot will not restart
        // just because an earlier run was cancelled.
        sequenceCancelled = false;

		// 目的の日付が今日になっているかチェック
		if (meterGraphUpdateViewListener != null) {
			// Called before the term is read below, so the request uses the term as updated for a
			// possible new day.
			meterGraphUpdateViewListener.onCheckToday();
		}

        // Must run before send, for the same reason as in startScreenTransitionSequence: listeners
        // get onStart and progress 0 first.
        progressStart("sequenceUpdate");

        ctAccessor.setSimpleSummaryMode(false);

		// 変化してくる期間を取得する。inputTermのことでm
		TermSelectHelper.Term inputTerm = mfContext.getTermMeterGraph().getTermDate();
		int inputTermType = mfContext.getTermMeterGraph().getTermType();

		final String requestId = "sequenceUpdate" + "." + String.format("%x@%x", new Object[]{inputTerm.getStart().getTime(), inputTermType});

		// As in startChangeTermSequence, the target bucket is emptied first. For a one-day term
		// this clears DAY, not DAILY_SUMMARY; see clearCache.
		clearCache(inputTermType);

		UpdateTask1C.setArgs(ctAccessor, requestId, inputTerm.getStart(), inputTerm.getNumberOfDays(), mfContext.getTermMeterGraph().getToday());
		ctAccessor.send(requestId, new UpdateTask1C());

        // Feeds the 60-second throttle of the next automatic start.
        lastSyncStartDate = System.currentTimeMillis();
	}

	/**
	 * Starts the return-to-input sequence only when no screen-transition UI run, change-term run
	 * or update UI run is active; otherwise the call does nothing at all and nothing is queued for
	 * later.
	 */
	@Override
	public void startReturnInputSequence() {

		// 画面遷移・期間変更・更新シーケンスがすべて動作中でなければ戻す
		if (!ctAccessor.isScreenTransitionSequenceUiRunning() && !ctAccessor.isChangeTermSequenceRunning()
				&& !ctAccessor.isUpdateSequenceUiRunning()) {
            LogUtils.f("SequenceController#startReturnInputSequence");
            TimeMeasurementHelper.start("meter.sync", LogUtils.m() + ":start");

            // 変化してくる期間を取得する。inputTermのことでm
			TermSelectHelper.Term inputTerm = mfContext.getTermMeterGraph().getTermDate();
			int inputTermType = mfContext.getTermMeterGraph().getTermType();

			final String requestId = "returnInput" + "." + String.format("%x@%x", new Object[]{inputTerm.getStart().getTime(), inputTermType});

			// Uses the current input term's start, its length in days and today, the same
			// arguments the update task receives.
			ReturnInputTask1M.setArgs(ctAccessor, requestId, inputTerm.getStart(), inputTerm.getNumberOfDays(), mfContext.getTermMeterGraph().getToday());
			ctAccessor.send(requestId, new ReturnInputTask1M());
		}
	}

	/**
	 * The last value given to setProgressBar, normally in 0–1. It is restored by
	 * restoreInstanceState, so a recreated screen can redraw the bar.
	 */
	@Override
	public float getProgress() {
		return lastProgress;
	}

	/**
	 * 画面遷移中データの処理中
	 * 
	 * @return
	 */
	@Override
	public boolean isSyncSequenceRunning() {
		// Reports the accessor's internal running state; the button variant below reports only the
		// UI-visible state, and startUpdateSequence checks both at different points.
		return ctAccessor.isScreenTransitionSequenceRunning() || ctAccessor.isUpdateSequenceRunning();
	}

    @Override
    public boolean isSyncSequenceRunningWhenSeenFromButton() {
        return ctAccessor.isScreenTransitionSequenceUiRunning() || ctAccessor.isUpdateSequenceUiRunning();
    }

    /**
     * A new MeterGraphApp is built on each call, so this class keeps none of that setting.
     */
    @Override
    public void setNotificationSummaryReady(boolean notification) {
        (new MeterGraphApp(activity)).setNotificationBackgroundUpload(notification);
    }

    /**
     * Takes at most one MeterGraphMessage per call, plus one UploadServiceErrorMessage in
     * definite-debug mode. Messages beyond that wait for a later call or for onResume. The
     * handlers only post work to the main thread, so the lock covers the poll and the posting, not
     * the handling itself.
     */
    public void onResponse() {
		synchronized (lock) {
			// After onDestroy this returns before polling, so the messages stay in the queue for
			// processingAbsenceResponse.
			if (callbackTaskAccessDisabled) {
                return;
            }

			MeterGraphMessage msgd = Global.getMessageQueue().poll(MeterGraphMessage.class);
			if (msgd != null) {
                onResponse(msgd);
            }

			if (Global.isDefiniteDebug()) {
				UploadServiceErrorMessage usEd = Global.getMessageQueue().poll(UploadServiceErrorMessage.class);
				if (usEd != null) {
                    onResponse(usEd);
                }
			}
		}
	}

	/**
	 * 不在のレスポンスを処理する
	 */
	private void processingAbsenceResponse() {
        // Replays everything that queued up while the controller was not polling. The save-state
        // bundle of this class is cleared first, then every queued MeterGraphMessage goes through
        // onResponse in queue order, and in definite-debug mode every queued upload-service error
        // follows. It does not check callbackTaskAccessDisabled.
        LogUtils.f("SequenceController#processingAbsenceResponse");
        // 状態保存をクリア
        Global.getSaveState().clear(SequenceControllerImpl.class.getName());

		// 不在中に取り残したレスポンスを一度に処理
		List<MeterGraphMessage> msgds = Global.getMessageQueue().pollAll(MeterGraphMessage.class);
		for (MeterGraphMessage msgd : msgds) {
			onResponse(msgd);
		}

		// 不在のエラーコールバック
		if (Global.isDefiniteDebug()) {
			List<UploadServiceErrorMessage> usErrs = Global.getMessageQueue().pollAll(UploadServiceErrorMessage.class);
			for (UploadServiceErrorMessage usErr : usErrs) {
				onResponse(usErr);
			}
		}
	}

	/**
	 * BACKGROUND_UPLOAD_START is handled at once on the calling thread and only notifies
	 * onSummaryReady. Every other type is posted to the main Looper, and the Runnable then decides
	 * what to do: notify listeners, move the progress bar, record errors and results, save the
	 * entities, and pass the response on to the accessor.
	 */
	private void onResponse(final MeterGraphMessage message) {

        LogUtils.f("SequenceController#onResponse:" + message);

        // Example: a replayed null message is logged and then ignored here.
        if (message == null) {
            return;
        }

        if (MeterData.BACKGROUND_UPLOAD_START == message.getMeterData()) {
            synchronized (syncSequenceProgressListeners) {
                for (ISyncSequenceProgressListener syncSequenceProgressListener: syncSequenceProgressListeners) {
                    syncSequenceProgressListener.onSummaryReady();
                }
            }
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

                // Listeners hear SIMPLE_SUMMARY and WORKOUT results only for a request the
                // accessor is still waiting on; responses to removed or cancelled requests are
                // dropped.
                if (ctAccessor.isWaiting(message.getRequestId())) {
                    switch (message.getMeterData()) {
                        case SIMPLE_SUMMARY:
                            synchronized (syncSequenceProgressListeners) {
                                for (ISyncSequenceProgressListener syncSequenceProgressListener: syncSequenceProgressListeners) {
                                    syncSequenceProgressListener.onResponseSimpleSummary(message.getLocalError());
                                }
                            }
                            break;
                        case WORKOUT:
                            synchronized (syncSequenceProgressListeners) {
                                for (ISyncSequenceProgressListener syncSequenceProgressListener: syncSequenceProgressListeners) {
                                    syncSequenceProgressListener.onResponseWorkout(message.getLocalError());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

				// Bluetoothでの転送終了もしくは開始　
				if (MeterData.CANCEL != message.getMeterData()
						&& (MeterData.UPLOAD_COMPLETE != message.getMeterData() || !ctAccessor.isDataUploadCancelWaiting())) {
					// UPLOADING start の場合は何もしない
					if (MeterData.UPLOAD_START == message.getMeterData()) {
						// Reaching this point means the message is neither CANCEL nor an
						// UPLOAD_COMPLETE that arrived while an upload cancel was pending. An
						// upload start moves nothing.
						return;
					}

					// UPLOADING の場合
					if (MeterData.UPLOADING == message.getMeterData()) {

						// Progress from a request that is no longer awaited is ignored, so a
						// cancelled run cannot move the bar of the new one.
						if (!ctAccessor.isWaiting(message.getRequestId())) {
                            return;
                        }

						// A message without a percent counts as 0 percent.
						float percent = 0.0F;
						if (message.getPercent() != null) {
                            percent = message.getPercent().floatValue();
                        }

                        // Stages share one 0–1 bar: the first upload covers 0–0.4, workout
                        // 0.4–0.5, and passage upload either 0–1 or 0.5–1 in simple-summary mode.
                        // Example with 50 percent: passage in simple-summary mode gives 0.5/2 +
                        // 0.5 = 0.75; passage otherwise gives 0.5; workout gives 0.05 + 0.4 =
                        // 0.45; any other stage gives 0.2.
                        if (ctAccessor.isPassageUploadSequenceRunning()) {
                            if (ctAccessor.isSimpleSummaryMode()) {
                                setProgressBar(percent / 100 / 2 + 0.5f);
                            } else {
                                setProgressBar(percent / 100);
                            }
						} else if (ctAccessor.isGetWorkoutSequenceRunning()) {
							setProgressBar(percent / 100 * 0.1F + 0.4F);
						} else {
                            setProgressBar(percent / 100 * 0.4F);
                        }

						if (Global.isDefiniteDebug() && meterGraphUpdateViewListener != null) {
							meterGraphUpdateViewListener.onDebugProgress(percent);
						}

					} else {
						// Completion messages for requests no longer awaited change neither the
						// bar nor the results.
						if (ctAccessor.isWaiting(message.getRequestId())) {
							// Bluetooth転送が完了しました。

							if (MeterData.UPLOAD_COMPLETE == message.getMeterData()) {
								setProgressBar(1.0F);

								if (Global.isDefiniteDebug() && meterGraphUpdateViewListener != null) {
									meterGraphUpdateViewListener.onDebugProgress(100F);
								}
							}

							if (MeterData.SIMPLE_SUMMARY == message.getMeterData()) {
                                // Example: a simple summary rejected with
                                // BLE_COMMAND_INVALID_DATA_CLASS_ID leaves the bar where it was
                                // instead of jumping to 0.4.
                                if (LocalError.BLE_COMMAND_INVALID_DATA_CLASS_ID != message.getLocalError()) {
    								setProgressBar(0.4F);
    								if (Global.isDefiniteDebug() && meterGraphUpdateViewListener != null) {
    									meterGraphUpdateViewListener.onDebugProgress(80F);
    								}
                                }
							}

							// A finished workout stage pins the bar at 0.5, the boundary where the
							// passage upload begins in simple-summary mode.
							if (MeterData.WORKOUT == message.getMeterData()) {
								setProgressBar(0.5F);

								if (Global.isDefiniteDebug() && meterGraphUpdateViewListener != null) {
									meterGraphUpdateViewListener.onDebugProgress(100F);
								}
							}

                            // The flag only turns on here. progressStart and updateButtonEnd reset
                            // it, and while set it makes updateButtonEnd show the web-error icon.
                            if (message.isResidueSync()) {
                                ctAccessor.setResidueSync(true);
                            }

							// すべて完了なら
                            if (ctAccessor.isScreenTransitionSequenceRequest(message.getRequestId()) || ctAccessor.isUpdateSequenceRequest(message.getRequestId())) {
								// Errors are recorded only for screen-transition and update
								// requests. A "BLE_" error always replaces the error to show,
								// while any other error is kept only when none is set yet.
								// Example: a web error then a BLE error shows BLE; a BLE error
								// then a web error keeps BLE.
								if (MeterStatus.SUCCESS != message.getMeterStatus()) {

									ctAccessor.setLastError(message.getLocalError(), message.getRequestId());

									if (message.getLocalError().name().startsWith("BLE_")) {
                                        ctAccessor.setShowError(message.getLocalError());
									} else if (ctAccessor.getShowError() == null){
                                        ctAccessor.setShowError(message.getLocalError());
                                    }
								}
							}

                            ctAccessor.setResponseResult(message.getRequestId(), message.getMeterStatus().name());

                            // データをセーブする
                            putReceiveEntity(message);

							// The result and the received entities are stored before receive is
							// called, so they are already in place when the accessor processes the
							// response.
							ctAccessor.receive(message.getRequestId());
						}
					}
				} else {
                    // A CANCEL, or an UPLOAD_COMPLETE during a pending cancel, is reported to the
                    // accessor as the cancel arriving, whether or not the request was awaited.
                    ctAccessor.receiveDataUploadCancel();
                }
			}
		});
	}

	/**
	 * Used only for a debug readout. In definite-debug mode each known web error is mapped to a
	 * short label passed to onDebugError on the main thread. An unmatched error gives "code400×"
	 * only when it is flagged as a bad request; otherwise nothing is shown. Outside definite-debug
	 * mode the posted Runnable does nothing.
	 */
	private void onResponse(final UploadServiceErrorMessage message) {
        if (message == null) {
            return;
        }

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				if (Global.isDefiniteDebug()) {
					String errStr = null;
					// Several codes share one label, for example the three invalid-date errors and
					// the arrival-after-departure error.
					switch (message.getError()) {
					case WEB_PARSE_ERROR:
						errStr = "パース×";
						break;
					case WEB_INTERNAL_SERVER_ERROR:
						errStr = "SV内部×";
						break;
					case WEB_RESOURCE_DUPLICATED:
					case WEB_DATA_ALREADY_EXISTS:
						errStr = "重複×";
						break;
					case WEB_VALIDATION_ERROR:
						errStr = "妥当性×";
						break;
					case WEB_INVALID_DATE:
					case WEB_INVALID_START_DATE:
					case WEB_INVALID_END_DATE:
						errStr = "無効日付×";
						break;
					case WEB_ARRIVE_AFTER_DEPART_DAYTIME:
						errStr = "無効日付×";
						break;
					default:
						// とりあえず code:400を作成
						if (message.isBadRequestrError()) {
							errStr = "code400×";
						}
						break;
					}

					if (errStr != null && meterGraphUpdateViewListener != null) {
						meterGraphUpdateViewListener.onDebugError(errStr);
					}

				}
			}
		});
	}

	/**
	 * The Bluetooth transfer cancel is sent first and always, even when no sequence is running.
	 * The cancel flag is set only when a screen-transition or update sequence was actually
	 * stopped, and that flag later lets startScreenTransitionSequence restart instead of skipping.
	 */
	@Override
	public void canceSequenced() {

		// Bluetooth転送ストップ
		ctAccessor.sendDataUploadCancel();

		// すでに起動時シーケンスが動作していたら止める
		if (ctAccessor.isScreenTransitionSequenceRunning()) {

			LogUtils.d("cancel check : 起動シーケンスをキャンセル");

			// シーケンス停止
			ctAccessor.remove("sequenceScreenTransition");
			// Webリクエストの停止
			ctAccessor.sendMerterGraphWebServiceCancel("sequenceScreenTransition");

            sequenceCancelled = true;
		}

		// すでに更新シーケンスが動作していたら止める
		if (ctAccessor.isUpdateSequenceRunning()) {

			LogUtils.d("cancel check : 更新シーケンスをキャンセル");

			// シーケンス停止
			ctAccessor.remove("sequenceUpdate");
			// Webリクエストの停止
			ctAccessor.sendMerterGraphWebServiceCancel("sequenceUpdate");

            sequenceCancelled = true;
		}
	}

	/**
	 * 選択された期間が今日の日単位の期間か
	 *
	 * @return
	 */
	boolean isSelectedTermToday() {
        // Both conditions are needed. Example: a week view containing today has term type 7 and
        // gives false, and a one-day view of yesterday fails the day comparison.
        TermSelectHelper termHelper = mfContext.getTermMeterGraph();
		return CalendarUtils.equalDays(termHelper.getToday(), termHelper.getTarget()) && 1 == termHelper.getTermType();
	}

	/**
	 * Resets the per-run state in a fixed order: the last error for this sequence type, the error
	 * to show and the residue flag, then the debug readouts. Then listeners get onStart, and
	 * finally the bar is set to 0.
	 */
	private void progressStart(String sequenceType) {

        /*** 最後のエラーを初期化 ***/
        ctAccessor.setLastError(null, sequenceType);

        // Cleared here, so an error from an earlier run cannot decide the button icon for this
        // one.
        ctAccessor.setShowError(null);
        ctAccessor.setResidueSync(false);

        // プログレスエラーを削除
		if (Global.isDefiniteDebug()) {
			if (meterGraphUpdateViewListener != null) {
                meterGraphUpdateViewListener.onDebugProgress(0F);
            }
		}
		if (Global.isDefiniteDebug()) {
			if (meterGraphUpdateViewListener != null) {
                meterGraphUpdateViewListener.onDebugError(null);
            }
		}

        synchronized (syncSequenceProgressListeners) {
            for (ISyncSequenceProgressListener syncSequenceProgressListener: syncSequenceProgressListeners) {
                syncSequenceProgressListener.onStart();
            }
        }

        // プログレスバーを初期化
		setProgressBar(0.0F);
	}

    void updateButtonEnd() {
        // Reads the error and residue flag and resets both before choosing the icon, so each run's
        // outcome is shown once. The choice goes: no error and no residue gives NORMAL; no error
        // but residue gives WEB_ERROR; a "BLE_" error gives BLE_ERROR; any other error gives
        // WEB_ERROR.
        LocalError localError = ctAccessor.getShowError();
        boolean isResidueSync = ctAccessor.isResidueSync();
        ctAccessor.setShowError(null);
        ctAccessor.setResidueSync(false);

        if (Global.isDefiniteDebug()) {
            if (meterGraphUpdateViewListener != null) {
                meterGraphUpdateViewListener.onDebugProgress(0F);
            }
        }

        if (meterGraphUpdateViewListener != null) {
            if(localError == null) {
                if(!isResidueSync) {
                    meterGraphUpdateViewListener.onUpdateButton(UpdateButton.Icon.NORMAL);
                } else {
                    meterGraphUpdateViewListener.onUpdateButton(UpdateButton.Icon.WEB_ERROR);
                }
            } else {
                if(localError.name().startsWith("BLE_")) {
                    meterGraphUpdateViewListener.onUpdateButton(UpdateButton.Icon.BLE_ERROR);
                } else {
                    meterGraphUpdateViewListener.onUpdateButton(UpdateButton.Icon.WEB_ERROR);
                }
            }
        }
    }

    void progressEnd() {
        // Order matters: the icon is set from the recorded error first, then the bar returns to 0,
        // then listeners get onFinished.
        updateButtonEnd();
        setProgressBar(0.0F);
        synchronized (syncSequenceProgressListeners) {
            for (ISyncSequenceProgressListener syncSequenceProgressListener: syncSequenceProgressListeners) {
                syncSequenceProgressListener.onFinished();
            }
        }
    }

    /**
     * Moves the entities that putReceiveEntity saved for this request's sequence type into the
     * cache bucket for the given term. numberOfDays is unboxed, so null throws. Example: 1 day
     * gives DAY or DAILY_SUMMARY by date, 5 days gives WEEK, and 31 days gives MONTH.
     */
    void receiveEntity(Date startDate, Long numberOfDays, final String requestId) {

		LogUtils.d("SequenceController#receiveEntity startDate=" + startDate + " numberOfDays=" + numberOfDays);

        TermSelectHelper termHelper = mfContext.getTermMeterGraph();

		// Called before the term check below, and this call also deletes the saved entities, so a
		// result dropped by that check cannot be read again.
		WEDataEntityMap resEntities = getReceiveEntity(requestId);

        CashTermType cashTermType;
        if (numberOfDays == 1) { 
            cashTermType = CashTermType.valueOf(startDate, 1, termHelper.getToday());
        } else if (numberOfDays <= 7) {
            cashTermType = CashTermType.valueOf(startDate, 7, termHelper.getToday());
        } else {
            cashTermType = CashTermType.valueOf(startDate, 31, termHelper.getToday());
        }

        // Results for DAY, WEEK or MONTH are discarded when their start or length no longer equals
        // the currently selected term, for example after the user switched terms mid-sequence.
        // Today's summary is always kept.
        if (cashTermType != CashTermType.DAILY_SUMMARY) {
            TermSelectHelper.Term term = termHelper.getTermDate();
            if (!startDate.equals(term.getStart()) || !numberOfDays.equals(term.getNumberOfDays())) {
                LogUtils.d("SequenceController#receiveEntity term = " + term.toString());
                return;
            }
        }

        LogUtils.d(LogUtils.m() + " : received cashTermType = " + cashTermType);

        WEDataEntity stress = resEntities.get("meter.stress");
		WEDataEntity step = resEntities.get("meter.step");
		WEDataEntity exercise = resEntities.get("meter.exercise");
		WEDataEntity calorie = resEntities.get("meter.calorie");
		WEDataEntity sleep = resEntities.get("meter.sleep");

		// Only entities present in the saved state overwrite a slot; a meter with no new entity
		// keeps its cached one.
		if (stress != null) {
            if(Global.isDebug()) {
                stress.showLog();
            }
			weEntities.get(cashTermType).put("meter.stress", stress);
		}
		if (exercise != null) {
            if(Global.isDebug()) {
                exercise.showLog();
            }
			weEntities.get(cashTermType).put("meter.exercise", exercise);
		}
		if (calorie != null) {
            if(Global.isDebug()) {
                calorie.showLog();
            }
			weEntities.get(cashTermType).put("meter.calorie", calorie);
		}
		if (sleep != null) {
            if(Global.isDebug()) {
                sleep.showLog();
            }
			weEntities.get(cashTermType).put("meter.sleep", sleep);
		}
		if (step != null) {
            if(Global.isDebug()) {
                step.showLog();
            }
			weEntities.get(cashTermType).put("meter.step", step);
		}
	}

	/**
	 * Tops up today's summary cache from the locally accumulated daily totals. Each value is
	 * raised only when the accumulated one is larger, so the result is the maximum of the two. It
	 * returns true when at least one value changed. Example: cached steps 3000 and accumulated
	 * 3500 give 3500 and true; accumulated 2800 leaves 3000. Sleep is left alone while the
	 * "today_sleep_edit_date" preference is set.
	 */
	boolean receiveDailySummary() {
		boolean success = false;

		// Returns false with no change when no accumulated row is found.
		WorkAccumulateDailyEntity dailySummary = WorkAccumulateDailyModel.select(Database.open(true));

		if (dailySummary != null) {
	        WEDataEntityMap map = weEntities.get(CashTermType.DAILY_SUMMARY);

			WEDataEntity entity = map.get("meter.stress");
			// Each instanceof check skips a slot holding another class, such as an empty non-daily
			// entity, without failing.
			if (entity instanceof WEDataDailyStressEntity){
				WEDataDailyStressEntity receiveEntity = (WEDataDailyStressEntity) entity;
				if (receiveEntity.getDailyDataStress().getElevatedDuration() < dailySummary.getAccumulateExcitedTime()) {
					receiveEntity.getDailyDataStress().setElevatedDuration(dailySummary.getAccumulateExcitedTime());
					success = true;
				}
				if (receiveEntity.getDailyDataStress().getRelaxedDuration() < dailySummary.getAccumulateRelaxedTime()) {
					receiveEntity.getDailyDataStress().setRelaxedDuration(dailySummary.getAccumulateRelaxedTime());
					success = true;
				}
			}
			entity = map.get("meter.calorie");
			if (entity instanceof WEDataDailyCalorieEntity){
				WEDataDailyCalorieEntity receiveEntity = (WEDataDailyCalorieEntity) entity;
				if (receiveEntity.getDailyCalorieEntity().getActiveCalorieSum() < dailySummary.getExerciseCalorie()) {
					receiveEntity.getDailyCalorieEntity().setActiveCalorieSum(dailySummary.getExerciseCalorie());
					success = true;
				}
				if (receiveEntity.getDailyCalorieEntity().getRestingCalorieSum() < dailySummary.getNonExerciseCalorie()) {
					receiveEntity.getDailyCalorieEntity().setRestingCalorieSum(dailySummary.getNonExerciseCalorie());
					success = true;
				}
			}

			// 睡眠更新機能を使用しているかどうかのフラグ
			String sleepEditDateFlag =  PermanentPreferencesUtils.getString("today_sleep_edit_date");
			entity = map.get("meter.sleep");
			// A non-null preference value means the user's sleep edit wins, so accumulated sleep
			// durations are not applied.
			if (entity instanceof WEDataDailySleepEntity && sleepEditDateFlag == null){
				WEDataDailySleepEntity receiveEntity = (WEDataDailySleepEntity) entity;
				if (receiveEntity.getDailyDataSleep().getRestlessDuration() < dailySummary.getAccumulateRestressSleepTime()) {
					receiveEntity.getDailyDataSleep().setRestlessDuration(dailySummary.getAccumulateRestressSleepTime());
					success = true;
				}
				if (receiveEntity.getDailyDataSleep().getStillDuration() < dailySummary.getAccumulateStillSleepTime()) {
					receiveEntity.getDailyDataSleep().setStillDuration(dailySummary.getAccumulateStillSleepTime());
					success = true;
				}
			}
			entity = map.get("meter.step");
			if (entity instanceof WEDataDailyStepEntity) {
				WEDataDailyStepEntity receiveEntity = (WEDataDailyStepEntity) entity;
				if (receiveEntity.getDailyStepEntity().getStepSum() < dailySummary.getAccumulateSteps()) {
					receiveEntity.getDailyStepEntity().setStepSum(dailySummary.getAccumulateSteps());
					success = true;
				}
				if (receiveEntity.getDailyStepEntity().getDistance() < dailySummary.getAccumulateDistance()) {
					receiveEntity.getDailyStepEntity().setDistance(dailySummary.getAccumulateDistance());
					success = true;
				}
			}
			entity = map.get("meter.exercise");
			if (entity instanceof WEDataDailyExerciseEntity){
				WEDataDailyExerciseEntity receiveEntity = (WEDataDailyExerciseEntity) entity;
				if (receiveEntity.getDailyExerciseEntity().getBelowDuration() < dailySummary.getAccumulateBelowTime()) {
					receiveEntity.getDailyExerciseEntity().setBelowDuration(dailySummary.getAccumulateBelowTime());
					success = true;
				}
				if (receiveEntity.getDailyExerciseEntity().getZoneDuration() < dailySummary.getAccumulateFatburnTime()) {
					receiveEntity.getDailyExerciseEntity().setZoneDuration(dailySummary.getAccumulateFatburnTime());
					success = true;
				}
				if (receiveEntity.getDailyExerciseEntity().getAerobicDuration() < dailySummary.getAccumulateAerobicTime()) {
					receiveEntity.getDailyExerciseEntity().setAerobicDuration(dailySummary.getAccumulateAerobicTime());
					success = true;
				}
				if (receiveEntity.getDailyExerciseEntity().getAnaerobicDuration() < dailySummary.getAccumulateNonAerobicTime()) {
					receiveEntity.getDailyExerciseEntity().setAnaerobicDuration(dailySummary.getAccumulateNonAerobicTime());
					success = true;
				}
				if (receiveEntity.getDailyExerciseEntity().getMaximumDuration() < dailySummary.getAccumulateMaximumTime()) {
					receiveEntity.getDailyExerciseEntity().setMaximumDuration(dailySummary.getAccumulateMaximumTime());
					success = true;
				}
			}
		}

		// dailySummary is logged only when something changed, so it is never null here.
		if (success) {
            LogUtils.d(LogUtils.m() + " Use daily summary. " + dailySummary);
        }

		return success;
	}

    /**
     * Replaces the bucket for termType at the current term's start with five empty entities. The
     * bucket is picked with the epoch, new Date(0), as "today". Term types 7 and 31 still give
     * WEEK and MONTH, and any other type gives DAY for every start not on the epoch day, so a
     * one-day clear never empties DAILY_SUMMARY.
     */
    private void clearCache(int termType) {

        TermSelectHelper termHelper = new TermSelectHelper(activity.getMainFragmentContext().getTermMeterGraph());

        CashTermType cashType = CashTermType.valueOf(termHelper.getTermDate().getStart(), termType, new Date(0));

        // Term type is set on a helper built from the screen's helper, so the empty entities are
        // made for this term type.
        termHelper.setTermType(termType);
        WEDataEntityMap map = new WEDataEntityMap();
        map.put("meter.stress", WEDataEmptyEntityFactory.createWEDataEntity("meter.stress", termHelper));
        map.put("meter.exercise", WEDataEmptyEntityFactory.createWEDataEntity("meter.exercise", termHelper));
        map.put("meter.calorie", WEDataEmptyEntityFactory.createWEDataEntity("meter.calorie", termHelper));
        map.put("meter.sleep", WEDataEmptyEntityFactory.createWEDataEntity("meter.sleep", termHelper));
        map.put("meter.step", WEDataEmptyEntityFactory.createWEDataEntity("meter.step", termHelper));
        weEntities.put(cashType, map);
    }

    /**
     * Parks a response's entities in this class's save-state Bundle, in a sub-bundle per sequence
     * type. The sub-bundle is created on first use. Only non-null entities are written, and a
     * later response of the same sequence type overwrites the same meter key. It expects the class
     * bundle from getBundle to be non-null.
     */
    final void putReceiveEntity(MeterGraphMessage message) {

        Bundle saveState = Global.getSaveState().getBundle(SequenceControllerImpl.class.getName());
        Bundle sequenceTypeBundle = saveState.getBundle(ctAccessor.getSequenceType(message.getRequestId()));

        if (sequenceTypeBundle == null) {
            sequenceTypeBundle = new Bundle();
            saveState.putBundle(ctAccessor.getSequenceType(message.getRequestId()), sequenceTypeBundle);
        }

        WEDataEntity entity;
        if ((entity = message.getCalorieEntity()) != null) {
            sequenceTypeBundle.putSerializable("meter.calorie", entity);
        }
        if ((entity = message.getExerciseEntity()) != null) {
            sequenceTypeBundle.putSerializable("meter.exercise", entity);
        }
        if ((entity = message.getSleepEntity()) != null) {
            sequenceTypeBundle.putSerializable("meter.sleep", entity);
        }
        if ((entity = message.getStepEntity()) != null) {
            sequenceTypeBundle.putSerializable("meter.step", entity);
        }
        if ((entity = message.getStressEntity()) != null) {
            sequenceTypeBundle.putSerializable("meter.stress", entity);
        }
    }

    private WEDataEntityMap getReceiveEntity(String requestId) {
        // デフォルトダミーエンティティ取得
        WEDataEntityMap map = new WEDataEntityMap();
        // All five keys are present and start as null, which receiveEntity reads as "no new data
        // for this meter".
        map.put("meter.stress", null);
        map.put("meter.exercise", null);
        map.put("meter.calorie", null);
        map.put("meter.sleep", null);
        map.put("meter.step", null);

        // Entries that are not a WEDataEntity are skipped and stay null. After reading, the
        // sub-bundle is removed, so each saved set is used once; a second call for the same
        // sequence type returns all nulls.
        Bundle saveState = Global.getSaveState().getBundle(SequenceControllerImpl.class.getName());
        Bundle sequenceTypeBundle = saveState.getBundle(ctAccessor.getSequenceType(requestId));

        if (sequenceTypeBundle != null) {

            Serializable ser;
            if ((ser = sequenceTypeBundle.getSerializable("meter.calorie")) instanceof WEDataEntity) {
                map.put("meter.calorie", (WEDataEntity)ser);
            }
            if ((ser = sequenceTypeBundle.getSerializable("meter.exercise")) instanceof WEDataEntity) {
                map.put("meter.exercise", (WEDataEntity) ser);
            }
            if ((ser = sequenceTypeBundle.getSerializable("meter.sleep")) instanceof WEDataEntity) {
                map.put("meter.sleep", (WEDataEntity) ser);
            }
            if ((ser = sequenceTypeBundle.getSerializable("meter.step")) instanceof WEDataEntity) {
                map.put("meter.step", (WEDataEntity) ser);
            }
            if ((ser = sequenceTypeBundle.getSerializable("meter.stress")) instanceof WEDataEntity) {
                map.put("meter.stress", (WEDataEntity) ser);
            }

            // 取得したら復元情報を削除しておく
            saveState.remove(ctAccessor.getSequenceType(requestId));
        }

        return map;
    }

	final void setProgressBar(float progress)
	{
		// Stored first so getProgress and saveInstanceState see the value; listeners are then
		// notified on the calling thread while holding the list monitor.
		lastProgress = progress;
		synchronized (syncSequenceProgressListeners) {
			for (ISyncSequenceProgressListener syncSequenceProgressListener : syncSequenceProgressListeners) {
				syncSequenceProgressListener.onProgress(progress);
			}
		}
	}


    /**
     * Like refreshMeter, refreshGraph and updateNewIcon below, this only forwards to the view
     * listener and does nothing when none is set.
     */
    void refreshWellness(boolean syncCache) {
        if (meterGraphUpdateViewListener != null) {
            meterGraphUpdateViewListener.onRefreshWellness(syncCache);
        }
    }

	void refreshMeter(boolean syncCache) {
		if (meterGraphUpdateViewListener != null) {
			meterGraphUpdateViewListener.onRefreshMeter(syncCache);
		}
	}

	void refreshGraph(boolean syncCache) {
		if (meterGraphUpdateViewListener != null) {
			meterGraphUpdateViewListener.onRefreshGraph(syncCache);
		}	
	}

    void updateNewIcon() {
        if (meterGraphUpdateViewListener != null) {
            meterGraphUpdateViewListener.onUpdateNewIcon();
        }
    }

    /**
     * Writes the accessor state, the cancel flag and the progress into this class's save-state
     * Bundle. getBundle must return a non-null Bundle here.
     */
    public void saveInstanceState() {
        Bundle sh = Global.getSaveState().getBundle(getClass().getName());
        sh.putBundle(ctAccessor.getClass().getName(), ctAccessor.onCreateInstanceState());
        sh.putBoolean(KEY_SAVE_SEQUENCE_CANCELLED, sequenceCancelled);
        sh.putFloat(KEY_SAVE_LAST_PROGRESS, lastProgress);
    }

    public void restoreInstanceState() {
        Bundle sh = Global.getSaveState().getBundle(getClass().getName());
        // A missing accessor bundle leaves the accessor as built; the two scalar fields fall back
        // to false and 0.0.
        Bundle cta = sh.getBundle(ctAccessor.getClass().getName());
        if (cta != null) {
            ctAccessor.onRestoreInstanceState(cta);
        }
        sequenceCancelled = sh.getBoolean(KEY_SAVE_SEQUENCE_CANCELLED, false);
        lastProgress = sh.getFloat(KEY_SAVE_LAST_PROGRESS, 0.0F);
    }

    public void onResume() {
        // Every message that arrived while the screen was away is handled here in one pass.
        processingAbsenceResponse();
    }

    public void onDestroy() {
        // Once set, onResponse() returns before polling; a poll that holds the lock completes
        // first, because both sides take the same monitor.
        synchronized (lock) {
            callbackTaskAccessDisabled = true;
        }
    }

    /**
     * DISPLAYING is never returned by valueOf; it is reached only by name, from
     * setDisplayingEntity, getDisplayingEntity, lessenFromDisplayingEntity and the loop in
     * initEntityCache.
     */
    enum CashTermType{
        DAILY_SUMMARY,  // デイリーサマリのキャッシュ
        DAY,  //過去の日付
        WEEK,
        MONTH,
        DISPLAYING; // テーブルに書き込む用ではなく、画面に反映する用のキャッシュ
        
        /**
         * WEEK gives 7, MONTH gives 31, and every other constant gives 1; initEntityCache uses
         * this to build each bucket's empty entities.
         */
        public final int toTermType() {
            if (this == WEEK) {
                return 7;
            } else if (this == MONTH) {
                return 31;
            }
            return 1;
        }
        
        /**
         * Term types 7 and 31 decide before any date check. Any other value, not only 1, is sorted
         * by the day difference. Example: term type 1 starting today gives DAILY_SUMMARY, and
         * starting yesterday gives DAY.
         */
        public static CashTermType valueOf(Date startDate, int termType, Date today) {
            if (7 == termType) {
                return WEEK;
            } else if (31 == termType) {
                return MONTH;
            }
            
            // 今日を含んでいれば今日のサマリに判定となる
            if (0 != CalendarUtils.differenceDays(startDate, today)) {
                return DAY;
            } 
            
            return DAILY_SUMMARY;
        }
    }

    /**
     * The map type every cache bucket uses, keyed by the five "meter.*" strings; it adds no
     * behavior to HashMap.
     */
    class WEDataEntityMap extends HashMap<String, WEDataEntity> {

        WEDataEntityMap() {
            super();
        }
    }
}
