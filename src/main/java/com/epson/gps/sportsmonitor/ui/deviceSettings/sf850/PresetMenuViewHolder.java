/*
 * Caches a preset menu row's label view so recycled rows skip findViewById.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class PresetMenuViewHolder {
    CustomTextView labelView;
}
