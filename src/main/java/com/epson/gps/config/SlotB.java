/*
 * Encodes and decodes one 4-byte slot: byte 0 holds a type index from 0 to 3, and bytes 1 to 3
 * hold field indices for the first, second and third fields. Two pairs of switch tables convert
 * between kind or field constants and these indices. toBytes and the setters use the
 * constant-to-index direction, and parse uses index-to-constant. The setters run each value
 * through both directions, so any value without an index is stored as the unknown constant.
 */
package com.epson.gps.config;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

public final class SlotB extends QuadConfig {
	
	/*
	 * ===============================
	 * Constants
	 * ===============================
	 */
	
	/**
	 * Size of an encoded slot.
	 */
	private static final int DATA_SIZE_IN_BYTES = 4;
	
	/*
	 * ===============================
	 * Initialization
	 * ===============================
	 */

	public SlotB () {
		super();
		this.data = new byte[DATA_SIZE_IN_BYTES];
	}
	
	/*
	 * ===============================
	 * Public Methods
	 * ===============================
	 */
	
	@Override
	public final byte[] toBytes() {		
		
		this.data = new byte[DATA_SIZE_IN_BYTES];
		
		// 0xFF stays in bytes 2 and 3 when the second or third field has no index.
		Arrays.fill(this.data, (byte)0xFF);
		
		/*
		 * Encode the type
		 */
		int index = toModeIndex(this.type);
		
		if (index == -1) {
			// A type outside KIND_A to KIND_D makes the slot, and any packet encoding it, fail
			// with null.
			return null;
		}

		byte[] arrType = ByteCodec.toLittleEndianBytes(index, 1);

		System.arraycopy(arrType, 0, this.data, 0, 1);
		
		/*
		 * Encode the first to third fields; only the first one is required
		 */
		index = toFieldIndex(this.first);
		
		if (index == -1) {
			return null;
		}

		byte[] arrA = ByteCodec.toLittleEndianBytes(index, 1);
		
		System.arraycopy(arrA, 0, this.data, 1, 1);

		index = toFieldIndex(this.second);
		
		// Unencodable second and third fields are skipped rather than failing, leaving the filler
		// byte.
		if (index != -1) {
			byte[] arrB = ByteCodec.toLittleEndianBytes(index, 1);
			
			System.arraycopy(arrB, 0, this.data, 2, 1);
		}

		index = toFieldIndex(this.third);
		
		if (index != -1) {
			byte[] arrC = ByteCodec.toLittleEndianBytes(index, 1);
			
			System.arraycopy(arrC, 0, this.data, 3, 1);
		}
		
		return this.data;
	}

	@Override
	public final boolean setType(int type) {
		
		// Round trip through toModeIndex, then mapModeCode: KIND_B gives index 1 and comes back as
		// KIND_B, while an unlisted value gives -1 and so KIND_UNKNOWN. The result is stored even
		// when false is returned.
		int code = mapModeCode(toModeIndex(type));
		boolean isOk = (code != ItemKind.KIND_UNKNOWN);

		super.setType(code);
		
		return isOk;
	}
	
	@Override
	public final boolean setFirst(int value) {
	
		// Same round trip for fields, e.g. FIELD_L goes to 19 and back to FIELD_L; the unknown
		// constant is still stored on failure.
		int code = mapFieldCode(toFieldIndex(value));
		boolean isOk = (code != FieldKind.FIELD_UNKNOWN);
		
		super.setFirst(code);
		
		return isOk;
	}
	
	@Override
	public final boolean setSecond(int value) {

		int code = mapFieldCode(toFieldIndex(value));
		boolean isOk = (code != FieldKind.FIELD_UNKNOWN);
		
		super.setSecond(code);
		
		return isOk;
	}
	
	@Override
	public final boolean setThird(int value) {
		
		int code = mapFieldCode(toFieldIndex(value));
		boolean isOk = (code != FieldKind.FIELD_UNKNOWN);
		
		super.setThird(code);
		
		return isOk;
	}	
	
