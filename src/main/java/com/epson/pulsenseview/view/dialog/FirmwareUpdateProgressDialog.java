/*
 * Shows a full-screen dialog that counts down the seconds left before a firmware update times out.
 * Starting the dialog sets the count to 120 and schedules a java.util.Timer that fires at once and
 * then every second. Each tick runs on the timer thread: it shows the current count, then
 * decrements it. The label is changed on the main thread through a Handler. refreshCountDownTime
 * can lower the count and restart the ticking, and stopping the dialog cancels the timer; the
 * count is shared with the timer thread under the instance lock.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.utility.ClassUtils;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ファームウェア更新中の
 * タイムアウトまでのカウントダウンを表示するダイアログ。
 */
public class FirmwareUpdateProgressDialog extends Dialog {

    /**
     * One tick per second; the countdown length is derived from the delay below, 120000 / 1000 =
     * 120 seconds.
     */
    public static final long TIMER_PERIOD_IN_MSEC   = 1000;
    public static final long TIMER_DELAY_TIME_IN_MSEC = 120 * TIMER_PERIOD_IN_MSEC;

	/**
	 * Seconds left, read and written only inside the synchronized methods; it stays null until
	 * onStart runs.
	 */
	private Integer mCountDownTimeInSec = null;
	private Timer mCountDownTimer = null;
	/**
	 * This first task is replaced in onStart, because a TimerTask can be scheduled only once.
	 */
	private TimerTask mCountDownTimerTask = createTimerTask();

	private TimerTask createTimerTask() {
		return new TimerTask() {
            @Override
			public void run() {
				updateCountDownTime();
			}
		};
	}

	public FirmwareUpdateProgressDialog(Context context) {
		super(context);
		init(context);
	}

	public FirmwareUpdateProgressDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public FirmwareUpdateProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * The window feature must be requested before setContentView, or Android rejects it; the flags
	 * make the dialog full-screen and dim what lies behind it.
	 */
	protected void init(Context context) {
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setContentView(R.layout.dialog_progress_firmware_upd);

        // コンテンツ領域（メッセージ）の背景色のみ表示 => 全体を透明に
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Moves the dialog a quarter of the screen height from its current y: 1 moves it up and 2
	 * moves it down, so a 1920 px screen shifts it by 480 px; any other value leaves it in place.
	 */
	public void setPosition(int position) {
		Context context = getContext();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		switch (position) {
		case 1:
			params.y -= dm.heightPixels / 4;
			break;
		case 2:
			params.y += dm.heightPixels / 4;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":");
		super.onCreate(savedInstanceState);

        // The message is filled with the total countdown in seconds (120), computed from the two
        // constants.
        TextView msgTv = (TextView)findViewById(R.id.tv_message);
        msgTv.setText(
                String.format(getContext().getResources().getString(R.string.message_wait_firmware_update_finish),
                        TIMER_DELAY_TIME_IN_MSEC/TIMER_PERIOD_IN_MSEC));
    }

    @Override
    protected void onStart() {
        LogUtils.d(LogUtils.m() + ":");
        super.onStart();

        // カウントダウンタイマー起動
        mCountDownTimeInSec = (int)(TIMER_DELAY_TIME_IN_MSEC / TIMER_PERIOD_IN_MSEC);
        // A fresh task and timer are needed on every start, since onStop cancels the previous
        // timer and a cancelled Timer cannot schedule again.
        mCountDownTimerTask = createTimerTask();
        mCountDownTimer = new java.util.Timer();
        mCountDownTimer.schedule(mCountDownTimerTask, 0, TIMER_PERIOD_IN_MSEC);
    }

    @Override
    protected void onStop() {
        LogUtils.d(LogUtils.m() + ":");
        super.onStop();

        // カウントダウンタイマー停止
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

	/**
	 * Shows 120, 119, … 0; once the count drops below zero the label is set to empty text instead
	 * of a number.
	 */
	private void updateCountDownTime(Integer remainTime) {
        LogUtils.d(LogUtils.m() + ":" +  remainTime);

        String text = "";
		if(remainTime != null && remainTime >= 0) {
			if (remainTime >= 0) {
				text = remainTime.toString();
			} else {
				text = Integer.valueOf(0).toString();
			}
		}
		setCountDownInSecText(text);
	}

	/**
	 * Called from the timer thread, so the view update is posted to the main looper, where views
	 * may be touched; a null view is skipped.
	 */
	private void setCountDownInSecText(final String s) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				TextView tv = (TextView) findViewById(R.id.tv_count_down);
                LogUtils.d(LogUtils.m() + ":" +  ClassUtils.toHashCodeHexString(tv));

				if(tv != null) {
					tv.setText(s);
				}
			}
		});
	}

	/**
	 * Shows the value before decrementing, so the first tick, which fires immediately, displays
	 * the full 120.
	 */
	protected synchronized void updateCountDownTime() {
        LogUtils.d(LogUtils.m() + ":" +  mCountDownTimeInSec);

		updateCountDownTime(mCountDownTimeInSec);
		mCountDownTimeInSec--;
	}

	/**
	 * Only lowers the count: at 90, passing 60 gives 60, while passing 100 keeps 90. Either way
	 * the timer restarts so the new value shows at once, and the resulting count is returned.
	 */
	public synchronized int refreshCountDownTime(int timeoutInSec) {

		// 現在の値より小さい場合のみ変更する。
        if(timeoutInSec < mCountDownTimeInSec) {
            mCountDownTimeInSec = timeoutInSec;
            LogUtils.d(LogUtils.m() + ":refreshed.: mCountDownTimeInSec=" + mCountDownTimeInSec);
        }

		// 新事象とみなして、タイマーを再起動
		restartTimer();

		return mCountDownTimeInSec;
	}

	/**
	 * Does nothing unless a timer is running, so before onStart or after onStop no ticking starts;
	 * otherwise the old timer is cancelled and replaced with a new timer and task, starting with
	 * no delay.
	 */
	public void restartTimer() {
		if(mCountDownTimer != null) {
			// タイマー停止
			mCountDownTimer.cancel();
			mCountDownTimer.purge();
			mCountDownTimer = null;

			// タイマー新規生成・起動
			mCountDownTimerTask = createTimerTask();
			mCountDownTimer = new java.util.Timer();
			mCountDownTimer.schedule(mCountDownTimerTask, 0, TIMER_PERIOD_IN_MSEC);
		}
	}
}
