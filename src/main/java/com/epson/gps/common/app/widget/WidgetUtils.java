package com.epson.gps.common.app.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view tree and re-applies the content of every {@link Refreshable} view in it.
 */
public final class WidgetUtils {

    private WidgetUtils() {
    }

    public static void refreshView(View view) {
        if (view instanceof Refreshable) {
            ((Refreshable) view).refresh();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshView(group.getChildAt(i));
            }
        }
    }
}
