/*
 * Opens ActivityIntervalSetting for a tapped interval row, passing the row's adapter index under
 * intent_key_interval_index. List headers are subtracted first, so one header and position 3 give
 * index 2. A tap on a header gives a negative offset and is ignored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

final class IntervalItemClickListener extends BlockUIItemClickListener {

    final ActivityIntervalList list;

    public IntervalItemClickListener(final ActivityIntervalList _list) {
        super(_list);
        list = _list;
    }

    @Override
    public final void onItemClicked(final View v, final int position, final long id) {
        final int offset = position - list.listView.getHeaderViewsCount();
        if (offset < 0 || offset > list.adapter.getCount()) {
            return;
        }
        final Intent intent = new Intent(list, ActivityIntervalSetting.class);
        intent.putExtra("intent_key_interval_index", offset);
        list.startActivity(intent);
    }
}
