/*
 * Unchecked exception, so methods need not declare it in throws clauses. It carries an optional
 * message.
 */
package com.epson.pulsenseview.exception;

public class BadLogicException extends RuntimeException {
	public BadLogicException() {
		super();
	}

	public BadLogicException(String message) {
		super(message);
	}
}
