/*
 * Wraps a raw block whose payload is the whole packet: parse copies the input into data and
 * payload, and toBytes returns a fresh copy of payload.
 */
package com.epson.gps.block;

import java.util.Arrays;

public final class BlockMessage extends BlockMessageBase {

	@Override
	public final byte[] toBytes() {
		final byte[] packet = this.data;

		Arrays.fill(packet, (byte)0xff);

		final byte[] bytes = Arrays.copyOf(this.payload, this.payload.length);
		this.data = bytes;

		return this.data;
	}

	@Override
	public final BlockMessageBase parse(final byte[] data) {

		this.data = Arrays.copyOf(data, data.length);
		final byte[] packet = data;

		this.payload = Arrays.copyOfRange(packet, 0, 0 + packet.length);

		return this;
	}
}
