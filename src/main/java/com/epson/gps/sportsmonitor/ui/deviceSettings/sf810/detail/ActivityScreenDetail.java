/*
 * Opens the detail screen for one display slot. onCreateCompleted reads SCREEN_INDEX, takes that
 * slot from AppGlobals.settings.screenSettings, sets the matching title and installs a
 * ScreenDetailFragment built with this activity. The index, the shared screenSettings object and
 * the chosen slot are kept in package-private fields, so other classes in this package can reach
 * them. The static helpers convert in both directions between numeric item or option codes and the
 * string resources shown as choices, passing codes through ScreenSettingSwitchMaps first.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.core.model.config.PrimaryOption;
import com.epson.gps.config.QuadConfig;
import com.epson.gps.core.model.config.ScreenItem;
import com.epson.gps.core.model.config.SecondaryOption;
import com.epson.gps.config.SettingsPacket;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;

public final class ActivityScreenDetail extends DialogHost {

    private ScreenDetailFragment fragment;
    int screenIndex;
    private SyncData syncData;
    SettingsPacket sleepData;
    QuadConfig screen;

    @Override public final CharSequence getTitleText() {
        // Empty here; the visible title is set with setTitle in onCreateCompleted.
        return "";
    }

    @Override public final int getLayoutResId() {
        return R.layout.activity_screen_detail;
    }

    @Override public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        Intent intent = getIntent();

        // A missing extra falls back to slot 0. The index must be within slots, or slots.get
        // throws.
        screenIndex = intent.getIntExtra("SCREEN_INDEX", 0);

        int i;

        syncData = AppGlobals.settings;
        // Holds the shared screenSettings object and its live slot rather than copies, so changes
        // made through screen reach AppGlobals.settings directly.
        sleepData = syncData.screenSettings;
        screen = sleepData.slots.get(screenIndex);

        // Slots 0 to 3 each have their own title resource.
        switch(screenIndex) {
            case 0:
                i = R.string.toolbar_screen_detail_title0;
                break;
            case 1:
                i = R.string.toolbar_screen_detail_title1;
                break;
            case 2:
                i = R.string.toolbar_screen_detail_title2;
                break;
            case 3:
                i = R.string.toolbar_screen_detail_title3;
                break;
            default:
                i = 0;
                break;
        }

        setTitle(i);

        this.fragment = new ScreenDetailFragment(this);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    // Maps a screen item to the string resource of its label.
    static int labelForItem(int item) {
        // item is 1-based into itemKindOrdinals. Ordinals 2 to 9 each have a label, and anything
        // else, 1 included, keeps the single-item label.
        int mapped = ScreenSettingSwitchMaps.itemKindOrdinals[item - 1];
        int label = R.string.key_dev_screen_nomal_detail_select_1item;
        switch (mapped) {
            case 2:
                label = R.string.key_dev_screen_nomal_detail_select_2item;
                break;
            case 3:
                label = R.string.key_dev_screen_nomal_detail_select_3item;
                break;
            case 4:
                label = R.string.key_dev_screen_nomal_detail_select_pace_and_graph;
                break;
            case 5:
                label = R.string.key_dev_screen_nomal_detail_select_hr_and_graph;
                break;
            case 6:
                label = R.string.key_dev_screen_nomal_detail_select_lap;
                break;
            case 7:
                label = R.string.key_dev_screen_nomal_detail_select_waypoint;
                break;
            case 8:
                label = R.string.key_dev_screen_nomal_detail_select_target_pace;
                break;
            case 9:
                label = R.string.key_dev_screen_nomal_detail_select_off;
                break;
            default:
                break;
        }
        return label;
    }

    // Maps a label string resource back to its screen item.
    static int itemForLabel(int label) {
        // Unknown labels fall back to ScreenItem.SECOND, the same item as the single-item label.
        int item;
        switch (label) {
            case R.string.key_dev_screen_nomal_detail_select_1item:
                item = ScreenItem.SECOND;
                break;
            case R.string.key_dev_screen_nomal_detail_select_2item:
                item = ScreenItem.THIRD;
                break;
            case R.string.key_dev_screen_nomal_detail_select_3item:
                item = ScreenItem.FOURTH;
                break;
            case R.string.key_dev_screen_nomal_detail_select_hr_and_graph:
                item = ScreenItem.SIXTH;
                break;
            case R.string.key_dev_screen_nomal_detail_select_lap:
                item = ScreenItem.EIGHTH;
                break;
            case R.string.key_dev_screen_nomal_detail_select_off:
                item = ScreenItem.FIRST;
                break;
            case R.string.key_dev_screen_nomal_detail_select_pace_and_graph:
                item = ScreenItem.FIFTH;
                break;
            case R.string.key_dev_screen_nomal_detail_select_target_pace:
                item = ScreenItem.NINTH;
                break;
            case R.string.key_dev_screen_nomal_detail_select_waypoint:
                item = ScreenItem.TWELFTH;
                break;
            default:
                item = ScreenItem.SECOND;
                break;
        }
        return item;
    }

    /**
     * Turns one of the three shared option labels into a PrimaryOption; any other label gives
     * FIRST.
     */
    static int primaryOptionForLabel(int label) {
        int option;
        switch (label) {
            case R.string.STR_12_09_01_01_00:
                option = PrimaryOption.FIRST;
                break;
            case R.string.STR_12_09_01_01_01:
                option = PrimaryOption.SECOND;
                break;
            case R.string.STR_12_09_01_01_02:
                option = PrimaryOption.THIRD;
                break;
            default:
                option = PrimaryOption.FIRST;
                break;
        }
        return option;
    }

    /**
     * Uses the same three labels as primaryOptionForLabel, mapped to SecondaryOption, with the
     * same fallback to FIRST.
     */
    static int secondaryOptionForLabel(int label) {
        int option;
        switch (label) {
            case R.string.STR_12_09_01_01_00:
                option = SecondaryOption.FIRST;
                break;
            case R.string.STR_12_09_01_01_01:
                option = SecondaryOption.SECOND;
                break;
            case R.string.STR_12_09_01_01_02:
                option = SecondaryOption.THIRD;
                break;
            default:
                option = SecondaryOption.FIRST;
                break;
        }
        return option;
    }

    static int labelForPrimaryOption(int option) {
        // option is 1-based into screenLineCountOrdinals. Ordinals 2 and 3 pick the second and
        // third labels, and anything else picks the first; for example, an option whose ordinal is
        // 3 shows STR_12_09_01_01_02.
        int mapped = ScreenSettingSwitchMaps.screenLineCountOrdinals[option - 1];
        int label = R.string.STR_12_09_01_01_00;
        switch (mapped) {
            case 2:
                label = R.string.STR_12_09_01_01_01;
                break;
            case 3:
                label = R.string.STR_12_09_01_01_02;
                break;
            default:
                break;
        }
        return label;
    }

    static int labelForSecondaryOption(int option) {
        // Same shape as labelForPrimaryOption but goes through timeLineCountOrdinals, so the same
        // code can map to a different label here.
        int mapped = ScreenSettingSwitchMaps.timeLineCountOrdinals[option - 1];
        int label = R.string.STR_12_09_01_01_00;
        switch (mapped) {
            case 2:
                label = R.string.STR_12_09_01_01_01;
                break;
            case 3:
                label = R.string.STR_12_09_01_01_02;
                break;
            default:
                break;
        }
        return label;
    }

}
