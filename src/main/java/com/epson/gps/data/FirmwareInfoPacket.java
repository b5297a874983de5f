/*
 * Decodes a firmware-info payload into five fixed-width UTF-8 strings read at fixed byte offsets
 * and keeps the raw array for toBytes; the data must hold at least 53 bytes.
 */
package com.epson.gps.data;

import java.io.UnsupportedEncodingException;

public final class FirmwareInfoPacket extends Packet {
	public String deviceName;
	public String firmwareVersion;
	public String locale;
	public String region;
	public String productNumber;

	public FirmwareInfoPacket(){
		super(0x1100);
	}
	
	
	@Override
	public final Object parse(byte[] data) {
		return decode(data);
	}
	
    
    public final FirmwareInfoPacket decode (byte[] data){
		super.data = data;
    	try{
    		deviceName = new String(data, 0, 20, "UTF-8");
    		firmwareVersion = new String(data, 20, 4, "UTF-8");
    		locale = new String(data, 24, 4, "UTF-8");
    		region = new String(data, 28, 2, "UTF-8");
    		// Bytes 30 to 47 are not decoded; the product number starts at byte 48.
    		productNumber = new String(data, 48, 5, "UTF-8");
    	} catch (UnsupportedEncodingException e){
			return null;
		}
		return this;
    }

    
	@Override
	public final byte[] toBytes() {
		return super.data;
	}
}
