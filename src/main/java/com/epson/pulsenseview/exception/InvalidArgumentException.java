/*
 * Unchecked exception, so methods that throw it need no throws clause. It carries an optional
 * message.
 */
package com.epson.pulsenseview.exception;

public class InvalidArgumentException extends RuntimeException {
	public InvalidArgumentException() {
		super();
	}

	public InvalidArgumentException(String message) {
		super(message);
	}
}
