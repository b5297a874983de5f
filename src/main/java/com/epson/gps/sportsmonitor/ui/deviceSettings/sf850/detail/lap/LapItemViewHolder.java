/*
 * Holds the name view of one lap row, cached in the row's tag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class LapItemViewHolder {
    CustomTextView nameView;

    LapItemViewHolder() {
    }
}
