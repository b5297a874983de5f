/*
 * Moves stored secure preferences from a key derived from this device's identifiers to the fixed
 * key in SecretBytes, and writes the results into an editor the caller supplies.
 * saveSecureSettings handles the two text entries first, then saveEncryptedFields handles three
 * packet records, each combined with a type code before it is encrypted again. The first exception
 * stops the work, and the catch block queues removal of the secured keys instead. Nothing is
 * committed here; the caller owns the editor and decides when to apply it.
 */
package com.epson.gps.sportsmonitor.security;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.gps.sportsmonitor.sync.PacketCodec;
import com.epson.gps.sportsmonitor.support.SportsPrefs;

public final class SecureSettingsWriter {

    /**
     * Builds the key as bluetooth address, underscore, id. A NullPointerException while reading
     * the Bluetooth service or adapter leaves the literal placeholder as the address. The suffix
     * is the telephony device ID, or Build.SERIAL when that ID is null or empty.
     */
    private static String buildDeviceKey() {
        final Context context = AppContext.getApplication();
        String address = "UNKOWN";
        try {
            final BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter btAdaptor = btManager.getAdapter();
            address = btAdaptor.getAddress();
        }
        catch (final NullPointerException e) {
            address = "UNKOWN";
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String devId = telephonyManager.getDeviceId();
        final String suffix = ((devId == null) || devId.isEmpty()) ? Build.SERIAL : devId;
        return address + '_' + suffix;
    }

    // Re-encrypts the secured values from the device-derived key to the app key;
    // on any failure all secured values are removed.
    public final static boolean saveSecureSettings(final SharedPreferences.Editor editor) {
        // Stays false unless every step in the try block finishes without throwing.
        boolean success = false;
        try {
            final String machineKey = buildDeviceKey();
            // simple text values
            final int[] textKeys = { R.string.prefs_licence, R.string.prefs_licence_email };
            for (final int key : textKeys) {
                if (SportsPrefs.hasPreference(key)) {
                    final String storedValue = PreferenceHelper.getDefaultStringPreference(key);
                    final String decoded = AesUtils.decryptText(machineKey, storedValue);
                    // A blank decryption result counts as failure, so the catch block removes the
                    // secured values rather than storing an empty value under the new key.
                    if (StringUtils2.isBlank(decoded)) {
                        throw new Exception();
                    }
                    // The text is encrypted with SecretBytes.keyBytes and written back through the
                    // editor under the same preference key.
                    final String encoded = AesUtils.encryptToBase64(SecretBytes.keyBytes, decoded);
                    PreferenceHelper.putStringPreference(key, encoded, editor);
                }
            }
            // packet records, combined with their type code before encryption
            saveEncryptedFields(editor, machineKey);
            success = true;
        }
        catch (final Exception ex) {
            // attempt to unset all of the secured values
            int[] keys = { R.string.prefs_licence, R.string.prefs_licence_email  };
            for (int key : keys) {
                SportsPrefs.removePreference(key, editor);
            }
            // Besides the two text keys, this second set also clears the three records, the
            // preferences holding their type codes, the licence key and the secure-state flag, so
            // none of them remain after a partial migration.
            keys = new int[] {
                    R.string.prefs_firmware_info, R.string.prefs_device_info, R.string.prefs_model_label,
                    R.string.prefs_firmware_record, R.string.prefs_device_record, R.string.prefs_user_record,
                    R.string.prefs_licence_key, R.string.prefs_secure_state
            };
            for (int key : keys) {
                SportsPrefs.removePreference(key, editor);
            }
        }
        return success;
    }

    /**
     * Walks three parallel arrays in step. Index i pairs a record preference, the preference that
     * holds its type code, and the fallback code used when that preference is absent. For example,
     * i = 0 reads prefs_firmware_record and takes its code from prefs_firmware_info, with 4352 as
     * the fallback.
     */
    private static void saveEncryptedFields(final SharedPreferences.Editor editor,
            final String machineKey) throws Exception
    {
        final int[] prefsIds = {R.string.prefs_firmware_record, R.string.prefs_device_record, R.string.prefs_user_record};
        final int[] ids = {R.string.prefs_firmware_info, R.string.prefs_device_info, R.string.prefs_model_label};
        final int[] recordTypes = {4352, 4864, 4608};
        // The bound 3 matches the length of each array, so the arrays must keep the same length
        // and order.
        for (int i = 0; i < 3; ++i) {
            final int packetKey = prefsIds[i];
            final int storeKey = ids[i];
            final int packetType = recordTypes[i];
            // handle packet values
            if (SportsPrefs.hasPreference(packetKey)) {
                final String storedValue = PreferenceHelper.getDefaultStringPreference(packetKey);
                final byte[] decrypted = AesUtils.decryptBytes(machineKey, storedValue);
                // An empty decrypted array throws, which sends saveSecureSettings into its cleanup
                // path.
                if (ArrayUtils.isByteArrayEmpty(decrypted)) {
                    throw new Exception();
                }
                // PacketCodec combines the type code with the decrypted bytes. The whole result is
                // then encrypted with the app key and stored back under the record key.
                final byte[] combined = PacketCodec.encodeWithCode(SportsPrefs.getIntPreference(storeKey, packetType), decrypted);
                final String encoded = AesUtils.encryptToBase64(SecretBytes.keyBytes, combined);
                PreferenceHelper.putStringPreference(packetKey, encoded, editor);
            }
        }
    }

}
