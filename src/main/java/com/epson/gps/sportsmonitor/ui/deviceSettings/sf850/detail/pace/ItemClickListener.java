/*
 * Handles taps on the target pace list by converting the tapped row to an adapter position and
 * pushing a TargetPaceFragment2 that carries that position.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class ItemClickListener extends BlockUIItemClickListener {
    final TargetPaceFragment owner;

    /** コンストラクタ */
    public ItemClickListener(TargetPaceFragment owner, BlockUiStatus blockUiStatus) {
        super(blockUiStatus);
        this.owner = owner;
    }

    @Override
    public final void onItemClicked(View view, int position, long id) {
        // ヘッダ行の分を除いた位置に変換する
        position -= owner.listView.getHeaderViewsCount();
        if (0 <= position && position <= owner.adapter.getCount()) {
            TargetPaceFragment2 fragment = new TargetPaceFragment2();
            Bundle args = new DetailArgsBuilder(owner)
                .setIndex(position)
                .args;
            // The same index goes into the arguments twice: once through
            // DetailArgsBuilder.setIndex and once under the "target_pace_index" key.
            args.putInt("target_pace_index", position);
            fragment.setArguments(args);

            owner.pushFragment(fragment);
        }
    }
}
