package com.lanberio.core.tools;

/**
 * Wraps a failure of a request or of reading its answer, so the Bus classes catch one type.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(Exception cause) {
		super(cause);
	}

	/**
	 * Used for any failure, not only JSON; the cause is kept.
	 */
	public static AppException json(Exception e) {
		return new AppException(e);
	}
}
