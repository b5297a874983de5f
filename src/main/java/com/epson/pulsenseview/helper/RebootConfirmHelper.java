/*
 * Keeps in shared preferences whether a firmware security change requires a device reboot, whether
 * that reboot has happened, and the name and Bluetooth address of the device involved. From these
 * it decides whether to show a reboot confirmation or to ask for re-pairing. securityChanged opens
 * a cycle (changed on, rebooted off); rebooted records completion only while a cycle is open;
 * disConfirmNecessities clears all four values. isPairing matches the stored address against the
 * system's bonded devices, and the decision methods combine that result with the two flags.
 */
package com.epson.pulsenseview.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Set;

/**
 * 再起動確認ヘルパ
 *
 */
public class RebootConfirmHelper {
    /**
     * セキュリティ情報設定時に記録する再起動の要否の状態を保持する定数
     */
    static final String FIRMWARE_SECURITY_CHANGED = "firmware_security_changed";
    /**
     * 再起動が完了しているかの状態を保持する定数
     */
    static final String FIRMWARE_SECURITY_REBOOT = "firmware_security_reboot";

    /**
     * デバイス名の記録に用いる定数
     */
    static final String FIRMWARE_SECURITY_DEVICE_NAME = "firmware_security_device_name";

    /**
     * デバイスUUIDの記録に用いる定数
     */
    static final String FIRMWARE_SECURITY_DEVICE_UUID = "firmware_security_device_uuid";


    // region 再起動確認

    /**
     * 再起動確認ダイアログの表示要否判定
     * <pre>
     *   === 表示する ===
     *     再起動が必要かつ、再起動未完了 もしくは ペアリング済
     *   === しない ===
     *     再起動不要 もしくは 再起動完了済 かつ 未ペアリング
     * </pre>
     *
     * @return true:表示する false:表示しない
     */
    public static boolean isConfirmNecessities() {
        // Worked cases: changed=false gives false. Changed but not rebooted gives true without any
        // Bluetooth query, because || short-circuits. Changed and rebooted gives true only if the
        // stored device is still bonded.
        return isSecurityChanged() && (!isRebooted() || isPairing());
    }

    /**
     * 再起動確認ダイアログの表示要否状態の初期化
     */
    public static void disConfirmNecessities() {
        //再起動要否、再起動済の状態をOFFにする
        PreferencesUtils.setBoolean(RebootConfirmHelper.FIRMWARE_SECURITY_CHANGED, false);
        PreferencesUtils.setBoolean(RebootConfirmHelper.FIRMWARE_SECURITY_REBOOT , false);
        //デバイス情報(名前、UUID)の保持の状態を初期化する
        setDeviceName(null);
        // With both values cleared, isPairing finds no address and returns false until a new
        // address is stored.
        setDeviceUuid(null);
    }

    /**
     * The value stored as UUID is compared with BluetoothDevice.getAddress(), so it must hold the
     * device's Bluetooth address. The stored name is only logged and plays no part in the match.
     */
    public static boolean isPairing(){
        boolean isPairing = false;

        //既知のデバイスに存在するか判定
        String deviceName = getDeviceName();
        String uuid = getDeviceUuid();
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        LogUtils.d(LogUtils.m()
                + ":find bluetooth device:Name=" + deviceName
                + ",Address=" + uuid );
        // With no stored address the result is false, whatever devices are bonded.
        if (uuid != null) {
            for (BluetoothDevice device : bondedDevices) {
                // A device counts only if its address matches and its bond state is fully bonded.
                if (uuid.equals(device.getAddress()) && (device.getBondState() == BluetoothDevice.BOND_BONDED)) {
                    LogUtils.d(LogUtils.m()
                            + ":found bonded device:Name=" + device.getName() + ":Address=" + device.getAddress());
                    isPairing = true;
                    break;
                }
            }
        }
        if( !isPairing ) {
            LogUtils.d(LogUtils.m() + ":Not found bonded device.");
        }

        return isPairing;
    }
// endregion

    // region 再起動発生

    /**
     * 再起動が必要になったことを記録
     */
    public static void securityChanged() {
        PreferencesUtils.setBoolean(FIRMWARE_SECURITY_CHANGED, true);
        // Resetting the reboot flag here means each new security change needs a fresh reboot, even
        // if an earlier reboot was recorded.
        PreferencesUtils.setBoolean(FIRMWARE_SECURITY_REBOOT, false);
    }

    /**
     * 再起動が必要になったかを参照
     *
     * @return 直近にFW再起動が必要になったか否か、すべて初期状態の場合はfalseが返される
     */
    public static boolean isSecurityChanged() {
        return PreferencesUtils.getBoolean(FIRMWARE_SECURITY_CHANGED);
    }

    // region デバイス情報

    /**
     * デバイス名の取得
     *
     * @return デバイス名
     */
    public static String getDeviceName() {
        return PreferencesUtils.getString(FIRMWARE_SECURITY_DEVICE_NAME);
    }

    /**
     * デバイス名の記録
     *
     * @param name 現在選択されているデバイス名
     */
    public static void setDeviceName(String name) {
        PreferencesUtils.setString(FIRMWARE_SECURITY_DEVICE_NAME, name);
        LogUtils.d(LogUtils.m() + ":Set DeviceName=" + name);
    }

    /**
     * デバイスUUIDの取得
     *
     * @return デバイスUUID
     */
    public static String getDeviceUuid() {
        return PreferencesUtils.getString(FIRMWARE_SECURITY_DEVICE_UUID);
    }

    /**
     * デバイスUUIDの記録
     *
     * @param name 現在選択されているデバイスUUID
     */
    public static void setDeviceUuid(String name) {
        PreferencesUtils.setString(FIRMWARE_SECURITY_DEVICE_UUID, name);
        LogUtils.d(LogUtils.m() + ":Set DeviceUuid=" + name);
    }
// endregion

    // region 再起動完了

    /**
     * 再起動が完了したことを記録
     * <p>
     * 再起動が必要な状態の場合のみ記録する
     */
    public static void rebooted() {
        // A reboot reported while no change is pending is ignored, so it cannot satisfy a later
        // cycle in advance.
        if (isSecurityChanged()) {
            PreferencesUtils.setBoolean(FIRMWARE_SECURITY_REBOOT, true);
        }
    }

    /**
     * 再起動が完了したかを参照
     *
     * @return 再起動完了済みか否か、すべて初期状態の場合はfalseが返される
     */
    public static boolean isRebooted() {
        return PreferencesUtils.getBoolean(FIRMWARE_SECURITY_REBOOT);
    }
// endregion

    /**
     * ファームアップ的な再起動が必要か
     *
     * @return 再起動が必要ならtrue
     */
    public static boolean needsFirmwareUpdateRestart() {
        // This is the same expression as isConfirmNecessities, so the two methods always return
        // the same value.
        return isSecurityChanged() && (!isRebooted() || isPairing());
    }

    /**
     * ペアリングが必要か
     *
     * @return ペアリングが必要ならtrue
     */
    public static boolean needsPairing() {
        // Worked case: changed, rebooted and not bonded gives true. In that same state
        // isConfirmNecessities gives false, so the two methods never both return true.
        return isSecurityChanged() && isRebooted()   // 再起動済
                && !isPairing();                     // 未ペアリング
    }
}
// endregion
