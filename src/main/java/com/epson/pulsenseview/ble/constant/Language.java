/*
 * Pairs each supported locale with the tag it prints through toString and the tag it is looked up
 * by. Several constants share a printed tag.
 */
package com.epson.pulsenseview.ble.constant;

public enum Language {

    JA_JP("ja-JP", "ja-JP"),
    JA("ja-JP", "ja"),
    EN_US("en-US", "en-US"),
    EN_GB("en-GB", "en-GB"),
    DE_DE("de-DE", "de-DE"),
    DE("de-DE", "de"),
    FR_FR("fr-FR", "fr-FR"),
    FR_CA("fr-CA", "fr-CA"),
    ZH_CN("zh-CN", "zh-CN"),
    ZH_TW("zh-TW", "zh-TW"),
    ZH_tw("zh-TW", "zh-tw");

    private final String fromPF;
    private final String name;

    public final String getFromPF(){
        return fromPF;
    }


    Language(String name, String fromPF) {
        this.name = name;
        this.fromPF = fromPF;
    }

    public final String toString(){
        return name;
    }


    /**
     * Scans in declaration order and returns the first exact, case-sensitive match on fromPF, or
     * null if none matches. For example, fromString("ja") gives JA, which prints as "ja-JP", the
     * same as JA_JP.
     */
    public static Language fromString(String s){


        Language ret = null;
        Language[] values = Language.values();

        for (Language lang : values) {
           if (s.equals(lang.getFromPF())) {
                ret = lang;
                break;
           }
        }

        return ret;
    }

    public static Language order(int val){
        return values()[val];
    }

}
