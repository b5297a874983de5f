/*
 * Opens the lap edit page when a lap row's button is tapped. The row's one-based number becomes a
 * zero-based index into AppGlobals.logger.entries, is checked against their count, and is passed
 * as arguments to a new LapSettingFragment, pushed with request code 0 so that
 * LapListFragment2.onFragmentResult can match the reply.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.UnitValuePreference;

/**
 * ラップアイテムのクリック処理。
 *
 */
final class LapItemClickListener2 implements View.OnClickListener {
  /** バインド先のラップアイテム。 */
  private final UnitValuePreference lapItem;
  /** 外側のフラグメント。 */
  final LapListFragment2 outer;
  /**
   * 新しく {@link LapItemClickListener2} オブジェクトを作成します。
   * @param fragment 外側のフラグメント。
   * @param lapItem バインド先のラップアイテム。
   */
  public LapItemClickListener2(LapListFragment2 fragment, UnitValuePreference lapItem) {
    super();
    this.outer = fragment;
    this.lapItem = lapItem;
  }
  /** 
   *
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    // ラップアイテムクリック。
    final int index = lapItem.value - 1;
    final int size = AppGlobals.logger.entries.size();
    // An index outside the entries opens nothing; for example a row number of 0 gives -1, and row
    // 4 over three entries gives 3.
    if (index < 0) {return;}
    if (index >= size) {return;}
    // 編集ページを表示。
    final LapSettingFragment pace = new LapSettingFragment();
    final Bundle args = new DetailArgsBuilder().setIndex(index).args;
    pace.setArguments(args);
    outer.pushFragmentForResult(pace, 0);
  }
}
