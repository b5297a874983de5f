package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.sync.ParcelableItem;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** Opened directly as the log list opens it, the screen being gated: one log is read from the watch, uploaded, and its workout page opens; a log whose read was cancelled is read on from where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class GpsLogUploadJobTest {
    @Rule
    public final ScreenFixture fixture = new ScreenFixture();
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() throws Exception {
        fixture.signIn(watch);
    }

    private static void ok() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // a dialog blocks input for a moment
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
    }

    /** Log 3 on the watch: its summary and its 3000-byte body. */
    private EphemerisRecord putLog() {
        byte[] summary = new byte[164];
        summary[40] = 7;
        byte[] log = new byte[3000];
        Arrays.fill(log, (byte) 0x5a);
        watch.putLog(20736, 3, Arrays.copyOf(summary, 36), Arrays.copyOfRange(summary, 36, summary.length));
        watch.putLog(20752, 3, Arrays.copyOf(log, 36), Arrays.copyOfRange(log, 36, log.length));
        return (EphemerisRecord) CommandFactory.create(20752).parse(summary);
    }

    /** The upload screen opened for this log as the log list opens it, past its notice before the watch is read. */
    private static ActivityGpsLogUpload open(EphemerisRecord listed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGpsLogUpload.class)
                .putExtra("Common:DISPLAY_CODE", "0702").putExtra("INTENT_KEY_TARGET_SUMMARY", new ParcelableItem(3, listed));
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityGpsLogUpload activity = Robolectric.buildActivity(ActivityGpsLogUpload.class, intent).setup().get();
        assertTrue(GattStandIn.await(() -> ShadowDialog.getLatestDialog() != before, 20_000));
        ok();
        return activity;
    }

    @Test
    public void aLogIsUploadedAndItsWorkoutPageOpens() {
        ActivityGpsLogUpload activity = open(putLog());
        assertTrue(GattStandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 60_000));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(1, fixture.server.uploads.size());
        JsonObject up = fixture.server.uploads.get(0);
        assertEquals(3000, up.get("size").getAsInt());
        assertEquals("demo", up.get("loginId").getAsString());
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLogCancelledWhileReadIsReadOnFromWhereItStopped() {
        EphemerisRecord listed = putLog();
        ActivityGpsLogUpload first = open(listed);
        // Cancel once part of the log is read; the part read is kept as the screen closes
        assertTrue(GattStandIn.await(() -> first.chunkSize > 0, 60_000));
        first.cancelButton.performClick();
        int kept = first.chunkSize;
        assertTrue(GattStandIn.await(() -> ShadowDialog.getLatestDialog().isShowing(), 20_000));
        ok();
        assertTrue(GattStandIn.await(first::isFinishing, 20_000));
        assertTrue(String.valueOf(kept), kept < 3000);
        int sent = watch.commands.size();

        ActivityGpsLogUpload second = open(listed);
        assertTrue(GattStandIn.await(() -> shadowOf(second).peekNextStartedActivity() != null, 60_000));
        assertEquals(3000, fixture.server.uploads.get(0).get("size").getAsInt());
        int firstRead = Integer.MAX_VALUE;   // the log's body reads (command 0x20, element 0x00) go on after the kept bytes
        for (byte[] m : watch.commands.subList(sent, watch.commands.size())) {
            ByteBuffer q = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
            if (m[0] == 0x20 && m[7] == 0 && (q.getShort(5) & 0xFFFF) == 20752) firstRead = Math.min(firstRead, q.getInt(10));
        }
        assertEquals(kept - 36, firstRead);   // the kept bytes hold the 36-byte head too
    }
}
