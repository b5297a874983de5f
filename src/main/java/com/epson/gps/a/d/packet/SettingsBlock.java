/*
 * Converts a profile of type 28993 to and from a byte layout with a sentence-kind code at byte 32,
 * a model code at byte 36, a two-byte little-endian count at bytes 38 and 39, and 16-byte setting
 * entries from byte 40. Codes become constants by direct switches when parsing and go back through
 * SettingsBlockSwitchMap when serializing. Values rejected by the overriding setters surface later
 * as a null from toBytes.
 */
package com.epson.gps.a.d.packet;

import com.epson.gps.codec.ByteCodec;

import java.util.ArrayList;
import java.util.Arrays;

public final class SettingsBlock extends DeviceProfile {
    public SettingsBlock() {
        super(28993);
    }

    /**
     * Builds a fresh buffer of 40 bytes plus 16 per entry, filled with 0xFF so every byte not
     * written below stays 0xFF; one entry gives 56 bytes. Returns null if the state or model has
     * no code or the count is -1.
     */
    @Override
    public final byte[] toBytes() {
        byte[] bytes;
        int modelCode;
        int sentenceType;
        data = new byte[entries.size() * 16 + 40];
        Arrays.fill(data, (byte) 0xFF);
        switch (SettingsBlockSwitchMap.sentenceKinds[state - 1]) {
            case 1:
                sentenceType = 0;
                break;
            case 2:
                sentenceType = 1;
                break;
            default:
                return null;
        }
        int offset = 32; //data[32]
        bytes = ByteCodec.toLittleEndianBytes(sentenceType, 1);
        System.arraycopy(bytes, 0, data, offset, 1);
        switch (SettingsBlockSwitchMap.fixQualities[switch2 - 1]) {
            case 1:
                modelCode = 0;
                break;
            case 2:
                modelCode = 1;
                break;
            default:
                return null;
        }
        offset += 4; //data[36]
        bytes = ByteCodec.toLittleEndianBytes(modelCode, 1);
        System.arraycopy(bytes, 0, data, offset, 1);
        // A count of -1 is what setCount stores for a rejected value, so in that case nothing past
        // byte 36 is written.
        if (count != -1) {
            offset += 2; //data[38 .. 39]
            bytes = ByteCodec.toLittleEndianBytes(count, 2);
            System.arraycopy(bytes, 0, data, offset, 2);
            offset += 2; //data[40 ..], 16 bytes per entry
            ArrayList<DeviceSetting> list = entries;
            for (int index = 0; index < entries.size(); index++) {
                bytes = list.get(index).toBytes();
                // If any entry cannot produce its bytes, the whole result becomes null.
                if (bytes != null) {
                    System.arraycopy(bytes, 0, data, offset, 16);
                    offset += 16;
                } else {
                    return null;
                }
            }
            return data; //success and return created byte array
        }
        return null; //failed
    }

    /**
     * Accepts 0 or 5 through 180; any other value, such as 4 or 181, is stored as -1, which later
     * makes toBytes return null.
     */
    @Override
    public final boolean setCount(int count) {
        if (count == 0 || (5 <= count && count <= 180)) {
            super.setCount(count);
            return true;
        }
        super.setCount(-1);
        return false;
    }

    /**
     * Accepts only a non-null list holding exactly one entry, and keeps entryCount equal to its
     * size.
     */
    @Override
    public final boolean setEntries(ArrayList<DeviceSetting> entries) {
        if (entries != null && 1 <= entries.size() && entries.size() <= 1) {
            super.setEntries(entries);
            entryCount = entries.size();
            return true;
        }
        return false;
    }

    /**
     * Reads the layout that toBytes writes and keeps a reference to bytes, which must hold at
     * least 56 bytes for the entry at 40. Unknown codes become the UNKNOWN constants. The count
     * passes through setCount, so a stored 200 becomes -1. The entry list is replaced with one
     * parsed DeviceSetting28993.
     */
    @Override
    public final DeviceProfile parse(byte[] bytes) {
        int offset = 0;
        data = bytes;
        offset += 32;
        int sentenceType = (int) ByteCodec.readUnsignedLittleEndian(data, offset++, 1);
        switch (sentenceType) {
            case 0:
                state = SentenceKind.SENTENCES_NMEA_0183_3_0;
                break;
            case 1:
                state = SentenceKind.SENTENCES_NMEA_0183_3_10;
                break;
            default:
                state = SentenceKind.SENTENCES_UNKNOWN;
                break;
        }
        // Skips bytes 33 to 35 to reach the model code at byte 36.
        offset += 3;
        int modelCode = (int) ByteCodec.readUnsignedLittleEndian(data, offset++, 1);
        switch (modelCode) {
            case 0:
                switch2 = FixQuality.MODEL_A430;
                break;
            case 1:
                switch2 = FixQuality.MODEL_A410;
                break;
            default:
                switch2 = FixQuality.MODEL_UNKNOWN;
                break;
        }
        offset++;
        setCount((int) ByteCodec.readUnsignedLittleEndian(data, offset, 2));
        offset += 2;
        ArrayList<DeviceSetting> list = new ArrayList<DeviceSetting>();
        DeviceSetting entry = new DeviceSetting28993();
        byte[] subBytes = new byte[16];
        System.arraycopy(data, offset++, subBytes, 0, 16); //1-entry is 16 bytes
        entry.parse(subBytes);
        list.add(entry);
        super.setEntries(list);
        return this;
    }
}
