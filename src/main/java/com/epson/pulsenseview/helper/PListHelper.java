/*
 * Loads three property-list assets (time zones, countries, languages) through PListUtils, builds
 * an entity for each dictionary in the root array, wraps the entities in a master entity, and
 * serializes masters to JSON with Gson. Each getXxxMaster method parses its asset and requires an
 * ArrayList root. It hands each HashMap element to the matching private createXxxEntity, and
 * returns null if parsing fails, the root is not a list, or any element is malformed. The create
 * methods count only a null or non-String item inside the display array as a format error; a
 * missing or wrongly typed key just leaves that field unset. The toJson overloads do not depend on
 * parsing and accept any master, including null.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;

import com.epson.pulsenseview.helper.entity.CountryEntity;
import com.epson.pulsenseview.helper.entity.CountryMasterEntity;
import com.epson.pulsenseview.helper.entity.LanguageEntity;
import com.epson.pulsenseview.helper.entity.LanguageMasterEntity;
import com.epson.pulsenseview.helper.entity.TimeZoneEntity;
import com.epson.pulsenseview.helper.entity.TimeZoneMasterEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PListUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * PListヘルパークラス
 * <p>
 * 種々のPlistを姿にしたJSONを返却する。
 *
 */
public class PListHelper {

    // 読み込むPListを指定するFilePath
    public static final String PLIST_PATH_TIME_ZONE_MASTER = "plist/TimeZoneMaster.plist";
    /**
     * These paths are relative to the app's assets folder, because each one is opened through
     * context.getAssets().
     */
    public static final String PLIST_PATH_COUNTRY_MASTER   = "plist/CountryMaster.plist";
    public static final String PLIST_PATH_LANGUAGE_MASTER  = "plist/LanguageMaster.plist";

    // 読み込むPlistのKey
    private enum KEYS_TIME_ZONE { code , display , timezone , minutes  }
    /**
     * An enum constant's toString() returns its declared name, so the name is the exact dictionary
     * key looked up; for example KEYS_COUNTRY.unit reads the key "unit".
     */
    private enum KEYS_COUNTRY   { code , display , unit  }
    private enum KEYS_LANGUAGE  { code , display }


    /**
     * TimeZoneのPListを読み込み、実体化して返送
     *
     * @param context Android系コンテキスト
     * @return PlistからParseしたTimeZoneMaster
     */
    public static final TimeZoneMasterEntity getTimeZoneMaster(Context context) {

        // PListの読み込み、Parse
        Object object = PListUtils.parse(context.getAssets(), PLIST_PATH_TIME_ZONE_MASTER);
        // A null result means the asset could not be read or parsed, so no master is built.
        if (object == null) {
            LogUtils.e("Parse Error");
            return null;
        }

        // The root must be an array, and each of its elements is expected to be a dictionary.
        if (object instanceof ArrayList) {
            ArrayList arrayList     = (ArrayList) object;
            ArrayList<TimeZoneEntity> timeZoneList = new ArrayList();
            // This stays false only if every element becomes an entity. One bad element voids the
            // whole master, but the loop still runs to the end so that each bad element is logged.
            boolean isFormatError = false;

            for (Object obj : arrayList) {
                if (obj instanceof HashMap) {
                    HashMap<String, Object> hashMap = (HashMap) obj;
                    TimeZoneEntity entity = createTimeZoneEntity(hashMap);
                    if (entity != null) {
                        timeZoneList.add(entity);
                    } else {
                        LogUtils.e("Format Error");
                        isFormatError = true;
                    }
                } else {
                    LogUtils.e("Format Error");
                    isFormatError = true;
                }
            }

            // 各リストが正常にParseできていれば、返送
            TimeZoneMasterEntity timeZoneMaster = null;
            // With an empty root array the flag stays false, so a master holding an empty list is
            // returned rather than null.
            if (!isFormatError) {
                timeZoneMaster = new TimeZoneMasterEntity();
                timeZoneMaster.setTimeZoneList(timeZoneList);
            }

            return timeZoneMaster;

        } else {
            LogUtils.e("Format Error");
            return null;
        }
    }


