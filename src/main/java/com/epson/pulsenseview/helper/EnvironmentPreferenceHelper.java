/*
 * Stores and reads the user's country, language, unit system and 12/24-hour time style as short
 * strings in shared preferences. Each setter writes the string produced by the matching
 * getRowValue overload. Each getter reads that string back: when nothing is stored it uses a
 * default taken from the device locale or the country, and a string it doesn't recognise maps to a
 * fixed fallback. The unit-system and time-style defaults call getCountry, so they follow
 * whichever country source is active. Reading the country also depends on login state, judged by a
 * refresh token, and in debug builds on a static flag that setCountry raises.
 */
package com.epson.pulsenseview.helper;

import android.content.res.Resources;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Locale;

public class EnvironmentPreferenceHelper {
    /**
     * Country codes stored under "country"; getCountry and getRowValue(CountryType) must keep
     * using these same strings in both directions.
     */
    private static final String VAL_JAPAN = "jp";
    private static final String VAL_UK = "gb";
    private static final String VAL_TAIWAN = "tw";
    private static final String VAL_USA = "us";
    private static final String VAL_FRANCE = "fr";
    private static final String VAL_CANADA = "ca";
    private static final String VAL_GERMANY = "de";

    /**
     * Language tags are stored in hyphen form, unlike the underscore form of Locale.toString that
     * getDefaultLanguage compares against.
     */
    private static final String VAL_JA_JP = "ja-JP";
    private static final String VAL_EN_GB = "en-GB";
    private static final String VAL_EN_US = "en-US";
    private static final String VAL_ZH_TW = "zh-TW";
    private static final String VAL_FR_FR = "fr-FR";
    private static final String VAL_FR_CA = "fr-CA";
    private static final String VAL_DE_DE = "de-DE";

    private static final String VAL_IMPERIAL_UNITS = "imperial_units";
    private static final String VAL_METRIC_SYSTEM = "metric_system";

    private static final String VAL_TIME_STYLE_12 = "12";
    private static final String VAL_TIME_STYLE_24 = "24";

    public enum CountryType {
        JAPAN,
        TAIWAN,
        USA,
        UK,
        FRANCE,
        CANADA,
        GERMANY,
    }

    /**
     * Each constant builds its Locale from a language and a country code, so FR_CA gives
     * Locale("fr", "CA").
     */
    public enum LanguageType {
        JA_JP("ja", "JP"),
        EN_US("en", "US"),
        EN_GB("en", "GB"),
        ZH_TW("zh", "TW"),
        FR_FR("fr", "FR"),
        FR_CA("fr", "CA"),
        DE_DE("de", "DE");

        private Locale locale;

        public final Locale getLocale() {
            return locale;
        }

        LanguageType(final String language, final String country) {
            locale = new Locale(language, country);
        }
    }

    public enum TimeStyleType {
        TIME_STYLE_12,
        TIME_STYLE_24,
    }

    public enum UnitSystemType {
        IMPERIAL_UNITS,
        METRIC_SYSTEM,
    }

    /**
     * In definite debug builds the code is also written to "country_debug" and the static flag is
     * raised, so getCountry prefers that value for the rest of the process.
     */
    public static void setCountry(CountryType type) {
        PreferencesUtils.setString("country", getRowValue(type));
        if (Global.isDefiniteDebug()) {
            EnvironmentPreferenceHelper.isChangeCountry = true;
            PreferencesUtils.setString("country_debug", getRowValue(type));
        }
    }

