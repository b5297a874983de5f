/*
 * Singleton that turns vertical swipes and flings on a view into scroll-top and scroll-bottom
 * callbacks, and taps into a single-tap callback, on one IMainFragmentTouchListener. onTouch
 * follows one view at a time from ACTION_DOWN to UP or CANCEL and builds a new GestureDetector and
 * OnTEHGestureListener for each gesture. The nested uniaxial base listener adds up movement,
 * absorbs the first short stretch of travel along its axis, and passes on only a fling that is
 * stronger along that axis, after which it stops forwarding callbacks. On release, a long enough
 * vertical drag not already used by a fling also fires a scroll callback.
 */
package com.epson.pulsenseview.view.mainapp;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.epson.pulsenseview.helper.UnitConvertHelper;

public class TouchEventHandler {

    /**
     * Net vertical drag needed on release to count as a swipe: 200 dp converted to pixels and cut
     * to a whole number.
     */
    private static final float THRESHOLD_SWIPE_Y = UnitConvertHelper.dp2Pix(200).intValue();
    /**
     * Travel along the listener's axis, 20 dp in whole pixels, that onScroll absorbs before it
     * forwards scrolls.
     */
    static final float UNRESPONSIVE_SWIPE = UnitConvertHelper.dp2Pix(20).intValue();

	private static TouchEventHandler instance;

	private static final Object LOCK = new Object();

	private View touchingView;

	private OnTEHGestureListener tehGestureListener;

	private GestureDetector gestureDetector;

	IMainFragmentTouchListener listener;

	private View.OnTouchListener onTouchListener;


