package com.epson.gps.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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

import stubs.ble.WatchStandIn;

/** The watch link: command frames, list/size/flag/data reads and the chunked write, against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchLinkTest {

    private WatchStandIn watch;
    private final List<Object> results = new ArrayList<>();
    private final ErrorListener errors = results::add;

    @Before
    public void setUp() {
        watch = WatchStandIn.install("WAT-1");
    }

    @After
    public void tearDown() {
        BleScanner.disconnect();
    }

    private PeripheralController connect(PeripheralController link) {
        link.connect(BleScanner.findPeripheralByAddress(WatchStandIn.ADDRESS), results::add, errors);
        idle();
        return link;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] bytes(int count, int seed) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) b[i] = (byte) (i * 7 + seed);
        return b;
    }

    @Test
    public void opensTheSessionAndAsksSizesInFramedCommands() {
        PeripheralController link = connect(new PeripheralController(RuntimeEnvironment.getApplication()));
        ConnectionManager session = link.session.session;
        session.connect(() -> results.add("open"), errors);
        idle();
        assertEquals("open", results.get(results.size() - 1));
        assertArrayEquals(new byte[5], watch.commands.get(0));

        link.valueListener = (id, index, size) -> results.add(id + "/" + index + "=" + size);
        ConnectionManager.bleDevice = link.valueRelay;
        session.errorListener = link.commandErrorRelay;
        IndexReadConstants.dataclassId = 4352;
        IndexReadConstants.index = 0;
        session.start(2);
        idle();
        assertArrayEquals(new byte[] {0x20, 5, 0, 0, 0, 0x00, 0x11, 0x41, 0, 0}, watch.commands.get(1));
        assertEquals("4352/0=64", results.get(results.size() - 1));

        IndexReadConstants.dataclassId = 0x7777;
        session.start(2);
        idle();
        assertEquals(ErrorCode2.DCLS_ERR_INVALID_DCLSID, results.get(results.size() - 1));
    }

    @Test
    public void listsFlagsAndReadsBlocksWithAcksAndResends() {
        PeripheralController link = connect(new PeripheralController(RuntimeEnvironment.getApplication()));
        ConnectionManager session = link.session.session;
        for (int index = 1; index <= 3; index++) watch.put(20752, index, bytes(400, index));

        link.indexTableListener = (id, indexes) -> results.add(Arrays.toString(indexes));
        ConnectionManager.bleAdapter = link.indexRelay;
        session.errorListener = link.forwardErrorRelay;
        FilterConstants.dataclassId = 20752;
        FilterConstants.filter = 0;
        session.start(1);
        idle();
        assertEquals("[1, 2, 3]", results.get(results.size() - 1));

        link.completionListener = () -> results.add("flagged");
        ConnectionManager.pendingListener = link.finishRelay;
        session.errorListener = link.retryErrorRelay;
        FlagConstants.dataclassId = 20752;
        FlagConstants.index = 2;
        FlagConstants.flag = 1;
        session.start(0);
        idle();
        assertEquals("flagged", results.get(results.size() - 1));
        FilterConstants.filter = 1;
        session.start(1);
        idle();
        assertEquals("[1, 3]", results.get(results.size() - 1));

        byte[] track = bytes(1500, 5);
        watch.put(28944, 0, track);
        watch.dropPacketOnce = 5;
        byte[] buffer = new byte[track.length];
        ConnectionManager.bufferOffset = 0;
        link.readData(28944, 0, 0, track.length, buffer,
                (id, index, offset, done) -> results.add(done ? "read " + offset : "part"), errors);
        idle();
        assertEquals("read 1500", results.get(results.size() - 1));
        assertTrue(results.contains("part"));
        assertArrayEquals(track, buffer);
    }

    @Test
    public void writesInChunksAndResendsTheOneAskedFor() {
        PeripheralController link = connect(new PeripheralController(RuntimeEnvironment.getApplication()));
        watch.dropChunkOnce = 3;
        byte[] settings = bytes(700, 11);
        link.sendData(10496, 0, settings,
                (id, index, progress, done) -> results.add((done ? "done " : "sent ") + progress), errors);
        idle();
        assertArrayEquals(settings, watch.get(10496, 0));
        assertEquals(Arrays.asList("sent 576", "done 700"), results.subList(results.size() - 2, results.size()));
    }
}
