/*
 * Turns 1-based setting values and flags into drawable resource ids for the watch-screen preview.
 * Every table lookup goes through pick, which reads icons[value - 1] when the value is in range.
 * It falls back to the table's first entry both for values out of range and for slots that hold 0,
 * so these methods always return an entry of their table and never throw for a bad value. The
 * sport tables hold 35 entries each, one per sport value from 1 to 35; the range and rate tables
 * hold three entries and the aux tables five. iconForType alone skips the tables and chooses among
 * three fixed icons.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.config.ItemKind;
import com.epson.gps.sportsmonitor.R;

/**
 * Icons for the screen preview (CarouselView), one set per position on the watch screen. Item
 * values (Sentence) and flags are 1-based; a value without an icon shows the first icon of its set.
 */
public final class DetailIconResolver {
    /**
     * Full-screen sport icons, one per sport value: value n reads index n - 1, so singleIcon(1)
     * gives the first entry and singleIcon(35) the last. Every slot is filled, so only
     * out-of-range values fall back to the first icon.
     */
    private static final int[] SINGLE = {
            R.drawable.g_pace_01_run, R.drawable.g_pace_02_walk, R.drawable.g_pace_03_hiking, R.drawable.g_pace_04_bike,
            R.drawable.g_pace_05_mountain_bike, R.drawable.g_pace_06_trekking, R.drawable.g_pace_07_swim, R.drawable.g_pace_08_extreme_swim,
            R.drawable.g_pace_09_bodyboard, R.drawable.g_pace_10_ski, R.drawable.g_pace_11_snowboard, R.drawable.g_pace_12_golf,
            R.drawable.g_pace_13_tennis, R.drawable.g_pace_14_badminton, R.drawable.g_pace_15_basketball, R.drawable.g_pace_16_ultimate,
            R.drawable.g_pace_17_baseball, R.drawable.g_pace_18_soccer, R.drawable.g_pace_19_football, R.drawable.g_pace_20_windsurfing,
            R.drawable.g_pace_21_extreme_windsurfing, R.drawable.g_pace_22_kitesurfing, R.drawable.g_pace_23_pole, R.drawable.g_pace_24_skating,
            R.drawable.g_pace_25_windmill, R.drawable.g_pace_26_rugby, R.drawable.g_pace_27_surfing, R.drawable.g_pace_28_submarine,
            R.drawable.g_pace_29_market, R.drawable.g_pace_30_country, R.drawable.g_pace_31_hand_cycle, R.drawable.g_pace_32_skate_board,
            R.drawable.g_pace_33_mow, R.drawable.g_pace_34_hockey, R.drawable.g_pace_35_ping_pong
    };
    /**
     * Sport icons for the first of two positions, with 35 filled slots indexed the same way as
     * SINGLE.
     */
    private static final int[] DOUBLE_FIRST = {
            R.drawable.g_pace_2nd_01_run, R.drawable.g_pace_2nd_02_walk, R.drawable.g_pace_2nd_03_hiking, R.drawable.g_pace_2nd_04_bike,
            R.drawable.g_pace_2nd_05_mountain_bike, R.drawable.g_pace_2nd_06_trekking, R.drawable.g_pace_2nd_07_swim, R.drawable.g_pace_2nd_08_extreme_swim,
            R.drawable.g_pace_2nd_09_bodyboard, R.drawable.g_pace_2nd_10_ski, R.drawable.g_pace_2nd_11_snowboard, R.drawable.g_pace_2nd_12_golf,
            R.drawable.g_pace_2nd_13_tennis, R.drawable.g_pace_2nd_14_badminton, R.drawable.g_pace_2nd_15_basketball, R.drawable.g_pace_2nd_16_ultimate,
            R.drawable.g_pace_2nd_17_baseball, R.drawable.g_pace_2nd_18_soccer, R.drawable.g_pace_2nd_19_football, R.drawable.g_pace_2nd_20_windsurfing,
            R.drawable.g_pace_2nd_21_extreme_windsurfing, R.drawable.g_pace_2nd_22_kitesurfing, R.drawable.g_pace_2nd_23_pole, R.drawable.g_pace_2nd_24_skating,
            R.drawable.g_pace_2nd_25_windmill, R.drawable.g_pace_2nd_26_rugby, R.drawable.g_pace_2nd_27_surfing, R.drawable.g_pace_2nd_28_submarine,
            R.drawable.g_pace_2nd_29_market, R.drawable.g_pace_2nd_30_country, R.drawable.g_pace_2nd_31_hand_cycle, R.drawable.g_pace_2nd_32_skate_board,
            R.drawable.g_pace_2nd_33_mow, R.drawable.g_pace_2nd_34_hockey, R.drawable.g_pace_2nd_35_ping_pong
    };
    /**
     * Sport icons for the second of two positions. Slot 33 holds 0, so that value takes the
     * fallback: doubleSecondIcon(33) reads index 32, finds 0 and returns the first entry instead.
     */
    private static final int[] DOUBLE_SECOND = {
            R.drawable.g_pace_4th_01_run, R.drawable.g_pace_4th_02_walk, R.drawable.g_pace_4th_03_hiking, R.drawable.g_pace_4th_04_bike,
            R.drawable.g_pace_4th_05_mountain_bike, R.drawable.g_pace_4th_06_trekking, R.drawable.g_pace_4th_07_swim, R.drawable.g_pace_4th_08_extreme_swim,
            R.drawable.g_pace_4th_09_bodyboard, R.drawable.g_pace_4th_10_ski, R.drawable.g_pace_4th_11_snowboard, R.drawable.g_pace_4th_12_golf,
            R.drawable.g_pace_4th_13_tennis, R.drawable.g_pace_4th_14_badminton, R.drawable.g_pace_4th_15_basketball, R.drawable.g_pace_4th_16_ultimate,
            R.drawable.g_pace_4th_17_baseball, R.drawable.g_pace_4th_18_soccer, R.drawable.g_pace_4th_19_football, R.drawable.g_pace_4th_20_windsurfing,
            R.drawable.g_pace_4th_21_extreme_windsurfing, R.drawable.g_pace_4th_22_kitesurfing, R.drawable.g_pace_4th_23_pole, R.drawable.g_pace_4th_24_skating,
            R.drawable.g_pace_4th_25_windmill, R.drawable.g_pace_4th_26_rugby, R.drawable.g_pace_4th_27_surfing, R.drawable.g_pace_4th_28_submarine,
            R.drawable.g_pace_4th_29_market, R.drawable.g_pace_4th_30_country, R.drawable.g_pace_4th_31_hand_cycle, R.drawable.g_pace_4th_32_skate_board,
            0, R.drawable.g_pace_4th_34_hockey, R.drawable.g_pace_4th_35_ping_pong
    };
    /**
     * First of three positions; like DOUBLE_SECOND it has 0 at index 32, so value 33 shows this
     * table's first icon.
     */
    private static final int[] TRIPLE_FIRST = {
            R.drawable.g_pace_3rd_01_run, R.drawable.g_pace_3rd_02_walk, R.drawable.g_pace_3rd_03_hiking, R.drawable.g_pace_3rd_04_bike,
            R.drawable.g_pace_3rd_05_mountain_bike, R.drawable.g_pace_3rd_06_trekking, R.drawable.g_pace_3rd_07_swim, R.drawable.g_pace_3rd_08_extreme_swim,
            R.drawable.g_pace_3rd_09_bodyboard, R.drawable.g_pace_3rd_10_ski, R.drawable.g_pace_3rd_11_snowboard, R.drawable.g_pace_3rd_12_golf,
            R.drawable.g_pace_3rd_13_tennis, R.drawable.g_pace_3rd_14_badminton, R.drawable.g_pace_3rd_15_basketball, R.drawable.g_pace_3rd_16_ultimate,
            R.drawable.g_pace_3rd_17_baseball, R.drawable.g_pace_3rd_18_soccer, R.drawable.g_pace_3rd_19_football, R.drawable.g_pace_3rd_20_windsurfing,
            R.drawable.g_pace_3rd_21_extreme_windsurfing, R.drawable.g_pace_3rd_22_kitesurfing, R.drawable.g_pace_3rd_23_pole, R.drawable.g_pace_3rd_24_skating,
            R.drawable.g_pace_3rd_25_windmill, R.drawable.g_pace_3rd_26_rugby, R.drawable.g_pace_3rd_27_surfing, R.drawable.g_pace_3rd_28_submarine,
            R.drawable.g_pace_3rd_29_market, R.drawable.g_pace_3rd_30_country, R.drawable.g_pace_3rd_31_hand_cycle, R.drawable.g_pace_3rd_32_skate_board,
            0, R.drawable.g_pace_3rd_34_hockey, R.drawable.g_pace_3rd_35_ping_pong
    };
    /**
     * Middle of three positions; all 35 slots are filled, so value 33 gets its own icon here,
     * unlike in TRIPLE_FIRST and TRIPLE_THIRD.
     */
    private static final int[] TRIPLE_SECOND = {
            R.drawable.g_pace_triple_center_01_run, R.drawable.g_pace_triple_center_02_walk, R.drawable.g_pace_triple_center_03_hiking, R.drawable.g_pace_triple_center_04_bike,
            R.drawable.g_pace_triple_center_05_mountain_bike, R.drawable.g_pace_triple_center_06_trekking, R.drawable.g_pace_triple_center_07_swim, R.drawable.g_pace_triple_center_08_extreme_swim,
            R.drawable.g_pace_triple_center_09_bodyboard, R.drawable.g_pace_triple_center_10_ski, R.drawable.g_pace_triple_center_11_snowboard, R.drawable.g_pace_triple_center_12_golf,
            R.drawable.g_pace_triple_center_13_tennis, R.drawable.g_pace_triple_center_14_badminton, R.drawable.g_pace_triple_center_15_basketball, R.drawable.g_pace_triple_center_16_ultimate,
            R.drawable.g_pace_triple_center_17_baseball, R.drawable.g_pace_triple_center_18_soccer, R.drawable.g_pace_triple_center_19_football, R.drawable.g_pace_triple_center_20_windsurfing,
            R.drawable.g_pace_triple_center_21_extreme_windsurfing, R.drawable.g_pace_triple_center_22_kitesurfing, R.drawable.g_pace_triple_center_23_pole, R.drawable.g_pace_triple_center_24_skating,
            R.drawable.g_pace_triple_center_25_windmill, R.drawable.g_pace_triple_center_26_rugby, R.drawable.g_pace_triple_center_27_surfing, R.drawable.g_pace_triple_center_28_submarine,
            R.drawable.g_pace_triple_center_29_market, R.drawable.g_pace_triple_center_30_country, R.drawable.g_pace_triple_center_31_hand_cycle, R.drawable.g_pace_triple_center_32_skate_board,
            R.drawable.g_pace_triple_center_33_mow, R.drawable.g_pace_triple_center_34_hockey, R.drawable.g_pace_triple_center_35_ping_pong
    };
    /**
     * Last of three positions; index 32 holds 0 again, so value 33 falls back to the first icon.
     */
    private static final int[] TRIPLE_THIRD = {
            R.drawable.g_pace_triple_right_01_run, R.drawable.g_pace_triple_right_02_walk, R.drawable.g_pace_triple_right_03_hiking, R.drawable.g_pace_triple_right_04_bike,
            R.drawable.g_pace_triple_right_05_mountain_bike, R.drawable.g_pace_triple_right_06_trekking, R.drawable.g_pace_triple_right_07_swim, R.drawable.g_pace_triple_right_08_extreme_swim,
            R.drawable.g_pace_triple_right_09_bodyboard, R.drawable.g_pace_triple_right_10_ski, R.drawable.g_pace_triple_right_11_snowboard, R.drawable.g_pace_triple_right_12_golf,
            R.drawable.g_pace_triple_right_13_tennis, R.drawable.g_pace_triple_right_14_badminton, R.drawable.g_pace_triple_right_15_basketball, R.drawable.g_pace_triple_right_16_ultimate,
            R.drawable.g_pace_triple_right_17_baseball, R.drawable.g_pace_triple_right_18_soccer, R.drawable.g_pace_triple_right_19_football, R.drawable.g_pace_triple_right_20_windsurfing,
            R.drawable.g_pace_triple_right_21_extreme_windsurfing, R.drawable.g_pace_triple_right_22_kitesurfing, R.drawable.g_pace_triple_right_23_pole, R.drawable.g_pace_triple_right_24_skating,
            R.drawable.g_pace_triple_right_25_windmill, R.drawable.g_pace_triple_right_26_rugby, R.drawable.g_pace_triple_right_27_surfing, R.drawable.g_pace_triple_right_28_submarine,
            R.drawable.g_pace_triple_right_29_market, R.drawable.g_pace_triple_right_30_country, R.drawable.g_pace_triple_right_31_hand_cycle, R.drawable.g_pace_triple_right_32_skate_board,
            0, R.drawable.g_pace_triple_right_34_hockey, R.drawable.g_pace_triple_right_35_ping_pong
    };
    /**
     * Three range icons for values 1 to 3; both 0 and 4 return the first one.
     */
    private static final int[] RANGE = {R.drawable.g_hr_01_vary, R.drawable.g_hr_02_fixed, R.drawable.g_hr_03_auto};
    /**
     * Three rate icons, read the same way as RANGE.
     */
    private static final int[] RATE = {R.drawable.g_unit_01_metric, R.drawable.g_unit_02_british, R.drawable.g_unit_03_us};
    /**
     * Five icons for flags 1 to 5 on a single-position screen; the two tables below have the same
     * length and indexing.
     */
    private static final int[] AUX_SINGLE = {R.drawable.g_view_01, R.drawable.g_view_02, R.drawable.g_view_03, R.drawable.g_view_04, R.drawable.g_view_05};
    private static final int[] AUX_DOUBLE_FIRST = {R.drawable.g_bypass_01, R.drawable.g_bypass_02, R.drawable.g_bypass_03, R.drawable.g_bypass_04, R.drawable.g_bypass_05};
    private static final int[] AUX_DOUBLE_SECOND = {R.drawable.g_lap_cancel_01, R.drawable.g_lap_cancel_02, R.drawable.g_lap_cancel_03, R.drawable.g_lap_cancel_04, R.drawable.g_lap_cancel_05};

