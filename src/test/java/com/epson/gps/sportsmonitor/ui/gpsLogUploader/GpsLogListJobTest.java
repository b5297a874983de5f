package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.sync.ParcelableItem;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** Opened directly, as the screen is gated: the log list uploads the watch's new logs, lists them, and a log's popup opens its workout page or its upload; an A401's activity records go up once each. */
@RunWith(RobolectricTestRunner.class)
public class GpsLogListJobTest {
    @Rule
    public final ScreenFixture fixture = new ScreenFixture();
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() {
        // two logs not yet uploaded: their summaries and the logs themselves
        byte[] summary = new byte[164];
        for (int index = 1; index <= 2; index++) {
            watch.putLog(20736, index, Arrays.copyOf(summary, 36), Arrays.copyOfRange(summary, 36, summary.length));
            watch.putLog(20752, index, new byte[36], new byte[2964]);
        }
    }

    private static AlertDialog shown(FragmentGpsLogList list, String tag) {
        assertTrue(tag, GattStandIn.await(() -> list.getChildFragmentManager().findFragmentByTag(tag) != null, 60_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // a dialog blocks input for a moment
        return (AlertDialog) ((DialogFragment) list.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void ok(FragmentGpsLogList list, String tag) {
        shown(list, tag).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the second log's row and an item of its popup. */
    private static void popup(FragmentGpsLogList list, int item) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // the last tap blocks input for a moment
        list.logListView.performItemClick(list.logListView.getChildAt(2 - list.logListView.getFirstVisiblePosition()), 2, 2);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    /** The screen the activity opens next, once it opens one. */
    private static String next(ActivityGpsLogList activity) {
        assertTrue(GattStandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20_000));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newLogsAreUploadedListedAndOpenTheirWorkoutPage() throws Exception {
        fixture.signIn(watch);
        ActivityGpsLogList activity = Robolectric.setupActivity(ActivityGpsLogList.class);
        FragmentGpsLogList list = (FragmentGpsLogList) activity.getFragmentManager().findFragmentById(R.id.container);
        // both logs reach the server, are marked uploaded on the watch and are listed under their day
        assertTrue(GattStandIn.await(() -> list.adapter.getCount() == 3 && list.stage != FragmentGpsLogList.IS_SENDING_ITEM, 60_000));
        assertEquals(2, fixture.server.uploads.size());
        assertEquals(2, watch.entry(20736, 1).flag);

        // the guidance before the workout page, asked not to show again: the next read opens the page at once
        popup(list, R.id.menu_item_log_read);
        shown(list, FragmentGpsLogList.NOTIFY_GUIDANCE_BROWSE_WORKOUT).findViewById(R.id.l_gps_log_dont_display_again).performClick();
        ok(list, FragmentGpsLogList.NOTIFY_GUIDANCE_BROWSE_WORKOUT);
        assertEquals(ActivityWebView.class.getName(), next(activity));
        popup(list, R.id.menu_item_log_read);
        assertEquals(ActivityWebView.class.getName(), next(activity));

        // the popup's upload item opens the upload screen for that log; once it reports the log sent, the row leaves the list
        popup(list, R.id.menu_item_log_upload);
        ok(list, FragmentGpsLogList.NOTIFY_GUIDANCE_UPLOAD);
        ShadowActivity.IntentForResult upload = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityGpsLogUpload.class.getName(), upload.intent.getComponent().getClassName());
        // there the log's summary matches the listed one, the whole log is sent and marked uploaded, and its page opens
        Dialog listDialog = ShadowDialog.getLatestDialog();
        ActivityGpsLogUpload screen = Robolectric.buildActivity(ActivityGpsLogUpload.class, upload.intent).setup().get();
        assertTrue(GattStandIn.await(() -> ShadowDialog.getLatestDialog() != listDialog, 20_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(GattStandIn.await(screen::isFinishing, 60_000));
        assertEquals(3000, fixture.server.uploads.get(2).get("size").getAsInt());
        assertEquals(0, watch.entry(20752, ((ParcelableItem) upload.intent.getParcelableExtra("INTENT_KEY_TARGET_SUMMARY")).code).flag);
        shadowOf(activity).receiveResult(upload.intent, shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.adapter.getCount());
    }

    @Test
    public void anA401AlsoUploadsEachOfItsActivityRecordsOnce() throws Exception {
        watch.put(4864, 0, Arrays.copyOf("\1\0X12345  FA11112E".getBytes(), 32));   // an A401
        for (int index = 1; index <= 2; index++) watch.put(20992, index, new byte[400]);
        fixture.signIn(watch);
        ActivityGpsLogList activity = Robolectric.setupActivity(ActivityGpsLogList.class);
        FragmentGpsLogList list = (FragmentGpsLogList) activity.getFragmentManager().findFragmentById(R.id.container);

        assertTrue(GattStandIn.await(() -> watch.entry(20992, 1).flag == 0 && watch.entry(20992, 2).flag == 0, 60_000));
        GattStandIn.await(() -> false, 1000);
        assertEquals(2, fixture.server.uploads.stream().filter(up -> up.get("kind").getAsString().equals("activity")).count());
    }
}
