/*
 * Packs up to 40 waypoints into a fixed 2080-byte block and unpacks them again, at 52 bytes per
 * slot in list order. toBytes writes each waypoint's record into the block's own data buffer and
 * uses zeros for missing or unencodable entries. parse does the reverse and turns all-zero slots
 * into null list items. setEntries caps the list at 40 so every entry has a slot.
 */
package com.epson.gps.core.data.track;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Block of 40 waypoint records of 52 bytes each.
 *
 */
public final class FullTrackBlock extends TrackBlock {
	
	public FullTrackBlock() {
		data = new byte[2080]; // 40 * 52
	}

	/**
	 * Overwrites the same data array on each call and returns it, so the caller holds the block's
	 * own buffer; slot i starts at i * 52, e.g. slot 3 at byte 156.
	 */
	@Override
	public final byte[] toBytes() {
		
		ArrayList<Waypoint> waypoints = entries;
		
		for (int i = 0; i < 40; i++) {
			// missing entries are written as empty records
			Waypoint waypoint = i < waypoints.size() ? waypoints.get(i) : null;
			
			byte[] bytes;
			if (waypoint == null)
			{
		        bytes = new byte[52];
		        Arrays.fill(bytes, (byte) 0);
			}
			else
			{
				bytes = waypoint.toBytes();
				if (bytes == null) {
					// A waypoint whose toBytes returns null, e.g. a WaypointEntry with an INVALID
					// unit, is written as zeros, which parse later reads back as null.
					bytes = new byte[52];
				}
			}
			
			System.arraycopy(bytes, 0, data, i * 52, 52);
		}
		
		return data;
	}
	
    @Override
    public final boolean setEntries(ArrayList<Waypoint> entries) {
    	// Null or more than 40 entries is rejected and leaves the current list in place.
    	if (entries == null || entries.size() > 40) {
    		return false;
    	}
    	
    	super.setEntries(entries);
    	return true;
    }
    
    private static final boolean isEmpty(byte[] bytes) {
    	
    	for (int i = 0; i < 52; i++) {
    		if (bytes[i] != 0)
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }

	/**
	 * Expects at least 2080 bytes; the built list always has 40 items, with null for each all-zero
	 * slot, so the setEntries call below accepts it.
	 */
	@Override
	public final TrackBlock parse(byte[] bytes) {
		
		ArrayList<Waypoint> entries = new ArrayList<Waypoint>();
		
		for (int i = 0; i < 40; i++) {
			Waypoint waypoint = new WaypointEntry();
			
	        byte[] wpBytes = new byte[52];
	        System.arraycopy(bytes, i * 52, wpBytes, 0, 52);

	        // A slot counts as empty only if all 52 bytes are zero; a slot of 0xff bytes is still
	        // parsed as a waypoint.
	        if (!isEmpty(wpBytes)) {
		        waypoint.parse(wpBytes);
	        }
	        else {
	        	waypoint = null;
	        }
	        
	        entries.add(waypoint);
		}
		
		setEntries(entries);
		
		return this;
	}
}
