/*
 * Shows a debug overlay window with elapsed time, CPU and memory figures, refreshed about once a
 * second. The static start and stop pair counts callers and either starts the service or binds to
 * it, depending on isLocalService; both paths end in initStatusWindow followed by startStatus. A
 * daemon Timer posts each tick to mHandler, so updateStatus writes the TextView held in
 * mViewHolder on the handler's thread. The timer, its task and the overlay view are static, so
 * they outlive a single instance and are reused until stopStatus and closeStatusWindow clear them.
 */
package com.epson.pulsenseview.service.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.debug.CpuUseRate;
import com.epson.pulsenseview.entity.debug.MemStat;
import com.epson.pulsenseview.entity.debug.ProcCpuStat;
import com.epson.pulsenseview.utility.AndroidStatUtils;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SystemStatusService extends Service {

    /**
     * The timer first fires 100 ms after startStatus and then every 1000 ms; CPU_UPDATE_TIME_SEC
     * is handed to AndroidStatUtils.getCpuUseRate on each tick.
     */
    public static final long TIMER_DELAY_TIME = 100;
    public static final long TIMER_INTERVAL_TIME = 1000;
    public static final int CPU_UPDATE_TIME_SEC = 5;
    public static final long SIZE_KB = 1024;
    public static final long SIZE_MB = 1024 * 1024;
    /**
     * 60 * 60 * 24 = 86400, passed to AndroidStatUtils.setMaxSysItemListSize on every start call.
     */
    public static final int MAX_SYS_ITEM_LIST_SIZE = 60 * 60 * 24;

    /**
     * Chooses between the bind path and the startService path in start, stop and onBind; no shown
     * code changes it from false, so the startService path is the one that runs.
     */
    private static boolean isLocalService = false;

    private WindowManager mWindowManager;
    private ActivityManager mActivityManager;

    Handler mHandler = new Handler();

    /**
     * Used only on the bind path: on connect it takes the instance from the binder into mService,
     * builds the overlay and starts the timer; on disconnect it stops the timer and drops
     * mService, leaving the overlay view in place.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            LogUtils.d(LogUtils.m() + ":ComponentName=" + name);
            if (mService != null) {
                mService.stopStatus();
                mService = null;
            }

        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(LogUtils.m() + ":ComponentName=" + name + ",IBinder=" + service);

            mService = ((SystemStatusBinder) service).getService();

            mService.initStatusWindow();
            mService.startStatus();
        }
    };

    /**
     * Count of start calls not yet matched by stop; start increments after starting, and stop
     * decrements first. Example: start, start, stop leaves 1 and that stop is skipped; a second
     * stop reaches 0 and stops the service.
     */
    private static int counter = 0;
    /**
     * mIntent and mContext remember what start used so the stop methods can undo it; both are
     * cleared after stopping.
     */
    private static Intent mIntent;
    private static Context mContext;

    private static final void startBackgroundService(Context context) {
        LogUtils.d(LogUtils.m());

        mContext = context;
        mIntent = new Intent(context, SystemStatusService.class);
        // Each call sends another start request; onStartCommand runs again but reuses the existing
        // view and timer.
        context.startService(mIntent);
    }

    public static final void stopBackgroundService() {
        LogUtils.d(LogUtils.m());

        if (mContext != null && mIntent != null) {
            mContext.stopService(mIntent);
        }
        mIntent = null;
        mContext = null;
    }

    private static final void startLocalService(Context context) {
        LogUtils.d(LogUtils.m());

        mContext = context;
        mIntent = new Intent(context, SystemStatusService.class);
        LogUtils.d(LogUtils.m() + ":bindService");
        // BIND_AUTO_CREATE creates the service if needed; onBind then returns a
        // SystemStatusBinder, which mServiceConnection receives.
        mContext.bindService(mIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    public static final void stopLocalService() {
        LogUtils.d(LogUtils.m());
        if (mContext != null && mIntent != null) {
            LogUtils.d(LogUtils.m() + ":unbindService");
            mContext.unbindService(mServiceConnection);
        }
        mIntent = null;
        mContext = null;
    }

    public static final void start(Context context) {
        LogUtils.d(LogUtils.m() + ":counter=" + counter);

        AndroidStatUtils.setMaxSysItemListSize(MAX_SYS_ITEM_LIST_SIZE);

        if (isLocalService) {
            startLocalService(context);
        } else {
            startBackgroundService(context);
        }
        counter++;
    }

    public static final void stop() {
        counter--;
        LogUtils.d(LogUtils.m() + ":counter=" + counter);
        // A count above zero means another caller still wants the overlay, so nothing is stopped.
        if (counter > 0) {
            LogUtils.d(LogUtils.m() + ": Skipped.");
            return;
        }

        if (isLocalService) {
            stopLocalService();
        } else {
            stopBackgroundService();
        }

    }

    /**
     * Instance received through the binder on the bind path; null before connection and after
     * disconnect.
     */
    static SystemStatusService mService;

    @Override
    public IBinder onBind(Intent intent) {
        if (isLocalService) {
            LogUtils.d(LogUtils.m() + ": isLocalService=" + isLocalService);
            return new SystemStatusBinder(this);
        }
        return null;
    }

    static class SystemStatusBinder extends Binder {
        final SystemStatusService service;

        SystemStatusBinder(SystemStatusService service) {
            this.service = service;
        }

        SystemStatusService getService() {
            return service;
        }
    }

    /**
     * Holds the status TextView found in initStatusWindow; updateStatus reads it, so
     * initStatusWindow must run first on this instance.
     */
    private final ViewHolder mViewHolder = new ViewHolder(this);

    static class ViewHolder {

        private TextView statusTextView;

        final SystemStatusService service;

        ViewHolder(SystemStatusService service) {
            this.service = service;
        }

        public TextView getStatusTextView() {
            return statusTextView;
        }

        public void setStatusTextView(TextView statusTextView) {
            this.statusTextView = statusTextView;
        }

    }

    public static class SysGraph extends View {

        final SystemStatusService service;

        public SysGraph(SystemStatusService service, Context context) {
            super(context);
            this.service = service;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            getWidth();
        }
    }

    private static TimerTask mTimerTask;
    private static Timer mTimer;

    private static View mView;

    protected void initStatusWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);

        LogUtils.d(LogUtils.m() + ":mView=" + mView + ",mWindowManager=" + mWindowManager);
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        // The view is static, so a second instance or a repeated start finds it already added and
        // does not add another; closeStatusWindow resets it to null.
        if (mView == null) {
            LogUtils.d("Create View");
            mView = inflater.inflate(R.layout.system_status, null);

            // Full-width, content-high system overlay pinned to the top-left, translucent so the
            // text sits over other apps.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mWindowManager.addView(mView, layoutParams);

            mViewHolder.setStatusTextView((TextView) mView.findViewById(R.id.status_txt));

        } else {
            LogUtils.d("Already Exist View");
        }

    }

    /**
     * Removes the overlay only when both the manager and the view exist; the manager is cleared
     * either way, so initStatusWindow fetches it again.
     */
    protected void closeStatusWindow() {
        if (mWindowManager != null && mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
        mWindowManager = null;
    }

    public void startStatus() {
        LogUtils.d(LogUtils.m() + ":");
        // Task and timer are static and created only when null, so repeated calls keep a single
        // schedule. The task only posts updateStatus to mHandler, so the TextView is changed on
        // the thread that created the handler, which for a service is the main thread.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            updateStatus();

                        }
                    });

                }
            };
        }
        if (mTimer == null) {
            // A daemon timer thread, so it does not keep the process alive.
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, TIMER_DELAY_TIME, TIMER_INTERVAL_TIME);
        }
    }

    protected void stopStatus() {
        LogUtils.d(LogUtils.m() + ":");
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, hence both references are nulled so
            // startStatus builds fresh ones.
            mTimer.cancel();
            mTimer = null;
        }

        mTimerTask = null;
    }

    /**
     * Maps a Service start result constant to its name plus the value; any other value, such as
     * 99, gives "Unknown (99)".
     */
    public static final String toStartResultString(int startResult) {
        String ret = null;
        switch (startResult) {
        case START_NOT_STICKY:
            ret = String.format("START_NOT_STICKY (%d)", startResult);
            break;
        case START_REDELIVER_INTENT:
            ret = String.format("START_REDELIVER_INTENT (%d)", startResult);
            break;

        case START_STICKY_COMPATIBILITY:
            ret = String.format("START_STICKY_COMPATIBILITY (%d)", startResult);
            break;
        case START_STICKY:
            ret = String.format("START_STICKY (%d)", startResult);
            break;

        default:
            ret = String.format("Unknown (%d)", startResult);
            break;
        }
        return ret;
    }

    protected void updateStatus() {

        final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memInfo);

        final long nowTime = new Date().getTime();
        final long startTime = AndroidStatUtils.getStartTime();
        // Difference between the current Date time in milliseconds and
        // AndroidStatUtils.getStartTime(), formatted by toElapsedTimeString.
        long elapseSec = nowTime - startTime;

        final MemStat memStat = AndroidStatUtils.getMemStat(mActivityManager);
        final CpuUseRate cpuUseRate = AndroidStatUtils.getCpuUseRate(CPU_UPDATE_TIME_SEC);
        final ProcCpuStat procCpuStat = AndroidStatUtils.getLastProcCpuStat();
        // Two values on the first line, then app CPU, total CPU, system memory and app memory, one
        // per line.
        final String statusStr = String.format("%s, %s\n%s\n%s\n%s\n%s",
                AndroidStatUtils.toElapsedTimeString(elapseSec), AndroidStatUtils.toAppInfo(procCpuStat),
                AndroidStatUtils.toAppCpuString(cpuUseRate), AndroidStatUtils.toCpuString(cpuUseRate),
                AndroidStatUtils.toSysMemString(memStat), AndroidStatUtils.toAppMemString(memStat));
        mViewHolder.getStatusTextView().setText(statusStr);

        LogUtils.d(LogUtils.m() + ":" + statusStr);
    }

    @Override
    public void onCreate() {
        LogUtils.d(LogUtils.m());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(LogUtils.m() + ": flags=" + flags + ",startId=" + startId);

        super.onStartCommand(intent, flags, startId);

        initStatusWindow();
        startStatus();

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until start is called again.
        int startResult = START_NOT_STICKY;
        LogUtils.d(LogUtils.m() + ":" + toStartResultString(startResult));

        return startResult;
    }

    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());
        // Clears the static timer and view, so the next instance rebuilds both instead of reusing
        // them.
        stopStatus();
        closeStatusWindow();
        super.onDestroy();
    }

}
