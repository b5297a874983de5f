/*
 * Caches an alarm row's time and status text views, kept as the row's view tag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

final class AlarmViewHolder
{
    CustomTextView statusText;

    CustomTextView timeText;
}
