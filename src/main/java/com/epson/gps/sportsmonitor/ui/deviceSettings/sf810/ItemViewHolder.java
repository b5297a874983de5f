/*
 * Caches a row's label view so that recycled rows skip findViewById.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class ItemViewHolder {
    CustomTextView label;
}