    /**
     * The country comes from the first source that has a value: the debug override, then
     * "original_country" when logged out or "country" when logged in, then the device locale. A
     * stored but unknown code maps to UK when logged out and to USA when logged in, so "xx" with
     * no refresh token gives UK.
     */
    public static CountryType getCountry() {
        // Being logged in is inferred only from a non-null refresh token.
        boolean isLogined = UserDefault.getRefreshToken() != null;
        String value = null;
        // In debug builds a country set at runtime takes precedence over the stored one.
        if (EnvironmentPreferenceHelper.isChangeCountry && Global.isDefiniteDebug()) {
            value = PreferencesUtils.getString("country_debug");
            if (value == null) {
                // With no debug value stored, the flag is cleared so later calls skip this lookup.
                EnvironmentPreferenceHelper.isChangeCountry = false;
            }
        }
        if (value == null) {
            if (!isLogined) {
                // setCountry writes only "country" and "country_debug", so outside the debug
                // override a country set while logged out is read only after a refresh token
                // exists.
                value = PreferencesUtils.getString("original_country");
            } else {
                value = PreferencesUtils.getString("country");
            }
        }

        LogUtils.d("help check :getCountry() value = "+value);

        if (value == null) {
            return getDefaultCountry();
        } else if (VAL_JAPAN.equals(value)) {
            return CountryType.JAPAN;
        } else if (VAL_UK.equals(value)) {
            return CountryType.UK;
        } else if (VAL_TAIWAN.equals(value)) {
            return CountryType.TAIWAN;
        } else if (VAL_FRANCE.equals(value)) {
            return CountryType.FRANCE;
        } else if (VAL_CANADA.equals(value)) {
            return CountryType.CANADA;
        } else if (VAL_GERMANY.equals(value)) {
            return CountryType.GERMANY;
        } else if (VAL_USA.equals(value)) {
            return CountryType.USA;
        } else if (!isLogined) {
            return CountryType.UK;
        } else {
            return CountryType.USA;
        }
    }

    /**
     * Any type other than the six listed, including USA and null, maps to "us".
     */
    public static String getRowValue(CountryType type) {
        if (CountryType.JAPAN == type) {
            return VAL_JAPAN;
        } else if (CountryType.UK == type) {
            return VAL_UK;
        } else if (CountryType.TAIWAN == type) {
            return VAL_TAIWAN;
        } else if (CountryType.FRANCE == type) {
            return VAL_FRANCE;
        } else if (CountryType.CANADA == type) {
            return VAL_CANADA;
        } else if (CountryType.GERMANY == type) {
            return VAL_GERMANY;
        } else {
            return VAL_USA;
        }
    }

    public static void setLanguage(LanguageType type) {
        PreferencesUtils.setString("language", getRowValue(type));
    }

    /**
     * Only a missing value consults the device locale; an unknown stored tag falls back to EN_US.
     */
    public static LanguageType getLanguage() {
        String value = PreferencesUtils.getString("language");

        if (value == null) {
            return getDefaultLanguage();
        } else if (VAL_JA_JP.equals(value)) {
            return LanguageType.JA_JP;
        } else if (VAL_EN_GB.equals(value)) {
            return LanguageType.EN_GB;
        } else if (VAL_ZH_TW.equals(value)) {
            return LanguageType.ZH_TW;
        } else if (VAL_FR_FR.equals(value)) {
            return LanguageType.FR_FR;
        } else if (VAL_FR_CA.equals(value)) {
            return LanguageType.FR_CA;
        } else if (VAL_DE_DE.equals(value)) {
            return LanguageType.DE_DE;
        } else {
            return LanguageType.EN_US;
        }
    }

    public static String getRowValue(LanguageType type) {
        if (LanguageType.JA_JP == type) {
            return VAL_JA_JP;
        } else if (LanguageType.EN_GB == type) {
            return VAL_EN_GB;
        } else if (LanguageType.ZH_TW == type) {
            return VAL_ZH_TW;
        } else if (LanguageType.FR_FR == type) {
            return VAL_FR_FR;
        } else if (LanguageType.FR_CA == type) {
            return VAL_FR_CA;
        } else if (LanguageType.DE_DE == type) {
            return VAL_DE_DE;
        } else {
            return VAL_EN_US;
        }
    }

    public static void setUnitSystem(UnitSystemType type) {
        PreferencesUtils.setString("unit_system", getRowValue(type));
    }

    /**
     * Any non-null value other than "imperial_units" reads as metric.
     */
    public static UnitSystemType getUnitSystem() {
        String value = PreferencesUtils.getString("unit_system");

        if (value == null) {
            return getDefaultUnitSystem();
        } else if (VAL_IMPERIAL_UNITS.equals(value)) {
            return UnitSystemType.IMPERIAL_UNITS;
        } else {
            return UnitSystemType.METRIC_SYSTEM;
        }
    }

    public static String getRowValue(UnitSystemType type) {
        if (UnitSystemType.IMPERIAL_UNITS == type) {
            return VAL_IMPERIAL_UNITS;
        } else {
            return VAL_METRIC_SYSTEM;
        }
    }

