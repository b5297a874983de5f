/*
 * Holds a device's settings as decoded packets and converts them to and from lists of DcWriteData
 * entries. apply parses incoming entries by class id into single fields, indexed waypoints and
 * numbered SettingGroup records. export and exportAll flatten that state back into entries in two
 * fixed orders, packing group and slot into one index. copyForProduct, and through it derive,
 * builds a new store with fresh maps but the same packet objects, converting a group's head packet
 * when the target model's version code calls for it.
 */
package com.epson.gps.sportsmonitor.sync;

import android.util.SparseArray;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.support.SparseList;
import com.epson.gps.data.Packet;
import com.epson.gps.data.ProductCode;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.protocol.measure.Measurement;
import com.epson.gps.protocol.measure.StatusRecord;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.schedule.ScheduleBase;
import com.epson.gps.setting.Record;
import com.epson.gps.timesetting.TimeSetting;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.TrackBlock;
import com.epson.gps.core.data.track.Waypoint;

import java.util.ArrayList;
import java.util.List;

public final class DeviceSettings implements SettingsStore {
    public DeviceRecord profile;
    public WatchSettings alarms;
    /**
     * Groups are keyed by group number; apply creates a group the first time any entry names it,
     * so a group may hold only some of its head, flags, counters and thresholds.
     */
    public SparseList<SettingGroup> groups = new SparseList();
    /**
     * Keyed by the entry index, or by position 0..n-1 when waypoints arrive inside a track block.
     */
    public SparseList<Waypoint> waypoints = new SparseList();
    public ScheduleBase goals;
    public TimeSetting sensors;
    public StatusRecord status;

    /**
     * Treats key as a product id and builds the copy through copyWithKey.
     */
    @Override
    public SettingsStore derive(String key, String fw) {
        return copyWithKey(key, fw);
    }

    /**
     * Emits profile and alarms, then every group's head, then all flags, all counters and all
     * thresholds group by group, then waypoints, goals, sensors and status. Null fields and null
     * slots are skipped, so an empty store gives an empty list.
     */
    @Override
    public List<DcWriteData> export() {
        List<DcWriteData> out = new ArrayList();
        if (this.profile != null) {
            out.add(wrapItem(this.profile));
        }
        if (this.alarms != null) {
            out.add(wrapItem(this.alarms));
        }
        // Keys are gathered once so that the four passes below walk the groups in the same
        // ascending key order, keeping each kind of record together in the output.
        List<Integer> groupKeys = new ArrayList();
        for (int i = 0; i < this.groups.size(); i++) {
            groupKeys.add(Integer.valueOf(this.groups.keyAt(i)));
        }
        for (Integer groupKey : groupKeys) {
            SettingGroup g = this.groups.get(groupKey.intValue());
            if (g != null && g.head != null) {
                out.add(wrapItemKeyed(groupKey.intValue(), g.head));
            }
        }
        for (Integer groupKey : groupKeys) {
            SettingGroup g = this.groups.get(groupKey.intValue());
            if (g != null) {
                // Each slot index leaves with its group key packed in, e.g. group 2 slot 3 becomes
                // 515, the form apply unpacks for flags, counters and thresholds.
                out.addAll(wrapAllKeyed(groupKey.intValue(), g.flags));
            }
        }
        for (Integer groupKey : groupKeys) {
            SettingGroup g = this.groups.get(groupKey.intValue());
            if (g != null) {
                out.addAll(wrapAllKeyed(groupKey.intValue(), g.counters));
            }
        }
        for (Integer groupKey : groupKeys) {
            SettingGroup g = this.groups.get(groupKey.intValue());
            if (g != null) {
                out.addAll(wrapAllKeyed(groupKey.intValue(), g.thresholds));
            }
        }
        if (this.waypoints != null) {
            out.addAll(wrapAll(this.waypoints));
        }
        if (this.goals != null) {
            out.add(wrapItem(this.goals));
        }
        if (this.sensors != null) {
            out.add(wrapItem(this.sensors));
        }
        if (this.status != null) {
            out.add(wrapItem(this.status));
        }
        return out;
    }

