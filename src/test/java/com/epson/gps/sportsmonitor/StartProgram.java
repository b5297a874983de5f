package com.epson.gps.sportsmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.epson.gps.ble.BleController;
import com.epson.gps.common.device.DeviceCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;

import stubs.devices.BandStandIn;
import stubs.devices.WatchStandIn;
import stubs.web.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's host: starts the launcher activity (or the activity named by -Dactivity, with
 * -Dextras=key=value,...) as the phone would, with the web stand-in and the device stand-ins, and
 * follows the screens the app opens by itself, printing each one and writing a PNG to target/screens; the app's
 * services run as the phone runs them (ServiceHost, for every test through robolectric.properties).
 * Run: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dscreens=DIR writes the PNGs elsewhere)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("sportsmonitor.server", "http://127.0.0.1:8765");
        WebStandIn web = new WebStandIn(URI.create(server).getPort());
        System.setProperty("sportsmonitor.server", server);
        Application app = RuntimeEnvironment.getApplication();
        new WatchStandIn("00:11:22:33:44:55", "WATCH-1").attach();
        new BandStandIn("00:11:22:33:44:66", "PS-500 ABC").attach();
        // The app made its watch link at start, before the stand-ins switched the phone's Bluetooth LE on: made again, as on a phone that has it.
        Field link = BleController.class.getDeclaredField("instance");
        link.setAccessible(true);
        link.set(null, null);
        ((ApplicationMain) app).communicator = DeviceCommunicator.getInstance();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity");
        if (name == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent.setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // shown and given the window's focus, as the phone does; its timers and background tasks run for up to 5 s
            Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
            for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView().getRootView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== screen " + screen + ": " + type.getName());
            System.out.println("   title: " + activity.getTitle());
            System.out.println("   texts: " + texts);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   screenshot: " + png);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        web.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            texts.append("[page ").append(((WebView) view).getUrl()).append("] ");
        }
        if (!view.getGlobalVisibleRect(new Rect())) return;   // off the screen, as a pager's other pages
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
