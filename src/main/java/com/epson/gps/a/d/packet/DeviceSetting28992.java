/*
 * Encodes and decodes a 16-byte setting block: interval in bytes 0-3, mode in byte 4, rate in
 * bytes 8-9 and offset in bytes 12-15, all little-endian. Interval and offset are stored as raw
 * values, and the getters and setters convert them to and from metric and imperial units chosen by
 * a SettingKey. A rejected unit value stores -1, which makes toBytes return null.
 */
package com.epson.gps.a.d.packet;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

/**
 * DeviceSetting パケット
 */
public final class DeviceSetting28992 extends DeviceSetting {
    //------------------------------------------
    // コンストラクタ
    //------------------------------------------
    /**
     * コンストラクタ
     */
    public DeviceSetting28992() {
        super(28992);
    }

    @Override
    public byte[] toBytes() {
        // A fresh buffer on each call; the 0xff fill stays in the unused bytes 5-7 and 10-11.
        this.data = new byte[16];
        Arrays.fill(this.data, (byte)0xff);
        int value = 0;

        // -1 is the marker setInterval stores on rejection.
        if (getInterval(SettingKey.RAW) == -1) { return null; }
        System.arraycopy(ByteCodec.toLittleEndianBytes(getInterval(SettingKey.RAW), 4),
                0, this.data, 0, 4);
        
        if (super.mode == SettingMode.ZERO) {
            value = 0;
        } else if (super.mode == SettingMode.ONE) {
            value = 1;
        } else {
            return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, this.data, 4, 1);
        // -1 is what setRate stores on rejection.
        if (super.rate == -1) { return null; }
        System.arraycopy(ByteCodec.toLittleEndianBytes(super.rate, 2), 0, this.data, 8, 2);
        if (getOffset(SettingKey.RAW) == -1 ) { return null; }
        System.arraycopy(ByteCodec.toLittleEndianBytes(getOffset(SettingKey.RAW), 4),
                0, this.data, 12, 4);
        
        return this.data;
    }

    // 単位別の値は生値からの換算で求める
    @Override
    public int getInterval(int key) {
        // Keys other than RAW, METRIC and IMPERIAL fall through and give 0.
        int current = 0;
        if (key == SettingKey.RAW) {
            current = super.getInterval(SettingKey.RAW);
        } else if (key == SettingKey.METRIC) {
            // A unit value is a constant divided by raw, e.g. raw 245760 gives 60. A raw of 0
            // or less gives -1.
            current = (super.getInterval(SettingKey.RAW) <= 0) ? -1
                    : 14745600 / super.getInterval(SettingKey.RAW);
        } else if (key == SettingKey.IMPERIAL) {
            // Imperial uses a larger constant, e.g. raw 395520 gives 60.
            current = (super.getInterval(SettingKey.RAW) <= 0) ? -1
                    : 23731200 / super.getInterval(SettingKey.RAW);
        }
        return current;
    }

    @Override
    public int getOffset(int key) {
        int current = 0;
        if (key == SettingKey.RAW) {
            current = super.getOffset(SettingKey.RAW);
        } else if (key == SettingKey.METRIC) {
            // Metric is raw divided by 256 through an arithmetic shift, e.g. raw 25600 gives 100.
            // A raw of -1 reads here as -1 but in imperial as 0, because integer division
            // truncates.
            current = super.getOffset(SettingKey.RAW) >> 8;
        } else if (key == SettingKey.IMPERIAL) {
            // Imperial is raw divided by 412, e.g. raw 41200 gives 100.
            current = super.getOffset(SettingKey.RAW) / 412;
        }
        return current;
    }

    @Override
    public boolean setInterval(int key, int interval) {
        boolean result = false;
        // RAW stores any value unchecked and returns true; parse goes through this path.
        if (key == SettingKey.RAW) {
            super.setInterval(SettingKey.RAW, interval);
            result =  true;
        } else if (key == SettingKey.METRIC) {
            // Metric accepts 60 to 900, e.g. 60 is stored as 14745600 / 60 = 245760; any other
            // value stores -1 and returns false.
            if((60 <= interval) && (interval <= 900)) {
                super.setInterval(SettingKey.RAW, 14745600 / interval);
                result =  true;
            } else {
                super.setInterval(SettingKey.RAW, -1);
            }
        } else if (key == SettingKey.IMPERIAL) {
            // Imperial accepts 60 to 1500, e.g. 1500 is stored as 15820 after integer division.
            if((60 <= interval) && (interval <= 1500)) {
                super.setInterval(SettingKey.RAW, 23731200 / interval);
                result =  true;
            } else {
                super.setInterval(SettingKey.RAW, -1);
            }
        }
        return result;
    }

    @Override
    public boolean setRate(int rate) {
        // Accepts 1 to 99; anything else stores -1 and returns false.
        if (0 < rate && rate <= 99) {
            super.setRate(rate);
            return true;
        } else {
            super.setRate(-1);
            return false;
        }
    }

    @Override
    public boolean setOffset(int key, int offset) {
        boolean result = false;
        if (key == SettingKey.RAW) {
            result = super.setOffset(SettingKey.RAW, offset);
        } else if (key == SettingKey.METRIC) {
            // Metric offsets of 100 to 99900 are stored shifted left 8, e.g. 100 becomes 25600;
            // even 99900 becomes 25574400, well inside int range.
            if ((100 <= offset) && (offset <= 99900)) {
                result = super.setOffset(SettingKey.RAW, offset << 8);
            } else {
                super.setOffset(SettingKey.RAW, -1);
            }
        } else if (key == SettingKey.IMPERIAL) {
            if ((100 <= offset) && (offset <= 99900)) {
                // Imperial multiplies by 412, e.g. 99900 becomes 41158800.
                result = super.setOffset(SettingKey.RAW, offset * 412);
            } else {
                super.setOffset(SettingKey.RAW, -1);
            }
        }
        return result;
    }

    @Override
    public DeviceSetting parse(byte[] body) {
        int value = 0;

        // The (int) cast keeps only the low 32 bits of the value read, and the RAW path applies no
        // range check.
        setInterval(SettingKey.RAW, (int)ByteCodec.readUnsignedLittleEndian(body, 0, 4));
        
        value = (int)ByteCodec.readUnsignedLittleEndian(body, 4, 1);
        switch (value) {
        case 0:
            super.mode = SettingMode.ZERO;
            break;
        case 1:
            super.mode = SettingMode.ONE;
            break;
        default:
            super.mode = SettingMode.INVALID;
            break;
        }
       
        // Calling the base setter skips the 1 to 99 check, so a received rate of 0 or above 99 is
        // kept as is.
        super.setRate((int)ByteCodec.readUnsignedLittleEndian(body, 8, 2));
        
        setOffset(SettingKey.RAW, (int)ByteCodec.readUnsignedLittleEndian(body, 12, 4));

        return this;
    }

    @Override
    public boolean isIntervalSupported() {
        return true;
    }

    @Override
    public boolean isOffsetSupported() {
        return true;
    }

    @Override
    public boolean isRateSupported() {
        return true;
    }
}
