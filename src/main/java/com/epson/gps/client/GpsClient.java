/*
 * Wraps a BLE scanner and a connection manager created for one Android Context, and starts data
 * requests by writing the request's class id, index, size and payload into static ProtocolState
 * fields and then starting the session. Because those fields and ConnectionManager.statusListener
 * are static, a later request replaces an earlier one's parameters and status listener.
 */
package com.epson.gps.client;

import android.content.Context;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.ble.StatusListener;
import com.epson.gps.connection.ConnectionManager;
import com.epson.gps.session.packet.data.ProtocolState;
import com.epson.gps.a.ble.BleScanner;

public final class GpsClient {
    
    /** Communication interface for Bluetooth Low Energy scanning. */
    public final BleScanner transport;
    private final Context context;
    public static PeripheralInfo defaultConfig;
    public final ConnectionManager session;
    private final CompletionListener sessionListener = new NoopListener(this);
    private final ErrorListener statusHandler = new NoopHandler(this);
    
    public GpsClient(Context context) {
        this.context = context;
        this.transport = new BleScanner(this.context);
        // Every new client replaces the static defaultConfig that all instances share.
        defaultConfig = new PeripheralInfo(null, null);
        this.session = new ConnectionManager();
        
    }
    

	public final void requestData(int dataClassId, int index, long length, byte[] payload, StatusListener listener, ErrorListener errorListener) {
	    new StringBuilder("dataclassId = ").append((long) dataClassId).append(" index = ").append((long) index);
	    ProtocolState.dataClassId = dataClassId;
	    ProtocolState.index = index;
	    // The offset is set to 0 on every call, whatever value an earlier request left there.
	    ProtocolState.offset = 0L;
	    ProtocolState.size = length;
	    ProtocolState.payload = payload;
	    
	    ConnectionManager.statusListener = listener;
	    session.errorListener = errorListener;
	    session.start(5);
	}
}
