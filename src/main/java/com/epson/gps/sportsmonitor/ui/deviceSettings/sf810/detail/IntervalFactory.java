/*
 * Builds a default settings bundle for one device model and station, filling each SyncData field
 * with newly made records. Each builder asks a record type for a model-specific instance through a
 * type code taken from code.model, falls back to a fixed concrete class when create returns null,
 * then sets default values. Builders that take a subtype look it up in
 * DetailSwitchMaps.modeSwitch, so metric and imperial cases get different scales, keys and values.
 * Model-specific choices come from ModelUnitType and ModelHeaderStyle, which both single out
 * MODEL_A401.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.device.data.display.BlockMode;
import com.epson.gps.device.data.display.CustomPickerLimits;
import com.epson.gps.device.data.display.GainSetting;
import com.epson.gps.device.data.display.ItemValue;
import com.epson.gps.device.data.display.PacketMode;
import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.QuadConfigStd;
import com.epson.gps.device.data.display.RangeSetting;
import com.epson.gps.device.data.display.RateSetting;
import com.epson.gps.device.data.display.ScreenLayout;
import com.epson.gps.config.SettingsPacket;
import com.epson.gps.config.StandardPacket;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.config.TripleConfigStd;
import com.epson.gps.core.data.almanac.AlmanacBase;
import com.epson.gps.core.data.almanac.AlmanacRecord;
import com.epson.gps.device.data.distance.DistanceFormat;
import com.epson.gps.data.interval.ConfigFrame20;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RecordTable20;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.data.interval.SortOrder;
import com.epson.gps.data.interval.ValueType;
import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.SpeedUnit;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.core.data.track.WaypointEntry;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceProfile28992;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.DeviceSetting28992;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.ParameterV1;
import com.epson.gps.setting.RateType;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.setting.RecordV1;
import com.epson.gps.setting.ScaleType;
import com.epson.gps.device.mode.ModeSetting;
import com.epson.gps.device.data.sensor.SensorMode;
import com.epson.gps.device.mode.SingleByteMode;
import com.epson.gps.device.option.FullSetting;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.PaceMode;
import com.epson.gps.device.option.PrimaryMode;
import com.epson.gps.device.option.QuaternaryMode;
import com.epson.gps.device.option.SecondaryMode;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.config2.PageEntry;
import com.epson.gps.config2.StandardRecord;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Enable;
import com.epson.gps.clock.format.Filter;
import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Level;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.Option;
import com.epson.gps.clock.format.Source;
import com.epson.gps.clock.format.StandardWatchSettings;
import com.epson.gps.clock.format.State;
import com.epson.gps.clock.format.Switch2;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;

import java.util.List;

/**
 * Has no fields; every method builds and returns new objects from its arguments alone.
 */
public final class IntervalFactory {

    /**
     * stationName is passed through to ModelLimits, where it and the model decide how many workout
     * entries are made.
     */
    public static final SyncData create( String modelName, String stationName ) {
        return buildSettings( new ProductCode( modelName ), stationName );
    }

