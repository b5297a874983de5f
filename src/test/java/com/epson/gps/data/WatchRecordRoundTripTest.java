/*
 * Decodes watch records from bytes and encodes them again, one family at a time, each built by its
 * own factory. Most cases go through same(), which parses an array and requires toBytes to give
 * back an equal array. When the expected bytes come from parsing a zero-filled buffer, the check
 * is that a record's own encoding survives a second parse unchanged. Other cases read fields after
 * parsing, or set a value under one SettingKey and read it under the other.
 */
package com.epson.gps.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.ble.CommandFactory;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.device.mode.ModeSetting;
import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.measure.Measurement;
import com.epson.gps.schedule.ScheduleBase;
import com.epson.gps.setting.Parameter;
import com.epson.gps.timesetting.TimeSetting;

import org.junit.Test;

/** Decode then encode each watch record family through its own factory. */
public class WatchRecordRoundTripTest {

    /**
     * The cast keeps the low eight bits, so 0xFE becomes -2 and 0xFF becomes -1. Tests can
     * therefore write unsigned byte literals.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** A canonical record decodes and encodes back to the same bytes. */
    private static void same(Packet<?> packet, byte[] in) {
        // The record parses a copy, so the expected array compared below cannot be changed by
        // parse.
        packet.parse(in.clone());
        // The record's simple class name is the failure message, so a failure names the family
        // that broke.
        assertArrayEquals(packet.getClass().getSimpleName(), in, packet.toBytes());
    }

    @Test
    public void factoryBuildsTheRecordOfEachId() {
        // Each id is both the factory key and the value the built record must report in its size
        // field.
        for (int id : new int[] {4352, 4608, 4864, 20752, 20759, 24832, 24833, 24848, 24849, 24880}) {
            assertEquals(id, CommandFactory.create(id).size);
        }
        // A 64-byte zero buffer with "WATCH" at offset 0 and "1.05" at offset 20. The version must
        // come back as exactly those four characters, without the zero padding that follows.
        byte[] firmware = new byte[64];
        System.arraycopy("WATCH".getBytes(), 0, firmware, 0, 5);
        System.arraycopy("1.05".getBytes(), 0, firmware, 20, 4);
        assertEquals("1.05", ((FirmwareInfoPacket) CommandFactory.create(4352).parse(firmware)).firmwareVersion);
        byte[] device = new byte[32];
        // Byte 0 must decode as the sequence (7), and the 16 ASCII characters from offset 2 as the
        // serial number.
        device[0] = 7;
        System.arraycopy("0123456789ABCDEF".getBytes(), 0, device, 2, 16);
        DeviceInfoPacket info = (DeviceInfoPacket) CommandFactory.create(4864).parse(device);
        assertEquals(7, info.sequence);
        assertEquals("0123456789ABCDEF", info.serialNumber);
    }

    @Test
    public void watchSettingsKeepEveryCodedField() {
        same(WatchSettings.create(10240), bytes(1, 1, 30, 1, 0x1C, 0x02, 1, 1, 1, 3, 5, 6, 1, 1));
        same(WatchSettings.create(10241), bytes(1, 1, 60, 1, 0xD4, 0xFE, 1, 1, 0xFF, 3, 5, 6, 1, 1));
        same(WatchSettings.create(10242), bytes(1, 1, 30, 1, 0x1C, 0x02, 1, 1, 1, 2, 1, 1, 1, 5, 2, 2, 5));
        WatchSettings basic = WatchSettings.create(10241);
        // These are the bytes of the 10241 case above with the tenth byte 2 instead of 3. parse
        // accepts them, but toBytes on this id returns null instead of encoding them.
        basic.parse(bytes(1, 1, 60, 1, 0xD4, 0xFE, 1, 1, 0xFF, 2, 5, 6, 1, 1));
        assertNull("alert 2 is not encodable on 10241", basic.toBytes());
    }

    @Test
    public void deviceOptionsAndTimeRoundTrip() {
        same(ModeSetting.create(0x2910), bytes(2));
        same(ModeSetting.create(0x2911), bytes(1));
        // parse returns the record itself, so the expected array is this family's own encoding of
        // 16 zero bytes.
        same(TimeSetting.create(10261), TimeSetting.create(10261).parse(new byte[16]).toBytes());
        same(ScheduleBase.create(0x2810), ScheduleBase.create(0x2810).parse(new byte[32]).toBytes());
        same(Parameter.create(28960), Parameter.create(28960).parse(new byte[12]).toBytes());
    }

    @Test
    public void displayAndMeasurementSettingsRoundTrip() {
        same(QuadConfig.create(10496), bytes(2, 1, 0xFF, 0));
        same(TripleConfig.create(10496), bytes(0, 1, 2));
        same(GpsSettings.create(10530), bytes(1, 2, 1, 5, 4, 2, 0x2C, 0x01, 0x10, 0, 0, 0, 2, 1, 39,
                0, 1, 2, 3, 4, 5, 6, 7, 7, 8, 13, 14, 11, 39, 0xFF, 0xFF, 1, 4, 4, 1, 3, 10, 3));
        same(Command2.create(10532), bytes(11, 0, 13, 39));
        same(DeviceProfile.create(28993), DeviceProfile.create(28993).parse(new byte[56]).toBytes());
        // Measurement is built directly, not through a factory. Its value is set, encoded, parsed
        // back and only then read in the other unit.
        Measurement weight = new Measurement();
        weight.setValue(SettingKey.METRIC, 70);
        weight.parse(weight.toBytes());
        // After the round trip, 70 set under METRIC reads as 154 under IMPERIAL.
        assertEquals(154, weight.getValue(SettingKey.IMPERIAL));
    }

    @Test
    public void profileAndIntervalRecordsRoundTrip() {
        // DeviceRecord's factory is createForType rather than create. The array is 23 bytes that
        // must encode back unchanged.
        same(DeviceRecord.createForType(9984), bytes(0, 0x10, 0, 0, 0, 0, 2, 0, 0xCF, 0x07, 5, 17, 1,
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        same(GpsConfig.create(28976), GpsConfig.create(28976).parse(new byte[20]).toBytes());
    }

    /** The METRIC / IMPERIAL keys the editors pass reach each family's own scaling (raw << n, raw / 10404, raw / 412). */
    @Test
    public void unitKeysOfTheEditorsReachEveryRecordFamily() {
        DeviceRecord profile = DeviceRecord.createForType(9984);
        // setLowLimit returns true when the value is accepted. 170 set under METRIC must read as
        // 66 under IMPERIAL.
        assertTrue(profile.setLowLimit(SettingKey.METRIC, 170));
        assertEquals(66, profile.getLowLimit(SettingKey.IMPERIAL));
        GpsConfig interval = GpsConfig.create(28976);
        // 1000 set under METRIC as the primary value must read as 621 under IMPERIAL.
        assertTrue(interval.setPrimaryValue(SettingKey.METRIC, 1000));
        assertEquals(621, interval.getPrimaryValue(SettingKey.IMPERIAL));
    }

    /** A pace entry the watch holds with a zero interval reads as invalid (-1) per km and per mile. */
    @Test
    public void aZeroPaceIntervalReadsAsInvalidInEachUnit() {
        for (int id : new int[] {28992, 28993}) {
            // 56 zero bytes parsed as a profile give a first entry whose interval is zero.
            DeviceSetting pace = DeviceProfile.create(id).parse(new byte[56]).entries.get(0);
            assertEquals(-1, pace.getInterval(SettingKey.METRIC));
            assertEquals(-1, pace.getInterval(SettingKey.IMPERIAL));
        }
    }
}
