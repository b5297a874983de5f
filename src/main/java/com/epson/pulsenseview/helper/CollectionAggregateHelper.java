/*
 * Computes the maximum, minimum and sum of a collection for Integer, Long and Float values. Each
 * aggregate takes a converter that pulls a number out of each element. The one-argument overloads
 * pass a private identity converter, so a collection of plain boxed numbers can be aggregated
 * directly. Every loop skips null elements and null converted values. Max and min return null when
 * no value remains, while sum returns zero.
 */
package com.epson.pulsenseview.helper;

import java.util.Collection;

/**
 *　配列の集計用ヘルパー
 */
public class CollectionAggregateHelper {

    /**
     * 数値型の取得判定
     */
    public interface IIntegerValueConverter <T> {
        /**
         * Returning null leaves the element out of the aggregate, rather than counting it as zero.
         */
        public Integer getIntegerValue(T data);
    }
    /**
     * 数値型の取得判定 (不要)
     */
    private static class UnnecessaryIntegerValueConverter implements IIntegerValueConverter<Integer> {
        @Override
        public final Integer getIntegerValue(Integer data) {
            // Identity mapping. The calling loop has already skipped null elements before this is
            // reached.
            return data;
        }
    }

    /**
     * 集計対象のコレクション
     * (コレクション、値取得インターフェース)
     */
    public static final <T> Integer maxIntegerValue(Collection<Integer> data) {
        return maxIntegerValue(data, new UnnecessaryIntegerValueConverter());
    }
    /**
     * Keeps the first non-null value and replaces it only with a strictly larger one. Example: [3,
     * null, 7, 7] yields 7. An empty or all-null collection yields null, and a null collection
     * throws NullPointerException when the loop starts.
     */
    public static final <T> Integer maxIntegerValue(Collection<T> data, IIntegerValueConverter<T> converter) {
        Integer limitValue = null;
        for (T d : data) {
            if (d == null) continue;
            Integer value = converter.getIntegerValue(d);
            if (value == null) continue;
            // The null check must come first, because the comparison unboxes limitValue and would
            // throw on null.
            if (limitValue == null || limitValue < value) {
                limitValue = value;
            }
        }
        return limitValue;
    }
    public static final Integer minIntegerValue(Collection<Integer> data) {
        return minIntegerValue(data, new UnnecessaryIntegerValueConverter());
    }
    /**
     * Mirrors the max loop with the comparison reversed. Example: [5, null, 2] yields 2, and empty
     * input yields null.
     */
    public static final <T> Integer minIntegerValue(Collection<T> data, IIntegerValueConverter<T> converter) {
        Integer limitValue = null;
        for (T d : data) {
            if (d == null) continue;
            Integer value = converter.getIntegerValue(d);
            if (value == null) continue;
            if (limitValue == null || limitValue > value) {
                limitValue = value;
            }
        }
        return limitValue;
    }
    public static final Integer sumIntegerValue(Collection<Integer> data) {
        return sumIntegerValue(data, new UnnecessaryIntegerValueConverter());
    }
    /**
     * The sum starts from zero, so empty or all-null input gives 0 rather than null, unlike max
     * and min. Integer addition wraps on overflow: Integer.MAX_VALUE plus 1 gives
     * Integer.MIN_VALUE.
     */
    public static final <T> Integer sumIntegerValue(Collection<T> data, IIntegerValueConverter<T> converter) {
        Integer sum = 0;
        for (T d : data) {
            if (d == null) continue;
            Integer value = converter.getIntegerValue(d);
            if (value == null) continue;
            // Each += unboxes both operands, adds them and boxes the result into a new Integer.
            sum += value;
        }
        return sum;
    }


    /**
     * 数値型の取得判定
     */
    public interface ILongValueConverter <T> {
        public Long getLongValue(T data);
    }
    /**
     * 数値型の取得判定 (不要)
     */
    private static class UnnecessaryLongValueConverter implements ILongValueConverter<Long> {
        @Override
        public final Long getLongValue(Long data) {
            return data;
        }
    }

