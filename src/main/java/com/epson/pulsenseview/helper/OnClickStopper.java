/*
 * Keeps one process-wide click lock, so that while one click or animation is handled, further
 * clicks are refused. A holder takes the lock with lock and ties it to life-reference objects. It
 * loses the lock through unlock, a delayed unlock on a timer, or the end of a tracked Animator. It
 * also loses it when a referenced object is no longer alive, which the next lock or isLock call
 * detects. lock, unlock and the animator listener take LOCK_MONITOR around the shared static
 * state.
 */
package com.epson.pulsenseview.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.epson.pulsenseview.utility.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lombok.NonNull;

/**
 * <p>setOnClickLister には、代替クラスのonClickListenerクラスを利用する</p>
 * <p>Animator生成時、再生のただ中に別のアニメーションが開始されるのを防ぐ</p>
 */
public class OnClickStopper {
    private static final boolean LOG_ALL = false;
    private static final long UNLOCK_WAIT_TIME = 100;

    /**
     * Stack trace captured at the last successful lock; it is logged when a later attempt is
     * refused.
     */
    static Throwable throwable = null;
    static Boolean lock = false;
    private static final Object LOCK_MONITOR = new Object();

    /**
     * Weak references do not keep tracked objects in memory, and a cleared reference counts as
     * dead in isAlive.
     */
    static List<WeakReference<Object>> lifeReferenceList = new ArrayList<>();
    
    private static UnlockTimer timer = null;
    
    private static final Animator.AnimatorListener ANIMATIOR_LISTENER = new AnimationEndUnlocker();
    public static final AnimatorListenerAdapter ANIMATIOR_END_CLICK_UNLOCK = new EndUnlockAdapter();
    public static final View.OnTouchListener ON_TOUCH_STOP_LISTENER = new StopTouchListener();

    /**
     * Returns false while another holder is live. On success, this object replaces all earlier
     * life references.
     */
    @NonNull
    public static boolean lock(Object lifeReferenceObject){
        synchronized (LOCK_MONITOR) {
            if( ! depriveLock()) {
                return false;
            }
            lifeReferenceList.clear();
            addLifeReference(lifeReferenceObject);
            throwable = new Throwable();
            lock = true;
            return true;
        }
    }

    @Deprecated
    public static boolean lock(long timeToUnlock) {
        synchronized (LOCK_MONITOR) {
            if( ! depriveLock()) {
                return false;
            }
            lifeReferenceList.clear();
            throwable = new Throwable();
    
            lock = true;
            timer = new UnlockTimer();
            timer.schedule(timeToUnlock);
            return true;
        }
    }

    public static void unlock() {
        synchronized (LOCK_MONITOR) {
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            lifeReferenceList.clear();
            lock = false;
        }
    }

    @Deprecated
    public static void unlock(long timeToUnlock) {
        synchronized (LOCK_MONITOR) {
            if(timer == null) {
                timer = new UnlockTimer();
            }
            timer.schedule(timeToUnlock);
        }
    }

    /**
     * Only adds an object whose end releases the lock; it does not unlock now.
     */
    @NonNull
    public static void unlock(Object lifeReferenceObject) {
        synchronized (LOCK_MONITOR) {
            addLifeReference(lifeReferenceObject);
        }
    }

    /**
     * Can release a stale lock as a side effect, because it goes through depriveLock.
     */
    public static boolean isLock() {
        synchronized (LOCK_MONITOR) {
            return !depriveLock();
        }
    }

	/**
	 * The caller must hold LOCK_MONITOR. Returns true when the lock is free or was just freed
	 * because a referenced object is dead. System.gc runs first so that weak references to
	 * unreachable objects read as null. unlock clears the list, so the method returns right after
	 * calling it instead of iterating further. With no references, a held lock stays until an
	 * unlock call or the timer.
	 */
	private static boolean depriveLock() {
        if(lock){
            System.gc();
            for(WeakReference<Object> reference: lifeReferenceList){
                if(!isAlive(reference.get())){
                    unlock();
                    return true;
                }
            }
            if(throwable != null){
                LogUtils.f("OnClickStopper#lock OnClickStopper is locked already!");
                LogUtils.f(Log.getStackTraceString(throwable));
            }
            return false;
        }else{
            return true;
        }
    }

    private static boolean isAlive(Object lifeReferenceObject) {
        for(;;){
            if(lifeReferenceObject == null) {
                return false;
            }
            if(lifeReferenceObject instanceof View) {
                return ((View) lifeReferenceObject).isShown();
            }
            if(lifeReferenceObject instanceof Animation) {
                return ! ((Animation) lifeReferenceObject).hasEnded();
            }
            // Any other type, such as an Animator, counts as alive until it is collected; an
            // Animator is released through its end listener instead.
            return true; // unknown object
        }
    }

    private static void addLifeReference(Object lifeReferenceObject) {
        if(lifeReferenceObject instanceof Animator) {
            ((Animator) lifeReferenceObject).addListener(ANIMATIOR_LISTENER);
        }
        lifeReferenceList.add(new WeakReference(lifeReferenceObject));
    }

    public static abstract class OnClickListener implements View.OnClickListener {

        private Throwable throwable = new Throwable();

        /**
         * Each listener records where it was created and passes the clicked view as the life
         * reference, so hiding that view also frees the lock.
         */
        @Override
        public final void onClick(View v) {
            if(lock(v)) {
                OnClickStopper.throwable = throwable;
                onClickLocked(v);
            }
        }

        public abstract void onClickLocked(View v);
    }

    static final class AnimationEndUnlocker implements Animator.AnimatorListener {
        @Override
        public final void onAnimationEnd(Animator animation) {
            synchronized (LOCK_MONITOR) {
                if (!lock) {
                    return;
                }
                // Only an animator among the current references unlocks, so one left over from an
                // earlier lock does not free a newer one; the release is delayed by 100 ms.
                for (WeakReference<Object> reference : lifeReferenceList) {
                    if (reference.get() == animation) {
                        unlock(UNLOCK_WAIT_TIME);
                        return;
                    }
                }
            }
        }
        @Override
        public final void onAnimationStart(Animator animation) {}
        @Override
        public final void onAnimationCancel(Animator animation) {}
        @Override
        public final void onAnimationRepeat(Animator animation) {}
    }

    static final class EndUnlockAdapter extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationEnd(Animator animation) {
            OnClickStopper.unlock(UNLOCK_WAIT_TIME);
        }
    }

    static final class StopTouchListener implements View.OnTouchListener {

        /**
         * Consumes only ACTION_DOWN while locked, so the view never receives the press that would
         * start a click; other actions, and any action when unlocked, pass through.
         */
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() != MotionEvent.ACTION_DOWN){
                return false;
            }
            //noinspection RedundantIfStatement
            if(OnClickStopper.isLock()){
                return true;
            }
            return false;
        }
    }

    static class UnlockTimer extends Timer {
        /**
         * unlock runs on the timer's own thread and relies on LOCK_MONITOR for the shared state.
         */
        public final void schedule(long timeToUnlock) {
            schedule(new TimerTask() {
                @Override
                public void run() {
                    OnClickStopper.unlock();
                }
            }, timeToUnlock);
        }
    }

}
