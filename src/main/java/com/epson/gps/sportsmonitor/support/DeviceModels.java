/*
 * Answers questions about the paired watch from records kept in preferences. The device, user and
 * firmware records are serialized with PacketCodec, stored through SportsPrefs, and read back to
 * pick a model, an icon or a label. saveSecureValues writes all three records, and
 * hasMismatchedStore compares fresh packets with the stored bytes. The icon and label lookups also
 * read the paired model index preference; resolveIconRes uses it only for MODEL_A660 under a
 * Japanese-language locale.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.res.Configuration;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.Model;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.ModelType;
import com.epson.gps.sportsmonitor.sync.PacketCodec;

import java.util.Arrays;
import java.util.Locale;

public final class DeviceModels {

    /**
     * A null packet or null model gives false, and so does any model not listed in the switch,
     * including unknown ones.
     */
    public static boolean isSupportedModel(final DeviceInfoPacket packet) {
        final Model model = (packet != null) ? packet.productInfo.model : null;
        if (model == null) {
            return false;
        }
        boolean retval = false;
        switch (model) {
        case MODEL_A430:
        case MODEL_A420:
        case MODEL_A410:
        case MODEL_A405:
        case MODEL_A440:
        case MODEL_A401:
        case MODEL_A660:
            retval = true;
            break;
        }
        return retval;
    }

    /**
     * With no stored device record the model is null, and the generic watch icon is returned.
     */
    public final static int getModelIconResId() {
        final DeviceInfoPacket packet = DeviceModels.loadDeviceRecord();
        final Model model = (packet != null) ? packet.productInfo.model: null;
        final int modelNo = SportsPrefs.getIntPreference(R.string.prefkey_pair_device_model_index, 0);
        return resolveIconRes(model, modelNo);
    }

    /**
     * For MODEL_A660 the icon also depends on the locale and modelNo. Outside Japanese the A660
     * pictogram is used whatever modelNo is. In Japanese, modelNo 0 to 4 pick a variant (for
     * example, 2 gives model_pictogram_a661), and any other value falls back to watch_icon_m.
     */
    private static int resolveIconRes(final Model model, final int modelNo) {
        if (model == null) {
            return R.drawable.watch_icon_m;
        }
        int resId;
        switch (model) {
        case MODEL_A401:
            resId = R.drawable.model_pictogram_a401;
            break;
        case MODEL_A410:
            resId = R.drawable.model_pictogram_a410;
            break;
        case MODEL_A420:
            resId = R.drawable.model_pictogram_a420;
            break;
        case MODEL_A430:
            resId = R.drawable.model_pictogram_a430;
            break;
        case MODEL_A440:
            resId = R.drawable.model_pictogram_a440;
            break;
        case MODEL_A660:
            final Configuration config = AppContext.getApplication().getResources().getConfiguration();
            final Locale currentLocale = config.locale;
            final Locale jp = Locale.JAPAN;
            // Only the language is compared, so any locale whose language matches that of
            // Locale.JAPAN takes the variant branch, whatever its country.
            if (jp.getLanguage().equals(currentLocale.getLanguage()) == false) {
                resId = R.drawable.model_pictogram_a660;
            }
            else {
                switch (modelNo) {
                case 0:
                    resId = R.drawable.model_pictogram_a660;
                    break;
                case 1:
                    resId = R.drawable.model_pictogram_w660;
                    break;
                case 2:
                    resId = R.drawable.model_pictogram_a661;
                    break;
                case 3:
                    resId = R.drawable.model_pictogram_fw661;
                    break;
                case 4:
                    resId = R.drawable.model_pictogram_fa661;
                    break;
                default:
                    resId = R.drawable.watch_icon_m;
                    break;
                }
            }
            break;
        default:
            resId = R.drawable.watch_icon_m;
            break;
        }
        return resId;
    }

    /**
     * A missing device record passes null product info to ModelType.labelFor, together with the
     * stored model index.
     */
    public final static CharSequence getModelLabel() {
        final DeviceInfoPacket packet = DeviceModels.loadDeviceRecord();
        final int modelNo = SportsPrefs.getIntPreference(R.string.prefkey_pair_device_model_index, 0);
        return ModelType.labelFor((packet != null) ? packet.productInfo : null, modelNo);
    }

    /**
     * True when the licence key preference holds non-blank text.
     */
    public final static boolean hasStoredLicence() {
        final String storedKey = SportsPrefs.getDefaultStringPreference(R.string.prefs_licence_key);
        return (StringUtils2.isBlank(storedKey) == false);
    }

    // true when any of the given records differs from the stored copy
    public static boolean hasMismatchedStore(final FirmwareInfoPacket in_firmwarePacket,
            final DeviceInfoPacket in_deviceInfo, final ProductNamePacket in_userRecord)
    {
        // Compares the records in the order user, device, firmware and returns as soon as one
        // differs. Arrays.equals compares the byte arrays by content and treats two nulls as
        // equal.
        byte[] strippedBytes = PacketCodec.encode(in_userRecord);
        byte[] securedBytes = SportsPrefs.loadSettingBytes(R.string.prefs_user_record);
        if (Arrays.equals(strippedBytes, securedBytes) == false) { return true; }
        strippedBytes = PacketCodec.encode(in_deviceInfo);
        securedBytes =  SportsPrefs.loadSettingBytes(R.string.prefs_device_record);
        if (Arrays.equals(strippedBytes, securedBytes) == false) { return true; }
        strippedBytes = PacketCodec.encode(in_firmwarePacket);
        securedBytes =  SportsPrefs.loadSettingBytes(R.string.prefs_firmware_record);
        return (Arrays.equals(strippedBytes, securedBytes) == false);
    }

    public static void saveSecureValues(final FirmwareInfoPacket in_firmwarePacket,
            final DeviceInfoPacket in_deviceInfo, final ProductNamePacket in_userRecord)
    {
        // prefsIds and texts are parallel arrays, so position i in each must describe the same
        // record.
        final int[] prefsIds = {R.string.prefs_firmware_record, R.string.prefs_device_record, R.string.prefs_user_record};
        final byte[][] texts = {
                PacketCodec.encode(in_firmwarePacket),
                PacketCodec.encode(in_deviceInfo),
                PacketCodec.encode(in_userRecord)
        };
        SportsPrefs.saveSettings(prefsIds, texts);
    }

    /**
     * Decodes the stored device record, and the cast expects those bytes to come from a
     * DeviceInfoPacket as saveSecureValues writes them. Callers treat a null result as no stored
     * record.
     */
    public static DeviceInfoPacket loadDeviceRecord() {
        return (DeviceInfoPacket) PacketCodec.decode(SportsPrefs.loadSettingBytes(R.string.prefs_device_record));
    }

    public static ProductNamePacket loadUserRecord() {
        return (ProductNamePacket) PacketCodec.decode(SportsPrefs.loadSettingBytes(R.string.prefs_user_record));
    }

    /**
     * A missing record maps to MODEL_UNKNOWN rather than null.
     */
    public final static Model getCurrentModel() {
        final DeviceInfoPacket packet = DeviceModels.loadDeviceRecord();
        return (packet == null) ? Model.MODEL_UNKNOWN : packet.productInfo.model;
    }

    /**
     * Returns the product name from the stored user record, or an empty string when no record is
     * stored.
     */
    public final static String getUserField() {
        final ProductNamePacket packet = DeviceModels.loadUserRecord();
        return (packet == null) ? "" : packet.productName;
    }
}
