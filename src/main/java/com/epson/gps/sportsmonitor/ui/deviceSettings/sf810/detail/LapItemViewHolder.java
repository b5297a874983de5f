/*
 * Caches the title text view of a lap list row so that getView can reuse it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class LapItemViewHolder {

    CustomTextView text;
}
