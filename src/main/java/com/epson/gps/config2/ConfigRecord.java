/*
 * Holds a 31-byte device setting record and converts it both ways. parse reads a sequence number,
 * two limits, a date, a mode byte, five 2-byte page entries and two trailing 2-byte values,
 * passing most fields through the range-checking setters. toBytes rebuilds the array from the same
 * fields. A setter that rejects a value stores -1. toBytes returns null when year, month or day is
 * -1, when the mode has no byte, or when a page cannot be encoded.
 */
package com.epson.gps.config2;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 31バイトのバイナリ形式を持つ設定レコードです。
 */
public final class ConfigRecord extends DeviceRecord {

	/**
	 * 新しい設定レコードを構築します。
	 */
	public ConfigRecord() {

		super(0x2702);
		this.data = new byte[31];
	}

	@Override
	public final boolean isComplete() {

		return true;
	}

	/**
	 * このオブジェクトの状態を, 対応するバイト配列形式に変換します。
	 *
	 * @return バイト配列, または変換失敗時null
	 */
	@Override
	public final byte[] toBytes() {

		// A fresh array is built on each call, so after an early null return this.data holds the
		// partly written buffer rather than the previous encoding.
		this.data = new byte[31];

		byte[] bytes;

		Arrays.fill(this.data, (byte) 0xff);

		// 0-3 : シーケンス番号
		bytes = ByteCodec.toLittleEndianBytes(this.sequence, 4);
		System.arraycopy(bytes, 0, this.data, 0, 4);

		// 4-7 : 下限値
		bytes = ByteCodec.toLittleEndianBytes(getLowLimit(SettingKey.VALUE), 4);
		System.arraycopy(bytes, 0, this.data, 4, 4);

		// 8-11 : 上限値
		bytes = ByteCodec.toLittleEndianBytes(getHighLimit(SettingKey.VALUE), 4);
		System.arraycopy(bytes, 0, this.data, 8, 4);

		// 12-13 (2B) : 年
		if (this.year != -1) {
			bytes = ByteCodec.toLittleEndianBytes(this.year, 2);
			System.arraycopy(bytes, 0, this.data, 12, 2);
		}
		// fail
		else {
			return null;
		}

		// 14 (1B) : 月
		if (this.month != -1) {
			bytes = ByteCodec.toLittleEndianBytes(this.month, 1);
			System.arraycopy(bytes, 0, this.data, 14, 1);
		}
		// fail
		else {
			return null;
		}

		// 15 (1B) : 日
		if (this.day != -1) {
			bytes = ByteCodec.toLittleEndianBytes(this.day, 1);
			System.arraycopy(bytes, 0, this.data, 15, 1);
		}
		// fail
		else {
			return null;
		}

		// 16 (1B) : モード (1: ON, 2: OFF)
		int encodedMode = -1;
		// ON encodes as byte 1 and OFF as byte 0; UNKNOWN maps to case 3 and makes the method
		// return null. Indexing by mode - 1 requires mode to be at least 1.
		switch (ConfigSwitchMap.fixQuality[this.mode - 1]) {
		case 1:
			encodedMode = 1;
			break;
		case 2:
			encodedMode = 0;
			break;
		default:
			return null;
		}

		bytes = ByteCodec.toLittleEndianBytes(encodedMode, 1);
		System.arraycopy(bytes, 0, this.data, 16, 1);

		// 17-26 (2*5B) : ページ構成
		final ArrayList<PageEntry> pages = getEntries();
		// getEntries must hold at least five entries, each encoding to at least two bytes; a
		// single null encoding fails the whole record.
		for (int index = 0; index < 5; index++) {
			final PageEntry page = pages.get(index);

			bytes = page.toBytes();
			if (bytes == null) {
				return null;
			}

			System.arraycopy(bytes, 0, this.data, 17 + index * 2, 2);
		}

		// 27-28 (2B)
		bytes = ByteCodec.toLittleEndianBytes(this.hour, 2);
		// Hour and minute are written without the -1 check used for year, month and day, so a
		// value rejected by setHour or setMinute is still written.
		System.arraycopy(bytes, 0, this.data, 27, 2);

		// 29-30 (2B)
		bytes = ByteCodec.toLittleEndianBytes(this.minute, 2);
		System.arraycopy(bytes, 0, this.data, 29, 2);

		return this.data;
	}

