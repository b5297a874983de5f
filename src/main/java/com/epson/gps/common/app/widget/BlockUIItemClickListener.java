/*
 * Item-click listener base that gates a subclass's onItemClicked with a BlockUiStatus. A click is
 * dropped while the status is blocked. Otherwise the status is blocked for the duration of the
 * handler and then moved to the temporary block.
 */
package com.epson.gps.common.app.widget;

import android.view.View;
import android.widget.AdapterView;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;

public abstract class BlockUIItemClickListener implements AdapterView.OnItemClickListener {
    private final BlockUiStatus blockUiStatus;

    public BlockUIItemClickListener(BlockUiStatus blockUiStatus) {
        super();
        this.blockUiStatus = blockUiStatus;
    }

    public BlockUIItemClickListener(BlockUiStatusProvider statusProvider) {
        super();
        // Takes the provider's current status once, so later changes on the provider are not seen.
        this.blockUiStatus = statusProvider.getBlockUIStatus();
    }

    public abstract void onItemClicked(View view, int position, long id);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (blockUiStatus.isBlocked()) {
            return;
        }
        // Blocking before the call stops a re-entrant or rapid second click from running the
        // handler again.
        blockUiStatus.block();
        try {
            onItemClicked(view, position, id);
        } finally {
            // Placed in finally so that an exception thrown by onItemClicked cannot leave the
            // status fully blocked.
            blockUiStatus.blockTemporarily();
        }
    }
}
