package com.epson.gps.sportsmonitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import stubs.devices.BandStandIn;
import stubs.devices.WatchStandIn;
import stubs.web.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's host: starts the launcher activity (or the activity named by -Dactivity, with
 * -Dextras=key=value,...) as the phone would, with the web stand-in and the device stand-ins, and
 * follows the screens the app opens by itself, printing each one and writing a PNG to target/screens.
 * Run: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("sportsmonitor.server", "http://127.0.0.1:8765");
        WebStandIn web = new WebStandIn(URI.create(server).getPort());
        System.setProperty("sportsmonitor.server", server);
        new WatchStandIn("00:11:22:33:44:55", "WATCH-1").attach();
        new BandStandIn("00:11:22:33:44:66", "PS-500 ABC").attach();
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
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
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
