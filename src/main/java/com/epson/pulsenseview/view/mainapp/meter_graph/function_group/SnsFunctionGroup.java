/*
 * Controls whether the SNS share button is enabled, and opens the SNS selection dialog. A
 * process-wide SnsButtonDisabler keeps a one-shot disable flag and a timed deadline, and disabling
 * through it calls the registered listener's onDisable at once. While the fragment is resumed, a
 * Timer polls exec() every 100 ms on its own thread and calls onEnable when nothing keeps the
 * button disabled. The listener posts the actual setEnabled call to the main looper.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.dialog.SnsSelectDialog;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;

import java.util.Timer;
import java.util.TimerTask;

public class SnsFunctionGroup extends MeterGraphFunctionGroup implements ILifecycle {
    /**
     * Used as both the initial delay and the repeat period of the polling timer.
     */
    private static final long FRAME_TIME = 100; // 100 msec.

    View buttonSns;
    private Timer disableTimer;
    /**
     * Callbacks may arrive on the Timer thread, so the view change is posted to the main thread.
     * The isEnabled check skips the post when the state already matches.
     */
    SnsButtonDisabler.ISnsButtonDisablerListener listener = new SnsButtonDisabler.ISnsButtonDisablerListener() {
        @Override
        public void onEnable() {
            if (buttonSns != null && !buttonSns.isEnabled()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSns.setEnabled(true);
                    }
                });
            }
        }

        @Override
        public void onDisable() {
            if (buttonSns != null && buttonSns.isEnabled()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSns.setEnabled(false);
                    }
                });
            }
        }
    };

    public SnsFunctionGroup(MeterGraphFragment owner) {
        super(owner);
        this.buttonSns = getOwner().getAQuery().id(R.id.red_circle_layout).getView();
        SnsButtonDisabler.getInstance().setListener(listener);
    }

    public void openSnsSelectDialog() {
        FragmentManager fm = getOwner().getChildFragmentManager();
        final String tag = SnsSelectDialog.class.getSimpleName();
        // The dialog is not opened if one with this tag is already attached, and it is shown only
        // when OnClickStopper.lock returns true.
        if (fm.findFragmentByTag(tag) == null) {
            final SnsSelectDialog dialog = SnsSelectDialog.newInstance();
            boolean ok = OnClickStopper.lock(dialog);
            if (ok) {
                dialog.show(fm, tag);
            }
        }
    }

    @Override
    public Bundle onCreateInstanceState() {
        return new Bundle();
    }

    @Override
    public void onRestoreInstanceState(
            Bundle savedInstanceState
    ) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // A new Timer is made on each resume and cancelled in onPause.
        disableTimer = new Timer();
        disableTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // true means something still keeps the button disabled for this tick. For example,
                // after disable() the next tick consumes the flag and returns true, and the tick
                // after that enables the button, roughly 100 to 200 ms later.
                if (SnsButtonDisabler.getInstance().exec()) {
                } else {
                    if (listener != null) {
                        listener.onEnable();
                    }
                }
            }
        }, FRAME_TIME, FRAME_TIME);
    }

    @Override
    public void onPause() {
        disableTimer.cancel();
        disableTimer = null;
    }

    @Override
    public void onDestroyView() {
        SnsButtonDisabler disabler = SnsButtonDisabler.getInstance();
        // The listener is cleared only if it is still this group's, so a listener registered later
        // by another group is kept.
        if (disabler.listener == listener) {
            disabler.setListener(null);
        }
    }

    public static class SnsButtonDisabler {
        private static SnsButtonDisabler instance;
        private static Object lock = new Object();

        private boolean disable = false;
        /**
         * null means no timed disable is pending.
         */
        private Long disableEndTime;
        private ISnsButtonDisablerListener listener;

        public interface ISnsButtonDisablerListener {
            void onEnable();
            void onDisable();
        }

        /**
         * Creates the instance lazily, checking again under the lock.
         */
        public static SnsButtonDisabler getInstance() {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new SnsButtonDisabler();
                    }
                }
            }
            return instance;
        }

        final void setListener(ISnsButtonDisablerListener listener) {
            this.listener = listener;
        }

        /**
         * The one-shot disable lasts until the next exec() call consumes the flag.
         */
        public synchronized void disable() {
            if (listener != null) {
                listener.onDisable();
            }
            disable = true;
        }

        /**
         * Keeps the later of the old and new deadlines. Starting at t=0 with disable(5000),
         * disable(1000) at t=2000 leaves the end at 5000, while disable(4000) at t=2000 moves it
         * to 6000.
         */
        public synchronized void disable(long disableTime) {
            if (listener != null) {
                listener.onDisable();
            }
            long newEndTime = System.currentTimeMillis() + disableTime;
            if (disableEndTime == null) {
                disableEndTime = newEndTime;
            } else {
                if (disableEndTime < newEndTime) {
                    disableEndTime = newEndTime;
                }
            }
        }

        /**
         * The one-shot flag is checked first. A deadline that has passed is cleared and falls
         * through to false, so the next tick enables the button.
         */
        final synchronized boolean exec() {
            if (disable == true) {
                disable = false;
                return true;
            } else if (disableEndTime != null) {
                if (disableEndTime <= System.currentTimeMillis()) {
                    disableEndTime = null;
                } else {
                    return true;
                }
            }
            return false;
        }

    }
}
