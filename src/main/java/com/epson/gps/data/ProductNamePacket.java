/*
 * Decodes the first 5 bytes of a product-name payload as UTF-8 into productName and keeps the raw
 * array for toBytes. decode returns null only if UTF-8 is unsupported.
 */
package com.epson.gps.data;

import java.io.UnsupportedEncodingException;

public final class ProductNamePacket extends Packet {
	public String productName;
	
	public ProductNamePacket(){
		super(0x1200);
	}
	
	
	@Override
	public final Object parse(byte[] data) {
		return decode(data);
	}
	
    
    public final ProductNamePacket decode (byte[] data){
    	super.data = data;
    	try {
    		productName = new String(data, 0, 5, "UTF-8");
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
