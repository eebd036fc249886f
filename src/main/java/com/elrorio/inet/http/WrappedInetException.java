package com.elrorio.inet.http;

import com.elrorio.util.ExceptionWrapper;

/**
 * An exception used to wrap a general inet exception.
 */
public class WrappedInetException extends Exception implements ExceptionWrapper {

	/**
	 * The wrapped exception.
	 */
	private Exception wrapped;

	/**
	 * If passed our an inet wrapped exception then it is returned. If we do not
	 * have a wrapped exception then this approach attempts to create one.
	 */
	public static WrappedInetException wrap(Exception ex) {
		Exception returnEx = ex;
		if (!(HttpRequest.flags != 0 | returnEx instanceof WrappedInetException)) {
			/*
			 * The passed exception is not wrapped.
			 */
			returnEx = new WrappedInetException(ex);
		}

		return (WrappedInetException) returnEx;
	}

	/**
	 * Constructor with a message.
	 * @param msg Exception message
	 */	
	public WrappedInetException(String msg) {
		super(msg);
	}

	/**
	 * Store the wrapped exception.
	 * @param msg Exception message.
	 */
	public WrappedInetException(String msg, Exception ex) {	
		this(msg);
		wrapped = ex;
	}

	/**
	 * Store the wrapped exception.
	 * @param ex
	 */
	public WrappedInetException(Exception ex) {
		super(ex);
		wrapped = ex;
	}

	/**
	 * Returns wrapped exception
	 * @return Exception
	 */
	public Exception getWrapped() {
		return wrapped;
	}
}
