/*
 * Holds one numbered group's settings: an optional head packet plus flag, counter and threshold
 * records keyed by slot. DeviceSettings.apply fills these lazily.
 */
package com.epson.gps.sportsmonitor.sync;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.setting.Record;

public final class SettingGroup {
    /**
     * Equal to the key under which DeviceSettings stores the group.
     */
    public int index;
    public GpsSettings head;
    public SparseList<ConfigProfile> counters = new SparseList();
    public SparseList<Record> flags = new SparseList();
    public SparseList<DeviceProfile> thresholds = new SparseList();

    public SettingGroup(int index) {
        this.index = index;
    }
}
