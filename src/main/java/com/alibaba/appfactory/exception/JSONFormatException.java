package com.alibaba.appfactory.exception;

public class JSONFormatException extends Exception {

	private static final long serialVersionUID = 8680709613663249941L;

	/**
	 * Constructs a new {@code JSONFormatException} instance.
	 */
	public JSONFormatException() {
		super();
	}

	/**
	 * Constructs a new {@code JSONFormatException} with the current stack trace and the specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public JSONFormatException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Creates a new JSONFormatException with the current stack trace, the specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public JSONFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Creates a new {@code JSONFormatException} with the current stack trace and the specified cause.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public JSONFormatException(Throwable throwable) {
		super(throwable);
	}
}
