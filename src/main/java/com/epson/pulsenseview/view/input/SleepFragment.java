/*
 * Drives the sleep input screen, where the user views a sleep graph over a chosen period and
 * edits, adds, checks and deletes sleep records for the selected day. Changing the period triggers
 * onTimeBaseDateChanged, which clears the local state and asks InputSleepApp for both the daily
 * summaries and the raw records. Sliding the graph rebuilds the list from the cached records.
 * Check, add, set and delete run through the connect methods. Their results come back through
 * onComplete, which reads each result out of a SQLite work table, copies it into the in-memory
 * lists, and then empties that table.
 */
package com.epson.pulsenseview.view.input;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.input.InputSleepApp;
import com.epson.pulsenseview.application.input.InputSleepApp.Callback;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.TimeStyleType;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkSleepsSummaryRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;
import com.epson.pulsenseview.view.dialog.ConfirmDialog.ConfirmDialogListener;
import com.epson.pulsenseview.view.dialog.InputDatePickerDialog;
import com.epson.pulsenseview.view.dialog.InputTimeSelectorDialog;
import com.epson.pulsenseview.view.input.InputGraphView.GridEntity;
import com.epson.pulsenseview.view.input.InputSleepListView.InputSleepItemListener;
import com.epson.pulsenseview.view.input.InputTimeBaseView.OnTimeBaseDateListener;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;
import com.epson.pulsenseview.view.widget.PeriodSelectorView.IPeriodSelectorClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 睡眠入力画面用のFragmentクラス<br>
 * 
 */
