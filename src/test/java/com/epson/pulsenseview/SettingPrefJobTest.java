/*
 * Drives the settings screens end to end under Robolectric: each test gets an account from the
 * JobFixture rule, logs in, either pairs a band or skips pairing, works the pages, then reads back
 * what the fake server holds. The open and leave helpers carry all of the navigation. open brings
 * up Settings through the side menu only when it is not already showing, taps one entry and waits
 * until no dialog is showing. leave taps a page's back button and waits until the page is gone.
 * Tests that attach a band release the pairing info at the end and wait for the band to
 * disconnect.
 */
package com.epson.pulsenseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.AlarmDetailSettingFragment;
import com.epson.pulsenseview.view.setting.AlarmSettingFragment;
import com.epson.pulsenseview.view.setting.NicknameSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings pages, reached from the main screen's side menu, write what the user changes to the platform (and
 * the band) on leaving the page. The firmware check of a paired band marks the newer firmware of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class SettingPrefJobTest {

    /**
     * The same fixture serves every step of a test: account creation, login, pairing and the
     * server whose singles map, keyed by user id plus a resource name, the tests read after
     * leaving a page.
     */
    @Rule
    public final JobFixture web = new JobFixture();

    /** The side menu's Settings (unless open), then the settings entry; its page, once it has read the band and the platform. */
    private static Fragment open(MainActivity main, int entry) {
        // The cast expects the main container to hold a SettingBaseFragment; any other fragment
        // there ends the test with a ClassCastException.
        SettingBaseFragment base = (SettingBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Skipping the menu when the settings list is already the content lets one test call open
        // more than once, as the nickname and step test does when it opens Target after Profile.
        if (!(base.getChildFragmentManager().findFragmentById(R.id.content) instanceof SettingsFragment)) {
            main.findViewById(R.id.navbar_left_button).performClick();
            // Settings is tapped only after the menu reports itself open; await polls that
            // condition for up to 30 seconds.
            GattStandIn.await(base::isMenuOpened, 30_000);
            main.findViewById(R.id.settings).performClick();
            // Idling the main looper runs the posted fragment transaction, so the next lookup
            // finds the SettingsFragment.
            ShadowLooper.idleMainLooper();
        }
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        // unlock is called before each tap so that this tap is not held back by the tap made just
        // before it.
        OnClickStopper.unlock();
        settings.getView().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        // Pages read the band and the platform when they open. The test goes on only once none of
        // the dialogs Robolectric has recorded is still showing, or it fails after 30 seconds.
        assertTrue(GattStandIn.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 30_000));
        OnClickStopper.unlock();
        // The opened page lives in the settings list's own child manager, not in the activity's
        // manager. This returns null if the entry opened nothing.
        return settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);
    }

    /** Leaves the settings page by its back button; whether it closed (its changes written) with no error shown. */
    private static boolean leave(Fragment page, int back) {
        // The parent is taken before the tap, so the check below can look in the container the
        // page is removed from.
        Fragment settings = page.getParentFragment();
        OnClickStopper.unlock();
        page.getView().findViewById(back).performClick();
        // This is true only if the page leaves within 30 seconds and, after that, no recorded
        // dialog is showing. An error dialog raised while the page saves makes it false.
        return GattStandIn.await(() -> settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment) == null, 30_000)
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /**
     * Settings › Profile › nickname: the name typed on the nickname page shows on the profile page and reaches the platform's
     * profile; Settings › Target › step: the step dialog's digits set the daily target, which reaches the platform's goal.
     */
    @Test
    public void profileNicknameAndStepTargetReachThePlatform() throws Exception {
        // The uid returned here keys the server records and the profile URL checked below.
        String uid = web.account();
        // skipPairing returns the main screen without any band.
        MainActivity main = web.skipPairing(web.logIn());
        Fragment profile = open(main, R.id.main_settings_id_profile);
        profile.getView().findViewById(R.id.nickname_setting_button).performClick();
        ShadowLooper.idleMainLooper();
        // The nickname page opens inside the profile page's setting_content container.
        NicknameSettingFragment nickname = (NicknameSettingFragment) profile.getChildFragmentManager().findFragmentById(R.id.setting_content);
        ((EditText) nickname.getView().findViewById(R.id.nickname_edit)).setText("Runner");
        // unlock is called before Complete, which follows closely on the tap that opened the page.
        OnClickStopper.unlock();
        nickname.getView().findViewById(R.id.button_complete).performClick();
        ShadowLooper.idleMainLooper();
        // Completing the nickname updates the profile page's label at once, before anything is
        // written to the platform on leaving.
        assertEquals("Runner", ((TextView) profile.getView().findViewById(R.id.textview_user_name)).getText().toString());
        // The nickname child page must be gone after Complete.
        assertNull(profile.getChildFragmentManager().findFragmentById(R.id.setting_content));
        assertTrue(leave(profile, R.id.button_back));
        // The server is queried directly with the app's current bearer token, so the check does
        // not depend on what the app cached.
        URLConnection account = new URL(web.server.url() + "/1/users/" + uid + "/").openConnection();
        account.setRequestProperty("Authorization", "Bearer " + UserDefault.getAccessToken());
        // The match is on the exact key and quoted value in the JSON reply.
        assertTrue(new String(account.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"user_name\":\"Runner\""));

        // The second open finds the settings list already shown and goes straight to the Target
        // entry.
        Fragment target = open(main, R.id.main_settings_id_target);
        TextView step = target.getView().findViewById(R.id.txt_target_step);
        // The account starts with a daily step target of 8000.
        assertTrue(step.getText().toString().startsWith("8000"));
        target.getView().findViewById(R.id.btn_target_step).performClick();
        ShadowLooper.idleMainLooper();
        // The step dialog is looked up by its tag in the target page's fragment manager; its
        // AlertDialog carries the digit pickers.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) target.getFragmentManager().findFragmentByTag("StepDialog")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker3)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.number_picker4)).setValue(1);
        // The dialog's positive button writes the picked digits into the step label. The next
        // check expects 12000, so from 8000 the two pickers set give a ten-thousands digit of 1
        // and a thousands digit of 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(step.getText().toString().startsWith("12000"));
        // The goal reaches the server only when the page is left.
        assertTrue(leave(target, R.id.btn_back));
        // The server keeps the goal under the uid plus /goal, with the step nested in
        // activity_goal.
        assertEquals(12000, web.server.singles.get(uid + "/goal").getAsJsonObject("activity_goal").get("step").getAsInt());
    }

    /**
     * Settings › Account › Password: the current password and the new one typed twice change the password the user logs in
     * with on the platform; the page closes, and the current password is not kept on the phone.
     */
    @Test
    public void passwordChangedOnItsPageReachesThePlatform() throws Exception {
        // The uid is not needed here, because the login check below uses a user name.
        web.account();
        MainActivity main = web.skipPairing(web.logIn());
        Fragment account = open(main, R.id.main_settings_id_account);
        account.getView().findViewById(R.id.buttonPassword).performClick();
        ShadowLooper.idleMainLooper();
        // The password page opens in the account page's base_container_fragment.
        Fragment password = account.getChildFragmentManager().findFragmentById(R.id.base_container_fragment);
        ((EditText) password.getView().findViewById(R.id.pw_old)).setText("demo1234");
        ((EditText) password.getView().findViewById(R.id.pw_new)).setText("Runner12");
        ((EditText) password.getView().findViewById(R.id.pw_retry)).setText("Runner12");
        // The old password must be typed, and the new one twice, before OK is tapped.
        OnClickStopper.unlock();
        password.getView().findViewById(R.id.password_ok).performClick();
        // The page closing within 30 seconds is the sign the change went through.
        assertTrue(GattStandIn.await(() -> account.getChildFragmentManager().findFragmentById(R.id.base_container_fragment) == null, 30_000));
        // Logs in against the token endpoint with a password grant and the new password. The
        // header value is sent as it stands.
        HttpURLConnection login = (HttpURLConnection) new URL(web.server.url() + "/oauth2/auth/token").openConnection();
        login.setRequestProperty("Authorization", "Basic YXBwOmFwcA==");
        login.setDoOutput(true);
        login.getOutputStream().write("grant_type=password&username=demo&password=Runner12".getBytes(StandardCharsets.UTF_8));
        // A 200 reply proves the platform now accepts the new password.
        assertEquals(200, login.getResponseCode());
        // No old_password preference may remain after the change.
        assertNull(PreferencesUtils.getString("old_password"));
    }

    /**
     * Settings › Profile: a picture picked from the gallery on the picture page reaches the platform's profile on leaving
     * the profile page, also when the nickname page was opened and cancelled after it.
     */
    @Test
    public void profilePictureReachesThePlatformAfterNicknameCancelled() throws Exception {
        String uid = web.account();
        MainActivity main = web.skipPairing(web.logIn());
        Fragment profile = open(main, R.id.main_settings_id_profile);
        // The picture button opens the picture page in the profile page's setting_content
        // container.
        profile.getView().findViewById(R.id.profile_picture_add_button).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picture = profile.getChildFragmentManager().findFragmentById(R.id.setting_content);
        OnClickStopper.unlock();
        // This button starts the gallery for a result; that started activity is answered below.
        picture.getView().findViewById(R.id.button_profile_picture).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picked photo is a black 400×300 PNG encoded with ImageIO.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver serves the PNG bytes for the photo's URI; the supplier hands
        // out a fresh stream on each read.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // The app receives RESULT_OK with the URI as the reply to the activity the picture button
        // started, just as if the user had picked the photo.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();
        OnClickStopper.unlock();
        // Going back from the picture page keeps the picked picture for the profile page.
        picture.getView().findViewById(R.id.back_button).performClick();
        ShadowLooper.idleMainLooper();
        OnClickStopper.unlock();
        // The nickname page is opened and then cancelled after the picture was picked. This is the
        // order under test.
        profile.getView().findViewById(R.id.nickname_setting_button).performClick();
        ShadowLooper.idleMainLooper();
        Fragment nickname = profile.getChildFragmentManager().findFragmentById(R.id.setting_content);
        OnClickStopper.unlock();
        nickname.getView().findViewById(R.id.button_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // The picture is sent only when the profile page is left.
        assertTrue(leave(profile, R.id.button_back));
        // The profile is read from the wellness path, whose reply is multipart.
        URLConnection account = new URL(web.server.url() + "/1/wellness/users/" + uid + "/").openConnection();
        account.setRequestProperty("Authorization", "Bearer " + UserDefault.getAccessToken());
        // The reply is read as ISO-8859-1 so the image bytes map one char per byte and the part
        // header text can still be found.
        assertTrue(new String(account.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).contains("name=\"profile-pic\""));
    }

    /**
     * After logging in and pairing a band on the pairing screen, with a newer firmware of its series on the platform's list:
     * Settings marks the band's entry new; Settings › Device marks its firmware row new, and the vibration row switched
     * there is written to the band and the platform (which keeps the band's settings from the account's start) on leaving.
     */
    @Test
    public void afterPairingTheDevicePageMarksNewFirmwareAndSavesVibration() throws Exception {
        BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");
        band.attach();
        // A 64-byte firmware file is listed for the band's series at version 01.10; the checks
        // below expect it to count as new.
        web.server.addFirmware("PS-500 Android Series", "01.10", "PS500.BIN", new byte[64]);
        String uid = web.account();
        MainActivity main = web.pair(web.logIn());
        // Settings is opened only after the sync sequence started by pairing stops running, with
        // up to 60 seconds allowed.
        assertTrue(GattStandIn.await(() -> !main.getSequenceController().isSyncSequenceRunning(), 60_000));

        Fragment page = open(main, R.id.main_settings_id_device);
        // The new badge on the Device entry is looked up through the activity, while the firmware
        // row's mark is inside the device page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_settings_icon_device_newbadge).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.wristband_firmware_new_image).getVisibility());
        Switch vibration = page.getView().findViewById(R.id.wristband_vibration_switch);
        // The starting state is recorded, so the test holds whichever vibration setting the band
        // reports; tapping the row flips the switch.
        boolean on = vibration.isChecked();
        page.getView().findViewById(R.id.wristband_vibration_btn).performClick();
        assertEquals(!on, vibration.isChecked());
        assertTrue(leave(page, R.id.back_button));
        // The server keeps the flag as a string: "1" when switched on and "0" when off.
        assertEquals(on ? "0" : "1", web.server.singles.get(uid + "/device_setting").get("vibration_flag").getAsString());
        Global.getBle().releasePairingInfo();
        // The test waits up to 10 seconds for the released band to report itself disconnected.
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    /**
     * Settings › Device › Alarm: on a new alarm's repeat page, a day row ticked off is kept when its back button is
     * tapped; the add button opens no sixth alarm once five are listed, the most the band keeps.
     */
    @Test
    public void alarmRepeatDayTickedOffIsKeptAndAddStopsAtFive() throws Exception {
        // This band uses its own address, unlike the band in the firmware test.
        BandStandIn band = new BandStandIn("00:11:22:33:44:77", "PS-500 ABC");
        band.attach();
        web.account();
        MainActivity main = web.pair(web.logIn());
        assertTrue(GattStandIn.await(() -> !main.getSequenceController().isSyncSequenceRunning(), 60_000));
        Fragment device = open(main, R.id.main_settings_id_device);
        device.getView().findViewById(R.id.wristband_alarm_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GattStandIn.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 30_000));
        // The alarm list page opens in the device page's android_fragment_place container.
        AlarmSettingFragment alarms = (AlarmSettingFragment) device.getChildFragmentManager().findFragmentById(R.id.android_fragment_place);
        ListView list = alarms.getView().findViewById(R.id.listview_alarm);
        // Each pass adds one alarm through its detail page and saves it with Done, until five are
        // listed.
        while (list.getAdapter().getCount() < 5) {
            OnClickStopper.unlock();
            alarms.getView().findViewById(R.id.button_add_alarm_setting).performClick();
            ShadowLooper.idleMainLooper();
            AlarmDetailSettingFragment alarm = (AlarmDetailSettingFragment) alarms.getChildFragmentManager().findFragmentById(R.id.container_child_fragment);
            // Only the first alarm, added while the list is empty, visits the repeat page.
            if (list.getAdapter().getCount() == 0) {
                alarm.getView().findViewById(R.id.buttonWorkAlarmRepeat).performClick();
                ShadowLooper.idleMainLooper();
                Fragment repeat = alarm.getChildFragmentManager().findFragmentById(R.id.work_add_base_container);
                // Row 0 is Sunday. It must be shown and laid out with a height, so the click lands
                // on a real row.
                View sunday = ((ListView) repeat.getView().findViewById(R.id.daySetting)).getChildAt(0);
                assertTrue(sunday.isShown() && sunday.getHeight() > 0);
                // Unticking Sunday leaves the label listing Monday to Saturday, joined by single
                // spaces.
                sunday.findViewById(R.id.checkbox).performClick();
                // btn_B is the repeat page's back button; it must close the page and keep the
                // unticked day.
                repeat.getView().findViewById(R.id.btn_B).performClick();
                ShadowLooper.idleMainLooper();
                assertNull(alarm.getChildFragmentManager().findFragmentById(R.id.work_add_base_container));
                assertEquals(String.join(" ", main.getString(R.string.Monday), main.getString(R.string.Tuesday), main.getString(R.string.Wednesday),
                        main.getString(R.string.Thursday), main.getString(R.string.Friday), main.getString(R.string.Saturday)),
                        ((TextView) alarm.getView().findViewById(R.id.textSetEveryDays)).getText().toString());
            }
            // Done saves the alarm into the list, so the count grows by one each pass.
            alarm.getView().findViewById(R.id.buttonDone).performClick();
            ShadowLooper.idleMainLooper();
        }
        // A sixth add, made with five alarms listed, must open no detail page and leave the count
        // at five.
        OnClickStopper.unlock();
        alarms.getView().findViewById(R.id.button_add_alarm_setting).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(alarms.getChildFragmentManager().findFragmentById(R.id.container_child_fragment));
        assertEquals(5, list.getAdapter().getCount());
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    /** Settings › Device: the other-error row opens a help page of its own on the help site, not the low-temperature row's. */
    @Test
    public void theOtherErrorRowOpensItsOwnHelpPage() throws Exception {
        web.account();
        MainActivity main = web.skipPairing(web.logIn());
        Fragment page = open(main, R.id.main_settings_id_device);
        // Only the URL extra of the started help activity is kept; getNextStartedActivity also
        // consumes that intent.
        page.getView().findViewById(R.id.wristband_error_low_temparature_btn).performClick();
        String lowTemperature = shadowOf(main).getNextStartedActivity().getStringExtra("URL");
        // unlock lets the second tap, made right after the first, go through.
        OnClickStopper.unlock();
        page.getView().findViewById(R.id.wristband_error_other_btn).performClick();
        Intent other = shadowOf(main).getNextStartedActivity();
        // The other-error row starts ErrorDetailWebActivity, and its URL must differ from the
        // low-temperature row's.
        assertEquals(ErrorDetailWebActivity.class.getName(), other.getComponent().getClassName());
        assertNotEquals(lowTemperature, other.getStringExtra("URL"));
    }
}
