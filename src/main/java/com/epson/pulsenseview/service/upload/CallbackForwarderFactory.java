/*
 * Relays BLE read and write callbacks so that their results arrive on one background HandlerThread
 * rather than on whichever thread reported them. init starts the worker thread and binds a Handler
 * to its looper. Each create overload then wraps the given callback in a forwarder that keeps the
 * handler current at that moment. When the BLE side invokes a forwarder, postHandlerThread either
 * posts the real callback to the worker looper or runs it inline. destroy stops the worker and
 * waits for it to exit, so forwarders created afterwards run their callbacks inline on the
 * caller's thread.
 */
package com.epson.pulsenseview.service.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.controller.BleReader;
import android.os.Looper;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.ble.model.WorkoutModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import java.util.List;

/**
 * コールバック中継クラスを生成する.
 */
public class CallbackForwarderFactory {

    /**
     * Name given to the HandlerThread; within this code it only labels the thread.
     */
    private static final String WORK_THREAD_NAME = "UploadServiceWorker";

    /**
     * Worker thread owning the looper that posted callbacks run on; null before init and after
     * destroy.
     */
    private HandlerThread workThread = null;
    /**
     * Handler bound to workThread's looper. Every create overload reads it without the lock, so
     * each forwarder captures whatever value is current at that moment, null included.
     */
    private Handler workHandler = null;

    /**
     * Monitor serialising init and destroy so that a restart and a teardown cannot interleave; the
     * create methods do not take it.
     */
    private Object lock = new Object();

    /**
     * ワーカースレッドを起動する.
     */
    public void init() {
        // Java monitors are reentrant, so the nested destroy call below can enter the lock already
        // held here.
        synchronized (lock) {
            // Tears down any earlier worker first, so calling init twice leaves one running thread
            // rather than two.
            destroy();

            workThread = new HandlerThread(WORK_THREAD_NAME);
            workThread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper and
            // returns null for a thread that is not alive, which is why start must come first.
            workHandler = new Handler(workThread.getLooper());
        }
    }

