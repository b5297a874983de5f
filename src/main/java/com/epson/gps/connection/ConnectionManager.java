/*
 * Holds the state of one transfer over a BLE link and wires up the listeners that drive it. Most
 * progress fields are static, so PacketParser, the timer tasks and the error listeners all share
 * one copy of them. The instance field state is the result code that the callbacks set. connect()
 * sends the toggle command. start() configures the CommandSender, then resets the counters through
 * setMode(), then sends the command. Incoming packets reach packetListener. Four TaskTimers and
 * two Handlers carry the timeout, poll, reconnect and disconnect-watchdog chains.
 */
package com.epson.gps.connection;

import android.os.Handler;

import com.epson.gps.ble.BytesListener;
import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.DataListener;
import com.epson.gps.ble.DeviceListener;
import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.IndexTableCallback;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.ble.StatusListener;
import com.epson.gps.ble.ValueListener;
import com.epson.gps.ble.connection.ToggleCommand;
import com.epson.gps.ble.connection.command.CommandSender;
import com.epson.gps.ble.connection.command.packet.index.IndexConstants;
import com.epson.gps.command.filter.FilterConstants;
import com.epson.gps.command.index.IndexReadConstants;
import com.epson.gps.session.packet.data.ProtocolState;
import com.epson.gps.a.ble.GattManager;
import com.epson.gps.codec.TaskTimer;

public final class ConnectionManager {

    /**
     * Gates packet handling: PacketParser parses packets only while this is below 2 and otherwise
     * just counts them. Any nonzero value also makes PollRunnable and RetryErrorListener return
     * early.
     */
    public static byte retryCount;
    /**
     * Number of reconnect attempts made so far. Every retry path schedules another RetryTask only
     * while this is below 3, so three failures in a row lead to DISCONNECT_PERIPHERAL.
     */
    public static byte reconnectCount;

    public static IndexTableCallback indexTableListener;

    public static StatusListener statusListener;

    public static BytesListener bytesListener;

    /**
     * Told the data class, index and byte position bufferPos + bufferOffset, with a false flag,
     * whenever a mode 3 read is about to be retried.
     */
    public static DataListener dataListener;

    public static ValueListener valueListener;

    public static CompletionListener pendingListener;

    public static CompletionListener disconnectCallback;

    // Timer to detect BLE connection failure
    public final TaskTimer timeoutTimer;

    // Handler that runs the connection timeout callbacks
    final Handler timeoutHandler;

    // Timer to detect BLE disconnection failure
    final TaskTimer disconnectTimer;

    /**
     * Runs PollTask one second after each mode 3 packet, so that a stalled stream either gets a
     * resend request or is abandoned.
     */
    final TaskTimer retryTimer;

    /**
     * Delays each RetryTask by five seconds after a failure.
     */
    final TaskTimer reconnectTimer;

    /**
     * Moves PollRunnable from the timer onto this Handler's looper thread; Handler() binds to the
     * constructing thread's Looper, so the constructor must run on a thread that has one.
     */
    final Handler retryHandler;

    /**
     * Completion listener from the latest connect() call; it is stored here only and is not passed
     * to the toggle command.
     */
    static CompletionListener callback;

    /**
     * Selected transfer mode, 0 to 5. PacketParser branches on this value.
     */
    public static int mode;

    // Record storage buffer
    public static byte [] buffer;

    /**
     * Added to bufferPos for mode 3 writes and for the reported resume position, so a read can
     * continue partway into buffer.
     */
    public static int bufferOffset;

    /**
     * 16-bit little-endian words decoded from mode 1 payloads; valueCount of them are filled.
     */
    static int [] values;

    PeripheralInfo scanParams;

    /**
     * Detail for state 20. PacketParser stores the device's data-class error or a size error here.
     */
    ErrorCode2 lastError;

    /**
     * Mode 2 result: the reported size, plus 36 for some command types.
     */
    static int payloadSize;

    // Channel list size counter
    static int valueCount;

    // Buffer position
    static int bufferPos;

    // Bytes remaining to be read
    static int remaining;

    // Set once the first valid packet has been received
    static int receiveState;

    // Packet sequence counter
    static int packetIndex;

    /**
     * Set to 1 while a resend request is outstanding, so only one request is sent until an
     * in-sequence packet clears it.
     */
    static byte sendPending;

    // Command type
    static int commandType;

    // Command parameter
    static int commandParam;

    /**
     * Result code set by callbacks: 0 while busy, 10 or 11 from the state listeners, 20 on error,
     * and 1 to 6 when PacketParser finishes a mode. PollRunnable asks for a resend only while this
     * is 0.
     */
    public int state;

    private final CompletionListener stateTenListener = new StateTenListener(this);

    public final CompletionListener stateElevenListener = new StateElevenListener(this);