    /**
     * Fills the SyncData fields in a fixed order; every sparse list it creates is keyed from 0.
     */
    private static SyncData buildSettings( ProductCode code, String stationName ) {
        SyncData data = new SyncData();
        // This must run before the workout settings below, which take watchSettings.displayFormat as
        // their subtype.
        data.watchSettings = createTimeSettings( code );
        // These four builders take only the product code, not watchSettings, so their order among
        // themselves does not matter.
        data.deviceRecord = createDisplaySettings( code );
        data.screenSettings = createNotificationSettings( code );
        data.modeSetting = createSensorSettings( code );
        data.gpsData = createDistanceSettings( code );
        data.workoutData = new SparseList<>();
        // The limit is evaluated again on every pass; a result of 0 or less leaves workoutData
        // empty. Example: a limit of 3 puts keys 0, 1 and 2.
        for( int index = 0; index < ModelLimits.maxEntriesForVersion( code, stationName ); index++ ) {
            // Each key gets its own OptionSetting, so changing one entry leaves the others
            // unchanged.
            data.workoutData.put( index, createSplitSettings( code ) );
        }
        // intervalProfiles, autoLapRecords, targetPaces and waypoints always start as empty lists
        // rather than null.
        data.intervalProfiles = new SparseList<>();
        data.autoLapRecords = new SparseList<>();
        data.targetPaces = new SparseList<>();

        // Only models that resolve to PaceMode.EXTENDED get a workout profile. For other models
        // targetPaces stays empty.
        if( ModelUnitType.resolveUnitType( code ) == PaceMode.VALUE_1 ) {
            final int id = 0;
            // The subtype is the displayFormat just set to Mode.METRIC, which modeSwitch maps to
            // case 1. The workout builders therefore take their metric branch: interval 480 and
            // Switch2.ZERO.
            DeviceProfile measurementConfigProfile = createWorkoutSettings( code, data.watchSettings.displayFormat );
            data.targetPaces.put( id, measurementConfigProfile );
        }
        // Waypoints also start empty; nothing in this method adds a map entry.
        data.waypoints = new SparseList<>();
        return data;
    }

    private static WatchSettings createTimeSettings( ProductCode code ) {
        // If create returns null for this type code, StandardWatchSettings is used instead and
        // receives the same defaults.
        final int typeCode = WatchSettings.typeForModel(code.model);
        WatchSettings item = WatchSettings.create(typeCode);
        if ( item == null ) {
            item = new StandardWatchSettings();
        }

        // buildSettings later passes this value as the workout subtype, so changing it changes
        // which case those builders take. A mode with no modeSwitch entry maps to case 0 and
        // leaves their unit fields unset.
        item.displayFormat = Mode.METRIC;
        item.hourFormat = ClockFormat.HOUR12;
        item.updateInterval = Interval.DEFAULT;
        item.distanceUnit = Option.DEFAULT;
        item.setTimeZoneOffset( 0 );
        item.autoLight = State.DEFAULT;
        item.dataDisplay = Enable.DEFAULT;
        item.setContrast( 4 );
        item.gpsMode = Switch2.DEFAULT;
        item.vibration = Filter.DEFAULT;
        item.setAlertMode( Source.DEFAULT );
        item.setBrightness( 1 );
        item.soundMode = Level.DEFAULT;

        return item;
    }

    private static DeviceRecord createDisplaySettings( ProductCode code ) {
        // The size chosen for the model selects the record class and reaches each PageEntry
        // through item.size, so the pages are built for the same size as their record.
        final int size = DeviceRecord.getSizeForModel( code.model );
        DeviceRecord item = DeviceRecord.createForType( size );
        if( item == null ) {
            item = new StandardRecord();
        }

        item.setLowLimit( SettingKey.METRIC, 170 );
        item.setHighLimit( SettingKey.METRIC, 60 );
        // Year, month and day are fixed starting values; no clock is read.
        item.setYear(1975);
        item.setMonth(1);
        item.setDay(1);
        item.mode = FixQuality.ON;

        final List<PageEntry> list = item.getEntries();
        // Clearing first drops any pages the created record already holds, so the list ends up
        // with only the pages added below, in order.
        list.clear();

        // The five pages cover 30 through 240 with no gap or overlap, because each page ends one
        // above where the previous one starts. The pairs are 100 to 30, 130 to 101, 160 to 131,
        // 190 to 161 and 240 to 191. A page whose create returns null is skipped, so the list can
        // hold fewer than five pages.
        PageEntry page1 = PageEntry.create( item.size );
        if( page1 != null ) {
            page1.setStartValue( 100 );
            page1.setEndValue( 30 );
            list.add( page1 );
        }

        PageEntry page2 = PageEntry.create( item.size );
        if( page2 != null ) {
            page2.setStartValue( 130 );
            page2.setEndValue( 101 );
            list.add( page2 );
        }

        PageEntry page3 = PageEntry.create( item.size );
        if( page3 != null ) {
            page3.setStartValue( 160 );
            page3.setEndValue( 131 );
            list.add( page3 );
        }

        PageEntry page4 = PageEntry.create( item.size );
        if( page4 != null ) {
            page4.setStartValue( 190 );
            page4.setEndValue( 161 );
            list.add( page4 );
        }

        PageEntry page5 = PageEntry.create( item.size );
        if( page5 != null ) {
            page5.setStartValue( 240 );
            page5.setEndValue( 191 );
            list.add( page5 );
        }

        return item;
    }

