/*
 * Maps each device data class to a numeric identifier and a byte length given in its constructor,
 * and turns a received identifier back into its constant. A static SparseArray is filled once from
 * values(), and fromInt reads from it.
 */
package com.epson.pulsenseview.ble.constant;

import android.util.SparseArray;

public enum DataClassId {

	ProductInformation(0x1100, 128),

	FirmwareInformation(0x1200, 16),

	HardwareInformation(0x1300, 32),

	UpdateFirmware(0x1600, 384 * 1024),

	UpdateFirmwarePS600(0x1601, 512 * 1024), // PS-600

	TimeSetting(0x2010, 32),

	BioInformation(0x2020, 64),

	PhysicalFitness(0x2030, 16),

	SystemSetting(0x2800, 16),

	SystemSettingPS600(0x2801, 32),

	AlarmSetting(0x2810, 32),

	ManualSleepSetting(0x2815, 16),
	
	BLEInformation(0x2820, 0),

	MeasurementLog(0x5100, -1),

	LightMeasurementLog(0x5101, -1),

	MeasurementSummary(0x5110, 128),

	LightMeasurementSummary(0x5111, 128),

	ExerciseSummary(0x5120, 64),

	SleepSummary(0x5130, 64),

	Target(0x5140, 64),

	TargetPS600(0x5141, 32),

	EventMarker(0x5150, 16),

	SimpleSummary(0x5160, 24 * 64),

	WorkoutPS600(0x5180, 64),

	MealLog(0x6010, 32);

	private int dataClassId = 0;
	/**
	 * Byte length of the class. MeasurementLog and LightMeasurementLog carry -1 and BLEInformation
	 * carries 0 rather than a positive size.
	 */
	private int dataClassSize = 0;

	/**
	 * Returns null for an identifier that no constant declares, because SparseArray.get yields
	 * null for an absent key, so callers must check the result.
	 */
	public static DataClassId fromInt(int i) {
		return LOOKUP.get(i);
	}

	private final static SparseArray<DataClassId> LOOKUP = new SparseArray<DataClassId>();

	static {
		for (DataClassId id : DataClassId.values()) {
			LOOKUP.put(id.dataClassId, id);
		}
	}

	DataClassId(int dataClassId, int dataClassSize) {
		this.dataClassId = dataClassId;
		this.dataClassSize = dataClassSize;
	}

	/**
	 * データクラス識別ID
	 * 
	 * @return int
	 */
	public final int getDataClassId() {
		return dataClassId;
	}
    	
    	/**
	 * データクラス長(Byte)
	 * 
	 * @return int
	 */
	public final int getDataClassSize() {
		return dataClassSize;
	}
}