	/**
	 * 下限値を取得します。
	 *
	 * @param type 取得パラメータ種類
	 *
	 * @return 下限値, またエラー時0
	 */
	@Override
	public final int getLowLimit(int type) {

		// HIGH_PART undoes the shift by 12 used in setLowLimit and LOW_PART undoes the factor
		// 10404, both truncating. Example: HIGH_PART 100 is stored as 409600, which reads back as
		// 100 by HIGH_PART but as 39 by LOW_PART. Unknown types return 0.
		if (type == SettingKey.HIGH_PART) {
			return super.getLowLimit(SettingKey.VALUE) >> 12;
		}

		if (type == SettingKey.LOW_PART) {
			return super.getLowLimit(SettingKey.VALUE) / 10404;
		}

		if (type == SettingKey.VALUE) {
			return super.getLowLimit(SettingKey.VALUE);
		}

		return 0;
	}

	/**
	 * 上限値を取得します。
	 *
	 * @param type 取得パラメータ種類
	 *
	 * @return 上限値, またエラー時0
	 */
	@Override
	public final int getHighLimit(int type) {

		// Mirrors getLowLimit with a shift by 16 and a factor of 29727: LOW_PART 22 is stored as
		// 653994, which reads back as 22 by LOW_PART and as 9 by HIGH_PART.
		if (type == SettingKey.HIGH_PART) {
			return super.getHighLimit(SettingKey.VALUE) >> 16;
		}

		if (type == SettingKey.LOW_PART) {
			return super.getHighLimit(SettingKey.VALUE) / 29727;
		}

		if (type == SettingKey.VALUE) {
			return super.getHighLimit(SettingKey.VALUE);
		}

		return 0;
	}