    /**
     * Entries with null or empty data and unknown class ids are ignored. A later entry replaces an
     * earlier one for the same field or key, so the last value in the list wins.
     */
    @Override
    public void apply(List<DcWriteData> entries) {
        for (DcWriteData entry : entries) {
            int classId = entry.classId;
            int index = entry.index;
            byte[] body = entry.rawData;
            if (body != null && body.length != 0) {
                Packet packet;
                SettingGroup grp;
                switch (classId) {
                    case 9986:
                        this.profile = DeviceRecord.createForType(classId).parse(body);
                        break;
                    case 10242:
                        this.alarms = WatchSettings.create(classId).parse(body);
                        break;
                    case 10256:
                        this.goals = ScheduleBase.create(classId).parse(body);
                        break;
                    case 10261:
                        this.sensors = TimeSetting.create(classId).parse(body);
                        break;
                    // Both head class ids store into the group named by the whole index, with no
                    // high/low byte split, creating the group if it is missing.
                    case 10530:
                    case 10532:
                        grp = this.groups.get(index);
                        if (grp == null) {
                            grp = new SettingGroup(index);
                            this.groups.put(index, grp);
                        }
                        grp.head = GpsSettings.create(classId).parse(body);
                        break;
                    // The status packet is built as a Measurement and stored through a
                    // StatusRecord cast.
                    case 24896:
                        if (classId != 24896) {
                            packet = null;
                        } else {
                            packet = new Measurement();
                        }
                        this.status = (StatusRecord) packet.parse(body);
                        break;
                    // A track block writes its waypoints at keys 0..n-1, replacing those keys but
                    // keeping any higher keys already stored.
                    case 28944:
                        TrackBlock tb = TrackBlock.create(classId).parse(body);
                        for (int i = 0; i < tb.entries.size(); i++) {
                            this.waypoints.put(i, tb.entries.get(i));
                        }
                        break;
                    case 28945:
                        this.waypoints.put(index, Waypoint.create(classId).parse(body));
                        break;
                    case 28960:
                        // the high byte of the index selects the group, the low byte the slot
                        int slot = index & 255;
                        // Example: index 515 (0x0203) gives slot 3 in group 2; both parts fall in
                        // 0..255.
                        int groupKey = (index >> 8) & 255;
                        grp = this.groups.get(groupKey);
                        if (grp == null) {
                            grp = new SettingGroup(groupKey);
                            this.groups.put(groupKey, grp);
                        }
                        // A group is created on demand here too, so a flag entry alone is enough
                        // to make a group appear in export.
                        grp.flags.put(slot, Record.create(classId).decode(body));
                        break;
                    case 28977:
                        slot = index & 255;
                        groupKey = (index >> 8) & 255;
                        grp = this.groups.get(groupKey);
                        if (grp == null) {
                            grp = new SettingGroup(groupKey);
                            this.groups.put(groupKey, grp);
                        }
                        grp.counters.put(slot, ConfigProfile.create(classId).parse(body));
                        break;
                    case 28992:
                        slot = index & 255;
                        groupKey = (index >> 8) & 255;
                        grp = this.groups.get(groupKey);
                        if (grp == null) {
                            grp = new SettingGroup(groupKey);
                            this.groups.put(groupKey, grp);
                        }
                        grp.thresholds.put(slot, DeviceProfile.create(classId).parse(body));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The copy gets new maps, so adding or removing entries in it leaves this store unchanged, but
     * the packets are the same objects, so editing a packet in one store also changes it in the
     * other.
     */
    public DeviceSettings copyForProduct(ProductCode target, String fw) {
        DeviceSettings dst = new DeviceSettings();
        dst.profile = this.profile;
        dst.alarms = this.alarms;
        dst.groups = new SparseList();
        for (int i = 0; i < this.groups.size(); i++) {
            int key = this.groups.keyAt(i);
            SettingGroup grp = new SettingGroup(key);
            SettingGroup g = this.groups.get(key);
            // The version code depends only on the target model and fw, so each group receives the
            // same value.
            int ver = GpsSettings.modelVersionCode(target.model, fw);
            // A packet's size field holds its class id here. A head from class 10532 is converted
            // only when the target's code is 10530; any other head, including null, is reused as
            // it is.
            boolean mainVer = g.head != null && g.head.size == 10532;
            if (ver == 10530 && mainVer) {
                grp.head = g.head.convert(ver);
            } else {
                grp.head = g.head;
            }
            grp.counters = new SparseList();
            for (int j = 0; j < g.counters.size(); j++) {
                int idx = g.counters.keyAt(j);
                grp.counters.put(idx, g.counters.get(idx));
            }
            grp.flags = new SparseList();
            for (int j2 = 0; j2 < g.flags.size(); j2++) {
                int idx2 = g.flags.keyAt(j2);
                grp.flags.put(idx2, g.flags.get(idx2));
            }
            grp.thresholds = new SparseList();
            for (int j3 = 0; j3 < g.thresholds.size(); j3++) {
                int idx3 = g.thresholds.keyAt(j3);
                grp.thresholds.put(idx3, g.thresholds.get(idx3));
            }
            dst.groups.put(key, grp);
        }
        // Waypoints are copied key by key so sparse keys keep their positions.
        dst.waypoints = new SparseList();
        for (int i2 = 0; i2 < this.waypoints.size(); i2++) {
            int key2 = this.waypoints.keyAt(i2);
            dst.waypoints.put(key2, this.waypoints.get(key2));
        }
        dst.goals = this.goals;
        dst.sensors = this.sensors;
        dst.status = this.status;
        return dst;
    }

    public DeviceSettings copyWithKey(String productId, String fw) {
        return copyForProduct(new ProductCode(productId), fw);
    }

    /**
     * Performs no null check; every caller tests the field first.
     */
    private static DcWriteData wrapItem(Packet<?> it) {
        return new DcWriteData(it);
    }

    private static DcWriteData wrapItemKeyed(int key, Packet<?> it) {
        return new DcWriteData(key, it);
    }

    /**
     * Null values are skipped, and each entry keeps its map key as its index.
     */
    private static List<DcWriteData> wrapAll(SparseArray<? extends Packet<?>> arr) {
        List<DcWriteData> result = new ArrayList();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                int key = arr.keyAt(i);
                Packet<?> p = arr.get(key);
                if (p != null) {
                    result.add(new DcWriteData(key, p));
                }
            }
        }
        return result;
    }

    /**
     * Example: key 1 and subKey 4 give 4 + 256 = 260. apply recovers the same pair only while
     * subKey stays within 0..255.
     */
    private static List<DcWriteData> wrapAllKeyed(int key, SparseArray<? extends Packet<?>> arr) {
        List<DcWriteData> result = new ArrayList();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                int subKey = arr.keyAt(i);
                Packet<?> p = arr.get(subKey);
                // group key goes into the high byte, the slot into the low byte
                int full = subKey + (key << 8);
                if (p != null) {
                    result.add(new DcWriteData(full, p));
                }
            }
        }
        return result;
    }

