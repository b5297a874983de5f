/*
 * Decides from the connected device name and the stored firmware version whether the newer light
 * measurement data applies.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.PreferencesUtils;

public class LightMeasureDataCheckHelper {

	/** 新しい照度計測結果が保存されるFWバージョン。比較のため、2桁固定とする。 */
	private static final String USE_LIGHT_DATA_FW_VERSION = "01.30";

	/**
	 * 新しい照度計測結果の保存されるバージョンかチェック。
	 * 条件は、接続デバイスがPS-600、またはFWバージョンが01.30以上。
	 *
	 * @return 新しい照度計測結果が保存されるバージョンの場合true、そうでない場合false
	 */
	public static boolean useLightMeasurementData() {
		// PS-600は新しいバージョンのデータが保存されているので、必ずtrue。
		if ( "PS-600".equals(Global.getBle().getConnectingDeviceName()) ) { return true; }

		// 未定義の場合false。定義されている場合、定義してあるFWバージョンと比較。
		String fw_version = PreferencesUtils.getString("device_firmware_version");
		if ( fw_version == null ) {return false;}
		// Uses plain string comparison, which works for the fixed two-digit form: "01.29" sorts
		// before "01.30", while "01.30" and "02.00" pass.
		if ( USE_LIGHT_DATA_FW_VERSION.compareTo(fw_version) <= 0 ) {
			return true;
		}

		return false;
	}

}