public class SleepFragment
	extends
	AbstractBaseFragment
	implements
		OnClickListener,
		IInputDataListener,
		IInputGraphListener,
		IListViewAnimationEndListener,
		InputSleepItemListener,
		OnTimeBaseDateListener
{
	/**
	 * Add button for a new sleep entry. update() shows or hides it, and setAddButtonEnabled()
	 * enables it or dims it.
	 */
	private ImageView imageViewAddButton;
	/**
	 * Set by onTimeBaseDateChanged. The next update() consumes it and clears the graph's target
	 * grid once. It is also reset on every successful onComplete.
	 */
	private boolean isTimeBaseDateClicked = false;
	/**
	 * Rows for the day currently selected on the graph. Each row wraps a WorkSleepRecordEntity
	 * plus an isUpdate flag that marks unsaved edits.
	 */
	InputSleepListView listView;
	private AQuery aQuery;
	/**
	 * Every record loaded for the whole visible period, in SleepItemComparator order. Every read
	 * and write is wrapped in synchronized (sleepRecords), and the list is compared against list
	 * rows to detect edits and duplicates.
	 */
	ArrayList<WorkSleepRecordEntity> sleepRecords;
	/**
	 * Daily summaries for the visible period. They are refilled on SLEEP_GET_SUMMARY and drawn
	 * onto the graph grids.
	 */
	private ArrayList<WorkSleepsSummaryRecordEntity> sleepSummaryRecords;
	/**
	 * The entity sent by the last connectAdd, connectSet or connectDelete. onComplete uses it to
	 * find the matching result. A single field, so only the latest request can be matched.
	 */
	private WorkSleepRecordEntity buckupEntityForRetry;
	private PeriodSelectorView periodSelector;
	
	/**
	 * 最大可視行数
	 */
	public static final int MAX_ROWS = 5;

	/**
	 * Selector labels in index order: 0 is one week, 1 is one month. onCreateView picks index 1
	 * when the start term type is 31.
	 */
	private static final int[] RES_PERIOD_COLUMNS = new int[]
	{
			R.string.input_time_base_period_1week, R.string.input_time_base_period_1month
	};
	
	/**
	 * グラフビュー
	 */
	InputGraphView sleepGraphView;

	public SleepFragment()
	{
		super();
	}

	/**
	 * Creates empty record lists so that sleepRecords can be synchronized on and cleared before
	 * any data has been fetched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sleepRecords = new ArrayList<WorkSleepRecordEntity>();
		sleepSummaryRecords = new ArrayList<WorkSleepsSummaryRecordEntity>();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Wires the views in dependency order. The time base must exist before the graph gauge reads
	 * its start, end and term type. listView must be assigned before onTimeBaseDateChanged,
	 * because that call clears the list and starts the first summary and record requests.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;
		try
		{
			view = inflater.inflate(R.layout.input_sleep, container, false);
			final FragmentActivity context = getActivity();
			aQuery = new AQuery(context, view);
			// Selector start index: 1 (month label) when the start term type is 31, otherwise 0
			// (week label).
			int startInt = ( (getStartTermType() == 31) ? 1 : 0 );
			
			//グラフ単位選択
			periodSelector = (PeriodSelectorView)aQuery.id(R.id.sleep_period_selector).getView();
			periodSelector.initialise(RES_PERIOD_COLUMNS, startInt, new IPeriodSelectorClickListener()
			{
				@Override
				public void onClick(int selectedPeriodIndex)
				{
					// The selector index is shifted by one before conversion, so index 0 becomes 1
					// and index 1 becomes 2. The converted value becomes the new range of the time
					// base.
					inputTimeBaseView.changeRange(convertIndexToTermHelperMode(selectedPeriodIndex + 1));
				}
			});
			
			initTimeBaseView(aQuery, 7);

			sleepGraphView = (InputGraphView) aQuery.id(R.id.sleep_input_graph).getView();
			sleepGraphView.setBaseFragment(this);
			// Uses InputGraphView.setAppeearance under its existing name.
			sleepGraphView.setAppeearance(2, getResources().getColor(R.color.gray));
			sleepGraphView.setGraphGauge(inputTimeBaseView.getStart(), inputTimeBaseView.getEnd(),
					inputTimeBaseView.getTermType(), null);
			sleepGraphView.setListener(this);

			imageViewAddButton = (ImageView) aQuery.id(R.id.sleep_input_add_button).getView();
			imageViewAddButton.setOnClickListener(this);

			listView = (InputSleepListView) aQuery.id(R.id.sleep_input_list_view).getView();
			listView.setInputSleepItemListener(this);
			listView.setListViewAnimationEndListener(this);
			// Rows render times in 24-hour form only when the stored time style is TIME_STYLE_24.
			listView.setMilitaryTime(EnvironmentPreferenceHelper.getTimeStyle() == TimeStyleType.TIME_STYLE_24);
			onTimeBaseDateChanged(inputTimeBaseView.getStart(), inputTimeBaseView.getEnd(),
					inputTimeBaseView.getTermType(), null);
		}
		catch (InflateException ie)
		{
			ie.printStackTrace();
		}

		// デバッグ時のみグラフ値とレコードのダンプを有効にする
		if (Global.isDebug())
		{
			// The debug dump logs every graph grid date and value1, followed by every cached
			// record's start and end.
			TextView tv = (TextView) view.findViewById(R.id.text_view_sleep_graph);
			tv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LogUtils.d("DUMP -------------------------------- sleepGraphView");
					for (InputGraphView.GridEntity e : sleepGraphView.getGrids())
					{
						LogUtils.d("DUMP " + DateTimeConvertHelper.getDbDateTimeString(e.date, AppTimeZone.UTC) + " @ " + e.date.getTime() + " v1 = " + e.value1);
					}
					LogUtils.d("DUMP -------------------------------- sleepRecords");
					for (WorkSleepRecordEntity e : sleepRecords)
					{
						LogUtils.d("DUMP " + e.getStartDate() + " " + e.getStartTime() + " " + e.getEndDate() + " " + e.getEndTime());
					}
				}
			});
		}
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Refreshes the add button and the list after any data or selection change, and re-enables
	 * graph clicks.
	 */
	@Override
	protected void update()
	{
		if (isTimeBaseDateClicked)
		{
			isTimeBaseDateClicked = false;
			sleepGraphView.setTargetGrid(null);
		}
		// 追加ボタンの表示切り替え
		Date current = sleepGraphView.getCurrentDate();
		Date minDay = inputTimeBaseView.getMinDay();
		Date maxDay = inputTimeBaseView.getMaxDay();

		if (current != null)
		{
			// The upper bound adds one day minus 1 ms to maxDay. If maxDay is midnight, the bound
			// is 23:59:59.999 of that day, so any moment on the last day counts as inside. Outside
			// the range the button is hidden. Inside it, the button is hidden only when the list
			// is full. With no current date, visibility is left unchanged.
			if ((current.getTime() < minDay.getTime()) || (current.getTime() > (maxDay.getTime()
					+ 86400000L - 1)))
			{
				//睡眠の追加ボタンの表示・非表示
				imageViewAddButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				imageViewAddButton.setVisibility(listView.isFullItems() ? View.INVISIBLE : View.VISIBLE);
			}
		}
		listView.notifyDataSetChanged();
		sleepGraphView.setClickable(true);
	}
	
	/**
	 * Disabling the button also drops its alpha to 0.5, so the disabled state is visible.
	 */
	private void setAddButtonEnabled(boolean isEnabled)
	{
		imageViewAddButton.setEnabled(isEnabled);
		imageViewAddButton.setAlpha(isEnabled ? 1.0f : 0.5f);
	}

	/**
	 * Sets the time base to the UTC target date with maxRange. It then applies a range of 31 only
	 * when the start term type is 31, and 7 otherwise. The listener is registered last, after the
	 * initial setDate and changeRange calls.
	 */
	@Override
	protected void initTimeBaseView(AQuery aQuery, int maxRange)
	{
		inputTimeBaseView = (InputTimeBaseView) aQuery.id(R.id.sleep_input_time_base).getView();
		inputTimeBaseView.setIsFirst(getIsFiast());
		inputTimeBaseView.setDate(DateTimeConvertHelper.getDbDateString(getTargetDateUTC(), TimeZone
				.getTimeZone("UTC")), maxRange);
		int start;
		
		int startTermType = getStartTermType();
		if(startTermType == 31){
			start = startTermType;
		}else{
			start = 7;
		}
		inputTimeBaseView.changeRange(start);
		inputTimeBaseView.setListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the add button acts, and only when OnClickStopper grants the lock. The finally
		// block releases the lock whether the add succeeds or throws.
		if (v.getId() == R.id.sleep_input_add_button && OnClickStopper.lock(v))
		{
			try
			{
				// Builds a new row with _id -1 and NEW_ITEM_ID. Later, onItemCheckClicked sends
				// rows with that id through connectAdd instead of connectSet. The default spans
				// 22:00 on the graph's previous day to 06:00 on the current day, which is 8 hours
				// and passes the overnight check as entered.
				WorkSleepRecordEntity entity = new WorkSleepRecordEntity();
				entity.set_id(-1L);
				entity.setId(NEW_ITEM_ID);
				entity.setStartDate(DateTimeConvertHelper.getDbDateString(sleepGraphView.getYesterday(),
						AppTimeZone.UTC));
				entity.setEndDate(DateTimeConvertHelper.getDbDateString(sleepGraphView.getCurrentDate(),
						AppTimeZone.UTC));
				entity.setStartTime("22:00:00");
				entity.setEndTime("06:00:00");
				// listView.add runs before update(), so update() already sees the new row when it
				// decides whether the list is full.
				listView.add(entity, true);
				update();
			}
			catch (NullPointerException e)
			{
			}
			finally
			{
				OnClickStopper.unlock();
			}
		}
		sleepGraphView.setClickable(true);
	}

	/**
	 * Opens a date picker for the sleep start date. The row is disabled and the click lock is held
	 * until the dialog commits or is canceled.
	 */
	@Override
	public void onItemSleepDateClicked(InputSleepListView view, View itemView, final SleepListItem item)
	{
		if (OnClickStopper.lock(itemView))
		{
			final View clickedItem = itemView;
			clickedItem.setEnabled(false);
			InputDatePickerDialog dialog = InputDatePickerDialog.newInstance(item.getItemPosition(), item
					.getEntity().getStartDate());
			dialog.setListener(new InputDatePickerDialog.OnCommitListener()
			{
				@Override
				public void onCommit(int itemPosition, String dbDataString)
				{
					// The row is flagged as updated only when no loaded record still has the same
					// id, dates and hour:minute. Editing a value and then restoring it clears the
					// flag again.
					listView.getItem(itemPosition).getEntity().setStartDate(dbDataString);
					listView.getItem(itemPosition).isUpdate = !containsEqualsRecord(item);
					listView.notifyDataSetChanged();
					clickedItem.setEnabled(true);
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int itemPosition, String dbDataString)
				{
					clickedItem.setEnabled(true);
					OnClickStopper.unlock();
				}
			});
			// The picker is limited to the graph's previous day through the current day, both at
			// midnight UTC and then converted to local time. A start date can therefore be on
			// either of the two days that a night ending today can touch.
			dialog.setMaxDate(DateTimeConvertHelper.UTC2Local(UTCCalendarUtils.setMidnight(sleepGraphView.getCurrentDate())));
			dialog.setMinDate(DateTimeConvertHelper.UTC2Local(UTCCalendarUtils.setMidnight(sleepGraphView.getYesterday())));
			dialog.show(getActivity().getSupportFragmentManager(), InputDatePickerDialog.class.getSimpleName());
		}
	}

	/**
	 * Opens a time selector for the sleep start time. Commit and cancel both re-enable the row,
	 * restore clickability and release the lock.
	 */
	@Override
	public void onItemSleepClicked(InputSleepListView view, View itemView, final SleepListItem item)
	{
		if (OnClickStopper.lock(itemView))
		{
			final View clickedItem = itemView;
			clickedItem.setEnabled(false);
			InputTimeSelectorDialog dialog = InputTimeSelectorDialog.newInstance(item.getItemPosition(), item
					.getEntity().getStartTime());
			dialog.setListener(new InputTimeSelectorDialog.OnCommitListener()
			{
				@Override
				public void onCommit(int itemPosition, String dbDataString)
				{
					listView.getItem(itemPosition).getEntity().setStartTime(dbDataString);
					listView.getItem(itemPosition).isUpdate = !containsEqualsRecord(item);
					listView.notifyDataSetChanged();
					clickedItem.setEnabled(true);
					setClickable(true);
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int itemPosition, String dbDataString)
				{
					clickedItem.setEnabled(true);
					setClickable(true);
					OnClickStopper.unlock();
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), InputTimeSelectorDialog.class.getSimpleName());
		}
	}

	/**
	 * Same flow as onItemSleepClicked, but it edits the wake-up (end) time.
	 */
	@Override
	public void onItemWakeupClicked(InputSleepListView view, View itemView, final SleepListItem item)
	{
		if (OnClickStopper.lock(itemView))
		{
			final View clickedItem = itemView;
			clickedItem.setEnabled(false);
			InputTimeSelectorDialog dialog = InputTimeSelectorDialog.newInstance(item.getItemPosition(), item
					.getEntity().getEndTime());
			dialog.setListener(new InputTimeSelectorDialog.OnCommitListener()
			{
				@Override
				public void onCommit(int itemPosition, String dbDataString)
				{
					listView.getItem(itemPosition).getEntity().setEndTime(dbDataString);
					listView.getItem(itemPosition).isUpdate = !containsEqualsRecord(item);
					listView.notifyDataSetChanged();
					clickedItem.setEnabled(true);
					setClickable(true);
					OnClickStopper.unlock();
				}

				@Override
				public void onCanceled(int itemPosition, String dbDataString)
				{
					clickedItem.setEnabled(true);
					setClickable(true);
					OnClickStopper.unlock();
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), InputTimeSelectorDialog.class.getSimpleName());
		}
	}

	/**
	 * Validates the edited row, then saves it. Any error dialog keeps the click lock until the
	 * user closes the dialog.
	 */
	@Override
	public void onItemCheckClicked(InputSleepListView view, View itemView, SleepListItem item)
	{
		if (OnClickStopper.lock(itemView))
		{
			// Replaces the last two digits with 00, which zeroes the seconds: 22:00:37 becomes
			// 22:00:00. The range and duplicate checks below therefore work on whole minutes.
			item.entity.setStartTime(item.entity.getStartTime().replaceAll("[0-9]{2}$", "00"));
			item.entity.setEndTime(item.entity.getEndTime().replaceAll("[0-9]{2}$", "00"));

			// The whole span in seconds goes into L1, and the other stages plus awake time are
			// zeroed. A manual entry from 22:00 to 06:00 the next day stores 28800 in L1.
			item.entity.setDurationL1(getTimeDistance(item.entity));
			item.entity.setDurationL2(0L);
			item.entity.setDurationL3(0L);
			item.entity.setDurationL4(0L);
			item.entity.setAwakeDuration(0L);

			//時間範囲範囲外のチェック
			boolean isInvalidTime = false;
			boolean isTimeOver = false, isDuplicate = false;
			WorkSleepRecordEntity currentEntity;
			
			currentEntity = item.getEntity();
			
			LogUtils.d("Sleep check : start.date = " + currentEntity.getStartDate());
			LogUtils.d("Sleep check : start.time = " + currentEntity.getStartTime());
			LogUtils.d("Sleep check : end.date = " + currentEntity.getEndDate());
			LogUtils.d("Sleep check : end.time = " + currentEntity.getEndTime());

			Date startTime = DateTimeConvertHelper.makeDateObject(currentEntity.getStartDate(),
					currentEntity.getStartTime(), AppTimeZone.UTC);
			Date endTime = DateTimeConvertHelper.makeDateObject(currentEntity.getEndDate(), 
					currentEntity.getEndTime(), AppTimeZone.UTC);

			//12時間後
			Date maxTime = new Date(startTime.getTime() + 12L * 60L * 60L * 1000L);
			LogUtils.d("Sleep check : maxTime = " + maxTime.toString());

			// When both ends fall on the same UTC day, the rules depend on which half of that day
			// the start falls in.
			if (DateTimeConvertHelper.isDayMatchUTC(startTime, endTime))
			{
				// 日付が一致する
				// 設定可能範囲 0:00:00 - 11:59:59 12:00:00 - 23:59:59
				Calendar calendar = Calendar.getInstance(AppTimeZone.UTC);
				calendar.setTime(startTime);

				Date startMin1 = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 00:00:00", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				Date startMax1 = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 11:59:59", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				Date startMin2 = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 12:00:00", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				Date startMax2 = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 23:59:59", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				LogUtils.d("Sleep check : startMin1 = " + startMin1.toString());
				LogUtils.d("Sleep check : startMax1 = " + startMax1.toString());
				LogUtils.d("Sleep check : startMin2 = " + startMin2.toString());
				LogUtils.d("Sleep check : startMax2 = " + startMax2.toString());

				// 開始時間のチェック(入眠)
				if (startMin1.getTime() <= startTime.getTime() && startTime.getTime() <= startMax1.getTime())
				{
					//開始時間が終了時間より後の場合
					if (startTime.getTime() > endTime.getTime())
					{
						LogUtils.d("Sleep check : start.time > end.time");
						isInvalidTime = true;
					}

					//終了時刻が開始時間より12時間以内であるチェック
					if(endTime.getTime() > maxTime.getTime())
					{
						LogUtils.d("Sleep check : isTimeOver 1");
						isTimeOver = true;
					}
				}
				else if (startMin2.getTime() <= startTime.getTime() && startTime.getTime() <= startMax2.getTime()
						&& (startTime.getTime() > endTime.getTime() || endTime.getTime() > maxTime.getTime()))
				{
					LogUtils.d("Sleep check : end.time invalid");
					isInvalidTime = true;
				}
			}
			else {
				// 日付がまたがっている場合
				// 設定可能範囲 12:00:00 - 23:59:59 00:00:00 - 11:59:59
				Calendar calendar = Calendar.getInstance(AppTimeZone.UTC);
				calendar.setTime(startTime);

				// Overnight case: the start must fall between 12:00:00 and 23:59:59 on its own
				// day, and the end between 00:00:00 and 11:59:59 on its own day. Any miss sets
				// isTimeOver.
				Date startMin = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 12:00:00", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				Date startMax = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 23:59:59", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);

				calendar = Calendar.getInstance(AppTimeZone.UTC);
				calendar.setTime(endTime);

				Date endMin = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 00:00:00", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				Date endMax = DateTimeConvertHelper.makeDateObject(String.format("%02d-%02d-%02d 11:59:59", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)), AppTimeZone.UTC);
				
				LogUtils.d("Sleep check : startTime = " + startTime.getTime());
				LogUtils.d("Sleep check : endTime = " + endTime.getTime());

				LogUtils.d("Sleep check : startMin = " + startMin.getTime());
				LogUtils.d("Sleep check : startMax = " + startMax.getTime());
				LogUtils.d("Sleep check : endMin = " + endMin.getTime());
				LogUtils.d("Sleep check : endMax = " + endMax.getTime());
				
				if (startMin.getTime() <= startTime.getTime() && startTime.getTime() <= startMax.getTime())
				{
				}
				else
				{
					LogUtils.d("Sleep check : isTimeOver 2");
					isTimeOver = true;
				}

				if (endMin.getTime() <= endTime.getTime() && endTime.getTime() <= endMax.getTime())
				{
				}
				else
				{
					LogUtils.d("Sleep check : isTimeOver 3");
					isTimeOver = true;
				}
				
				//開始時刻が終了時間以降、または終了時刻が12時間を超えるかのチェック
				if(startTime.getTime() > endTime.getTime() || endTime.getTime() > maxTime.getTime())
				{
					LogUtils.d("Sleep check : isTimeOver 4");
					isTimeOver = true;
				}
			}

			// 重複チェック
			synchronized (sleepRecords)
			{
				// A duplicate is another record, with a different id, that has the same start and
				// end dates and the same start and end times as compared by equalsHourAndMinute.
				// The row's own stored copy is skipped.
				for (int i = 0; i < sleepRecords.size(); i++)
				{
					WorkSleepRecordEntity r = sleepRecords.get(i);
					currentEntity = item.getEntity();
					if (!r.getId().equals(currentEntity.getId())
							&& r.getStartDate().equals(currentEntity.getStartDate())
							&& equalsHourAndMinute(r.getStartTime(), currentEntity.getStartTime())
							&& r.getEndDate().equals(currentEntity.getEndDate())
							&& equalsHourAndMinute(r.getEndTime(), currentEntity.getEndTime()))
					{
						// 入眠起床時刻重複
						isDuplicate = true;
					}
				}
			}

			// Dialogs are chosen by priority: time over first, then invalid, then duplicate. Each
			// one returns early and releases the lock only from its button or cancel callback.
			if (isTimeOver)
			{
				LogUtils.d("Sleep check : isTimeOver true");
				DialogHelper.openCommonDialog(getActivity(), LocalError.INPUT_SLEEP_TIME_OVER_ERROR, new CommonDialogListener()
				{

					@Override
					public void onButtonClick(CommonDialog dialog, int which)
					{
						OnClickStopper.unlock();
					}

					@Override
					public void onCancel()
					{
						OnClickStopper.unlock();
					}

					@Override
					public void onDetailButtonClick(LocalError error)
					{
					}
				});
				return;
			}
			else if (isInvalidTime)
			{
				LogUtils.d("Sleep check : isInvaridTime true");
				DialogHelper.openCommonDialog(getActivity(), LocalError.INPUT_SLEEP_INVALID_TIME_ERROR, new CommonDialogListener()
				{

					@Override
					public void onButtonClick(CommonDialog dialog, int which)
					{
						OnClickStopper.unlock();
					}

					@Override
					public void onCancel()
					{
						OnClickStopper.unlock();
					}

					@Override
					public void onDetailButtonClick(LocalError error)
					{
					}
				});
				return;
			}
			else if (isDuplicate)
			{
				DialogHelper.openCommonDialog(getActivity(), LocalError.INPUT_SLEEP_SAME_TIME_ERROR, new CommonDialogListener()
				{
					@Override
					public void onCancel()
					{
						OnClickStopper.unlock();
					}

					@Override
					public void onButtonClick(CommonDialog dialog, int position)
					{
						OnClickStopper.unlock();
					}

					@Override
					public void onDetailButtonClick(LocalError error)
					{
					}
				});
				return;
			}
			else
			{
				// Only rows flagged as updated are sent. New rows go to connectAdd and existing
				// rows go to connectSet. An unchanged row sends nothing.
				if (item.isUpdate())
				{
					if (item.getEntity().getId().equals(NEW_ITEM_ID))
					{
						connectAdd(item.entity);
					}
					else
					{
						connectSet(item.entity);
					}
				}
			}
			setClickable(true);
		}
	}

	/**
	 * Asks for confirmation with the row position passed as the dialog's info string.
	 * onPositiveButtonClick parses the position back and looks the row up again.
	 */
	@Override
	public void onItemDeleteClicked(InputSleepListView view, View itemView, final SleepListItem item)
	{
		if (OnClickStopper.lock(itemView))
		{
			openConfirmDialog(new ConfirmDialogListener()
			{
				@Override
				public void onClose(DialogFragment dialog, int which)
				{
					setClickable(true);
					OnClickStopper.unlock();
				}

				@Override
				public void onPositiveButtonClick(String someInfomationString)
				{
					try
					{
						int pos = Integer.parseInt(someInfomationString);
						SleepListItem deleteItem = listView.getItem(pos);
						// An unsaved new row is only removed locally, and the remaining rows are
						// renumbered. A saved row goes to connectDelete and is removed from the
						// list when SLEEP_DELETE completes.
						if (deleteItem.getEntity().getId().equals(NEW_ITEM_ID))
						{
							listView.remove(deleteItem);
							listView.replaceItemPosition();
							listView.notifyDataSetChanged();
							update();
						}
						else
						{
							connectDelete(deleteItem.getEntity());
						}
					}
					catch (NumberFormatException e)
					{
						update();
					}
					catch (NullPointerException e)
					{
						update();
					}
					finally
					{
						OnClickStopper.unlock();
					}
				}
			}, item.getItemPosition());
		}
	}

	/**
	 * Shared result handler for every sleep request. Any other action is ignored after
	 * clickability is restored, so the progress dialog is left open for its owner.
	 */
	@Override
	public void onComplete(InputAction flag, LocalError error, WebResponseEntity response)
	{
		setClickable(true);
		if (flag != InputAction.SLEEP_GET_SUMMARY && flag != InputAction.SLEEP_GET && flag != InputAction.SLEEP_ADD
				&& flag != InputAction.SLEEP_SET && flag != InputAction.SLEEP_DELETE)
		{
			return;
		}
		LogUtils.d("Sleep response " + flag.toString());
		closeProgressDialog();
		if (error == LocalError.ERROR_NONE)
		{
			setFirstConnect(false);
			isTimeBaseDateClicked = false;
			LogUtils.d("sleep check null onComplete(): inputFlag = " + flag);
			switch (flag)
			{
				// The work table acts as a hand-off buffer. Its rows are read, sorted, passed
				// through createWorkSleepRecordEntity into sleepRecords, and then the table is
				// emptied so the next result starts clean. db is declared under this case but is
				// in scope for the whole switch, so each later case assigns it before use.
				case SLEEP_GET:
					Database db;
					synchronized (sleepRecords)
					{
						sleepRecords.clear();
						db = Database.open(true);
						List<WorkSleepRecordEntity> recordList = WorkSleepRecordsModel.selectAll(db);
						LogUtils.d("sleep check null record size1 = :" + recordList.size());
						Collections.sort(recordList, new SleepItemComparator());
						LogUtils.d("sleep check null record size2 = :" + recordList.size());
						for (WorkSleepRecordEntity e : recordList)
						{
							LogUtils.d("sleep check null :" + e.getStartDate() + " / " + e.getEndDate() + e.getDurationL1() + " / " + e.getEndDate() + e.getDurationL4());
							sleepRecords.add(InputSleepApp.createWorkSleepRecordEntity(e));
						}
					}
					WorkSleepRecordsModel.deleteAll(db);
					sleepGraphView.setTargetGrid(null);
					update();
					break;
				// The summaries replace sleepSummaryRecords, the summary work table is emptied,
				// and the values are written onto the graph grids.
				case SLEEP_GET_SUMMARY:
					sleepSummaryRecords.clear();
					db = Database.open(true);
					List<WorkSleepsSummaryRecordEntity> sumuryList = WorkSleepsSummaryRecordsModel
							.selectAll(db);
					for (WorkSleepsSummaryRecordEntity e : sumuryList)
					{
						sleepSummaryRecords.add(e);
					}
					WorkSleepsSummaryRecordsModel.deleteAll(db);
					setGraphEntities(sleepSummaryRecords);
					update();
					break;
				// The updated record keeps its id, so the result is matched by id against
				// buckupEntityForRetry. If it is found, the list row takes the returned entity and
				// loses its update flag, sleepRecords is replaced at that id, and the summary is
				// fetched again. The today edit date is recorded either way.
				case SLEEP_SET:
					WorkSleepRecordEntity setSucceedEntity = null;
					db = Database.open(true);
					List<WorkSleepRecordEntity> dbList = WorkSleepRecordsModel.selectAll(db);
					//アップデートしたitemは一意なはずなのでループを抜ける
					for (WorkSleepRecordEntity e : dbList)
					{
						if (buckupEntityForRetry.getId().equals(e.getId()))
						{
							setSucceedEntity = e;
							break;
						}
					}
					WorkSleepRecordsModel.deleteAll(db);

					if (setSucceedEntity != null)
					{
						//summaryとlistの表示更新
						WorkSleepRecordEntity e = null;
						for(int i = 0; i < listView.getList().size(); i++)
						{
							e = listView.getList().get(i).entity;
							if (e.getId().equals(setSucceedEntity.getId()))
							{
								listView.getList().get(i).entity = setSucceedEntity;
								listView.getList().get(i).isUpdate = false;
								break;
							}
						}
						//listにアップデートの結果を反映した後に
						//source更新とgraph更新
						synchronized (sleepRecords)
						{
							for(int i = 0; i < sleepRecords.size(); i++)
							{
								WorkSleepRecordEntity entity = sleepRecords.get(i);
								if(entity.getId().equals(setSucceedEntity.getId()))
								{
									sleepRecords.set(i, InputSleepApp.createWorkSleepRecordEntity(setSucceedEntity));
								}
							}
						}
						listView.notifyDataSetChanged();
						connectSummary();
						update();
					}
					
					updateTodaySleepEditDate();
					
					break;
				// A new record only gets its real id from the server, so the result is matched by
				// dates and hour:minute instead of id. The list row with the same times is then
				// linked to the returned entity, which carries the new id. The row is cleared and
				// appended to sleepRecords.
				case SLEEP_ADD:
					
					WorkSleepRecordEntity addSucceedEntity = null;
					db = Database.open(true);
					dbList = WorkSleepRecordsModel.selectAll(db);
					for (WorkSleepRecordEntity e : dbList)
					{
						if (buckupEntityForRetry.getStartDate().equals(e.getStartDate())
								&& equalsHourAndMinute(buckupEntityForRetry.getStartTime(), 
										e.getStartTime())
								&& buckupEntityForRetry.getEndDate().equals(e.getEndDate())
								&& equalsHourAndMinute(buckupEntityForRetry.getEndTime(), 
										e.getEndTime()))
						{
							addSucceedEntity = e;
							break;
						}
					}
					
					WorkSleepRecordsModel.deleteAll(db);
					
					if (addSucceedEntity != null)
					{
						//summaryとlistの表示更新
						synchronized (sleepRecords)
						{
							for(int i = 0; i < listView.getList().size(); i++)
							{
								WorkSleepRecordEntity e = listView.getList().get(i).entity;
								if (e.getStartDate().equals(addSucceedEntity.getStartDate())
										&& equalsHourAndMinute(e.getStartTime(),
												addSucceedEntity.getStartTime())
										&& e.getEndDate().equals(addSucceedEntity.getEndDate())
										&& equalsHourAndMinute(e.getEndTime(),
												addSucceedEntity.getEndTime()))
								{
									//add実行はリスト追加で代替されている
									//この時点で正式なIDとつないだことになる
									sleepRecords.add(InputSleepApp.createWorkSleepRecordEntity(addSucceedEntity));
									listView.getList().get(i).entity = addSucceedEntity;
									listView.getList().get(i).isUpdate = false;
									break;
								}
							}
						}
						
						listView.notifyDataSetChanged();
						connectSummary();
						update();
					}

					updateTodaySleepEditDate();
					
					break;
				// Removes every cached record with the deleted id and the first list row with that
				// id, then fetches the summary again.
				case SLEEP_DELETE:
					synchronized (sleepRecords)
					{
						for(int i = 0; i < listView.getList().size(); i++)
						{
							SleepListItem item = listView.getList().get(i);
							WorkSleepRecordEntity e = item.entity;
							if(e.getId().equals(buckupEntityForRetry.getId()))
							{
								for(int j = 0; j < sleepRecords.size(); j++)
								{
									if(e.getId().equals(sleepRecords.get(j).getId()))
									{
										sleepRecords.remove(j);
									}
								}
								
								listView.remove(item);
								break;
							}
						}
					}
					connectSummary();
					update();
					updateTodaySleepEditDate();
					break;
				default:
					break;
			}
			// Every handled success re-enables the add button.
			setAddButtonEnabled(true);
			return;
		}
		else
		{
			//エラー時には元データ取得を行わない
			update();
			if (isCloseSettle())
			{
				setAddButtonEnabled(false);
			}
			openErrorDialog(error);
			return;
		}
	}

	/**
	 * Writes summaries onto the graph. Each summary is matched to grids by the UTC day of its end
	 * date, so a night from day D-1 to day D is drawn on D's grid. value1 is L1 + L4 + awake
	 * duration. Grids with no matching summary keep whatever cleanValues left in them.
	 */
	@Override
	protected <DATE_TYPE> void setGraphEntities(List<DATE_TYPE> list)
	{
		ArrayList<InputGraphView.GridEntity> gridList = sleepGraphView.getGrids();
		sleepGraphView.cleanValues();

		for (int i = 0; i < list.size(); i++)
		{
			// Every element must be a WorkSleepsSummaryRecordEntity, or this cast throws.
			WorkSleepsSummaryRecordEntity entity = (WorkSleepsSummaryRecordEntity) list.get(i);
			Date date = DateTimeConvertHelper.getDateFromOriginalFormat(entity.getEndDate(), AppTimeZone.UTC);

			for (int j = 0; j < gridList.size(); j++)
			{
				GridEntity grid = gridList.get(j);
				if (DateTimeConvertHelper.isDayMatchUTC(grid.date, date))
				{
					grid.value1 = entity.getDurationL1() + entity.getDurationL4() + entity.getAwakeDuration();
				}
			}
		}
		sleepGraphView.invalidate();
	}

	/**
	 * Called for a new period or date. It empties the list and the record cache, resets the graph
	 * gauge, and starts both the summary and the record fetch. isTimeBaseDateClicked makes the
	 * next update() clear the target grid.
	 */
	@Override
	public void onTimeBaseDateChanged(Date start, Date end, int period, Date baseDate)
	{
		LogUtils.d("[睡眠] onTimeBaseDateChanged発生。 S:" + start + " E:" + end + " type=" + period);
		isTimeBaseDateClicked = true;
		listView.getList().clear();
		listView.removeAllViewsInLayout();
		listView.requestLayout();
		synchronized (sleepRecords)
		{
			sleepRecords.clear();
		}
		sleepGraphView.setGraphGauge(start, end, period, baseDate);
		sleepGraphView.invalidate();
		connectSummary();
		connectGet();
	}

	/**
	 * Rebuilds the list for the day the graph stopped on. A record is shown when the UTC distance
	 * between its end date and current is 0, so rows are keyed by wake-up day just like the graph.
	 */
	@Override
	public void onSlideEnd(Date current, GridEntity entity)
	{
		LogUtils.d(" *** Sleep Slide End pos*** " + current.toString() + "/" + entity.date.toString());
		LogUtils.d(" *** Sleep Slide End pos*** " + current.getTime() + "/" + entity.date.getTime());
		listView.getList().clear();
		listView.removeAllViewsInLayout();
		listView.requestLayout();
		synchronized (sleepRecords)
		{
			for (int i = 0; i < sleepRecords.size(); i++)
			{
				WorkSleepRecordEntity r = sleepRecords.get(i);
				if (DateTimeConvertHelper.getDistanceUTC(current, DateTimeConvertHelper.getDateFromOriginalFormat(
						r.getEndDate(), AppTimeZone.UTC)) == 0)
				{
					listView.add(InputSleepApp.createWorkSleepRecordEntity(r), false);
				}
			}
		}
		update();
	}

	@Override
	public void onAnimationEnd()
	{
	}

	/**
	 * Created on first use by getController(). The constructor takes the hosting activity cast to
	 * MainActivity.
	 */
	private InputSleepApp inputSleepApp = null;

	private InputSleepApp getController()
	{
		if (inputSleepApp == null)
		{
			inputSleepApp = new InputSleepApp((MainActivity) getActivity());
		}
		return inputSleepApp;
	}

	/**
	 * Requests daily summaries from the time-base start, converted to local time, over the current
	 * term type in days.
	 */
	@Override
	protected void connectSummary()
	{
		openProgressDialog();
		getController().getDailySummaryData(DateTimeConvertHelper.UTC2Local(inputTimeBaseView.getStart()),
				(long) inputTimeBaseView.getTermType());
	}

	@Override
	protected void connectGet()
	{
		// sleepRecords is cleared before the request. The callback passes the result straight to
		// onComplete, which refills the cache on SLEEP_GET.
		openProgressDialog();
		synchronized (sleepRecords)
		{
			sleepRecords.clear();
		}
		getController().getData(DateTimeConvertHelper.UTC2Local(inputTimeBaseView.getStart()),
				(long) inputTimeBaseView.getTermType(), new Callback()
				{
					@Override
					public void onReadComplete(InputAction flag, LocalError error,
							WebResponseEntity reponseEntity)
					{
						onComplete(flag, error, reponseEntity);
					}
				});
	}

	/**
	 * Any argument that is not a WorkSleepRecordEntity is ignored. Otherwise it is kept as
	 * buckupEntityForRetry so that the SLEEP_ADD result can be matched.
	 */
	@Override
	protected <DATA_TYPE> void connectAdd(DATA_TYPE addData)
	{
		if (addData instanceof WorkSleepRecordEntity)
		{
			openProgressDialog();
			buckupEntityForRetry = (WorkSleepRecordEntity) addData;
			getController().addData(buckupEntityForRetry);
		}
	}

	/**
	 * Keeps the entity as buckupEntityForRetry so that the SLEEP_SET result can be matched by id.
	 */
	@Override
	protected <DATA_TYPE> void connectSet(DATA_TYPE setData)
	{
		if (setData instanceof WorkSleepRecordEntity)
		{
			openProgressDialog();
			buckupEntityForRetry = (WorkSleepRecordEntity) setData;
			getController().setData(buckupEntityForRetry);
		}
	}

	/**
	 * Only the id is sent. The kept entity's id is what SLEEP_DELETE uses to remove rows and cache
	 * entries.
	 */
	@Override
	protected <DATA_TYPE> void connectDelete(DATA_TYPE deleteData)
	{
		if (deleteData instanceof WorkSleepRecordEntity)
		{
			openProgressDialog();
			buckupEntityForRetry = (WorkSleepRecordEntity) deleteData;
			getController().deleteData(buckupEntityForRetry.getId());
		}
	}

	/**
	 * Counts the list rows whose isUpdate() is true. Zero means nothing is waiting to be saved.
	 */
	@Override
	protected int getUpdateCount()
	{
		int result = 0;
		for (int position = 0; position < listView.getList().size(); position++)
		{
			result += listView.getList().get(position).isUpdate() ? 1 : 0;
		}
		return result;
	}

	/**
	 * Seconds from start to end, both parsed in UTC and each truncated to whole seconds before
	 * subtracting. A start at 23:30 with an end at 07:15 the next day gives 27900. An end before
	 * the start gives a negative value.
	 */
	private long getTimeDistance(WorkSleepRecordEntity entity)
	{
		Date startTime = DateTimeConvertHelper.makeDateObject(entity.getStartDate(), entity.getStartTime(),
				AppTimeZone.UTC);
		Date endTime = DateTimeConvertHelper.makeDateObject(entity.getEndDate(), entity.getEndTime(),
				AppTimeZone.UTC);

		Calendar start = DateTimeConvertHelper.getCalendar(startTime, AppTimeZone.UTC);
		Calendar end = DateTimeConvertHelper.getCalendar(endTime, AppTimeZone.UTC);
		return (end.getTimeInMillis() / 1000) - (start.getTimeInMillis() / 1000);
	}

	@Override
	public void onListViewAnimationEnd()
	{
		update();
	}
	
	/**
	 * True only when the cache holds a record with the same id, start and end dates, and start and
	 * end times as compared by equalsHourAndMinute. Any edit that differs from the loaded copy
	 * returns false and marks the row as updated.
	 */
	final boolean containsEqualsRecord(SleepListItem item)
	{
		synchronized (sleepRecords)
		{
			for (WorkSleepRecordEntity s : sleepRecords)
			{
				if (s.getId().equals(item.getEntity().getId())
						&& s.getStartDate().equals(item.getEntity().getStartDate())
						&& equalsHourAndMinute(s.getStartTime(), item.getEntity().getStartTime())
						&& s.getEndDate().equals(item.getEntity().getEndDate())
						&& equalsHourAndMinute(s.getEndTime(), item.getEntity().getEndTime()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stores today's date under today_sleep_edit_date only when the graph's current day, formatted
	 * as a UTC date string, equals the time base's today. Edits to other days leave the stored
	 * value unchanged.
	 */
	private void updateTodaySleepEditDate()
	{
		String currentEditDate = DateTimeConvertHelper.getDbDateString(sleepGraphView.getCurrentDate(),  AppTimeZone.UTC);
		
		String todaySleepEditDate = DateTimeConvertHelper.getDbDateString(inputTimeBaseView.getToday(),  AppTimeZone.UTC);
		if(currentEditDate != null && todaySleepEditDate != null	&& currentEditDate.equals(todaySleepEditDate))
		{
			//ストレージに睡眠の修正日を保存
			PermanentPreferencesUtils.setString("today_sleep_edit_date", todaySleepEditDate);
		}
	}
}
