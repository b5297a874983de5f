/*
 * Builds a complete default DeviceSettings tree for a device model and firmware version.
 * createSettings wraps the model in a ProductCode, and buildSettings fills each section from the
 * constant classes in this package: display config, user profile, one SettingGroup per page id,
 * schedule, time window and period record. The model and version reach every page, slot and alert
 * factory through GpsSettings.modelVersionCode. The other public create methods build items on
 * their own and are not reached from createSettings. All of them except createDefaultSetup take a
 * 1-based Mode value resolved through ModeSwitchMap.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.ParameterV1;
import com.epson.gps.setting.RecordV1;
import com.epson.gps.timesetting.TimeSetting;
import com.epson.gps.timesetting.PackedTimeSetting;
import com.epson.gps.protocol.measure.StatusRecord;
import com.epson.gps.protocol.measure.Measurement;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.RecordTable36;
import com.epson.gps.data.interval.ConfigFrame36;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.core.data.track.WaypointEntry;
import com.epson.gps.config2.ConfigRecord;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.config2.PageEntry;
import com.epson.gps.schedule.ScheduleBase;
import com.epson.gps.schedule.DailySchedule;
import com.epson.gps.schedule.TimeSlot;
import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.command.PaperSizeCode;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.DeviceProfile28992;
import com.epson.gps.a.d.packet.DeviceSetting28992;
import com.epson.gps.clock.format.ExtendedSettingsPacket;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.SettingGroup;

import java.util.Calendar;
import java.util.List;

public final class SettingsDefaults {
    public static DeviceSettings createSettings(String model, String version) {
        return buildSettings(new ProductCode(model), version);
    }

    private static DeviceSettings buildSettings(ProductCode productCode, String version) {
        DeviceSettings settings = new DeviceSettings();
        settings.alarms = buildDisplayConfig();
        settings.profile = buildProfile();
        settings.groups = new SparseList<>();
        // Page ids 0, 1, 2 and 4 each get their own SettingGroup with a newly built main page; id
        // 3 is not created.
        int[] pages = {0, 1, 2, 4};
        for (int page : pages) {
            settings.groups.put(page, buildPage(productCode, version, page));
        }
        // Waypoints start empty; createDefaultSetup builds a Waypoint but is not called here.
        settings.waypoints = new SparseList<>();
        settings.goals = buildRingConfig();
        settings.sensors = buildCounters();
        settings.status = buildDateConfig();
        return settings;
    }

    /**
     * Most fields come from SettingConstants; the time zone offset 0, contrast 2, sample count 3
     * and brightness 3 are fixed here instead.
     */
    private static WatchSettings buildDisplayConfig() {
        ExtendedSettingsPacket config = new ExtendedSettingsPacket();
        config.displayFormat = SettingConstants.modeId;
        config.hourFormat = SettingConstants.clockFormat;
        config.updateInterval = SettingConstants.dateFormatId;
        config.distanceUnit = SettingConstants.timeFormatId;
        config.setTimeZoneOffset(0);
        config.soundMode = SettingConstants.ringId;
        config.vibration = SettingConstants.colorFormatId;
        config.dataDisplay = SettingConstants.alertId;
        config.setContrast(2);
        config.autoLight = SettingConstants.hrFormatId;
        config.gpsMode = SettingConstants.vibrateId;
        config.sensorMode = SettingConstants.stepsId;
        config.sampleCount = 3;
        config.logMode = SettingConstants.unitsId;
        config.setAlertMode(SettingConstants.sensorId);
        config.setBrightness(3);
        return config;
    }

    private static DeviceRecord buildProfile() {
        ConfigRecord profile = new ConfigRecord();
        // 170 and 60 are stored as the low and high limits under SettingKey.METRIC.
        profile.setLowLimit(SettingKey.METRIC, 170);
        profile.setHighLimit(SettingKey.METRIC, 60);
        profile.setYear(1975);
        profile.setMonth(1);
        profile.setDay(1);
        profile.mode = FixQuality.DEFAULT;
        List<PageEntry> entries = profile.getEntries();
        // Clearing first leaves exactly the entries added below, whatever ConfigRecord starts
        // with.
        entries.clear();
        // PageEntry.create can return null for profile.size, and such an entry is skipped, so the
        // list may hold fewer than five.
        PageEntry first = PageEntry.create(profile.size);
        if (first != null) {
            // Each end value is one above the previous start, so the five ranges meet without
            // overlap: 28-108, 109-126, 127-144, 145-162 and 163-240.
            first.setStartValue(108);
            first.setEndValue(28);
            entries.add(first);
        }
        PageEntry second = PageEntry.create(profile.size);
        if (second != null) {
            second.setStartValue(126);
            second.setEndValue(109);
            entries.add(second);
        }
        PageEntry third = PageEntry.create(profile.size);
        if (third != null) {
            third.setStartValue(144);
            third.setEndValue(127);
            entries.add(third);
        }
        PageEntry fourth = PageEntry.create(profile.size);
        if (fourth != null) {
            fourth.setStartValue(162);
            fourth.setEndValue(145);
            entries.add(fourth);
        }
        PageEntry fifth = PageEntry.create(profile.size);
        if (fifth != null) {
            fifth.setStartValue(240);
            fifth.setEndValue(163);
            entries.add(fifth);
        }
        // Must follow setYear, setMonth and setDay because it reads those fields back. The age
        // depends on the current clock: at age 40 the hour becomes 180 and the minute 66.
        int age = AgeUtils.ageInYears(profile.year, profile.month, profile.day);
        profile.setHour(AgeUtils.maxHeartRate(age));
        profile.setMinute(AgeUtils.heartRateBand(age));
        return profile;
    }

    /**
     * Only the head page is filled; counters, flags and thresholds start as empty lists.
     */
    private static SettingGroup buildPage(ProductCode productCode, String version, int pageId) {
        SettingGroup group = new SettingGroup(pageId);
        group.head = buildMainPage(productCode, version);
        group.counters = new SparseList<>();
        group.flags = new SparseList<>();
        group.thresholds = new SparseList<>();
        return group;
    }

    private static GpsSettings buildMainPage(ProductCode productCode, String version) {
        // The same model/version code is computed again for every slot and for the alert, so all
        // records on one page share it.
        GpsSettings page = GpsSettings.create(GpsSettings.modelVersionCode(productCode.model, version));
        page.format = DefaultValues.getTitleId();
        page.setInterval(DefaultValues.getDefaultOffset());
        page.mode = DefaultValues.getUnitId();
        page.precision = DefaultValues.getLabelId();
        page.setGroupSize(DefaultValues.getDefaultLimit());
        page.setHeaderLength(DefaultValues.getDefaultMin());
        page.setTrailerLength(DefaultValues.getDefaultStep());
        page.setValue(SettingKey.METRIC, DefaultValues.getDefaultCount());
        page.setCount(DefaultValues.getDefaultSkip());
        page.kind = DefaultValues.getValueId();
        page.setLimit(DefaultValues.getDefaultBase());
        // Adds four Command2 slots in stepLevels order, 0 to 3, then the alert entry.
        for (int step : DefaultValues.stepLevels) {
            page.blocks.add(buildSlot(productCode, version, step));
        }
        page.entries.add(buildAlert(productCode, version));
        page.encoding = DefaultValues.getSpanId();
        page.checksum = DefaultValues.getRangeId();
        page.setFlags(DefaultValues.getDefaultScale());
        page.timeout = DefaultValues.getLayoutId();
        page.priority = DefaultValues.alarmMode;
        page.rate = DefaultValues.notificationMode;
        return page;
    }

    /**
     * All four attributes come from StepMapper for the same step.
     */
    private static Command2 buildSlot(ProductCode productCode, String version, int step) {
        Command2 info = Command2.create(GpsSettings.modelVersionCode(productCode.model, version));
        info.setMode(StepMapper.titleForStep(step));
        info.setFirstSetting(StepMapper.iconForStep(step));
        info.setSecondSetting(StepMapper.colorForStep(step));
        info.setThirdSetting(StepMapper.styleForStep(step));
        return info;
    }

    private static SettingsRecord buildAlert(ProductCode productCode, String version) {
        SettingsRecord alert = SettingsRecord.create(GpsSettings.modelVersionCode(productCode.model, version));
        alert.setMode(DeviceKind.DEFAULT);
        // Paper size and quality both take PaperSizeCode.FIRST.
        alert.setPaperSize(PaperSizeCode.FIRST);
        alert.setQuality(PaperSizeCode.FIRST);
        return alert;
    }

    /**
     * page is a 1-based Mode value; createHeaderItem gets the same value, so the row scale and the
     * header values follow the same mode. A page outside the ModeSwitchMap bounds throws.
     */
    public static ConfigProfile createItemGroup(int page) {
        ConfigProfile profile = new RecordTable36();
        profile.setName("");
        profile.setStride(1);
        profile.offset = RowResources.rowIconId;
        profile.format = RowResources.rowColorId;
        profile.sampleCount = 99;
        profile.scale = RowResources.rowStyle(page);
        profile.settings.add(createHeaderItem(page));
        return profile;
    }

    public static GpsConfig createHeaderItem(int page) {
        GpsConfig config = new ConfigFrame36();
        config.mode = GaugeResources.gaugeIconId;
        // Interval, extraA, channel and extraB are all 60; level and flags are 0.
        config.setInterval(60);
        config.firstState = GaugeResources.gaugeStyleId;
        config.setLevel(0);
        config.extraA = 60;
        config.unit = LineResources.lineColorId;
        config.setChannel(60);
        config.secondState = LineResources.lineStyleId;
        config.setFlags(0);
        config.extraB = 60;
        // METRIC sets 1000, 1000, 480 and 480 under SettingKey.SHIFTED. IMPERIAL sets 1000, 1000,
        // 780 and 780 under SettingKey.SCALED. CUSTOM and unmapped modes leave all four unset.
        switch (ModeSwitchMap.indices[page - 1]) {
            case 1:
                config.setSecondaryValue(SettingKey.SHIFTED, 1000);
                config.setPrimaryValue(SettingKey.SHIFTED, 1000);
                config.setTertiaryValue(SettingKey.SHIFTED, 480);
                config.setQuaternaryValue(SettingKey.SHIFTED, 480);
                break;
            case 2:
                config.setSecondaryValue(SettingKey.SCALED, 1000);
                config.setPrimaryValue(SettingKey.SCALED, 1000);
                config.setTertiaryValue(SettingKey.SCALED, 780);
                config.setQuaternaryValue(SettingKey.SCALED, 780);
                break;
            default:
                break;
        }
        return config;
    }

    /**
     * Adds a single track parameter for the same page and sets count to 1, matching the one entry.
     */
    public static Record createGraphItem(int page) {
        Record record = new RecordV1();
        record.setName("");
        record.kind = TileResources.tileIconId;
        record.rate = TileResources.tileColorId;
        record.scale = TileResources.modeIcon(page);
        record.entries.add(createTrackItem(page));
        record.count = 1;
        return record;
    }

    public static Parameter createTrackItem(int page) {
        Parameter parameter = new ParameterV1();
        parameter.unit = StrokeResources.strokeColorId;
        parameter.setChannel(5);
        // METRIC and IMPERIAL set the same CHANNEL threshold of 1000; CUSTOM leaves it unset.
        switch (ModeSwitchMap.indices[page - 1]) {
            case 1:
                parameter.setThreshold(SettingKey.CHANNEL, 1000);
                break;
            case 2:
                parameter.setThreshold(SettingKey.CHANNEL, 1000);
                break;
            default:
                break;
        }
        return parameter;
    }

    /**
     * minutesFor(true) makes the count 0, entryCount 1 matches the single entry added, and the
     * mode is INVALID for CUSTOM through DisplayMapper.styleFor.
     */
    public static DeviceProfile createSummaryItem(int page) {
        DeviceProfile profile = new DeviceProfile28992();
        profile.setName("");
        profile.state = DisplayMapper.timeFormatIdA;
        profile.setCount(DisplayMapper.minutesFor(true));
        profile.switch2 = DisplayMapper.timeFormatIdB;
        profile.entryCount = 1;
        profile.mode = DisplayMapper.styleFor(page);
        profile.entries.add(createSummaryEntry(page));
        return profile;
    }

    public static DeviceSetting createSummaryEntry(int page) {
        DeviceSetting setting = new DeviceSetting28992();
        setting.mode = SpeedResources.speedId;
        setting.setRate(5);
        // Uses the same 480 and 780 split as createHeaderItem, but under the METRIC or IMPERIAL
        // key to match the mode; CUSTOM sets neither value.
        switch (ModeSwitchMap.indices[page - 1]) {
            case 1:
                setting.setInterval(SettingKey.METRIC, 480);
                setting.setOffset(SettingKey.METRIC, 1000);
                break;
            case 2:
                setting.setInterval(SettingKey.IMPERIAL, 780);
                setting.setOffset(SettingKey.IMPERIAL, 1000);
                break;
            default:
                break;
        }
        return setting;
    }

    /**
     * The only create method that does not depend on a mode: units come from SportResources, and
     * count and coordinates are zeroed.
     */
    public static Waypoint createDefaultSetup() {
        Waypoint setup = new WaypointEntry();
        setup.setName("");
        setup.speedUnit = SportResources.energyId;
        setup.distanceUnit = SportResources.distanceId;
        setup.altitudeUnit = SportResources.paceId;
        setup.count = 0;
        setup.setLatitude(0.0d);
        setup.setLongitude(0.0d);
        return setup;
    }

    /**
     * Five slots that are the same apart from the kind taken from ScheduleResources: each has
     * flags 127 and a time of 0 hours, 0 minutes and 30 seconds. The schedule interval is 30.
     */
    private static ScheduleBase buildRingConfig() {
        DailySchedule schedule = new DailySchedule();
        TimeSlot first = new TimeSlot();
        first.kind = ScheduleResources.firstEntryType;
        first.flags = 127;
        first.setHour(0);
        first.setMinute(0);
        first.setSecond(30);
        schedule.getSlots().add(first);
        TimeSlot second = new TimeSlot();
        second.kind = ScheduleResources.secondEntryType;
        second.flags = 127;
        second.setHour(0);
        second.setMinute(0);
        second.setSecond(30);
        schedule.getSlots().add(second);
        TimeSlot third = new TimeSlot();
        third.kind = ScheduleResources.thirdEntryType;
        third.flags = 127;
        third.setHour(0);
        third.setMinute(0);
        third.setSecond(30);
        schedule.getSlots().add(third);
        TimeSlot fourth = new TimeSlot();
        fourth.kind = ScheduleResources.fourthEntryType;
        fourth.flags = 127;
        fourth.setHour(0);
        fourth.setMinute(0);
        fourth.setSecond(30);
        schedule.getSlots().add(fourth);
        TimeSlot fifth = new TimeSlot();
        fifth.kind = ScheduleResources.fifthEntryType;
        fifth.flags = 127;
        fifth.setHour(0);
        fifth.setMinute(0);
        fifth.setSecond(30);
        schedule.getSlots().add(fifth);
        schedule.mode = ScheduleResources.scheduleMode;
        schedule.setInterval(30);
        return schedule;
    }

    private static TimeSetting buildCounters() {
        PackedTimeSetting counters = new PackedTimeSetting();
        // Start and end are both set to 00:00.
        counters.setStartHour(0);
        counters.setStartMinute(0);
        counters.setEndHour(0);
        counters.setEndMinute(0);
        return counters;
    }

    /**
     * Stores today and the end of a six-month period, each as a two-digit year, a 1-based month
     * and a day; AgeUtils.periodMonths adds 2000 back when it reads them.
     */
    private static StatusRecord buildDateConfig() {
        Measurement period = new Measurement();
        period.setValue(SettingKey.METRIC, 6000);
        Calendar now = Calendar.getInstance();
        period.flags = now.get(Calendar.YEAR) % 100;
        period.fixQuality = now.get(Calendar.MONTH) + 1;
        period.lockState = now.get(Calendar.DAY_OF_MONTH);
        // periodEnd clones now, so the start fields above stay as read. Starting on day 15 of
        // month 3 ends on day 14 of month 9; starting on day 1 ends on the last day of the sixth
        // month. periodMonths gives 6 in both cases.
        Calendar end = AgeUtils.periodEnd(now, 6);
        period.batteryLevel = end.get(Calendar.YEAR) % 100;
        period.signal = end.get(Calendar.MONTH) + 1;
        period.temperature = end.get(Calendar.DAY_OF_MONTH);
        // Apart from the value of 6000 and the altitude of 10000, the remaining measurement fields
        // are zeroed.
        period.altitude = 10000;
        period.heading = 0;
        period.pressure = 0;
        period.humidity = 0;
        period.checksum = 0;
        return period;
    }
}
