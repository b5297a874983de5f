/*
 * Robolectric tests that drive PeripheralController and its ConnectionManager session against a
 * WatchStandIn that is attached and bonded before each test. Every listener and error callback
 * appends to the shared results list. Because the watch replies on its own thread, idle waits for
 * an expected value to become the last element. Before each session.start call the test writes its
 * inputs to static fields of IndexReadConstants, FilterConstants or FlagConstants and points
 * ConnectionManager's static listeners at relays of the link.
 */
package com.epson.gps.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Application;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.command.filter.FilterConstants;
import com.epson.gps.command.flag.FlagConstants;
import com.epson.gps.command.index.IndexReadConstants;
import com.epson.gps.connection.ConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** The watch link: command frames, list/size/flag/data reads and the chunked write, against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchLinkTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private WatchStandIn watch;
    /**
     * Takes success strings and error values alike and is never cleared, so checks use the last
     * element or contains.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Errors land in the same list, so idle can expect an error value as the final outcome.
     */
    private final ErrorListener errors = results::add;

    @Before
    public void setUp() {
        watch = new WatchStandIn(ADDRESS, "WAT-1");
        watch.attach();
        watch.bond();
    }

    @After
    public void tearDown() {
        BleScanner.disconnect();
    }

    private PeripheralController connect(PeripheralController link) {
        link.connect(BleScanner.findPeripheralByAddress(ADDRESS), results::add, errors);
        // Waits for the first result, connect callback or error, without checking which it was.
        GattStandIn.await(() -> !results.isEmpty(), 20_000);
        return link;
    }

    /** Waits (the watch answers from its own thread) until the app's last result is the one expected, and checks it. */
    private void idle(Object expected) {
        GattStandIn.await(() -> !results.isEmpty() && expected.equals(results.get(results.size() - 1)), 20_000);
        // Asserted again so a timed-out wait fails with the actual last value shown.
        assertEquals(expected, results.get(results.size() - 1));
    }

    private static byte[] bytes(int count, int seed) {
        byte[] b = new byte[count];
        // The values wrap to a byte: seed 5 gives 5, 12, 19 and so on, and distinct seeds make
        // distinct entries, so swapped data fails the array checks.
        for (int i = 0; i < count; i++) b[i] = (byte) (i * 7 + seed);
        return b;
    }

    @Test
    public void opensTheSessionAndAsksSizesInFramedCommands() {
        PeripheralController link = connect(new PeripheralController(RuntimeEnvironment.getApplication()));
        ConnectionManager session = link.session.session;
        session.connect(() -> results.add("open"), errors);
        idle("open");
        // The first recorded command must be exactly five zero bytes.
        assertArrayEquals(new byte[5], watch.commands.get(0));

        link.valueListener = (id, index, size) -> results.add(id + "/" + index + "=" + size);
        ConnectionManager.valueListener = link.valueRelay;
        session.errorListener = link.commandErrorRelay;
        IndexReadConstants.dataclassId = 4352;
        IndexReadConstants.index = 0;
        session.start(2);
        idle("4352/0=64");
        // The frame is the first byte, then length 5 in four little-endian bytes, then five
        // parameter bytes: 4352 little-endian as 00 11, one more byte, and index 0 as 00 00.
        assertArrayEquals(new byte[] {0x20, 5, 0, 0, 0, 0x00, 0x11, 0x41, 0, 0}, watch.commands.get(1));

        IndexReadConstants.index = 9;
        session.start(2);
        // For index 9 the last result must be the invalid-index error instead of a size.
        idle(ErrorCode2.DCLS_ERR_INVALID_INDEX);
    }

    @Test
    public void listsFlagsAndReadsBlocksWithAcksAndResends() {
        PeripheralController link = connect(new PeripheralController(RuntimeEnvironment.getApplication()));
        ConnectionManager session = link.session.session;
        // Three 400-byte entries, indexes 1 to 3, for the listing and flag steps.
        for (int index = 1; index <= 3; index++) watch.put(20752, index, bytes(400, index));

        link.indexTableListener = (id, indexes) -> results.add(Arrays.toString(indexes));
        ConnectionManager.indexTableListener = link.indexRelay;
        session.errorListener = link.forwardErrorRelay;
        FilterConstants.dataclassId = 20752;
        FilterConstants.filter = 0;
        session.start(1);
        idle("[1, 2, 3]");

        link.completionListener = () -> results.add("flagged");
        ConnectionManager.pendingListener = link.finishRelay;
        session.errorListener = link.retryErrorRelay;
        FlagConstants.dataclassId = 20752;
        // Flag 0 is written to index 2 only.
        FlagConstants.index = 2;
        FlagConstants.flag = 0;
        session.start(0);
        idle("flagged");
        FilterConstants.filter = 1;
        session.start(1);
        // After the flag write, filter 1 lists 1 and 3 but not 2.
        idle("[1, 3]");

        byte[] track = bytes(1500, 5);
        watch.put(28944, 0, track);
        // With dropOut set on the watch, the read must still finish with every byte in place.
        watch.dropOut = 5;
        byte[] buffer = new byte[track.length];
        // The static offset is reset before reading into a fresh buffer.
        ConnectionManager.bufferOffset = 0;
        link.readData(28944, 0, 0, track.length, buffer,
                (id, index, offset, done) -> results.add(done ? "read " + offset : "part"), errors);
        idle("read 1500");
        // At least one partial report must also appear.
        assertTrue(results.contains("part"));
        assertArrayEquals(track, buffer);
    }

    @Test
    public void writesInChunksAndResendsTheOneAskedFor() {
        PeripheralController link = connect(new PeripheralController(RuntimeEnvironment.getApplication()));
        watch.dropIn = 3;
        byte[] settings = bytes(700, 11);
        link.sendData(10496, 0, settings,
                (id, index, progress, done) -> results.add((done ? "done " : "sent ") + progress), errors);
        idle("done 700");
        // The report before completion is 576, so the final step adds 124 of the 700 bytes.
        assertEquals("sent 576", results.get(results.size() - 2));
        assertArrayEquals(settings, watch.entry(10496, 0).body);
    }
}
