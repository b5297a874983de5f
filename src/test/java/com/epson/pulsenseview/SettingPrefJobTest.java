package com.epson.pulsenseview;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceRequestEntity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.NicknameSettingFragment;
import com.epson.pulsenseview.view.setting.SettingPrefType;
import com.epson.pulsenseview.view.setting.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: a settings page's save (SettingPrefApp.setData, PROFILE) writes the changed profile to
 * the platform through SettingPrefService; the page's next read brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPrefJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    /** Runs one request as SettingPrefApp hands it over; the error it answers with (none: null or ERROR_NONE). */
    private LocalError run(SettingPrefService service, boolean get) {
        SettingPrefServiceRequestEntity request = new SettingPrefServiceRequestEntity();
        request.setPrefType(SettingPrefType.PROFILE);
        request.setGet(get);
        service.onHandleIntent(new Intent().putExtra("request", request));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        LocalError error = ((SettingPrefServiceResponseEntity) sent.get(sent.size() - 1).getSerializableExtra("SETTING")).getLocalError();
        return error == null ? LocalError.ERROR_NONE : error;
    }

    @Test
    public void profileChangeIsWrittenAndReadBack() throws Exception {
        for (String name : new String[]{"context", "ble"}) {   // the app's context, and its BLE link with no band bound
            Field field = Global.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("ble") ? new BleBinder(RuntimeEnvironment.getApplication()) : RuntimeEnvironment.getApplication());
        }
        String uid = web.login();
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        web.server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        SettingPrefService service = Robolectric.buildService(SettingPrefService.class).create().get();
        assertEquals(LocalError.ERROR_NONE, run(service, true));

        PreferencesUtils.setString("nickname", "Runner");
        PreferencesUtils.setString("height", "181.5");
        assertEquals(LocalError.ERROR_NONE, run(service, false));
        PreferencesUtils.setString("nickname", null);
        PreferencesUtils.setString("height", null);
        assertEquals(LocalError.ERROR_NONE, run(service, true));
        assertEquals("Runner", PreferencesUtils.getString("nickname"));
        assertEquals(181.5, Double.parseDouble(PreferencesUtils.getString("height")), 0.01);
    }

    /** The settings host as MainActivity is to the pages; its reads and writes are the test above. */
    public static class Host extends FragmentActivity implements ISettingController {
        public void onCompleteSettingPref(SettingPrefType prefType, LocalError localError) { }
        public void onCloseSettingPref(SettingPrefType prefType) { }
        public void onOpenSettingPref(SettingPrefType prefType) { }
    }

    @Test
    public void profileNicknamePageHandsItsValueBack() throws Exception {
        Field saveState = Global.class.getDeclaredField("saveState");
        saveState.setAccessible(true);
        saveState.set(null, saveState.getType().newInstance());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ShadowLooper.idleMainLooper();
        OnClickStopper.unlock();
        settings.onProfileClicked(null);   // the profile page opens as the settings menu's child
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment profile = settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);

        OnClickStopper.unlock();
        profile.getView().findViewById(R.id.nickname_setting_button).performClick();
        ShadowLooper.idleMainLooper();
        NicknameSettingFragment page = (NicknameSettingFragment) profile.getChildFragmentManager().findFragmentById(R.id.setting_content);
        ((EditText) page.getView().findViewById(R.id.nickname_edit)).setText("Runner");
        OnClickStopper.unlock();
        page.getView().findViewById(R.id.button_complete).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Runner", PreferencesUtils.getString("nickname"));
        assertEquals("Runner", ((TextView) profile.getView().findViewById(R.id.textview_user_name)).getText().toString());
        assertNull(profile.getChildFragmentManager().findFragmentById(R.id.setting_content));
    }
}
