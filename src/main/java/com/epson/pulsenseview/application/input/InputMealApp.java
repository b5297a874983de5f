/*
 * Drives meal-record reads, edits, additions, deletions, daily summaries and calorie-matrix loads,
 * and routes each web response back to MainActivity tagged with the matching InputAction. Each
 * request method first records its action in the inherited inputAction field; onGet later maps the
 * response's request code to an action and uses that stored field only for access-token responses.
 * getData clears the local work meal table and starts InputWebService, while the other requests go
 * through WebPFMealRecords or WebPFMealsDailySummary. The static Callback is reached only when
 * getData has no activity to start the service.
 */
package com.epson.pulsenseview.application.input;

import android.content.Intent;

import com.epson.pulsenseview.InputWebService;
import com.epson.pulsenseview.application.WebPFMealRecords;
import com.epson.pulsenseview.application.WebPFMealsDailySummary;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.input.InputServiceGetRequestEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkMealsSummaryRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class InputMealApp extends BaseInputApp {
	/**
	 * Static, so the latest getData call on any InputMealApp instance replaces it for all of them.
	 */
	private static Callback callback = null;

	public InputMealApp(MainActivity aMainActivity) {
		super(aMainActivity);
		mainActivity = aMainActivity;
		// Opens the work database with true; getData and getDailySummaryData clear their tables
		// through this handle.
		workDatabase = Database.open(true);
	}

	/* (非 Javadoc)
	* @see com.epson.pulsenseview.application.input.BaseInputApp#onGet(com.epson.pulsenseview.constant.LocalError, com.epson.pulsenseview.entity.webresponse.WebResponseEntity)
	*/
	@Override
	public void onGet(LocalError aLocalError, WebResponseEntity aWebResponse) {
		// The response is dereferenced below without a null check, so a null aWebResponse throws
		// NullPointerException once mainActivity is set.
		LogUtils.d(LogUtils.m() + ":" + aLocalError);

		if (mainActivity != null) {
			if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_MEAL) {
				mainActivity.onComplete(InputAction.MEAL_GET, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.SET_MEAL) {
				mainActivity.onComplete(InputAction.MEAL_SET, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_MEAL) {
				mainActivity.onComplete(InputAction.MEAL_ADD, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.DEL_MEAL) {
				mainActivity.onComplete(InputAction.MEAL_DELETE, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_MEAL_SUMMARY) {
				mainActivity.onComplete(InputAction.MEAL_GET_SUMMARY, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_CALORIE_MATRIX) {
				mainActivity.onComplete(InputAction.MEAL_GET_CALORIE_MATRIX, aLocalError, aWebResponse);
			} else if (aWebResponse.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ACCESS_TOKEN) {
				// An access-token response does not name a meal operation, so it is reported under
				// whichever action the last request method stored, for example MEAL_SET after
				// setData. Request codes not listed here are dropped without notifying the
				// activity.
				mainActivity.onComplete(inputAction, aLocalError, aWebResponse);
			}
		}
	}

	/**
	 * 食事データ取得
	 *
	 * @param aStartDate
	 * @param aNumberOfDays
	 */
	public void getData(Date aStartDate, Long aNumberOfDays, Callback aCallback) {
		inputAction = InputAction.MEAL_GET;
		// Clears previously fetched work meal rows before the new range is requested.
		WorkMealRecordsModel.deleteAll(workDatabase);

		// 取得日数
		Calendar lEndDate = Calendar.getInstance();
		lEndDate.setTime(aStartDate);
		// The end date is inclusive. A start on the 10th with 7 days adds 6 and ends on the 16th,
		// and 1 day leaves the end equal to the start. A null aNumberOfDays throws on intValue().
		lEndDate.add(Calendar.DATE, aNumberOfDays.intValue() - 1);

		LogUtils.d(LogUtils.m() + ":" + aStartDate.getTime() + ":" + lEndDate.getTime());
		// Both patterns receive the same two-element array: {0} formats only the start and {1}
		// only the end. DateFormat accepts the long millisecond values because it formats a Number
		// as milliseconds.
		from = new MessageFormat("{0,date,yyyy-MM-dd}").format(new Object[]{aStartDate.getTime(), lEndDate.getTime()});
		to = new MessageFormat("{1,date,yyyy-MM-dd}").format(new Object[]{aStartDate.getTime(), lEndDate.getTime()});
		// These paging values go into inherited fields; the Intent below carries only the action,
		// start date and day count.
		limit = 100;
		offset = 0;
		order = "asc";
		callback = aCallback;

		if (mainActivity != null) {

			Intent intent = new Intent(mainActivity, InputWebService.class);

			InputServiceGetRequestEntity getRequest = new InputServiceGetRequestEntity();
			getRequest.setInputAction(inputAction);
			getRequest.setStartDate(aStartDate);
			getRequest.setNumberOfDays(aNumberOfDays);

			intent.putExtra("getRequest", getRequest);

			mainActivity.startService(intent);
		} else {
			// With no activity, no service can be started, so the caller is told through the
			// callback with UNKNOWN_ERROR and a null response. If no callback was given, nothing
			// reports the failure.
			if (callback != null) {
				LogUtils.d(LogUtils.m());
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
		inputAction = InputAction.MEAL_GET_SUMMARY;
		// Clears the work summary table rather than the meal-records table.
		WorkMealsSummaryRecordsModel.deleteAll(workDatabase);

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

		WebPFMealsDailySummary webPfMealsDailySummary = new WebPFMealsDailySummary(mainActivity);
		// Unlike getData, this passes the computed range and paging directly to
		// WebPFMealsDailySummary, with true as its first argument.
		webPfMealsDailySummary.loadData(true, from, to, limit, offset, order);
	}

	/**
	 * 食事データ設定
	 *
	 * @param aEntity
	 */
	public void setData(WorkMealRecordEntity aEntity) {
		// Updates need the record's id. aEntity itself must be non-null, or getId() throws.
		if (StringUtils.isEmpty(aEntity.getId())) {
			throw new InvalidArgumentException();
		}
		// Stored before the request is sent, so onGet's access-token branch reports MEAL_SET.
		inputAction = InputAction.MEAL_SET;

		WebPFMealRecords meal = new WebPFMealRecords(mainActivity);
		meal.updateData(aEntity.getId(),
				aEntity.getDate(),
				aEntity.getStartTime(),
				aEntity.getType(),
				aEntity.getAmount(),
				aEntity.getCalorieIn());
	}

	/**
	 * 食事データ追加
	 *
	 * @param aEntity
	 */
	public void addData(WorkMealRecordEntity aEntity) {
		// No id check here, because a new record sends only date, start time, type, amount and
		// calorie intake.
		inputAction = InputAction.MEAL_ADD;

		WebPFMealRecords meal = new WebPFMealRecords(mainActivity);
		meal.storeData(
				aEntity.getDate(),
				aEntity.getStartTime(),
				aEntity.getType(),
				aEntity.getAmount(),
				aEntity.getCalorieIn());
	}

	/**
	 * 食事データ削除
	 *
	 * @param aId
	 */
	public void deleteData(String aId) {
		if (StringUtils.isEmpty(aId)) {
			throw new InvalidArgumentException();
		}
		inputAction = InputAction.MEAL_DELETE;

		WebPFMealRecords meal = new WebPFMealRecords(mainActivity);
		meal.removeData(aId);
	}

	/**
	 * カロリーマトリクス取得
	 */
	public void loadCalorieMatrix() {
		inputAction = InputAction.MEAL_GET_CALORIE_MATRIX;

		WebPFMealRecords meal = new WebPFMealRecords(mainActivity);
		meal.loadCalorieMatrix();
	}
	/**
	 * WorkMealRecordEntityクローン生成
	 *
	 * @param aWorkMealRecordsEntity
	 * @return
	 */
	public static WorkMealRecordEntity createWorkMealRecordEntity(final WorkMealRecordEntity aWorkMealRecordsEntity) {
		// Builds a new entity and copies nine fields through the setters, so later setter calls on
		// the copy leave the source's fields unchanged.
		WorkMealRecordEntity lWorkMealRecordEntity = new WorkMealRecordEntity();
		lWorkMealRecordEntity.set_id(aWorkMealRecordsEntity.get_id());
		lWorkMealRecordEntity.setAmount(aWorkMealRecordsEntity.getAmount());
		lWorkMealRecordEntity.setCalorieIn(aWorkMealRecordsEntity.getCalorieIn());
		lWorkMealRecordEntity.setCreatedAt(aWorkMealRecordsEntity.getCreatedAt());
		lWorkMealRecordEntity.setDate(aWorkMealRecordsEntity.getDate());
		lWorkMealRecordEntity.setId(aWorkMealRecordsEntity.getId());
		lWorkMealRecordEntity.setStartTime(aWorkMealRecordsEntity.getStartTime());
		lWorkMealRecordEntity.setType(aWorkMealRecordsEntity.getType());
		lWorkMealRecordEntity.setUpdatedAt(aWorkMealRecordsEntity.getUpdatedAt());
		return lWorkMealRecordEntity;
	}

	/**
	 * Receives the failure report from getData when no activity is available; on that path the
	 * response argument is null.
	 */
	public interface Callback {
		void onReadComplete(InputAction aInputAction, LocalError aLocalError, WebResponseEntity aWebResponseEntity);
	}
}
