package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * 選択状態の変化を受け取るリスナです。
 */
public interface CustomPreference$OnCheckableStateListener{
    /**
     * チェック状態の変化を受け取る。
     *
     * @param target この項目
     * @param newIsChechedState 新しい状態
     */
    public void onCheckableStateChanged(CustomPreference target, boolean newIsChechedState);
}
