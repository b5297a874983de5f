package com.epson.pulsenseview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.input.InputFragment;
import com.epson.pulsenseview.view.input.InputGraphView;
import com.epson.pulsenseview.view.input.InputMealListView;
import com.epson.pulsenseview.view.input.InputSleepListView;
import com.epson.pulsenseview.view.input.InputWeightListView;
import com.epson.pulsenseview.view.input.MealListItem;
import com.epson.pulsenseview.view.input.SleepListItem;
import com.epson.pulsenseview.view.input.WeightListItem;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.devices.GattStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's input button opens the input panels, which load the day's meals and
 * sleeps from the platform through InputWebService; its broadcast reaches the panels through
 * MainActivity and they list the records; the weight panel draws the platform's line to the goal.
 * A meal, a weight and a sleep typed into rows on a 411x891 dp phone are sent back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class, qualifiers = "w411dp-h891dp")
public class InputMealSleepJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    private String uid;
    private String todayText;
    private MainActivity activity;
    private InputMealListView meals;
    private InputSleepListView sleeps;
    private String fat;   // a body fat of today's on the platform too, when set

    /** The demo user with a meal and a sleep of today on the platform logs in and opens the main screen's input panels; they load. */
    private InputFragment openInput() throws Exception {
        uid = web.account();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar today = Calendar.getInstance();
        todayText = day.format(today.getTime());
        today.add(Calendar.DATE, -1);
        web.server.store(uid, "meals", "{\"date\":\"" + todayText + "\",\"start_time\":\"08:00:00\",\"type\":\"1\",\"calorie_in\":500}");
        web.server.store(uid, "sleeps", "{\"start_date\":\"" + day.format(today.getTime()) + "\",\"start_time\":\"23:00:00\",\"end_date\":\"" + todayText
                + "\",\"end_time\":\"06:30:00\",\"duration_l1\":600,\"duration_l2\":0,\"duration_l3\":0,\"duration_l4\":7200,\"awake_duration\":300}");
        if (fat != null) web.server.store(uid, "body_fats", "{\"date\":\"" + todayText + "\",\"value\":\"" + fat + "\"}");
        activity = web.skipPairing(web.logIn());
        shadowOf(Looper.getMainLooper()).idle();
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        MainFragment main = (MainFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        OnClickStopper.unlock();
        main.onClickOperationInput(null);   // as the navigation bar's input button does
        shadowOf(Looper.getMainLooper()).idle();
        InputFragment input = (InputFragment) main.getFragmentManager().findFragmentById(R.id.activity_main_contents_frame);
        meals = input.getMealFragment().getView().findViewById(R.id.listView);
        sleeps = input.getSleepFragment().getView().findViewById(R.id.sleep_input_list_view);
        InputGraphView graph = input.getWeightFragment().getView().findViewById(R.id.InputFragment_weightInputGraphView);
        GattStandIn.await(() -> !meals.getList().isEmpty() && !sleeps.getList().isEmpty() && graph.getCurrentDate() != null, 30_000);
        OnClickStopper.unlock();
        return input;
    }

    /** The meal and sleep panels list the day's records, with no error; the weight panel's graph draws the platform's line to the goal. */
    @Test
    public void inputPanelsListTheDaysMealsAndSleepsAndTheWeightGoalLine() throws Exception {
        InputFragment input = openInput();
        assertEquals(1, meals.getList().size());
        assertEquals(Long.valueOf(500), ((MealListItem) meals.getList().get(0)).entity.getCalorieIn());
        assertEquals(1, sleeps.getList().size());
        assertEquals(todayText, ((SleepListItem) sleeps.getList().get(0)).entity.getEndDate());
        InputGraphView graph = input.getWeightFragment().getView().findViewById(R.id.InputFragment_weightInputGraphView);
        assertTrue(GattStandIn.await(() -> graph.hasCooinate, 30_000));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ErrorDialog"));   // the meal panel's calorie matrix loaded too
    }

    /** A drag on the meal graph's slider that the screen takes back (cancelled, as a scroll taking the touch does) leaves the slider to be dragged again. */
    @Test
    public void theMealSliderDragsAgainAfterACancelledDrag() throws Exception {
        InputFragment input = openInput();
        InputGraphView graph = input.getMealFragment().getView().findViewById(R.id.mealGraphView);
        Canvas screen = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
        graph.draw(screen);   // as the screen shows it: the grids and the slider's handle placed
        float y = graph.getHeight() - 2, first = graph.getGrids().get(3).x, second = graph.getGrids().get(9).x;
        assertTrue(GattStandIn.await(() -> {   // once the slider has settled: pressed on its handle and dragged
            graph.draw(screen);
            long t = SystemClock.uptimeMillis();
            graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, graph.getPointerX(), y, 0));
            graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, first, y, 0));
            return graph.getPointerX() == first;
        }, 10_000));
        long t = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, first, y, 0));

        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, first, y, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, second, y, 0));
        assertEquals(second, graph.getPointerX(), 0);
    }

    /** A meal row's amount set to heavy in its picker takes the calorie matrix's heavy value for its kind, and reaches the platform so. */
    @Test
    public void aMealsAmountPickedInItsDialogSetsItsCalories() throws Exception {
        InputFragment input = openInput();
        tap(input.getMealFragment().getView(), R.id.imageViewAddButton);
        MealListItem meal = (MealListItem) meals.getList().get(1);
        tap(meal.getItemLayout(), R.id.btnItemAmount);
        AlertDialog amount = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputAmountSelectorDialog")).getDialog();
        ((NumberPicker) amount.findViewById(R.id.input_amount_select_picker)).setValue(2);
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", meal.entity.getAmount());
        tap(meal.getItemLayout(), R.id.btnItemCheck);
        List<JsonObject> stored = web.server.lists.get(uid + "/meals");
        assertTrue(GattStandIn.await(() -> stored.size() == 2, 30_000));
        assertTrue(stored.get(1).get("calorie_in").getAsLong() > 0);
    }

    /** Taps a control as a user would: scrolled to, it must be shown whole on the screen with a size. */
    private static void tap(View row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View control = row.findViewById(id);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0 && control.getGlobalVisibleRect(seen)
                && seen.width() == control.getWidth() && seen.height() == control.getHeight());
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A meal, a weight and a sleep, each added as a row, its value set in the row's picker dialog and confirmed with the row's check, reach the platform. */
    @Test
    public void aMealAWeightAndASleepTypedIntoRowsReachThePlatform() throws Exception {
        InputFragment input = openInput();
        View panel = input.getMealFragment().getView();
        tap(panel, R.id.imageViewAddButton);
        View row = ((MealListItem) meals.getList().get(1)).getItemLayout();
        tap(row, R.id.tvCalorieIn);
        AlertDialog calories = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputTypeSelectorDialog")).getDialog();
        ((NumberPicker) calories.findViewById(R.id.kal103)).setValue(6);
        calories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(row, R.id.btnItemCheck);

        List<JsonObject> stored = web.server.lists.get(uid + "/meals");
        assertTrue(GattStandIn.await(() -> stored.size() == 2, 30_000));
        assertEquals(600, stored.get(1).get("calorie_in").getAsLong());

        panel = input.getWeightFragment().getView();
        assertTrue(GattStandIn.await(() -> !OnClickStopper.isLock(), 30_000));
        tap(panel, R.id.imageViewDataListAddButton);
        row = ((WeightListItem) ((InputWeightListView) panel.findViewById(R.id.listViewDataList)).getList().get(0)).getItemLayout();
        tap(row, R.id.tvWeightValue);
        AlertDialog weight = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputTimeSelectorDialog")).getDialog();
        ((NumberPicker) weight.findViewById(R.id.numberPickerInt)).setValue(150);   // lb: the account sets no unit system
        ((NumberPicker) weight.findViewById(R.id.numberPickerFloat)).setValue(0);
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(row, R.id.mark_check_circle);
        List<JsonObject> weights = web.server.lists.get(uid + "/body_weights");
        assertTrue(GattStandIn.await(() -> weights.size() == 2, 30_000));
        assertEquals(68.0, weights.get(1).get("value").getAsDouble(), 0.1);

        panel = input.getSleepFragment().getView();
        assertTrue(GattStandIn.await(() -> !OnClickStopper.isLock(), 30_000));
        tap(panel, R.id.sleep_input_add_button);
        row = ((SleepListItem) sleeps.getList().get(1)).getItemLayout();
        tap(row, R.id.tvItemSleepTime);
        AlertDialog bedtime = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputTimeSelectorDialog")).getDialog();
        ((TimePicker) bedtime.findViewById(R.id.timeSelector)).setHour(22);
        ((TimePicker) bedtime.findViewById(R.id.timeSelector)).setMinute(30);
        bedtime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(row, R.id.btnSleepItemCheck);
        List<JsonObject> nights = web.server.lists.get(uid + "/sleeps");
        assertTrue(GattStandIn.await(() -> nights.size() == 2, 30_000));
        assertEquals("22:30:00", nights.get(1).get("start_time").getAsString());
    }

    /** A day with only a body fat on the platform, listed as the weight panel's row: its delete, confirmed, takes the fat off the platform. */
    @Test
    public void aStoredFatWithoutAWeightIsDeleted() throws Exception {
        fat = "21.5";
        InputFragment input = openInput();
        View panel = input.getWeightFragment().getView();
        InputWeightListView rows = panel.findViewById(R.id.listViewDataList);
        assertTrue(GattStandIn.await(() -> !rows.getList().isEmpty(), 30_000));
        WeightListItem row = (WeightListItem) rows.getList().get(0);
        assertEquals("21.5", row.entity.getFat().substring(0, 4));
        tap(row.getItemLayout(), R.id.imageButtonDelete);
        AlertDialog confirm = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WeightFragment")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<JsonObject> fats = web.server.lists.get(uid + "/body_fats");
        assertTrue(GattStandIn.await(() -> fats.isEmpty(), 30_000));
    }
}
