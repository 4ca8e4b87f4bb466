/*
 * An exception that carries an IabResult, so a catcher can read the response code and message
 * through getResult; every constructor funnels into the one taking an IabResult and a cause.
 */
package com.ee.jaldatix.core.dto.payment.utils;

public class IabException extends Exception {
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	/**
	 * r must not be null, because its message becomes the exception message.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult (and status code) that led to this exception. */
	public IabResult getResult() {
		return mResult;
	}

	private static final long serialVersionUID = 1L;
}
