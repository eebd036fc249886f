/*
 * Wraps input streams in a DeflatingInputStream and output streams in an InflatingOutputStream
 * that owns a fresh Inflater.
 */
package com.elrorio.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class InflatingStreamWrapper implements StreamWrapper {
    public InputStream wrapInput(InputStream stream) {
        return new DeflatingInputStream(stream);
    }

    public OutputStream wrapOutput(OutputStream stream) {
        return new InflatingOutputStream(stream);
    }
}
