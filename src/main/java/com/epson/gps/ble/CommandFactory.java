/*
 * Maps a numeric packet id to a new, empty instance of the matching Packet subclass. Each call
 * builds a fresh object, and ids are matched exactly, with no ranges or masks.
 */
package com.epson.gps.ble;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.Packet;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.core.data.ephemeris.EphemerisRecordLong;
import com.epson.gps.core.data.ephemeris.EphemerisRecordShort;
import com.epson.gps.core.data.record.ExtendedTimestampRecord;
import com.epson.gps.core.data.record.RawRecordA;
import com.epson.gps.core.data.record.RawRecordB;
import com.epson.gps.core.data.record.SummaryRecord;
import com.epson.gps.core.data.record.TimestampRecord;

/**
 * {@link Packet} のサブクラスのインスタンスを生成するファクトリメソッドを提供するユーティリティクラス。
 */
public final class CommandFactory {

    /**
     * 引数に対応する {@link Packet} のサブクラスのインスタンスを生成して返却する。
     *
     * @param id 対象のクラスを一意に識別するID
     * @return {@link Packet} のサブクラスのインスタンス
     */
    public static final Packet<?> create(int id) {

        // Ten ids are recognised, in three blank-line groups: three info packets, two ephemeris
        // records and five record types. Ids within a group are close but not contiguous, so each
        // must match exactly.
        switch (id) {
            case 4352:
                return new FirmwareInfoPacket();
            case 4608:
                return new ProductNamePacket();
            case 4864:
                return new DeviceInfoPacket();

            case 20752:
                return new EphemerisRecordShort();
            case 20759:
                return new EphemerisRecordLong();

            case 24832:
                return new RawRecordA();
            case 24833:
                return new RawRecordB();
            case 24848:
                return new SummaryRecord();
            case 24849:
                return new TimestampRecord();
            case 24880:
                return new ExtendedTimestampRecord();

            default:
                break;
        }
        // Any other id, including 0 or a negative value, ends up here and yields null, so callers
        // must check the result before using it.
        return null;
    }
}
