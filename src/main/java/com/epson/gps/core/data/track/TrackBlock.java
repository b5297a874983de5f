/*
 * Base for track blocks: a public waypoint list plus a factory keyed on the block type code, where
 * create returns a FullTrackBlock for 28944 and null for any other code.
 */
package com.epson.gps.core.data.track;

import com.epson.gps.data.Packet;

import java.util.ArrayList;

/**
 * Basic structure of a track data block
 *
 */
public abstract class TrackBlock extends Packet<TrackBlock> {
	public ArrayList<Waypoint> entries = new ArrayList<Waypoint>();
	
    public static final TrackBlock create (int typeCode) {
        switch (typeCode) {
            case 28944:
            	return new FullTrackBlock();
            	
            default:
                return null;
        }
    }
    
    public TrackBlock() {
    	super(28944);
    }

	/**
	 * Stores the caller's list object itself, not a copy, and accepts any list including null;
	 * subclasses add limits.
	 */
	public boolean setEntries(ArrayList<Waypoint> entries) {
		this.entries = entries;
		return true;
	}
}
