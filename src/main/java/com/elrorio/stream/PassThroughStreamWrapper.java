/*
 * Returns both input and output streams unchanged; StreamWrapper.DEFAULT is an instance of this
 * class.
 */
package com.elrorio.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class PassThroughStreamWrapper implements StreamWrapper {
    public InputStream wrapInput(InputStream stream) {
        return stream;
    }

    public OutputStream wrapOutput(OutputStream stream) {
        return stream;
    }
}
