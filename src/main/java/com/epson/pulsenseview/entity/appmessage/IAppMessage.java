package com.epson.pulsenseview.entity.appmessage;

/**
 * A message queued in Global's AppMessageQueue, polled by its class.
 */
public interface IAppMessage {
}
