package com.epson.gps.common.support;

import java.math.BigDecimal;

/** 文字列ユーティリティ */
public final class StringUtils2 {
// =====================================
// Constant
// -------------------------------------

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

// =====================================
// Business method
// -------------------------------------

    /**
     * 文字列が空文字列である場合、または文字列自体が存在しない場合、{@code true}を返します。
     * @param s {@link String}
     * @return {@code boolean}
     */
    public static boolean isBlank(String s) {
        return (s == null || s.trim().length() == 0);
    }

    /**
     * 文字列が空文字列である場合、または文字列自体が存在しない場合、{@code true}を返します。
     * @param cs {@link CharSequence}
     * @return {@code boolean}
     */
    public static boolean isBlank(CharSequence cs) {
        return (cs == null || cs.toString().trim().length() == 0);
    }

    /**
     * NULLセーフな{@link String#equals(Object)}。<br />
     * {@code null}の場合は、空文字列として評価します。
     * @param lhs 文字列
     * @param rhs 文字列（比較対象）
     * @return {@link String#equals(Object)}の結果
     */
    public static boolean isEqualIgnoringNull(String lhs, String rhs) {
        // Null and whitespace-only strings both count as "", so "  " equals null; non-blank values
        // are compared without trimming.
        return (isBlank(lhs) ? "" : lhs).equals(isBlank(rhs) ? "" : rhs);
    }

    /**
     * 2つのバージョン文字列を10進数化して比較します。
     * @param v1 バージョン文字列
     * @param v2 バージョン文字列（比較対象）
     * @return 1 - v1 > v2 <br />
     *           0 - v1 = v2 <br />
     *         -1 - v1 < v2
     */
    public static int compareVersions(String v1, String v2) {
        // BigDecimal.compareTo ignores scale, so "1.1" and "1.10" compare equal, and the result is
        // always -1, 0 or 1.
        return toVersionDecimal(v1).compareTo(toVersionDecimal(v2));
    }

    private static BigDecimal toVersionDecimal(String v) {
        String s = isBlank(v) ? "0" : v;
        // Only digits and dots are kept. The first dot becomes the decimal point and later parts
        // are appended, so "v1.2.3" becomes 1.23. Input with no digits, such as "abc", fails
        // BigDecimal parsing.
        String[] parts = s.replaceAll("[^0-9\\.]", "").split("[\\.]", -1);
        StringBuffer buff = new StringBuffer(parts[0]);
        if (parts.length > 1) {
            buff.append(".");
        }
        for (int i = 1; i < parts.length; i++) {
            buff.append(parts[i]);
        }
        return new BigDecimal(buff.toString());
    }

}
