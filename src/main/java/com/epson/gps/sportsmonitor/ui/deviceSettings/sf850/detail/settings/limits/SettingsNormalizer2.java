/*
 * Repairs every settings group of a DeviceSettings and reports whether anything changed. For each
 * group key, UNKNOWN enumerated fields in the group's head GpsSettings are replaced by defaults.
 * Its numeric fields are forced into ranges from ZeroBasedRanges, LimitRanges, PairRanges and
 * IntervalRanges, each display block gets position-based defaults and each settings record gets
 * FlagConstants defaults. The same key then goes to SettingsNormalizer.normalizePage,
 * ZoneNormalizer.normalizePage and EntryDefaults.applyEntryDefaults, in that order.
 * clampFieldValue is the one head check that depends on the device-wide displayFormat, which
 * selects the IMPERIAL or METRIC value slot.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.data.SettingKey;
import com.epson.gps.protocol.command.AlarmMode;
import com.epson.gps.protocol.command.ColorOption;
import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.Kind;
import com.epson.gps.protocol.command.Level;
import com.epson.gps.protocol.command.Mode;
import com.epson.gps.protocol.command.NotificationMode;
import com.epson.gps.protocol.command.PaperKind;
import com.epson.gps.protocol.command.PaperSizeCode;
import com.epson.gps.protocol.command.Rate;
import com.epson.gps.protocol.command.SettingValue;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;

public final class SettingsNormalizer2 {
    /**
     * Fallbacks for the head's mode, encoding and timeout when they are UNKNOWN.
     */
    public static final int defaultModeA = DuplexMode.DEFAULT;
    public static final int defaultModeB = ColorOption.DEFAULT;
    public static final int defaultModeC = PaperKind.DEFAULT;

    public static boolean normalizeSettings(DeviceSettings deviceSettings) {
        boolean changed = false;
        // groups is walked by position, and keyAt gives the entry type that every later normalizer
        // receives, so all of them work on the same group.
        for (int i = 0; i < deviceSettings.groups.size(); i++) {
            int entryType = deviceSettings.groups.keyAt(i);
            GpsSettings settings = deviceSettings.groups.get(entryType).head;
            boolean localChanged = false;
            // A group without a head skips the head repairs but still goes through the three
            // normalizers at the end of the loop.
            if (settings != null) {
                if (settings.format == Mode.UNKNOWN) {
                    settings.format = ZeroBasedRanges.defaultZeroKey;
                    localChanged = true;
                }
                // 間隔の範囲チェック
                int tempInt = settings.interval;
                // zeroRange is 0..2 with fallback 0, so any out-of-range interval, including 3,
                // becomes 0 rather than 2.
                Range<Integer> range = ZeroBasedRanges.zeroRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setInterval(range.correct(tempInt));
                    localChanged = true;
                }
                if (settings.mode == DuplexMode.UNKNOWN) {
                    settings.mode = defaultModeA;
                    localChanged = true;
                }
                if (settings.precision == Rate.UNKNOWN) {
                    settings.precision = LimitRanges.defaultLimitKey;
                    localChanged = true;
                }
                tempInt = settings.groupSize;
                // durationRange 0..4 and distanceRange 0..2 both fall back to 0 on either side, so
                // a group size of 5 becomes 0.
                range = LimitRanges.durationRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setGroupSize(range.correct(tempInt));
                    localChanged = true;
                }
                tempInt = settings.headerLength;
                range = LimitRanges.distanceRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setHeaderLength(range.correct(tempInt));
                    localChanged = true;
                }
                tempInt = settings.trailerLength;
                // minuteRange clamps to the nearer bound: 5 becomes 10 and 2000 becomes 1440.
                range = LimitRanges.minuteRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setTrailerLength(range.correct(tempInt));
                    localChanged = true;
                }
                // 適用距離の範囲チェック
                localChanged |= clampFieldValue(settings, deviceSettings.alarms.displayFormat);

                tempInt = settings.count;
                // countRange is 0..2 with fallback 0, so 3 becomes 0.
                range = LimitRanges.countRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setCount(range.correct(tempInt));
                    localChanged = true;
                }
                if (settings.kind == Level.UNKNOWN) {
                    settings.kind = PairRanges.defaultPairKey;
                    localChanged = true;
                }
                tempInt = settings.limit;
                // pairRange is 0..39 with fallback 0, so a limit of 40 becomes 0.
                range = PairRanges.pairRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setLimit(range.correct(tempInt));
                    localChanged = true;
                }
                // Blocks are repaired by position j, and only positions 0 to 3 have real defaults.
                // Later positions are given NONE or UNKNOWN, and such writes still count as a
                // change.
                for (int j = 0; j < settings.blocks.size(); j++) {
                    Command2 lapBlk = settings.blocks.get(j);
                    if (lapBlk != null) {
                        int frameCategory;
                        // 先頭の画面は NONE にできない
                        if (lapBlk.getMode() == ItemCategory.NONE || (lapBlk.getMode() == ItemCategory.CATEGORY_1 && j == 0)) {
                            switch (j) {
                                case 0:
                                    frameCategory = ItemCategory.CATEGORY_4;
                                    break;
                                case 1:
                                    frameCategory = ItemCategory.CATEGORY_3;
                                    break;
                                case 2:
                                    frameCategory = ItemCategory.CATEGORY_4;
                                    break;
                                case 3:
                                    frameCategory = ItemCategory.CATEGORY_1;
                                    break;
                                default:
                                    frameCategory = ItemCategory.NONE;
                                    break;
                            }
                            lapBlk.setMode(frameCategory);
                            localChanged = true;
                        }
                        // An UNKNOWN first setting becomes VALUE_8 in each of the first four
                        // blocks.
                        if (lapBlk.getFirstSetting() == SettingValue.UNKNOWN) {
                            int mainSetting;
                            switch (j) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    mainSetting = SettingValue.VALUE_8;
                                    break;
                                default:
                                    mainSetting = SettingValue.UNKNOWN;
                            }
                            lapBlk.setFirstSetting(mainSetting);
                            localChanged = true;
                        }
                        // Second-setting defaults by position: 0 takes VALUE_6, 1 VALUE_4, 2
                        // VALUE_9 and 3 VALUE_5.
                        if (lapBlk.getSecondSetting() == SettingValue.UNKNOWN) {
                            int subSetting;
                            switch (j) {
                                case 0:
                                    subSetting = SettingValue.VALUE_6;
                                    break;
                                case 1:
                                    subSetting = SettingValue.VALUE_4;
                                    break;
                                case 2:
                                    subSetting = SettingValue.VALUE_9;
                                    break;
                                case 3:
                                    subSetting = SettingValue.VALUE_5;
                                    break;
                                default:
                                    subSetting = SettingValue.UNKNOWN;
                            }
                            lapBlk.setSecondSetting(subSetting);
                            localChanged = true;
                        }
                        // Third-setting defaults by position: 0 takes VALUE_1, 1 and 2 take
                        // VALUE_3, and 3 takes VALUE_11.
                        if (lapBlk.getThirdSetting() == SettingValue.UNKNOWN) {
                            int divisionSetting;
                            switch (j) {
                                case 0:
                                    divisionSetting = SettingValue.VALUE_1;
                                    break;
                                case 1:
                                case 2:
                                    divisionSetting = SettingValue.VALUE_3;
                                    break;
                                case 3:
                                    divisionSetting = SettingValue.VALUE_11;
                                    break;
                                default:
                                    divisionSetting = SettingValue.UNKNOWN;
                            }
                            lapBlk.setThirdSetting(divisionSetting);
                            localChanged = true;
                        }
                    }
                }
                // Each non-null record with an UNKNOWN mode, paper size or quality gets the
                // FlagConstants value. Paper size and quality are both tested against
                // PaperSizeCode.UNKNOWN and both default to PaperSizeCode.FIRST.
                for (int k = 0; k < settings.entries.size(); k++) {
                    SettingsRecord record = settings.entries.get(k);
                    if (record != null) {
                        if (record.getMode() == DeviceKind.UNKNOWN) {
                            record.setMode(FlagConstants.flagValueA);
                            localChanged = true;
                        }
                        if (record.getPaperSize() == PaperSizeCode.UNKNOWN) {
                            record.setPaperSize(FlagConstants.flagValueB);
                            localChanged = true;
                        }
                        if (record.getQuality() == PaperSizeCode.UNKNOWN) {
                            record.setQuality(FlagConstants.flagValueC);
                            localChanged = true;
                        }
                    }
                }
                if (settings.encoding == ColorOption.UNKNOWN) {
                    settings.encoding = defaultModeB;
                    localChanged = true;
                }
                if (settings.checksum == Kind.UNKNOWN) {
                    settings.checksum = IntervalRanges.defaultIntervalKey;
                    localChanged = true;
                }
                tempInt = settings.flags;
                // intervalRange is 1..10 with fallback 1, so both 0 and 11 become 1.
                range = IntervalRanges.intervalRange();
                if (range.needsCorrection(tempInt)) {
                    settings.setFlags(range.correct(tempInt));
                    localChanged = true;
                }
                if (settings.timeout == PaperKind.UNKNOWN) {
                    settings.timeout = defaultModeC;
                    localChanged = true;
                }
                // rate and priority are repaired only when the head reports having them, so an
                // absent field is never filled in.
                if (settings.hasRate() && settings.rate == NotificationMode.UNKNOWN) {
                    settings.rate = DisplayConstants.displayModeValue;
                    localChanged = true;
                }
                if (settings.hasPriority() && settings.priority == AlarmMode.UNKNOWN) {
                    settings.priority = DisplayConstants.unitValue;
                    localChanged = true;
                }
            }
            // The compound |= evaluates its right side every time, so all three normalizers run
            // for each group even after an earlier step has reported a change. They run after the
            // head repairs, in this order.
            changed |= localChanged;
            changed |= SettingsNormalizer.normalizePage(deviceSettings, entryType);
            changed |= ZoneNormalizer.normalizePage(deviceSettings, entryType);
            changed |= EntryDefaults.applyEntryDefaults(deviceSettings, entryType);
        }
        return changed;
    }

    /**
     * Clamps the head's value stored under the unit key into unitRange and returns true when it
     * changed it; for example, 50 becomes 100 and 200000 becomes 100000. The key is IMPERIAL when
     * ModeSwitchMap maps distanceUnit to 1, and METRIC for every other slot, including unmapped
     * slots that hold 0.
     */
    public static boolean clampFieldValue(GpsSettings settings, int distanceUnit) {
        int settingKey;
        switch (ModeSwitchMap.indexMap[distanceUnit - 1]) {
            case 1: {
                settingKey = SettingKey.IMPERIAL;
                break;
            }
            default: {
                settingKey = SettingKey.METRIC;
                break;
            }
        }
        boolean fixedFlag = false;
        int rawValue = settings.getValue(settingKey);
        Range<Integer> unitLimits = LimitRanges.unitRange(distanceUnit);
        if (unitLimits.needsCorrection(rawValue)) {
            settings.setValue(settingKey, unitLimits.correct(rawValue));
            fixedFlag = true;
        }
        return fixedFlag;
    }
}
