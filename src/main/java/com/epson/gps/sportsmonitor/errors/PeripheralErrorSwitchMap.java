/*
 * Keeps two ordinal-indexed tables of case numbers: ExternalSyntheticSwitchMap0 for the ble
 * ErrorCode2 and ExternalSyntheticSwitchMap1 for the device ErrorCode2. Each array is sized to its
 * own enum's constant count. Only two and four constants respectively get nonzero numbers, and
 * every other slot stays 0.
 */
package com.epson.gps.sportsmonitor.errors;

import com.epson.gps.ble.ErrorCode2;

public final class PeripheralErrorSwitchMap {
    public static final /* synthetic */ int[] ExternalSyntheticSwitchMap0 = new int[ErrorCode2.values().length];
    public static final /* synthetic */ int[] ExternalSyntheticSwitchMap1 = new int[com.epson.gps.common.device.ErrorCode2.values().length];

    static {
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.CONNECTION_TIMEOUT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.COMMAND_ERR_IS_BUSY.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        // Numbering restarts at 1 for the second table. Each assignment is guarded alone, so a
        // missing constant leaves just its slot at 0.
        try {
            ExternalSyntheticSwitchMap1[com.epson.gps.common.device.ErrorCode2.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ExternalSyntheticSwitchMap1[com.epson.gps.common.device.ErrorCode2.NOT_FOUND_SCAN_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            ExternalSyntheticSwitchMap1[com.epson.gps.common.device.ErrorCode2.NOT_FOUND_DEVICE_INFORMATION.ordinal()] = 3;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            ExternalSyntheticSwitchMap1[com.epson.gps.common.device.ErrorCode2.TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError unused6) {
        }
    }
}
