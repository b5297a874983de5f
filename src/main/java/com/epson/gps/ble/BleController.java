/*
 * Coordinates a single Bluetooth LE peripheral session for the whole process. It builds a fixed
 * set of callback objects, each holding this controller, and hands them to the
 * PeripheralController engine. Replies come back through those callbacks into the listeners stored
 * in this class's public fields. The state field marks the link's progress: ConnectedHandler sets
 * 1, ReadyTask sets 2, and reset, DisconnectHandler and the stop handlers set 0. readData records
 * its request in apiCode, apiSubCode and timeoutMillis before the engine is called, because the
 * failure handlers read those fields to decide how to report an error.
 */
package com.epson.gps.ble;

import android.content.Context;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.client.GpsClient;
import com.epson.gps.codec.TaskTimer;
import com.epson.gps.connection.ConnectionManager;

public final class BleController {
    /**
     * Shared controller, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static BleController instance;
    public final PeripheralController bleEngine;
    public PeripheralInfo connectedPeripheral;
    public final TaskTimer mainTimer;
    private final GpsClient gpsClient;
    private final BleScanner transport;
    private PeripheralInfo currentPeripheral;
    public boolean connected;
    /**
     * Link phase: 1 after a device connects, 2 once ReadyTask runs, and 0 after reset, a
     * disconnect or a stop.
     */
    public int state;
    /**
     * Counts the retries RetryHandler has scheduled; once it reaches 3, the next error is reported
     * instead of retried.
     */
    public byte retryCount;
    public final ResponseListener gattCallback;
    public final ErrorListener bodyCallback;
    public final DeviceListener connectCallback;
    public final ErrorListener errorCallback;
    public final TaskTimer stopTimer;
    public final TaskTimer pairTimer;
    public final TaskTimer dataTimer;
    /**
     * Category of the latest readData call; the failure handlers read it, with apiSubCode, to
     * choose between rewriting an error and passing it on.
     */
    public int apiCode;
    public int apiSubCode;
    final CompletionListener pairDoneTask;
    final ErrorListener pairErrorTask;
    final CompletionListener readyTask;
    final ErrorListener readErrorTask;
    public StatusListener writeSink;
    public ErrorListener errorSink;
    public CompletionListener timeoutTask;
    public CompletionListener finishTask;
    /**
     * DispatchRelay reads only element 0; a value of 1 makes it send payloadBytes instead of
     * reporting status, so this must hold at least one byte when resultCallback fires.
     */
    public byte[] statusBytes;
    public byte[] payloadBytes;
    public final CompletionListener stopDoneTask;
    public final ErrorListener stopErrorTask;
    public final IndexTableCallback progressCallback;
    public final ErrorListener progressErrorCallback;
    public final ValueListener sizeCallback;
    public final ErrorListener sizeErrorCallback;
    private final ErrorListener dataErrorCallback;
    private final DataListener dataCallback;
    public final DataListener resultCallback;
    public final ErrorListener resultErrorCallback;
    public final StatusListener writeCallback;
    public final ErrorListener writeErrorCallback;
    public final CompletionListener finishCallback;
    public final ErrorListener finishErrorCallback;
    private final PairTimeoutHandler timeoutCallback;
    private final ErrorListener timeoutErrorCallback;
    private final BytesListener eventCallback;
    private final ErrorListener eventErrorCallback;
    /**
     * Caller's listener for the current readData; ApiDataRelay and BodyProgressFailHandler both
     * deliver to it.
     */
    DataListener readDataListener;
    private final Context appContext;
    /**
     * Number of one-second PairWaitTask polls spent waiting. ConnectedHandler zeroes it, and
     * PairWaitTask starts the scan once it reaches 6.
     */
    int pairWaitCount;
    public ErrorListener errorListener;
    public StatusListener writeListener;
    public ValueListener sizeListener;
    public IndexTableCallback progressListener;
    public ResponseListener responseListener;
    long startTime;
    /**
     * Holds readData's timeout argument. BodyProgressFailHandler rewrites an invalid-index error
     * only when this is nonzero.
     */
    long timeoutMillis;
    public DeviceListener connectListener;

