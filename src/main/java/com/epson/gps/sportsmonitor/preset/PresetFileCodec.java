/*
 * Serializes a list of DcWriteData into a binary file in the app's files directory and parses it
 * back. A file is a 512-byte zero header followed by one entry per item: a 4-byte big-endian class
 * id, a 4-byte index, a 4-byte data length and then the data bytes. toBytes writes the integers,
 * and ByteBuffer, which defaults to big-endian, reads them back.
 */
package com.epson.gps.sportsmonitor.preset;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.FileUtils2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PresetFileCodec {
    /**
     * Any exception, or writeBytes returning false, becomes ERROR_SAVE_FILE. When writeBytes
     * returns false, the cause is null.
     */
    public static void save(List<DcWriteData> dcWriteData, String fileName) throws PresetException {
        boolean success = true;
        Exception exception = null;
        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(new byte[512]);
            for (int i = 0, size = dcWriteData.size(); i < size; ++i) {
                DcWriteData data = dcWriteData.get(i);
                byte[] classId = toBytes(data.classId);
                byte[] index = toBytes(data.index);
                // For example, class id 3, index 1 and two data bytes give a 14-byte entry:
                // 00000003 00000001 00000002 followed by the two bytes.
                byte[] length = toBytes(data.rawData.length);
                byte[] value = data.rawData;
                list.add(ArrayUtils.concatBytes(Arrays.asList(classId, index, length, value)));
            }
            success = FileUtils2.writeBytes(ArrayUtils.concatBytes(list), FileUtils2.filesFilePath(fileName));
        } catch (Exception e) {
            success = false;
            exception = e;
        }
        if (!success) {
            throw new PresetException(PresetException.ERROR_SAVE_FILE, exception);
        }
    }

    /**
     * An empty or unreadable file throws ERROR_READ_FILE; when the file is empty, the cause is
     * null. A non-empty file of 512 bytes or fewer skips the loop and returns an empty list.
     */
    public static List<DcWriteData> load(String fileName) throws PresetException {
        boolean success = false;
        Exception exception = null;
        List<DcWriteData> dcWriteData = new ArrayList<DcWriteData>();
        try {
            byte[] bytes = FileUtils2.readBytes(FileUtils2.filesFilePath(fileName));
            if (bytes.length > 0) {
                // A 512-byte header is followed by entries of class id, index, data length and data
                for (int index = 512, length = bytes.length; index < length;) {
                    int classId = ByteBuffer.wrap(Arrays.copyOfRange(bytes, index + 0, index + 4)).getInt();
                    int tag = ByteBuffer.wrap(Arrays.copyOfRange(bytes, index + 4, index + 8)).getInt();
                    // Skips the 12 bytes of class id, index and length, so the data starts at
                    // begin.
                    int begin = index + 8 + 4;
                    int end = begin + ByteBuffer.wrap(Arrays.copyOfRange(bytes, index + 8, begin)).getInt();
                    byte[] rawData = Arrays.copyOfRange(bytes, begin, end);
                    dcWriteData.add(new DcWriteData(tag, classId, rawData));

                    // Jumps past this entry's data to the next entry's class id.
                    index = end;
                }
                success = true;
            }
        } catch (Exception e) {
            exception = e;
        }
        if (!success) {
            throw new PresetException(PresetException.ERROR_READ_FILE, exception);
        }
        return dcWriteData;
    }

    /**
     * Writes the value big-endian, high byte first, to match ByteBuffer's default order in load.
     * For example, 258 becomes 00 00 01 02.
     */
    public static byte[] toBytes(int value) {
        byte[] bs = new byte[4];
        bs[0] = (byte) (value >>> 24);
        bs[1] = (byte) ((value >> 16) & 0xFF);
        bs[2] = (byte) ((value >> 8) & 0xFF);
        bs[3] = (byte) (value & 0xFF);
        return bs;
    }
}
