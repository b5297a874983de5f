/*
 * Store contract: load entries with apply, flatten them with export, and derive a copy for another
 * product and firmware.
 */
package com.epson.gps.sportsmonitor.sync;

import com.epson.gps.common.device.DcWriteData;

import java.util.List;

public interface SettingsStore {
    void apply(List<DcWriteData> entries);

    SettingsStore derive(String productId, String fw);

    List<DcWriteData> export();
}
