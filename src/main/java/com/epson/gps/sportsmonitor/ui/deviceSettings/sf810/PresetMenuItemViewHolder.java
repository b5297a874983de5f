/*
 * Keeps the text view of one preset menu row for reuse by PresetMenuItemAdapter.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class PresetMenuItemViewHolder {

    CustomTextView text;
}
