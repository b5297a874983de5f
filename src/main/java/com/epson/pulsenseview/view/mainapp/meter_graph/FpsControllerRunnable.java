/*
 * Runs a fixed-rate frame loop on whatever thread executes it, calling the listener's onExec once
 * per iteration unless paused, until the attach flag turns false. Pacing uses an absolute
 * schedule: iteration n is due n frame periods after the start time, so a slow frame is made up by
 * shorter sleeps later. When the measured lag or lead exceeds one frame, the loop sleeps one frame
 * and restarts the schedule from now. The attach flag must be set true before the thread starts,
 * or run returns at once.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import android.os.Process;

/*
* FpsControllerRunnable
*
* Thread Loop Class
* If you want to set the frame rate, please set the fps in the constructor.
*
* REQUIREMENT
* - IFpsControllerListener
*
* */
public class FpsControllerRunnable implements Runnable {

    private static final boolean DEBUG_PRINT_FPS_LOG = false;

    public static final float DEFAULT_CALCULATE_FRAME_TIME = 60.0f;
    private static final float ONE_SECOND_MS = 1000.0f;

    private IFpsControllerListener listener;

    /**
     * Both flags are volatile so that writes from the controlling thread are seen by the loop
     * without locking.
     */
    private volatile boolean isThreadAttach;
    private volatile boolean isThreadPause;

    /**
     * Frame period in milliseconds; the default of 1000 / 60 gives about 16.67 ms.
     */
    private float calculateFrameTime = ONE_SECOND_MS / DEFAULT_CALCULATE_FRAME_TIME;

    public boolean isThreadAttach() {
        return isThreadAttach;
    }

    public void setThreadAttach(boolean threadAttach) {
        isThreadAttach = threadAttach;
    }

    public boolean isThreadPause() {
        return isThreadPause;
    }

    public void setThreadPause(boolean threadPause) {
        isThreadPause = threadPause;
    }

    public FpsControllerRunnable(IFpsControllerListener listener) {
        this.listener = listener;
        calculateFrameTime = ONE_SECOND_MS / DEFAULT_CALCULATE_FRAME_TIME;
    }

    public FpsControllerRunnable(IFpsControllerListener listener, int fps) {
        this.listener = listener;
        // For example, fps 30 gives a period of 1000 / 30, about 33.33 ms.
        calculateFrameTime = ONE_SECOND_MS / fps;
    }

    private void sleep(long period) {
        try {
            Thread.sleep(period);
        } catch (InterruptedException e) {
            // The interruption is only printed, so interrupting the thread does not end the loop;
            // only clearing the attach flag does.
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        // Raises the thread priority slightly so frames are less delayed by background work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

        long startTime = System.currentTimeMillis();

        long totalLoopCount = 0;

        while (isThreadAttach) {

            if (!isThreadPause) {
                listener.onExec();
            }

            totalLoopCount += 1;

            long nowExeInSpendTime  = System.currentTimeMillis() - startTime;
            // Worked example at 16.67 ms: after the 3rd iteration the target is 50 ms; if 40 ms
            // have elapsed, sleepTime is 10 ms.
            long nowFrameToStartInSpendTime  = (long) (totalLoopCount * calculateFrameTime);
            long sleepTime = nowFrameToStartInSpendTime - nowExeInSpendTime;

            float timingErrorTime = sleepTime;

            // timing drifted more than one frame: resynchronize
            if (timingErrorTime > calculateFrameTime || timingErrorTime < -calculateFrameTime) {

                // Drifted by more than one period in either direction, for example after a long
                // stall: wait one frame, then restart the count from the current time.
                sleep((long) calculateFrameTime);

                startTime = System.currentTimeMillis();

                totalLoopCount = 0;
            } else {

                // A negative elapsed time means the wall clock moved backwards, so no sleep is
                // taken for that frame.
                if (sleepTime > 0 && nowExeInSpendTime >= 0) {
                    sleep(sleepTime);
                }
            }
        }
    }
}