    private static SettingsPacket createNotificationSettings( ProductCode code ) {
        // The same payloadSize type code also sizes the four slots and the one block, so every
        // part comes from the same layout.
        final int size = SettingsPacket.payloadSize( code.model );
        SettingsPacket item = SettingsPacket.create( size );
        if( item == null ) {
            item = new StandardPacket();
        }

        // The packet-level mode, gain, range and rate take their enums' DEFAULT values; of the
        // parts built below, only the slots depend on the model.
        item.mode = PacketMode.DEFAULT;
        item.gain = GainSetting.DEFAULT;
        item.range = RangeSetting.DEFAULT;
        item.rate = RateSetting.DEFAULT;

        // Slots get indices 0 to 3 in order, so add(index, ...) always appends. Each index picks
        // its preset in createAlertSettings.
        for( int index = 0; index < 4; index++ ) {
            QuadConfig slot = createAlertSettings( code, index );
            item.slots.add( index, slot );
        }

        // The bound index <= 0 makes this loop run once, for index 0, so the packet gets a single
        // block, and createAlarmItem switches that block on.
        for( int index = 0; index <= 0; index++ ) {
            TripleConfig block = createAlarmItem( code, index );
            item.blocks.add( index, block );
        }

        return item;
    }

    /**
     * Only MODEL_A401 uses its own preset table; every other model uses the default table. An
     * index outside a table's cases falls to a BASIC layout with all three fields NONE.
     */
    public static final QuadConfig createAlertSettings( ProductCode code, int index ) {
        final int size = SettingsPacket.payloadSize( code.model );
        QuadConfig item = QuadConfig.create( size );
        if( item == null ) {
            item = new QuadConfigStd();
        }

        switch(code.model) {
            case MODEL_A401:
                applyAlertPresetModel(index, item);
                break;
            default:
                applyAlertPresetDefault(index, item);
        }
        return item;
    }

