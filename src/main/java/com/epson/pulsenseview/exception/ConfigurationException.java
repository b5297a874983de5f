/*
 * Unchecked exception, so callers are not forced to catch it. It carries an optional message.
 */
package com.epson.pulsenseview.exception;

public class ConfigurationException extends RuntimeException {
	public ConfigurationException() {
		super();
	}

	public ConfigurationException(String message) {
		super(message);
	}
}
