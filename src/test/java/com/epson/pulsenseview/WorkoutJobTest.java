package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.application.workout.WorkoutApp;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the workout log's download as WorkoutLogMainFragment starts it (WorkoutApp.getAllData):
 * WorkoutWebService fetches the platform's workouts, caches them and answers with the "WORKOUT"
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WorkoutJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void workoutListIsDownloadedAndCached() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String uid = web.login();
        web.server.store(uid, "workouts", "{\"id\":\"w1\",\"start_date\":\"" + today + "\",\"start_time\":\"07:00:00\",\"end_date\":\""
                + today + "\",\"end_time\":\"07:30:00\",\"measure_duration\":1800,\"name\":\"Morning run\",\"average\":120}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WorkoutApp(activity).getAllData();
        ServiceHost.awaitIntentServices();

        List<WorkWorkoutRecordEntity> cached = CacheWorkoutRecordsModel.select(Database.open(false), today, today);
        assertEquals(1, cached.size());
        assertEquals("Morning run", cached.get(0).getName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        WorkoutServiceResponseEntity result = (WorkoutServiceResponseEntity) sent.get(sent.size() - 1).getSerializableExtra("WORKOUT");
        assertTrue(result.getWebResponseEntity().isOk());
    }
}