    /**
     * In the default table, indices 0 to 3 all show SPLIT_TIME first and differ in their second
     * and third fields. Index 3 uses a BASIC layout with only two fields set.
     */
    private static final void applyAlertPresetDefault(int index, QuadConfig item) {
        switch( index ) {
            case 0: {
                item.setType( ScreenLayout.STANDARD );
                item.setFirst( CustomPickerLimits.SPLIT_TIME );
                item.setSecond( CustomPickerLimits.TIME_OF_DAY );
                item.setThird( CustomPickerLimits.DISTANCE );
                break;
            }
            case 1: {
                item.setType( ScreenLayout.ALTERNATE );
                item.setFirst( CustomPickerLimits.SPLIT_TIME );
                item.setSecond( CustomPickerLimits.PACE );
                item.setThird( CustomPickerLimits.LAP_TIME );
                break;
            }
            case 2: {
                item.setType( ScreenLayout.STANDARD );
                item.setFirst( CustomPickerLimits.SPLIT_TIME );
                item.setSecond( CustomPickerLimits.HEART_RATE );
                item.setThird( CustomPickerLimits.LAP_TIME );
                break;
            }
            case 3: {
                item.setType( ScreenLayout.BASIC );
                item.setFirst( CustomPickerLimits.SPLIT_TIME );
                item.setSecond( CustomPickerLimits.LAP_DISTANCE );
                item.setThird( CustomPickerLimits.NONE );
                break;
            }
            default: {
                item.setType( ScreenLayout.BASIC );
                item.setFirst( CustomPickerLimits.NONE );
                item.setSecond( CustomPickerLimits.NONE );
                item.setThird( CustomPickerLimits.NONE );
            }
        }
    }
    /**
     * In the MODEL_A401 table, indices 0 to 2 are STANDARD layouts. Index 3, which
     * createNotificationSettings also requests, falls to default and gets BASIC with every field
     * NONE.
     */
    private static final void applyAlertPresetModel(int index, QuadConfig item) {
        switch( index ) {
            case 0: {
                item.setType( ScreenLayout.STANDARD );
                item.setFirst( CustomPickerLimits.SPLIT_TIME );
                item.setSecond( CustomPickerLimits.PACE );
                item.setThird( CustomPickerLimits.HEART_RATE );
                break;
            }
            case 1: {
                item.setType( ScreenLayout.STANDARD );
                item.setFirst( CustomPickerLimits.SPEED );
                item.setSecond( CustomPickerLimits.DISTANCE );
                item.setThird( CustomPickerLimits.ALTITUDE );
                break;
            }
            case 2: {
                item.setType( ScreenLayout.STANDARD );
                item.setFirst( CustomPickerLimits.NONE );
                item.setSecond( CustomPickerLimits.TIME_OF_DAY );
                item.setThird( CustomPickerLimits.CALORIES );
                break;
            }
            default: {
                item.setType( ScreenLayout.BASIC );
                item.setFirst( CustomPickerLimits.NONE );
                item.setSecond( CustomPickerLimits.NONE );
                item.setThird( CustomPickerLimits.NONE );
            }
        }
    }

    public static final TripleConfig createAlarmItem( ProductCode code, int index ) {
        final int size = SettingsPacket.payloadSize( code.model );
        TripleConfig item = TripleConfig.create( size );
        if( item == null ) {
            item = new TripleConfigStd();
        }

        // Index 0 is the only index that yields an ON block, with PRIMARY as its second value. Any
        // other index yields an OFF block with both values NONE.
        if( index != 0 ) {
            item.type = BlockMode.OFF;
            item.setFirst( ItemValue.NONE );
            item.setSecond( ItemValue.NONE );
        } else {
            item.type = BlockMode.ON;
            item.setFirst( ItemValue.NONE );
            item.setSecond( ItemValue.PRIMARY );
        }
        return item;
    }

    /**
     * Falls back to SingleByteMode when create returns null and sets only the sensor mode.
     */
    private static ModeSetting createSensorSettings( ProductCode code ) {
        final int typeCode = ModeSetting.codeOf(code.model);
        ModeSetting item = ModeSetting.create(typeCode);
        if( item == null ) {
            item = new SingleByteMode();
        }
        item.setMode( SensorMode.DEFAULT );
        return item;
    }

    /**
     * Falls back to AlmanacRecord when create returns null and sets only the distance format.
     */
    private static AlmanacBase createDistanceSettings( ProductCode code ) {
        final int typeCode = AlmanacBase.idForModel(code.model);
        AlmanacBase item = AlmanacBase.create(typeCode);
        if( item == null ) {
            item = new AlmanacRecord();
        }

        item.format = DistanceFormat.DEFAULT;
        return item;
    }

    private static OptionSetting createSplitSettings( ProductCode code ) {
        final int typeCode = OptionSetting.codeOf( code.model );
        OptionSetting item = OptionSetting.create( typeCode );
        if( item == null ) {
            item = new FullSetting();
        }

        item.primaryMode = PrimaryMode.VALUE_0;
        // tertiaryMode is the only value here that depends on the model: PaceMode.VALUE_1 for
        // MODEL_A401 and VALUE_0 otherwise. Every other mode and all four values start at zero.
        item.tertiaryMode = ModelUnitType.resolveUnitType( code );
        item.quaternaryMode = QuaternaryMode.VALUE_0;
        item.secondaryMode = SecondaryMode.VALUE_0;
        item.setFirstValue( 0 );
        item.setThirdValue( 0 );
        item.setFourthValue( 0 );
        item.setSecondValue( 0 );
        return item;
    }

