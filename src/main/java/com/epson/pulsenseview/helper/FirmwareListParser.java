/*
 * Reads a firmware list in INI form and picks the entry for a connected device. A parser is built
 * only by open, from a file or a path, or by parse, from a string, and each leaves ini null when
 * loading fails. isError, getErrorMessage and getFirmwareInfo all check that field first.
 * getFirmwareInfo derives a series name from the device name, finds the section whose driver name
 * matches it, and returns that section's driver version, location, size and OS list as a
 * FirmwareInfo.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalINIConfiguration;
import org.apache.commons.configuration.SubnodeConfiguration;

final public class FirmwareListParser {
    private static final String SERVICE_BUSINESS_SERIES_NAME_FORMAT_PRE_ANDROID="%sBZ Android Pre Series";
    private static final String SERVICE_BUSINESS_SERIES_NAME_FORMAT_RELEASE_ANDROID ="%sBZ Android Series";
    private static final String SERVICE_NONE_SERIES_NAME_FORMAT_PRE_ANDROID ="%s Android Pre Series";
    private static final String SERVICE_NONE_SERIES_NAME_FORMAT_RELEASE_ANDROID="%s Android Series";
    // true でプレリリース版のシリーズ名を使う
    private static final Boolean IS_FIRMWARE_PRE_RELEASE = false;

    /**
     * Because the flag is false, both selected formats resolve to the release series names.
     */
    private static final String SERVICE_NONE_SERIES_NAME_FORMAT_ANDROID=
            IS_FIRMWARE_PRE_RELEASE ? SERVICE_NONE_SERIES_NAME_FORMAT_PRE_ANDROID :SERVICE_NONE_SERIES_NAME_FORMAT_RELEASE_ANDROID;

    private static final String SERVICE_BUSINESS_SERIES_NAME_FORMAT_ANDROID=
            IS_FIRMWARE_PRE_RELEASE ?SERVICE_BUSINESS_SERIES_NAME_FORMAT_PRE_ANDROID:SERVICE_BUSINESS_SERIES_NAME_FORMAT_RELEASE_ANDROID;

    /**
     * Null when the source could not be loaded; callers see that as an error rather than an
     * exception.
     */
    private HierarchicalINIConfiguration ini;

    @NonNull
    public static FirmwareListParser open(File file) {
        FirmwareListParser flp = new FirmwareListParser();
        try {
            flp.ini = new HierarchicalINIConfiguration(file);
        } catch (ConfigurationException e) {
            flp.ini = null;
            e.printStackTrace();
        }
        return flp;
    }

    @NonNull
    public static FirmwareListParser open(String path) {
        FirmwareListParser flp = new FirmwareListParser();
        try {
            flp.ini = new HierarchicalINIConfiguration(path);
        } catch (ConfigurationException e) {
            flp.ini = null;
            e.printStackTrace();
        }
        return flp;
    }

    /**
     * Loads the text as UTF-8 bytes, and the finally block closes the stream whether or not
     * loading succeeded.
     */
    @NonNull
    public static FirmwareListParser parse(final String content) {
        FirmwareListParser flp = new FirmwareListParser();

        InputStream in = null;
        try {
            in = new ByteArrayInputStream(content.getBytes("UTF-8"));
            flp.ini = new HierarchicalINIConfiguration();
            flp.ini.load(in);
        } catch (ConfigurationException e) {
            flp.ini = null;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            flp.ini = null;
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flp;
    }

    private FirmwareListParser() {
    }

    /**
     * True when loading failed or when the list contains an ERR section, so a null ini counts as
     * an error.
     */
    public final boolean isError() {
        return (null != ini) ? ini.getSections().contains("ERR") : true;
    }

    /**
     * Gives the Message value of the ERR section, or an empty string when ini is null or the key
     * is absent.
     */
    public final String getErrorMessage() {
        return (null != ini) ? ini.getSection("ERR").getString("Message", "") : "";
    }

    /**
     * Returns null on a load failure, an ERR section, a null name, no matching section, or a
     * matching section that lacks a version, a location or a nonzero size.
     */
    public final FirmwareInfo getFirmwareInfo(String deviceName) {

        if (ini == null) {
            return null;
        }
        if (isError()) {
            final String errorMessage = getErrorMessage();
            LogUtils.w("FirmwareListParser" + "#getFirmwareInfo" + " ERR = " + errorMessage);
            return null;
        }
        if (deviceName == null) {
            LogUtils.w("FirmwareListParser" + "#getFirmwareInfo deviceName =  null" );
            return null;
        }

        String deviceSeries;
        // Only the first space-separated word of the device name is used: a name X Y gives X
        // Android Series, or XBZ Android Series when the business flag is set.
        if (PreferencesUtils.getBoolean("business_service_id")) {
            deviceSeries = String.format(SERVICE_BUSINESS_SERIES_NAME_FORMAT_ANDROID, deviceName.split(" ")[0]);
        } else {
            deviceSeries = String.format(SERVICE_NONE_SERIES_NAME_FORMAT_ANDROID, deviceName.split(" ")[0]);
        }
        String driverName;
        Set<String> sections = ini.getSections();

        // Sections are visited in the order ini reports them, and the first whose driver name
        // equals the series name decides the result, even if that section turns out to be
        // incomplete.
        for (String section : sections) {
            // セクション名は「ドライバ名;OS;OS...」の形式
            String[] sections2 = section.split(";");
            driverName = sections2[0];

            LogUtils.d("version check : driverName = " + driverName);
            LogUtils.d("version check : deviceSeries = " + deviceSeries);

            if (driverName.equals(deviceSeries)) {
                SubnodeConfiguration conf = ini.getSection(section);
                FirmwareInfo fi = new FirmwareInfo();
                fi.name = driverName;
                // The parts after the driver name become the OS list: a section named X Android
                // Series;A;B yields os {A, B}.
                fi.os = new String[sections2.length - 1];
                fi.version = conf.getString("DriverVersion", "");
                fi.location = conf.getString("DriverLocation", "");
                fi.size = conf.getLong("DriverSize", 0);
                System.arraycopy(sections2, 1, fi.os, 0, sections2.length - 1);

                if (fi.version.isEmpty()) {
                    LogUtils.w("Parameter is missing. (version)");
                    return null;
                } else if (fi.location.isEmpty()) {
                    LogUtils.w("Parameter is missing. (location)");
                    return null;
                } else if (fi.size == 0) {
                    LogUtils.w("Parameter is missing. (size)");
                    return null;
                }

                return fi;
            }
        }

        LogUtils.w("FirmwareListParser" + "#getFirmwareInfo Correspond firmware not found. (" + deviceSeries + ")");
        LogUtils.w("FirmwareListParser" + "#getFirmwareInfo" + " sections = " + sections);

        return null;
    }

    /**
     * Value returned by getFirmwareInfo; Lombok generates a getter for every field, a toString,
     * and a setter only for location.
     */
    @ToString
    @Getter
    public static class FirmwareInfo {
        String name = "";
        String[] os = new String[0];
        String version = "";
        @Setter
        String location = "";
        long size = 0;
    }

}
