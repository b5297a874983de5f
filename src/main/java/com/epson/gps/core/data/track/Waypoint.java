/*
 * Holds the decoded fields of one waypoint record and the type-code dispatch that picks its
 * concrete subclass. create maps type code 28945 to a WaypointEntry and returns null for other
 * codes, and typeCodeOf maps a Model to that code. The base setters store values without checks,
 * truncating coordinates to int, and the getters return the raw integers. WaypointEntry overrides
 * them to validate and scale. Every is*Set query answers false here.
 */
package com.epson.gps.core.data.track;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

/**
 * Base class of waypoint records.
 *
 */
public abstract class Waypoint extends Packet<Waypoint> {
	
	public String name = null;

	/**
	 * year, second, latitude and longitude are package-private, so outside code reaches them only
	 * through the setters and coordinate getters.
	 */
	int year = 0;
	public int month = 0;
	public int day = 0;
    public int hour = 0;
    public int minute = 0;
    int second = 0;

    /**
     * Units start INVALID, and WaypointEntry.toBytes returns null until a real unit is set.
     */
    public int speedUnit = SpeedUnit.INVALID;
    public int distanceUnit = DistanceUnit.INVALID;
    public int altitudeUnit = AltitudeMode.INVALID;

    public static final Waypoint create (int typeCode) {
        
        Waypoint waypoint = null;
        switch (typeCode) {
        case 28945:
        	
    		waypoint = new WaypointEntry();
        	break;
        }
	    
    	return waypoint;
    }

    /**
     * Only MODEL_A430 has a code; every other model yields 0, which create turns into null.
     */
    public static final int typeCodeOf (Model model) {
        int typeCode = 0;
        switch (model) {
            case MODEL_A430:
                typeCode = 28945;
                break;
            
            default:
                break;
        }
        
        return typeCode;
    }
    
    public int count = 0;
    int latitude = 0;
    int longitude = 0;
    
	/**
	 * Passes the waypoint type code to Packet, the same value create switches on.
	 */
	public Waypoint() {
		super(28945);
	}
    
    public boolean setMonth(int month) {
    	this.month = month;
    	return true;
    }

    public boolean setDay(int day) {
    	this.day = day;
    	return true;
    }

    public boolean setHour(int hour) {
    	this.hour = hour;
    	return true;
    }

    public boolean setMinute(int minute) {
    	this.minute = minute;
    	return true;
    }

    public boolean setSecond(int second) {
    	this.second = second;
    	return true;
    }

    public double getLatitude() {
    	return latitude;
    }

    public double getLongitude() {
    	return longitude;
    }
    
    public boolean setName(String name) {
    	
        this.name = name;
        return true;
    }

    public boolean setYear(int year) {
    	
    	this.year = year;
    	return true;
    }

    /**
     * The cast truncates toward zero, so 12.9 stores 12; no range is checked here.
     */
    public boolean setLatitude(double latitude) {
        
    	this.latitude = (int) latitude;
        return true;
    }

    public boolean setLongitude(double longitude) {
        
    	this.longitude = (int) longitude;
        return true;
    }
    
	public boolean isTimeSet() {
		return false;
	}

	public boolean isDateSet() {
		return false;
	}

	public boolean isLatitudeSet() {
		return false;
	}

	public boolean isLongitudeSet() {
		return false;
	}
}
