// Stands in for the wristband: a BLE heart-rate peripheral with battery, daily totals, alerts and the data-class command service.
package stubs.devices;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Commands (wristabledatacommand): id, size (4, LE), parameters; CONNECT 00, DISCONNECT 01, RESET 30
 * (the band restarts: the link drops), GET_DATA 20 / SET_DATA 21 with data class (2), element
 * (02 index table + filter, 41 body size, 00 body, 42 upload flag), index (2), offset (4), size (4),
 * payload. The answer is id, size, result (00 ok, 03 bad index, 05 bad operation), payload.
 * On the control point (0030) 0x08 sets high speed (bit 0 of the data status, 0032, until the link
 * drops) and 0x80 makes the band drop the link, as does a reset.
 * Usage: {@code new BandStandIn("00:11:22:33:44:66", name).attach()}, the name starting with a model
 * prefix the app's scan accepts (BleManager) and ending in the 3-character serial id; seed with put.
 */
public final class BandStandIn extends GattStandIn {
    static final UUID HR = sig(0x180D), MEASUREMENT = sig(0x2A37), CONTROL = sig(0x2A39), BATTERY = sig(0x180F), LEVEL = sig(0x2A19);
    /** Single records (data class, size) a band holds from the start, zero-filled but for its names. */
    static final int[][] SINGLES = {{0x1100, 128}, {0x1200, 16}, {0x1300, 32}, {0x2010, 32}, {0x2020, 64}, {0x2030, 16},
            {0x2800, 16}, {0x2801, 32}, {0x2810, 32}, {0x2815, 16}, {0x5140, 64}, {0x5141, 32}, {0x5160, 1536}};
    /** What the app wrote to the alert control point (b5a60210), oldest first. */
    public final List<byte[]> alerts = new CopyOnWriteArrayList<>();
    /** Energy expended (kJ) sent with each heart rate; the app's reset (0x2A39 ← 01) clears it. */
    public volatile int energy;

    public BandStandIn(String address, String name) {
        super(address, name, HR, service(HR, MEASUREMENT, CONTROL), service(BATTERY, LEVEL),
                service(DATA, b5("0010"), b5("0011"), b5("0012"), b5("0020"), b5("0021"), b5("0022"), b5("0030"), b5("0031"), b5("0032")),
                service(b5("0100"), b5("0120"), b5("0130"), b5("0140")), service(b5("0200"), b5("0210")));
        for (int[] s : SINGLES) put(s[0], 0, new byte[s[1]]);
        put(0x1100, 0, Arrays.copyOf(name.getBytes(), 128));
        put(0x1200, 0, Arrays.copyOf("01.00".getBytes(), 16));
        put(0x1300, 0, Arrays.copyOf(("0000000000000" + name.substring(name.length() - 3)).getBytes(), 32));
        battery(80);
        daily(new byte[12], new byte[8], new byte[10]);
    }

    /** Battery level (%) the app reads from 0x2A19. */
    public void battery(int percent) { chars.get(LEVEL).setValue(new byte[]{(byte) percent}); }

    /** Today's totals the app reads: activity (0120), exercise (0130) and zone (0140). */
    public void daily(byte[] activity, byte[] exercise, byte[] zone) {
        chars.get(b5("0120")).setValue(activity);
        chars.get(b5("0130")).setValue(exercise);
        chars.get(b5("0140")).setValue(zone);
    }

    /** Notifies one heart-rate measurement: contact detected, 8-bit rate, energy expended. */
    public void heartRate(int bpm) { notify(MEASUREMENT, new byte[]{0x0E, (byte) bpm, (byte) energy, (byte) (energy >> 8)}); }

    /** Notifies a data event (0031): 0x10 summary ready, 0x90 measure error, 0x91 skin-temperature error. */
    public void dataEvent(int event) { notify(b5("0031"), new byte[]{0, (byte) event}); }

    @Override
    void written(UUID id, byte[] v) {
        super.written(id, v);
        if (id.equals(CONTROL) && v[0] == 1) energy = 0;
        else if (id.equals(b5("0210"))) alerts.add(v);
        else if (id.equals(b5("0030")) && v[0] == 0x08) chars.get(b5("0032")).setValue(new byte[]{1});
        else if (id.equals(b5("0030")) && v[0] == (byte) 0x80) drop();
    }

    @Override
    synchronized byte[] answer(byte[] m) {
        ByteBuffer q = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
        int id = m[0] & 0xFF, result = 0;
        byte[] payload = new byte[0];
        if (id == 0x30) radio.schedule(this::drop, 500, TimeUnit.MILLISECONDS);
        else if (id == 0x20 || id == 0x21) {
            int cls = q.getShort(5) & 0xFFFF, index = m.length > 9 ? q.getShort(8) & 0xFFFF : 0;
            Entry e = find(cls, index);
            switch (id << 8 | m[7] & 0xFF) {
                case 0x2002: payload = table(cls, m[8]); break;
                case 0x2041: if (e == null) result = 3; else payload = le32(e.body.length); break;
                case 0x2000: payload = read(cls, index, q.getInt(10), q.getInt(14)); break;
                case 0x2142: if (e == null) result = 3; else e.flag = m[10]; break;
                case 0x2100: write(cls, index, q.getInt(10), m, 18); break;
                default: result = 5;
            }
        } else if (id > 1) result = 5;
        return ByteBuffer.allocate(6 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) id).putInt(1 + payload.length).put((byte) result).put(payload).array();
    }
}
