/*
 * Encodes and decodes the 23-byte settings payload registered under CODE_A, using every byte:
 * mode, gain, rate and range in bytes 0 to 3, four 4-byte slots in bytes 4 to 19 and one 3-byte
 * block in bytes 20 to 22. toBytes maps each field to a small index and fails with null on the
 * first unencodable value or slot. parse maps indices back, substituting the base class defaults
 * for unknown bytes, and builds QuadConfigStd slots and a TripleConfigStd block. It answers true
 * to the three capability checks that the base class answers false.
 */
package com.epson.gps.config;

import com.epson.gps.codec.ByteCodec;

import java.util.ArrayList;
import java.util.Arrays;

public final class StandardPacket extends SettingsPacket {
	
	/*
	 * ===============================	
	 * Initialization
	 * ===============================
	 */

	public StandardPacket () {
		
		super(CODE_A);
		
		this.data = new byte[SIZE_IN_BYTES];
	}
	
	/*
	 * ===============================
	 * Public Methods
	 * ===============================
	 */
	
	@Override
	public final byte[] toBytes() {
		
		// A fresh array each call, so the array handed to parse is never written here.
		this.data = new byte[SIZE_IN_BYTES];
		
		Arrays.fill(this.data, (byte)0xFF);
		
		int code;
		
		/*
		 * Encode the first four bytes
		 * ---------------------------
		 */
		switch (this.mode) {
		
		case SettingsMode.MODE_A:
			code = 0;
			break;
			
		case SettingsMode.MODE_B:
			code = 1;
			break;
			
		case SettingsMode.MODE_C:
			code = 2;
			break;
			
		case SettingsMode.MODE_D:
			code = 3;
			break;
			
		default:
			// MODE_E, the default and the fallback for unknown bytes, has no encoding, so an unset
			// or unrecognized mode yields null.
			return null;			
		}

		byte[] arr = ByteCodec.toLittleEndianBytes(code, 1);
		System.arraycopy(arr, 0, this.data, 0, 1);

		switch (this.gain) {
		
		case SettingsGain.GAIN_A:
			code = 0;
			break;
			
		case SettingsGain.GAIN_B:
			code = 1;
			break;
			
		default:
			return null;			
		}

		arr = ByteCodec.toLittleEndianBytes(code, 1);
		System.arraycopy(arr, 0, this.data, 1, 1);
		
		switch (this.rate) {
		
		case SettingsRate.RATE_A:
			code = 0;
			break;
			
		case SettingsRate.RATE_B:
			code = 1;
			break;
			
		case SettingsRate.RATE_C:
			code = 2;
			break;
			
		// Likewise RATE_D and, below, RANGE_D are rejected, so all four fields must be set to
		// encodable values first.
		default:
			return null;			
		}
		
		arr = ByteCodec.toLittleEndianBytes(code, 1);
		System.arraycopy(arr, 0, this.data, 2, 1);	
		
		switch (this.range) {
		
		case SettingsRange.RANGE_A:
			code = 0;
			break;
			
		case SettingsRange.RANGE_B:
			code = 1;
			break;
			
		case SettingsRange.RANGE_C:
			code = 2;
			break;
			
		default:
			return null;			
		}

		arr = ByteCodec.toLittleEndianBytes(code, 1);
		System.arraycopy(arr, 0, this.data, 3, 1);
		
		/*
		 * Encode the slots
		 * ------------------------------
		 */
		ArrayList<QuadConfig> list = this.slots;
		
		for (int i = 0; i < NUM_SLOTS; i++) {
			
			// Requires four slots; setSlots enforces exactly four, and the base class's empty
			// default list makes get throw IndexOutOfBoundsException.
			QuadConfig slot = list.get(i);
			
			byte[] data = slot.toBytes();
		
			if (data == null) {
				return null;
			}
			
			// Offsets 4, 8, 12 and 16 for slots 0 to 3; slot 3 ends at byte 19, right before the
			// block at 20.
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
		
		// Keeps a reference to the caller's array; at least 23 bytes are needed since the block is
		// read from offsets 20 to 22.
		this.data = data;
		
		long num = 0;
		int code = 0;
		
		num = ByteCodec.readUnsignedLittleEndian(data, 0, 1);
		code = (int)num;
		
		switch (code) {
		
		case 0:
			this.mode = SettingsMode.MODE_A;
			break;
			
		case 1:
			this.mode = SettingsMode.MODE_B;
			break;
			
		case 2:
			this.mode = SettingsMode.MODE_C;
			break;
			
		case 3:
			this.mode = SettingsMode.MODE_D;
			break;
			
		default:
			// Unrecognized values fall back to the base defaults, so bad bytes do not stop the
			// parse, but toBytes on the result returns null.
			this.mode = SettingsMode.MODE_E;	
			break;
		}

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
			this.gain = SettingsGain.GAIN_C;	
			break;
		}

		num = ByteCodec.readUnsignedLittleEndian(data, 2, 1);
		code = (int)num;
		
		switch (code) {
		
		case 0:
			this.rate = SettingsRate.RATE_A;
			break;
			
		case 1:
			this.rate = SettingsRate.RATE_B;
			break;
			
		case 2:
			this.rate = SettingsRate.RATE_C;
			break;
			
		default:
			this.rate = SettingsRate.RATE_D;	
			break;
		}
		
		num = ByteCodec.readUnsignedLittleEndian(data, 3, 1);
		code = (int)num;
		
		switch (code) {
		
		case 0:
			this.range = SettingsRange.RANGE_A;
			break;

		case 1:
			this.range = SettingsRange.RANGE_B;
			break;
			
		case 2:
			this.range = SettingsRange.RANGE_C;
			break;
			
		default:
			this.range = SettingsRange.RANGE_D;	
			break;
		}
		
		/*
		 * Parse slots
		 * ------------------
		 */
		
		ArrayList<QuadConfig> slots = new ArrayList<QuadConfig>();
		
		for (int i = 0; i < NUM_SLOTS; i++) {
			
			// Slot i is copied from offset i*4+4 into its own 4-byte array before parsing.
			QuadConfig slot = new QuadConfigStd();
			
			byte[] array = new byte[4];
			
			System.arraycopy(data, (i * 4 + 4), array, 0, array.length);
			
			slot.parse(array);
			
			slots.add(slot);
		}
				
		// The base setter is used because the loop builds exactly NUM_SLOTS entries.
		super.setSlots(slots);
				
		/*
		 * Parse blocks
		 * -------------------------
		 */
		
		ArrayList<TripleConfig> blocks = new ArrayList<TripleConfig>();
		
		for (int i = 0; i < NUM_BLOCKS; i++) {
			
			TripleConfig block = new TripleConfigStd();
			
			byte[] array = new byte[3];
			
			// The single block always occupies bytes 20 to 22.
			System.arraycopy(data, 20, array, 0, array.length);
			
			block.parse(array);
			
			blocks.add(block);
		}
				
		super.setBlocks(blocks);
		
		return this;
	}
	
	@Override
	public final boolean isExtended() {
		return true;
	}

	@Override
	public final boolean isRanged () {
		return true;
	}
	
	@Override
	public final boolean isWide () {
		return true;
	}
	
	/*
	 * ===============================
	 * Private Constants
	 * ===============================
	 */
		
	private static final int SIZE_IN_BYTES 	= 23;
	
	private static final int NUM_SLOTS 		= 4;
	
	private static final int NUM_BLOCKS 	= 1;
	
}
