/*
 * A PopupMenu that is its own item-click and dismiss listener and updates a shared BlockUiStatus
 * as it is used. It calls block() before showing and before handling a selection, and
 * blockTemporarily() after showing, after each selection and after dismissal. Subclasses override
 * onItemSelected and onDismissed to act on these events.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;
import com.epson.gps.sportsmonitor.ui.DialogHost;

public abstract class BlockingPopupMenu extends PopupMenu implements
		PopupMenu.OnDismissListener, PopupMenu.OnMenuItemClickListener {
	private final BlockUiStatus blockUIStatus;

	public BlockingPopupMenu(DialogHost dialogHost, View anchor) {
		this(dialogHost.getBlockUIStatus(), dialogHost, anchor);
	}

	public BlockingPopupMenu(BlockUiStatusProvider blockUIStatusProvider,
			Context context, View anchor) {
		this(blockUIStatusProvider.getBlockUIStatus(), context, anchor);
	}

	private BlockingPopupMenu(BlockUiStatus blockUIStatus, Context context,
			View anchor) {
		super(context, anchor);
		this.blockUIStatus = blockUIStatus;
		setOnMenuItemClickListener(this);
		setOnDismissListener(this);
	}

	@Override
	public final void show() {
		this.blockUIStatus.block();
		super.show();
		this.blockUIStatus.blockTemporarily();
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		this.blockUIStatus.block();
		// The finally block runs blockTemporarily even when onItemSelected throws. The click is
		// reported as handled whatever onItemSelected returns.
		try {
			onItemSelected(item);
		} finally {
			this.blockUIStatus.blockTemporarily();
		}
		return true;
	}

	@Override
	public final void onDismiss(PopupMenu popupMenu) {
		onDismissed();
		this.blockUIStatus.blockTemporarily();
	}

	public boolean onItemSelected(MenuItem item) {
		return true;
	}

	public void onDismissed() {
	}
}
