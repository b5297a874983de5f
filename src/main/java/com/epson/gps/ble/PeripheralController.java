/*
 * Sits over one GpsClient session and its ConnectionManager. Each public operation saves the
 * caller's callbacks into fields, points BleScanner or the connection at the controller's own
 * listener objects, and then starts the request. Those listeners forward back into the saved
 * fields when results arrive. Because errorListener is a single field shared by every operation,
 * starting a second operation replaces the error callback the first one would reach, so only one
 * should be in flight at a time.
 */
package com.epson.gps.ble;

import android.content.Context;

import com.epson.gps.client.GpsClient;
import com.epson.gps.connection.ConnectionManager;
import com.epson.gps.ble.connection.command.packet.index.IndexConstants;
import com.epson.gps.command.indexwrite.IndexWriteConstants;
import com.epson.gps.a.ble.BleScanner;

public final class PeripheralController {
    public final GpsClient session;
    public CompletionListener completionListener;
    public ErrorListener errorListener;

    /**
     * Nothing in this class assigns responseListener, indexTableListener or valueListener; callers
     * set them directly, and they must be set before ResponseRelay or ValueRelay fires.
     */
    public ResponseListener responseListener;
    public IndexTableCallback indexTableListener;
    public ValueListener valueListener;
    /**
     * Each relay is created once per controller and holds it as owner, so one instance can stay
     * registered while the field it forwards to changes between operations.
     */
    public final ResponseListener responseRelay = new ResponseRelay(this);
    public final ErrorListener connectErrorRelay = new ConnectErrorRelay2(this);
    public final CompletionListener stopRelay = new ReleaseDeviceTask(this);
    public final ErrorListener stopErrorRelay = new ReadFailRelay(this);
    public final CompletionListener completeRelay = new CloseTask(this);
    public final ErrorListener readErrorRelay = new TimeoutFailRelay(this);
    public final IndexTableCallback indexRelay = new ProgressRelay(this);
    public final ErrorListener forwardErrorRelay = new ReadErrorRelay(this);
    public final ValueListener valueRelay = new ValueRelay(this);
    public final ErrorListener commandErrorRelay = new ForwardErrorRelay(this);
    public final CompletionListener finishRelay = new CompleteRelay(this);
    public final ErrorListener retryErrorRelay = new ConnectErrorRelay(this);
    private final Context context;
    DeviceListener deviceCallback;
    private final DeviceListener deviceRelay = new DataPeripheralRelay(this);
    private final ErrorListener deviceErrorRelay = new WriteFailRelay(this);
    private final DataListener dataRelay = new DataRelay(this);
    private final ErrorListener dataErrorRelay = new CommandErrorRelay(this);
    DataListener dataCallback;
    BytesListener bytesCallback;
    private final BytesListener bytesRelay = new BytesRelay(this);
    private final ErrorListener responseErrorRelay = new RetryErrorRelay(this);
    StatusListener statusCallback;
    private final StatusListener statusRelay = new StatusRelay(this);
    private final ErrorListener statusErrorRelay = new DeviceRelay(this);
    private final CompletionListener resetRelay = new StopNoOpTask(this);
    private final ErrorListener resetErrorRelay = new NoOpErrorHandler(this);
    private final CompletionListener doneRelay = new CloseDeviceTask(this);
    private final ErrorListener doneErrorRelay = new ConnectFailRelay(this);

    /**
     * The caller's listeners go into deviceCallback and errorListener, while BleScanner is given
     * the controller's private device and error relays instead.
     */
    public final void connect(PeripheralInfo peripheral, DeviceListener deviceCallback, ErrorListener errorCallback) {
        this.deviceCallback = deviceCallback;
        this.errorListener = errorCallback;
        BleScanner.connect(peripheral, deviceRelay, deviceErrorRelay);
    }

    public final void readData(int dataclassId, int index, long offset, long size,
                               byte[] buffer, DataListener dataCallback, ErrorListener errorCallback) {
        this.dataCallback = dataCallback;
        this.errorListener = errorCallback;
        StringBuilder tag = new StringBuilder();
        tag.append("dataclassId = ");
        tag.append(dataclassId);
        tag.append(" index = ");
        tag.append(index);
        tag = new StringBuilder();
        tag.append("offset = ");
        tag.append(offset);
        tag.append(" size = ");
        tag.append(size);
        // Read parameters go into static fields of IndexConstants rather than into the call, so
        // they are process-wide and the next readData overwrites them.
        IndexConstants.dataClassId = dataclassId;
        IndexConstants.index = index;
        IndexConstants.offset = offset;
        IndexConstants.size = size;
        ConnectionManager connection = this.session.session;
        // dataListener and buffer are static on ConnectionManager, while errorListener belongs to
        // this connection; all three, plus mode 3, are in place before sendCommand(3) is issued.
        ConnectionManager.dataListener = dataRelay;
        connection.errorListener = dataErrorRelay;

        connection.packetBuffer.setTransport(connection.packetListener, connection.connectErrorListener);
        connection.setMode(3);

        ConnectionManager.buffer = buffer;

        connection.packetBuffer.sendCommand(3);
    }

    public final void sendCommand(int dataclassId, int index, BytesListener bytesCallback, ErrorListener errorCallback) {
        this.bytesCallback = bytesCallback;
        this.errorListener = errorCallback;
        StringBuilder tag = new StringBuilder();
        tag.append("dataclassId = ");
        tag.append(dataclassId);
        tag.append(" index = ");
        tag.append(index);
        // As in readData, the target id and index go into static fields, here on
        // IndexWriteConstants, and the relays are installed before start(4).
        IndexWriteConstants.dataclassId = dataclassId;
        IndexWriteConstants.index = index;
        ConnectionManager connection = this.session.session;
        ConnectionManager.bytesListener = bytesRelay;
        connection.errorListener = responseErrorRelay;
        connection.start(4);
    }

    public final void sendData(int dataclassId, int index, byte[] buffer, StatusListener statusCallback, ErrorListener errorCallback) {
        this.statusCallback = statusCallback;
        this.errorListener = errorCallback;
        // The size passed is buffer.length, so the whole array is sent; progress and errors return
        // through StatusRelay and DeviceRelay into the callbacks just stored.
        this.session.requestData(dataclassId, index, buffer.length, buffer, statusRelay, statusErrorRelay);
    }

    public final void startScan(CompletionListener completionCallback, ErrorListener errorCallback) {
        this.completionListener = completionCallback;
        this.errorListener = errorCallback;
        // Unlike the other operations, the caller's callbacks go straight to BleScanner; the
        // stored copies are reached only through relays that read those fields, such as
        // CompleteRelay.
        BleScanner.sendModeCommand(completionCallback, errorCallback);
    }

    public PeripheralController(Context context) {
        this.context = context;
        // One GpsClient is built per controller from the given Context and reused by every
        // operation.
        this.session = new GpsClient(this.context);
    }
}
