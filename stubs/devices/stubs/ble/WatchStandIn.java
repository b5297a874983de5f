// Stands in for the BLE GPS watch (service b5a60000-…) on Robolectric's Bluetooth shadows: on a phone
// with Bluetooth LE switched on it advertises its name, is bonded, answers the app's 20-byte command
// frames and chunked writes, and keeps its records in memory.
package stubs.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class WatchStandIn extends BluetoothGattCallback {
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final String BASE = "b5a600%02d-2ed3-e993-896b-cceb986f8d73";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Records by data class, then by index. */
    public final Map<Integer, TreeMap<Integer, byte[]>> records = new HashMap<>();
    /** Flags set with command 0x21/0x42, by data class and index. */
    public final Map<Long, Integer> flags = new HashMap<>();
    /** Every command body received, as the app framed it (without the C0/length bytes). */
    public final List<byte[]> commands = new ArrayList<>();
    /** Set to a packet number to drop that reply packet once; set to a chunk index to drop it once. */
    public int dropPacketOnce = -1;
    public int dropChunkOnce = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(UUID.fromString(
            String.format(BASE, 0)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Map<Integer, BluetoothGattCharacteristic> chars = new HashMap<>();
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private int writeLength = -1;             // 2-byte length written on 20 before a frame or transfer
    private ByteArrayOutputStream transfer;   // bytes of a chunked write received so far
    private byte[][] packetChunks;            // chunks of the current 576-byte packet
    private List<byte[]> reply = Collections.emptyList();
    private int replyBase;                    // first packet of the 32-packet block being sent

    private WatchStandIn(String name) {
        for (int id : new int[] {10, 11, 12, 20, 21, 22, 30, 31}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(String.format(BASE, id)),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            chars.put(id, c);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The phone it pairs with has Bluetooth LE, switched on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(device)));
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[nameBytes.length + 2];
        adv[0] = (byte) (nameBytes.length + 1);
        adv[1] = 0x08;
        System.arraycopy(nameBytes, 0, adv, 2, nameBytes.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0L));
    }

    /** Advertises under the name, bonds, and holds device, firmware and product records of a watch. */
    public static WatchStandIn install(String name) {
        WatchStandIn watch = new WatchStandIn(name);
        byte[] firmware = new byte[64];
        put(firmware, 0, name);
        put(firmware, 20, "1.05");
        put(firmware, 24, "enUS");
        put(firmware, 28, "US");
        put(firmware, 48, "00001");
        watch.put(4352, 0, firmware);
        byte[] product = new byte[16];
        put(product, 0, name);
        watch.put(4608, 0, product);
        byte[] info = new byte[32];
        put(info, 2, "000000001A11612E");
        watch.put(4864, 0, info);
        watch.put(10544, 0, new byte[] {1});
        // The settings of its model, in the layouts the app's decoders read.
        watch.put(9986, 0, new byte[] {0, 0, 0, 0, 0x70, 0, 0, 0, 0x20, 0, 0, 0, (byte) 0xBC, 0x07, 6, 15, 1,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        watch.put(10242, 0, new byte[] {1, 1, 30, 1, 0x1C, 0x02, 1, 1, 1, 2, 1, 1, 1, 5, 2, 2, 5});
        watch.put(10256, 0, new byte[32]);
        watch.put(10261, 0, new byte[16]);
        watch.put(24896, 0, new byte[32]);
        watch.put(28944, 0, new byte[2080]);
        for (int group : new int[] {0, 1, 2, 4}) {
            watch.put(10532, group, filled(40, 1));
            for (int slot = 0; slot < 3; slot++) watch.put(28960, group << 8 | slot, new byte[50]);
        }
        byte[] intervals = filled(76, 1);
        Arrays.fill(intervals, 0, 40, (byte) 0);
        intervals[0] = 0x41;
        intervals[34] = 1;
        intervals[38] = 1;
        for (int slot = 0; slot < 3; slot++) {
            watch.put(28977, slot, intervals);
            watch.put(28992, slot, new byte[56]);
        }
        // One GPS log of each kind, with its 36-byte prefix.
        watch.put(20752, 1, new byte[400]);
        watch.put(20759, 1, new byte[400]);
        return watch;
    }

    public void put(int dataClass, int index, byte[] data) {
        records.computeIfAbsent(dataClass, k -> new TreeMap<>()).put(index, data);
    }

    public byte[] get(int dataClass, int index) {
        TreeMap<Integer, byte[]> table = records.get(dataClass);
        return table == null ? null : table.get(index);
    }

    private static byte[] filled(int size, int value) {
        byte[] b = new byte[size];
        Arrays.fill(b, (byte) value);
        return b;
    }

    private static void put(byte[] into, int at, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, into, at, b.length);
    }

    private void attach(BluetoothGatt connected) {
        gatt = connected;
        app = shadowOf(connected).getGattCallback();
        shadowOf(connected).setGattCallback(this);
        shadowOf(connected).addDiscoverableService(service);
        handler.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
    }

    /**
     * A write by the app completes later, as over the air: the app hears of it first, then the watch
     * acts on the value taken at write time.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        final byte[] value = c.getValue().clone();
        final int id = Integer.parseInt(c.getUuid().toString().substring(6, 8));
        handler.post(() -> {
            app.onCharacteristicWrite(g, c, status);
            received(id, value);
        });
    }

    private void received(int id, byte[] value) {
        if (id == 20) {
            writeLength = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
            transfer = null;
        } else if (id == 22 && transfer == null && writeLength == 20 && value[0] == (byte) 0xC0) {
            command(Arrays.copyOfRange(value, 2, 2 + value[1]));
        } else if (id == 22) {
            chunk(value);
        } else if (id == 11 && (value[0] & 0xFF) != 0xAA) {
            sendBlock(replyBase + value[0]);
        } else if (id == 11 && replyBase + 32 < reply.size()) {
            sendBlock(replyBase + 32);
        }
    }

    private void notify(int id, byte[] value) {
        BluetoothGattCharacteristic c = chars.get(id);
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }

    private static int le(byte[] b, int at, int size) {
        int v = 0;
        for (int i = size - 1; i >= 0; i--) v = v << 8 | (b[at + i] & 0xFF);
        return v;
    }

    private static void le(byte[] b, int at, int size, long value) {
        for (int i = 0; i < size; i++) b[at + i] = (byte) (value >> (8 * i));
    }

    private static boolean hasPrefix(int dataClass) {
        return dataClass == 20736 || dataClass == 20738 || dataClass == 20752 || dataClass == 20759;
    }

    /** A command frame body: session toggle, list, size, head, data read or set-flag. */
    private void command(byte[] body) {
        commands.add(body);
        if (body.length == 5) {                       // session open (0) or close (1)
            reply(Collections.singletonList(packet(0, true)));
            return;
        }
        int cmd = body[0] & 0xFF;
        int dataClass = le(body, 5, 2);
        int factor = body[7] & 0xFF;
        TreeMap<Integer, byte[]> table = records.get(dataClass);
        if (table == null) {
            error(1);
            return;
        }
        if (cmd == 0x21) {                            // set flag
            int index = le(body, 8, 2);
            if (!table.containsKey(index)) {
                error(3);
                return;
            }
            flags.put((long) dataClass << 16 | index, body[10] & 0xFF);
            reply(Collections.singletonList(packet(0, true)));
        } else if (factor == 0x02) {                  // index table, filtered by flag
            int filter = body[8] & 0xFF;
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            for (int index : table.keySet()) {
                Integer flag = flags.get((long) dataClass << 16 | index);
                if (filter == 0 || flag == null || flag != filter) {
                    list.write(index);
                    list.write(index >> 8);
                }
            }
            reply(stream(list.toByteArray(), 12, 16, 4, false));
        } else {
            byte[] record = table.get(le(body, 8, 2));
            if (record == null) {
                error(3);
            } else if (factor == 0x41) {              // size, without a log's 36-byte prefix
                byte[] p = packet(0, true);
                le(p, 13, 4, hasPrefix(dataClass) ? record.length - 36 : record.length);
                reply(Collections.singletonList(p));
            } else if (factor == 0x80) {              // a log's 36-byte prefix
                reply(stream(Arrays.copyOf(record, 36), 13, 17, 3, false));
            } else {                                  // data: offset and size within the body
                int from = (hasPrefix(dataClass) ? 36 : 0) + le(body, 10, 4);
                int to = Math.min(record.length, from + le(body, 14, 4));
                reply(stream(Arrays.copyOfRange(record, from, to), -1, -1, 0, true));
            }
        }
    }

    private void error(int code) {
        byte[] p = packet(0, true);
        p[7] = (byte) code;
        reply(Collections.singletonList(p));
    }

    private static byte[] packet(int number, boolean last) {
        byte[] p = new byte[20];
        p[0] = (byte) ((number % 32) << 1 | (last ? 0x40 : 0));
        return p;
    }

    /**
     * Splits data into reply packets: the first carries the length at lengthAt and up to firstSize
     * bytes at dataAt; a data read instead starts with an empty header and a packet whose byte 2 is
     * spare. Later packets carry a count at 1 and up to 18 bytes.
     */
    private static List<byte[]> stream(byte[] data, int lengthAt, int dataAt, int firstSize, boolean read) {
        List<byte[]> packets = new ArrayList<>();
        int pos = 0;
        byte[] first = packet(0, false);
        if (!read) {
            le(first, lengthAt, 4, data.length);
            int n = Math.min(firstSize, data.length);
            System.arraycopy(data, 0, first, dataAt, n);
            pos = n;
        }
        packets.add(first);
        while (pos < data.length || (read && packets.size() == 1)) {
            byte[] p = packet(packets.size(), false);
            int start = read && packets.size() == 1 ? 3 : 2;
            int n = Math.min(20 - start, data.length - pos);
            p[1] = (byte) (start == 3 ? n + 1 : n);
            System.arraycopy(data, pos, p, start, n);
            pos += n;
            packets.add(p);
        }
        byte[] last = packets.get(packets.size() - 1);
        last[0] |= 0x40;
        return packets;
    }

    private void reply(List<byte[]> packets) {
        reply = packets;
        sendBlock(0);
    }

    /** Sends the block of up to 32 packets from the given one, then waits for the app's ack on 11. */
    private void sendBlock(int from) {
        replyBase = from - from % 32;
        for (int i = from; i < Math.min(reply.size(), replyBase + 32); i++) {
            if (i == dropPacketOnce) {
                dropPacketOnce = -1;
                continue;
            }
            notify(12, reply.get(i));
        }
    }

    /** One 20-byte chunk of a write: 2-byte header (first, last, index << 9, length) and data. */
    private void chunk(byte[] value) {
        if (transfer == null) transfer = new ByteArrayOutputStream();
        int header = (value[0] & 0xFF) << 8 | (value[1] & 0xFF);
        int index = (header >> 9) & 0x1F;
        int packetLength = Math.min(576, writeLength - transfer.size());
        if (packetChunks == null) packetChunks = new byte[(packetLength + 17) / 18][];
        if (index == dropChunkOnce) {
            dropChunkOnce = -1;
        } else {
            packetChunks[index] = Arrays.copyOfRange(value, 2, 2 + (header & 0x1FF));
        }
        if (index < packetChunks.length - 1) return;
        for (int i = 0; i < packetChunks.length; i++) {
            if (packetChunks[i] == null) {
                notify(21, new byte[] {(byte) i});
                return;
            }
        }
        for (byte[] c : packetChunks) transfer.write(c, 0, c.length);
        packetChunks = null;
        notify(21, new byte[] {(byte) 0xAA});
        if (transfer.size() < writeLength) return;
        byte[] body = transfer.toByteArray();
        transfer = null;
        commands.add(Arrays.copyOf(body, 18));
        int dataClass = le(body, 5, 2);
        put(dataClass, le(body, 8, 2), Arrays.copyOfRange(body, 18, body.length));
        notify(12, packet(0, true));
    }
}
