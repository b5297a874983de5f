/*
 * Integer codes for each command type, from connect and disconnect through data get, set and
 * delete and reset, to the error response.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant;

public enum CommandId {
    CONNECT(0x00),
    DISCONNECT(0x01),
    GET_DATA(0x20),
    SET_DATA(0x21),
    DELETE_DATA(0x22),
    RESET(0x30),
    ERROR_RESPONSE(0xF0);

    private int commandId = 0;

    CommandId(int value) {
        this.commandId = value;
    }

    public final int getCommandId() {
        return commandId;
    }
}
