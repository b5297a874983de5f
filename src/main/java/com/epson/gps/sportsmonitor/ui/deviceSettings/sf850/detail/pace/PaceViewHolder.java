package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

/**
 * 目標ペースリスト項目保持クラス
 */
final class PaceViewHolder {

    /** ペース目標タイトル */
    CustomTextView label;
}