    /**
     * Builds a profile holding one item from createTargetItem, made with the same code and
     * subtype. subtype must be at least 1 and no more than modeSwitch.length, or the array lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final ConfigProfile createTargetSettings( ProductCode code, int subtype ) {
        final int typeCode = ConfigProfile.typeCodeOf(code.model);
        ConfigProfile item = ConfigProfile.create(typeCode);
        if( item == null ) {
            item = new RecordTable20();
        }

        // The name is set to null here, whereas createLapSettings and createWorkoutSettings use an
        // empty string.
        item.setName( (String)null );
        item.setStride( 1 );
        item.offset = LinkMode.MODE_0;
        item.format = ValueType.TYPE_0;
        item.sampleCount = 1;

        // Case 1 (Mode.METRIC) gives ORDER_0 and case 2 (Mode.IMPERIAL) gives ORDER_1. Case 3 and
        // unmapped subtypes, which read 0, match neither, so scale keeps the value the created
        // object held.
        switch( DetailSwitchMaps.modeSwitch[subtype - 1] ) {
            case 1: {
                item.scale = SortOrder.ORDER_0;
                break;
            }
            case 2: {
                item.scale = SortOrder.ORDER_1;
                break;
            }
        }

        // The item goes into the profile's own settings list and is built from the same subtype,
        // so profile and item take the same case.
        List<GpsConfig> settings = item.settings;
        GpsConfig settingsItem = createTargetItem( code, subtype );
        settings.add( settingsItem );
        return item;
    }

    /**
     * Uses the same ConfigProfile type code as createTargetSettings, so the item matches its
     * profile's layout. Interval and channel both start at 60.
     */
    public static final GpsConfig createTargetItem( ProductCode code, int subtype ) {
        final int typeCode = ConfigProfile.typeCodeOf( code.model );
        GpsConfig item = GpsConfig.create( typeCode );
        if( item == null ) {
            item = new ConfigFrame20();
        }

        item.mode = RepeatMode.FIRST;
        item.setInterval( 60 );
        item.setLevel( 0 );
        item.unit = ProgramMode.FIRST;
        item.setChannel( 60 );
        item.setFlags( 0 );

        // Case 1 stores 1000 for both values under SettingKey.SHIFTED and case 2 stores them under
        // SettingKey.SCALED. Any other case leaves both values unset.
        switch( DetailSwitchMaps.modeSwitch[subtype - 1] ) {
            case 1: {
                item.setSecondaryValue( SettingKey.SHIFTED, 1000 );
                item.setPrimaryValue( SettingKey.SHIFTED, 1000 );
                break;
            }
            case 2: {
                item.setSecondaryValue( SettingKey.SCALED, 1000 );
                item.setPrimaryValue( SettingKey.SCALED, 1000 );
                break;
            }
        }
        return item;
    }

    /**
     * Builds a LAP record with one entry from createLapItem; count is set to 1 to match that
     * single entry.
     */
    public static final Record createLapSettings( ProductCode code, int subtype ) {
        final int typeCode = Record.sizeForModel( code.model );
        Record item = Record.create( typeCode );
        if( item == null ) {
            item = new RecordV1();
        }

        item.setName( "" );
        item.kind = RecordKind.LAP;
        item.rate = RateType.RATE_1;

        // Case 1 gives SCALE_1 and case 2 gives SCALE_2; any other case leaves scale as created.
        switch( DetailSwitchMaps.modeSwitch[subtype - 1] ) {
            case 1: {
                item.scale = ScaleType.SCALE_1;
                break;
            }
            case 2: {
                item.scale = ScaleType.SCALE_2;
                break;
            }
        }

        item.entries.add( createLapItem( code, subtype ) );
        item.count = 1;
        return item;
    }

