/*
 * Unchecked exception, so throwing methods need not declare it. It carries an optional message.
 */
package com.epson.pulsenseview.exception;

public class InvalidErrorException extends RuntimeException {
	public InvalidErrorException() {
		super();
	}

	public InvalidErrorException(String message) {
		super(message);
	}
}