	/**
	 * 下限値を設定します。
	 *
	 * @param parts 設定パラメータ種類
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setLowLimit(int parts, int value) {

		// The table turns the part constant into a case number. A part with no table entry yields
		// 0 and falls to default, so nothing is stored and false is returned. parts must lie
		// between 1 and the number of SettingKey values.
		boolean succeeded = false;

		// 1: HIGH_PART, 2: LOW_PART, 3: VALUE
		switch (ConfigSwitchMap.settingKey[parts - 1]) {
		case 1:
			// HIGH_PART accepts 100 to 280 and LOW_PART accepts 36 to 112; out-of-range input
			// returns false and leaves the stored limit unchanged.
			if (0x64 <= value && value <= 0x118) {
				super.setLowLimit(SettingKey.VALUE, (value << 12));
				succeeded = true;
			}
			break;
		case 2:
			if (0x24 <= value && value <= 0x70) {
				super.setLowLimit(SettingKey.VALUE, (value * 10404));
				succeeded = true;
			}
			break;
		case 3:
			super.setLowLimit(SettingKey.VALUE, value);
			succeeded = true;
			break;
		default:
			break;
		}

		return succeeded;
	}

	/**
	 * 上限値を設定します。
	 *
	 * @param parts 設定パラメータ種類
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setHighLimit(int parts, int value) {

		boolean succeeded = false;

		// 1: HIGH_PART, 2: LOW_PART, 3: VALUE
		switch (ConfigSwitchMap.settingKey[parts - 1]) {
		case 1:
			// HIGH_PART accepts 10 to 330, so the largest stored value, 330 << 16 = 21626880,
			// stays within int range.
			if (0xa <= value && value <= 0x14a) {
				super.setHighLimit(SettingKey.VALUE, (value << 16));
				succeeded = true;
			}
			break;
		case 2:
			if (0x16 <= value && value <= 0x2d8) {
				super.setHighLimit(SettingKey.VALUE, (value * 29727));
				succeeded = true;
			}
			break;
		case 3:
			super.setHighLimit(SettingKey.VALUE, value);
			succeeded = true;
			break;
		default:
			break;
		}

		return succeeded;
	}

	/**
	 * 年を設定します。
	 *
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setYear(int value) {

		if ((1910 <= value) && (value <= 2030)) {
			super.setYear(value);
			return true;
		}

		super.setYear(-1);
		return false;
	}

	/**
	 * 月を設定します。
	 *
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setMonth(int value) {

		if ((1 <= value) && (value <= 12)) {
			super.setMonth(value);
			return true;
		}

		super.setMonth(-1);
		return false;
	}

	/**
	 * 日を設定します。
	 *
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setDay(int value) {

		if ((1 <= value) && (value <= 31)) {
			super.setDay(value);
			return true;
		}

		super.setDay(-1);
		return false;
	}

	/**
	 * 時を設定します。
	 *
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setHour(int value) {

		// Accepts 0 or 29 to 240; anything else, including 1 to 28, stores -1.
		if ((0 == value) || ((29 <= value) && (value <= 240))) {
			super.setHour(value);
			return true;
		}

		super.setHour(-1);
		return false;
	}

	/**
	 * 分を設定します。
	 *
	 * @param value 設定値
	 *
	 * @return 設定完了時true, またエラー時false
	 */
	@Override
	public final boolean setMinute(int value) {

		if ((0 == value) || ((28 <= value) && (value <= 239))) {
			super.setMinute(value);
			return true;
		}

		super.setMinute(-1);
		return false;
	}

	/**
	 * バイナリデータからこのオブジェクトの状態を変更します。
	 *
	 * @return このオブジェクトの参照
	 */
	@Override
	public final DeviceRecord parse(byte[] bytes) {

		// The caller's array itself becomes this.data and must hold at least 31 bytes.
		this.data = bytes;

		this.sequence = ByteCodec.readUnsignedLittleEndian(bytes, 0, 4);
		// The limits go through the VALUE case, so they are stored unscaled and without range
		// checks.
		setLowLimit(SettingKey.VALUE, (int) ByteCodec.readUnsignedLittleEndian(bytes, 4, 4));
		setHighLimit(SettingKey.VALUE, (int) ByteCodec.readUnsignedLittleEndian(bytes, 8, 4));
		// Date and time pass through the setters, so an out-of-range value becomes -1 and a later
		// toBytes returns null for a bad date.
		setYear((int) ByteCodec.readUnsignedLittleEndian(bytes, 12, 2));
		setMonth((int) ByteCodec.readUnsignedLittleEndian(bytes, 14, 1));
		setDay((int) ByteCodec.readUnsignedLittleEndian(bytes, 15, 1));

		// Byte 16 maps 1 to ON and 0 to OFF, the inverse of toBytes; any other byte gives UNKNOWN,
		// which toBytes cannot encode.
		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 16, 1)) {
		case 1:
			this.mode = FixQuality.ON;
			break;
		case 0:
			this.mode = FixQuality.OFF;
			break;
		default:
			this.mode = FixQuality.UNKNOWN;
		}

		// set pages
		final ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
		for (int index = 0; index < 5; index++) {
			final PageEntry page = new ExtendedEntry();
			final byte[] pageData = new byte[2];
			System.arraycopy(bytes, 17 + (index * 2), pageData, 0, 2);
			page.parse(pageData);
			pages.add(page);
		}
		super.setEntries(pages);

		setHour((int) ByteCodec.readUnsignedLittleEndian(bytes, 27, 2));
		setMinute((int) ByteCodec.readUnsignedLittleEndian(bytes, 29, 2));

		return this;
	}
}