	/**
	 * Creates the instance lazily and checks again under LOCK, so concurrent first calls that
	 * enter the lock build only one instance.
	 */
	public static TouchEventHandler get() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TouchEventHandler();
                }
            }
        }
        return instance;
    }

	protected TouchEventHandler (){
		onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return TouchEventHandler.this.onTouch(v, event);
			}
		};
	}

	public void setOnTouchListener(View mainView) {
		mainView.setOnTouchListener(onTouchListener);
	}

	public boolean onTouch(View v, MotionEvent event) {
        return this.onTouch(v, event, false);
    }

	public boolean onTouch(View v, MotionEvent event, boolean ignoreTap) {
		// While a gesture is active on one view, events from any other view are refused by
		// returning false.
		if (touchingView != null && touchingView != v) return false;

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchingView = v;
			// A new listener for each gesture starts with zero totals and a cleared stop flag;
			// ignoreTap decides whether a single tap is reported.
			tehGestureListener = new OnTEHGestureListener(ignoreTap);
			gestureDetector = new GestureDetector(v.getContext(), tehGestureListener);
			if (gestureDetector != null) gestureDetector.onTouchEvent(event);
			return true;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (gestureDetector != null) gestureDetector.onTouchEvent(event);

			if (tehGestureListener != null) {
	            // A fling sets stop, so a fling and a release swipe never both fire. Vertical
	            // movement must be more than half the horizontal: moveY 300 with moveX 400 passes
	            // because 300 > 200. A positive totalMoveY means the finger moved down, which maps
	            // to onScrollBottom.
	            if (!tehGestureListener.isStop() &&
	            		Math.abs(tehGestureListener.getTotalMoveY()) > Math.abs(tehGestureListener.getTotalMoveX() / 2)) {
	                if (tehGestureListener.getTotalMoveY() > THRESHOLD_SWIPE_Y) {
	                    tehGestureListener.stop();
	                    if (listener != null) listener.onScrollBottom();
	                } else if (tehGestureListener.getTotalMoveY() < -THRESHOLD_SWIPE_Y) {
	                    tehGestureListener.stop();
	                    if (listener != null) listener.onScrollTop();
	                }
	            }
			}
			// Clearing touchingView lets the next ACTION_DOWN from any view start a gesture.
			tehGestureListener = null;
			touchingView = null;
			return true;

		default:
			break;
		}

		// Moves and other actions go to the current detector, which calls onScroll, onFling and
		// the other callbacks.
		if (gestureDetector != null) gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Drops the current gesture only if v owns it, so another view can start the next one; no
	 * callback fires.
	 */
	public void touchCancel(View v) {
		if (touchingView != null && touchingView == v) {
			tehGestureListener = null;
			touchingView = null;
		}
	}

	public void setMainFragmentTouchListener(IMainFragmentTouchListener listener) {
		this.listener = listener;
	}

	public void removeMainFragmentTouchListener () {
		listener = null;
	}

	public interface IMainFragmentTouchListener {
		public void onSingleTapUp();
		public void onScrollTop ();
		public void onScrollBottom ();
	}

	/**
	 * Vertical-axis listener: flings notify the main fragment listener, taps do so only when
	 * allowed, and scrolls are swallowed.
	 */
	class OnTEHGestureListener extends OnUniaxialGestureListenerY {

		private boolean ignoreTap = true;

		public OnTEHGestureListener (boolean ignoreTap) {
		    this.ignoreTap = ignoreTap;
		}

		@Override
		public boolean down(MotionEvent e) {
			return false;
		}

		@Override
		public void showPress(MotionEvent e) {
		}

		@Override
		public boolean singleTapUp(MotionEvent e) {
			// ignoreTapがfalseの場合のみタップを通知する
			if (!ignoreTap) {
			    if (listener != null)
			        listener.onSingleTapUp();
			}
			return false;
		}

		@Override
		public boolean scroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void longPress(MotionEvent e) {
		}

		@Override
		public boolean fling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A positive velocityY means the finger moved down, which maps to onScrollBottom; zero
			// or negative maps to onScrollTop.
			if (velocityY > 0) {
				if (listener != null) {
					listener.onScrollBottom();
				}
			} else {
				if (listener != null) {
					listener.onScrollTop();
				}
			}

			return true;
		}

	}

	static abstract class OnUniaxialGestureListener implements GestureDetector.OnGestureListener {

	    private float initialMoveX = 0;
	    private float initialMoveY = 0;
	    private float totalMoveX = 0;
	    private float totalMoveY = 0;
	    private boolean stop = false;

	    public float getTotalMoveX() { return totalMoveX; }
	    public float getTotalMoveY() { return totalMoveY; }

	    public boolean isStop() { return stop; }

	    protected abstract boolean compare(float x, float y);

	    abstract public boolean down(MotionEvent e);
	    abstract public void showPress(MotionEvent e);
	    abstract public boolean singleTapUp(MotionEvent e);
	    abstract public boolean scroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
	    abstract public void longPress(MotionEvent e);
	    abstract public boolean fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	    @Override
	    public final boolean onDown(MotionEvent e) {
	        initialMoveX = 0;
	        initialMoveY = 0;
	        totalMoveX = 0;
	        totalMoveY = 0;
	        stop = false;
	        return down(e);
	    }

	    @Override
	    public final void onShowPress(MotionEvent e) {
	        if (stop) return;
	        showPress(e);
	    }

	    @Override
	    public final boolean onSingleTapUp(MotionEvent e) {
	        if (stop) return false;
	        return singleTapUp(e);
	    }

	    @Override
	    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        // The distances are previous minus current position, so subtracting them gives net
	        // movement in screen direction: a 50 px drag downwards gives totalMoveY 50.
	        totalMoveX -= distanceX;
	        totalMoveY -= distanceY;
	        // Until the offset along the listener's axis reaches UNRESPONSIVE_SWIPE, scrolls are
	        // absorbed and return true while the totals still grow; with a 60 px threshold, for
	        // example, a 40 px vertical drag is still absorbed.
	        if (this instanceof OnUniaxialGestureListenerX && Math.abs(initialMoveX) < TouchEventHandler.UNRESPONSIVE_SWIPE) {
	            initialMoveX -= distanceX;
	            initialMoveY -= distanceY;
	            return true;
	        } else if (this instanceof OnUniaxialGestureListenerY && Math.abs(initialMoveY) < TouchEventHandler.UNRESPONSIVE_SWIPE) {
	            initialMoveX -= distanceX;
	            initialMoveY -= distanceY;
	            return true;
	        } else {
	            if (stop) return false;
	            return scroll(e1, e2, distanceX, distanceY);
	        }
	    }

	    @Override
	    public final void onLongPress(MotionEvent e) {
	        if (stop) return;
	        longPress(e);
	    }

	    @Override
	    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        if (stop) return false;
	        // The Y subclass passes only when the vertical speed exceeds the horizontal; the first
	        // fling that passes sets stop, so later callbacks are dropped and the release check in
	        // onTouch is skipped.
	        if (compare(Math.abs(velocityX), Math.abs(velocityY))) {
	            stop = true;
	            return fling(e1, e2, velocityX, velocityY);
	        } else {
	            return false;
	        }
	    }

	    /**
	     * onTouch calls this after a release swipe fires; callbacks stay blocked until the next
	     * onDown.
	     */
	    public void stop() { this.stop = true; }
	}

	public static abstract class OnUniaxialGestureListenerX extends OnUniaxialGestureListener {

	    @Override
	    protected final boolean compare(float x, float y) {
	        return x > y;
	    }
	}

	public static abstract class OnUniaxialGestureListenerY extends OnUniaxialGestureListener {

	    @Override
	    protected final boolean compare(float x, float y) {
	        return x < y;
	    }
	}
}