	/*
	 * ===============================
	 * Private Methods
	 * ===============================
	 */
	
	/**
	 * Maps an encoded type index to its kind constant.
	 */
	private static int mapModeCode (int mode) {
		
		switch (mode) {
		
		case 0:
			return ItemKind.KIND_A;
			
		case 1:
			return ItemKind.KIND_B;
			
		case 2:
			return ItemKind.KIND_C;
			
		case 3:
			return ItemKind.KIND_D;
			
		default:
			return ItemKind.KIND_UNKNOWN;		
		}
	}
	
	/**
	 * Maps a kind constant to its encoded index, or -1 if it cannot be encoded.
	 */
	private static int toModeIndex (int mode) {
		
		switch (mode) {
		
		case ItemKind.KIND_A:
			return 0;
			
		case ItemKind.KIND_B:
			return 1;
			
		case ItemKind.KIND_C:
			return 2;
			
		case ItemKind.KIND_D:
			return 3;
			
		default:
			return -1;		
		}
	}

	/**
	 * Maps an encoded field index to its field constant.
	 */
	private static int mapFieldCode (int field) {
		
		// Indices are sparse: only 0 to 3, 19, 22, 25, 26, 32 and 33 are known, so a byte such as
		// 4 or 0xFF gives FIELD_UNKNOWN.
		switch (field) {
		
		case 0:
			return FieldKind.FIELD_K;
			
		case 1:
			return FieldKind.FIELD_A;
			
		case 2:
			return FieldKind.FIELD_I;
			
		case 3:
			return FieldKind.FIELD_D;
			
		case 19:
			return FieldKind.FIELD_L;
			
		case 22:
			return FieldKind.FIELD_Z;
			
		case 25:
			return FieldKind.FIELD_J;
			
		case 26:
			return FieldKind.FIELD_E;
			
		case 32:
			return FieldKind.FIELD_C;
			
		case 33:
			return FieldKind.FIELD_V;
						
		default:
			return FieldKind.FIELD_UNKNOWN;
		}
	}
	
	/**
	 * Maps a field constant to its encoded index, or -1 if it cannot be encoded.
	 */
	private static int toFieldIndex (int field) {
		
		switch (field) {
		
		case FieldKind.FIELD_K:
			return 0;
			
		case FieldKind.FIELD_A:
			return 1;
			
		case FieldKind.FIELD_I:
			return 2;
			
		case FieldKind.FIELD_D:
			return 3;
			
		case FieldKind.FIELD_L:
			return 19;
			
		case FieldKind.FIELD_Z:
			return 22;
			
		case FieldKind.FIELD_J:
			return 25;
			
		case FieldKind.FIELD_E:
			return 26;
			
		case FieldKind.FIELD_C:
			return 32;
			
		case FieldKind.FIELD_V:
			return 33;
						
		default:
			return -1;
		}
	}
	
	/*
	 * ===============================
	 * Parsing
	 * ===============================
	 */

	@Override
	public final QuadConfig parse(byte[] data) {
		
		long num = 0;
		int value = 0;
		
		// data needs at least 4 bytes; each byte is read as unsigned, 0 to 255, and mapped to a
		// constant.
		num = ByteCodec.readUnsignedLittleEndian(data, 0, 1);
		value = (int)num;
		// The setters' return values are ignored, so unrecognized bytes leave unknown constants
		// instead of failing the parse.
		setType(mapModeCode(value));
		
		num = ByteCodec.readUnsignedLittleEndian(data, 1, 1);
		value = (int)num;
		setFirst(mapFieldCode(value));
		
		num = ByteCodec.readUnsignedLittleEndian(data, 2, 1);
		value = (int)num;
		setSecond(mapFieldCode(value));
		
		num = ByteCodec.readUnsignedLittleEndian(data, 3, 1);
		value = (int)num;
		setThird(mapFieldCode(value));
		
		return this;
	}
}
