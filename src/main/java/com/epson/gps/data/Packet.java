/*
 * Base for packets that hold raw bytes in data, decode them through parse and return them through
 * toBytes; copyDataTo gives a copy its own array, or null when data is null.
 */
package com.epson.gps.data;

public abstract class Packet<T> {

	public final int size;
    public byte[] data;

    public Packet(int sizeInBits) {
    	this.size = sizeInBits;
    }
    
    protected final void copyDataTo(Packet<T> copy) {
        if(this.data == null) {
            copy.data = null;
        } else {
            int dataBytes = this.data.length;
            copy.data = new byte[dataBytes];
            System.arraycopy(this.data, 0, copy.data, 0, dataBytes);
        }
    }


    public abstract T parse(byte[] data);

    
    public abstract byte[] toBytes();
   
}