    /**
     * Entityの作成
     *
     * @param hashMap PlistをParseして取得したHashMap
     * @return TimeZoneEntity
     */
    private static TimeZoneEntity createTimeZoneEntity(HashMap<String, Object> hashMap) {

        // The entity is created before any checks, so a null map yields an empty entity rather
        // than null.
        TimeZoneEntity timeZoneEntity = new TimeZoneEntity();
        boolean isFormatError         = false;

        if (hashMap != null) {

            // code
            Object object = hashMap.get(KEYS_TIME_ZONE.code.toString());
            // A missing or non-String code is skipped silently and does not count as a format
            // error.
            if (object != null && object instanceof String) timeZoneEntity.setCode((String)object);

            // display
            object = hashMap.get(KEYS_TIME_ZONE.display.toString());
            // A display value that is not an array is ignored, which leaves the entity's display
            // list unset.
            if (object != null && object instanceof ArrayList) {

                ArrayList<Object> arrayList    = (ArrayList)object;
                ArrayList<String> displayList  = new ArrayList<>();

                for (Object obj : arrayList) {
                    // One null or non-String item marks the whole entity as bad, although the
                    // remaining strings are still collected into the list.
                    if (obj != null && obj instanceof String) {
                        displayList.add((String)obj);
                    } else {
                        LogUtils.e("Format Error");
                        isFormatError = true;
                    }
                }
                timeZoneEntity.setDisplayList(displayList);
            }

            // timezone
            object = hashMap.get(KEYS_TIME_ZONE.timezone.toString());
            if (object != null && object instanceof String) {
                // An unrecognized zone ID returns null here; the time zone stays unset and the
                // entity does not fail.
                TimeZone timeZone = createTimeZoneFromString((String)object);
                if (timeZone != null) timeZoneEntity.setTimeZone(timeZone);
            }
        }

        return isFormatError ? null : timeZoneEntity;
    }


    /**
     * TimeZoneの作成
     *
     * @param timeZoneId Plistからの入力値
     * @return TimeZone Java側から参照するためのTimeZone
     */
    public static final TimeZone createTimeZoneFromString(String timeZoneId) {
        if (timeZoneId == null) return null;
        // TimeZone.getTimeZone falls back to GMT for an unknown ID, so the round-trip ID
        // comparison rejects it. "Asia/Tokyo" comes back with the same ID and is returned, while a
        // misspelled ID comes back as "GMT" and yields null.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        return timeZone.getID().equals(timeZoneId) ? timeZone : null;
    }


    /**
     * CountryのPListを読み込み、実体化して返送
     *
     * @param context Android系コンテキスト
     * @return PlistからParseしたCountryMaster
     */
    public static final CountryMasterEntity getCountryMaster(Context context) {

        // PListの読み込み、Parse
        Object object = PListUtils.parse(context.getAssets(), PLIST_PATH_COUNTRY_MASTER);
        if (object == null) {
            LogUtils.e("Parse Error");
            return null;
        }

        if (object instanceof ArrayList) {
            ArrayList arrayList     = (ArrayList) object;
            ArrayList<CountryEntity> countryList = new ArrayList();
            boolean isFormatError = false;

            for (Object obj : arrayList) {
                if (obj instanceof HashMap) {
                    HashMap<String, Object> hashMap = (HashMap) obj;
                    CountryEntity entity = createCountryEntity(hashMap);
                    if (entity != null) {
                        countryList.add(entity);
                    } else {
                        LogUtils.e("Format Error");
                        isFormatError = true;
                    }
                } else {
                    LogUtils.e("Format Error");
                    isFormatError = true;
                }
            }

            // 各リストが正常にParseできていれば、返送
            CountryMasterEntity timeZoneMaster = null;
            // The same all-or-nothing rule as the time-zone loader applies: any bad element makes
            // the method return null.
            if (!isFormatError) {
                timeZoneMaster = new CountryMasterEntity();
                timeZoneMaster.setCountryList(countryList);
            }

            return timeZoneMaster;

        } else {
            LogUtils.e("Format Error");
            return null;
        }
    }


    /**
     * Entityの作成
     *
     * @param hashMap PlistをParseして取得したHashMap
     * @return CountryEntity
     */
    private static CountryEntity createCountryEntity(HashMap<String, Object> hashMap) {

        CountryEntity countryEntity = new CountryEntity();
        boolean isFormatError         = false;

        if (hashMap != null) {

            // code
            Object object = hashMap.get(KEYS_COUNTRY.code.toString());
            if (object != null && object instanceof String) countryEntity.setCode((String)object);

            // display
            object = hashMap.get(KEYS_COUNTRY.display.toString());
            if (object != null && object instanceof ArrayList) {

                ArrayList<Object> arrayList    = (ArrayList)object;
                ArrayList<String> displayList  = new ArrayList<>();

                for (Object obj : arrayList) {
                    if (obj != null && obj instanceof String) {
                        displayList.add((String)obj);
                    } else {
                        LogUtils.e("Format Error");
                        isFormatError = true;
                    }
                }
                countryEntity.setDisplayList(displayList);
            }

            // unit
            object = hashMap.get(KEYS_COUNTRY.unit.toString());
            // unit must have been parsed as an Integer. A Long, a Double or a String under this
            // key is ignored and leaves unit unset.
            if (object != null && object instanceof Integer) countryEntity.setUnit((Integer)object);

        }

        return isFormatError ? null : countryEntity;
    }