    /**
     * 集計対象のコレクション
     * (コレクション、値取得インターフェース)
     */
    public static final <T> Long maxLongValue(Collection<Long> data) {
        return maxLongValue(data, new UnnecessaryLongValueConverter());
    }
    /**
     * Follows the same rules as the Integer max, applied to Long values.
     */
    public static final <T> Long maxLongValue(Collection<T> data, ILongValueConverter<T> converter) {
        Long limitValue = null;
        for (T d : data) {
            if (d == null) continue;
            Long value = converter.getLongValue(d);
            if (value == null) continue;
            if (limitValue == null || limitValue < value) {
                limitValue = value;
            }
        }
        return limitValue;
    }
    public static final Long minLongValue(Collection<Long> data) {
        return minLongValue(data, new UnnecessaryLongValueConverter());
    }
    /**
     * Follows the same rules as the Integer min. A collection containing only nulls returns null.
     */
    public static final <T> Long minLongValue(Collection<T> data, ILongValueConverter<T> converter) {
        Long limitValue = null;
        for (T d : data) {
            if (d == null) continue;
            Long value = converter.getLongValue(d);
            if (value == null) continue;
            if (limitValue == null || limitValue > value) {
                limitValue = value;
            }
        }
        return limitValue;
    }
    public static final Long sumLongValue(Collection<Long> data) {
        return sumLongValue(data, new UnnecessaryLongValueConverter());
    }
    /**
     * Starts at 0L. Overflow wraps at the Long bounds instead of throwing.
     */
    public static final <T> Long sumLongValue(Collection<T> data, ILongValueConverter<T> converter) {
        Long sum = 0L;
        for (T d : data) {
            if (d == null) continue;
            Long value = converter.getLongValue(d);
            if (value == null) continue;
            sum += value;
        }
        return sum;
    }


    /**
     * 数値型の取得判定
     */
    public interface IFloatValueConverter <T> {
        public Float getFloatValue(T data);
    }
    /**
     * 数値型の取得判定 (不要)
     */
    private static class UnnecessaryFloatValueConverter implements IFloatValueConverter<Float> {
        @Override
        public final Float getFloatValue(Float data) {
            return data;
        }
    }

    /**
     * 集計対象のコレクション
     * (コレクション、値取得インターフェース)
     */
    public static final <T> Float maxFloatValue(Collection<Float> data) {
        return maxFloatValue(data, new UnnecessaryFloatValueConverter());
    }
    /**
     * The < comparison is false whenever either side is NaN. A NaN that appears first therefore
     * stays as the result, while a NaN that appears later is never chosen. Example: [NaN, 1]
     * yields NaN, but [1, NaN] yields 1.
     */
    public static final <T> Float maxFloatValue(Collection<T> data, IFloatValueConverter<T> converter) {
        Float limitValue = null;
        for (T d : data) {
            if (d == null) continue;
            Float value = converter.getFloatValue(d);
            if (value == null) continue;
            if (limitValue == null || limitValue < value) {
                limitValue = value;
            }
        }
        return limitValue;
    }
    public static final Float minFloatValue(Collection<Float> data) {
        return minFloatValue(data, new UnnecessaryFloatValueConverter());
    }
    /**
     * Has the same NaN behaviour as the max: a leading NaN sticks and a later one is ignored.
     */
    public static final <T> Float minFloatValue(Collection<T> data, IFloatValueConverter<T> converter) {
        Float limitValue = null;
        for (T d : data) {
            if (d == null) continue;
            Float value = converter.getFloatValue(d);
            if (value == null) continue;
            if (limitValue == null || limitValue > value) {
                limitValue = value;
            }
        }
        return limitValue;
    }
    public static final Float sumFloatValue(Collection<Float> data) {
        return sumFloatValue(data, new UnnecessaryFloatValueConverter());
    }
    /**
     * Accumulates in single precision, so rounding error grows with many elements. Any NaN element
     * makes the whole sum NaN.
     */
    public static final <T> Float sumFloatValue(Collection<T> data, IFloatValueConverter<T> converter) {
        Float sum = 0F;
        for (T d : data) {
            if (d == null) continue;
            Float value = converter.getFloatValue(d);
            if (value == null) continue;
            sum += value;
        }
        return sum;
    }
}
