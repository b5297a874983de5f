/*
 * Holds one item for a write request: an index, a class id and the encoded bytes. The bytes come
 * either from a Packet, which is converted once in the constructor, or are given directly.
 * createList builds a list of items from parallel arrays.
 */
package com.epson.gps.common.device;

import com.epson.gps.data.Packet;

import java.util.ArrayList;
import java.util.List;

public final class DcWriteData {

	public final int index;

	public final int classId;

	/** Binary data. */
	public final byte[] rawData;

	public DcWriteData(Packet<?> packet) {
		this(0, packet);
	}

	public DcWriteData(int index, Packet<?> message) {
		this.index = index;
		// The class id is taken from the packet's size field, not from the index argument.
		this.classId = message.size;
		Exception cause = null;
		byte[] converted = null;
		try {
			converted = message.toBytes();
		} catch (Exception exception) {
			cause = exception;
		}
		// A null result and an exception thrown by toBytes both end here. The message carries the
		// index and the class id in hex; for example, index 3 and size 26 give "index=3,
		// dataClassId=0x1a".
		if (converted == null) {
			throw new IllegalArgumentException("index=" + index
				+ ", dataClassId=0x" + Integer.toHexString(this.classId), cause);
		}
		this.rawData = converted;
	}

	public DcWriteData(int index, int classId, byte[] rawData) {
		this.index = index;
		this.classId = classId;
		this.rawData = rawData;
	}

	public final static List<DcWriteData> createList(
		int[] indices, int[] classIds, byte[][] rawDataList) {
		List<DcWriteData> list = new ArrayList<DcWriteData>();
		// The loop runs over classIds.length, so indices and rawDataList need at least that many
		// entries, or an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < classIds.length; i++) {
			list.add(new DcWriteData(indices[i], classIds[i], rawDataList[i]));
		}
		return list;
	}

	@Override
	public final String toString() {
		return "DCWriteData [index=" + index + ", classId=" + classId + ", rawSize="
			+ (rawData == null ? null : rawData.length) + "]";
	}
}
