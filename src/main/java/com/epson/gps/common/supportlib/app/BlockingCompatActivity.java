/*
 * Same guarded creation sequence and input blocking as BlockingActivity, built on
 * PausableCompatActivity, except that the layout is a fixed resource and refresh is final.
 * onCreate runs onPreCreate and shouldContinue and finishes early on false. Otherwise it calls
 * onContentReady, sets the layout and title, adopts the content root's BlockUiStatus when the root
 * provides one, and ends with onCreateCompleted. While the status reports blocked, menu clicks,
 * back presses and new touches are refused.
 */
package com.epson.gps.common.supportlib.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;
import com.epson.gps.common.app.Dismissable;
import com.epson.gps.common.app.widget.Refreshable;
import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.text.ResourceText;

public abstract class BlockingCompatActivity extends PausableCompatActivity implements BlockUiStatusProvider, Dismissable, Refreshable {

	protected CharSequence title;

	/**
	 * Shared with the content root view when that view is a BlockUiStatusProvider, and set only
	 * once onCreate passes shouldContinue.
	 */
	protected BlockUiStatus blockUiStatus;

	/**
	 * Reported by canDismiss; it stays false after an early finish.
	 */
	protected boolean initialized;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    onPreCreate(savedInstanceState);
		initialized = shouldContinue(savedInstanceState);
		// super.onCreate is still called on the early exit, since the platform expects it from
		// every onCreate.
		if (!initialized) {
			super.finish();
			super.onCreate(savedInstanceState);
			return;
		}

		super.onCreate(savedInstanceState);

		onContentReady(savedInstanceState);

		// layout resource of the content host
		setContentView(2131361857);

		// If getTitleText returns null, setTitle stores an empty string instead.
		title = getTitleText();
		setTitle(title);

		View view = findContentView();

		// Checked after setContentView, so the root of the fixed layout decides whether the status
		// is shared.
		if (view instanceof BlockUiStatusProvider) {
		    blockUiStatus = ((BlockUiStatusProvider) view).getBlockUIStatus();
		} else {
		    blockUiStatus = new BlockUiStatus();
		}
		
		onCreateCompleted(savedInstanceState);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        refresh();
    }

    private View findContentView() {
		// Child 0 of the content frame is the inflated layout root.
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		View content = container.getChildAt(0);
		return content;
	}

	protected void onPreCreate(Bundle savedInstanceState) {

	}

	protected boolean shouldContinue(Bundle savedInstanceState) {
	    return true;
	}

	protected void onContentReady(Bundle savedInstanceState) {

	}

	protected void onCreateCompleted(Bundle savedInstanceState) {

	}

	@Override
	public void setTitle(int titleId) {
		// A ResourceText is stored, so refresh calls toString on it again.
		title = new ResourceText(titleId);
		super.setTitle(title.toString());
	}

	@Override
	public void setTitle(CharSequence title) {
	    if (title == null) {
	        title = "";
	    }
		this.title = title;
		super.setTitle(title.toString());
	}

	@Override
    public final void refresh() {
	    if (title != null) {
	        super.setTitle(title.toString());
	    }

	    invalidateOptionsMenu();

	    WidgetUtils.refreshView(findContentView());
    }

	@Override
	public final BlockUiStatus getBlockUIStatus() {
		return blockUiStatus;
	}

	@Deprecated
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// True by default, so a click that arrives while blocked counts as handled.
		boolean handled = true;

		boolean blocked = blockUiStatus.isBlocked();
		if (!blocked) {

			blockUiStatus.block();

			handled = handleOptionsItem(item);

			// For example, handleOptionsItem returning false calls unblock and the next click is
			// taken at once, while true calls blockTemporarily.
			if (handled) {
				blockUiStatus.blockTemporarily();
			} else {
				blockUiStatus.unblock();
			}
		}

		return handled;
	}

	/**
	 * This method will be called when onOptionsItemSelected called.<br />
	 * Override this method if you want to implement the business logic.
	 *
	 * @return handled
	 */
	public boolean handleOptionsItem(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Deprecated
	@Override
	public void onBackPressed() {
		// There is no result to test here, so once the press is taken, blockTemporarily always
		// follows handleBackPress.
		boolean blocked = blockUiStatus.isBlocked();
		if (!blocked) {

			blockUiStatus.block();

			handleBackPress();

			blockUiStatus.blockTemporarily();
		}
	}

	/**
	 * This method will be called when onBackPressed called.<br />
	 * Override this method if you want to implement the business logic.
	 */
	public void handleBackPress() {
		super.onBackPressed();
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {

		boolean consumed = false;

		// ACTION_MASK drops the pointer index bits, leaving just the action code.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// while blocked, a new touch is consumed here
			if (blockUiStatus.isBlocked()) {
				consumed = true;
			}
			break;
		}

		// Only ACTION_DOWN is consumed; the rest of a gesture already under way still reaches the
		// views.
		if (consumed) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final boolean canDismiss() {
		return initialized;
	}

	protected abstract CharSequence getTitleText();

}
