/*
 * Opens ActivityATLapSetting for the tapped row of the lap list and passes the row's position,
 * with header rows excluded, as an intent extra. Taps arrive through onItemClicked of
 * BlockUIItemClickListener, which is built from the list activity.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

/**
 * ラップ登録項目選択イベントのリスナ
 * <br>
 * ラップ登録項目一覧でタップされた項目を参照する画面へ
 * ナビゲーションする。
 */
final class LapItemClickListener
        extends BlockUIItemClickListener {

    final ActivityATLapList lapList;

    public LapItemClickListener(
            @NonNull
                    ActivityATLapList lapListIn) {
        super(lapListIn);

        this.lapList = lapListIn;
    }

    @Override
    public final void onItemClicked(View view,
                              int position, long id) {

        // ヘッダを除いた表示インデクス値
        int headerViewsCount = lapList.listView.getHeaderViewsCount();
        int displayPosition = position - headerViewsCount;

        // For example, with one header, position 1 becomes 0. Taps on headers give negative values
        // and are ignored, as are positions above lapMode.
        if (displayPosition < 0 || displayPosition > lapList.lapMode) {
            return;
        }

        Intent intent = new Intent(
                lapList, ActivityATLapSetting.class);

        // The extra holds the zero-based display position, not the raw list position.
        intent.putExtra("INTENT_KEY_AT_LAP_INDEX", displayPosition);

        lapList.startActivity(intent);
    }
}
