/*
 * Memberless marker type: ListenerFragment checks its parent fragment and its context for it.
 */
package com.epson.gps.common.supportlib.app;

public interface ActivityHost {}
