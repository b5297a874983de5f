/*
 * Implemented by views that can redisplay their content, for example after a text source or
 * resource lookup changes.
 */
package com.epson.gps.common.app.widget;

public interface Refreshable {
    void refresh();
}
