/*
 * Unchecked exception, so throwing methods need not declare it. It carries an optional message.
 */
package com.epson.pulsenseview.exception;

public class FileStorageException extends RuntimeException {
	public FileStorageException() {
		super();
	}

	public FileStorageException(String message) {
		super(message);
	}
}
