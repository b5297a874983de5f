package com.epson.gps.common.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.ble.CommandFactory;
import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.data.FirmwareInfoPacket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ble.WatchStandIn;

/** A request through the communicator: connect to the watch, read records, close the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeviceCommunicatorTest {

    @After
    public void tearDown() {
        BleScanner.disconnect();
    }

    @Test
    public void readsTheFirmwareRecordAndAGpsLog() throws Exception {
        WatchStandIn watch = WatchStandIn.install("WAT-1");
        byte[] log = new byte[600];
        for (int i = 0; i < log.length; i++) log[i] = (byte) (i * 5);
        watch.put(20752, 4, log);
        DeviceCommunicator communicator = DeviceCommunicator.getInstance();
        communicator.cachedDeviceInfo = BleScanner.findPeripheralByAddress(WatchStandIn.ADDRESS);
        final List<Object> results = new ArrayList<>();
        communicator.addListRequest(results::add, (id, buf, len, ok) -> { }, results::add,
                Looper.getMainLooper(), new int[] {4352, 20752}, new int[] {0, 4}, false);
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        @SuppressWarnings("unchecked")
        List<DcWriteData> read = (List<DcWriteData>) results.get(0);
        FirmwareInfoPacket firmware = (FirmwareInfoPacket) CommandFactory.create(read.get(0).classId)
                .parse(read.get(0).rawData);
        assertEquals("1.05", firmware.firmwareVersion);
        assertArrayEquals(log, read.get(1).rawData);
    }

    @Test
    public void writesAgpsDataOnceTheWatchAllowsIt() throws Exception {
        WatchStandIn watch = WatchStandIn.install("WAT-1");
        byte[] agps = new byte[1000];
        for (int i = 0; i < agps.length; i++) agps[i] = (byte) (i * 3);
        DeviceCommunicator communicator = DeviceCommunicator.getInstance();
        communicator.cachedDeviceInfo = BleScanner.findPeripheralByAddress(WatchStandIn.ADDRESS);
        final List<Object> results = new ArrayList<>();
        List<DcWriteData> writes = new ArrayList<>();
        writes.add(new DcWriteData(0, 10560, agps));
        communicator.postProgressRequest((total, count) -> results.add(count + "/" + total), results::add,
                Looper.getMainLooper(), writes, true, false);
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("1/1", results.get(0));
        assertArrayEquals(agps, watch.get(10560, 0));
    }
}
