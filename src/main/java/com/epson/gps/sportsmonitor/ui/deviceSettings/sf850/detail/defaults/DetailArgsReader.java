/*
 * Resolves fragment arguments back to setting objects. The measurement-type key selects a
 * SettingGroup from AppGlobals.gpsState.groups, and the index key picks one element from that
 * group's flags or counters list.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import android.os.Bundle;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.sync.SettingGroup;

public final class DetailArgsReader {
    public static SettingGroup findMeasurementConfig(Bundle bd) {
        // Returns null when the key is absent, and every other method here passes that on as null.
        return bd.containsKey("ARGUMENT_KEY_MEASUREMENT_TYPE") ? AppGlobals.gpsState.groups.get(bd.getInt("ARGUMENT_KEY_MEASUREMENT_TYPE")) : null;
    }

    public static SparseList<Record> getSegmentList(Bundle bd) {
        SettingGroup config = findMeasurementConfig(bd);
        return config != null ? config.flags : null;
    }

    public static Record getSegmentAt(Bundle bd) {
        SparseList<Record> segs = getSegmentList(bd);
        // Both the list and the index key must be present; otherwise the result is null rather
        // than the element at index 0.
        return (segs != null && bd.containsKey("ARGUMENT_KEY_INDEX")) ? segs.get(bd.getInt("ARGUMENT_KEY_INDEX")) : null;
    }

    public static SparseList<ConfigProfile> getRecordList(Bundle bd) {
        SettingGroup config = findMeasurementConfig(bd);
        return config != null ? config.counters : null;
    }

    public static ConfigProfile getRecordAt(Bundle bd) {
        SparseList<ConfigProfile> recs = getRecordList(bd);
        return (recs != null && bd.containsKey("ARGUMENT_KEY_INDEX")) ? recs.get(bd.getInt("ARGUMENT_KEY_INDEX")) : null;
    }
}
