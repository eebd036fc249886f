/*
 * Wraps input and output streams and may fail with StreamException; DEFAULT is a pass-through
 * wrapper that changes nothing.
 */
package com.elrorio.stream;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamWrapper {
    StreamWrapper DEFAULT = new PassThroughStreamWrapper();

    InputStream wrapInput(InputStream stream) throws StreamException;

    OutputStream wrapOutput(OutputStream stream) throws StreamException;
}
