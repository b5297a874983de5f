/*
 * Shows elapsed time since a start timestamp as hours:minutes'seconds" in a TextView, counting up
 * to a 24-hour cap. While the view is attached, a worker thread runs an FpsControllerRunnable that
 * calls fpsControllerListener.onExec repeatedly. Each call derives whole seconds from the wall
 * clock, clamps them, refreshes the text, and posts listener callbacks to the handler each time
 * the count reaches a new multiple of four and when the cap is hit. Text changes go through
 * setTextAndCheck, which drops repeats of the last requested string. The Bundle save and restore
 * methods carry the start time, flags and count across recreation.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.IInstanceState;

import java.util.ArrayList;
import java.util.List;

/**
 * リアルタイムの場合のタイマーを管理する
 */
public class RtHeartrateTimerView extends TextView
        implements IInstanceState {
    public static final float CALCULATE_TIME_FPS = 60;
    /**
     * Frame period in milliseconds derived from the rate: 1000 / 60 ≈ 16.67.
     */
    public static final float CALCULATE_TIMER_FRAME_TIME = 1000.0f / CALCULATE_TIME_FPS;
    /**
     * Cap in seconds, 24 × 60 × 60 = 86,400, which minToTime renders as 24:00'00".
     */
    private static final long MAX_TIME_VALUE = 24L * 60L * 60L;

    public static final String DEFAULT_TIMER_STRING = "- - : - - ' - -\"";
    public static final String DEFAULT_VALUE_STRING = "- - -";
    public static final int DIV_TIME_VALUE = 60;
    public static final float MUL_CONV_MILSEC_TO_SEC = 0.001f;

    public static final String CALCULATE_METHOD_NAME = "doCalculate";

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the view; setText and every listener callback are posted through it.
     */
    Handler handler = new Handler();
    /**
     * Volatile because the worker thread reads it in onExec while setStop, the overflow branch and
     * restore write it.
     */
    volatile boolean isStop;
    /**
     * 経過時間（秒）
     */
    long timeCounter;
    /**
     * Last multiple of four for which onUpdateTimer was posted; onExec runs many times within one
     * second, so without it the same count would notify repeatedly.
     */
    long nowUpdateTime;
    /**
     * Wall-clock milliseconds at which the count is zero; setTimeCounter moves it back so the
     * count continues from a given value.
     */
    long startTime = 0;

    private boolean isReset;

    private boolean isUseTimer;
    private String settingText = null;

    private Thread mCalculateThread;
    private FpsControllerRunnable mCalculationRunnable;

    List<IHeartrateTimerListener> listeners = new ArrayList<IHeartrateTimerListener>();

    /**
     * Runs on the calculation thread, so it changes the UI only by posting to the handler.
     */
    private IFpsControllerListener fpsControllerListener = new IFpsControllerListener() {
        @Override
        public void onExec() {
            if(isStop) {return;}
            // Whole seconds elapsed, truncated: 12,345 ms after startTime gives 12.345 and then
            // 12.
            timeCounter = (long) (((float) (System.currentTimeMillis() - startTime)) * MUL_CONV_MILSEC_TO_SEC);

            timeCounter = Math.min(timeCounter, MAX_TIME_VALUE);
            // A startTime in the future would give a negative count, so it is held at zero.
            timeCounter = Math.max(timeCounter, 0L);

            update();

            //update listener
            if (timeCounter % 4 == 0) {
                // Starting from nowUpdateTime 0, the first notification comes at 4 seconds, then
                // 8, 12 and so on, one per value.
                if (nowUpdateTime != timeCounter) {
                    nowUpdateTime = timeCounter;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IHeartrateTimerListener info : listeners) {
                                info.onUpdateTimer();
                            }
                        }
                    });
                }
            }

            //overflow
            if (timeCounter >= MAX_TIME_VALUE) {
                // Setting isStop makes later onExec calls return at once, so onOverflow is posted
                // one time per run until something clears the flag.
                isStop = true;
                //overflow
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IHeartrateTimerListener info : listeners) {
                            info.onOverflow();
                        }
                    }
                });
            }
        }
    };

    public RtHeartrateTimerView(Context context) {
        super(context);
        init();
    }

    public RtHeartrateTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RtHeartrateTimerView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 停止有無を取得します。
     * @return
     *          true：停止中。false：動作中。
     */
    public boolean isStop() {
        return isStop;
    }

    /**タイマーを計測を停止させる。
     * @param isStop 停止する時はtrue、再開する時はfalseを入れる。
     */
    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setUseTimer(boolean isUseTimer) {
        this.isUseTimer = isUseTimer;
    }

    /**
     * Starts stopped with the timer unused, so the placeholder is shown until setUseTimer and
     * setStop(false) are called.
     */
    private void init() {
        timeCounter = 0;
        isStop = true;
        isReset = false;
        isUseTimer = false;
        setTextAndCheck(DEFAULT_TIMER_STRING);
        nowUpdateTime = 0;

        //----------------------------------
        //別スレッドでのアニメーション追加用
        //----------------------------------
        mCalculationRunnable = new FpsControllerRunnable(fpsControllerListener, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //----------------------------------
        //別スレッドでのアニメーション追加用
        //----------------------------------
        mCalculationRunnable.setThreadAttach(true);
        // A new thread is started on each attach, with the runnable's attach flag set first.
        mCalculateThread = new Thread(mCalculationRunnable);
        mCalculateThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        //----------------------------------
        //別スレッドでのアニメーション追加用
        //----------------------------------
        mCalculationRunnable.setThreadAttach(false);
        // The attach flag is cleared before this check; the view then waits one millisecond if the
        // thread is still running before detaching.
        if (mCalculateThread.isAlive()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.onDetachedFromWindow();
    }

    public void onPause() {
    }

    public void onResume() {
        // Clearing the cached text forces the next setTextAndCheck to post even an unchanged
        // string.
        settingText = null;
    }

    /**
     * 表示の更新
     */
    final void update() {
        // Whether stopped or running, a used timer shows the current count; only an unused timer
        // shows the placeholder.
        if (!isStop && isUseTimer) {
            setTextAndCheck(getTimerString());
        } else if (isStop && isUseTimer) {
            setTextAndCheck(getTimerString());
        } else {
            setTextAndCheck(DEFAULT_TIMER_STRING);
        }
    }

    /**新しく時刻をセットしつつ、その時間を開始時間として起動させる
     * @param time　時刻（秒）
     */
    public void setTimeCounter(long time) {
        timeCounter = Math.max(Math.min(time, MAX_TIME_VALUE), 0L);
        // Moves the start back so onExec continues from here: time 10 gives startTime = now −
        // 10,000 ms.
        startTime = System.currentTimeMillis() - (timeCounter * 1000);
        // Rounds down to a multiple of four, so 10 gives 8 and the next notification fires at 12,
        // and a value of 8 does not notify again.
        nowUpdateTime = (timeCounter / 4)*4;

        setTextAndCheck(getTimerString());
    }

    /**
     * イベントリスナを登録します。
     * @param listener
     */
    public void addHeartrateTimerListener(IHeartrateTimerListener listener) {
        listeners.add(listener);
    }

    /**
     * 状態を保存します。<br>
     *  {@link onViewStateRestored}で使用されれる<br>
     *  {@link onSaveInstanceState}の前実行<br>
     *  基本使わない
     */
    @Override
    public Bundle onCreateInstanceState() {
        Bundle ret = new Bundle();
        onSaveInstanceState(ret);
        return ret;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("startTime", startTime);
        outState.putBoolean("isStop", isStop);
        outState.putBoolean("isReset", isReset);
        // Overwrites the live field as well as the saved value: a running timer is marked used and
        // a stopped one unused.
        isUseTimer = !isStop;
        outState.putBoolean("isUseTimer", isUseTimer);
        outState.putLong("nowUpdateTime", nowUpdateTime);
        outState.putLong("timeCounter", timeCounter);
    }

    public void onViewStateRestored(Bundle savedInstanceState, boolean recalculate) {
        startTime = savedInstanceState.getLong("startTime");
        isStop = savedInstanceState.getBoolean("isStop");
        isReset = savedInstanceState.getBoolean("isReset");
        isUseTimer = savedInstanceState.getBoolean("isUseTimer");
        nowUpdateTime = savedInstanceState.getLong("nowUpdateTime");

        //タイマーは再生中の些細な誤差であれば再計算をする。
        if(recalculate) {
            // Recomputes from the wall clock for a running, used timer without clamping, so the
            // time spent away is included; otherwise the count is zero.
            timeCounter = (isStop || !isUseTimer) ? 0 : (long) (((float) (System.currentTimeMillis() - startTime)) * MUL_CONV_MILSEC_TO_SEC);
        } else {
            timeCounter = savedInstanceState.getLong("timeCounter");
            setTextAndCheck(getTimerString());
        }

        if(recalculate) {
            // A running timer keeps the recomputed count and the next onExec redraws it; a stopped
            // one is cleared to the placeholder.
            if(!isStop) {return;}
            timeCounter = 0;
            setTextAndCheck(DEFAULT_TIMER_STRING);
        }

    }

    /**
     * Timerの文字列取得
     *
     * @return counterでstringを出す
     */
    public String getTimerString() {
        return minToTime(timeCounter);
    }

    /**
     * 停止した(停止するだろう)日時をミリ秒時刻で取得します。
     * @return 停止日時（ミリ秒時刻）
     */
    public long getStopTime() {
        // The instant the count reaches the cap: startTime + 86,400,000 ms.
        return startTime + MAX_TIME_VALUE*1000L;
    }

    /**
     * すべてリセットします
     */
    public void reset() {
        //timeCounterを0に
        timeCounter = 0;
        // Shows zero as 00:00'00", unlike resetTimer, which shows the placeholder.
        setTextAndCheck(getTimerString());
    }

    public void resetTimer() {
        //停止してるのでこうする。
        timeCounter = 0; // リセットの時
        setTextAndCheck(DEFAULT_TIMER_STRING);
    }

    /**
     * 秒数を時:分'秒"形式の文字列に変換
     *
     * @param time
     * @return
     */
    private String minToTime(long time) {
        // For 3,725 seconds: sec = 5, min = 62, hour = 1, then min = 2, giving 01:02'05".
        long sec = time % 60;
        long min = time / 60;
        long hour = min / 60;
        min = min % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", min) + "'" + String.format("%02d", sec)
                + "\"";
    }

    //--------------------------------------------------------------------------------------------
    //backgroundThreadの停止によるエラーでのexit対処
    //--------------------------------------------------------------------------------------------
    private void setTextAndCheck(final String text) {
        // settingText holds the last string requested rather than what is on screen, so a repeat
        // is skipped even if its post has not run yet.
        final String currentText = settingText;
        if(currentText != null) {
            if(currentText.equals(text)) {
                return;
            }
        }
        settingText = text;
        // setText runs on the handler's looper, so callers on the worker thread never touch the
        // view directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setText(text);
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 心拍タイマーに対するイベントリスナ
     */
    public interface IHeartrateTimerListener {
        /**
         * タイマーの値が上がった時に呼び出されます。<br>
         * 4秒ごとに呼び出されます。
         */
        void onUpdateTimer();

        /**
         * タイマーの値が最大時間を超えた場合に呼び出されます。
         */
        void onOverflow();

    }
}
