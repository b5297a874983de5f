/*
 * Abstract countdown that calls onTick a fixed number of times at a fixed interval and then calls
 * onFinish, with every callback delivered on the main thread. start creates a java.util.Timer
 * whose CountTimerTask runs at once and then every interval; each run posts a decrement to the
 * main Looper. cancel stops and discards the Timer under a shared lock, and subclasses supply
 * onTick and onFinish.
 */
package com.epson.pulsenseview.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * タイマーヘルパ
 *
 */
public abstract class RepeatCountTimer {

    private Timer timer;
    /**
     * This lock guards the timer field, which both start and cancel replace.
     */
    private final Object lock = new Object[0];
    private int countInFuture;
    private long countDownInterval;

    /**
     * タイマーコンストラクタ
     *
     * @param countInFuture     試行回数
     * @param countDownInterval インターバル(ミリ秒)
     */
    public RepeatCountTimer(int countInFuture, long countDownInterval) {
        this.countInFuture = countInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * タイマー開始
     */
    public RepeatCountTimer start() {
        synchronized(lock) {
            // Each start schedules a new task holding the full count, so counting always begins
            // again from countInFuture.
            timer = new Timer();
            // A delay of 0 posts the first decrement immediately, so the first onTick does not
            // wait a full interval.
            timer.schedule(new CountTimerTask(this, countInFuture), 0L, countDownInterval);
            return this;
        }
    }

    /**
     * タイマー中止
     */
    public void cancel() {
        synchronized(lock) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }


    /**
     * 終了時の処理
     * <p>
     * 子クラスで上記メソッドをオーバライドすること
     */
    public abstract void onFinish();


    /**
     * 動作（カウントダウン）開始
     * <p>
     * 子クラスで上記メソッドをオーバライドすること
     *
     * @param countSec インターバル経過時に渡される動作中カウント
     */
    public abstract void onTick(int countSec);


    /**
     * カウントを減らす動作が実行されるTimerTask
     */
    static class CountTimerTask extends TimerTask {

        final RepeatCountTimer owner;
        int count = 1;

        public CountTimerTask(RepeatCountTimer owner, int count) {
            this.owner = owner;
            this.count = count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public final void run() {
            // count changes only inside these posted runnables, and they all run on the main
            // thread, so count needs no lock.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Example with countInFuture 3: the runs give onTick(2), then onTick(1); at 0
                    // the task ends with onTick(0) and then onFinish. A count of 0 or less
                    // finishes on the first run, with onTick receiving a negative value.
                    count--;
                    if (count > 0) {
                        owner.onTick(count);
                    } else {
                        // This is TimerTask.cancel for this task. It stops further runs; owner.cancel()
                        // then ends the owner's Timer before onFinish, so a restart there is kept.
                        cancel();
                        owner.cancel();
                        owner.onTick(count);
                        owner.onFinish();
                    }
                }
            });
        }
    }
}
