package com.epson.gps.sportsmonitor;

/**
 * The app's styleable table for the custom preference widgets (R.styleable, by the names the widgets use).
 */
public final class ResourceIds2 {
    public static final int[] CustomPreference = R.styleable.CustomPreference;
    public static final int[] CustomCheckBoxPreference = R.styleable.CustomCheckBoxPreference;
    public static final int[] CustomDialogPreference = R.styleable.CustomDialogPreference;
    public static final int[] CustomEditTextDialogPreference = R.styleable.CustomEditTextDialogPreference;
    public static final int[] CustomEditTextPreference = R.styleable.CustomEditTextPreference;
    public static final int[] CustomListDialogPreference = R.styleable.CustomListDialogPreference;
    public static final int[] CustomMultiCheckBoxDialogPreference = R.styleable.CustomMultiCheckBoxDialogPreference;
    public static final int[] CustomNumberPickerDialogPreference = R.styleable.CustomNumberPickerDialogPreference;
    public static final int[] CustomNumberRangePickerDialogPreference = R.styleable.CustomNumberRangePickerDialogPreference;
    public static final int[] CustomAmPmTimePickerDialogPreference = R.styleable.CustomAmPmTimePickerDialogPreference;
    public static final int[] CustomMultiNumberPickerDialogPreference = R.styleable.CustomMultiNumberPickerDialogPreference;
    public static final int[] CustomPreferenceCategoryTwoTitles = R.styleable.CustomPreferenceCategoryTwoTitles;
    public static final int[] SlidingDrawer = R.styleable.SlidingDrawer;

    private ResourceIds2() {
    }
}
