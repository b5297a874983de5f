/*
 * Base for block messages: sets the packet code 0x7200 and holds the payload bytes that subclasses
 * fill.
 */
package com.epson.gps.block;

import com.epson.gps.data.Packet;

public abstract class BlockMessageBase extends Packet<BlockMessageBase> {

	byte[] payload;

	public BlockMessageBase() {
		super(0x7200);
	}
}