    private BleController(Context context) {
        mainTimer = new TaskTimer();
        // Every handler gets this controller as owner.
        gattCallback = new ResponseForwardListener(this);
        bodyCallback = new ErrorRelayListener(this);
        connectCallback = new ConnectedHandler(this);
        errorCallback = new RetryHandler(this);
        stopTimer = new TaskTimer();
        pairTimer = new TaskTimer();
        dataTimer = new TaskTimer();
        pairDoneTask = new StartTask(this);
        pairErrorTask = new ConnectFailureListener(this);
        readyTask = new ReadyTask(this);
        readErrorTask = new DisconnectHandler(this);
        stopDoneTask = new StopCompletionTask(this);
        stopErrorTask = new StopFailHandler(this);
        progressCallback = new IndexTableListener(this);
        progressErrorCallback = new IndexTableFailureListener(this);
        sizeCallback = new ApiRelay(this);
        sizeErrorCallback = new SizeFailHandler(this);
        dataCallback = new ApiDataRelay(this);
        dataErrorCallback = new BodyProgressFailHandler(this);
        resultCallback = new DispatchRelay(this);
        resultErrorCallback = new HrWriteFailHandler(this);
        writeCallback = new WriteRelay(this);
        writeErrorCallback = new WriteFailHandler(this);
        finishCallback = new CompleteForwardListener(this);
        finishErrorCallback = new UpdateFlagFailureListener(this);
        timeoutCallback = new PairTimeoutHandler(this);
        timeoutErrorCallback = new StopErrorHandler(this);
        eventCallback = new DataReceiveListener(this);
        eventErrorCallback = new ErrorForwardListener(this);
        // The engine is built from the application context, and the client and scanner are taken
        // from it, so all three share one session.
        appContext = context;
        bleEngine = new PeripheralController(appContext);
        gpsClient = bleEngine.session;
        transport = gpsClient.transport;
        currentPeripheral = GpsClient.defaultConfig;
        // Starts with the link marked idle and with no retries or pair polls counted.
        state = 0;
        retryCount = 0;
        pairWaitCount = 0;
    }

    /**
     * Only the first call builds the controller, from the application context rather than the
     * caller's; later calls ignore their context argument.
     */
    public static BleController getInstance(Context context) {
        if (instance == null) {
            instance = new BleController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stops scanning through the shared scanner and marks the link idle; no timer is cancelled
     * here.
     */
    public final void reset() {
        BleScanner scanner = transport;
        scanner.stopScan2();
        state = 0;
    }

    /**
     * Records the request for the failure handlers, then chooses between a direct engine read and
     * queueBody. Only categories 20736, 20738, 20752 and 20759 get the 36-byte head handling.
     * Example: with category 20736, starttime 10 goes to queueBody unchanged, while starttime 100
     * is read by the engine from offset 64.
     */
    public final void readData(byte[] auth, int category, int command, long starttime, long timeout, DataListener dataListener, ErrorListener errorListener) {
        apiCode = category;
        apiSubCode = command;
        timeoutMillis = timeout;
        readDataListener = dataListener;
        this.errorListener = errorListener;
        // Reset first, so an offset left by an earlier request never carries over to the next one.
        ConnectionManager.bufferOffset = 0;
        if (category == 20736 || category == 20738 || category == 20752 || category == 20759) {
            ConnectionManager.bufferOffset = 36;
        }
        if (category == 20736 || category == 20738 || category == 20752 || category == 20759) {
            // offsets inside the first 36 bytes are queued through a separate command
            if (starttime < 36) {
                // The timeout argument is passed on as the size of the queued body.
                long size = timeout;
                queueBody(auth, category, command, starttime, size, dataCallback, dataErrorCallback);
                return;
            }
            // Past the head, the offset is made relative to the data that follows the 36 bytes.
            starttime -= 36;
        }

        // Replies go to dataCallback and dataErrorCallback, which relay data to readDataListener
        // or reshape errors, not straight to the caller's listeners.
        bleEngine.readData(category, command, starttime, timeout, auth, dataCallback, dataErrorCallback);
    }

    /**
     * Stores the whole request in the pending fields before sending, so they are already set when
     * eventCallback or eventErrorCallback runs.
     */
    private void queueBody(byte[] auth, int category, int command, long offset, long size, DataListener responseHandler, ErrorListener errorHandler) {
        pendingBytes = auth;
        pendingType = category;
        pendingParam = command;
        pendingOffset = offset;
        pendingSize = size;
        pendingDataListener = responseHandler;
        pendingErrorListener = errorHandler;
        bleEngine.sendCommand(category, command, eventCallback, eventErrorCallback);
    }

    /**
     * The head bytes are copied; the rest is read from the start of the body, which follows them.
     */
    static void onBytesCopied(BleController owner) {
        owner.pendingOffset = 0;
    }

    byte[] pendingBytes;

    int pendingType;

    int pendingParam;

    /**
     * Offset saved by queueBody, always below 36 when set from readData; onBytesCopied sets it
     * back to 0.
     */
    long pendingOffset;

    long pendingSize;

    /**
     * Listeners saved by queueBody; because readData is its only caller, these are always
     * dataCallback and dataErrorCallback.
     */
    DataListener pendingDataListener;

    ErrorListener pendingErrorListener;

}
