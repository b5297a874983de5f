package com.epson.pulsenseview.controller;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.setting.PairingSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stubs.web.WebStandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the main screen opens for the signed-in user; its menu button opens the side menu, the menu Settings, and Settings the pairing page (job 33). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class MainActivityJobTest {

    private WebStandIn server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sportsmonitor.server");
        server.stop();
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void mainScreenOpensTheSideMenuAndSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BleService> ble = Robolectric.buildService(BleService.class);
        ServiceController<UploadService> upload = Robolectric.buildService(UploadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
                new ComponentName(app, BleService.class), ble.get().onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UploadService.class),
                new ComponentName(app, UploadService.class), upload.get().onBind(new Intent()));
        for (int i = 0; i < 5; i++) {
            try { shadowOf(Looper.getMainLooper()).idle(); break; } catch (NullPointerException e) { /* binds answered before the services were known */ }
        }
        ble.create();
        upload.create();
        Global.getBle().startBleService();
        UploadService.srart(app);
        server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
        String uid = server.addAccount("demo", "demo1234", "demo@example.com");
        server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        WebRequestEntity login = new WebRequestEntity();
        login.setEpsonWebRequestCode(EpsonWebRequestCode.GET_REFRESH_TOKEN);
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", "demo");
        form.put("password", "demo1234");
        login.setPostParams(form);
        Oauth2AuthToken token = GsonHelper.fromJson(WebRequestAgent.sendRequestThread(Global.getContext(), login, false), Oauth2AuthToken.class);
        UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
        UserDefault.setUserId(token.getSubject_id());
        new WebPfUsers(Global.getContext()).loadData(false, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        MainFragment main = (MainFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        assertFalse(main.isMenuOpened());

        activity.findViewById(R.id.navbar_left_button).performClick();
        idle();
        OnClickStopper.unlock();
        assertTrue(base.isMenuOpened());

        activity.findViewById(R.id.settings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);

        OnClickStopper.unlock();
        settings.onPairingClicked(null);   // as its menu item does; a page with no paired band offers to add one
        idle();
        assertTrue(settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment) instanceof PairingSettingFragment);
        assertTrue(activity.findViewById(R.id.device_name_add_device).isShown());
    }
}
