/*
 * Shows and edits daily weight and body-fat records over a week or month range, with a graph, a
 * list of rows for one day and an add button. A change of range on the time base clears the list
 * and cached records and asks the server for a summary through InputWeightApp. onComplete is the
 * single handler for summary, add, set and delete results. It reads the work tables that the
 * response left in SQLite, then empties them, rebuilds weightRecords and the graph grids, and
 * calls update() to redraw and to decide whether the add button shows. Sliding the graph fills the
 * list with that day's records. Row edits go through weight and fat dialogs and are sent with the
 * check button. Deletes are confirmed first and then either done only in the list or sent to the
 * server. buckupEntityForRetry keeps the last entity sent so that its response can be matched to
 * list rows by date string. OnClickStopper locks guard against repeated taps while a dialog or
 * request is pending.
 */
package com.epson.pulsenseview.view.input;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.input.InputWeightApp;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.input.WeightInputGraphCoordinatesEntity;
import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.TimeStyleType;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.helper.WeightHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEstimationGraphCoordinateRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkWeightInputRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.dialog.ConfirmDialog;
import com.epson.pulsenseview.view.dialog.FatDialog;
import com.epson.pulsenseview.view.dialog.InputTimeSelectorDialog;
import com.epson.pulsenseview.view.dialog.WeightDialog;
import com.epson.pulsenseview.view.setting.IView;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The fragment is itself the click, list-item, graph, time-base and data listener for the views it
 * wires, so user events and server results all come back to methods of this one object and share
 * its fields.
 */
