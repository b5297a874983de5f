/*
 * Runs a crash from thread to mailed log. The test fills Global's static fields, puts
 * GlobalExceptionLogger's handler above a do-nothing default handler, and lets a thread crash. It
 * then waits for the intent services, so that the log viewer and the debug menu's send button both
 * read what was written.
 */
package com.epson.pulsenseview;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.global.GlobalExceptionLogger;
import com.epson.pulsenseview.service.log.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A crash on any thread is written to the log file by LogService; the registered log viewer
 * shows it and keeps it, so the registered debug menu's "send log" mails the newest logs, zipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashLogJobTest {

    @Test
    public void crashIsLoggedAndSentFromTheDebugMenu() throws Exception {
        // The test application is a plain Application, so Global.onCreate never runs and the
        // context and ble fields it would set are filled here instead.
        Object[][] globals = {{"context", RuntimeEnvironment.getApplication()}, {"ble", new BleBinder(RuntimeEnvironment.getApplication())}};
        for (Object[] g : globals) {
            Field field = Global.class.getDeclaredField((String) g[0]);
            // setAccessible lets the set succeed even if these static fields are not public.
            field.setAccessible(true);
            field.set(null, g[1]);
        }
        // Saved so that the finally block puts the runner's own handler back for later tests.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });   // the phone's own handler, which ends the process
        try {
            new GlobalExceptionLogger().setHandler();   // as Global.onCreate installs it
            Thread crashing = new Thread(() -> { throw new IllegalStateException("band lost"); });
            crashing.start();
            // join returns after the thread has died, so the logger's handler has already run
            // before the service wait below.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
        // Without this wait, the viewer could open before LogService has written the crash.
        ServiceHost.awaitIntentServices();

        LogViewActivity viewer = Robolectric.buildActivity(LogViewActivity.class).setup().get();
        // The expected text is the exception's toString(): class name, colon, message.
        assertTrue(((TextView) viewer.findViewById(R.id.logtext)).getText().toString().startsWith("java.lang.IllegalStateException: band lost"));

        DebugMenuActivity menu = Robolectric.buildActivity(DebugMenuActivity.class).setup().get();
        menu.findViewById(R.id.debug_send_mail).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // The attachment is read through the path of the EXTRA_STREAM Uri.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()))) {
            assertTrue(zip.getNextEntry() != null);
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the entry, so only the first entry
            // is collected.
            for (int n; (n = zip.read(buffer)) > 0; ) text.write(buffer, 0, n);
        }
        assertTrue(text.toString("UTF-8").startsWith("java.lang.IllegalStateException: band lost"));
    }
}
