package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.common.support.FileUtils2;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.sync.ParcelableItem;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;

import java.nio.ByteBuffer;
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

/** Job 9 (gated: the screen is opened directly, as the log list opens it): one log is read from the watch, uploaded, and its workout page opens; a log partly read by an earlier run is read on from where it stopped. */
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
        GattStandIn.await(() -> false, 400);   // a dialog blocks input for a moment
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void aLogIsUploadedAndItsWorkoutPageOpens() {
        byte[] summary = new byte[164];
        summary[40] = 7;
        byte[] log = new byte[3000];
        Arrays.fill(log, (byte) 0x5a);
        watch.putLog(20736, 3, Arrays.copyOf(summary, 36), Arrays.copyOfRange(summary, 36, summary.length));
        watch.putLog(20752, 3, Arrays.copyOf(log, 36), Arrays.copyOfRange(log, 36, log.length));
        EphemerisRecord listed = (EphemerisRecord) CommandFactory.create(20752).parse(summary);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGpsLogUpload.class)
                .putExtra("Common:DISPLAY_CODE", "0702").putExtra("INTENT_KEY_TARGET_SUMMARY", new ParcelableItem(3, listed));
        Dialog pairing = ShadowDialog.getLatestDialog();
        ActivityGpsLogUpload activity = Robolectric.buildActivity(ActivityGpsLogUpload.class, intent).setup().get();
        assertTrue(GattStandIn.await(() -> ShadowDialog.getLatestDialog() != pairing, 20_000));
        ok();   // the notice before the watch is read

        assertTrue(GattStandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 60_000));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(1, fixture.server.uploads.size());
        assertEquals(3000, fixture.server.uploads.get(0).get("size").getAsInt());
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLogPartlyReadBeforeIsReadOnFromWhereItStopped() {
        byte[] summary = new byte[164];
        summary[40] = 7;
        watch.putLog(20736, 3, Arrays.copyOf(summary, 36), Arrays.copyOfRange(summary, 36, summary.length));
        watch.putLog(20752, 3, new byte[36], new byte[2964]);
        // what an earlier run stopped after 1200 bytes kept (UploadThread)
        FileUtils2.writeBytes(new byte[3000], FileUtils2.cacheFilePath("gps_fulldata.bin"));
        FileUtils2.writeBytes(summary, FileUtils2.cacheFilePath("gps_summary.bin"));
        PreferenceHelper.putIntPreference(R.string.prefkey_buffer_effective_size, 1200);
        EphemerisRecord listed = (EphemerisRecord) CommandFactory.create(20752).parse(summary);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGpsLogUpload.class)
                .putExtra("Common:DISPLAY_CODE", "0702").putExtra("INTENT_KEY_TARGET_SUMMARY", new ParcelableItem(3, listed));
        Dialog pairing = ShadowDialog.getLatestDialog();
        ActivityGpsLogUpload activity = Robolectric.buildActivity(ActivityGpsLogUpload.class, intent).setup().get();
        assertTrue(GattStandIn.await(() -> ShadowDialog.getLatestDialog() != pairing, 20_000));
        ok();

        assertTrue(GattStandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 60_000));
        assertEquals(3000, fixture.server.uploads.get(0).get("size").getAsInt());
        int firstRead = Integer.MAX_VALUE;   // the log's body reads (command 0x20, element 0x00) go on after the kept bytes
        for (byte[] m : watch.commands) {
            ByteBuffer q = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
            if (m[0] == 0x20 && m[7] == 0 && (q.getShort(5) & 0xFFFF) == 20752) firstRead = Math.min(firstRead, q.getInt(10));
        }
        assertEquals(1200 - 36, firstRead);   // the kept bytes hold the 36-byte head too
    }
}
