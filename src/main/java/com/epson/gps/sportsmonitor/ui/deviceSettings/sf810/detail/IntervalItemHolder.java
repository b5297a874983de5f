/*
 * Caches a row's name label so a recycled row view skips findViewById.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class IntervalItemHolder {

    CustomTextView label;
}
