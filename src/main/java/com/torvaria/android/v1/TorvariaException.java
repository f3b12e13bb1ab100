package com.torvaria.android.v1;

/**
 * Error of the Torvaria infrastructure, identified by its code.
 */
public class TorvariaException extends Exception {
	private static final long serialVersionUID = 1L;

	public TorvariaException(int code) {
		super("Torvaria error " + code);
	}

	public TorvariaException(int code, String detail) {
		super("Torvaria error " + code + ": " + detail);
	}
}
