package com.epson.gps.sportsmonitor.ui.deviceSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.ble.BleController;
import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairingManagement;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceScreen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** The watch-settings tests' setup: the watch stand-in as the app's device, the settings the editors read, the app around them. */
public final class SettingsFixture {
    /** The watch stand-in in range and bonded, then paired from the pairing screen; that screen (it has started Home). */
    public static ActivityPairingManagement attach(WatchStandIn watch) {
        watch.attach();
        watch.bond();
        return pair(watch);
    }

    /** Pairs the watch as a user does: pairing status screen, Pair, Bluetooth on, start the search, the watch's row, OK. */
    public static ActivityPairingManagement pair(WatchStandIn watch) {
        Application running = RuntimeEnvironment.getApplication();
        // location is on and allowed, as the search needs
        shadowOf((LocationManager) running.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(running).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the app made its watch link at start, before the stand-in switched Bluetooth LE on: made again, as on a phone that has it
        try {
            Field link = BleController.class.getDeclaredField("instance");
            link.setAccessible(true);
            link.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ((ApplicationMain) running).communicator = DeviceCommunicator.getInstance();
        ActivityPairingManagement activity = Robolectric.setupActivity(ActivityPairingManagement.class);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.pairButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);   // Bluetooth is on
        ok(dialog(activity, "FragmentPairing:NOTIFY_START_COMMUNICATION"));
        ListView list = (ListView) activity.findViewById(R.id.list_devices);
        GattStandIn.await(() -> row(list, watch) != null, 40_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // a tap blocks input for a moment
        View row = row(list, watch);
        list.performItemClick(row, list.getPositionForView(row), 0);
        ok(dialog(activity, "FragmentPairing:NOTIFY_SUCCESS_PAIRING"));
        return activity;
    }

    /** The search list's row that names this watch, or null. */
    private static View row(ListView list, WatchStandIn watch) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.deviceNameLabel);
            if (name != null && watch.device.getName().contentEquals(name.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The dialog of this tag the pairing screen's page shows, once shown. */
    public static AlertDialogFragment dialog(Activity activity, String tag) {
        Fragment page = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        GattStandIn.await(() -> page.getChildFragmentManager().findFragmentByTag(tag) != null, 40_000);
        return (AlertDialogFragment) page.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the dialog's OK. */
    public static void ok(AlertDialogFragment dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // a tap blocks input for a moment
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lets the watch go. */
    public static void detach() {
        BleScanner.disconnect();
    }

    /** A row of the watch family's device settings menu tapped (0 presets, 1 read settings): the screen it opens once the watch has answered. */
    public static <T extends Activity> T menu(Class<? extends Activity> menuScreen, int menuList, int row, Class<T> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // as pairing's way home
        Activity menu = Robolectric.buildActivity(menuScreen).setup().get();
        ((ListView) menu.findViewById(menuList)).performItemClick(null, row, row);
        GattStandIn.await(() -> shadowOf(menu).peekNextStartedActivity() != null, 60_000);
        return next(screen);
    }

    /** The screen the app started last, opened; it must be of this class. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the app started last, handed to the open one of its class (a return to it, "clear top"). */
    public static <T extends Activity> T back(T open) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(open.getClass().getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(open, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return open;
    }

    /** The preference page a screen shows in this container. */
    public static CustomPreferenceFragment page(Activity screen, int container) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CustomPreferenceFragment) screen.getFragmentManager().findFragmentById(container);
    }

    /** Taps a preference row, then waits out the input block the tap starts: the dialog it opened, if any. */
    public static AlertDialog tap(CustomPreferenceFragment page, int key) {
        page.findPreferenceByResId(key).performClick(page.preferenceManager.preferenceScreen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row at this position of a preference page (rows without a key), as tap does. */
    public static AlertDialog tapRow(CustomPreferenceFragment page, int position) {
        CustomPreferenceScreen rows = page.preferenceManager.preferenceScreen;
        rows.getPreference(position).performClick(rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a view, then waits out the input block the tap starts: the dialog shown last. */
    public static AlertDialog click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // an earlier tap's block ends
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Sets the dialog's shown pickers in their order and taps OK; whether the dialog closed. */
    public static boolean pick(AlertDialog dialog, int... values) {
        List<NumberPicker> pickers = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), pickers);
        for (int i = 0; i < values.length; i++) {
            pickers.get(i).setValue(values[i]);
        }
        return press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Chooses the entry of this label (a string resource) in a list row's dialog and taps OK. */
    public static void choose(CustomPreferenceFragment page, int key, int label) {
        choose(page, key, page.getString(label));
    }

    /** Chooses the entry of this label in a list row's dialog and taps OK. */
    public static void choose(CustomPreferenceFragment page, int key, CharSequence label) {
        check(tap(page, key), label);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the entry of this label in a list dialog. */
    public static void check(AlertDialog dialog, CharSequence label) {
        ListView entries = dialog.getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (label.toString().equals(entries.getItemAtPosition(i).toString())) {
                entries.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Waits for the watch's answer: the dialog shown once the progress dialog is gone. */
    public static AlertDialog answer() {
        GattStandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing(), 60_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a dialog button; whether the dialog closed. */
    public static boolean press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return !dialog.isShowing();
    }

    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Shows an sf850 detail page in the measurement screen, for measurement type 0 and these arguments. */
    public static <T extends Fragment> T show(T page, Bundle args) {
        args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", 0);
        page.setArguments(args);
        Robolectric.buildActivity(ActivityMeasurement.class).setup().get().getFragmentManager()
                .beginTransaction().replace(R.id.fragment_container, page).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
