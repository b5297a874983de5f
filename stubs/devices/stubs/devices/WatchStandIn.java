// Stands in for the GPS watch: a BLE peripheral answering the watch half's data-class commands from records held in memory.
package stubs.devices;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.data.Model;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.sync.SettingsStore;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Commands (com.epson.gps.command, ToggleCommand): id, size (4, LE), then for 0x20 get / 0x21 set:
 * data class (2), element (02 index table + filter, 41 body size, 80 head, 00 body, 42 upload flag),
 * index (2), offset (4), size (4), payload. The answer is id, size, status, the request's parameters
 * (at most 13 bytes), then the element's data, with a 4-byte length before an index table or a head,
 * as PacketParser reads them; 0x00/0x01 (open/close session) are answered with a status alone.
 * Usage: {@code new WatchStandIn("00:11:22:33:44:55", "WATCH-1").attach()}; seed logs with putLog. Writes are kept.
 */
public final class WatchStandIn extends GattStandIn {

    /** An A430. */
    public WatchStandIn(String address, String name) {
        this(address, name, "X12345  FA11302E");
    }

    /**
     * The model of this serial (hardware record 4864; "X12345  FA11612E" is an A660) at firmware 1.40 (product
     * record 4352, firmware record 4608), holding the settings blocks the app makes as that model's defaults.
     */
    public WatchStandIn(String address, String name, String serial) {
        super(address, name, DATA, service(DATA, b5("0010"), b5("0011"), b5("0012"), b5("0020"), b5("0021"), b5("0022"), b5("0030"), b5("0031")));
        put(4352, 0, Arrays.copyOf(String.format("%-20s1.40en  US%18s12345", name, "").getBytes(), 64));
        put(4608, 0, Arrays.copyOf("01.40".getBytes(), 16));
        put(4864, 0, Arrays.copyOf(("\1\0" + serial).getBytes(), 32));
        SettingsStore settings = new ProductCode(serial).model == Model.MODEL_A660
                ? SettingsDefaults.createSettings(serial, "1.40") : IntervalFactory.create(serial, "1.40");
        for (DcWriteData item : settings.export()) {
            put(item.classId, item.index, item.rawData);
        }
    }

    /** A GPS log (20736, 20738, 20752, 20759): its 36-byte head and its body. */
    public WatchStandIn putLog(int cls, int index, byte[] head, byte[] body) {
        entry(cls, index).head = head;
        put(cls, index, body);
        return this;
    }

    @Override
    synchronized byte[] answer(byte[] m) {
        ByteBuffer q = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
        int id = m[0] & 0xFF, status = 0;
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(m, 0, 5);
        r.write(0);
        if (id >= 0x20) {
            int cls = q.getShort(5) & 0xFFFF, index = m.length > 9 ? q.getShort(8) & 0xFFFF : 0;
            r.write(m, 5, Math.min(q.getInt(1), 13));
            Entry e = find(cls, index);
            byte[] data = null;
            switch (id << 8 | m[7] & 0xFF) {
                case 0x2002: data = table(cls, m[8]); break;
                case 0x2041: if (e == null) status = 3; else r.write(le32(e.body.length), 0, 4); break;
                case 0x2080: if (e == null) status = 3; else data = e.head; break;
                case 0x2000: r.write(read(cls, index, q.getInt(10), q.getInt(14)), 0, q.getInt(14)); break;
                case 0x2142: if (e == null) status = 3; else e.flag = m[10]; break;
                case 0x2100: write(cls, index, q.getInt(10), m, 18); break;
                default: status = 5;
            }
            if (data != null) {
                r.write(le32(data.length), 0, 4);
                r.write(data, 0, data.length);
            }
        }
        byte[] s = r.toByteArray();
        System.arraycopy(le32(s.length - 5), 0, s, 1, 4);
        s[5] = (byte) status;
        return s;
    }
}
