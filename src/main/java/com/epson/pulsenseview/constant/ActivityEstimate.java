package com.epson.pulsenseview.constant;

/**
 * Each constant carries a numeric code held as a String, so compare with getValue; for example,
 * RUNNING gives "3".
 */
public enum ActivityEstimate {
    /** 安静時 */
    RESTING("0"),
    /** 軽運動 */
    MOVING("1"),
    /** 歩行状態 */
    WARKING("2"),
    /** ランニング状態 */
    RUNNING("3"),
    /** 自転車運動 */
    CYCLING("4"),
    /** 筋力運動 */
    EXERCISE("5"),
    /** その他の運動 */
    MISC_ACTIVITY("6");

    private final String value;
    public final String getValue() {
        return value;
    }
    /**
     * 活動推定の種類
     * @param value 値
     */
    ActivityEstimate(String value) {
        this.value = value;
    }
}
