/*
 * Encodes and decodes the 23-byte settings payload registered under CODE_B: gain in byte 1, three
 * 4-byte SlotB slots in bytes 4 to 15 and one 3-byte block in bytes 20 to 22. Bytes 0, 2, 3 and 16
 * to 19 carry no data. The mode, rate and range fields inherited from SettingsPacket are neither
 * written nor read.
 */
package com.epson.gps.config;

import com.epson.gps.codec.ByteCodec;

import java.util.ArrayList;
import java.util.Arrays;

public final class ReducedPacket extends SettingsPacket {

	/*
	 * ===============================
	 * Initialization
	 * ===============================
	 */
	
	public ReducedPacket () {
		
		super(CODE_B);
		
		this.data = new byte[SIZE_IN_BYTES];
	}

	/*
	 * ===============================
	 * Public Methods
	 * ===============================
	 */
	
	@Override
	public final byte[] toBytes() {
		
		this.data = new byte[SIZE_IN_BYTES];
		
		// Bytes that no field writes (0, 2, 3 and 16 to 19) keep this 0xFF filler.
		Arrays.fill(this.data, (byte)0xFF);
				
		int code;
		
		/*
		 * Encode the gain
		 * ---------------------------
		 */
		switch (this.gain) {
		
		case SettingsGain.GAIN_A:
			code = 0;
			break;
			
		case SettingsGain.GAIN_B:
			code = 1;
			break;
			
		default:
			// Any gain other than GAIN_A or GAIN_B, including the inherited default GAIN_C, has no
			// encoding, so the whole packet fails with null.
			return null;			
		}

		byte[] arr = ByteCodec.toLittleEndianBytes(code, 1);
		System.arraycopy(arr, 0, this.data, 1, 1);
		
		/*
		 * Encode the slots
		 * ------------------------------
		 */
		ArrayList<QuadConfig> slots = this.slots;
		
		for (int i = 0; i < NUM_SLOTS; i++) {
			
			// Needs at least three slots; setSlots enforces exactly three, while a new packet's
			// empty list makes get throw IndexOutOfBoundsException.
			QuadConfig slot = slots.get(i);
			
			byte[] data = slot.toBytes();
		
			if (data == null) {
				return null;
			}
			
			// Slot i lands at offset i*4+4, e.g. slot 2 at bytes 12 to 15.
			System.arraycopy(data, 0, this.data, (i * 4 + 4), 4);
		}

		/*
		 * Encode the blocks
		 * ------------------------------
		 */
		ArrayList<TripleConfig> blocks = this.blocks;
		
		for (int i = 0; i < NUM_BLOCKS; i++) {
			
			TripleConfig block = blocks.get(i);
			
			byte[] data = block.toBytes();
			
			if (data == null) {
				return null;
			}
			
			System.arraycopy(data, 0, this.data, 20, 3);
		}
				
		return this.data;
	}
	
	@Override
	public final boolean setSlots (ArrayList<QuadConfig> slots) {
		
		if ((slots == null) || (slots.size() != NUM_SLOTS)) {
			return false;
		}
		
		super.setSlots(slots);
	
		return true;
	}
	
	@Override
	public final boolean setBlocks (ArrayList<TripleConfig> blocks) {
		
		if ((blocks == null) || (blocks.size() != NUM_BLOCKS)) {
			return false;
		}
		
		super.setBlocks(blocks);
		
		return true;
	}
	
	/*
	 * ===============================
	 * Parsing
	 * ===============================
	 */
	
	@Override
	public final SettingsPacket parse(byte[] data) {

		// Keeps the caller's array as this.data; data must hold at least 23 bytes because the
		// block is copied from offsets 20 to 22.
		this.data = data;
		
		long num = 0;
		int code = 0;
		
		num = ByteCodec.readUnsignedLittleEndian(data, 1, 1);
		code = (int)num;
		
		switch (code) {
		
		case 0:
			this.gain = SettingsGain.GAIN_A;
			break;
			
		case 1:
			this.gain = SettingsGain.GAIN_B;
			break;

		default:
			// Unknown gain bytes, such as the 0xFF filler, fall back to GAIN_C, which toBytes then
			// refuses.
			this.gain = SettingsGain.GAIN_C;	
			break;
		}
		
		/*
		 * Parse slots
		 * ---------------
		 */
		ArrayList<QuadConfig> slots = new ArrayList<QuadConfig>();
		
		for (int i = 0; i < NUM_SLOTS; i++) {
			
			QuadConfig slot = new SlotB();
			
			byte[] array = new byte[4];
			
			System.arraycopy(data, (i * 4 + 4), array, 0, array.length);
			
			slot.parse(array);
			
			slots.add(slot);
		}
		
		// Calls the base setter directly, since the loop builds exactly NUM_SLOTS entries.
		super.setSlots(slots);
		
		/*
		 * Parse blocks
		 * ------------
		 */
		ArrayList<TripleConfig> blocks = new ArrayList<TripleConfig>();
		
		for (int i = 0; i < NUM_BLOCKS; i++) {
			
			TripleConfig block = new TripleConfigExt();
			
			byte[] array = new byte[3];
			
			System.arraycopy(data, 20, array, 0, array.length);
			
			block.parse(array);
			
			blocks.add(block);
		}
		
		super.setBlocks(blocks);
		
		return this;
	}
	
	/*
	 * ===============================
	 * Private Constants
	 * ===============================
	 */
		
	private static final int SIZE_IN_BYTES 	= 23;
	
	private static final int NUM_SLOTS 		= 3;
	
	private static final int NUM_BLOCKS 	= 1;
	
}
