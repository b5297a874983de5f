/*
 * Decodes a device-info payload: bytes 0–1 become a little-endian unsigned sequence number, and
 * bytes 2–17 become a UTF-8 serial number that is then parsed into a ProductCode.
 */
package com.epson.gps.data;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DeviceInfoPacket extends Packet {
	public ProductCode productInfo;
	
	public int sequence;
	public String serialNumber;
	
	public DeviceInfoPacket() {
        super(0x1300);
    }
	

	@Override
	public final Object parse(byte[] data) {
		return decode(data);
	}
	

    public final DeviceInfoPacket decode (byte[] data){
    	super.data = data;
    	try {
    	    
            ByteBuffer bb = ByteBuffer.wrap(data, 0, 2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Masking with 0xFFFF keeps the value unsigned, so the bytes FF FF give 65535 rather
            // than -1.
            sequence = bb.getShort() & 0xFFFF;
    	    serialNumber = new StringBuffer(new String(data, 2, 16, "UTF-8")).toString();
    	    
    	    productInfo = new ProductCode(serialNumber);
    	    
    	} catch (UnsupportedEncodingException e) {
    		return null;
    	}
    	return this;
    }

    
	@Override
	public final byte[] toBytes() {
		return super.data;
	}
}
