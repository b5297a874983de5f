package com.epson.pulsenseview;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.view.input.InputFragment;
import com.epson.pulsenseview.view.input.InputMealListView;
import com.epson.pulsenseview.view.input.InputSleepListView;
import com.epson.pulsenseview.view.input.MealListItem;
import com.epson.pulsenseview.view.input.SleepListItem;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29, meal and sleep: the main screen's input button opens the input panels, which load the
 * day's meals and sleeps from the platform through InputWebService; its broadcast reaches the
 * panels through MainActivity and they list the records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class InputMealSleepJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @After
    public void tearDown() {
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    /** Idles the main looper and runs the services the screens start, as the phone would. */
    private static void run(Application app) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                String name = next.getComponent().getClassName();
                if (name.equals(InputWebService.class.getName()))
                    Robolectric.buildService(InputWebService.class).create().get().onHandleIntent(next);
                else if (name.equals(WebApiService.class.getName()))
                    Robolectric.buildService(WebApiService.class).create().get().onHandleIntent(next);
            }
        }
    }

    @Test
    public void inputPanelsListTheDaysMealsAndSleeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobFixture.bindServices();
        String uid = web.login();
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar today = Calendar.getInstance();
        String todayText = day.format(today.getTime());
        today.add(Calendar.DATE, -1);
        web.server.store(uid, "meals", "{\"date\":\"" + todayText + "\",\"start_time\":\"08:00:00\",\"type\":\"1\",\"calorie_in\":500}");
        web.server.store(uid, "sleeps", "{\"start_date\":\"" + day.format(today.getTime()) + "\",\"start_time\":\"23:00:00\",\"end_date\":\"" + todayText
                + "\",\"end_time\":\"06:30:00\",\"duration_l1\":600,\"duration_l2\":0,\"duration_l3\":0,\"duration_l4\":7200,\"awake_duration\":300}");
        new WebPfUsers(Global.getContext()).loadData(false, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        run(app);
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        MainFragment main = (MainFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        OnClickStopper.unlock();
        main.onClickOperationInput(null);   // as the navigation bar's input button does
        run(app);

        InputFragment input = (InputFragment) main.getFragmentManager().findFragmentById(R.id.activity_main_contents_frame);
        InputMealListView meals = input.getMealFragment().getView().findViewById(R.id.listView);
        InputSleepListView sleeps = input.getSleepFragment().getView().findViewById(R.id.sleep_input_list_view);
        assertEquals(1, meals.getList().size());
        assertEquals(Long.valueOf(500), ((MealListItem) meals.getList().get(0)).entity.getCalorieIn());
        assertEquals(1, sleeps.getList().size());
        assertEquals(todayText, ((SleepListItem) sleeps.getList().get(0)).entity.getEndDate());
    }
}
