/*
 * Contract for wrapping streams with encryption or decryption in both directions: input-stream
 * forms transform data as it is read, and output-stream forms transform it as it is written.
 */
package com.elrorio.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamCipher {
    public abstract InputStream encrypt(InputStream in) throws IOException;
    public abstract InputStream decrypt(InputStream in) throws IOException;
    public abstract OutputStream encrypt(OutputStream out) throws IOException;
    public abstract OutputStream decrypt(OutputStream out) throws IOException;
}
