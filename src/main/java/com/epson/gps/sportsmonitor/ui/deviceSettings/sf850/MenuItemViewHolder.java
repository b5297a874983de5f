package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

/**
 * View holder of menu item.
 */
final class MenuItemViewHolder {
  /**
   * Cached title view so recycled rows skip findViewById.
   */
  CustomTextView titleView;
}
