/*
 * Holds the four views of one preset list row so PresetListAdapter can refill recycled rows
 * without looking them up again.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.ViewGroup;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class PresetListViewHolder {

    CustomTextView nameText;
    ViewGroup iconLayout;
    CustomTextView modelText;
    CustomTextView versionText;
}