    /**
     * Exports the same content as export in another order: profile, alarms, waypoints, then flags,
     * counters and thresholds for all groups, then heads, then status, goals and sensors.
     */
    public ArrayList<DcWriteData> exportAll() {
        ArrayList<DcWriteData> exported = new ArrayList();
        if (this.profile != null) {
            exported.add(wrapItem(this.profile));
        }
        if (this.alarms != null) {
            exported.add(wrapItem(this.alarms));
        }
        if (this.waypoints != null) {
            // Each stored waypoint has its distance unit set to DEFAULT before wrapping. This
            // changes the stored objects, and so also any copy that shares them.
            for (Waypoint wpt : this.waypoints.nonNullValues()) {
                wpt.distanceUnit = DistanceUnit.DEFAULT;
            }
            exported.addAll(wrapAll(this.waypoints));
        }
        List<Integer> keys = new ArrayList();
        for (int i = 0; i < this.groups.size(); i++) {
            keys.add(Integer.valueOf(this.groups.keyAt(i)));
        }
        for (Integer num : keys) {
            SettingGroup grp = this.groups.get(num.intValue());
            if (grp != null) {
                exported.addAll(wrapAllKeyed(num.intValue(), grp.flags));
            }
        }
        for (Integer num : keys) {
            SettingGroup grp = this.groups.get(num.intValue());
            if (grp != null) {
                exported.addAll(wrapAllKeyed(num.intValue(), grp.counters));
            }
        }
        for (Integer num : keys) {
            SettingGroup grp = this.groups.get(num.intValue());
            if (grp != null) {
                exported.addAll(wrapAllKeyed(num.intValue(), grp.thresholds));
            }
        }
        for (Integer num : keys) {
            SettingGroup grp = this.groups.get(num.intValue());
            if (grp != null && grp.head != null) {
                exported.add(wrapItemKeyed(num.intValue(), grp.head));
            }
        }
        if (this.status != null) {
            exported.add(wrapItem(this.status));
        }
        if (this.goals != null) {
            exported.add(wrapItem(this.goals));
        }
        if (this.sensors != null) {
            exported.add(wrapItem(this.sensors));
        }
        return exported;
    }
}
