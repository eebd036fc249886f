package com.elrorio.util;

/**
 * Marker for exceptions that wrap another exception.
 */
public interface ExceptionWrapper {
}