    public static void setTimeStyle(TimeStyleType type) {
        PreferencesUtils.setString("time_style", getRowValue(type));
    }

    /**
     * Any non-null value other than "24" reads as 12-hour, so an unexpected string yields
     * TIME_STYLE_12.
     */
    public static TimeStyleType getTimeStyle() {
        String value = PreferencesUtils.getString("time_style");

        if (value == null) {
            return getDefaultTimeStyle();
        } else if (VAL_TIME_STYLE_24.equals(value)) {
            return TimeStyleType.TIME_STYLE_24;
        } else {
            return TimeStyleType.TIME_STYLE_12;
        }
    }

    /**
     * Each call reads preferences again and, when nothing is stored, resolves the country as well.
     */
    public static boolean isTimeStyle24() {
        return getTimeStyle() == TimeStyleType.TIME_STYLE_24;
    }

    public static boolean isTimeStyle12() {
        return getTimeStyle() == TimeStyleType.TIME_STYLE_12;
    }

    public static String getRowValue(TimeStyleType type) {
        if (TimeStyleType.TIME_STYLE_24 == type) {
            return VAL_TIME_STYLE_24;
        } else {
            return VAL_TIME_STYLE_12;
        }
    }

    /**
     * The configuration locale must match a Locale constant in both language and country, so fr_CA
     * gives CANADA but en_CA gives USA. Germany is the only case matched by country alone, so both
     * de_DE and en_DE give GERMANY.
     */
    private static CountryType getDefaultCountry() {
        Resources resources = Global.getContext().getResources();
        Locale locale = resources.getConfiguration().locale;
        if (Locale.JAPAN.equals(locale)) {
            return CountryType.JAPAN;
        } else if (Locale.TAIWAN.equals(locale)) {
            return CountryType.TAIWAN;
        } else if (Locale.CANADA_FRENCH.equals(locale)) {
            return CountryType.CANADA;
        } else if (Locale.UK.equals(locale)) {
            return CountryType.UK;
        } else if (Locale.FRANCE.equals(locale)) {
            return CountryType.FRANCE;
        }else if ("DE".equals(locale.getCountry())) {
            return CountryType.GERMANY;
        }
        return CountryType.USA;
    }

    /**
     * The comparison uses exact locale.toString() strings, so a locale that carries a script, such
     * as "zh_TW_#Hant", falls through to EN_US.
     */
    private static LanguageType getDefaultLanguage() {
        Resources resources = Global.getContext().getResources();
        Locale locale = resources.getConfiguration().locale;
        if (locale.toString().equals("ja_JP")) {
            return LanguageType.JA_JP;
        } else if (locale.toString().equals("en_GB")) {
            return LanguageType.EN_GB;
        } else if (locale.toString().equals("zh_TW")) {
            return LanguageType.ZH_TW;
        } else if (locale.toString().equals("fr_CA")) {
            return LanguageType.FR_CA;
        } else if (locale.toString().equals("fr_FR")) {
            return LanguageType.FR_FR;
        } else if (locale.toString().equals("de_DE")) {
            return LanguageType.DE_DE;
        } else {
            return LanguageType.EN_US;
        }
    }

    /**
     * Japan, Taiwan, France and Germany get metric, and every other country gets imperial. Because
     * this calls getCountry, the default follows login state and the debug override.
     */
    private static UnitSystemType getDefaultUnitSystem() {

        switch (getCountry()) {
            case JAPAN:
            case TAIWAN:
            case FRANCE:
            case GERMANY:
                return UnitSystemType.METRIC_SYSTEM;
            case USA:
            case UK:
            case CANADA:
            default:
                return UnitSystemType.IMPERIAL_UNITS;
        }


    }

    /**
     * Uses the same split of countries as the unit system: 24-hour for Japan, Taiwan, France and
     * Germany, 12-hour for the rest.
     */
    private static TimeStyleType getDefaultTimeStyle()
    {

   switch (getCountry()) {
            case JAPAN:
       case TAIWAN:
       case FRANCE:
       case GERMANY:
           return TimeStyleType.TIME_STYLE_24;
            case USA:
            case UK:
            case CANADA:
            default:
        return TimeStyleType.TIME_STYLE_12;
    }


    }

    /**
     * Static process-wide flag that starts false, so the debug override applies only after
     * setCountry has run in the same process.
     */
    private static boolean isChangeCountry = false;

}