    /**
     * No instances are made; every member is static.
     */
    private DetailIconResolver() {
    }

    /**
     * Shared lookup for every table. Precondition: icons is non-empty, since both the bounds test
     * and the fallback rely on icons.length and icons[0]; every table here has at least three
     * entries.
     */
    private static int pick(int[] icons, int value) {
        // The range test comes first, so 0, a negative value or one above the length gives 0
        // instead of an ArrayIndexOutOfBoundsException; for example, value 36 against a 35-entry
        // table yields 0.
        int icon = (value >= 1 && value <= icons.length) ? icons[value - 1] : 0;
        // A 0 from either source, an out-of-range value or an empty slot, is replaced by icons[0],
        // so callers never have to handle a missing icon themselves.
        return icon != 0 ? icon : icons[0];
    }

    /**
     * For example, singleIcon(7) returns SINGLE[6], and singleIcon(0) returns SINGLE[0].
     */
    public static int singleIcon(int value) { return pick(SINGLE, value); }

    public static int doubleFirstIcon(int value) { return pick(DOUBLE_FIRST, value); }

    /**
     * Value 33 returns DOUBLE_SECOND[0] because its own slot is 0.
     */
    public static int doubleSecondIcon(int value) { return pick(DOUBLE_SECOND, value); }

    /**
     * Value 33 returns TRIPLE_FIRST[0], since its slot is 0.
     */
    public static int tripleFirstIcon(int value) { return pick(TRIPLE_FIRST, value); }

