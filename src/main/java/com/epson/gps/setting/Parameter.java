/*
 * Base for parameter packets holding a unit, a channel and a raw threshold. create turns a size
 * code into a concrete subclass, and copy uses it to build a same-size instance before copying the
 * packet data and the three fields.
 */
package com.epson.gps.setting;

import com.epson.gps.data.Packet;

public abstract class Parameter extends Packet<Parameter> {

	public int unit;
	public int channel;

	private int threshold;

	@Override
	public Object clone() {
		return copy();
	}

	// サイズごとにインスタンスを生成するインタフェース
	public static final Parameter create(int size) {
		// Sizes other than 28960 and 28961 leave p null, and null is returned.
		Parameter p = null;

		switch (size) {
			case 28960:
				p = new ParameterV1();
				break;
			case 28961:
				p = new ParameterV2();
				break;
		}

		return p;
	}

	public Parameter(final int size) {
		super(size);
		unit = LapUnitType.UNKNOWN;
		channel = 0;
		threshold = 0;
	}

	/**
	 * The argument is ignored here; subclasses read it as a key.
	 */
	public int getThreshold(int value) {
		return threshold;
	}

	public boolean setChannel(int value) {
		channel = value;
		return true;
	}

	public boolean setThreshold(final int modelName, int value) {
		threshold = value;
		return true;
	}

	final public Parameter copy() {
		// Each subclass passes its own size code to this constructor, so create rebuilds the same
		// subclass.
		Parameter param = create(this.size);

		super.copyDataTo(param);

		param.unit = this.unit;
		param.channel = this.channel;
		param.threshold = this.threshold;

		return param;
	}

	// サブクラスで実装

	public boolean isWritable() {
		return false;
	}

	public boolean isReadable() {
		return false;
	}
}
