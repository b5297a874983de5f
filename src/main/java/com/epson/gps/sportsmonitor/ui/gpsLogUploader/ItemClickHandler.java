/*
 * Opens a LogItemPopupMenu for a tapped row of the log list and stores it on the fragment.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

final class ItemClickHandler extends BlockUIItemClickListener {

    public ItemClickHandler(FragmentGpsLogList fragment){
        super(fragment);
        this.fragment = fragment;
    }


    @Override
    public final void onItemClicked(View widget, int position, long id) {
        // Position 0 and positions beyond the adapter's count open nothing. With 4 items, only
        // positions 1 to 4 open a menu.
        if ((position > 0) && (position <= fragment.adapter.getCount())) {
            fragment.popupMenu = new LogItemPopupMenu(fragment, widget, position);
            fragment.popupMenu.show();
        }
    }

	final FragmentGpsLogList fragment;

}
