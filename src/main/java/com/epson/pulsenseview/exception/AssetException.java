/*
 * Unchecked exception, so methods that throw it need not declare it. It carries an optional
 * message.
 */
package com.epson.pulsenseview.exception;

public class AssetException extends RuntimeException {
	public AssetException() {
		super();
	}

	public AssetException(String message) {
		super(message);
	}
}
