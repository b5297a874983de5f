/*
 * Base for record packets carrying a name, a kind, a count, a scale, a rate and a list of
 * parameters. sizeForModel maps a model to a size code, and create maps that code to a concrete
 * record class. copy goes through create, copies the packet data and the scalar fields, and gives
 * the new record its own list filled with each parameter's copy. parse delegates to decode.
 */
package com.epson.gps.setting;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

import java.util.ArrayList;

public abstract class Record extends Packet<Object> {
	public String name;
	public int kind;

	public int count;
	public int scale;
	public int rate;

	public ArrayList<Parameter> entries;

	@Override
	public Object parse(byte[] bytes) {
		return decode(bytes);
	}

	@Override
	public Object clone() {
		return copy();
	}

	// サイズごとにインスタンスを生成するインタフェース
	public static final Record create(int size) {
		Record r = null;

		// Any other size returns null.
		switch (size) {
			case 28960:
				r = new RecordV1();
				break;
			case 28961:
				r = new RecordV2();
				break;
		}

		return r;
	}

	public static final int sizeForModel(Model model) {
		// Models not listed give 0, which create does not map to a class.
		int size = 0;

		switch (model) {
			case MODEL_A401:
				// The size code is read from a new instance, whose constructor fixes it.
				size = new RecordV2().size;
				break;
			case MODEL_A410:
			case MODEL_A420:
			case MODEL_A430:
			case MODEL_A440:
				size = new RecordV1().size;
				break;
		}

		return size;
	}

	public Record(final int size) {
		super(size);

		name = null;
		kind = RecordKind.UNKNOWN;
		count = 0;
		scale = ScaleType.UNKNOWN;
		rate = RateType.UNKNOWN;

		entries = new ArrayList<Parameter>();
	}

	abstract public Record decode(final byte[] bytes);

	public boolean setName(String value) {
		name = value;
		return true;
	}

	public boolean setEntries(ArrayList<Parameter> value) {
		entries = value;
		return true;
	}

	final public Record copy() {
		Record r = create(this.size);

		copyFields(r);

		return r;
	}

	private void copyFields(Record record) {
		super.copyDataTo(record);

		record.name = this.name;
		record.kind = this.kind;
		record.count = this.count;
		record.scale = this.scale;
		record.rate = this.rate;

		// A fresh list of copied parameters means editing the copy's entries does not change this
		// record's entries.
		record.entries = new ArrayList<Parameter>();
		for (Parameter p : entries) {
			record.entries.add(p.copy());
		}
	}

	// サブクラスで実装

	public boolean isWritable() {
		return false;
	}

	public boolean isReadable() {
		return false;
	}

	public boolean isExtended() {
		return false;
	}
}
