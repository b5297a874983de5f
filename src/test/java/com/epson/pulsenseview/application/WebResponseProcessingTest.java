/*
 * Feeds hand-written platform replies to the response handlers and checks what they yield. Each
 * test builds a WebResponseEntity from a request code, HTTP status, content type and UTF-8 body.
 * It passes that to a handler or parser, then checks the resulting entities, the work-table rows
 * or the local error. Before each test, setUp puts the Robolectric application into Global's
 * static context field, because the app is run as a plain Application rather than Global.
 */
package com.epson.pulsenseview.application;

import com.epson.pulsenseview.application.WebAppUsersApp.BaseUserProfile;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetPulseSummary;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.SetMeal;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleep;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkProfileRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Responses of the web platform as the specs read them: JSON records into work entities and the
 * work table, error bodies into local errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebResponseProcessingTest {

    /**
     * Runs before every test, since Robolectric gives each test a fresh application.
     */
    @Before
    public void setUp() throws Exception {
        // Reflection is needed to reach the field; set takes null as its target because the field
        // is static.
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Encodes the body as UTF-8, so the multipart and JSON bodies below arrive as the bytes a
     * server would send.
     */
    private static WebResponseEntity response(EpsonWebRequestCode code, int status, String contentType, String body) {
        return new WebResponseEntity(code, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sleepRecordsAreStoredInTheWorkTable() {
        WebResponseEntity response = response(EpsonWebRequestCode.GET_SLEEP, 200, "application/json", "{\"total\":1,\"items\":[{\"id\":\"s1\",\"etag\":\"e1\","
                + "\"start_date\":\"2014-05-01\",\"start_time\":\"23:00:00\",\"end_date\":\"2014-05-02\",\"end_time\":\"07:00:00\",\"duration_l1\":600}]}");
        // responseProcessing writes the parsed items into the work table instead of returning
        // them; the table is then read back through Database.open(true).
        new GetSleep().responseProcessing(response);

        List<WorkSleepRecordEntity> stored = WorkSleepRecordsModel.selectAll(Database.open(true));
        assertEquals(1, stored.size());
        assertEquals("s1", stored.get(0).getId());
        // The snake_case end_time lands in the end-time field, and duration_l1 comes back as a
        // Long.
        assertEquals("07:00:00", stored.get(0).getEndTime());
        assertEquals(Long.valueOf(600), stored.get(0).getDurationL1());
    }

    @Test
    public void summariesAndGoalMapSnakeCaseJson() {
        // Counts in the summary come back as Long values.
        List<WorkPulsesSummaryRecordEntity> summary = GetPulseSummary.parseEntity(response(EpsonWebRequestCode.GET_PULSE_SUMMARY, 200, "application/json",
                "{\"total\":1,\"items\":[{\"date\":\"2014-05-01\",\"step\":1200,\"fat_burn_zone_duration\":300}]}"));
        assertEquals("2014-05-01", summary.get(0).getDate());
        assertEquals(Long.valueOf(1200), summary.get(0).getStep());
        assertEquals(Long.valueOf(300), summary.get(0).getFatBurnZoneDuration());

        // Weight stays the string "60.0", while the nested activity_goal fields are flattened into
        // the goal entity's step and calorie out.
        List<WorkGoalRecordEntity> goal = GetGoal.parseEntity(response(EpsonWebRequestCode.GET_GOAL, 200, "application/json",
                "{\"start_date\":\"2014-05-01\",\"weight\":\"60.0\",\"activity_goal\":{\"step\":8000,\"calorie_out\":2400}}"));
        assertEquals("60.0", goal.get(0).getWeight());
        assertEquals(Long.valueOf(8000), goal.get(0).getStep());
        assertEquals(Long.valueOf(2400), goal.get(0).getCalorieOut());
    }

    @Test
    public void profileIsReadFromAMultipartReplyWithoutCharset() {
        // The content type gives the boundary XYZ but no charset. The JSON sits in the part named
        // profile.
        String body = "--XYZ\r\nContent-Disposition: form-data; name=\"profile\"\r\nContent-Type: application/json\r\n\r\n"
                + "{\"user_id\":\"100001\",\"user_name\":\"demo\"}\r\n--XYZ--\r\n";
        WorkProfileRecordEntity profile = BaseUserProfile.toWorkEntity(response(EpsonWebRequestCode.GET_PROFILE, 200, "multipart/form-data; boundary=XYZ", body));
        assertEquals("demo", profile.getUserName());
    }

    @Test
    public void mealUpdateReplyCutShortLeavesNoCrash() {
        // The JSON is cut off before its closing brace; the test passes as long as no exception
        // escapes.
        new SetMeal().responseProcessing(response(EpsonWebRequestCode.SET_MEAL, 200, "application/json", "{\"id\":\"m1\",\"date\":\"2014-05-01\""));
    }

    @Test
    public void errorBodiesAndHtmlMapToLocalErrors() {
        // A 200 reply with JSON maps to no error, a 400 invalid_grant body maps to the
        // invalid-grant error, and an HTML body maps to the maintenance error even with status
        // 200.
        assertEquals(LocalError.ERROR_NONE, response(EpsonWebRequestCode.GET_ACCOUNT, 200, "application/json", "{}").getLocalError());
        assertEquals(LocalError.WEB_INVALID_GRANT_1,
                response(EpsonWebRequestCode.GET_REFRESH_TOKEN, 400, "application/json", "{\"error\":\"invalid_grant\"}").getLocalError());
        assertEquals(LocalError.WEB_SYSTEM_MAINTENACE, response(EpsonWebRequestCode.GET_ACCOUNT, 200, "text/html", "<html/>").getLocalError());
    }

    @Test
    public void accessTokenCountsAsExpiredTenMinutesEarly() {
        // The third argument is seconds from now. With a ten-minute margin, 660 seconds (more than
        // 600) makes isAccessTokenExpiresIn true, and 590 seconds makes it false.
        UserDefault.setAccessToken("t1", Calendar.getInstance(), 660);
        assertTrue(UserDefault.isAccessTokenExpiresIn());
        UserDefault.setAccessToken("t2", Calendar.getInstance(), 590);
        assertFalse(UserDefault.isAccessTokenExpiresIn());
        // The second setAccessToken replaces the first token.
        assertEquals("t2", UserDefault.getAccessToken());
    }
}
