/*
 * Base activity that runs a fixed creation sequence and gates user input on a BlockUiStatus.
 * onCreate calls onPreCreate and then shouldContinue; on false it finishes and stops. Otherwise it
 * runs onContentReady, sets the subclass layout and title, takes the status from the content root
 * view if that view provides one, and ends with onCreateCompleted. While the status reports
 * blocked, menu clicks, back presses and new touches are refused; a menu click or back press that
 * is taken calls block first and a release step afterwards. The title is kept as a CharSequence so
 * refresh can set it again after a configuration change.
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

public abstract class BlockingActivity extends PausableActivity implements BlockUiStatusProvider, Dismissable,
		Refreshable {
	
	/**
	 * Kept so refresh can set it again; setTitle turns null into an empty string.
	 */
	protected CharSequence title;

	/**
	 * Assigned only when onCreate gets past shouldContinue.
	 */
	public BlockUiStatus blockUiStatus;

	/**
	 * False when shouldContinue rejected the start; canDismiss reports it.
	 */
	protected boolean initialized;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    onPreCreate(savedInstanceState);
		initialized = shouldContinue(savedInstanceState);
		// super.onCreate must still run on the early exit, as the platform requires it of every
		// onCreate; the rest of setup is skipped.
		if (!initialized) {
			super.finish();
			super.onCreate(savedInstanceState);
			return;
		}

		super.onCreate(savedInstanceState);
		
		onContentReady(savedInstanceState);

		setContentView(getLayoutResId());

		title = getTitleText();
		setTitle(title);

		// Looked up only after setContentView, so the first child of the content frame is the
		// inflated layout root.
		View view = findContentView();

		// Sharing the root view's status means the view and this activity see the same blocked
		// state; otherwise the activity creates its own.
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
		// android.R.id.content is the frame that holds the layout given to setContentView; child 0
		// is its root, or null if nothing was set.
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
		// A ResourceText is stored rather than a plain string, so refresh calls its toString
		// again.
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
	public void refresh() {
	    if (title != null) {
	        super.setTitle(title.toString());
	    }
	    
	    // Invalidating the options menu makes it rebuild, so menu items are set up again along
	    // with the title.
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
		
		// Starts true, so a click that arrives while blocked is reported as handled and is not
		// passed on.
		boolean handled = true;
		
		boolean blocked = blockUiStatus.isBlocked();
		if (!blocked) {
		
			blockUiStatus.block();
			
			handled = handleOptionsItem(item);
			
			// An unhandled item calls unblock at once, and the next click is accepted; a handled
			// one calls blockTemporarily instead.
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
		// A back press has no handled result to test, so once it is taken, blockTemporarily always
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

		// ACTION_MASK strips the pointer index bits, so only the action code is compared.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// while blocked, a new touch is consumed here
			if (blockUiStatus.isBlocked()) {
				consumed = true;
			}
			break;
		}
		
		// Only ACTION_DOWN is consumed, so the moves and ups of a gesture that began before
		// blocking still reach the views.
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

	protected abstract int getLayoutResId();

}
