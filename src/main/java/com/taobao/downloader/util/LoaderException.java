/*
 * Checked exception that carries an integer error code with its message or cause; every
 * constructor takes a code, so the -1 default is always replaced at construction.
 */
package com.taobao.downloader.util;

public class LoaderException extends Exception {
	public int errorCode = -1;

	public int getErrorCode() {
		return errorCode;
	}

	public LoaderException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public LoaderException(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
	}

	public LoaderException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

}