    public static final Parameter createLapItem( ProductCode code, int subtype ) {
        final int typeCode = Record.sizeForModel( code.model );
        Parameter item = Parameter.create( typeCode );
        if( item == null ) {
            item = new ParameterV1();
        }

        // ModelHeaderStyle gives LapUnitType.TIME for MODEL_A401 and LapUnitType.DISTANCE for any
        // other model.
        item.unit = ModelHeaderStyle.resolveHeaderStyle( code );
        item.setChannel( 5 );

        // The threshold 1000 goes under SettingKey.CHANNEL in case 1 and under SettingKey.DISTANCE
        // in case 2. Any other case sets no threshold.
        switch( DetailSwitchMaps.modeSwitch[subtype - 1] ) {
            case 1: {
                item.setThreshold( SettingKey.CHANNEL, 1000 );
                break;
            }
            case 2: {
                item.setThreshold( SettingKey.DISTANCE, 1000 );
                break;
            }
        }
        return item;
    }

    /**
     * Builds a profile with one DeviceSetting entry. buildSettings calls this only for models that
     * resolve to PaceMode.VALUE_1, passing the watch display format as subtype.
     */
    public static final DeviceProfile createWorkoutSettings( ProductCode code, int subtype ) {
        final int typeCode = DeviceProfile.sizeOf( code.model );
        DeviceProfile item = DeviceProfile.create( typeCode );
        if( item == null ) {
            item = new DeviceProfile28992();
        }

        item.setName( "" );
        item.state = com.epson.gps.a.d.packet.State.ZERO;
        // resolveOffset(true) returns 0, so count starts at 0.
        item.setCount( OffsetResolver.resolveOffset( true ) );
        item.mode = com.epson.gps.a.d.packet.Mode.ZERO;
        item.entryCount = 1;

        // Case 1 gives Switch2.ZERO and case 2 gives Switch2.ONE; any other case keeps the created
        // value.
        switch( DetailSwitchMaps.modeSwitch[subtype - 1] ) {
            case 1: {
                item.switch2 = com.epson.gps.a.d.packet.Switch2.ZERO;
                break;
            }
            case 2: {
                item.switch2 = com.epson.gps.a.d.packet.Switch2.ONE;
                break;
            }
        }

        // This single entry matches the entryCount of 1 set above; the two must stay in step.
        item.entries.add( createWorkoutItem( code, subtype ) );
        return item;
    }

    public static final DeviceSetting createWorkoutItem( ProductCode code, int subtype ) {
        final int typeCode = DeviceProfile.sizeOf( code.model );
        DeviceSetting item = DeviceSetting.create( typeCode );
        if( item == null ) {
            item = new DeviceSetting28992();
        }

        item.mode = SettingMode.ZERO;
        item.setRate( 5 );

        // Case 1 sets interval 480 and offset 1000 under SettingKey.METRIC, and case 2 sets
        // interval 780 and offset 1000 under SettingKey.IMPERIAL. With the watch default of
        // Mode.METRIC, buildSettings takes the first branch.
        switch( DetailSwitchMaps.modeSwitch[subtype - 1] ) {
            case 1: {
                item.setInterval( SettingKey.METRIC, 480 );
                item.setOffset( SettingKey.METRIC, 1000 );
                break;
            }
            case 2: {
                item.setInterval( SettingKey.IMPERIAL, 780 );
                item.setOffset( SettingKey.IMPERIAL, 1000 );
                break;
            }
        }
        return item;
    }

    public static final Waypoint createMapSettings( ProductCode code ) {
        final int typeCode = Waypoint.typeCodeOf( code.model );
        Waypoint item = Waypoint.create( typeCode );
        if( item == null ) {
            item = new WaypointEntry();
        }

        // The name is null, and all three units are imperial (miles per hour, mile, feet),
        // regardless of the metric watch default.
        item.setName( (String)null );
        item.speedUnit = SpeedUnit.MILES_PER_HOUR;
        item.distanceUnit = DistanceUnit.MILE;
        item.altitudeUnit = AltitudeMode.FEET;
        return item;
    }
}
