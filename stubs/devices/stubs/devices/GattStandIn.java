// Stands in for the radio side of a BLE peripheral (watch or wristband): advertising, GATT link and the B5A6 packet stream.
package stubs.devices;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.ParcelUuid;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Everything the peripheral does runs on its own "radio" thread, and every GATT callback reaches the
 * app from there, as from the phone's Bluetooth stack. The data service (b5a60000-…) carries a
 * command as 20-byte packets ([first 0x80 | last 0x40 | seq << 1 | len >> 8][len][18 bytes, 0xAA
 * padded]) on 0022 after its size on 0020, each 32-packet block answered 0xAA (or the sequence to
 * resend) on 0021; the answer goes back as its size on 0010 and packets on 0012, a block at a time,
 * the app ordering the next block with 0xAA on 0011 (or a sequence to resend from). A test attaches
 * it after Robolectric has made the application, seeds records, runs the app's own classes and
 * waits with await; it reads back entry(..), commands, and (wristband) alerts and energy.
 */
public abstract class GattStandIn {
    static final String BASE = "-2ed3-e993-896b-cceb986f8d73";
    static final UUID DATA = b5("0000"), CCCD = sig(0x2902);

    public final BluetoothDevice device;
    final BluetoothAdapter adapter;
    final byte[] record;
    final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
    final List<BluetoothGattService> services = new ArrayList<>();
    final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "radio");
        t.setDaemon(true);
        return t;
    });
    final Application app = RuntimeEnvironment.getApplication();
    final Map<Integer, Map<Integer, Entry>> store = new ConcurrentHashMap<>();
    volatile Link link;
    final ByteArrayOutputStream in = new ByteArrayOutputStream();
    int inSeq, block;
    List<byte[]> out;
    /** Every command the app sent, whole, oldest first. */
    public final List<byte[]> commands = new CopyOnWriteArrayList<>();
    /** Radio noise: the next packet with this sequence number (not a block's last), to the app (dropOut) or from it (dropIn), is lost once. */
    public volatile int dropOut = -1, dropIn = -1;

    /** One record of a data class: its body, its upload flag (1 not uploaded) and, for a GPS log, its 36-byte head. */
    public static final class Entry {
        public volatile byte[] head = new byte[0], body = new byte[0];
        public volatile int flag = 1;
    }

    /** The record at index of data class cls, made empty if missing. */
    public Entry entry(int cls, int index) {
        return store.computeIfAbsent(cls, k -> new ConcurrentSkipListMap<>()).computeIfAbsent(index, k -> new Entry());
    }

    /** Seeds (or replaces) the body of a record. */
    public GattStandIn put(int cls, int index, byte[] body) {
        entry(cls, index).body = body;
        return this;
    }

    Entry find(int cls, int index) {
        return store.getOrDefault(cls, Collections.emptyMap()).get(index);
    }

    /** Indexes (2 bytes each, LE) of the records a filter selects: 0 all, 1 not uploaded (flag 1), 2 uploaded (0), 3 partial (2). */
    byte[] table(int cls, int filter) {
        Map<Integer, Entry> t = store.getOrDefault(cls, Collections.emptyMap());
        ByteBuffer list = ByteBuffer.allocate(2 * t.size()).order(ByteOrder.LITTLE_ENDIAN);
        for (Map.Entry<Integer, Entry> x : t.entrySet())
            if (filter == 0 || x.getValue().flag == new int[]{-1, 1, 0, 2}[filter & 3]) list.putShort((short) (int) x.getKey());
        return Arrays.copyOf(list.array(), list.position());
    }

    /** size bytes of a body from offset (zeros past its end, as from a fresh record). */
    byte[] read(int cls, int index, int offset, int size) {
        return Arrays.copyOfRange(entry(cls, index).body, offset, offset + size);
    }

    void write(int cls, int index, int offset, byte[] m, int from) {
        Entry e = entry(cls, index);
        byte[] body = Arrays.copyOf(e.body, Math.max(e.body.length, offset + m.length - from));
        System.arraycopy(m, from, body, offset, m.length - from);
        e.body = body;
    }

    static UUID b5(String id) { return UUID.fromString("b5a6" + id + BASE); }

    static UUID sig(int id) { return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id)); }

    static byte[] le32(int v) { return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(); }

    /** Advertises name (AD type 0x08) and one service; services hold every characteristic the app uses. */
    GattStandIn(String address, String name, UUID advertised, BluetoothGattService... gattServices) {
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        boolean short16 = advertised.toString().endsWith("-0000-1000-8000-00805f9b34fb");
        ByteBuffer ad = ByteBuffer.allocate(name.length() + 22).order(ByteOrder.LITTLE_ENDIAN);
        ad.put((byte) (name.length() + 1)).put((byte) 0x08).put(name.getBytes());
        if (short16) ad.put((byte) 3).put((byte) 0x03).putShort((short) (advertised.getMostSignificantBits() >>> 32));
        else ad.put((byte) 17).put((byte) 0x07).putLong(advertised.getLeastSignificantBits()).putLong(advertised.getMostSignificantBits());
        record = Arrays.copyOf(ad.array(), ad.position());
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(advertised)});
        for (BluetoothGattService s : gattServices) {
            services.add(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) chars.put(c.getUuid(), c);
        }
    }

    /** A service whose characteristics can all be read, written and notified (0010, 0021, 0031 indicate). */
    static BluetoothGattService service(UUID uuid, UUID... ids) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : ids) {
            boolean indicate = id.equals(b5("0010")) || id.equals(b5("0021")) || id.equals(b5("0031"));
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, 0x0E | (indicate ? 0x20 : 0x10), 0x11);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, 0x11));
            s.addCharacteristic(c);
        }
        return s;
    }

    /** Switches Bluetooth on (with LE) and starts advertising; the app's connectGatt reaches this device. */
    public void attach() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        radio.scheduleWithFixedDelay(this::advertise, 0, 200, TimeUnit.MILLISECONDS);
    }

    /** Pairs with the phone: the device is bonded and in the adapter's bonded list. */
    public void bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** The device drops the link (out of range, forced disconnect). */
    public void drop() {
        Link l = link;
        if (l != null) radio.execute(() -> l.shadow.notifyDisconnection(device.getAddress()));
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && !l.shadow.isClosed();
    }

    /** Runs the main looper (advancing its clock) until the condition holds or ms pass. */
    public static boolean await(BooleanSupplier condition, long ms) {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return true;
    }

    void advertise() {
        try {
            if (RuntimeEnvironment.getApplication() != app) radio.shutdown();   // its test is over
            if (isConnected() || radio.isShutdown()) return;
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -60, System.nanoTime());
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) for (ScanCallback c : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) c.onScanResult(1, result);
            for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) c.onLeScan(device, -60, record);
        } catch (RuntimeException e) {
            e.printStackTrace();   // a scan list changed under us: the next advertisement goes out anyway
        }
    }

    void connected(BluetoothGatt gatt) {
        Link l = new Link(gatt);
        for (BluetoothGattService s : services) l.shadow.addDiscoverableService(s);
        for (BluetoothGattCharacteristic c : chars.values()) l.shadow.allowCharacteristicNotification(c);
        link = l;
        if (chars.containsKey(b5("0032"))) chars.get(b5("0032")).setValue(new byte[1]);   // data status: each link starts at low speed
        bond();
        radio.execute(() -> l.shadow.notifyConnection(device.getAddress()));
    }

    /** Sends a notification or indication to the app. */
    void notify(UUID id, byte[] value) {
        Link l = link;
        if (l != null) l.post(() -> {
            BluetoothGattCharacteristic c = chars.get(id);
            c.setValue(value);
            l.app.onCharacteristicChanged(l.gatt, c, value);
        });
    }

    /** A write from the app reached characteristic id, on the radio thread. */
    void written(UUID id, byte[] v) {
        if (id.equals(b5("0020"))) { in.reset(); inSeq = 0; }
        else if (id.equals(b5("0022"))) packet(v);
        else if (id.equals(b5("0011"))) order(v[0] & 0xFF);
    }

    void packet(byte[] p) {
        int seq = (p[0] & 0x3E) >> 1, len = (p[0] & 1) << 8 | p[1] & 0xFF;
        boolean last = (p[0] & 0x40) != 0;
        if (seq == dropIn) { dropIn = -1; return; }
        if ((p[0] & 0x80) != 0) { in.reset(); inSeq = 0; }
        if (seq == inSeq) { in.write(p, 2, len); inSeq++; }
        if (seq < 31 && !last) return;
        if (inSeq <= seq) { notify(b5("0021"), new byte[]{(byte) inSeq}); return; }   // the block's end: resend from the first one missing
        inSeq = 0;
        notify(b5("0021"), new byte[]{(byte) 0xAA});
        if (last) {
            commands.add(in.toByteArray());
            reply(answer(in.toByteArray()));
        }
    }

    /** Answers one whole command with the whole response stream. */
    abstract byte[] answer(byte[] command);

    void reply(byte[] s) {
        out = new ArrayList<>();
        for (int i = 0, k = 0; k == 0 || i < s.length; i += 18, k++) {
            byte[] p = new byte[20];
            Arrays.fill(p, (byte) 0xAA);
            int n = Math.min(18, s.length - i);
            p[0] = (byte) ((k == 0 ? 0x80 : 0) | (i + 18 >= s.length ? 0x40 : 0) | (k % 32) << 1);
            p[1] = (byte) n;
            System.arraycopy(s, i, p, 2, n);
            out.add(p);
        }
        block = 0;
        notify(b5("0010"), le32(s.length));
        send(0);
    }

    void send(int from) {
        for (int k = from; k < Math.min(out.size(), block + 32); k++)
            if (k % 32 == dropOut) dropOut = -1;
            else notify(b5("0012"), out.get(k));
    }

    void order(int v) {
        if (out == null) return;
        if (v != 0xAA) send(block + v);
        else if ((block += 32) < out.size()) send(block);
        else out = null;
    }

    /** Sits between the app's GATT and its callback: the app's calls reach the device, and answers reach the app later, from the radio thread. */
    final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
        }

        void post(Runnable r) {
            if (radio.isShutdown()) return;   // a band from an earlier test is out of range: the app's late calls to it go unanswered
            radio.schedule(() -> {
                try {
                    if (!shadow.isClosed()) r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();   // the app's callback failed, as it would on the phone's binder thread
                }
            }, Thread.currentThread().getName().equals("radio") ? 1 : 30, TimeUnit.MILLISECONDS);   // a call from an app thread is answered once it has returned
        }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            radio.execute(() -> {
                if (state == BluetoothProfile.STATE_CONNECTED) link = this;
                else if (link == this) { link = null; out = null; }
            });
            post(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { post(() -> app.onServicesDiscovered(g, status)); }

        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { post(() -> app.onDescriptorWrite(g, d, status)); }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) {
            post(() -> app.onCharacteristicRead(g, c, v, status));
        }

        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue() == null ? null : c.getValue().clone();
            post(() -> {
                if (v != null && v.length > 0) written(c.getUuid(), v);
                app.onCharacteristicWrite(g, c, status);
            });
        }
    }
}
