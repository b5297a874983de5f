/*
 * ChunkSender calls onComplete when the device answers a chunk with 0xAA.
 */
package com.epson.gps.transport.chunk;

public interface DataListener {
	public abstract void onComplete();

}
