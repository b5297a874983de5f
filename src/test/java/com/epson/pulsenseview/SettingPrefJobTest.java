package com.epson.pulsenseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceRequestEntity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.NicknameSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingPrefType;
import com.epson.pulsenseview.view.setting.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
    private LocalError run(boolean get) throws InterruptedException {
        SettingPrefServiceRequestEntity request = new SettingPrefServiceRequestEntity();
        request.setPrefType(SettingPrefType.PROFILE);
        request.setGet(get);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), SettingPrefService.class).putExtra("request", request));
        ServiceHost.awaitIntentServices();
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
        assertEquals(LocalError.ERROR_NONE, run(true));

        PreferencesUtils.setString("nickname", "Runner");
        PreferencesUtils.setString("height", "181.5");
        assertEquals(LocalError.ERROR_NONE, run(false));
        PreferencesUtils.setString("nickname", null);
        PreferencesUtils.setString("height", null);
        assertEquals(LocalError.ERROR_NONE, run(true));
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

    /** Settings › Target › step, as a user who logged in: the step dialog's digits set the daily target, which leaving the page writes to the platform. */
    @Test
    @Config(application = Global.class)
    public void stepTargetSetInItsDialogReachesThePlatform() throws Exception {
        web.account();
        Activity login = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginId)).setText("demo");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("demo1234");
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue(GattStandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null, 30_000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // no band here: its screen opened directly
        SettingBaseFragment base = (SettingBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        main.findViewById(R.id.navbar_left_button).performClick();
        GattStandIn.await(base::isMenuOpened, 5_000);
        main.findViewById(R.id.settings).performClick();
        ShadowLooper.idleMainLooper();
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        OnClickStopper.unlock();
        settings.getView().findViewById(R.id.main_settings_id_target).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment page = settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);
        TextView step = page.getView().findViewById(R.id.txt_target_step);
        assertTrue(GattStandIn.await(() -> step.getText().toString().startsWith("8000"), 30_000));

        OnClickStopper.unlock();
        page.getView().findViewById(R.id.btn_target_step).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.getFragmentManager().findFragmentByTag("StepDialog")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker3)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.number_picker4)).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(step.getText().toString().startsWith("12000"));
        page.getView().findViewById(R.id.btn_back).performClick();
        assertTrue(GattStandIn.await(() -> settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment) == null, 30_000));
        assertEquals(Long.valueOf(12000), GetGoal.parseEntity(new WebPFGoal(Global.getContext()).loadData(false, false)).get(0).getStep());
    }

    /** The activity the given one starts next, shown as the phone shows it (within 60 s). */
    private static Activity next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(GattStandIn.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 60_000));
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    /**
     * Settings › Device after logging in and pairing a band on the pairing screen: the vibration row switched there is
     * written to the band and the platform (which keeps the band's settings from the account's start) on leaving the
     * page, with no error.
     */
    @Test
    @Config(application = Global.class)
    public void deviceVibrationSwitchIsSavedAfterPairing() throws Exception {
        BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");
        band.attach();
        String uid = web.server.addAccount("demo", "demo1234", "demo@example.com");
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        web.server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        web.server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\",\"activity_goal\":{\"step\":8000}}");
        web.server.store(uid, "manual_sleep_setting", "{\"enable_flag\":\"0\",\"start_time\":\"23:00:00\",\"end_time\":\"07:00:00\"}");
        web.server.store(uid, "physical_fitness", "{\"hr_base\":60,\"hr_rest\":60,\"hr_max\":180,\"enable_flag\":\"1\"}");
        Activity login = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginId)).setText("demo");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("demo1234");
        login.findViewById(R.id.buttonLogin).performClick();
        Activity pairing = next(login);
        for (int id : new int[]{R.id.select_device_ps500xseries_id, R.id.next_to_ps500x2of3, R.id.next_to_ps500x3of3, R.id.next_to_ps500xSearch}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pairing.findViewById(id).performClick();
        }
        assertTrue(GattStandIn.await(() -> pairing.findViewById(R.id.btnPairing) != null, 20_000));
        pairing.findViewById(R.id.btnPairing).performClick();
        assertTrue(GattStandIn.await(() -> pairing.findViewById(R.id.go_main) != null, 60_000));
        pairing.findViewById(R.id.go_main).performClick();   // the tutorial, then the main screen
        ShadowLooper.idleMainLooper();
        pairing.findViewById(R.id.tutorial_start).performClick();
        MainActivity main = (MainActivity) next(pairing);

        SettingBaseFragment base = (SettingBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        main.findViewById(R.id.navbar_left_button).performClick();
        GattStandIn.await(base::isMenuOpened, 5_000);
        main.findViewById(R.id.settings).performClick();
        ShadowLooper.idleMainLooper();
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        OnClickStopper.unlock();
        settings.getView().findViewById(R.id.main_settings_id_device).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment page = settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);
        Switch vibration = page.getView().findViewById(R.id.wristband_vibration_switch);
        assertTrue(GattStandIn.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 30_000));   // the page has read the band and the platform
        boolean on = vibration.isChecked();
        OnClickStopper.unlock();
        page.getView().findViewById(R.id.wristband_vibration_btn).performClick();
        assertEquals(!on, vibration.isChecked());
        OnClickStopper.unlock();
        page.getView().findViewById(R.id.back_button).performClick();
        assertTrue(GattStandIn.await(() -> settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment) == null, 30_000));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));   // no error
        assertEquals(on ? "0" : "1", web.server.singles.get(uid + "/device_setting").get("vibration_flag").getAsString());
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }
}
