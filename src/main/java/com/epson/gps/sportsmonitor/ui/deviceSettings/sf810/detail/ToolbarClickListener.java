/*
 * Routes toolbar button clicks to the list edit callbacks held by the toolbar. Each known view id
 * maps to one action: addLap to onAdd, deleteLap to onDelete, copyLap to onSave, upLap to onMoveUp
 * and downLap to onMoveDown. Any other id does nothing.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;

final class ToolbarClickListener extends BlockUIViewClickListener {
    final ViewToolbarListEdit toolbar;

    public ToolbarClickListener( ViewToolbarListEdit context, DialogHost dialogHost ) {
        super( dialogHost );
        this.toolbar = context;
    }

    @Override
    public final void onClicked(final View view) {
        // toolbar.listener is read on every click, so it must be set before the first click or a
        // NullPointerException follows; isEditable is not checked here.
        switch( view.getId() ) {
            case R.id.addLap: {
                toolbar.listener.onAdd();
                break;
            }
            case R.id.deleteLap: {
                toolbar.listener.onDelete();
                break;
            }
            // The copy button calls onSave, not a separate copy action.
            case R.id.copyLap: {
                toolbar.listener.onSave();
                break;
            }
            case R.id.upLap: {
                toolbar.listener.onMoveUp();
                break;
            }
            case R.id.downLap: {
                toolbar.listener.onMoveDown();
                break;
            }
        }
    }
}
