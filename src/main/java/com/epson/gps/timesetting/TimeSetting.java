/*
 * Base class for time-setting packets. It holds the start and end hour and minute, all starting at
 * 0 under packet type 10261. The plain setters always return true. The factory maps 10261 to
 * PackedTimeSetting and any other value to null.
 */
package com.epson.gps.timesetting;

import com.epson.gps.data.Packet;

/**
 * 時刻設定パケットインターフェイス。
 */
public abstract class TimeSetting extends Packet<TimeSetting> {

    /**
     * 開始時刻 - 時
     */
    public int startHour;

    /**
     * 開始時刻 - 分
     */
    public int startMinute;

    /**
     * 終了時刻 - 時間
     */
    public int endHour;

    /**
     * 終了時刻 - 分
     */
    public int endMinute;

    public TimeSetting() {
        // Every instance registers packet type 10261, the only type create accepts.
        super(10261);

        startHour = 0;
        startMinute = 0;
        endHour = 0;
        endMinute = 0;
    }

    public static final TimeSetting create(int packetType) {
        switch (packetType) {
            case 10261:
                return new PackedTimeSetting();

            default:
                break;
        }

        return null;
    }

    public boolean setStartHour(int startHour) {
        this.startHour = startHour;

        return true;
    }

    public boolean setStartMinute(int startMinute) {
        this.startMinute = startMinute;

        return true;
    }

    public boolean setEndHour(int endHour) {
        this.endHour = endHour;

        return true;
    }

    public boolean setEndMinute(int endMinute) {
        this.endMinute = endMinute;

        return true;
    }

    @Override
    public Object clone() {
        // The copy comes from create, given this.size, not from getClass(). Only 10261 yields an
        // object.
        TimeSetting packet = create(this.size);

        super.copyDataTo(packet);

        // The fields are copied directly, bypassing the range-checking setters, so -1 values carry
        // over unchanged.
        packet.startHour = this.startHour;
        packet.startMinute = this.startMinute;
        packet.endHour = this.endHour;
        packet.endMinute = this.endMinute;

        return packet;
    }

}
