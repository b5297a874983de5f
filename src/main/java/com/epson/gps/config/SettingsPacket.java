/*
 * Base for settings payloads. create picks a concrete packet by settings code and payloadSize by
 * device model. The shared mode, gain, rate, range, slot and block fields are filled by parse or
 * by the setters before toBytes encodes them. Subclasses override the setters to check list sizes.
 */
package com.epson.gps.config;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

import java.util.ArrayList;

public abstract class SettingsPacket extends Packet<SettingsPacket> {
		
	/*
	 * ====================================
	 * Package Constants
	 * ====================================
	 */

	/**
	 * Creates the packet for the given settings code, or null if the code is unknown.
	 */
	public static final SettingsPacket create (int code) {
		
		switch (code) {
		
		case CODE_A:
			return new StandardPacket();
			
		case CODE_B:
			return new ReducedPacket ();
			
		default:
			return null;
		}		
	}
	
	public static final int payloadSize (Model model) {
		
		switch (model) {
	
		case MODEL_A430:
		case MODEL_A420:
		case MODEL_A410:
		case MODEL_A440:
			// Builds a throwaway packet only to read its size; models not listed give 0.
			return new StandardPacket().size;
	
		case MODEL_A401:
			return new ReducedPacket().size;
			
		default:
			return 0;
		}		
	}

	/*
	 * ===============================
	 * Constants
	 * ===============================
	 */

	static final int CODE_A	= 0x2900;

	static final int CODE_B	= 0x2901;
	
	
	/*
	 * ====================================
	 * Members
	 * ====================================
	 */

	public int mode = SettingsMode.MODE_E;

	/**
	 * Like the other defaults here, GAIN_C is what parse assigns to unrecognized bytes, and
	 * toBytes in both subclasses refuses it, returning null.
	 */
	public int gain = SettingsGain.GAIN_C;
	
	public int rate = SettingsRate.RATE_D;
		
	public int range = SettingsRange.RANGE_D;
	
	public ArrayList<QuadConfig> slots = new ArrayList<QuadConfig>();

	public ArrayList<TripleConfig> blocks = new ArrayList<TripleConfig>();
		
	/*
	 * ===============================
	 * Initialization
	 * ===============================
	 */
	
	public SettingsPacket(int settingsCode) {
		super(settingsCode);
	}

	/*
	 * ===============================
	 * Public Methods
	 * ===============================
	 */
	
	public boolean setSlots (ArrayList<QuadConfig> list) {
		// Stores the list reference as given, null included; the subclasses check the size before
		// calling this.
		this.slots = list;
		return true;
	}
	
	public boolean setBlocks (ArrayList<TripleConfig> list) {
		this.blocks = list;
		return true;
	}
	
	public boolean isExtended () {
		return false;
	}
	
	public boolean isRanged () {
		return false;
	}
	
	public boolean isWide () {
		return false;
	}
}
