/*
 * Drives the meal input screen: a graph of meals over a day, week or month above an editable list
 * of meal records. Loads go through InputMealApp, and their results arrive in onComplete, which
 * reads the matching SQLite work table, copies the rows into fields and then empties the table.
 * The fragment keeps the calorie matrix, the stored records (mealRecords) and the daily summaries
 * itself; the list and graph views are rebuilt from them. While a summary request is pending,
 * MEAL_GET results are queued and replayed once the summary result has been handled, so the two
 * never interleave. Edits happen through selector dialogs, and the check button posts an add or a
 * set; each reply is matched back to the list through buckupEntityForRetry.
 */
package com.epson.pulsenseview.view.input;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.input.InputMealApp;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.appmessage.IAppMessage;
import com.epson.pulsenseview.entity.sqlite.WorkCalorieMatrixRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealsSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.TimeStyleType;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.ViewHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkCalorieMatrixRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkMealsSummaryRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.ConfirmDialog.ConfirmDialogListener;
import com.epson.pulsenseview.view.dialog.InputAmountSelectorDialog;
import com.epson.pulsenseview.view.dialog.InputCarolieSelectorDialog;
import com.epson.pulsenseview.view.dialog.InputTimeSelectorDialog;
import com.epson.pulsenseview.view.dialog.InputTypeSelectorDialog;
import com.epson.pulsenseview.view.input.InputGraphView.GridEntity;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MealFragment extends AbstractBaseFragment implements View.OnClickListener ,IInputDataListener, ConfirmDialogListener, IInputGraphListener ,IListViewAnimationEndListener, InputMealListView.InputMealItemListener, InputTimeBaseView.OnTimeBaseDateListener{

	/**
	 * List of editable rows; each MealListItem carries an entity and an isUpdate flag that marks
	 * unsaved changes.
	 */
	InputMealListView listView;
	InputGraphView mealGraphView;
	private ImageView imageViewAddButton;

	/**
	 * Static cache filled on first call to getMealConstants and shared by every instance.
	 */
	static private MealConstants mealConstants;
	/**
	 * Records as last returned by the server for the current range, with amount derived from
	 * calories; containsEqualsRecord compares list rows against these.
	 */
	ArrayList<WorkMealRecordEntity> mealRecords;
	private ArrayList<WorkMealsSummaryRecordEntity> mealSummaryRecords;
	private ArrayList <WorkCalorieMatrixRecordEntity> workCalorieMatrixRecordEntities;
	/**
	 * Number of calorie matrix requests in flight; connectCalorieMatrix only sends when it is 0,
	 * so it stays at 0 or 1.
	 */
	private int calorieMatrixRequestCounter = 0;

	/**
	 * Set when the range changes so that the next update() re-targets the graph once, then
	 * cleared.
	 */
	private boolean isTimeBaseDateClicked = false;
	/**
	 * True when the last range change carried a "today" date; the graph then targets today's grid
	 * instead of none.
	 */
	private boolean isPushedToday = false;
	/**
	 * True from connectSummary until its result or error arrives; while set, MEAL_GET results are
	 * queued in onComplete.
	 */
	private boolean isSummaryCommunicating = false;
	private PeriodSelectorView periodSelector;
	private AQuery aQuery;
	/**
	 * Tab labels in the order daily, week, month; onCreateView maps term types 1, 7 and 31 to
	 * indexes 0, 1 and 2 of this array.
	 */
	private static final int [] RES_PERIOD_COLUMNS = { R.string.text_term_daily, R.string.text_term_week, R.string.text_term_month };
    /**
     * Entity most recently sent by add, set or delete; onComplete uses its date, start time or id
     * to find the matching row in the response and in the list.
     */
    private WorkMealRecordEntity buckupEntityForRetry;
	private InputMealApp inputMealApp;
	public static final int MAX_ROWS = 10;

	/**
	 * Builds the constants from the given context's resources on first call only; later calls
	 * return the cached object whatever context they pass.
	 */
	public static MealConstants getMealConstants(Context context) {
		if (mealConstants != null) {
			return mealConstants;
		}

		mealConstants = new MealConstants(context.getResources());

		return mealConstants;
	}

	/**
	 * Creates the three backing lists before onCreateView runs, because onCreateView ends by
	 * triggering loads that read and clear them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mealRecords = new ArrayList<WorkMealRecordEntity>();
		mealSummaryRecords = new ArrayList <WorkMealsSummaryRecordEntity>();
		workCalorieMatrixRecordEntities = new ArrayList <WorkCalorieMatrixRecordEntity>();
		return;
	}

	/**
	 * Re-enables clicks that a delete confirmation may have left disabled.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setClickable(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		return;
	}

	/**
	 * Wires the views in a fixed order: the time base view must exist before the period selector
	 * callback and the graph gauge read from it, and the list must be set up before
	 * onTimeBaseDateChanged clears it. Any exception during setup is printed and a possibly
	 * partial view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.fragment_mealinput, container, false);

			FragmentActivity activity = getActivity();
			aQuery = new AQuery(activity, view);

			// Maps the start term type in days to a tab index, for example 7 gives 1 (week); any
			// other value leaves index 0 (daily).
			int index = 0;
			switch (getStartTermType()) {
			case 1: index = 0; break;
			case 7:index = 1; break;
			case 31:index = 2; break;
			}

			periodSelector = (PeriodSelectorView)aQuery.id(R.id.splist).getView();
			periodSelector.initialise(RES_PERIOD_COLUMNS, index, new PeriodSelectorView.IPeriodSelectorClickListener() {
				@Override
				public void onClick(int which) {
					inputTimeBaseView.changeRange(convertIndexToTermHelperMode(which));		// タブ切り替えリクエスト
				}
			});

			initTimeBaseView(aQuery, 1);
			mealGraphView = (InputGraphView) aQuery.id(R.id.mealGraphView).getView();
			mealGraphView.setBaseFragment(this);
			mealGraphView.setAppeearance(0, getResources().getColor(R.color.shape_meal_chart1));
			mealGraphView.setGraphGauge(inputTimeBaseView.getStart(), inputTimeBaseView.getEnd(), inputTimeBaseView.getTermType(), null);
			mealGraphView.setListener(this);

			imageViewAddButton = (ImageView) aQuery.id(R.id.imageViewAddButton).getView();
			imageViewAddButton.setOnClickListener(this);

			listView = (InputMealListView)aQuery.id(R.id.listView).getView();
			listView.setInputMealItemListener(this);
			listView.setListViewAnimationEndListener(this);
			listView.setMealFragment(this);
			listView.setMilitaryTime(EnvironmentPreferenceHelper.getTimeStyle() == TimeStyleType.TIME_STYLE_24 ? true : false);

			// Requests the calorie matrix first; amounts and calories of records are converted
			// through it.
			connectCalorieMatrix();

			// Runs the same load path as a user range change, using the range the time base view
			// was just set to.
			onTimeBaseDateChanged(inputTimeBaseView.getStart(), inputTimeBaseView.getEnd(), inputTimeBaseView.getTermType(), null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Debug builds only: tapping the dump view logs every grid date with its value and every
		// stored record's date and start time.
		if (Global.isDebug()) {
			TextView dump = (TextView) view.findViewById(R.id.dump);
			dump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("DUMP -------------------------------- mealGraphView");
					ArrayList<GridEntity> grids = mealGraphView.getGrids();
					for (GridEntity grid : grids) {
						LogUtils.d("DUMP " + DateTimeConvertHelper.getDbDateTimeString(grid.date, AppTimeZone.UTC) + " @ " + grid.date.getTime() + " v1 = " + grid.value1);
					}
					LogUtils.d("DUMP -------------------------------- mealRecords");
					for (WorkMealRecordEntity record : mealRecords) {
						LogUtils.d("DUMP " + record.getDate() + " " + record.getStartTime());
					}
				}
			});
		}

		return view;
	}


	/**
	 * Sets the time base view to the target date as a UTC date string with the given granularity,
	 * applies the start term, and registers this fragment for range changes.
	 */
	@Override
	protected void initTimeBaseView(AQuery aQuery, int granularity) {
		inputTimeBaseView = (InputTimeBaseView) aQuery.id(R.id.inputTimeBaseView).getView();
		inputTimeBaseView.setIsFirst(getIsFiast());
		inputTimeBaseView.setDate(DateTimeConvertHelper.getDbDateString(getTargetDateUTC(), TimeZone.getTimeZone("UTC")), granularity);
		inputTimeBaseView.changeRange(getStartTermType());
		inputTimeBaseView.setListener(this);
	}

	/**
	 * Handles only the add button: appends an unsaved row (id NEW_ITEM_ID) prefilled from the
	 * graph's current position, then refreshes the button state.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.imageViewAddButton) {
			return;
		}

		// OnClickStopper.lock rejects a click while another is being handled; the finally block
		// releases it.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		try {
			// _id of -1 and NEW_ITEM_ID mark the row as not yet stored; onItemCheckClicked and the
			// delete handler test the id to choose between add and set, or server delete and local
			// removal.
			WorkMealRecordEntity record = new WorkMealRecordEntity();
			record.set_id(-1l);
			record.setId(NEW_ITEM_ID);
			record.setDate(DateTimeConvertHelper.getDbDateString(mealGraphView.getCurrentDate(), AppTimeZone.UTC));

			// In daily view the new row takes the time under the graph pointer and a meal type
			// derived from that time, e.g. 12:10 gives "20". Other views have no hour, so midnight
			// and type "30" are used.
			if (inputTimeBaseView.getTermType() == 1) {
				record.setStartTime(DateTimeConvertHelper.getDbTimeString(mealGraphView.getCurrentDate(), AppTimeZone.UTC));
				record.setType(getAutoSelectType(record.getType(), mealGraphView.getCurrentDate()));
			} else {
				record.setStartTime("00:00:00");
				record.setType("30");	// The default dinner.
			}
			// Amount "1" with 0 calories matches getAmount, which maps 0 calories to "1".
			record.setAmount("1");	// Nothing
			record.setCalorieIn(0L);

			listView.add(record, true);

			LogUtils.d("[Input] onClick発生。 ");
			update();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			OnClickStopper.unlock();
		}
	}

	/**
	 * Half opacity makes the disabled state visible; onComplete turns the button back on after any
	 * successful reply.
	 */
	private void setAddButtonEnabled(boolean enable) {
		imageViewAddButton.setEnabled(enable);
		imageViewAddButton.setAlpha(enable ? 1.0f : 0.5f);
	}


	// タイプを選択
	@Override
	public void onItemTypeClicked(InputMealListView mealListView, final View view, final MealListItem item) {
		// Opens the type dialog for this row; the commit handler writes the chosen type into the
		// row and recomputes isUpdate.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		InputTypeSelectorDialog dialog = InputTypeSelectorDialog.newInstance(item.getItemPosition(), item.getEntity().getType());

		dialog.setListener(new InputTypeSelectorDialog.OnCommitListener() {
			@Override
			public void onCommit(int position, String type) {
				try {
					WorkMealRecordEntity record = listView.getItem(position).getEntity();
					record.setType(type);

					// Type "95" forces the calorie intake to 0.
					if (type.equals("95")) {
						listView.getItem(position).getEntity().setCalorieIn(0l);
					}

					// isUpdate is true only while the row differs from every stored record, so
					// changing a value back clears the flag again.
					listView.getItem(position).isUpdate = !containsEqualsRecord(item);

					listView.notifyDataSetChanged();
				} catch (NullPointerException e) {
				} finally {
					OnClickStopper.unlock();
				}
				view.setEnabled(true);
			}
			@Override
			public void onCanceled(int position, String type) {
				view.setEnabled(true);
				OnClickStopper.unlock();
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "InputTypeSelectorDialog");
	}

	// 時間を選択
	@Override
	public void onItemTimeClicked(final InputMealListView mealListView, final View view, final MealListItem item) {
		// Opens the time dialog; on commit the new start time also re-derives the meal type, which
		// keeps types 90 and above unchanged.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		InputTimeSelectorDialog dialog = InputTimeSelectorDialog.newInstance(item.getItemPosition(), item.getEntity().getStartTime());
		dialog.setListener(new InputTimeSelectorDialog.OnCommitListener() {
			@Override
			public void onCommit(int position, String startTime) {
				try {
					WorkMealRecordEntity record = listView.getItem(position).getEntity();
					record.setStartTime(startTime);

					// The row's date and new time are combined into a UTC Date so
					// getAutoSelectType reads the hour and minute in UTC; e.g. "07:45:00" gives
					// "10".
					Date date = DateTimeConvertHelper.makeDateObject(record.getDate(), record.getStartTime(), AppTimeZone.UTC);
					listView.getItem(position).getEntity().setType(getAutoSelectType(record.getType(), date));

					listView.getItem(position).isUpdate = !containsEqualsRecord(item);

					listView.notifyDataSetChanged();
				} catch (NullPointerException e) {
				} finally {
					OnClickStopper.unlock();
				}
				view.setEnabled(true);
			}
			@Override
			public void onCanceled(int position, String startTime) {
				view.setEnabled(true);
				OnClickStopper.unlock();
			}
		});

		dialog.show(getActivity().getSupportFragmentManager(), "InputTimeSelectorDialog");
	}

	// 量を選択
	@Override
	public void onItemAmountClicked(final InputMealListView mealListView, final View view,final MealListItem item) {
		// Opens the amount dialog; on commit, calories are looked up from the matrix for the row's
		// type and the chosen amount.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		InputAmountSelectorDialog dialog = InputAmountSelectorDialog.newInstance(item.getItemPosition(), item.getEntity().getAmount());

		dialog.setListener(new InputAmountSelectorDialog.OnCommitListener() {
			@Override
			public void onCommit(int position, String amount) {
				try {
					WorkMealRecordEntity record = listView.getItem(position).getEntity();
					record.setAmount(amount);
					// getCalorie maps amount "1" to 0 and "2"–"4" to light, normal and heavy; any
					// failure in the lookup is caught by the handlers below, and the lock is still
					// released.
					record.setCalorieIn(getCalorie(record));

					listView.getItem(position).isUpdate = !containsEqualsRecord(item);

					listView.notifyDataSetChanged();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OnClickStopper.unlock();
				}
				view.setEnabled(true);
			}
			@Override
			public void onCanceled(int position, String amount) {
				view.setEnabled(true);
				OnClickStopper.unlock();
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "InputAmountSelectorDialog");
	}

	// 摂取カロリーを選択
	@Override
	public void onItemCarolieInClicked(final InputMealListView mealListView, final View view, final MealListItem item) {
		// Opens the calorie dialog with units shown; on commit the amount is re-derived from the
		// entered calories through the matrix thresholds.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		InputCarolieSelectorDialog dialog = InputCarolieSelectorDialog.newInstance(item.getItemPosition(), item.getEntity().getCalorieIn());
		dialog.setListener(new InputCarolieSelectorDialog.OnCommitListener() {
			@Override
			public void onCommit(int position, long calorie) {
				try {
					WorkMealRecordEntity record = listView.getItem(position).getEntity();
					record.setCalorieIn(calorie);
					// Calories take priority here: the amount is recalculated so both fields stay
					// consistent with getAmount.
					record.setAmount(getAmount(record));

					listView.getItem(position).isUpdate = !containsEqualsRecord(item);

					listView.notifyDataSetChanged();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OnClickStopper.unlock();
				}
				view.setEnabled(true);

				// Force a redraw of the whole activity root.
				ViewHelper.getActivityRoot(MealFragment.this).invalidate();
			}
			@Override
			public void onCanceled(int position, String calorie) {
				view.setEnabled(true);
				OnClickStopper.unlock();
			}
		});

		dialog.setShowUnit(true);
		dialog.show(getActivity().getSupportFragmentManager(), "InputTypeSelectorDialog");
	}

	// チェック 追加、訂正
	@Override
	public void onItemCheckClicked(InputMealListView listView, View view, MealListItem item) {
		// Sends the row to the server only when it has unsaved changes. Rows still carrying
		// NEW_ITEM_ID are added and others are updated; in both cases setNewSeccond first gives
		// the start time a free seconds value.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		// 状態が変化しているかチェック
		if (!item.isUpdate()) {
			return;
		}
		// The seconds value is rewritten so that the MEAL_ADD reply can be matched to this row by
		// date and start time.
		if (item.getEntity().getId().equals(NEW_ITEM_ID)) {
			setNewSeccond(item.getEntity());
			connectAdd(item.entity);
		} else {
			setNewSeccond(item.getEntity());
			connectSet(item.entity);
		}
	}

	// データ削除
	@Override
	public void onItemDeleteClicked(InputMealListView mealListView, View view, final MealListItem item) {
		// Asks for confirmation before deleting; clicks are turned off until the dialog closes,
		// and onClose turns them back on.
		if (!OnClickStopper.lock(view)) {
			return;
		}

		if (!isClickable()) {
			return;
		}
		setClickable(false);

		openConfirmDialog(new ConfirmDialogListener() {
			@Override
			public void onPositiveButtonClick(String takeOverData) {
				try {
					// takeOverData is the item position passed as the last argument of
					// openConfirmDialog, read back as an int.
					int position = Integer.parseInt(takeOverData);
					MealListItem listItem = listView.getItem(position);
					// Rows already stored are deleted on the server and removed in onComplete;
					// unsaved rows are only removed from the list, and positions are renumbered.
					if (!listItem.getEntity().getId().equals(NEW_ITEM_ID)) {
						connectDelete(listItem.getEntity());
					} else {
						listView.remove(listItem);
						listView.replaceItemPosition();
						listView.notifyDataSetChanged();

						update();
					}
				} catch (NumberFormatException e) {
					update();
				} catch (NullPointerException e) {
					update();
				} finally {
					OnClickStopper.unlock();
				}
			}
			@Override
			public void onClose(DialogFragment fragment, int request) {
                setClickable(true);
                OnClickStopper.unlock();
			}
		}, item.getItemPosition());
	}

	/**
	 * Dialog callback at fragment level: removes the list row at the position passed as
	 * takeOverData.
	 */
	@Override
	public void onPositiveButtonClick(String takeOverData) {
		listView.remove(Integer.parseInt(takeOverData));
	}

    /**
     * Receives every input action result; only the six meal actions are handled. On success it
     * copies the matching work table into fields, clears that table, then refreshes list, graph
     * and add button. On error it shows a dialog. It ends by replaying any deferred MEAL_GET
     * results.
     */
    @Override
    public void onComplete(InputAction action, LocalError error, WebResponseEntity webResponseEntity) {

        if (action != InputAction.MEAL_GET_CALORIE_MATRIX &&
            action != InputAction.MEAL_GET_SUMMARY &&
            action != InputAction.MEAL_GET &&
            action != InputAction.MEAL_ADD &&
            action != InputAction.MEAL_SET &&
            action != InputAction.MEAL_DELETE) {
            return;
        }

        // A MEAL_GET result that arrives while a summary is pending is queued and handled by the
        // replay at the end of a later call, after the summary has updated the graph.
        if (action == InputAction.MEAL_GET && isSummaryCommunicating) {
            Global.getMessageQueue().offer(new GetMealGetResponseMessage(error, webResponseEntity));

            return;
        }

        LogUtils.d("Meal response " + action.toString());
        closeProgressDialog();
        // The counter is floored at 0 so an extra reply cannot make connectCalorieMatrix block
        // future requests.
        if (action == InputAction.MEAL_GET_CALORIE_MATRIX) {
            calorieMatrixRequestCounter--;
            if (calorieMatrixRequestCounter < 0) {
                calorieMatrixRequestCounter = 0;
            }
        }

        if (error == LocalError.ERROR_NONE) {
            setFirstConnect(false);
            isTimeBaseDateClicked = false;
            switch (action) {
                case MEAL_GET_CALORIE_MATRIX:
                    // Rows are read once and the work table is deleted, so each reply is consumed
                    // exactly once.
                    workCalorieMatrixRecordEntities.clear();

                    Database database = Database.open(true);
                    this.workCalorieMatrixRecordEntities = (ArrayList<WorkCalorieMatrixRecordEntity>) WorkCalorieMatrixRecordsModel.selectAll(database);
                    WorkCalorieMatrixRecordsModel.deleteAll(database);

                    if (workCalorieMatrixRecordEntities.isEmpty()) {
                        LogUtils.d("Meal Matrix is Empty.");
                    }

                    // Sum of the normal calories for types 10, 20, 30 and 90 gives the graph its
                    // reference line; e.g. 500 + 700 + 800 + 200 gives 2200. With an empty matrix
                    // every term is 0.
                    long normals =
                            getCalorieMatrixValue("10", "normal") +
                                    getCalorieMatrixValue("20", "normal") +
                                    getCalorieMatrixValue("30", "normal") +
                                    getCalorieMatrixValue("90", "normal");
                    mealGraphView.setMealNormal(normals);
                    break;

                case MEAL_GET_SUMMARY:
                    mealSummaryRecords.clear();

                    database = Database.open(true);
                    for (WorkMealsSummaryRecordEntity entity : WorkMealsSummaryRecordsModel.selectAll(database)) {
                        mealSummaryRecords.add(entity);
                    }
                    WorkMealsSummaryRecordsModel.deleteAll(database);
                    // Summaries feed the graph only in week and month views; the daily graph is
                    // built from individual records.
                    if (inputTimeBaseView.getTermType() != 1) {
                        // 一覧画面のみ
                        setGraphEntities(mealSummaryRecords);
                    }

                    LogUtils.d("[Input] onComplete:MEAL_GET_SUMMARY発生。 ");
                    update();
                    isSummaryCommunicating = false;
                    break;

                case MEAL_GET:
                    mealRecords.clear();

                    database = Database.open(true);
                    for (WorkMealRecordEntity record : WorkMealRecordsModel.selectAll(database)) {

                        // Amount is derived from calorie intake through the matrix, so the matrix
                        // reply must have been handled for amounts other than "1" to come out
                        // right.
                        record.setAmount(getAmount(record));
                        mealRecords.add(InputMealApp.createWorkMealRecordEntity(record));
                    }

                    WorkMealRecordsModel.deleteAll(database);

                    // In daily view the graph shows records by hour; in other views the summaries
                    // already set the bars.
                    if (inputTimeBaseView.getTermType() == 1) {
                        // 詳細画面のみ
                        setGraphEntities(mealRecords);
                    }

                    LogUtils.d("[Input] onComplete:MEAL_GET発生。 ");
                    // Re-targets the graph after a fresh load: today's grid if the range change
                    // carried today, otherwise none.
                    if (!isPushedToday) {
                        mealGraphView.setTargetGrid(null);
                    } else {
                        mealGraphView.setTargetGridToday(inputTimeBaseView.getToday());
                    }

                    update();
                    break;
                case MEAL_ADD:
                    database = Database.open(true);

                    WorkMealRecordEntity postRecord = null;
                    for (WorkMealRecordEntity record : WorkMealRecordsModel.selectAll(database)) {

                        // The add reply is matched by date and start time; setNewSeccond made the
                        // seconds differ among the date's rows.
                        if (!buckupEntityForRetry.getDate().equals(record.getDate()) || !buckupEntityForRetry.getStartTime().equals(record.getStartTime())) {
                            continue;
                        }

                        postRecord = record;
                        break;
                    }
                    // The work table is cleared before the match result is used, so a reply with
                    // no matching row leaves nothing behind.
                    WorkMealRecordsModel.deleteAll(database);

                    if (postRecord == null) {
                        break;
                    }

                    // Finds the list row that was sent (same entity as buckupEntityForRetry),
                    // gives it the server id, clears its unsaved flag and records it as stored.
                    for (int i = 0; i < listView.getList().size(); i++) {
                        WorkMealRecordEntity entity = ((MealListItem) listView.getList().get(i)).entity;

                        if (!entity.equals(buckupEntityForRetry)) {
                            continue;
                        }

                        // connectAdd nulled the amount before sending; it is rebuilt from the
                        // calories here.
                        entity.setAmount(getAmount(entity));

                        ((MealListItem) listView.getList().get(i)).entity.setId(postRecord.getId());
                        ((MealListItem) listView.getList().get(i)).isUpdate = false;

                        mealRecords.add(InputMealApp.createWorkMealRecordEntity(entity));
                        break;
                    }

                    listView.notifyDataSetChanged();
                    // Daily view redraws from records at once; other views re-request the summary,
                    // whose reply then refreshes the bars.
                    if (inputTimeBaseView.getTermType() == 1) {
                        setGraphEntities(mealRecords);
                    } else {
                        connectSummary();
                    }

                    LogUtils.d("[Input] onComplete:MEAL_ADD発生。 ");
                    update();
                    break;

                case MEAL_SET:

                    database = Database.open(true);

                    postRecord = null;
                    for (WorkMealRecordEntity record : WorkMealRecordsModel.selectAll(database)) {
                        // The set reply is matched by record id, which the server keeps.
                        if (!buckupEntityForRetry.getId().equals(record.getId())) {
                            continue;
                        }

                        postRecord = record;
                        break;
                    }

                    if (postRecord == null) {
                        break;
                    }

                    WorkMealRecordsModel.deleteAll(database);

                    // The list row with the same id is replaced by the server's entity, with its
                    // amount re-derived, and marked saved.
                    for (int i = 0; i < listView.getList().size(); i++) {
                        WorkMealRecordEntity entity = ((MealListItem) listView.getList().get(i)).entity;
                        if (!entity.getId().equals(postRecord.getId())) {
                            continue;
                        }

                        postRecord.setAmount(getAmount(postRecord));
                        entity.setAmount(getAmount(entity));

                        ((MealListItem) listView.getList().get(i)).entity = postRecord;

                        ((MealListItem) listView.getList().get(i)).isUpdate = false;
                        break;
                    }
                    listView.notifyDataSetChanged();

                    // The stored copy is replaced too, so later containsEqualsRecord checks
                    // compare against the saved values.
                    for (int i = 0; i < mealRecords.size(); i++) {
                        WorkMealRecordEntity record = mealRecords.get(i);
                        if (!record.getId().equals(postRecord.getId())) {
                            continue;
                        }
                        mealRecords.set(i, InputMealApp.createWorkMealRecordEntity(postRecord));     // エンティティーの置き換え
                        break;
                    }

                    if (inputTimeBaseView.getTermType() == 1) {
                        setGraphEntities(mealRecords);
                    } else {
                        connectSummary();
                    }

                    LogUtils.d("[Input] onComplete:MEAL_SET発生。 ");

                    update();
                    break;

                case MEAL_DELETE:
                    database = Database.open(true);
                    // A delete reply carries no rows needed here; the work table is just cleared.
                    WorkMealRecordsModel.deleteAll(database);

                    for (int i = 0; i < listView.getList().size(); i++) {
                        MealListItem item = (MealListItem) listView.getList().get(i);
                        WorkMealRecordEntity entity = item.entity;

                        // Locates the deleted row by the id sent in connectDelete, drops every
                        // stored record with that id, then removes the list row.
                        if (!entity.getId().equals(buckupEntityForRetry.getId())) {
                            continue;
                        }

                        for (int j = 0; j < mealRecords.size(); j++) {
                            WorkMealRecordEntity rec = mealRecords.get(j);

                            if (!entity.getId().equals(rec.getId())) {
                                continue;
                            }

                            mealRecords.remove(j);
                        }

                        listView.remove(item);
                        break;
                    }

                    if (inputTimeBaseView.getTermType() == 1) {
                        setGraphEntities(mealRecords);
                        update();
                    } else {
                        connectSummary();
                        update();
                    }
                    break;
            }
            // Every successful reply re-enables the add button, undoing the disable applied on
            // error.
            setAddButtonEnabled(true);
        } else {
            LogUtils.d("[Input] onComplete:error発生。 ");
            if (action == InputAction.MEAL_GET_SUMMARY) {
                isSummaryCommunicating = false;
            }
            update();
            // After an error the add button is disabled only when isCloseSettle reports true.
            if (isCloseSettle()) {
                setAddButtonEnabled(false);
            }
            openErrorDialog(error);
        }

        // ここで処理待ちのメッセージキューを処理してみる
        if (!isSummaryCommunicating) {
            // Once no summary is pending, queued MEAL_GET results are processed in order by
            // re-entering this method.
            List<GetMealGetResponseMessage> messages = Global.getMessageQueue().pollAll(GetMealGetResponseMessage.class);
            for (GetMealGetResponseMessage message : messages) {
                onComplete(message.inputData, message.localError, message.webResponseEntity);
            }
        }
    }


	/**
	 * Writes values into the graph's existing grids after clearing them. Week and month take each
	 * summary's calorie intake on the matching UTC day. Daily builds a per-hour bitmask of
	 * amounts. A null list only clears the target.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T> void setGraphEntities(List<T> list) {
		ArrayList<GridEntity> grids = mealGraphView.getGrids();
		mealGraphView.cleanValues();

		if (list == null) {
			LogUtils.d("[Input] setGraphEntities発生。 ");
			mealGraphView.setTargetGrid(null);
			return;
		}

		int gridTermType = inputTimeBaseView.getTermType();
		// Term types 7 and 31 expect a list of WorkMealsSummaryRecordEntity; any other term
		// expects WorkMealRecordEntity, and the casts depend on this.
		if (gridTermType == 7 || gridTermType == 31) {
			for (int i = 0; i < list.size(); i++) {
				WorkMealsSummaryRecordEntity record = (WorkMealsSummaryRecordEntity) list.get(i);
				Date serverDate = DateTimeConvertHelper.getDateFromOriginalFormat(record.getDate(), AppTimeZone.UTC);

				for (int j = 0; j < grids.size(); j++) {
					GridEntity grid = grids.get(j);
					if (DateTimeConvertHelper.isDayMatchUTC(grid.date, serverDate)) {
						grid.value1 = record.getCalorieIn();
					}
				}
			}
		} else {
			for (int i = 0; i < grids.size(); i++) {
				GridEntity grid = grids.get(i);

				// Each amount n sets bit n-1, so meals of amount 2 and 4 in the same hour give
				// 0b1010 = 10; an hour can show several amounts at once.
				long value = 0;
				for (int j = 0; j < list.size(); j++) {
					WorkMealRecordEntity entity = (WorkMealRecordEntity)list.get(j);
					Date serverDate = DateTimeConvertHelper.makeDateObject(entity.getDate(), entity.getStartTime(), AppTimeZone.UTC);


					if (!DateTimeConvertHelper.isDayMatchUTC(grid.date, serverDate) ||
							!DateTimeConvertHelper.isTimeHourMatch(grid.date, serverDate, AppTimeZone.UTC)) {
						continue;
					}

					int amount =  Integer.parseInt(getAmount(entity));
					value |= (1 << (amount - 1));
				}

				// Hours with no meal keep the value left by cleanValues.
				if (value > 0) {
					grid.value1 = value;
				}
			}
		}
		mealGraphView.invalidate();
	}

	/**
	 * Reloads everything for a new range: clears the list, fetches the matrix if not yet loaded,
	 * the summary and the records, and resizes the graph. A non-null today also targets today's
	 * grid.
	 */
	@Override
	public void onTimeBaseDateChanged(Date startDate, Date endDate, int termType, Date today) {
		LogUtils.d("[Input] onTimeBaseDateChanged  S:" + startDate + " E:" + endDate + " type=" + termType);
		LogUtils.d("[Input] onTimeBaseDateChanged  today:" + today);

		if (today != null) {
			isPushedToday = true;
		} else {
			isPushedToday = false;
		}
		openProgressDialog();
		isTimeBaseDateClicked = true;

		listView.getList().clear();
		listView.removeAllViewsInLayout();
		listView.requestLayout();

		// The matrix is fetched once per fragment life; an empty list means it is not loaded yet.
		if (workCalorieMatrixRecordEntities.isEmpty()) {
			connectCalorieMatrix();
		}
		// connectSummary sets isSummaryCommunicating before connectGet runs, so the records reply
		// waits for the summary reply.
		connectSummary();

		mealRecords.clear();

		mealGraphView.setGraphGauge(startDate, endDate, termType, today);
		mealGraphView.invalidate();

		// Week and month views request the summary a second time; the daily view requests records
		// only.
		if (termType == 7 || termType == 31) {
			connectSummary();
			connectGet();
		} else {
			connectGet();
		}

		// Today's grid is targeted now and again after the data arrives, in update() and MEAL_GET.
		if (today != null) {
			mealGraphView.setTargetGridToday(today);
		}
	}


	/**
	 * When the graph pointer settles, rebuilds the list from stored records at that position: same
	 * hour in daily view, same day otherwise. Each row is a fresh entity built by
	 * createWorkMealRecordEntity.
	 */
	@Override
	public void onSlideEnd(Date currentPointerDate, GridEntity currentDateGrid) {
		LogUtils.d(" *** Meal Slide End pos*** " + DateTimeConvertHelper.getDbDateTimeString(currentPointerDate, AppTimeZone.UTC) + "/" + DateTimeConvertHelper.getDbDateTimeString(currentDateGrid.date, AppTimeZone.UTC));
		LogUtils.d(" *** Meal Slide End recsize*** " + mealRecords.size());

		listView.getList().clear();
		listView.removeAllViewsInLayout();
		listView.requestLayout();

		// 当日
		for (int i = 0; i < mealRecords.size(); i++) {
			WorkMealRecordEntity entity = mealRecords.get(i);

			// Daily view compares hour only; all records are from the one loaded day.
			if (inputTimeBaseView.getTermType() == 1) {
				Date date = DateTimeConvertHelper.makeDateObject(entity.getDate(), entity.getStartTime(), AppTimeZone.UTC);

				// 時間
				if (DateTimeConvertHelper.isTimeHourMatch(currentPointerDate, date, AppTimeZone.UTC)) {
					listView.add(InputMealApp.createWorkMealRecordEntity(entity), false);
				}
			} else {
				// 日付
				if (0 == DateTimeConvertHelper.getDistanceUTC(currentPointerDate, DateTimeConvertHelper.getDateFromOriginalFormat(entity.getDate(), AppTimeZone.UTC))) {
					// A distance of 0 means the record's date is the pointer's day in UTC.
					listView.add(InputMealApp.createWorkMealRecordEntity(entity), false);
				}
			}
		}
		LogUtils.d("[Input] onSlideEnd発生。 ");
		update();
	}

	@Override
	public void onAnimationEnd() {
		closeProgressDialog();
	}


	public MealFragment() {
		super();
	}

	/**
	 * Created lazily on first request; the hosting activity must be a MainActivity for the cast.
	 */
	private InputMealApp getController() {
		if (inputMealApp == null) {
			inputMealApp = new InputMealApp((MainActivity)getActivity());
		}
		return inputMealApp;
	}

	/**
	 * Shows the progress dialog and loads the matrix unless a request is already pending; the
	 * reply decrements the counter in onComplete.
	 */
	protected void connectCalorieMatrix() {
		LogUtils.d("Meal connect start caloriematrix [" + calorieMatrixRequestCounter + ">" + (calorieMatrixRequestCounter + 1) + "]");
		if (calorieMatrixRequestCounter != 0) {
			return;	// A calorie matrix request is already pending
		}

		calorieMatrixRequestCounter++;

		openProgressDialog();

		getController().loadCalorieMatrix();
	}

	/**
	 * Requests summaries for the range start (converted from UTC to local) over termType days; the
	 * flag stays set until the reply or an error arrives.
	 */
	@Override
	protected void connectSummary() {
		LogUtils.d("Meal connect start summary");
		isSummaryCommunicating = true;

		openProgressDialog();

		getController().getDailySummaryData(DateTimeConvertHelper.UTC2Local(inputTimeBaseView.getStart()), (long) inputTimeBaseView.getTermType());
	}

	/**
	 * Requests records for the range; the callback routes the result into onComplete, where it may
	 * be deferred behind a pending summary.
	 */
	@Override
	protected void connectGet() {
		LogUtils.d("Meal connect start get");
		mealRecords.clear();

		getController().getData(DateTimeConvertHelper.UTC2Local(inputTimeBaseView.getStart()), (long) inputTimeBaseView.getTermType(), new InputMealApp.Callback() {
			@Override
			public void onReadComplete(InputAction action, LocalError localError, WebResponseEntity webResponseEntity) {
				onComplete(action, localError, webResponseEntity);
			}});
	}

	/**
	 * Sends a new record. Amount is cleared before sending and rebuilt from calories on reply, and
	 * the entity is kept for matching the reply. Objects of other types are ignored.
	 */
	@Override
	protected <T> void connectAdd(@SuppressWarnings("rawtypes") T t) {
		LogUtils.d("Meal connect start add");
		if (t instanceof WorkMealRecordEntity) {
			openProgressDialog();
			WorkMealRecordEntity entity = (WorkMealRecordEntity) t;
			entity.setAmount(null);
			buckupEntityForRetry = entity;

			getController().addData(entity);
		}
	}

	/**
	 * Same as connectAdd but updates an existing record; the reply is matched by this entity's id.
	 */
	@Override
	protected <T> void connectSet(@SuppressWarnings("rawtypes") T t) {
		LogUtils.d("Meal connect start set");
		if (t instanceof WorkMealRecordEntity) {
			openProgressDialog();
			WorkMealRecordEntity entity = (WorkMealRecordEntity) t;
			entity.setAmount(null);
			buckupEntityForRetry = entity;
			getController().setData(entity);
		}
	}

	/**
	 * Deletes by id; the kept entity tells onComplete which list row and stored records to remove.
	 */
	@Override
	protected <T> void connectDelete(@SuppressWarnings("rawtypes") T t) {
		LogUtils.d("Meal connect start delete");
		if (t instanceof WorkMealRecordEntity) {
			openProgressDialog();
			WorkMealRecordEntity entity = (WorkMealRecordEntity) t;
			buckupEntityForRetry = entity;
			getController().deleteData(entity.getId());
		}

	}

	/**
	 * Refreshes views after any change. A pending range change re-targets the graph once. The add
	 * button is shown only when the pointer lies in the allowed days and there is room for another
	 * row.
	 */
	@Override
	protected void update() {
		LogUtils.d("Meal update");
		if (isTimeBaseDateClicked) {
			isTimeBaseDateClicked = false;
			LogUtils.d("[Input] update:isTimeBaseDateClicked発生。isPushedToday = " + isPushedToday);

			if (!isPushedToday) {
				LogUtils.d("[Input] update:isTimeBaseDateClicked:isPushedToday発生。 ");
				mealGraphView.setTargetGrid(null);
			} else {
				LogUtils.d("[Input] update:isTimeBaseDateClicked:isPushedToday発生。today = " + inputTimeBaseView.getToday() + " @ " + inputTimeBaseView.getToday().getTime());
				mealGraphView.setTargetGridToday(inputTimeBaseView.getToday());
			}

		}

		// 最後の画像ボタンの無効化判定をするのでグラフ範囲をこのタイミングでチェックする
		Date currentDate = mealGraphView.getCurrentDate();
		Date minDay = inputTimeBaseView.getMinDay();
		Date maxDay = inputTimeBaseView.getMaxDay();

		if (currentDate != null) {
			LogUtils.d("current = " + currentDate.toString());
		}
		if (minDay != null) {
			LogUtils.d("minDay = " + minDay.toString());
		}
		if (maxDay != null) {
			LogUtils.d("maxDay = " + maxDay.toString());
		}

		if (currentDate != null) {
			// maxDay plus one day minus 1 ms makes the whole last day count; e.g. a pointer at
			// 23:59 on maxDay still shows the button.
			if (currentDate.getTime() >= minDay.getTime()&& (currentDate.getTime() <= (maxDay.getTime() + 86400000L - 1))) {
				if(inputTimeBaseView.getTermType() == 1) {
				// Daily view allows ten rows counting stored records plus unsaved edits; e.g. 8
				// stored and 2 pending hides the button.
				imageViewAddButton.setVisibility((mealRecords.size() + getUpdateCount()) >= 10 ? View.INVISIBLE : View.VISIBLE);
				}else{
					imageViewAddButton.setVisibility(listView.isFullItems() ? View.INVISIBLE : View.VISIBLE);
				}
			} else {
				imageViewAddButton.setVisibility(View.INVISIBLE);
			}
		}

		listView.notifyDataSetChanged();
		mealGraphView.invalidate();
	}

	/**
	 * Counts list rows whose isUpdate flag is set, meaning their changes are not yet saved.
	 */
	@Override
	protected int getUpdateCount() {
		int updateCount = 0;
		for (int i = 0; i < listView.getList().size(); i++) {
			MealListItem item = (MealListItem) listView.getList().get(i);
			updateCount += item.isUpdate() ? 1 : 0;
		}
		return updateCount;
	}

	/**
	 * Picks the meal type from the UTC time of day unless the given type is 90 or above, which is
	 * returned as is; a null type is treated as unset.
	 */
	final String getAutoSelectType(String type, Date date) {
		if (type != null) {
			if (Integer.parseInt(type) >= 90) {
				// Breakfast, Lunch, Dinner以外のタイプが選択されている場合はそのまま返す
				return type;
			}
		}

		Calendar calendar = Calendar.getInstance(AppTimeZone.UTC);
		calendar.setTime(date);

		// Time packed as hours*100+minutes for range checks; e.g. 16:59 gives 1659, lunch, and
		// 17:00 gives 1700, dinner.
		int hhmm = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);

		if (500 <= hhmm && hhmm < 1030) {
			// BF=05:00:00～10:29:59
			return "10";
		} else if (1030 <= hhmm && hhmm < 1700) {
			// LU=10:30:00～16:59:59
			return "20";
		} else if ((1700 <= hhmm && hhmm < 2400) || (0 <= hhmm && hhmm < 500)) {
			// DI=17:00:00～04:59:59
			return "30";
		}

		// Default
		return "30";
	}

	/**
	 * Reads one calorie value from the matrix, whose rows are taken in order as types 10, 20, 30,
	 * 95, 90 (indexes 0–4). Unknown type or intensity, or a missing row such as an empty matrix,
	 * gives 0.
	 */
	private long getCalorieMatrixValue(String type, String intensity) {
		try {
			if (type.equals("10")) {
				if (intensity.equals("light")) {
					return workCalorieMatrixRecordEntities.get(0).getLight();
				} else if (intensity.equals("normal")) {
					return workCalorieMatrixRecordEntities.get(0).getNormal();
				} else if (intensity.equals("heavy")) {
					return workCalorieMatrixRecordEntities.get(0).getHeavy();
				}
			}
			if (type.equals("20")) {
				if (intensity.equals("light")) {
					return workCalorieMatrixRecordEntities.get(1).getLight();
				} else if (intensity.equals("normal")) {
					return workCalorieMatrixRecordEntities.get(1).getNormal();
				} else if (intensity.equals("heavy")) {
					return workCalorieMatrixRecordEntities.get(1).getHeavy();
				}
			}
			if (type.equals("30")) {
				if (intensity.equals("light")) {
					return workCalorieMatrixRecordEntities.get(2).getLight();
				} else if (intensity.equals("normal")) {
					return workCalorieMatrixRecordEntities.get(2).getNormal();
				} else if (intensity.equals("heavy")) {
					return workCalorieMatrixRecordEntities.get(2).getHeavy();
				}
			}
			if (type.equals("95")) {
				if (intensity.equals("light")) {
					return workCalorieMatrixRecordEntities.get(3).getLight();
				} else if (intensity.equals("normal")) {
					return workCalorieMatrixRecordEntities.get(3).getNormal();
				} else if (intensity.equals("heavy")) {
					return workCalorieMatrixRecordEntities.get(3).getHeavy();
				}
			}
			if (type.equals("90")) {
				if (intensity.equals("light")) {
					return workCalorieMatrixRecordEntities.get(4).getLight();
				} else if (intensity.equals("normal")) {
					return workCalorieMatrixRecordEntities.get(4).getNormal();
				} else if (intensity.equals("heavy")) {
					return workCalorieMatrixRecordEntities.get(4).getHeavy();
				}
			}
		} catch (IndexOutOfBoundsException e) {
			LogUtils.d("Meal CalorieMatrix size is 0");
		}
		return 0;
	}

	/**
	 * Turns calorie intake into an amount of "1"–"4" using the midpoints between light, normal and
	 * heavy. Example: 300, 500 and 800 give thresholds 400 and 650, so 350 is "2", 500 is "3", 700
	 * is "4", and 0 or above 4000 is "1".
	 */
	public String getAmount(WorkMealRecordEntity entity){
		if(entity.getCalorieIn() == 0) return "1";

		long Light = getCalorieMatrixValue(entity.getType(), "light");
		long Normal = getCalorieMatrixValue(entity.getType(), "normal");
		long Heavy = getCalorieMatrixValue(entity.getType(), "heavy");
		long calorieIn = entity.getCalorieIn();
		// Integer division truncates each midpoint; e.g. light 300 and normal 501 give 400.
		long cal1 = Light + (Normal - Light) / 2;
		long cal2 = Normal + (Heavy - Normal) / 2;

		if (1 <= calorieIn && calorieIn < cal1){
			return "2";
		}else if (cal1 <= calorieIn && calorieIn < cal2){
			return "3";
		}else if (cal2 <= calorieIn && calorieIn <= 4000){
			return "4";
		}else{
			return "1";
		}
	}

	/**
	 * Inverse of getAmount: "1" is 0 calories, and "2", "3", "4" pick the light, normal or heavy
	 * value for the record's type. Other amounts throw from parseInt or the array index.
	 */
	final long getCalorie(WorkMealRecordEntity entity) {
		if(entity.getAmount().equals("1")) return 0L;

		// Amounts 2, 3 and 4 map to light, normal and heavy.
		String [] intensityTable = {"light", "normal", "heavy"};
		int intIntensity = Integer.parseInt(entity.getAmount());
		return getCalorieMatrixValue(entity.getType(), intensityTable[intIntensity - 2]);
	}

	@Override
	public void onListViewAnimationEnd() {

		LogUtils.d("[Input] onListViewAnimationEnd発生。 ");
		update();
	}


	/**
	 * Rewrites the seconds of the start time to the lowest value from 0 to 59 not used by any list
	 * row or by any stored record on the same date. Used {0,1,3} gives 2, so "08:15:00" becomes
	 * "08:15:02". The entity's own current second counts as used; if all 60 are taken, 0 is used.
	 */
	private void setNewSeccond(WorkMealRecordEntity entity) {
		ArrayList<Integer> list = new ArrayList<Integer>();

		// 自分のリストを取得
		for (int i = 0; i < listView.getList().size(); i++) {
			WorkMealRecordEntity rec = ((MealListItem) listView.getList().get(i)).getEntity();

			// Seconds are the third ":"-separated field of a "HH:mm:ss" start time.
			list.add(new Integer(Integer.parseInt(rec.getStartTime().split(":")[2])));
		}

		// 過去のリストと比較
		for (int i = 0; i < mealRecords.size(); i++) {
			WorkMealRecordEntity rec = mealRecords.get(i);

			if (!rec.getDate().equals(entity.getDate())) {
				continue;
			}

			list.add(new Integer(Integer.parseInt(rec.getStartTime().split(":")[2])));
		}

		// ここでは日付は意識しない
		// n秒のチェック
		int newSecond = 0;
		for (int i = 0; i < 60; i++) {
			boolean isMatch = false;
			for (int j = 0; j < list.size(); j++) {
				Integer v = list.get(j);

				if (i != v) {
					continue;
				}

				isMatch = true;
				break;
			}

			if (!isMatch) {
				newSecond = i;
				break;
			}
		}

		LogUtils.d("Meal new number " + entity.getStartTime().split(":")[2] + " > " + newSecond);
		entity.setStartTime(String.format(entity.getStartTime().split(":")[0] + ":" + entity.getStartTime().split(":")[1] + ":%02d", newSecond));
	}

	/**
	 * Re-enables clicks when a dialog this fragment listens to closes.
	 */
	@Override
	public void onClose(DialogFragment fragment, int request) {
		setClickable(true);
	}

	/**
	 * True when a stored record has the same id, type, date, hour and minute, and calorie intake
	 * as the row. Seconds are skipped because setNewSeccond may rewrite them, and amount is
	 * skipped because it follows from calories.
	 */
	final boolean containsEqualsRecord(MealListItem item) {
		for (WorkMealRecordEntity entity : mealRecords) {
			if (!equalsObject(entity.getId(), item.getEntity().getId())){
				continue;
			}
			if (!equalsObject(entity.getType(), item.getEntity().getType())){
				continue;
			}
			if (!equalsObject(entity.getDate(), item.getEntity().getDate())){
				continue;
			}
			if (!equalsHourAndMinute(entity.getStartTime(), item.getEntity().getStartTime())){
				continue;
			}
			if (!equalsObject(entity.getCalorieIn(), item.getEntity().getCalorieIn())){
				continue;
			}
			return true;
		}
		return false;
	}


	/**
	 * A MEAL_GET result held in the global message queue while a summary is pending; the action is
	 * fixed so the replay in onComplete treats it as MEAL_GET.
	 */
	static class GetMealGetResponseMessage implements IAppMessage {
		final InputAction inputData = InputAction.MEAL_GET;
		LocalError localError;
		WebResponseEntity webResponseEntity;

		public GetMealGetResponseMessage(LocalError error, WebResponseEntity entity) {
			this.localError = error;
			this.webResponseEntity = entity;
		}
		public InputAction getInputData() { return inputData; }
		public LocalError getLocalError() { return localError; }
		public WebResponseEntity getWebResponseEntity() { return webResponseEntity; }
	}
}
