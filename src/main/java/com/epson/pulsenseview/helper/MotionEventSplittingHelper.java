/*
 * Turns off multi-touch event splitting on a view and, recursively, on every ViewGroup beneath it.
 * Plain views are skipped, and children added later are not affected.
 */
package com.epson.pulsenseview.helper;

import android.view.View;
import android.view.ViewGroup;

public class MotionEventSplittingHelper {

    public static void disable(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setMotionEventSplittingEnabled(false);
            for (int position = 0, count = viewGroup.getChildCount(); position < count; position++) {
                disable(viewGroup.getChildAt(position));
            }
        }
    }

}
