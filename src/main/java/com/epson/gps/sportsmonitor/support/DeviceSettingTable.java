/*
 * Reads device_setting_compatible.csv from the app assets and picks the column that fits the given
 * product model and version string (deviceName). It keeps that column's state for each setting in
 * a SparseList keyed by string resource id. The constructor does all reading: findColumnIndex
 * consumes the two header rows, then loadSettings reads the remaining rows from the same reader.
 * isSupported and getSetting answer from that list and fall back to UNKNOUWN. The static model
 * checks ignore the table and decide from the device records stored in DeviceModels.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.Model;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * device_setting_compatible.csv を読み込み、設定ごとの対応状態を保持するテーブル。
 * <pre>
 * 1行目は各列のモデル、2行目は各列の版数。
 * 3行目以降は、先頭が設定の文字列リソース名で、続いて各列の状態コード。
 * </pre>
 */
public final class DeviceSettingTable {
	private final ProductCode model;
	private final String deviceName;
	private final SparseList<SettingState> settings;
	
	/**
	 * When compareVersions throws NumberFormatException, the version counts as below reference, so
	 * that column is not chosen.
	 */
	public static final boolean isVersionAtLeast(String version, String reference) {
		try {
			return StringUtils2.compareVersions(version, reference) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public DeviceSettingTable(ProductCode model, String deviceName) {
		this.settings = new SparseList<SettingState>();

		this.model = model;
		this.deviceName = deviceName;

		// Resources come from ApplicationMain.getInstance2(), so the application instance must
		// exist before a table is built.
		AssetManager am = ApplicationMain.getInstance2().getResources().getAssets();
		BufferedReader r = null;
		
		try {
			r = new BufferedReader(new InputStreamReader(am.open("device_setting_compatible.csv")));
			
			// Must come first: it reads both header lines, leaving the reader at the first setting
			// row.
			int n = findColumnIndex(r, model, deviceName);
			// If an IOException stops reading partway, rows already loaded stay and every other id
			// falls back to UNKNOUWN.
			loadSettings(r, n, this.settings);
		} catch (IOException e) {
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public final boolean isSupported(int settingNameRes) {
		// Only SUPPORT counts, so an id with no row yields false through UNKNOUWN.
		SettingState state = this.settings.get(settingNameRes, SettingState.UNKNOUWN);
		return state.isSupported();
	}
	
	public final SettingState getSetting(int settingNameRes) {
		return this.settings.get(settingNameRes, SettingState.UNKNOUWN);
	}
	
	// 現在選択中のデバイス (model と deviceName の2つから決まる)に合致する列を取得。
	private static int findColumnIndex(BufferedReader r, ProductCode model, String deviceName) throws IOException {
		ArrayList<String> modelStrings = new ArrayList<String>();
		ArrayList<String> deviceNames = new ArrayList<String>();
		
		String line = r.readLine();
		StringTokenizer st = new StringTokenizer(line, ",");
		// The first cell of each header row is discarded, so index i in these lists is the i-th
		// cell after it, the same index loadSettings counts.
		String s = st.nextToken();

		try {
			while (true) {
				s = st.nextToken();
				modelStrings.add(s);
			}
		} catch (NoSuchElementException e1) {
		}
		
		line = r.readLine();
		st = new StringTokenizer(line, ",");
		s = st.nextToken();
		
		try {
			while (true) {
				s = st.nextToken();
				deviceNames.add(s);
			}
		} catch (NoSuchElementException e2) {
			// The choice is made inside this catch because NoSuchElementException from nextToken
			// is the only way the second header loop ends.
			int result = 0;
			for (int i = 0; i < modelStrings.size(); ++i) {
				Model modelConstant = DeviceModel.modelFromLabel(modelStrings.get(i));
				String deviceName_ = deviceNames.get(i);
				if ((model.model == modelConstant) && isVersionAtLeast(deviceName, deviceName_))
				{
					// Each match overwrites result, so the rightmost matching column wins; with no
					// match column 0 is used. Example: labels SF710,SF710 with versions
					// 01.00,01.30 and an A430 device give 1 if its version compares at or above
					// both, 0 if only at or above 01.00.
					result = i;
				}
			}
			
			return result;
		}

	}

	// テーブルをメモリに読み込む
	private static final void loadSettings(BufferedReader r, int column, SparseList<SettingState> settings) throws IOException {
		Resources res = ApplicationMain.getInstance2().getResources();
		String pkg = ApplicationMain.getInstance2().getPackageName();

		while (true) {
			String line = r.readLine();
			if (line == null) {
				return;
			}

			StringTokenizer st = new StringTokenizer(line, ",");

			String key = st.nextToken();
			// getIdentifier returns 0 when the first cell names no string resource in this
			// package, and such rows are skipped.
			int id = res.getIdentifier(key, "string", pkg);
			if (id == 0) {
				continue;
			}

			SettingState state = SettingState.UNKNOUWN;

			// Cells before the chosen column are read and ignored; the break after the switch
			// stops reading the row there.
			for (int i = 0; i <= column; ++i) {
				String token = st.nextToken();

				if (i != column) {
					continue;
				}

				// Codes -3 to 5 map to states and any other integer to UNKNOUWN; a non-numeric
				// cell throws NumberFormatException, which propagates out of the constructor.
				switch (Integer.valueOf(token)) {
				case -3:
					state = SettingState.NOT_SUPPORT_UNREACHABLE;
					break;
				case -2:
					state = SettingState.NOT_SUPPORT_INVALID;
					break;
				case -1:
					state = SettingState.NOT_SUPPORT_INVISIBLE;
					break;
				case 0:
					state = SettingState.SUPPORT;
					break;
				case 1:
					state = SettingState.NOT_SUPPORT_MSG1;
					break;
				case 2:
					state = SettingState.NOT_SUPPORT_MSG2;
					break;
				case 3:
					state = SettingState.NOT_SUPPORT_MSG3;
					break;
				case 4:
					state = SettingState.NOT_SUPPORT_MSG4;
					break;
				case 5:
					state = SettingState.NOT_SUPPORT_MSG5;
					break;
				default:
					state = SettingState.UNKNOUWN;
					break;
				}
				break;
			}

			settings.put(id, state);
		}
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder(DeviceSettingTable.class.getSimpleName());
		sb.append("\n\t");
		sb.append(this.model.modelCode);
		sb.append(' ');
		sb.append(this.model.model);
		sb.append(' ');
		sb.append(this.deviceName);
		sb.append('\n');
		
		// Reflection over R.string turns each stored id back into its resource name; getInt
		// ignores its object argument for these static fields.
		Field[] fields = R.string.class.getFields();
		int[] ids = new int[fields.length];
		
		for(int i = 0; i < ids.length; ++i) {
			try {
				ids[i] = fields[i].getInt(new Object());
			} catch (Exception e) {
				// Fields that can't be read get -1; settings whose id matches no field are left
				// out of the text.
				ids[i] = -1;
			}
		}
		
		for(int i = 0; i < this.settings.size(); ++i) {
			int key = this.settings.keyAt(i);
			SettingState state = this.settings.get(key);
			
			for(int j = 0; j < ids.length; ++j) {
				if(ids[j] != key)
					continue;
				
				sb.append('\t');
				sb.append(fields[j].getName());
				sb.append('=');
				sb.append(state);
				sb.append('\n');
				break;
			}
		}
		
		return sb.toString();
	}
	
	// デバイス情報があり、productName が true のときは製品名情報もある場合に、
	//   モデルと版数から対応しているかを判定する。
	
	public static final boolean isModelSupported(boolean productName) {
		DeviceInfoPacket deviceInfo = DeviceModels.loadDeviceRecord();
		ProductNamePacket name = DeviceModels.loadUserRecord();
		
		// False when no device record is stored, or when productName is true and no product-name
		// record is stored.
		if (deviceInfo == null || productName && name == null) {
			return false;
		}
		else {
			switch (deviceInfo.productInfo.model) {
				case MODEL_A660:
				case MODEL_A401:
				case MODEL_A440:
				case MODEL_A420:
				case MODEL_A410:
					return true;
				case MODEL_A430:
					// With productName false any A430 passes without reading name; otherwise its
					// product name must compare at or above 01.30.
					return !productName || StringUtils2.compareVersions(name.productName, "01.30") >= 0;
				default:
					return false;
			}
		}
		
	}

	public static final boolean isModelA401() {
		DeviceInfoPacket deviceInfo = DeviceModels.loadDeviceRecord();
		
		if (deviceInfo == null) {
			return false;
		}
		else {
			switch (deviceInfo.productInfo.model) {
				case MODEL_A401:
					return true;
			}
			return false;
		}
	}
	
	// デバイス情報があり、productName が true のときは製品名情報もある場合に、
	//   A660 かどうかを判定する。
	
	public static final boolean isModelA660(boolean productName) {
		DeviceInfoPacket deviceInfo = DeviceModels.loadDeviceRecord();
		ProductNamePacket name = DeviceModels.loadUserRecord();
		
		if(deviceInfo != null && (!productName || name != null)) {
			switch (deviceInfo.productInfo.model) {
				case MODEL_A660:
					return true;
			}
		}
		
		return false;
	}
	
	public static final boolean isVersionSupported(DeviceInfoPacket deviceInfo, ProductNamePacket productName) {
		if (deviceInfo == null || productName == null) {
			return false;
		}
		
		switch (deviceInfo.productInfo.model) {
			case MODEL_A660:
				return true;
			case MODEL_A405:
				return true;
			case MODEL_A440:
				return true;
			case MODEL_A420:
			case MODEL_A410:
			case MODEL_A401:
				return true;
			case MODEL_A430:
				// A430 is the only model gated by version here: its product name must compare at
				// or above 01.40.
				return StringUtils2.compareVersions(productName.productName, "01.40") >= 0;
			default:
				return false;
		}
	}
}
