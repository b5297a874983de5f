/*
 * Drives sleep-record reads, daily summaries, edits, additions and deletions, and routes each web
 * response back to MainActivity tagged with the matching sleep InputAction. Each request method
 * stores its action in the inherited inputAction field before sending, but onGet derives the
 * action from the response's request code alone. getData clears the local work sleep table and
 * starts InputWebService, while the other requests go through WebPFSleepRecords or
 * WebPFSleepsDailySummary. The static Callback is reached only when getData has no activity to
 * start the service.
 */
package com.epson.pulsenseview.application.input;

import android.content.Intent;

import com.epson.pulsenseview.InputWebService;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.application.WebPFSleepsDailySummary;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.input.InputServiceGetRequestEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class InputSleepApp extends BaseInputApp {

	/**
	 * Static, so the latest getData call on any InputSleepApp instance replaces it for all of
	 * them.
	 */
	private static Callback callback = null;

	public InputSleepApp(MainActivity aMainActivity) {
		super(aMainActivity);
		mainActivity = aMainActivity;
		// Opens the work database with true; getData and getDailySummaryData clear the work sleep
		// table through this handle.
		workDatabase = Database.open(true);
	}

	/* (非 Javadoc)
	 * @see com.epson.pulsenseview.application.input.BaseInputApp#onGet(com.epson.pulsenseview.constant.LocalError, com.epson.pulsenseview.entity.webresponse.WebResponseEntity)
	 */
	@Override
	public void onGet(LocalError aLocalError, WebResponseEntity aWebResponse) {
		// The log line reads the request code before the mainActivity check, so a null
		// aWebResponse throws NullPointerException even when there is no activity.
		LogUtils.d(LogUtils.m() + ":" + aLocalError + ":" + aWebResponse.getEpsonWebRequestCode());

		if (mainActivity != null) {
			if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_SLEEP) {
				mainActivity.onComplete(InputAction.SLEEP_GET, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_SLEEP_SUMMARY) {
				mainActivity.onComplete(InputAction.SLEEP_GET_SUMMARY, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.SET_SLEEP) {
				mainActivity.onComplete(InputAction.SLEEP_SET, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_SLEEP) {
				mainActivity.onComplete(InputAction.SLEEP_ADD, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.DEL_SLEEP) {
				// Codes other than these five sleep codes, access-token responses among them, are
				// dropped without notifying the activity.
				mainActivity.onComplete(InputAction.SLEEP_DELETE, aLocalError, aWebResponse);
			}
		}
	}

	/**
	 * 睡眠データ取得
	 *
	 * @param aStartDate
	 * @param aNumberOfDays
	 */
	public void getData(Date aStartDate, Long aNumberOfDays, Callback aCallback) {
		inputAction = InputAction.SLEEP_GET;
		// Clears previously fetched work sleep rows before the new range is requested.
		WorkSleepRecordsModel.deleteAll(workDatabase);

		// 取得日数
		Calendar lEndDate = Calendar.getInstance();
		lEndDate.setTime(aStartDate);
		// The end date is inclusive. A start on the 10th with 7 days adds 6 and ends on the 16th,
		// and 1 day leaves the end equal to the start. A null aNumberOfDays throws on intValue().
		lEndDate.add(Calendar.DATE, aNumberOfDays.intValue() - 1);

		LogUtils.d(LogUtils.m() + ":" + aStartDate.getTime() + ":" + lEndDate.getTime());
		// Both patterns receive the same array: {0} picks the start and {1} the end, each
		// formatted as yyyy-MM-dd from milliseconds.
		from = new MessageFormat("{0,date,yyyy-MM-dd}").format(new Object[]{aStartDate.getTime(), lEndDate.getTime()});
		to = new MessageFormat("{1,date,yyyy-MM-dd}").format(new Object[]{aStartDate.getTime(), lEndDate.getTime()});
		limit = 100;
		offset = 0;
		order = "asc";
		// Stored before the activity check, so the failure branch below can report through it.
		callback = aCallback;

		if (mainActivity != null) {
			Intent intent = new Intent(mainActivity, InputWebService.class);

			InputServiceGetRequestEntity getRequest = new InputServiceGetRequestEntity();
			getRequest.setInputAction(inputAction);
			getRequest.setStartDate(aStartDate);
			getRequest.setNumberOfDays(aNumberOfDays);

			intent.putExtra("getRequest", getRequest);

			mainActivity.startService(intent);
		}else{
			// With no activity, no service can be started, so the caller gets UNKNOWN_ERROR and a
			// null response. If no callback was given, nothing reports the failure.
			if (callback != null) {
				LogUtils.d(LogUtils.m() );
				callback.onReadComplete(inputAction, LocalError.UNKNOWN_ERROR, null);
			}
		}
	}

	/**
	 * デイリーサマリ取得
	 *
	 * @param aStartDate
	 * @param aNumberOfDays
	 */
	public void getDailySummaryData(Date aStartDate, Long aNumberOfDays) {
		inputAction = InputAction.SLEEP_GET;
		// Clears the work sleep table before summaries are loaded.
		WorkSleepRecordsModel.deleteAll(workDatabase);

		// 取得日数
		Calendar lEndDate = Calendar.getInstance();
		lEndDate.setTime(aStartDate);
		lEndDate.add(Calendar.DATE, aNumberOfDays.intValue() - 1);

		LogUtils.d(LogUtils.m() + ":" + aStartDate.getTime() + ":" + lEndDate.getTime());
		from = new MessageFormat("{0,date,yyyy-MM-dd}").format(new Object[]{aStartDate.getTime(), lEndDate.getTime()});
		to = new MessageFormat("{1,date,yyyy-MM-dd}").format(new Object[]{aStartDate.getTime(), lEndDate.getTime()});
		limit = 100;
		offset = 0;
		order = "asc";

		WebPFSleepsDailySummary webPfMealsDailySummary = new WebPFSleepsDailySummary(mainActivity);
		// The computed range and paging go straight to WebPFSleepsDailySummary, preceded by two
		// true flags.
		webPfMealsDailySummary.loadData(true, true, from, to, limit, offset, order);
	}

	/**
	 * 睡眠データ設定
	 *
	 * @param aEntity
	 */
	public void setData(WorkSleepRecordEntity aEntity) {
		// Updates need the record's id. aEntity itself must be non-null, or getId() throws.
		if (StringUtils.isEmpty(aEntity.getId())) {
			throw new InvalidArgumentException();
		}
		inputAction = InputAction.SLEEP_SET;

		WebPFSleepRecords meal = new WebPFSleepRecords(mainActivity);
		// Sends the id with the start and end date and time, the four level durations and the
		// awake duration.
		meal.updateData(
				aEntity.getId(),
				aEntity.getStartDate(),
				aEntity.getStartTime(),
				aEntity.getEndDate(),
				aEntity.getEndTime(),
				aEntity.getDurationL1(),
				aEntity.getDurationL2(),
				aEntity.getDurationL3(),
				aEntity.getDurationL4(),
				aEntity.getAwakeDuration()
		);
	}

	/**
	 * 睡眠データ追加
	 *
	 * @param aEntity
	 */
	public void addData(WorkSleepRecordEntity aEntity) {
		// Rejects an addition missing the id, any of the four start or end date and time strings,
		// or the level-1 duration. Levels 2 to 4 and the awake duration are not checked here.
		if (StringUtils.isEmpty(aEntity.getId()) ||
				StringUtils.isEmpty(aEntity.getStartDate()) ||
				StringUtils.isEmpty(aEntity.getStartTime()) ||
				StringUtils.isEmpty(aEntity.getEndDate()) ||
				StringUtils.isEmpty(aEntity.getEndTime()) ||
				aEntity.getDurationL1() == null
				) {
			throw new InvalidArgumentException("必須項目足りない");
		}
		inputAction = InputAction.SLEEP_ADD;

		WebPFSleepRecords meal = new WebPFSleepRecords(mainActivity);
		// The first argument is a fixed true flag, followed by the start and end values and five
		// durations.
		meal.storeData(
				true,
				aEntity.getStartDate(),
				aEntity.getStartTime(),
				aEntity.getEndDate(),
				aEntity.getEndTime(),
				aEntity.getDurationL1(),
				aEntity.getDurationL2(),
				aEntity.getDurationL3(),
				aEntity.getDurationL4(),
				aEntity.getAwakeDuration());
	}

	/**
	 * 睡眠データ削除
	 *
	 * @param aId
	 */
	public void deleteData(String aId) {
		// StringUtils.isEmpty rejects both null and "" before any request is built.
		if (StringUtils.isEmpty(aId)) {
			throw new InvalidArgumentException();
		}
		inputAction = InputAction.SLEEP_DELETE;

		WebPFSleepRecords meal = new WebPFSleepRecords(mainActivity);
		meal.removeData(aId);
	}

	/**
	 * WorkSleepRecordEntityクローン生成
	 *
	 * @param aWorkSleepRecordsEntity
	 * @return
	 */
	public static WorkSleepRecordEntity createWorkSleepRecordEntity(final WorkSleepRecordEntity aWorkSleepRecordsEntity) {
		// Builds a new entity and copies fourteen fields, including the etag, through the setters,
		// so later setter calls on the copy leave the source's fields unchanged.
		WorkSleepRecordEntity lWorkRecordEntity = new WorkSleepRecordEntity();
		lWorkRecordEntity.set_id(aWorkSleepRecordsEntity.get_id());
		lWorkRecordEntity.setAwakeDuration(aWorkSleepRecordsEntity.getAwakeDuration());
		lWorkRecordEntity.setCreatedAt(aWorkSleepRecordsEntity.getCreatedAt());
		lWorkRecordEntity.setDurationL1(aWorkSleepRecordsEntity.getDurationL1());
		lWorkRecordEntity.setDurationL2(aWorkSleepRecordsEntity.getDurationL2());
		lWorkRecordEntity.setDurationL3(aWorkSleepRecordsEntity.getDurationL3());
		lWorkRecordEntity.setDurationL4(aWorkSleepRecordsEntity.getDurationL4());
		lWorkRecordEntity.setEndDate(aWorkSleepRecordsEntity.getEndDate());
		lWorkRecordEntity.setEndTime(aWorkSleepRecordsEntity.getEndTime());
		lWorkRecordEntity.setId(aWorkSleepRecordsEntity.getId());
		lWorkRecordEntity.setStartDate(aWorkSleepRecordsEntity.getStartDate());
		lWorkRecordEntity.setStartTime(aWorkSleepRecordsEntity.getStartTime());
		lWorkRecordEntity.setUpdatedAt(aWorkSleepRecordsEntity.getUpdatedAt());
		lWorkRecordEntity.setEtag(aWorkSleepRecordsEntity.getEtag());
		return lWorkRecordEntity;
	}

	/**
	 * Receives the failure report from getData when no activity is available; on that path the
	 * response argument is null.
	 */
	public interface Callback {
		void onReadComplete(InputAction aInputAction, LocalError aLocalError, WebResponseEntity aWebResponseEntity);
	}

}