public class WeightFragment extends AbstractBaseFragment implements View.OnClickListener, IInputDataListener,
IInputGraphListener, IListViewAnimationEndListener, InputTimeBaseView.OnTimeBaseDateListener,
InputWeightListView.InputWeightItemListener, IView {

	/**
	 *  Max record rows.
	 */
	public static final int MAX_ROWS = 1;

	/**
	 * Term column for period selector.
	 * Corresponding to week and month.
	 */
	private final static int [] RES_PERIOD_COLUMNS = new int[] {
		R.string.label_period_week,
		R.string.label_period_month
	};

	/**
	 *  Weight Data array
	 */
	ArrayList<WeightInputRecordEntity> weightRecords;

	/**
	 * Set by connectAdd, connectSet and connectDelete just before the request; onComplete compares
	 * its date string with database and list rows to find which record the response belongs to, so
	 * it must hold the entity of the request whose reply is being handled.
	 */
	private WeightInputRecordEntity buckupEntityForRetry;

	/**
	 * Period selector
	 */
	private PeriodSelectorView periodSelector;
	/**
	 * Bound to the inflated root view in onCreateView; every view lookup in this class goes
	 * through it.
	 */
	private AQuery aQuery;

	/**
	 *  Graph parameter
	 */
	InputGraphView weightGraphView;

	/**
	 * Built only by a summary response that carries the expected coordinate rows and reset to null
	 * by each summary; while null, setGraphEntities leaves the grid coordinates untouched.
	 */
	private CoodinateCalculator coodinateCalculator = null;

	/**
	 *  ListView
	 */
	InputWeightListView listView;

	/**
	 *  Add button
	 */
	private ImageView imageViewAddButton;

	/*
	 *  reset the graph target after the next summary (flg = true)
	 */
	private boolean isTargetChanged = true;
	/*
	 *  select action flg
	 */
	private boolean isTimeBaseDateClicked = false;

	/**
	 * Create application instance of input weight.
	 */
	private InputWeightApp inputWeightApp;

	/**
	 * weightRecords is allocated here, before onCreateView, because onCreateView ends by calling
	 * onTimeBaseDateChanged, which clears it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;

		// Allocate the weight data array.
		weightRecords = new ArrayList<WeightInputRecordEntity>() ;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Turns clicks back on in case onItemDeleteClicked turned them off and its dialog never
		// reached onClose.
		setClickable(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Views are wired in a fixed order: the period selector and time base first, because the graph
	 * gauge reads its range from inputTimeBaseView; then the graph, add button and list; and last
	 * the first data load, which clears the list and so needs listView to exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// View
		View rootView = null;

		try {

			// ----------------- View side

			//  Inflate the layout
			rootView = inflater.inflate(
					R.layout.fragment_input_weight_layout, container, false);

			// get context
			FragmentActivity activity = getActivity();

			aQuery = new AQuery(activity, rootView);

			// Create a period selector(week/month).
			int selectedPeriod = 0;
			// The stored term type picks the selector column: 31 selects index 1 (month), and any
			// other value, for example 7, keeps index 0 (week).
			switch (getStartTermType()) {
			case 31:
				selectedPeriod = 1;
				break;

			default:
				break;
			}

			this.periodSelector = (PeriodSelectorView) aQuery.id(R.id.period_selector).getView();
			this.periodSelector.initialise(RES_PERIOD_COLUMNS, selectedPeriod, new PeriodSelectorView.IPeriodSelectorClickListener() {
				@Override
				public void onClick(int termHelperModeIndex) {
					// The selector index is shifted by one before conversion, so tapping week
					// (index 0) converts 1 and month (index 1) converts 2; the time base then
					// reports the new range through onTimeBaseDateChanged.
					inputTimeBaseView.changeRange(
							convertIndexToTermHelperMode(termHelperModeIndex + 1));
				}
			});

			// Layout(date base).
			initTimeBaseView(aQuery, 7);

			//  Graph
			weightGraphView = (InputGraphView) aQuery.id(R.id.InputFragment_weightInputGraphView)
					.getView();

	        weightGraphView.setBaseFragment(this);
	        weightGraphView.setAppeearance(1, getResources().getColor(R.color.main_style_color));
	        // The graph starts with the same start, end and term type as the time base and with no
	        // target date.
	        weightGraphView.setGraphGauge(inputTimeBaseView.getStart(),
	        		inputTimeBaseView.getEnd() , inputTimeBaseView.getTermType(), null);
			weightGraphView.setUnitType(EnvironmentPreferenceHelper.getUnitSystem());
			weightGraphView.setListener(this);
			//  List
			imageViewAddButton = (ImageView) aQuery.id(R.id.imageViewDataListAddButton)
					.getView();

			imageViewAddButton.setOnClickListener(this);

			// add list.
			listView = (InputWeightListView) aQuery.id(R.id.listViewDataList).getView();
			listView.setInputWeightItemListener(this);

			// Set animation completion listener.
			listView.setListViewAnimationEndListener(this);

			// Set the time of chart.
			boolean is24 = (EnvironmentPreferenceHelper.getTimeStyle() == TimeStyleType.TIME_STYLE_24);
			// The list shows times in 24-hour form only when the time style preference is
			// TIME_STYLE_24.
			listView.setMilitaryTime(is24);


			// ----------------- Model side

			// List must be empty at this time
			onTimeBaseDateChanged(inputTimeBaseView.getStart(),
					inputTimeBaseView.getEnd() , inputTimeBaseView.getTermType(),
					null);

			// Fragment model retention
			setRetainInstance(false);

		}
		catch (InflateException e) {
			e.printStackTrace();
		}

		// In debug builds only, tapping the dump text logs each grid's UTC date, epoch
		// milliseconds and value1, followed by the date of each cached record.
		if (Global.isDebug()) {
			TextView debugDumpText = (TextView) rootView.findViewById(R.id.debugDumpText) ;
			debugDumpText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("DUMP -------------------------------- weightGraphView");
					for (InputGraphView.GridEntity grid : weightGraphView.getGrids()) {
						LogUtils.d("DUMP "
								+ DateTimeConvertHelper.getDbDateTimeString(grid.date, AppTimeZone.UTC)
								+ " @ " + grid.date.getTime()
								+ " v1 = " + grid.value1
								);
					}
					LogUtils.d("DUMP -------------------------------- weightRecords");
					for (WeightInputRecordEntity entity : weightRecords) {
						LogUtils.d("DUMP " + entity.getDate());
					}
				}
			});
		}

		return rootView ;
	}

	/**
	 * Called after data, list or range changes. The graph target is cleared once after a time base
	 * change. The add button is then shown or hidden, and the list and graph are redrawn. When the
	 * graph has no current date, the button keeps its present visibility.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void update() {

		if (isTimeBaseDateClicked) {
			isTimeBaseDateClicked = false;

			weightGraphView.setTargetGrid(null);
		}

		// date get.
		Date targetDate = weightGraphView.getCurrentDate();
		Date minDate = inputTimeBaseView.getMinDay();
		Date maxDate = inputTimeBaseView.getMaxDay();

		// Show the add button only while the current date lies within the displayed range.
		if (targetDate != null) {

			// The upper bound stretches maxDay to the last millisecond of that day. For example, a
			// maxDay of 00:00 gives a limit of 86,399,999 ms later, 23:59:59.999, so any time on
			// the last day still counts as in range; inside the range the button is still hidden
			// while the list is full.
			if (targetDate.getTime() >= minDate.getTime()
					&& targetDate.getTime() <= maxDate.getTime() + 86400000L - 1) {
				imageViewAddButton.setVisibility(
						listView.isFullItems() ? View.INVISIBLE : View.VISIBLE);
			}else {
				imageViewAddButton.setVisibility(View.INVISIBLE);
			}
		}

		// list view update (row read data).
		listView.notifyDataSetChanged();

		// Graph screen redrawing.
		weightGraphView.invalidate();
	}

	// Time line setting
	@Override
	protected void initTimeBaseView(AQuery aq, int calendarViewMode) {
		inputTimeBaseView = (InputTimeBaseView) aq.id(R.id.InputFragment_TimeLine).getView();
        // The first-display flag from the base fragment is passed on to the time base before its
        // date is set.
        inputTimeBaseView.setIsFirst(this.getIsFiast());
		// The time base starts at the target date, formatted as a database date string in UTC.
		inputTimeBaseView.setDate(DateTimeConvertHelper.getDbDateString(getTargetDateUTC(),
				TimeZone.getTimeZone("UTC")), calendarViewMode);
		int mode = getStartTermType();
		// Only two ranges are used: a stored term type of 31 stays 31, and anything else, such as
		// 0 or 14, becomes 7.
		switch (mode) {
		case 31:
			mode = 31;
			break;
		default:
			mode = 7;
			break;
		}

			// The listener is set only after the range change, so this initial change is not
			// reported through onTimeBaseDateChanged; onCreateView triggers the first load itself.
			this.inputTimeBaseView.changeRange(mode);

		//  Set the date to the time base.
		inputTimeBaseView.setListener(this);
}


	/*****************************************************************
	 * Events
	 */
	@Override
	public void onClick(View view) {

		// A new row gets NEW_ITEM_ID for both ids, which later makes onItemCheckClicked send an
		// add instead of a set. Its date is the graph's current date in UTC, and its weight and
		// fat default to the stored current values.
		if (view.getId() == R.id.imageViewDataListAddButton) {

			// Check the clicks.
			if (!OnClickStopper.lock(view)) {
				return;
			}

			try {

				WeightInputRecordEntity entity = new WeightInputRecordEntity();
				entity.setWeightId(NEW_ITEM_ID);
				entity.setFatId(NEW_ITEM_ID);
				entity.setDate(DateTimeConvertHelper.getDbDateString(
						weightGraphView.getCurrentDate(), AppTimeZone.UTC));
				entity.setWeight(PreferencesUtils.getString("current_weight"));
				entity.setFat(PreferencesUtils.getString("current_fat"));

				// Insert a new entry.
				this.listView.add(entity, true);

				// Notifies a change to display/hide.
				update();

			} catch (NullPointerException e) {
				// Ignore if not the click listener is null.
			} finally {
				// Clear a lock.
				OnClickStopper.unlock();
			}
		}
	}

	/**
	 * Created lazily on first use from the hosting activity, which must be a MainActivity or the
	 * cast throws; later calls reuse the same instance.
	 */
	private InputWeightApp getController() {
		if (inputWeightApp == null) {
			MainActivity activity = (MainActivity) getActivity();
			inputWeightApp = new InputWeightApp(activity);
		}
		return inputWeightApp;
	}

	private void setAddButtonEnabled(boolean enabled) {
		imageViewAddButton.setEnabled(enabled);
		// A disabled button is drawn at half opacity, an enabled one at full.
		imageViewAddButton.setAlpha((float) (enabled ? 1.0 : 0.5)); // color : 50% transparent
	}

	/**
	 *  server connect
	 */
	protected void connectSummary() {
		// waiting start
		openProgressDialog();

		// connect
		getController().getEstimationGraph(DateTimeConvertHelper.UTC2Local(this.inputTimeBaseView.getStart()),
				(long) this.inputTimeBaseView.getTermType(), new InputWeightApp.Callback() {
					// The summary is requested from the time base start, converted from UTC to
					// local time, for a length equal to the term type; the callback passes the
					// result straight to onComplete, which ignores non-weight actions.
					@Override
					public void onReadComplete(InputAction list, LocalError e, WebResponseEntity data) {
						onComplete(list, e, data);
					}
				});
	}

    protected void connectGet() {
    }


	/**
	 * Unlike connectSummary, no callback is passed here, and the progress dialog opened here is
	 * closed only when onComplete receives a weight action.
	 */
	protected void connectGetNewData() {
		// waiting start
		openProgressDialog();

		// connect
		getController().getNewData();
	}

    /**
     *  server connect
     */
    protected <T> void connectAdd(T data) {
        // Non-entity arguments return before the progress dialog opens, so no dialog is left
        // waiting.
        if (!(data instanceof WeightInputRecordEntity)) {
            return;
        }
        WeightInputRecordEntity regEntity = (WeightInputRecordEntity)data;

	// waiting start
	openProgressDialog();

	// Stored before the request so onComplete can match the added row by date.
	buckupEntityForRetry = regEntity;

	// string fat null set if new add
	if (regEntity.getFatId() == null || regEntity.getFatId().equals(NEW_ITEM_ID)) {
		// For a row that has no stored fat record yet, the fat id held in InputWeightApp is
		// cleared before the add.
		InputWeightApp.setStringFatId(null);
	}

	// A weight is sent only when the row has a weight id and a fat value only when it has a fat
	// id, so a stored row with a null id for one value sends null for that value; the date goes
	// from UTC to local time.
	getController().addData(
			DateTimeConvertHelper.UTC2Local(regEntity.getDateDate()),
			regEntity.getWeightId() == null ? null : regEntity.getWeight(),
			regEntity.getFatId() == null ? null : regEntity.getFat());
    }

    /**
     *  server connect
     */
    protected <T> void connectSet(T data) {
        if (!(data instanceof WeightInputRecordEntity)) {
            return;
        }
        WeightInputRecordEntity workInputRecordEntity = (WeightInputRecordEntity)data;
	// waiting start
	openProgressDialog();
	// Remembered so the set response can be matched to its list row and cached record by date.
	buckupEntityForRetry = workInputRecordEntity;
		// Both ids are sent together with the local date and both values, even when one id is
		// null.
		getController().setData(workInputRecordEntity.getWeightId(),
				workInputRecordEntity.getFatId(),
	        DateTimeConvertHelper.UTC2Local(workInputRecordEntity.getDateDate()),
	        workInputRecordEntity.getWeight(),
	        workInputRecordEntity.getFat());
		}

    /**
     *  server connect
     */
    protected <T> void connectDelete(T data) {
        if (!(data instanceof WeightInputRecordEntity)) {
            return;
        }
        WeightInputRecordEntity workInputRecordEntity = (WeightInputRecordEntity)data;

	    // waiting start
	    openProgressDialog();
	    // Remembered so the delete response can find the row and cached record with the same date.
	    buckupEntityForRetry = workInputRecordEntity;
 	    getController().deleteData(workInputRecordEntity.getWeightId(), workInputRecordEntity.getFatId());
    }

    /**
     * Each record is matched to every grid on the same UTC day, which costs records × grids steps.
     * Elements must be WeightInputRecordEntity or the cast throws ClassCastException. A missing
     * weight or fat is written as -1. When a coordinate calculator exists, each grid then gets its
     * coordinate from its own date.
     */
    @Override
    protected <T> void setGraphEntities(List<T> entities) {
        ArrayList<InputGraphView.GridEntity> weightGrids = weightGraphView.getGrids();

        weightGraphView.cleanValues();

        for(int i=0; i<entities.size(); i++)
        {
            WeightInputRecordEntity entity = (WeightInputRecordEntity)entities.get(i);
            Date date = entity.getDateDate();
            for (int k=0; k<weightGrids.size(); k++)
            {
                InputGraphView.GridEntity weightGrid = weightGrids.get(k);
                if (DateTimeConvertHelper.isDayMatchUTC(weightGrid.date, date))
                {
                    if(entity.getWeight() != null) {
                        weightGrid.weight = entity.getWeightFloat();
                    }
                    else {
                        // -1 marks a day with no weight value, so a grid that matched a record
                        // still carries a value.
                        weightGrid.weight = -1;
                    }

                    if(entity.getFat() != null) {
                        weightGrid.fat = entity.getFatFloat();
                    }
                    else {
                        weightGrid.fat = -1;
                    }
                }
            }
        }

        // Coordinates are filled only after a summary has built the calculator; otherwise the grid
        // coordinates keep whatever they held.
        if (coodinateCalculator != null) {
        for (int c = 0; c < weightGrids.size(); c++) {
            weightGrids.get(c).coodinate = coodinateCalculator
                    .getValue(weightGrids.get(c).date);
        }
    }

        weightGraphView.invalidate();
	}

	/**
	 * @return Number of updated data.
	 */
	@Override
	protected int getUpdateCount() {
		int cnt = 0;
		for(int i=0; i<listView.getList().size(); i++) {
			cnt += (listView.getList().get(i).isUpdate() ? 1 : 0);
		}
		return cnt;
	}

	@Override
	public void onItemWeightClicked(InputWeightListView inputWeightListView, final View itemView, final WeightListItem item) {

		// Check the clicks.
		if (!OnClickStopper.lock(itemView)) {
			return;
		}

		// button disable
		itemView.setEnabled(false);

		// Logs the row's weight in kilograms as the dialog opens.
		LogUtils.d("weight check : onItemWeightClicked weight = " + WeightHelper.getWeightKg(item.getEntity()));

		// Check the unit system.
		UnitSystemType unitSystem = EnvironmentPreferenceHelper.getUnitSystem();

		// Weight
		float weight = WeightHelper.getWeightKg(item.getEntity());
		// In metric mode, the kilogram value is rounded to one decimal through a string. For
		// example, 72.46 formats as " 72.5" and parses back as 72.5, since parseFloat ignores the
		// leading space. In imperial mode the unrounded kilogram value is passed.
		if (unitSystem.equals(UnitSystemType.METRIC_SYSTEM)) {
			// In the case of metric, insert a decimal point.
			weight = Float.parseFloat(
					String.format(Locale.US, "%5.1f", weight));
		}

		WeightDialog dialog = WeightDialog.newInstance(item.getItemPosition(), weight);
		// The click lock and the disabled row stay in place until the dialog commits or cancels,
		// so one row cannot open two dialogs.
		dialog.setListener(new WeightDialog.OnCommitListener() {
			@Override
			public void onCommit(int itemID, float v) {
				WeightListItem listItem = listView.getItem(itemID);
				// The row is flagged for sending only when no cached record has the same ids,
				// weight at one decimal and fat; typing back the stored value clears the flag.
				listItem.getEntity().setWeightFloat(v);
				// To ensure that the same data does not exist if more than two identical times
				// executed weight_set function after that, set and update flag.
				listView.getItem(itemID).isUpdate = !containsEqualsRecord(item);

				// View show row
				listView.notifyDataSetChanged();

				// button enable
				itemView.setEnabled(true);

				// Clear a lock.
				OnClickStopper.unlock();
			}

			@Override
			public void onCanceled(int itemID, float v) {

				// button enable
				itemView.setEnabled(true);

				// Clear a lock.
				OnClickStopper.unlock();
			}
		});
		// Both value dialogs are shown under the time selector dialog's class name as their tag.
		dialog.show(getActivity().getSupportFragmentManager(), InputTimeSelectorDialog.class.getSimpleName());
    }

	@Override
	public void onItemFatClicked(InputWeightListView inputWeightListView, final View itemView, final WeightListItem item) {

		// Check the clicks.
		if (!OnClickStopper.lock(itemView)) {
			return;
		}

		// button disable
		itemView.setEnabled(false);

		// A row with no fat opens the dialog with -1.0.
		FatDialog dialog = FatDialog.newInstance(item.getItemPosition(),
				item.getEntity().getFat() != null ? item.getEntity().getFatFloat() : -1.0f);

		LogUtils.d("send" + "   index=" + item.getItemPosition() + " value=" + item.getEntity().getFatFloat());
		dialog.setListener(new FatDialog.OnCommitListener() {
			@Override
			public void onCommit(int itemID, float v) {
				LogUtils.d("return" + " index=" + itemID + " value=" + v);
				WeightListItem listItem = listView.getItem(itemID);
				// A committed value of 0 clears the fat to null, and any other value is stored;
				// the row is then flagged as in the weight dialog.
				if (v != 0) {
					listItem.getEntity().setFatFloat(v);
				}else {
					listItem.getEntity().setFat(null);
				}
				// To ensure that the same data does not exist if more than two identical times
				// executed weight_set function after that, set and update flag.
				listView.getItem(itemID).isUpdate = !containsEqualsRecord(item);

				// View show row
				listView.notifyDataSetChanged();

				// button enable
				itemView.setEnabled(true);

				// Clear a lock.
				OnClickStopper.unlock();
			}

			@Override
			public void onCanceled(int itemID, float v) {

				LogUtils.d("cancel" + " index=" + itemID + " value=" + v);

				// button enable
				itemView.setEnabled(true);

				// Clear a lock.
				OnClickStopper.unlock();
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), InputTimeSelectorDialog.class.getSimpleName());
	}

	@Override
	public void onItemCheckClicked(InputWeightListView listView,
			View itemView, WeightListItem item) {

		// Check the clicks.
		if (!OnClickStopper.lock(itemView)) {
			return;
		}

		// Only rows flagged as edited are sent. A row in which either id is NEW_ITEM_ID is added,
		// even if the other id is stored, and any other row is set; unflagged rows send nothing.
		if (item.isUpdate()) { // item not change return
			// a new entry is added, an existing one is set.
			if ((item.getEntity().getWeightId()!= null && item.getEntity().getWeightId().equals(NEW_ITEM_ID))
					|| (item.getEntity().getFatId() != null && item.getEntity().getFatId().equals(NEW_ITEM_ID))) {
				connectAdd(item.entity);
			}else {
				this.connectSet(item.entity);
			}
		}
	}


	/**
	 * Deleting is guarded twice: by the click lock and by the fragment's clickable flag, which
	 * stays off until the confirm dialog closes. The row position travels to the dialog and comes
	 * back as a string index.
	 */
	@Override
	public void onItemDeleteClicked(InputWeightListView inputWeightListView, final View itemView, final WeightListItem item) {

		// Check the clicks.
		if (!OnClickStopper.lock(itemView)) {
			return;
		}

		if (!isClickable()) {
			return;
		}

		// Turn off the click.
		setClickable(false);

		// Show confirmation dialog.
		openConfirmDialog(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onPositiveButtonClick(String index) {
				try
				{
					// A non-numeric index or a missing row only refreshes the view through the
					// catch blocks below.
					int i = Integer.parseInt(index);
					WeightListItem item = listView.getItem(i);
					// A new row with no weight is removed from the list without a server call. A
					// stored row whose weight and fat are both null is deleted on the server. A
					// row whose two ids are both NEW_ITEM_ID is also removed only locally.
					// Anything else is deleted on the server. A stored row with only a weight or
					// only a fat has a null id for the other value.
					if (NEW_ITEM_ID.equals(item.getEntity().getWeightId()) && item.getEntity().getWeight() == null) {

						// delete data row
						listView.remove(item);

						// item position up
						listView.replaceItemPosition();

						// chart accept
						listView.notifyDataSetChanged();

						// Notifies a change to display/hide of add(+) button.
						update();
					}else
						if (item.getEntity().getWeight() == null && item.getEntity().getFat() == null) {
						// server accept
						connectDelete(item.getEntity());
					}else {
						if (NEW_ITEM_ID.equals(item.getEntity().getWeightId()) &&
							NEW_ITEM_ID.equals(item.getEntity().getFatId())) {
							// delete data row
							listView.remove(item);

							// item position up
							listView.replaceItemPosition();

							// chart accept
							listView.notifyDataSetChanged();

							// Notifies a change to display/hide of add(+) button.
							update();
						}else {
							// server accept
							connectDelete(item.getEntity());
						}
					}
				}
				catch (NumberFormatException ne) {
					// Notifies a change to display/hide of add(+) button.
					update();
				}
				catch (NullPointerException ne) {
					// Notifies a change to display/hide of add(+) button.
					update();
				}
			}

			// Closing the dialog, by either button, restores clicks and releases the lock taken in
			// onItemDeleteClicked.
			@Override
			public void onClose(DialogFragment dialog, int which) {
				// Turn on the click.
				setClickable(true);

				// Clear a lock.
				OnClickStopper.unlock();
			}
		},
		item.getItemPosition());
	}

	/**
	 * Results for other actions return before the progress dialog is touched. For weight actions,
	 * the dialog closes and the coordinate flag is reset before anything else. On error, the view
	 * is refreshed and an error dialog is shown.
	 */
	@Override
	public void onComplete(InputAction list, LocalError e, WebResponseEntity data) {
		// returned  waiting kill
		if (!(list == InputAction.WEIGHT_GET_SUMMARY ||
                list == InputAction.WEIGHT_GET_NEW ||
				list == InputAction.WEIGHT_ADD ||
				list == InputAction.WEIGHT_SET ||
				list == InputAction.WEIGHT_DELETE)) {
			return;
		}
        LogUtils.d("Weight response " + list.toString());

		closeProgressDialog();

		// coordinate initialize
        weightGraphView.hasCooinate = false;

		if (e == LocalError.ERROR_NONE) { // normal

			// A success clears the first-connect state and the pending time base flag, so update()
			// will not clear the graph target for this result.
			setFirstConnect(false);
			isTimeBaseDateClicked = false;

			switch (list) {
            case WEIGHT_GET_SUMMARY :
                LogUtils.d("onComplete WEIGHT SUMMARY.GET");
                {
                // The summary response is read from three work tables: records, graph coordinates
                // and goal. All three are emptied straight after the read, so a later response
                // never sees stale rows.
                Database db = Database.open(true);
                // change summary, add, set success
                List<WeightInputRecordEntity> dbList = WorkWeightInputRecordsModel.selectAll(db);
                List<WeightInputGraphCoordinatesEntity> dbCoodinates = WorkEstimationGraphCoordinateRecordsModel
                    .selectAll(db);
                List<WorkGoalRecordEntity> dbGoal = WorkGoalRecordModel.selectAll(db);
                // Goals come from the first goal row only; a null weight or fat leaves the graph's
                // current goal for that value unchanged.
                if (dbGoal.size() > 0) {
                    if (dbGoal.get(0).getWeight() != null) {
                        weightGraphView.setGoalWeight(
                            Float.parseFloat(dbGoal.get(0).getWeight()));
                    }
                    if (dbGoal.get(0).getFat() != null) {
                        weightGraphView.setGoalFat(
                            Float.parseFloat(dbGoal.get(0).getFat()));
                    }
                }

                // set DB clean
                WorkWeightInputRecordsModel.deleteAll(db);
                WorkEstimationGraphCoordinateRecordsModel.deleteAll(db);
                WorkGoalRecordModel.deleteAll(db);
                WeightInputGraphCoordinatesEntity	e3 = null;
                WeightInputGraphCoordinatesEntity	e4 = null;
                coodinateCalculator = null;
                // The calculator needs exactly four coordinate rows, of which it uses only those
                // with ids 3 and 4. For example, ids 1, 2, 3 and 4 give e3 and e4, while three
                // rows, or four rows without id 4, leave it null and the coordinate flag false.
                if (dbCoodinates.size() == 4)
                {
                    for (int i1 = 0; i1 < dbCoodinates.size(); i1++) {
                        if (dbCoodinates.get(i1) != null &&
                            dbCoodinates.get(i1).getCoordinatesId() != null) {
                            if (dbCoodinates.get(i1).getCoordinatesId().longValue() == 3) {
                                e3 = dbCoodinates.get(i1);
                            }
                            if (dbCoodinates.get(i1).getCoordinatesId().longValue() == 4) {
                                e4 = dbCoodinates.get(i1);
                            }
                        }
                    }
                    if (e3 != null && e4 != null)
                    {
                        coodinateCalculator = new CoodinateCalculator();
                        coodinateCalculator
                            .setC3Date(DateTimeConvertHelper
                                       .getDateFromOriginalFormat(e3.getDate(), AppTimeZone.UTC));
                        coodinateCalculator.setC3Weight(e3.getWeight());
                        coodinateCalculator
                            .setC4Date(DateTimeConvertHelper
                                       .getDateFromOriginalFormat(e4.getDate(), AppTimeZone.UTC));
                        coodinateCalculator.setC4Weight(e4.getWeight());
                        weightGraphView.hasCooinate = true;
                    }
                }
                // The list's coordinate day is the date the calculator gives for the goal weight,
                // and null when there is no goal weight or no calculator.
                if (!dbGoal.isEmpty()
                    && dbGoal.get(0).getWeight() != null && coodinateCalculator != null) {
                    float weight = Float
                        .parseFloat(dbGoal.get(0).getWeight());
                    listView.setDayOfCoodinate(coodinateCalculator.getDate(weight));
                } else {
                    listView.setDayOfCoodinate(null);
                }
                // The cache is rebuilt from the database rows through
                // createWorkWeightInputRecordEntity, then pushed to the graph.
                weightRecords.clear();

                for (WeightInputRecordEntity record : dbList) {
                    weightRecords.add(InputWeightApp
                                      .createWorkWeightInputRecordEntity(record));
                }
                setGraphEntities(weightRecords);
                // An add or set sets isTargetChanged to false before its follow-up summary, so
                // that summary keeps the graph target; the flag is then set back to true, so later
                // summaries clear the target again.
                if (isTargetChanged) {
                    weightGraphView.setTargetGrid(null);
                }
                isTargetChanged = true;
                update();
                break;
                }
			// The added row is found in the work table by the date string of the entity that was
			// sent, and the table is emptied afterwards. Only when a row is found is the list row
			// replaced and unflagged, and a new summary and new data requested. If nothing
			// matches, the list is not refreshed.
			case WEIGHT_ADD:
                LogUtils.d("onComplete WEIGHT.ADD");
				// add success
				// add data write db(read row by add data)
                // set DB clean
                {
                WeightInputRecordEntity db = null;
                Database conn = Database.open(true);
                List<WeightInputRecordEntity> dbList = WorkWeightInputRecordsModel.selectAll(conn);
                // Without a break, the last row with a matching date wins; the set branch below
                // takes the first.
                for (WeightInputRecordEntity record : dbList) {
                    // UTC
                    if (buckupEntityForRetry.getDate().equals(record.getDate()))
                    {
                        db = record;
                    }
                }
                {
                    WorkWeightInputRecordsModel.deleteAll(conn);
                }
                if (db != null) {

                    // add data view list data update
                    // (list data compare row and update)
                    for(int i=0; i<listView.getList().size(); i++){
                        if (listView.getList().get(i).entity.getDate().equals(db.getDate())) {
                            // list data update (databace data)
                            listView.getList().get(i).entity = db;
                            listView.getList().get(i).isUpdate = false;
				// The graph is redrawn from the cache as it stands; the summary requested below
				// rebuilds the cache from the server.
				setGraphEntities(weightRecords);
                            listView.notifyDataSetChanged();
                            // Notifies a change to display/hide of add button.
                            update();
                            break;
                        }
                    }
                    isTargetChanged = false;
                    // Both requests open the progress dialog, and each reply closes it in
                    // onComplete.
                    connectSummary();
					connectGetNewData();
                }
                break;
                }
			// Like the add branch, but the cached record equal to the row's old entity is also
			// replaced, and the list row and cache get separate entity objects built from the same
			// database row.
			case WEIGHT_SET:
                LogUtils.d("onComplete WEIGHT.SET");
				// set success
				// change list data read database

                // set DB clean
                {
                WeightInputRecordEntity db = null;
                Database conn = Database.open(true);
                List<WeightInputRecordEntity> dbList = WorkWeightInputRecordsModel.selectAll(conn);
                for (WeightInputRecordEntity record : dbList) {
                    LogUtils.d(LogUtils.m() + ":" + record.getDate() + ":" + record.getWeight());
                    if (buckupEntityForRetry.getDate().equals(record.getDate()))
                    {
                        db = record;
                        break;
                    }
                }
                {
                    WorkWeightInputRecordsModel.deleteAll(conn);
                }
                if (db != null)	{
                    // add data view list data update
                    // (list data compare row and update)
                    for(int i=0; i<listView.getList().size(); i++){
                        WeightInputRecordEntity entity = listView.getList().get(i).entity;
                        if (entity.getDate().equals(db.getDate())) {
                            LogUtils.d("-- SET RESPONCE --");
                            for (int t = 0; t < weightRecords.size(); t++) {
                                if (weightRecords.get(t).equals(entity)) {
                                    weightRecords.set(t,
                                                      InputWeightApp.createWorkWeightInputRecordEntity(db));
                                    break;
                                }
                            }
                            // list data update (databace data)
                            listView.getList().get(i).entity = db;
                            listView.getList().get(i).isUpdate = false;
                            break;
                        }
                    }
                    listView.notifyDataSetChanged();
                    isTargetChanged = false;
                    connectSummary();
					connectGetNewData();
                }
                break;
                }
			// Deletes are matched only in memory. The first list row with the sent entity's date,
			// and the first cached record with that date, are removed. Then the graph and view are
			// redrawn and new data is requested, but no summary.
			case WEIGHT_DELETE:
                LogUtils.d("onComplete WEIGHT.DELETE");
				// delete success
				// change list data read database
                // set DB clean
                WorkWeightInputRecordsModel.deleteAll(Database.open(true));

                // In debug builds the cache dates are logged before and after the removal, to show
                // which record went.
                if (Global.isDebug()) {
                    LogUtils.d("*** weightRecords dump ***");
                    for (int t = 0; t < weightRecords.size(); t++) {
                        LogUtils.d(t + ":\"" +weightRecords.get(t).getDate()+"\"");
                    }
                    LogUtils.d("WEIGHT.DELETE TARGET \"" + buckupEntityForRetry.getDate() +"\"");
                }

                for (int i = 0; i < listView.getList().size(); i++) {
                    WeightListItem listItem = listView.getList().get(i);
                    WeightInputRecordEntity entity = listItem.entity;
                    LogUtils.d("WEIGHT.DELETE SEARCH \"" + entity.getDate()+"\"");
                    if (entity.getDate().equals(buckupEntityForRetry.getDate())) {
                        LogUtils.d("WEIGHT.DELETE HIT " + buckupEntityForRetry.getDate());
                        for (int t = 0; t < weightRecords.size(); t++) {
                            WeightInputRecordEntity hit = weightRecords.get(t);
                            if (hit.getDate().equals(entity.getDate())) {
                                weightRecords.remove(t);
                                break;
                            }
                        }
                        listView.remove(listItem);
                        break;
                    }
                }

                if (Global.isDebug()) {
                    LogUtils.d("*** weightRecords dump ***");
                    for (int t = 0; t < weightRecords.size(); t++) {
                        LogUtils.d(t + ":\"" + weightRecords.get(t).getDate() + "\"");
                    }
                }

                setGraphEntities(weightRecords);
                update();
                connectGetNewData();
                break;
            default:
                break;
            }

			// Restore the add button.
			setAddButtonEnabled(true);

		} else {
			// change summary, add, set error
			// subtraction data set.
			update();

			// When isCloseSettle reports true, the add button is dimmed and disabled until a later
			// success enables it again.
			if (this.isCloseSettle()) {
				// Disable the add button.
				setAddButtonEnabled(false);
			}

			// error dialog
			openErrorDialog(e);
		}

	}

	/**
	 * Called on every range or date change. The graph target is marked for clearing at the next
	 * update(), the list and record cache are emptied before the graph gets the new range, and a
	 * summary is requested for that range.
	 */
	@Override
	public void onTimeBaseDateChanged(Date min, Date max, int type, Date target) {
		LogUtils.d("[体重] onTimeBaseDateChanged発生。 S:" + min +
				" E:" + max + " type=" + type);

		isTimeBaseDateClicked = true;
		listView.getList().clear();
		listView.removeAllViewsInLayout();
		listView.requestLayout();
		weightRecords.clear();

		this.weightGraphView.setGraphGauge(min, max, type, target);
		weightGraphView.invalidate();

		// go server
		connectSummary();
	}

	/**
	 * The list is rebuilt from the cache, holding only records whose UTC date is zero days from
	 * the slide's start date. Each record goes in as a fresh entity with the add flag false, so
	 * list edits do not alter the cached records.
	 */
	@Override
	public void onSlideEnd(Date start, InputGraphView.GridEntity gridEntity) {
		// Time slider move finished
		// Redraw of the screen (list)

		LogUtils.d(" *** Weight Slide End pos*** " + start.toString() + "/" + gridEntity.date.toString());
		listView.getList().clear();
		listView.removeAllViewsInLayout();
		listView.requestLayout();

		for (int i = 0; i < weightRecords.size(); i++) {
			WeightInputRecordEntity entity = weightRecords.get(i);

			if (DateTimeConvertHelper.getDistanceUTC(start,
					DateTimeConvertHelper.getDateFromOriginalFormat(entity.getDate(), AppTimeZone.UTC)) == 0)
			{
				listView.add(InputWeightApp.createWorkWeightInputRecordEntity(entity), false);
			}
		}

		update();
	}

	/**
	 * Refreshes add button visibility once list row animations finish, since the full-list check
	 * depends on their result.
	 */
	@Override
	public void onListViewAnimationEnd() {

		// There was a change in the animation has been completed,.
		update();
	}

	/**
	 * Return weather to contain equivalents data of record from list.
	 * @param item
	 * @return If true if there is a equivalents data of item.
	 */
	final boolean containsEqualsRecord(WeightListItem item) {

		// A record counts as equal when its weight id, fat id, weight and fat all match. Weights
		// are compared as one-decimal strings, converted to pounds first in imperial mode, so
		// 70.04 and 70.0 both become "70.0" and match. Fat is compared as stored, without
		// rounding.
		for (WeightInputRecordEntity record : weightRecords)
		{
			String databaseWeight = record.getWeight();
			String sqlitelWeight = item.getEntity()
					.getWeight();

			// Check the unit system.
			if (EnvironmentPreferenceHelper
					.getUnitSystem() ==
					UnitSystemType.IMPERIAL_UNITS)
			{
				// If the unit of pounds,
				// do comparison after rounding.
				databaseWeight = (databaseWeight == null) ? null : String.format(
						Locale.US,
						"%.1f",
						UnitConvertHelper.kg2lb(Float.valueOf(databaseWeight)));
				sqlitelWeight = (sqlitelWeight == null) ? null : String.format(
						Locale.US,
						"%.1f",
						UnitConvertHelper.kg2lb(Float.valueOf(sqlitelWeight)));
			}
			else {
				databaseWeight = (databaseWeight == null) ? null : String.format(
						Locale.US,
						"%.1f",
						Float.valueOf(databaseWeight));
				sqlitelWeight = (sqlitelWeight == null) ? null : String.format(
						Locale.US,
						"%.1f",
						Float.valueOf(sqlitelWeight));
			}

			if (equalsObject(record.getWeightId(), item.getEntity().getWeightId())
					&& (equalsObject(record.getFatId(), item.getEntity().getFatId()))
					&& (equalsObject(databaseWeight, sqlitelWeight))
					&& (equalsObject(record.getFat(), item.getEntity().getFat()))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @see com.epson.pulsenseview.view.setting.IView#showError(java.lang.String)
	 */
	@Override
	public void showError(String message) {
	}

	/**
	 * @see com.epson.pulsenseview.view.setting.IView#updateView()
	 */
	@Override
	public void updateView() {
	}

	@Override
	public void onHttpComplete(LocalError e, WebResponseEntity response) {
	}

    @Override
    public void onAnimationEnd() {
    }

} ;
