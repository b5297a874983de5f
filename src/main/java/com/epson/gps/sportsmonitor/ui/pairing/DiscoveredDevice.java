/*
 * Holds one scanned BLE device together with its extras bundle. Equality is defined by local name
 * and address so that the scan list can skip repeated reports of the same device.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.os.Bundle;

import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.common.support.StringUtils2;

/**
 * 検出されたBLEデバイス
 *
 */
final class DiscoveredDevice {
    /**
     * BLEデバイス情報
     */
    public final PeripheralInfo device;
    /**
     * BLEデバイスのextraバンドル
     */
    public final Bundle extras;

    /**
     * コンストラクター
     *
     * @param device BLEデバイス
     * @param extras extraバンドル
     */
    public DiscoveredDevice(PeripheralInfo device, Bundle extras) {
        this.device = device;
        this.extras = extras;
    }

    /**
     * リモートデバイスのローカル名を取得します。
     *
     * @return ローカル名
     */
    public final String getLocalName() {
        // A missing LocalName extra becomes the empty string, so two unnamed devices match on name
        // and are told apart by address alone.
        return this.extras.getString("LocalName", "");
    }

    private String getAddress() {
        return this.device.device.getAddress();
    }

    /**
     * 比較対象とローカル名とアドレスが一致するかどうかをテストします。
     *
     * @param other 比較対象
     * @return 比較した結果
     */
    @Override
    public final boolean equals(Object other) {
        // Also returns false for null, because instanceof is false for null.
        if (!(other instanceof DiscoveredDevice)) {
            return false;
        }

        DiscoveredDevice that = (DiscoveredDevice) other;
        // The name is compared first; the address is read only when the names match.
        if (!StringUtils2.isEqualIgnoringNull(this.getLocalName(), that.getLocalName())) {
            return false;
        } else {
            if (!StringUtils2.isEqualIgnoringNull(this.getAddress(), that.getAddress())) {
                return false;
            }
        }

        return true;
    }
}
