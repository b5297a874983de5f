/*
 * Static helpers for Android views. They undo the system font scale on text views, walk up to an
 * ancestor by id, and reach the activity's content frame. They also apply the app's chosen locale
 * to resources, and test for or remove a direct child of a ViewGroup.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.Locale;

/**
 * Viewに関するヘルパークラス.
 *
 */
public class ViewHelper {

    /**
     * フォントサイズ設定を無視する.<br>
     *
     * @param context context
     * @param object  view
     */
    public static void ignoreSettingsFontSize(Context context, Object object) {

        // ViewGroups are only walked; each child, nested groups included, goes through the same
        // method.
        if (object instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) object;
            for (int i = 0; i < group.getChildCount(); i++) {
                ignoreSettingsFontSize(context, group.getChildAt(i));
            }

        } else {
            try {
                // Reflection probe: a view with no setTextSize(int, float) throws
                // NoSuchMethodException and is left unchanged.
                object.getClass().getMethod("setTextSize", int.class, float.class);

                // 変更
                float fontScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1);
                // Dividing by the system font scale (1 when unset) recovers the unscaled size; for
                // example, 42 px at scale 1.5 becomes 28 px, set in pixels so it is not scaled
                // again. A second call on the same view divides again.
                float defaultTextSize = ((TextView) object).getTextSize() / fontScale;
                ((TextView) object).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

            } catch (SecurityException e) {
                e.printStackTrace();

            } catch (NoSuchMethodException e) {
                // 何もしない
            }
        }
    }

    public static View findParentViewById(View source, int id) {
        View parent = null;
        while ((parent = ((View) source.getParent())) != null) {
            // The search stops at the activity's content view and returns null, so ancestors above
            // it never match; the source view itself is not checked.
            if (parent.getId() == android.R.id.content) {
                return null;
            }

            if (parent.getId() == id) {
                return parent;
            } else {
                source = parent;
            }

        }
        return null;
    }


    public static FrameLayout getActivityRoot(Fragment fragment) {
        return (FrameLayout) fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static void setLocale(Resources resources) {
        Locale locale = EnvironmentPreferenceHelper.getLanguage().getLocale();

        LogUtils.d("language:" + locale.toString());

        // Both the JVM default locale and the given resources' configuration are changed, so
        // formatting and resource lookup follow the stored language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        resources.updateConfiguration(config, null);
    }

    /**
     * view が ViewGroup に存在するか確認する.
     *
     * @param viewGroup
     * @param targetView
     * @return
     */
    public static boolean hasViewInGroup(ViewGroup viewGroup, View targetView) {
        int count = viewGroup.getChildCount();
        // Only direct children are compared; a null target returns false without looking.
        if (targetView != null) {
            for (int i = 0; i < count; i++) {
                if (targetView.equals(viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * targetView が ViewGroup に存在する場合に削除する.
     *
     * @param viewGroup
     * @param targetView
     */
    public static void removeViewInGroup(ViewGroup viewGroup, View targetView) {
        int count = viewGroup.getChildCount();
        if (targetView != null) {
            for (int i = 0; i < count; i++) {
                if (targetView.equals(viewGroup.getChildAt(i))) {
                    viewGroup.removeView(targetView);
                }
            }
        }
    }
}
