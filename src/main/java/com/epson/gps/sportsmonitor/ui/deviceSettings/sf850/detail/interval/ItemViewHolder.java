/*
 * Holds a row's title view, kept as the row's tag by MeasurementAdapter.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class ItemViewHolder {
    CustomTextView titleView;

    ItemViewHolder() {
    }

}