    /**
     * Value 33 gets its own icon here, as this table has no empty slot.
     */
    public static int tripleSecondIcon(int value) { return pick(TRIPLE_SECOND, value); }

    /**
     * Value 33 returns TRIPLE_THIRD[0] through the fallback.
     */
    public static int tripleThirdIcon(int value) { return pick(TRIPLE_THIRD, value); }

    /**
     * range 2 gives RANGE[1]; anything outside 1 to 3 gives RANGE[0].
     */
    public static int rangeIcon(int range) { return pick(RANGE, range); }

    /**
     * rate 3 gives RATE[2]; anything outside 1 to 3 gives RATE[0].
     */
    public static int rateIcon(int rate) { return pick(RATE, rate); }

    /** The three item kinds drawn by their own kind: f, g and h. */
    public static int iconForType(int type) {
        // h is tested before f, so the alert icon wins if the two constants share a value; no
        // table is involved, so type is not range-checked.
        if (type == ItemKind.h) {
            return R.drawable.g_grp_alert;
        } else if (type == ItemKind.f) {
            return R.drawable.g_grp_combined;
        }
        // Any other type, g included and any value outside the three kinds, gets the talk icon.
        return R.drawable.g_grp_talk;
    }

    /**
     * flag 5 gives AUX_SINGLE[4]; flag 6 or 0 gives AUX_SINGLE[0].
     */
    public static int auxSingleIcon(int flag) { return pick(AUX_SINGLE, flag); }

    /**
     * Same indexing and fallback as auxSingleIcon, over AUX_DOUBLE_FIRST.
     */
    public static int auxDoubleFirstIcon(int flag) { return pick(AUX_DOUBLE_FIRST, flag); }

    /**
     * Same indexing and fallback as auxSingleIcon, over AUX_DOUBLE_SECOND.
     */
    public static int auxDoubleSecondIcon(int flag) { return pick(AUX_DOUBLE_SECOND, flag); }
}
