package com.epson.gps.common.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.ble.CommandFactory;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.info.RegionCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** A request through the communicator: connect to the watch, read records, close the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeviceCommunicatorTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private final WatchStandIn watch = new WatchStandIn(ADDRESS, "WAT-1");
    private final List<Object> results = new ArrayList<>();
    private DeviceCommunicator communicator;

    @Before
    public void setUp() {
        if (BleScanner.gattManager != null) BleScanner.disconnect(); // a link another test class left open
        watch.attach();
        watch.bond();
        communicator = DeviceCommunicator.getInstance();
        communicator.cachedDeviceInfo = BleScanner.findPeripheralByAddress(ADDRESS);
    }

    @After
    public void tearDown() {
        BleScanner.disconnect();
    }

    /** Job 5, as the pairing screen runs it: scan, stop at the first watch, connect it, read its three records. */
    @Test
    public void pairsAWatchFoundByScan() {
        communicator.cachedDeviceInfo = null;
        List<String> names = new ArrayList<>();
        PeripheralInfo[] picked = new PeripheralInfo[1];
        communicator.handler.obtainMessage(131073, new Object[] {(StatusListener) (info, extras) -> {
            picked[0] = info;
            names.add(extras.getString("LocalName"));
        }, (PositionListener) results::add, Looper.getMainLooper(), RegionCodes.modelPrefixes()}).sendToTarget();
        GattStandIn.await(() -> !names.isEmpty(), 20_000);
        communicator.setFlag(true);
        GattStandIn.await(() -> !results.isEmpty(), 20_000);
        assertEquals("WAT-1", names.get(0));

        communicator.handler.obtainMessage(131074, new Object[] {(ErrorListener) info -> communicator.cachedDeviceInfo = info,
                (PositionListener) results::add, Looper.getMainLooper(), picked[0], Boolean.FALSE}).sendToTarget();
        GattStandIn.await(() -> communicator.cachedDeviceInfo != null || results.size() > 1, 40_000);
        assertEquals(picked[0], communicator.cachedDeviceInfo);
        List<Object> read = new ArrayList<>();
        communicator.addListRequest(list -> {
            for (DcWriteData item : list) read.add(CommandFactory.create(item.classId).parse(item.rawData));
        }, null, results::add, Looper.getMainLooper(), new int[] {4608, 4352, 4864}, new int[] {0, 0, 0}, false);
        GattStandIn.await(() -> !read.isEmpty() || results.size() > 1, 40_000);
        assertEquals("01.40", ((ProductNamePacket) read.get(0)).productName);
        assertEquals("1.40", ((FirmwareInfoPacket) read.get(1)).firmwareVersion);
        assertEquals("X12345  FA11302E", ((DeviceInfoPacket) read.get(2)).serialNumber);
    }

    @Test
    public void readsTheFirmwareRecordAndAGpsLog() {
        byte[] log = new byte[600];
        for (int i = 0; i < log.length; i++) log[i] = (byte) (i * 5);
        watch.putLog(20752, 4, Arrays.copyOf(log, 36), Arrays.copyOfRange(log, 36, log.length));
        communicator.addListRequest(results::add, (id, buf, len, ok) -> { }, results::add,
                Looper.getMainLooper(), new int[] {4352, 20752}, new int[] {0, 4}, false);
        GattStandIn.await(() -> !results.isEmpty(), 40_000);
        @SuppressWarnings("unchecked")
        List<DcWriteData> read = (List<DcWriteData>) results.get(0);
        FirmwareInfoPacket firmware = (FirmwareInfoPacket) CommandFactory.create(read.get(0).classId)
                .parse(read.get(0).rawData);
        assertEquals("1.40", firmware.firmwareVersion);
        assertArrayEquals(log, read.get(1).rawData);
    }

    /** Job 8's data path, as FragmentGpsLogList joins it: the not-uploaded log indexes, then one log's summary record. */
    @Test
    public void readsTheGpsLogListAndASummary() {
        byte[] summary = new byte[164];
        summary[38] = 2;
        summary[44] = 0x10;
        summary[45] = 0x27;
        for (int index = 1; index <= 3; index++) {
            watch.put(20736, index, new byte[100]);
            watch.putLog(20752, index, Arrays.copyOf(summary, 36), Arrays.copyOfRange(summary, 36, summary.length));
        }
        watch.entry(20736, 2).flag = 0;
        communicator.addIntPairCallback(results::add, results::add, Looper.getMainLooper(), 20736, 1);
        GattStandIn.await(() -> !results.isEmpty(), 40_000);
        assertArrayEquals(new int[] {1, 3}, (int[]) results.get(0));

        communicator.addDataListener((cls, buf, len, done) -> { if (done) results.add(CommandFactory.create(20752).parse(buf)); },
                results::add, Looper.getMainLooper(), 20752, 3);
        GattStandIn.await(() -> results.size() > 1, 40_000);
        EphemerisRecord record = (EphemerisRecord) results.get(1);
        assertEquals(2, record.mode);
        assertEquals(10000, record.timeOfWeek);
        communicator.postCompletion(() -> results.add("closed"), Looper.getMainLooper());
        GattStandIn.await(() -> results.contains("closed"), 20_000);
    }

    @Test
    public void writesAgpsDataOnceTheWatchAllowsIt() {
        byte[] agps = new byte[1000];
        for (int i = 0; i < agps.length; i++) agps[i] = (byte) (i * 3);
        watch.put(10544, 0, new byte[] {1});
        List<DcWriteData> writes = new ArrayList<>();
        writes.add(new DcWriteData(0, 10560, agps));
        communicator.postProgressRequest((total, count) -> results.add(count + "/" + total), results::add,
                Looper.getMainLooper(), writes, true, false);
        GattStandIn.await(() -> !results.isEmpty(), 40_000);
        assertEquals("1/1", results.get(0));
        assertArrayEquals(agps, watch.entry(10560, 0).body);
    }
}