    /**
     * ワーカースレッドを破棄する.
     */
    public void destroy() {
        synchronized (lock) {
            if (workThread != null) {
                // Cleared before quitting so that forwarders created from now on capture null and
                // run inline. Forwarders created earlier still hold the old handler.
                workHandler = null;
                // quitSafely lets messages that are already due be handled and then ends the loop,
                // so callbacks posted before this point still run.
                workThread.quitSafely();
                // Polls in 1 ms steps until the worker has drained its due messages and exited.
                // destroy therefore returns only after those callbacks finish, and the lock stays
                // held meanwhile, which blocks a concurrent init.
                while (workThread.isAlive()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed and the loop keeps waiting; sleep clears
                        // the thread's interrupt status when it throws.
                        e.printStackTrace();
                    }
                }
                // Nulled only after the thread has died, so a second destroy does nothing and a
                // later init starts fresh.
                workThread = null;
            }
        }
    }

    /**
     * Each overload pairs one callback interface with its forwarder class, chosen at compile time
     * from the argument's static type. Because the handler is captured here, a forwarder made
     * before init or after destroy delivers inline on the calling thread.
     */
    public final BleGetIndexTableCallback create(final BleGetIndexTableCallback back) {
        return new CallbackForwarderFactory.BleGetIndexTableCallbackForwarder(workHandler, back);
    }
    /**
     * Progress callbacks may fire many times per read. All of them go through the same captured
     * handler, so they reach the wrapped callback in the order they were reported.
     */
    public final BleReadProgressCallback create(final BleReadProgressCallback back) {
        return new CallbackForwarderFactory.BleReadProgressCallbackForwarder(workHandler, back);
    }
    public final BleWriteCompletionCallback create(final BleWriteCompletionCallback back) {
        return new CallbackForwarderFactory.BleWriteCompletionCallbackForwarder(workHandler, back);
    }
    public final BleGetSizeCallback create(final BleGetSizeCallback back) {
        return new CallbackForwarderFactory.BleGetSizeCallbackForwarder(workHandler, back);
    }
    public final BleReader.HardwareInformationCallback create(final BleReader.HardwareInformationCallback back) {
        return new CallbackForwarderFactory.HardwareInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader.FirmwareInformationCallback create(final BleReader.FirmwareInformationCallback back) {
        return new CallbackForwarderFactory.FirmwareInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader.ProductInformationCallback create(final BleReader.ProductInformationCallback back) {
        return new CallbackForwarderFactory.ProductInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader.BioInformationCallback create(final BleReader.BioInformationCallback back) {
        return new CallbackForwarderFactory.BioInformationCallbackForwarder(workHandler, back);
    }
    public final BleReader.TargetCallback create(final BleReader.TargetCallback back) {
        return new CallbackForwarderFactory.TargetCallbackForwarder(workHandler, back);
    }
    public final BleReader.SystemSettingCallback create(final BleReader.SystemSettingCallback back) {
        return new CallbackForwarderFactory.SystemSettingCallbackForwarder(workHandler, back);
    }
    public final BleReader.TimeSettingCallback create(final BleReader.TimeSettingCallback back) {
        return new CallbackForwarderFactory.TimeSettingCallbackForwarder(workHandler, back);
    }
    /**
     * Write progress uses the same wrapping as read progress, with a packet sequence number in
     * place of a data buffer.
     */
    public final BleWriteProgressCallback create(final BleWriteProgressCallback back) {
        return new CallbackForwarderFactory.BleWriteProgressCallbackForwarder(workHandler, back);
    }
    public final BleReader.EventMarkerCallback create(final BleReader.EventMarkerCallback back) {
        return new CallbackForwarderFactory.EventMarkerCallbackForwarder(workHandler, back);
    }
    public final BleReader.WorkoutCallback create(final BleReader.WorkoutCallback back) {
        return new CallbackForwarderFactory.WorkoutCallbackForwarder(workHandler, back);
    }
    /**
     * None of the overloads checks back for null; a null target is handled later by
     * postHandlerThread, which then delivers nothing.
     */
    public final BleReader.PhysicalFitnessCallback create(final BleReader.PhysicalFitnessCallback back) {
        return new CallbackForwarderFactory.PhysicalFitnessCallbackForwarder(workHandler, back);
    }

    /**
     * コールバック中継ベースクラス.
     */
    static abstract class BaseCallbackForwarder<T> {

        /**
         * Wrapped target; when it is null, postHandlerThread neither posts nor runs the action.
         */
        private T callback;
        /**
         * Handler captured at construction and never re-read; null selects inline delivery.
         */
        private Handler handler;

        public BaseCallbackForwarder(Handler handler, T callback) {
            this.handler = handler;
            this.callback = callback;
            // Records a begin lap when the callback is wrapped. The matching end lap is taken in
            // postHandlerThread, so the pair spans the time from wrapping to the forwarder being
            // invoked.
            TimeMeasurementHelper.lap("CallbackForwarderFactory", "begin " + getClass().getSimpleName());
        }

        /**
         * The field is never reassigned after construction, so the value read inside each Runnable
         * is the same one checked before posting.
         */
        protected final T getCallback() {
            return callback;
        }

        /**
         * コールバック実行をワーカースレッドに引き渡す.
         *
         * @param action 実行するコールバック.
         */
        protected void postHandlerThread(Runnable action) {
            // The end lap is recorded on every invocation, even when the callback is null. A
            // forwarder invoked several times, such as one for progress, records several end laps
            // against one begin lap.
            TimeMeasurementHelper.lap("CallbackForwarderFactory", "end " + getClass().getSimpleName());
            // Posts only when a handler exists and the current thread is not already running that
            // handler's looper. For example, a report from a thread with no looper
            // (Looper.myLooper returns null) is posted, while one raised on the worker thread
            // itself runs at once instead of queuing behind the current message.
            if (handler != null && handler.getLooper() != Looper.myLooper()) {
                if (this.getCallback() != null) {
                    // post appends to the worker queue in order, and its boolean result is not
                    // used. Once the looper has quit, the action does not run.
                    handler.post(action);
                }
            } else {
                if (this.getCallback() != null) {
                    // Inline path on the caller's thread; it also covers a null handler before
                    // init or after destroy.
                    action.run();
                }
            }
        }
    }

    /**
     * Forwards bio information results. Each forwarder below captures its arguments as finals and
     * calls the wrapped callback's single method from a Runnable.
     */
    static class BioInformationCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.BioInformationCallback>
            implements BleReader.BioInformationCallback {

        public BioInformationCallbackForwarder(Handler handler, BleReader.BioInformationCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final BioInformationModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    // getCallback cannot be null here, because postHandlerThread schedules or runs
                    // the action only after checking it.
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * The index list is passed by reference, not copied, so the callback sees any change made to
     * that list between posting and running.
     */
    static class BleGetIndexTableCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleGetIndexTableCallback>
            implements BleGetIndexTableCallback {

        public BleGetIndexTableCallbackForwarder(Handler handler, BleGetIndexTableCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onComplete(final LocalError error, final DataClassId dataClassId, final List<Integer> indexList) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onComplete(error, dataClassId, indexList);
                }
            });
        }
    }

    /**
     * The size is an int captured by value when the forwarder is invoked, so the worker receives
     * the number as it was reported.
     */
    static class BleGetSizeCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleGetSizeCallback>
            implements BleGetSizeCallback {

        public BleGetSizeCallbackForwarder(Handler handler, BleGetSizeCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onComplete(final LocalError error, final DataClassId dataClassId, final int size) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onComplete(error, dataClassId, size);
                }
            });
        }
    }

    /**
     * A read may report progress many times through one forwarder. Each report is posted
     * separately and runs in order on the worker.
     */
    static class BleReadProgressCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReadProgressCallback>
            implements BleReadProgressCallback {

        public BleReadProgressCallbackForwarder(Handler handler, BleReadProgressCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onProgress(final LocalError error, final DataClassId dataClassId, final byte[] buf, final boolean completed) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    // buf is handed over as the same array reference. The callback reads whatever
                    // the array holds when the posted action runs, not necessarily what it held
                    // when onProgress was called.
                    getCallback().onProgress(error, dataClassId, buf, completed);
                }
            });
        }
    }

    /**
     * Write completion carries only an error and a data class, so the Runnable captures just those
     * two values.
     */
    static class BleWriteCompletionCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleWriteCompletionCallback>
            implements BleWriteCompletionCallback {

        public BleWriteCompletionCallbackForwarder(Handler handler, BleWriteCompletionCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onComplete(final LocalError error, final DataClassId dataClassId) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onComplete(error, dataClassId);
                }
            });
        }
    }

    /**
     * packetSequenceNo and completed are primitives copied into the Runnable at call time, so
     * later reports cannot alter an earlier one.
     */
    static class BleWriteProgressCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleWriteProgressCallback>
            implements BleWriteProgressCallback {

        public BleWriteProgressCallbackForwarder(Handler handler, BleWriteProgressCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onProgress(final LocalError error, final DataClassId dataClassId, final int packetSequenceNo, final boolean completed) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onProgress(error, dataClassId, packetSequenceNo, completed);
                }
            });
        }
    }

    /**
     * Event marker results follow the same capture-and-post pattern, with the model object passed
     * by reference.
     */
    static class EventMarkerCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.EventMarkerCallback>
            implements BleReader.EventMarkerCallback {

        public EventMarkerCallbackForwarder(Handler handler, BleReader.EventMarkerCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final EventMarkerModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Firmware information results reach the wrapped callback with the same three arguments,
     * unchanged.
     */
    static class FirmwareInformationCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.FirmwareInformationCallback>
            implements BleReader.FirmwareInformationCallback {

        public FirmwareInformationCallbackForwarder(Handler handler, BleReader.FirmwareInformationCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final FirmwareInformationModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Hardware information results follow the identical path; the model is neither inspected nor
     * copied.
     */
    static class HardwareInformationCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.HardwareInformationCallback>
            implements BleReader.HardwareInformationCallback {

        public HardwareInformationCallbackForwarder(Handler handler, BleReader.HardwareInformationCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final HardwareInformationModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Physical fitness results go through the same handler and therefore keep their order relative
     * to other callbacks posted to this worker.
     */
    static class PhysicalFitnessCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.PhysicalFitnessCallback>
            implements BleReader.PhysicalFitnessCallback {

        public PhysicalFitnessCallbackForwarder(Handler handler, BleReader.PhysicalFitnessCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final PhysicalFitnessModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Product information results are forwarded exactly as reported, whatever the error value.
     */
    static class ProductInformationCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.ProductInformationCallback>
            implements BleReader.ProductInformationCallback {

        public ProductInformationCallbackForwarder(Handler handler, BleReader.ProductInformationCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final ProductInformationModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * System setting results use the same delivery rule: posted when called off the worker looper,
     * run inline otherwise.
     */
    static class SystemSettingCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.SystemSettingCallback>
            implements BleReader.SystemSettingCallback {

        public SystemSettingCallbackForwarder(Handler handler, BleReader.SystemSettingCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final SystemSettingModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Target results are forwarded unchanged, with the model passed by reference.
     */
    static class TargetCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.TargetCallback>
            implements BleReader.TargetCallback {

        public TargetCallbackForwarder(Handler handler, BleReader.TargetCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final TargetModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Time setting results follow the same pattern; a forwarder wrapping null delivers nothing.
     */
    static class TimeSettingCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.TimeSettingCallback>
            implements BleReader.TimeSettingCallback {

        public TimeSettingCallbackForwarder(Handler handler, BleReader.TimeSettingCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final TimeSettingModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }

    /**
     * Workout results are the last of the read-complete forwarders and share the same behaviour.
     */
    static class WorkoutCallbackForwarder
            extends CallbackForwarderFactory.BaseCallbackForwarder<BleReader.WorkoutCallback>
            implements BleReader.WorkoutCallback {

        public WorkoutCallbackForwarder(Handler handler, BleReader.WorkoutCallback callback) {
            super(handler, callback);
        }

        @Override
        public void onReadComplete(final LocalError error, final DataClassId dataClassId, final WorkoutModel model) {
            postHandlerThread(new Runnable(){
                @Override
                public void run() {
                    // No forwarder inspects its arguments, so whatever combination of error, data
                    // class and model was reported reaches the callback unchanged.
                    getCallback().onReadComplete(error, dataClassId, model);
                }
            });
        }
    }
}
