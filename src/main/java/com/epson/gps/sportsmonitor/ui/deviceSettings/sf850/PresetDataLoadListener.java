/*
 * Takes the write records read from a device preset and applies them to settings built from
 * defaults for the device and preset codes. It then repairs the result stage by stage: the shared
 * validators, the start and end times, the status record's limit, its date period and its altitude
 * value. Each stage yields a flag saying whether it altered something. The flags are OR-ed and
 * passed with the repaired settings to the callback, so the caller can tell whether the device
 * data needed correcting.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.data.SettingKey;
import com.epson.gps.protocol.measure.StatusRecord;
import com.epson.gps.timesetting.TimeSetting;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.AgeUtils;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.DisplayLimits;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.UnitSystemSwitchMap;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.ProfileLimits;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.RecordLimits;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.LimitApplier;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.Range;

import java.util.Calendar;
import java.util.List;

final class PresetDataLoadListener implements ListListener {

    final PresetSyncBaseActivity activity;
    private final PresetEditCallback callback;
    private final String deviceCode;
    private final String presetCode;

    public PresetDataLoadListener(PresetSyncBaseActivity activity, PresetEditCallback callback,
            String deviceCode, String presetCode) {
        this.activity = activity;
        this.callback = callback;
        this.deviceCode = deviceCode;
        this.presetCode = presetCode;
    }

    @Override
    public final void onList(List<DcWriteData> dcWriteDataList) {
        DeviceSettings settings;

        // The received records are applied to an object already filled from defaults for these
        // codes, not to an empty one.
        settings = SettingsDefaults.createSettings(deviceCode, presetCode);
        settings.apply(dcWriteDataList);

        // non-short-circuit so that every validator runs
        boolean changed = com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsDefaults.applyDefaults(settings)
                | DisplayLimits.sanitizeDisplayParams(settings)
                | SettingsNormalizer2.normalizeSettings(settings)
                | RecordLimits.sanitizeRecords(settings)
                | ProfileLimits.sanitizeProfiles(settings);

        // out-of-range times are reset to 00:00
        TimeSetting timeSetting = settings.sensors;
        int startHour = timeSetting.startHour;
        int startMinute = timeSetting.startMinute;
        Range<Integer> startHourRange = new Range<>(0, 23, 0);
        Range<Integer> startMinuteRange = new Range<>(0, 59, 0);
        boolean timeChanged;
        // Start hour and minute are checked together, and if either is out of range both are
        // reset. For example, 25:30 fails on the hour and becomes 00:00, not 00:30.
        if (!startHourRange.needsCorrection(startHour) && !startMinuteRange.needsCorrection(startMinute)) {
            timeChanged = false;
        } else {
            timeSetting.setStartHour(0);
            timeSetting.setStartMinute(0);
            timeChanged = true;
        }
        int endHour = timeSetting.endHour;
        int endMinute = timeSetting.endMinute;
        Range<Integer> endHourRange = new Range<>(0, 23, 0);
        Range<Integer> endMinuteRange = new Range<>(0, 59, 0);
        // The end time is checked the same way but separately. This branch only ever sets
        // timeChanged to true, so a start correction is kept when the end time is valid.
        if (endHourRange.needsCorrection(endHour) || endMinuteRange.needsCorrection(endMinute)) {
            timeSetting.setEndHour(0);
            timeSetting.setEndMinute(0);
            timeChanged = true;
        }

        StatusRecord record = settings.status;
        // The alarms display format is used as a 1-based index into the unit-system table, so
        // format 1 reads entry 0.
        int modelType = settings.alarms.displayFormat;
        int limit;
        // An entry of 1 takes the profile's imperial high limit; any other entry takes the metric
        // limit.
        switch (UnitSystemSwitchMap.unitSystems[modelType - 1]) {
            case 1:
                limit = settings.profile.getHighLimit(SettingKey.IMPERIAL);
                break;
            default:
                limit = settings.profile.getHighLimit(SettingKey.METRIC);
                break;
        }
        // The status record is clamped against that limit, and the returned boolean is treated
        // below as a change flag.
        boolean recordValidated = LimitApplier.clampAndApply(record, modelType, limit);

        // the period must be a valid date range of 3, 6 or 12 months
        Range<Integer> yearRange = new Range<>(0, 99);
        Range<Integer> monthRange = new Range<>(1, 12);
        Range<Integer> dayRange = new Range<>(1, 31);
        boolean periodValid = false;
        // These six fields hold two dates: year (0–99), month and day for the start, then the same
        // for the end. The span is checked only when every part is in range; otherwise the period
        // counts as invalid.
        if (!yearRange.needsCorrection(record.flags) && !monthRange.needsCorrection(record.fixQuality)
                && !dayRange.needsCorrection(record.lockState) && !yearRange.needsCorrection(record.batteryLevel)
                && !monthRange.needsCorrection(record.signal) && !dayRange.needsCorrection(record.temperature)) {
            // The span in months from AgeUtils.periodMonths must be exactly 3, 6 or 12; a span of
            // 4 leaves periodValid false.
            int months = AgeUtils.periodMonths(record);
            IntegerHeadList allowedMonths = new IntegerHeadList();
            ArrayUtils.addAllTo(new int[]{3, 6, 12}, allowedMonths);
            periodValid = allowedMonths.contains(months);
        }
        boolean periodChanged = false;
        if (!periodValid) {
            // An invalid period is replaced by one that starts today and ends where
            // AgeUtils.periodEnd puts a 6-month span. Years keep only their last two digits, and
            // Calendar.MONTH is 0-based, so January is stored as 1.
            Calendar now = Calendar.getInstance();
            record.flags = now.get(Calendar.YEAR) % 100;
            record.fixQuality = now.get(Calendar.MONTH) + 1;
            record.lockState = now.get(Calendar.DAY_OF_MONTH);
            Calendar end = AgeUtils.periodEnd(now, 6);
            record.batteryLevel = end.get(Calendar.YEAR) % 100;
            record.signal = end.get(Calendar.MONTH) + 1;
            record.temperature = end.get(Calendar.DAY_OF_MONTH);
            periodChanged = true;
        }
        boolean recordChanged = recordValidated | periodChanged;

        // The value is truncated to int before the check; anything outside 1000–30000 is replaced
        // with what Range.correct returns for it.
        int targetValue = (int) record.altitude;
        Range<Integer> targetRange = new Range<>(1000, 30000);
        if (targetRange.needsCorrection(targetValue)) {
            record.altitude = targetRange.correct(targetValue);
            recordChanged = true;
        }

        // The callback gets true if any stage altered something, along with the repaired settings.
        callback.onResult(changed | timeChanged | recordChanged, settings);
    }
}
