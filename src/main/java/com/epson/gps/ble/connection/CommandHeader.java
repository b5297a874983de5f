/*
 * Holds a packet's command id and command size. Both start at zero, subclasses assign them in
 * their constructors, and the final getters return them.
 */
package com.epson.gps.ble.connection;

public class CommandHeader {
    protected long commandId = 0L;
    protected long commandSize = 0L;

    public CommandHeader() {
    }

    public final long getCommandId() {
        new StringBuilder(" commandId = ").append(this.commandId);
        return this.commandId;
    }

    public final long getCommandSize() {
        new StringBuilder(" commandSize = ").append(this.commandSize);
        return this.commandSize;
    }
}
