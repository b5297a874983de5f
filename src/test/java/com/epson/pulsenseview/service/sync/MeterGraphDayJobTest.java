package com.epson.pulsenseview.service.sync;

import android.content.Intent;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.global.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: a graph page's day (MeterGraphApp.getData, one day from the web): MeterGraphWebService
 * reads the day's records and summary from the platform and hands the day's step entity, with its
 * goal, to the screens through the message queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeterGraphDayJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void dayGraphLoadsTheDaysStepsAndGoal() throws Exception {
        Object[][] globals = {{"ble", new BleBinder(RuntimeEnvironment.getApplication())},   // no band bound
                {"messageQueue", null}};
        for (Object[] g : globals) {
            Field field = Global.class.getDeclaredField((String) g[0]);
            field.setAccessible(true);
            field.set(null, g[1] != null ? g[1] : field.getType().newInstance());
        }
        String uid = web.login();
        web.server.store(uid, "goal", "{\"start_date\":\"2014-05-01\",\"end_date\":\"2014-06-01\",\"activity_goal\":{\"step\":8000}}");
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\"}");
        String[] times = {"09:00:00", "09:10:00", "3000", "17:00:00", "17:10:00", "1321"};
        for (int i = 0; i < times.length; i += 3) {   // two records as the band uploads them, each with its steps
            StringBuilder record = new StringBuilder("{\"start_date\":\"2014-05-01\",\"end_date\":\"2014-05-01\",\"measure_mode\":\"0\",\"pulse\":\"\",\"pitch\":\"\"");
            for (String name : new String[]{"measure_duration", "upper_zone_limit", "lower_zone_limit", "base", "total", "exercise_calorie_out",
                    "total_calorie_out", "below_zone_duration", "fat_burn_zone_duration", "aerobic_zone_duration", "anaerobic_zone_duration",
                    "maximum_zone_duration", "distance", "physical_high_stress_duration", "physical_low_stress_duration",
                    "mental_high_stress_duration", "mental_low_stress_duration", "measure_cycle", "trend_measure_cycle"})
                record.append(",\"").append(name).append(name.endsWith("cycle") ? "\":4" : "\":0");
            web.server.store(uid, "pulses", record.append(",\"start_time\":\"").append(times[i]).append("\",\"end_time\":\"").append(times[i + 1])
                    .append("\",\"step\":").append(times[i + 2]).append('}').toString());
        }

        new MeterGraphApp(RuntimeEnvironment.getApplication())
                .getData(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2014-05-01"), 1L, "day-1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MeterGraphWebService1.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MeterGraphWebService1.class).create().get().onHandleIntent(started);

        List<MeterGraphMessage> messages = Global.getMessageQueue().pollAll(MeterGraphMessage.class);
        MeterGraphMessage day = messages.get(messages.size() - 1);
        assertEquals("day-1", day.getRequestId());
        assertEquals(MeterStatus.SUCCESS, day.getMeterStatus());
        assertEquals(Long.valueOf(4321), ((WEDataDailyStepEntity) day.getStepEntity()).getDailyStepEntity().getStepSum());
        assertEquals(Long.valueOf(8000), ((WEDataDailyStepEntity) day.getStepEntity()).getDailyStepEntity().getTargetStep());
    }
}
