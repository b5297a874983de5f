/*
 * Builds raw byte arrays for band data classes and decodes them with BinaryModelFactory.create
 * under a DataClassId, then checks the getters. For several classes it also sets values and
 * compares the bytes from toBinary, or decodes them again. The bytes helper starts from a
 * zero-filled array and sets only the offset/value pairs it is given, so every other field reads
 * as zero.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.constant.Notification;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Decoding of the data classes the band sends, and the bytes the app writes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BinaryModelFactoryTest {

    /**
     * Pairs are offset, value, and only the low 8 bits of each value are kept: bytes(4, 1, 0xB4)
     * gives {0, (byte) 0xB4, 0, 0}. An odd count of pairs throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] bytes(int size, int... pairs) {
        byte[] b = new byte[size];
        for (int i = 0; i < pairs.length; i += 2) b[pairs[i]] = (byte) pairs[i + 1];
        return b;
    }

    @Test
    public void productInformationKeepsOtherBytesWhenUserIdIsWritten() {
        // The name is ASCII in the first six bytes. The 1 at offset 48 is what getServiceID reads
        // back, and 0x5A at the last offset marks a byte that the user-id write must keep.
        byte[] data = bytes(128, 0, 'P', 1, 'S', 2, '-', 3, '6', 4, '0', 5, '0', 48, 1, 49, 0, 127, 0x5A);
        ProductInformationModel model = (ProductInformationModel) BinaryModelFactory.create(DataClassId.ProductInformation, data);
        assertEquals("PS-600", model.getProductName());
        assertEquals(1, model.getServiceID());
        assertEquals(0, model.getAddressCheck());
        assertTrue(model.isUserIdEmpty());

        model.setUserID("user-42");
        byte[] written = model.toBinary();
        assertEquals("user-42", ((ProductInformationModel) BinaryModelFactory.create(DataClassId.ProductInformation, written)).getUserID());
        // Writing the user id leaves the last byte and the 128-byte length unchanged.
        assertEquals(0x5A, written[127]);
        assertEquals(128, written.length);
    }

    @Test
    public void dateTimeFieldsAreLittleEndianWithSignedQuarterHourOffsets() {
        // 2014-07-05 23:59:30, zone -14 (−3:30), DST +4
        byte[] data = bytes(32, 0, 0xDE, 1, 0x07, 2, 7, 3, 5, 4, 23, 5, 59, 6, 30, 7, -14, 8, 4);
        // The year is little-endian: 0xDE + 0x07 × 256 = 222 + 1792 = 2014. Byte 7 holds -14 as a
        // signed byte, which getTimeZone returns unchanged.
        TimeSettingModel time = (TimeSettingModel) BinaryModelFactory.create(DataClassId.TimeSetting, data);
        assertEquals("2014-07-05", time.getDate().toString());
        assertEquals("23:59:30", time.getTime().toString());
        assertEquals(-14, time.getTimeZone());
        assertEquals(4, time.getDstOffset());

        // Built from zeros, the four setters reproduce the 32-byte array exactly, so toBinary
        // writes nothing else.
        TimeSettingModel written = (TimeSettingModel) BinaryModelFactory.create(DataClassId.TimeSetting, new byte[32]);
        written.setDate(new SimpleDate(2014, 7, 5));
        written.setTime(new SimpleTime(23, 59, 30));
        written.setTimeZone(-14);
        written.setDstOffset(4);
        assertArrayEquals(data, written.toBinary());
    }

    @Test
    public void eventMarkerAndSystemSettingFlags() {
        // Byte 1 holds the pulse, 0xB4 = 180. Bytes 2–3 hold the year little-endian, 0x07E0 =
        // 2016, followed by month 1 and day 2; event code 1 reads as RELAX.
        EventMarkerModel marker = (EventMarkerModel) BinaryModelFactory.create(DataClassId.EventMarker,
                bytes(16, 0, 1, 1, 0xB4, 2, 0xE0, 3, 0x07, 4, 1, 5, 2));
        assertEquals(EventType.RELAX, marker.getEvent());
        assertEquals(180, marker.getPulse());
        assertEquals("2016-01-02", marker.getDate().toString());

        SystemSettingModel setting = (SystemSettingModel) BinaryModelFactory.create(DataClassId.SystemSettingPS600,
                bytes(32, 4, 1, 6, 0x05, 8, 0x10, 9, 0x27));
        assertTrue(setting.getVibration());
        // The flag byte 0x05 reads as PHONE plus SCHEDULE, and below MAIL plus APP write 0x0A, the
        // other two bits.
        assertEquals(EnumSet.of(Notification.PHONE, Notification.SCHEDULE), setting.getNotification());
        assertEquals(0x2710, setting.getZoneAlarmUpdateAt());
        setting.setNotification(EnumSet.of(Notification.MAIL, Notification.APP));
        assertEquals(0x0A, setting.toBinary()[6]);
    }

    @Test
    public void simpleSummaryHoldsThreeDaysOf512Bytes() {
        // Three days of 512 bytes each; day 2 starts at 2 × 512 = 1024.
        byte[] data = new byte[1536];
        int day = 2 * 512;
        data[day + 1] = 16; data[day + 2] = 12; data[day + 3] = 31;          // 2016-12-31
        data[day + 4] = (byte) 0xE8; data[day + 5] = 0x03;                     // 1000 m
        data[day + 10] = 1; data[day + 11] = 2; data[day + 12] = 3;           // easy zone 01:02:03
        data[day + 31] = 72;                                                  // pulse of hour 0
        data[day + 223 + 46] = 0x10; data[day + 223 + 47] = 0x0E;             // hour 23 measured 3600 s
        SimpleSummaryModel model = (SimpleSummaryModel) BinaryModelFactory.create(DataClassId.SimpleSummary, data);

        // Day 2's year byte of 16 reads as 2016.
        SimpleSummary summary = model.getSimpleSummary(2);
        assertEquals(0, summary.getVersion());
        assertEquals("2016-12-31", summary.getDate().toString());
        assertEquals(1000, summary.getDistance());
        // Easy-zone hours, minutes and seconds add up: 1 × 3600 + 2 × 60 + 3 = 3723 seconds.
        assertEquals(3723, summary.getEasyZoneDuration().getSecondTime());
        assertEquals(72, summary.getPulses()[0]);
        assertEquals(24, summary.getPulses().length);
        assertEquals(48, summary.getMeasurementDurations().length);
        // Measurement durations are 48 bytes, two per hour, so hour 23 sits at offset 46; 0x0E10 =
        // 3600.
        assertEquals(3600, com.epson.pulsenseview.ble.utility.BinUtils.getUnsignedShort(summary.getMeasurementDurations(), 46));
        // An all-zero day decodes to year 2000, month 0 and day 0, showing that the year byte
        // counts from 2000.
        assertEquals("2000-00-00", model.getSimpleSummary(0).getDate().toString());
    }

    @Test
    public void targetWeightIsTenthsAndUnknownClassesGiveNoModel() {
        // The model is built under the PS-600 target id and decoded again under the plain target
        // id, so the two ids read the same layout.
        TargetModel target = (TargetModel) BinaryModelFactory.create(DataClassId.TargetPS600, new byte[32]);
        target.setTargetWeight(62.5f);
        target.setCalorie(18000);
        // 62.5 comes back exactly, because it is kept in tenths as 625.
        assertEquals(62.5f, ((TargetModel) BinaryModelFactory.create(DataClassId.Target, target.toBinary())).getTargetWeight(), 0f);
        assertEquals(18000, ((TargetModel) BinaryModelFactory.create(DataClassId.Target, target.toBinary())).getCalorie());
        // A class the factory has no model for gives null rather than throwing.
        assertNull(BinaryModelFactory.create(DataClassId.MeasurementLog, new byte[4]));
        // The string and numeric constructors give the same date, so before returns false.
        assertFalse(new SimpleDate("2016-01-02").before(new SimpleDate(2016, 1, 2)));
    }
}
