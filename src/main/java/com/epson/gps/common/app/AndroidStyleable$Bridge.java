package com.epson.gps.common.app;

/**
 * Field names must stay identical to the android.R$styleable entries, because AndroidStyleable
 * sets them by reflection using those names.
 */
final class AndroidStyleable$Bridge {
    static int[] ImageView;
    static int ImageView_src;
    static int[] TextView;
    static int TextView_hint;
    static int TextView_text;

    private AndroidStyleable$Bridge() {
    }
}
