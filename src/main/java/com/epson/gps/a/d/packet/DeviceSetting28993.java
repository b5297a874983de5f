/*
 * Encodes and decodes a 16-byte setting block in which only the interval, a little-endian value in
 * bytes 0-3, is written and read; the other bytes stay 0xff. The interval conversion between raw,
 * metric and imperial values matches DeviceSetting28992. Mode, rate and offset are never coded
 * here, and none of the three support checks is overridden, so all report false.
 */
package com.epson.gps.a.d.packet;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

/**
 * DeviceSetting パケット
 */
public final class DeviceSetting28993 extends DeviceSetting {
    //------------------------------------------
    // コンストラクタ
    //------------------------------------------
    /**
     * コンストラクタ
     * ボディ配列確保を行う。
     */
    public DeviceSetting28993() {
        super(28993);
        // Gives data a 16-byte array at construction; toBytes allocates a fresh one on every call.
        this.data = new byte[16];
    }

    @Override
    public byte[] toBytes() {
        this.data = new byte[16];
        Arrays.fill(this.data, (byte) 0xff);
        
        // -1 is the marker a rejected setInterval leaves.
        if (getInterval(SettingKey.RAW) == -1) { return null; }
        
        System.arraycopy(ByteCodec.toLittleEndianBytes(getInterval(SettingKey.RAW), 4),
                0, this.data, 0, 4);
        
        return this.data;
    }

    // 単位別の値は生値からの換算で求める
    @Override
    public int getInterval(int key) {
        int current = 0;
        if (key == SettingKey.RAW) {
            current = super.getInterval(SettingKey.RAW);
        } else if (key == SettingKey.METRIC) {
            // Same conversion as 28992, e.g. raw 16384 gives metric 900; a raw of 0 or less
            // gives -1.
            int raw = super.getInterval(SettingKey.RAW);
            current = (raw <= 0) ? -1 : 14745600 / raw;
        } else if (key == SettingKey.IMPERIAL) {
            int raw = super.getInterval(SettingKey.RAW);
            // For example, raw 15820 gives 23731200 / 15820 = 1500 after integer division.
            current = (raw <= 0) ? -1 : 23731200 / raw;
        }
        return current;
    }

    @Override
    public boolean setInterval(int key, int interval) {
        boolean result = false;
        if (key == SettingKey.RAW) {
            super.setInterval(SettingKey.RAW, interval);
            result =  true;
        } else if (key == SettingKey.METRIC) {
            // Metric accepts 60 to 900, e.g. 900 is stored as 16384; out-of-range values store -1
            // and return false.
            if((60 <= interval) && (interval <= 900)) {
                super.setInterval(SettingKey.RAW, 14745600 / interval);
                result =  true;
            } else {
                super.setInterval(SettingKey.RAW, -1);
            }
        } else if (key == SettingKey.IMPERIAL) {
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
    public DeviceSetting parse(byte[] body) {
        // The RAW path stores the value read without any range check.
        setInterval(SettingKey.RAW, (int)ByteCodec.readUnsignedLittleEndian(body, 0, 4));
        return this;
    }
}
