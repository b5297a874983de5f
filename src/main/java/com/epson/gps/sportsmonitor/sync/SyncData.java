/*
 * Holds one watch's settings as parsed packets, some as single blocks and some in index-keyed
 * lists. apply routes each raw write item by class id into the matching field. copyFiltered,
 * reached through derive, keeps only the blocks whose size equals the value the target model's
 * lookup returns. export turns the non-null blocks back into write items in a fixed order. The
 * lists start empty and the single blocks start null, so a fresh instance exports nothing until
 * apply or direct assignment fills it.
 */
package com.epson.gps.sportsmonitor.sync;

import android.util.SparseArray;

import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.support.SparseList;
import com.epson.gps.config.SettingsPacket;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.core.data.almanac.AlmanacBase;
import com.epson.gps.core.data.track.TrackBlock;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.data.Packet;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.device.mode.ModeSetting;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.setting.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings blocks of an sf810-family watch (A401…A440), read from the watch or a preset file
 * and written back as DcWriteData items.
 */
public final class SyncData implements SettingsStore {
    public WatchSettings watchSettings;
    public DeviceRecord deviceRecord;
    public SettingsPacket screenSettings;
    public ModeSetting modeSetting;
    public AlmanacBase gpsData;
    /**
     * The lists are SparseArrays keyed by the write item's index, so a later item with the same
     * index replaces the earlier one.
     */
    public SparseList<OptionSetting> workoutData = new SparseList<>();
    public SparseList<ConfigProfile> intervalProfiles = new SparseList<>();
    public SparseList<Record> autoLapRecords = new SparseList<>();
    public SparseList<DeviceProfile> targetPaces = new SparseList<>();
    public SparseList<Waypoint> waypoints = new SparseList<>();

    @Override
    public void apply(List<DcWriteData> entries) {
        for (DcWriteData entry : entries) {
            int classId = entry.classId;
            int index = entry.index;
            byte[] body = entry.rawData;
            // An item with a null or empty body is skipped, leaving whatever that field already
            // held.
            if (body == null || body.length == 0) {
                continue;
            }
            // A single block is overwritten by the last matching item. Class ids not listed here
            // are ignored without error.
            switch (classId) {
                case 10240:
                case 10241:
                case 10242:
                    // The class id is passed on to create, so the parser picks the variant that
                    // matches the item's layout.
                    this.watchSettings = WatchSettings.create(classId).parse(body);
                    break;
                case 9984:
                case 9985:
                case 9986:
                    this.deviceRecord = DeviceRecord.createForType(classId).parse(body);
                    break;
                case 0x2900:
                case 0x2901:
                    this.screenSettings = SettingsPacket.create(classId).parse(body);
                    break;
                case 0x2910:
                case 0x2911:
                case 0x2912:
                    this.modeSetting = ModeSetting.create(classId).parse(body);
                    break;
                case 10560:
                    this.gpsData = AlmanacBase.create(classId).parse(body);
                    break;
                case 0x2920:
                case 0x2921:
                    this.workoutData.put(index, OptionSetting.create(classId).parse(body));
                    break;
                case 28960:
                case 28961:
                    this.autoLapRecords.put(index, Record.create(classId).decode(body));
                    break;
                case 28976:
                case 28977:
                    this.intervalProfiles.put(index, ConfigProfile.create(classId).parse(body));
                    break;
                case 28992:
                case 28993:
                    this.targetPaces.put(index, DeviceProfile.create(classId).parse(body));
                    break;
                case 28944:
                    // This one item holds several waypoints. They are stored under keys 0, 1, 2…
                    // by list position, ignoring the item's index and overwriting any waypoints
                    // already under those keys.
                    TrackBlock tb = TrackBlock.create(classId).parse(body);
                    for (int i = 0; i < tb.entries.size(); i++) {
                        this.waypoints.put(i, tb.entries.get(i));
                    }
                    break;
                case 28945:
                    this.waypoints.put(index, Waypoint.create(classId).parse(body));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public SettingsStore derive(String productId, String fw) {
        return filterByModel(productId, fw);
    }

    public SyncData filterByModel(String productId, String fw) {
        // productId is parsed as a ProductCode only to find the model whose sizes the filter
        // compares against.
        return copyFiltered(this, new ProductCode(productId), fw);
    }

    @Override
    public List<DcWriteData> export() {
        return collectItems();
    }

    /** Every block as one write item, lists keyed by their index. */
    public ArrayList<DcWriteData> collectItems() {
        ArrayList<DcWriteData> out = new ArrayList<>();
        // Single blocks come first, then the lists. Each list's items come in ascending key order,
        // as SparseArray iterates.
        addItem(out, this.watchSettings);
        addItem(out, this.deviceRecord);
        addItem(out, this.screenSettings);
        addItem(out, this.modeSetting);
        addItem(out, this.gpsData);
        addAll(out, this.workoutData);
        addAll(out, this.autoLapRecords);
        addAll(out, this.intervalProfiles);
        addAll(out, this.targetPaces);
        addAll(out, this.waypoints);
        return out;
    }

    /**
     * A copy holding only the blocks whose type is the one the given model uses; the blocks
     * themselves are shared.
     */
    public static SyncData copyFiltered(SyncData src, ProductCode target, String fw) {
        SyncData dst = new SyncData();
        // For example, a device record whose size differs from DeviceRecord.getSizeForModel(model)
        // becomes null in the copy, and the later write omits it.
        dst.watchSettings = matches(src.watchSettings, WatchSettings.typeForModel(target.model));
        dst.deviceRecord = matches(src.deviceRecord, DeviceRecord.getSizeForModel(target.model));
        dst.screenSettings = matches(src.screenSettings, SettingsPacket.payloadSize(target.model));
        dst.modeSetting = matches(src.modeSetting, ModeSetting.codeOf(target.model));
        dst.gpsData = matches(src.gpsData, AlmanacBase.idForModel(target.model));
        copyMatching(src.workoutData, dst.workoutData, OptionSetting.codeOf(target.model));
        copyMatching(src.autoLapRecords, dst.autoLapRecords, Record.sizeForModel(target.model));
        copyMatching(src.intervalProfiles, dst.intervalProfiles, ConfigProfile.typeCodeOf(target.model));
        copyMatching(src.targetPaces, dst.targetPaces, DeviceProfile.sizeOf(target.model));
        copyMatching(src.waypoints, dst.waypoints, Waypoint.typeCodeOf(target.model));
        return dst;
    }

    private static <T extends Packet> T matches(T item, int type) {
        // A null item stays null, and an item whose size does not match also gives null.
        return (item != null && item.size == type) ? item : null;
    }

    private static <T extends Packet> void copyMatching(SparseArray<T> from, SparseArray<T> to, int type) {
        // Matching items keep their keys; for example, keys 0 and 3 with only key 3 matching give
        // a list holding just key 3.
        for (int i = 0; i < from.size(); i++) {
            T item = from.valueAt(i);
            if (item != null && item.size == type) {
                to.put(from.keyAt(i), item);
            }
        }
    }

    private static void addItem(List<DcWriteData> out, Packet<?> item) {
        if (item != null) {
            // Single blocks use the index-less DcWriteData constructor.
            out.add(new DcWriteData(item));
        }
    }

    private static void addAll(List<DcWriteData> out, SparseArray<? extends Packet> items) {
        for (int i = 0; i < items.size(); i++) {
            Packet item = items.valueAt(i);
            if (item != null) {
                // Each list entry carries its key as the item index, which apply reads back to
                // place it in the same slot.
                out.add(new DcWriteData(items.keyAt(i), item));
            }
        }
    }
}