    /**
     * LanguageのPListを読み込み、実体化して返送
     *
     * @param context Android系コンテキスト
     * @return PlistからParseしたLanguageMaster
     */
    public static final LanguageMasterEntity getLanguageMaster(Context context) {

        // Only this loader checks for a null context. The other two loaders call
        // context.getAssets() directly, so a null context throws there.
        if (context == null) {
            LogUtils.e("context Error");
            return null;
        }

        // PListの読み込み、Parse
        Object object = PListUtils.parse(context.getAssets(), PLIST_PATH_LANGUAGE_MASTER);
        if (object == null) {
            LogUtils.e("Parse Error");
            return null;
        }

        if (object instanceof ArrayList) {
            ArrayList arrayList         = (ArrayList) object;
            ArrayList<LanguageEntity> languageList = new ArrayList();
            boolean isFormatError = false;

            for (Object obj : arrayList) {
                if (obj instanceof HashMap) {
                    HashMap<String, Object> hashMap = (HashMap) obj;
                    LanguageEntity entity = createLanguageEntity(hashMap);
                    if (entity != null) {
                        languageList.add(entity);
                    } else {
                        LogUtils.e("Format Error");
                        isFormatError = true;
                    }
                } else {
                    LogUtils.e("Format Error");
                    isFormatError = true;
                }
            }

            // 各リストが正常にParseできていれば、返送
            LanguageMasterEntity languageMaster = null;
            if (!isFormatError) {
                languageMaster = new LanguageMasterEntity();
                languageMaster.setLanguageList(languageList);
            }
            return languageMaster;

        } else {
            LogUtils.e("Format Error");
            return null;
        }
    }


    /**
     * Entityの作成
     *
     * @param hashMap PlistをParseして取得したHashMap
     * @return LanguageEntity
     */
    private static LanguageEntity createLanguageEntity(HashMap<String, Object> hashMap) {

        LanguageEntity languageEntity = new LanguageEntity();
        boolean isFormatError         = false;

        if (hashMap != null) {

            // code
            Object object = hashMap.get(KEYS_COUNTRY.code.toString());
            // These lookups use KEYS_COUNTRY constants, whose code and display names equal those
            // in KEYS_LANGUAGE. Renaming the KEYS_COUNTRY constants therefore changes language
            // parsing too.
            if (object != null && object instanceof String) languageEntity.setCode((String)object);

            // display
            object = hashMap.get(KEYS_COUNTRY.display.toString());
            if (object != null && object instanceof ArrayList) {

                ArrayList<Object> arrayList    = (ArrayList)object;
                ArrayList<String> displayList  = new ArrayList<>();

                for (Object obj : arrayList) {
                    if (obj != null && obj instanceof String) {
                        displayList.add((String)obj);
                    } else {
                        LogUtils.e("Format Error");
                        isFormatError = true;
                    }
                }
                languageEntity.setDisplayList(displayList);
            }

        }

        return isFormatError ? null : languageEntity;
    }


    /**
     * JSONへの変換
     *
     * @param timeZoneMaster Plistから取得したTimeZone
     * @return JSON
     */
    public static final String toJson(TimeZoneMasterEntity timeZoneMaster) {
        // A new Gson is created on each call; a null master serializes to the string "null".
        Gson gson = new Gson();
        return gson.toJson(timeZoneMaster);
    }


    /**
     * JSONへの変換
     *
     * @param countryMaster Plistから取得したCountry
     * @return JSON
     */
    public static final String toJson(CountryMasterEntity countryMaster) {
        Gson gson = new Gson();
        return gson.toJson(countryMaster);
    }


    /**
     * JSONへの変換
     *
     * @param languageMaster Plistから取得したLanguage
     * @return JSON
     */
    public static final String toJson(LanguageMasterEntity languageMaster) {
        Gson gson = new Gson();
        return gson.toJson(languageMaster);
    }

}
