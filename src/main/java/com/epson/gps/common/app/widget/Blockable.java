/*
 * Refreshable view that can also report whether it is currently blocked.
 */
package com.epson.gps.common.app.widget;

public interface Blockable extends Refreshable {
    public boolean isBlocked();
}
