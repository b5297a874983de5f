package com.epson.gps.sportsmonitor.ui.deviceSettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.devices.WatchStandIn;

/** The watch-settings tests' setup: the watch stand-in as the app's device, the settings the editors read, the app around them. */
public final class SettingsFixture {
    /** Held here, as AppContext keeps only a weak reference. */
    private static ApplicationMain app;

    /** The editors reach the app through AppContext; an unstarted ApplicationMain over the test context serves. */
    public static void useAppContext() throws Exception {
        app = new ApplicationMain();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        AppContext.applicationRef = new WeakReference<>(app);
    }

    /** Robolectric answers the application's own service binds at start with null: the first idle may fail. */
    public static void idleWhileBinding() {
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // next
            }
        }
    }

    /** Starts the wristband services as the app does at login, so that the application's stop (onTerminate) finds them. */
    public static void startServices() {
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    /** The watch stand-in attached, bonded and kept as the app's device, with the app's BLE and upload services bound. */
    public static void attach(WatchStandIn watch) {
        watch.attach();
        watch.bond();
        Application running = RuntimeEnvironment.getApplication();
        shadowOf(running).setComponentNameAndServiceForBindServiceForIntent(new Intent(running, BleService.class),
                new ComponentName(running, BleService.class), Robolectric.buildService(BleService.class).get().onBind(new Intent()));
        shadowOf(running).setComponentNameAndServiceForBindServiceForIntent(new Intent(running, UploadService.class),
                new ComponentName(running, UploadService.class), Robolectric.buildService(UploadService.class).get().onBind(new Intent()));
        idleWhileBinding();
        ((ApplicationMain) running).resources.cachedDeviceInfo = BleScanner.findPeripheralByAddress(watch.device.getAddress());
    }

    /** Lets the watch go, and starts the wristband services again for the application's stop (onTerminate) to end. */
    public static void detach() {
        BleScanner.disconnect();
        startServices();
    }

    /** Firmware 1.05, the A660 serial given, and the settings blocks the watch holds. */
    public static void holdA660(WatchStandIn watch, String serial) {
        watch.put(4608, 0, Arrays.copyOf("01.05".getBytes(), 16));
        watch.put(4864, 0, Arrays.copyOf(("\1\0" + serial).getBytes(), 32));
        for (DcWriteData item : SettingsDefaults.createSettings(serial, "01.05").exportAll()) {
            watch.put(item.classId, item.index, item.rawData);
        }
    }

    /** The sf810 editors' model and settings, as read from a watch of this serial at firmware 1.40. */
    public static void readSf810(String serial) {
        AppGlobals.manager = new ProductCode(serial);
        AppGlobals.settings = IntervalFactory.create(serial, "1.40");
        AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, "1.40");
    }

    /** The sf850 editors' settings: an A660's, normalised as when read. */
    public static DeviceSettings readA660() {
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        AppGlobals.gpsState = settings;
        return settings;
    }

    /** Opens an sf850 editor screen (the intent, if any, carries its extras); the page it shows in its container. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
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
