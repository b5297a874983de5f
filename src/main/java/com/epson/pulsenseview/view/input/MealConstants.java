/*
 * Holds the meal types and meal amounts as two Items tables. Each table has parallel arrays of
 * server key, label resource and icon resource, kept in display order. Labels are resolved once,
 * when the table is built. Lookups by key go through getIndexByKey, so a key that is not in the
 * table gets the first entry's resources.
 */
package com.epson.pulsenseview.view.input;

import android.content.res.Resources;

import com.epson.pulsenseview.R;

/**
 * The meal types and amounts the input screen offers: each a server key with its label and icon.
 */
public class MealConstants {

    /**
     * Keys in display order, with their label and icon resources.
     */
    public static class Items {
        private final String[] keys;
        private final int[] stringResIds;
        private final int[] drawableResIds;
        private final String[] strings;

        /**
         * The three arrays must have the same length and order. The loop reads stringResIds by the
         * index of keys, so a shorter array throws ArrayIndexOutOfBoundsException here.
         */
        Items(Resources res, String[] keys, int[] stringResIds, int[] drawableResIds) {
            this.keys = keys;
            this.stringResIds = stringResIds;
            this.drawableResIds = drawableResIds;
            strings = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                strings[i] = res.getString(stringResIds[i]);
            }
        }

        public String[] getStrings() {
            return strings;
        }

        /** Position of a key, 0 when the key is unknown. */
        public int getIndexByKey(String key) {
            // A null or unknown key matches nothing and falls back to index 0. That is "10" for
            // type and "2" for amount.
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(key)) {
                    return i;
                }
            }
            return 0;
        }

        public String getKeyByIndex(int index) {
            // Unlike lookups by key, an index outside 0 to length-1 has no fallback and throws.
            return keys[index];
        }

        public int getStringResIdByKey(String key) {
            return stringResIds[getIndexByKey(key)];
        }

        public int getDrawableResIdByKey(String key) {
            // For example, key "90" is at index 3 of the type table, which gives
            // R.drawable.meal_type_snack.
            return drawableResIds[getIndexByKey(key)];
        }
    }

    private final Items type;
    private final Items amount;

    public MealConstants(Resources res) {
        type = new Items(res, new String[]{"10", "20", "30", "90", "95"},
                new int[]{R.string.meal_type_breakfast, R.string.meal_type_lunch, R.string.meal_type_dinner,
                        R.string.meal_type_snack, R.string.meal_type_sake},
                new int[]{R.drawable.meal_type_breakfast, R.drawable.meal_type_lunch, R.drawable.meal_type_dinner,
                        R.drawable.meal_type_snack, R.drawable.meal_type_sake});
        amount = new Items(res, new String[]{"2", "3", "4"},
                new int[]{R.string.meal_amount_light, R.string.meal_amount_normal, R.string.meal_amount_heavy},
                new int[]{R.drawable.meal_amount_light, R.drawable.meal_amount_normal, R.drawable.meal_amount_heavy});
    }

    public Items getType() {
        return type;
    }

    public Items getAmount() {
        return amount;
    }
}
