package com.epson.gps.common.support;

import android.view.View;

/** ビュー操作ユーティリティ */
public final class ViewUtils {
// =====================================
// Business method
// -------------------------------------

    /**
     * 各ビューに対して可視性を設定します。
     * <p>
     * このとき、ビューの有効活性状態も設定されます。<br />
     * {@link View#INVISIBLE}の場合は、明示的に無効に設定します。
     * </p>
     * @param visibility {@code int} 可視性
     * @param views {@link View} 配列
     */
    public static void setVisibilityAndEnabled(int visibility, View... views) {
        // Only VISIBLE enables the view. Any other value leaves the enabled state as it is but is
        // still applied as visibility.
        for (View v : views) {
            switch (visibility) {
            case View.VISIBLE:
                v.setEnabled(true);
                break;
            case View.INVISIBLE:
                v.setEnabled(false);
                break;
            case View.GONE:
                v.setEnabled(false);
                break;
            }
            v.setVisibility(visibility);
        }
    }

    /**
     * 各ビューのうち、先頭の二つを無効化します。<br />
     * {@link #disableFirstTwo(View...)}は、{@link View}の個数が二つ以上あることを前提とします。
     * @param views {@link View} 配列
     */
    public static void disableFirstTwo(View... views) {
        // Fewer than two views throws ArrayIndexOutOfBoundsException; views after the second are
        // left untouched.
        for (int i = 0; i < 2; i++) {
            views[i].setEnabled(false);
        }
    }

}
