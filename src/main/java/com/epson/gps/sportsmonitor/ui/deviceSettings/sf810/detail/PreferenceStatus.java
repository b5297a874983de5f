package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

// 一時的な状態を保持
enum PreferenceStatus {

    /**
     * 初期状態
     */
    INITIAL,

    /**
     * タイトルとサマリーを変更中
     */
    CHANGING_TITLE_SUMMARY,

    /**
     * ナンバーピッカーのレンジ変更中
     */
    CHANGING_NUMBER_PICKER_RANGE
}
