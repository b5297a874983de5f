/*
 * Caches a preset row's title, model, version and detail-group views so recycled rows skip
 * findViewById.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.ViewGroup;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class PresetListViewHolder {
    CustomTextView titleView;
    CustomTextView modelView;
    CustomTextView versionView;
    ViewGroup detailGroup;
}
