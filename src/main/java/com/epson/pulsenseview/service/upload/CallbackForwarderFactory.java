package com.epson.pulsenseview.service.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.controller.BleReader$BioInformationCallback;
import com.epson.pulsenseview.ble.controller.BleReader$EventMarkerCallback;
import com.epson.pulsenseview.ble.controller.BleReader$FirmwareInformationCallback;
import com.epson.pulsenseview.ble.controller.BleReader$HardwareInformationCallback;
import com.epson.pulsenseview.ble.controller.BleReader$PhysicalFitnessCallback;
import com.epson.pulsenseview.ble.controller.BleReader$ProductInformationCallback;
import com.epson.pulsenseview.ble.controller.BleReader$SystemSettingCallback;
import com.epson.pulsenseview.ble.controller.BleReader$TargetCallback;
import com.epson.pulsenseview.ble.controller.BleReader$TimeSettingCallback;
import com.epson.pulsenseview.ble.controller.BleReader$WorkoutCallback;

/**
 * コールバック中継クラスを生成する.
 */
public class CallbackForwarderFactory {

    /**
     * Name shown for the worker thread in thread dumps and debuggers.
     */
    private static final String WORK_THREAD_NAME = "UploadServiceWorker";

    /**
     * Created in init and cleared in destroy, always together with workHandler and only under
     * lock.
     */
    private HandlerThread workThread = null;
    /**
     * Null before init and after destroy. Forwarders built while it is null run callbacks on the
     * caller's thread.
     */
    private Handler workHandler = null;

    /**
     * Keeps init and destroy from overlapping, so a new worker is never started while the old one
     * is still being stopped.
     */
    private Object lock = new Object();

    /**
     * ワーカースレッドを起動する.
     */
    public void init() {
        synchronized (lock) {
            // Calling init again first stops the previous worker, so at most one worker thread
            // exists at a time.
            destroy();

            workThread = new HandlerThread(WORK_THREAD_NAME);
            workThread.start();
            // getLooper waits until the started thread has prepared its looper, so the handler is
            // bound to a running loop.
            workHandler = new Handler(workThread.getLooper());
        }
    }

    /**
     * ワーカースレッドを破棄する.
     */
    public void destroy() {
        synchronized (lock) {
            if (workThread != null) {
                // Cleared before quitting, so forwarders created from now on run their callbacks
                // directly instead of posting to a dying looper.
                workHandler = null;
                // Messages already due are still delivered. Anything posted after this is dropped.
                workThread.quitSafely();
                // Polls every 1 ms until the worker has finished its queued callbacks, so destroy
                // returns only once it is gone. Must not be called on the worker thread itself,
                // which would wait on its own end.
                while (workThread.isAlive()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                workThread = null;
            }
        }
    }

    /**
     * Every create overload captures the handler current at call time. The wrapper keeps that
     * handler even if init or destroy runs afterwards.
     */
    public final BleGetIndexTableCallback create(final BleGetIndexTableCallback back) {
        return new CallbackForwarderFactory$BleGetIndexTableCallbackForwarder(workHandler, back);
    }
    public final BleReadProgressCallback create(final BleReadProgressCallback back) {
        return new CallbackForwarderFactory$BleReadProgressCallbackForwarder(workHandler, back);
    }
    public final BleWriteCompletionCallback create(final BleWriteCompletionCallback back) {
        return new CallbackForwarderFactory$BleWriteCompletionCallbackForwarder(workHandler, back);
    }
    public final BleGetSizeCallback create(final BleGetSizeCallback back) {
        return new CallbackForwarderFactory$BleGetSizeCallbackForwarder(workHandler, back);
    }
    public final BleReader$HardwareInformationCallback create(final BleReader$HardwareInformationCallback back) {
        return new CallbackForwarderFactory$HardwareInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader$FirmwareInformationCallback create(final BleReader$FirmwareInformationCallback back) {
        return new CallbackForwarderFactory$FirmwareInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader$ProductInformationCallback create(final BleReader$ProductInformationCallback back) {
        return new CallbackForwarderFactory$ProductInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader$BioInformationCallback create(final BleReader$BioInformationCallback back) {
        return new CallbackForwarderFactory$BioInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader$TargetCallback create(final BleReader$TargetCallback back) {
        return new CallbackForwarderFactory$TargetCallbackForwarder(workHandler, back);
    }
    public final BleReader$SystemSettingCallback create(final BleReader$SystemSettingCallback back) {
        return new CallbackForwarderFactory$SystemSettingCallbackForwarder(workHandler, back);
    }
    public final BleReader$TimeSettingCallback create(final BleReader$TimeSettingCallback back) {
        return new CallbackForwarderFactory$TimeSettingCallbackForwarder(workHandler, back);
    }
    public final BleWriteProgressCallback create(final BleWriteProgressCallback back) {
        return new CallbackForwarderFactory$BleWriteProgressCallbackForwarder(workHandler, back);
    }
    public final BleReader$EventMarkerCallback create(final BleReader$EventMarkerCallback back) {
        return new CallbackForwarderFactory$EventMarkerCallbackForwarder(workHandler, back);
    }
    public final BleReader$WorkoutCallback create(final BleReader$WorkoutCallback back) {
        return new CallbackForwarderFactory$WorkoutCallbackForwarder(workHandler, back);
    }
    public final BleReader$PhysicalFitnessCallback create(final BleReader$PhysicalFitnessCallback back) {
        return new CallbackForwarderFactory$PhysicalFitnessCallbackForwarder(workHandler, back);
    }
}
