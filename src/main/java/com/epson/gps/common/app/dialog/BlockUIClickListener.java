/*
 * Dialog button listener that wraps a delegate and holds the provider's shared BlockUiStatus
 * blocked while the delegate runs. inProgress is set and never cleared, so each instance runs its
 * delegate at most once. The dialog is dismissed whenever the delegate was invoked.
 */
package com.epson.gps.common.app.dialog;

import android.content.DialogInterface;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;

public class BlockUIClickListener implements DialogInterface.OnClickListener {
    private final DialogInterface.OnClickListener delegate;
    private final BlockUiStatus blockUiStatus;

    private boolean inProgress = false;

    public BlockUIClickListener(DialogInterface.OnClickListener delegate, BlockUiStatusProvider statusProvider) {
        super();
        this.delegate = delegate;
        // The status is read once at construction, so the provider must already have one at that
        // point.
        this.blockUiStatus = statusProvider.getBlockUIStatus();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no delegate, the click only dismisses and the block status is not touched.
        if (delegate == null) {
            dialog.dismiss();
            return;
        }
        // The click is ignored while another handler sharing the status holds the block; the
        // dialog stays open.
        if (blockUiStatus.isBlocked()) {
            return;
        }
        if (inProgress) {
            return;
        }
        try {
            inProgress = true;
            blockUiStatus.block();
            delegate.onClick(dialog, which);
        } finally {
            blockUiStatus.blockTemporarily();
            dialog.dismiss();
        }
    }
}
