/*
 * Copies the TextView and ImageView attribute arrays and indices out of the hidden
 * android.R$styleable class by reflection, once, when the class is first loaded. Each value goes
 * into the same-named field of Bridge and is then exposed through the public constants. A field
 * that cannot be found or read keeps Bridge's default: null for arrays and 0 for indices.
 * ensureInitialized has an empty body; calling it only forces the static initialiser to run.
 */
package com.epson.gps.common.app;

import java.lang.reflect.Field;

/**
 * android.R.styleableから要素を取り出して差し替える
 */
public final class AndroidStyleable {
    public static final int[] textViewAttrs;
    public static final int textViewTextAttr;
    public static final int textViewHintAttr;
    public static final int[] imageViewAttrs;
    public static final int imageViewSrcAttr;

    public static final void ensureInitialized() {
    }

    static {
        // Each name must match a field of android.R$styleable and a field declared in
        // Bridge; the loop bound 5 is this array's length.
        String[] fieldNames = new String[]{"TextView", "TextView_text", "TextView_hint",
                "ImageView", "ImageView_src"};
        Class dst = Bridge.class;

        try {
            Class styleableClass = Class.forName("android.R$styleable");
            int i = 0;

            while (i < 5) {
                String fieldName = fieldNames[i];

                try {
                    // getField finds public fields only. A failure skips just this name, so the
                    // remaining names are still copied.
                    Field srcField = styleableClass.getField(fieldName);
                    srcField.setAccessible(true);
                    Field dstField = dst.getDeclaredField(fieldName);
                    dstField.setAccessible(true);
                    // Both fields are static, so a null instance is passed.
                    dstField.set(null, srcField.get(null));
                } catch (Exception ignored) {
                    // move next.
                }

                ++i;
            }
        } catch (Exception ignored) {
            // move next.
        }

        // The constants are final and capture whatever Bridge holds after the loop; later changes
        // to Bridge are not seen.
        textViewAttrs = Bridge.TextView;
        textViewTextAttr = Bridge.TextView_text;
        textViewHintAttr = Bridge.TextView_hint;
        imageViewAttrs = Bridge.ImageView;
        imageViewSrcAttr = Bridge.ImageView_src;
    }

    static final class Bridge {
        static int[] ImageView;
        static int ImageView_src;
        static int[] TextView;
        static int TextView_hint;
        static int TextView_text;

        private Bridge() {
        }
    }
}
