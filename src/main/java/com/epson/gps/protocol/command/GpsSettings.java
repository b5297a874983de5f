/*
 * Base for versioned settings packets that share one set of public fields and convert between two
 * packet layouts chosen by a version code. modelVersionCode turns a device model and version
 * string into that code, create builds an empty packet for it, and convert builds one and copies
 * fields into it. Each has* method says whether a layout carries a field; all return false here,
 * so copyFrom moves only the fields the source's subclass claims through overrides. Setters here
 * store any value and return true.
 */
package com.epson.gps.protocol.command;

import android.text.TextUtils;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;
import com.epson.gps.data.SettingKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class GpsSettings extends Packet<GpsSettings> {

	public GpsSettings(final int aCode) {
		super(aCode);
	}

	public boolean setInterval(int aValue) {
		this.interval = aValue;

		return true;
	}

	public boolean setGroupSize(int aValue) {
		this.groupSize = aValue;

		return true;
	}

	public boolean setHeaderLength(int aValue) {
		this.headerLength = aValue;

		return true;
	}

	public boolean setTrailerLength(int aValue) {
		this.trailerLength = aValue;

		return true;
	}

	/**
	 * The key is ignored in this base; a single value is held whatever key is passed.
	 */
	public int getValue(int aKey) {
		return this.value;
	}

	public boolean setValue(int aKey, int aValue) {
		this.value = aValue;

		return true;
	}

	public boolean setCount(int aValue) {
		this.count = aValue;

		return true;
	}

	public boolean setLimit(int aValue) {
		this.limit = aValue;

		return true;
	}

	/**
	 * Each has* default of false makes copyFrom skip that field unless the source's class
	 * overrides it.
	 */
	public boolean hasFormat() {
		return false;
	}

	public boolean hasInterval() {
		return false;
	}

	public boolean hasPrecision() {
		return false;
	}

	public boolean hasGroupSize() {
		return false;
	}

	public boolean hasHeaderLength() {
		return false;
	}

	public boolean hasTrailerLength() {
		return false;
	}

	public boolean hasValue() {
		return false;
	}

	public boolean hasCount() {
		return false;
	}

	public boolean hasKind() {
		return false;
	}

	public boolean hasLimit() {
		return false;
	}

	public boolean hasBlocks() {
		return false;
	}

	public boolean hasEntries() {
		return false;
	}

	/**
	 * Only MODEL_A660 gets a nonzero code, by numeric comparison with 1.05: "1.10" parses to 1.10
	 * and gives 10532, while "1.04.2" parses to 1.042 and gives 10530. Every other model gives 0,
	 * which create and convert map to null.
	 */
	public static int modelVersionCode(final Model aModel, final String aVersion) {
		
		int version = 0;

		switch(aModel) {
		case MODEL_A660:
		{
			final BigDecimal v = parseVersion(aVersion);
			final BigDecimal ver = parseVersion("1.05");

			final int code = v.compareTo(ver); 

			version = (code >= 0 ? 10532 : 10530);
		}
		break;
		default:
			version = 0; 
			break;
		}

		return version;
	}

	/**
	 * Returns null for any code other than 10530 or 10532, so callers must check the result.
	 */
	public static GpsSettings create(final int aVersionCode) {

		GpsSettings command = null;

		switch(aVersionCode) {
		case 10530:
			command = new ConfigRecord();
			break;
		case 10532:
			command = new FullSettings();
			break;
		default:
			break;
		}

		return command;
	}

	/**
	 * The new packet starts with defaults and takes only the fields this packet's has* methods
	 * report; an unknown code returns null and copies nothing.
	 */
	public final GpsSettings convert(final int aVersionCode) {

		GpsSettings converter = null;

		switch(aVersionCode) {
		case 10530:
		{
			converter = new ConfigRecord();
			converter.copyFrom(this);
		}
		break;
		case 10532:
		{
			converter = new FullSettings();
			converter.copyFrom(this);
		}
		break;
		default:
			break;
		}

		return converter;
	}

	public int format = Mode.DEFAULT;

	public int interval = 0;

	public int mode = DuplexMode.DEFAULT;
	public int precision = Rate.DEFAULT;
	public int groupSize = 0;
	public int headerLength = 0;
	public int trailerLength = 0;
	/**
	 * Private, unlike its neighbours, so it is reached only through getValue and setValue.
	 */
	private int value = 0;
	public int count = 0;
	public int kind = Level.DEFAULT;
	public int limit = 0;
	public List<Command2> blocks = new ArrayList<>();
	public List<SettingsRecord> entries = new ArrayList<>();
	public int encoding = ColorOption.DEFAULT;
	public int checksum = Kind.DEFAULT;
	/* flags */
	public int flags = 0;

	public int timeout = PaperKind.DEFAULT;
	public int priority = AlarmMode.DEFAULT;
	public int rate = NotificationMode.DEFAULT;

	/**
	 * Assigns through setters where they exist, so a target subclass that overrides a setter can
	 * adjust or reject the incoming value.
	 */
	private GpsSettings copyFrom(final GpsSettings aSettings) {

		if (aSettings.hasFormat()) {
			this.format = aSettings.format;
		}
		if (aSettings.hasInterval()) {
			this.setInterval(aSettings.interval);
		}
		// The mode field is copied under the interval check, not a check of its own.
		if (aSettings.hasInterval()) {
			this.mode = aSettings.mode;
		}
		if (aSettings.hasPrecision()) {
			this.precision = aSettings.precision;
		}
		if (aSettings.hasGroupSize()) {
			this.setGroupSize(aSettings.groupSize);
		}
		if (aSettings.hasHeaderLength()) {
			this.setHeaderLength(aSettings.headerLength);
		}
		if (aSettings.hasTrailerLength()) {
			this.setTrailerLength(aSettings.trailerLength);
		}
		if (aSettings.hasValue()) {
			// Only the SettingKey.MAIN entry is carried across.
			this.setValue(SettingKey.MAIN, aSettings.getValue(SettingKey.MAIN));
		}
		if (aSettings.hasCount()) {
			this.setCount(aSettings.count);
		}
		if (aSettings.hasKind()) {
			this.kind = aSettings.kind;
		}
		if (aSettings.hasLimit()) {
			this.setLimit(aSettings.limit);
		}
		if (aSettings.hasBlocks()) {
			// Builds a new list of converted blocks sized for this packet rather than sharing the
			// source's list.
			final List<Command2> list = new ArrayList<>();
			for (Command2 block : aSettings.blocks) {
				list.add(block.convertTo(this.size));
			}
			this.blocks = list;
		}
		if (aSettings.hasEntries()) {
			final List<SettingsRecord> list = new ArrayList<>();
			for (SettingsRecord entry : aSettings.entries) {
				list.add(entry.convertTo(this.size));
			}
			this.entries = list;
		}
		if (aSettings.hasEncoding()) {
			this.encoding = aSettings.encoding;
		}
		if (aSettings.hasChecksum()) {
			this.checksum = aSettings.checksum;
		}
		if (aSettings.hasFlags()) {
			this.setFlags(aSettings.flags);
		}
		if (aSettings.hasTimeout()) {
			this.timeout = aSettings.timeout;
		}
		if (aSettings.hasPriority()) {
			this.priority = aSettings.priority;
		}
		if (aSettings.hasRate()) {
			this.rate = aSettings.rate;
		}

		return this;
	}

	public boolean hasEncoding() {
		return false;
	}

	public boolean hasChecksum() {
		return false;
	}

	public boolean hasFlags() {
		return false;
	}

	public boolean setFlags(int aValue) {
		this.flags = aValue;

		return true;
	}

	public boolean hasTimeout() {
		return false;
	}

	public boolean hasPriority() {
		return false;
	}

	public boolean hasRate() {
		return false;
	}

	/**
	 * バージョン文字列をBigDecimalに変換します。
	 * バージョンが "05.01.03" の場合、5.0103 としてBigDecimalを返します。
	 */
	private static BigDecimal parseVersion(final String aVersion) {
		// Null or empty input becomes "0", giving BigDecimal zero.
		String version = aVersion;
		if (TextUtils.isEmpty(version)) {
			version = "0";
		} else {
			// バージョン文字列から数字とピリオド以外の文字を取り除く
			version = version.replaceAll("[^0-9\\.]", "");
		}
		
		// The -1 limit keeps trailing empty parts; every part after the first is joined without
		// separators, so "1.2.10" becomes "1.210". Input with no digits, such as "abc", leaves an
		// empty string and BigDecimal throws NumberFormatException.
		final String[] values = version.split("[\\.]", -1);
		final StringBuilder builder = new StringBuilder(values[0]);
		// The point is added only when the input had at least one period, so "3" stays an integer.
		if (1 < values.length) {
			builder.append(".");
		}
		for (int i = 1; i < values.length; i++) {
			builder.append(values[i]);
		}
		return new BigDecimal(builder.toString());
	}
}
