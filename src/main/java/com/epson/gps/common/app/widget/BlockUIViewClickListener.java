/*
 * Click listener base that runs a subclass's onClicked only when the shared BlockUiStatus is not
 * blocked. It holds the block during the call and then switches to the temporary block.
 */
package com.epson.gps.common.app.widget;

import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;

public abstract class BlockUIViewClickListener implements View.OnClickListener {
    private final BlockUiStatus blockUiStatus;

    public BlockUIViewClickListener(BlockUiStatus blockUiStatus) {
        super();
        this.blockUiStatus = blockUiStatus;
    }

    public BlockUIViewClickListener(BlockUiStatusProvider statusProvider) {
        super();
        // Reads the provider's status once, at construction.
        this.blockUiStatus = statusProvider.getBlockUIStatus();
    }

    public abstract void onClicked(View v);

    @Override
    public final void onClick(View v) {
        if (blockUiStatus.isBlocked()) {
            return;
        }
        // The block is set before onClicked, so a double tap arriving during the handler is
        // ignored.
        blockUiStatus.block();
        try {
            onClicked(v);
        } finally {
            // Runs even if onClicked throws.
            blockUiStatus.blockTemporarily();
        }
    }
}
