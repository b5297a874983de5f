/*
 * Builds the display-page preview from one settings object and checks its pages and paging. The
 * settings hold four blocks (two real ones, a NONE block and a null) and one view entry;
 * refreshIcons() turns these into pageViews, and iconOf() reads the resource each page's bg image
 * was created from. The next button moves through the pages and wraps from the last back to the
 * first.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.NotificationMode;
import com.epson.gps.protocol.command.PaperSizeCode;
import com.epson.gps.protocol.command.SettingValue;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.sportsmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sf850 display-page preview: one page per shown screen, icons by setting, next wraps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIconPagerTest {

    @Test
    public void buildsOnePagePerScreenWithItsIconsAndNextWraps() {
        GpsSettings settings = GpsSettings.create(10532);
        settings.rate = NotificationMode.SECOND;
        settings.blocks.add(block(ItemCategory.CATEGORY_2, SettingValue.VALUE_3));
        settings.blocks.add(block(ItemCategory.CATEGORY_5, SettingValue.VALUE_1));
        // This NONE block and the null block after it must give no page; the page count below
        // depends on it.
        settings.blocks.add(block(ItemCategory.NONE, SettingValue.VALUE_1));
        settings.blocks.add(null);
        SettingsRecord view = SettingsRecord.create(10532);
        view.setMode(DeviceKind.FIRST);
        view.setPaperSize(PaperSizeCode.FOURTH);
        settings.entries.add(view);

        DeviceIconPager pager = new DeviceIconPager(RuntimeEnvironment.getApplication());
        pager.setDeviceSettings(settings);
        pager.refreshIcons();

        // Three pages: one for each of the two real blocks and one for the view entry.
        assertEquals(3, pager.pageViews.size());
        assertEquals(R.drawable.g_pace_03_hiking, iconOf(pager.pageViews.get(0)));
        assertEquals(R.drawable.g_hr_02_fixed, iconOf(pager.pageViews.get(1)));
        // The third page's icon comes from the view entry's mode and paper size, not from a block.
        assertEquals(R.drawable.g_view_04, iconOf(pager.pageViews.get(2)));
        assertEquals(View.VISIBLE, pager.pageViews.get(0).getVisibility());

        View next = pager.findViewById(R.id.next_button);
        next.performClick();
        // Two clicks from page 0 reach page 2, which becomes visible while page 0 is hidden.
        next.performClick();
        assertEquals(View.VISIBLE, pager.pageViews.get(2).getVisibility());
        assertEquals(View.GONE, pager.pageViews.get(0).getVisibility());
        // A third click passes the last page and wraps position back to 0.
        next.performClick();
        assertEquals(0, pager.position);
        assertEquals(View.VISIBLE, pager.pageViews.get(0).getVisibility());
    }

    /**
     * Builds a block whose mode is the category and whose second setting picks the icon variant.
     */
    private static Command2 block(int category, int second) {
        Command2 block = Command2.create(10532);
        block.setMode(category);
        block.setSecondSetting(second);
        return block;
    }

    /**
     * Returns the drawable resource id the page's bg image was created from.
     */
    private static int iconOf(View page) {
        ImageView image = page.findViewById(R.id.bg);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
