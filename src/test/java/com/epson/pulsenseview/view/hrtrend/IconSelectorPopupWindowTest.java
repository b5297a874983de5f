/*
 * Shows the popup at a button anchor, with three platform star drawables as its icons. It checks
 * that the content view holds one child per icon and then taps the second child. The listener must
 * get position 1 and that icon's resource id, and the popup must close.
 */
package com.epson.pulsenseview.view.hrtrend;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Tagging a day's physical condition on the heart-rate trend: the popup lists the
 * condition icons, and a tap reports the chosen one and closes the popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IconSelectorPopupWindowTest {

    @Test
    public void tapReportsTheChosenIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Runs the main-thread work left pending by setContentView before the button is used as
        // the popup's anchor.
        ShadowLooper.idleMainLooper();

        int[] icons = {android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.btn_star};
        IconSelectorPopupWindow popup = new IconSelectorPopupWindow(activity);
        popup.setIconSize(40, 40);
        popup.setIconResIds(icons);
        // Both slots start at -1, which matches neither the expected position nor a resource id,
        // so a missed callback fails the assertions.
        final int[] chosen = {-1, -1};
        popup.setOnIconClickListener(new IconSelectorPopupWindow.OnIconClickListener() {
            @Override
            public void onClick(int selectedId, int selectedIconResId) {
                chosen[0] = selectedId;
                chosen[1] = selectedIconResId;
            }
        });
        popup.show(anchor);
        assertTrue(popup.isShowing());

        // The cast relies on the content view being a LinearLayout whose children are the icons in
        // array order.
        LinearLayout list = (LinearLayout) popup.getContentView();
        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        second.performClick();
        assertEquals(1, chosen[0]);
        assertEquals(android.R.drawable.star_off, chosen[1]);
        assertFalse(popup.isShowing());
    }
}