    public ErrorListener errorListener;

    /**
     * Handed to CommandSender.configure() by start(); decides whether a failed transfer is
     * retried.
     */
    public final ErrorListener connectErrorListener = new RetryErrorListener(this);

    public final PacketListener packetListener = new PacketParser(this);

    final DeviceListener connectListener = new ConnectedListener(this);

    /**
     * Error path of BleScanner.connect() in RetryTask.
     */
    final ErrorListener retryErrorListener = new RetryListener(this);

    final CompletionListener reconnectListener = new ReconnectListener(this);

    final ErrorListener reconnectErrorListener = new ReconnectErrorListener(this);

    final CompletionListener readyListener = new ReadyListener(this);

    final ErrorListener readyErrorListener = new ReadyErrorListener(this);

    final CompletionListener disconnectListener = new ResendCompletionListener(this);

    final ErrorListener disconnectErrorListener = new DisconnectErrorListener(this);

    public final CompletionListener scanResultListener = new ResultDispatcher(this);

    private final CompletionListener disconnectStateListener = new DisconnectStateListener(this);

    public CommandSender packetBuffer;

    public ConnectionManager(){

        this.state = 0;

        this.lastError = ErrorCode2.NO_ERROR;

        this.timeoutTimer = new TaskTimer();

        this.timeoutHandler = new Handler();

        this.retryTimer = new TaskTimer();

        this.retryHandler = new Handler();

        this.disconnectTimer = new TaskTimer();

        this.reconnectTimer = new TaskTimer();

        // These static fields are reset through the instance, so creating any ConnectionManager
        // clears the counters that every instance shares.
        this.receiveState = 0;

        this.packetIndex = 0;

        this.sendPending = 0;

        this.retryCount = 0;

        this.reconnectCount = 0;

        // 0xFFFF matches no branch in PacketParser, so an in-sequence packet that arrives before
        // setMode() is reported as BLESDK_UNKNOWN_ERROR.
        mode = 0xFFFF;

        this.packetBuffer = new CommandSender();

        // Registers the disconnect handler with GattManager; every new instance registers its own.
        GattManager.setResultCallback(disconnectStateListener);

    }

    /**
     * Sends the toggle command with 0 after clearing state; StateTenListener sets state to 10 when
     * the command completes. The errorListener parameter shadows the field and goes straight to
     * the command.
     */
    public final void connect(CompletionListener aListener, ErrorListener errorListener){

        GattManager.setAckCallback(scanResultListener);

        state = 0;

        callback = aListener;
        ToggleCommand.send((byte) 0, stateTenListener, errorListener);

    }

    /**
     * Order matters: the sender gets its listeners and packetListener first, and setMode() resets
     * the counters before the command goes out, so the reply is parsed against fresh counters.
     */
    public final void start(int aMode) {

        packetBuffer.configure(statusListener, errorListener, connectErrorListener);

        // Set receiver
        packetBuffer.setTransport(packetListener, errorListener);

        setMode(aMode);

        packetBuffer.sendCommand(aMode);

    }

    /**
     * Clears every receive counter, then records mode-specific parameters. Example: in mode 3,
     * bufferPos comes from getOffset() and remaining from getSize(); each is masked with
     * 0x7fffffff, so a size of -1 becomes 2147483647.
     */
    public final void setMode(int aMode){

        receiveState = 0;
        packetIndex = 0;
        remaining = 0;
        bufferPos = 0;
        sendPending = 0;
        retryCount = 0;
        reconnectCount = 0;

        GattManager.setAckCallback(scanResultListener);
        this.state = 0;

        switch(aMode) {

            case 0: {
                mode = 0;
                GattManager.setAckCallback(scanResultListener);
                state = 0;
                return;
            }
            case 1: {

                commandType = (int) FilterConstants.getDataclassId();
                mode = 1;
                valueCount = 0;

                return;
            }

            case 2: {

                commandType = (int) IndexReadConstants.getDataclassId();
                commandParam = (int) IndexReadConstants.getIndex();
                mode = 2;

                return;

            }

            case 3: {

                commandType = (int) IndexConstants.getDataClassId();
                commandParam = (int) IndexConstants.getIndex();
                mode = 3;
                bufferPos = (int) IndexConstants.getOffset() & 0x7fffffff;
                remaining = (int) IndexConstants.getSize() & 0x7fffffff;

                return;
            }

            case 4: {

                mode = 4;

                return;
            }

            case 5: {

                commandType = (int) ProtocolState.getDataClassId();
                commandParam = (int) ProtocolState.getIndex();
                mode = 5;

                break;
            }

            // Any other value leaves mode unchanged, even though the counters have already been
            // cleared.
            default: {
                break;
            }
        }

    }

}
