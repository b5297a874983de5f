/*
 * Builds a new anti-aliased Paint with the default typeface on every call, so callers get separate
 * instances.
 */
package com.epson.pulsenseview.view.meter;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Paint for meter texts.
 */
public class MeterTextPaint {
    public static Paint getPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        return paint;
    }
}
