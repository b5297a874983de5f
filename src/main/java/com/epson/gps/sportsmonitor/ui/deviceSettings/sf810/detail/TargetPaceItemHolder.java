/*
 * Caches a list row's label view so that a recycled row skips findViewById.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

/**
 * 目標ペース一覧の行のビューを保持する
 */
final class TargetPaceItemHolder {
    CustomTextView label;

    TargetPaceItemHolder() {
    }

}
