package com.epson.pulsenseview.constant;

/**
 * Codes run "0" to "7" in declaration order and are held as Strings; for example, MENTAL_STRESS
 * gives "6".
 */
public enum ActivityTrend {
    /** 深睡眠 */
    DEEP_SLEEP("0"),
    /** 浅い睡眠 */
    SHALLOW_SLEEP("1"),
    /** 入眠状態 */
    HALF_ASSLEEP("2"),
    /** リラックス状態 */
    RELAXING("3"),
    /** 減中 */
    ACT_MINUS("4"),
    /** 増中 */
    ACT_PLUS("5"),
    /** 精神ストレス */
    MENTAL_STRESS("6"),
    /** 身体ストレス */
    PHYSICAL_STRESS("7");

    private final String value;
    public final String getValue() {
        return value;
    }
    /**
     * 活動傾向の種類
     * @param value 値
     */
    ActivityTrend(String value) {
        this.value = value;
    }
}
