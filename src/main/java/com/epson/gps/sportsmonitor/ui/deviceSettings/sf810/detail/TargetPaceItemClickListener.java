/*
 * Opens the target pace setting screen for a tapped row of the target pace list. It turns the list
 * position into a zero-based item index by subtracting the header rows.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

/**
 * 目標ペースの行をクリックしたときに目標ペースの内容を表示
 */
final class TargetPaceItemClickListener extends BlockUIItemClickListener {
    final ActivityTargetPaceList paceList;

    /**
     * 目標ペースの行クリックのコンストラクタ
     *
     * @param paceList 設定画面のアクティビティ
     */
    public TargetPaceItemClickListener(final ActivityTargetPaceList paceList) {
        super(paceList);
        this.paceList = paceList;
    }

    /**
     * 一覧の各アイテムをクリックした時に呼び出される
     *
     * @param view     クリックに反応したビュー
     * @param position クリックしたビューのポジション
     * @param id       クリックしたビューの ID
     */
    @Override
    public final void onItemClicked(View view, int position, long id) {
        int num = position - paceList.paceListView.getHeaderViewsCount();//ヘッダーのアイテム数の補正
        // With one header row, position 3 gives num 2. A tap on a header gives a negative num and
        // is dropped here.
        if (num < 0 || num > paceList.adapter.getCount()) {
            return;//範囲外の位置は無視する
        }
        Intent intent = new Intent(paceList, ActivityTargetPaceSetting.class);
        // The index is handed over in the intent under the key target_pace_index.
        intent.putExtra("target_pace_index", num);
        paceList.startActivity(intent);
    }
}
